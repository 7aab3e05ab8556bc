/*
 * Static helpers for an Android app: a connectivity check with an optional alert, device ID
 * lookup, a rating dialog, media path lookup, a storage permission check, OCR language code
 * mapping and notifications. isOnline and noConnection call each other, and showDialog decides
 * whether the alert appears. Scheduled notifications run in a chain: setupScheduleNotification
 * sets a repeating alarm whose broadcast reaches NotificationsReceiver, which calls
 * sendNotification with SCHEDULE_NOTIFICATION. The shared state is limited to constants:
 * notification IDs, the channel ID and the permission request code.
 */
package idiomas.mundo.traductor.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.androidsx.rateme.OnRatingListener;
import com.androidsx.rateme.RateMeDialog;
import com.androidsx.rateme.RateMeDialogTimer;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import idiomas.mundo.traductor.R;
import idiomas.mundo.traductor.activity.main.MainActivity;
import idiomas.mundo.traductor.receivers.NotificationsReceiver;

import java.util.Calendar;

public class Helper
{
    /**
     * Request code that the permission result callback receives, used to match the answer to this
     * request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Permissions requested together below API 33.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Shows an alert whose strings depend on current connectivity: the connection strings when a
     * network is connected, otherwise the internet strings. The OK button has no listener, so it
     * only closes the dialog.
     */
    public static void noConnection(Context context)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // false is required here, because isOnline with true calls back into this method and would
        // recurse.
        if (Helper.isOnline(context, false))
        {

            dialog.setMessage(context.getResources().getString(R.string.dialog_connection_description));
            dialog.setPositiveButton(context.getResources().getString(R.string.ok), null);
            dialog.setTitle(context.getResources().getString(R.string.dialog_connection_name));
        } else
        {
            dialog.setMessage(context.getResources().getString(R.string.dialog_internet_description));
            dialog.setPositiveButton(context.getResources().getString(R.string.ok), null);
            dialog.setTitle(context.getResources().getString(R.string.dialog_internet_name));
        }

        dialog.show();
    }

    /**
     * Returns true only when an active network exists and reports connected; with showDialog true,
     * a false result also shows the noConnection alert.
     */
    public static boolean isOnline(Context context, boolean showDialog)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network, which the check
        // below treats as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
        {
            return true;
        } else
        {
            if (showDialog)
            {
                noConnection(context);
            }
            return false;
        }
    }

    /**
     * Probably you should not call this on UI thread since it can go into network communication
     * This will collect advertising ID, or it will fallback to get the Android ID device
     *
     * @return The advertising ID, or the Android ID if the advertising ID is unavailable
     */
    public static String getDeviceID(Context context)
    {
        String id = null;

        // Any exception from the advertising ID lookup, such as calling it on the main thread, is
        // swallowed and leaves id null so the fallback below runs.
        try
        {
            id = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext()).getId();
        } catch (Exception e)
        {
            // does nothing when it fail
        }

        // A null ID, or one equal to the constant compared here, is replaced by ANDROID_ID from
        // secure settings.
        if (id == null || id.equals("00000000-0000-0000-0000-000000000000"))
        {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return id;
    }

    /**
     * Builds the rating dialog with app colors, three stars preselected, share and email feedback
     * enabled, and adds it to fragManager under the tag custom-dialog.
     */
    public static void showCustomRateMeDialog(Context context, FragmentManager fragManager)
    {
        new RateMeDialog.Builder(context.getPackageName(),
                context.getString(R.string.app_name))
                .setHeaderBackgroundColor(context.getResources().getColor(R.color.colorPrimary))
                .setBodyBackgroundColor(context.getResources().getColor(R.color.lightGray))
                .setBodyTextColor(context.getResources().getColor(R.color.black))
                .enableFeedbackByEmail("feedback@mail.example")
                .setDefaultNumberOfStars(3)
                .showAppIcon(R.mipmap.ic_launcher)
                .setShowShareButton(true)
                .setRateButtonBackgroundColor(context.getResources().getColor(R.color.colorPrimary))
                .setRateButtonPressedBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark))
                .setOnRatingListener(new OnRatingListener()
                {
                    @Override
                    public void onRating(RatingAction action, float rating)
                    {
                        // Both a cross dismissal and a low rating without feedback clear the
                        // library's stored preferences through the application context.
                        if (action == RatingAction.DISMISSED_WITH_CROSS
                                || action == RatingAction.LOW_RATING_REFUSED_TO_GIVE_FEEDBACK)
                        {
                            RateMeDialogTimer.clearSharedPreferences(context.getApplicationContext());
                        }

                        // After clearing, a cross dismissal also sets the opt-out flag to false.
                        if (action == RatingAction.DISMISSED_WITH_CROSS)
                        {
                            RateMeDialogTimer.setOptOut(context.getApplicationContext(), false);
                        }
                    }

                    // The listener type requires these Parcelable methods; writeToParcel writes
                    // nothing, so the listener carries no parceled state.
                    @Override
                    public int describeContents()
                    {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int i)
                    {
                    }
                })
                .build().show(fragManager, "custom-dialog");
    }

    /**
     * Resolves a media Uri to a file path by reading the DATA column of the first row.
     * managedQuery ties the cursor to the activity's lifecycle, and the query must return a row
     * with that column or getColumnIndexOrThrow and getString throw.
     */
    public static String getPath(Uri uri, Activity activity)
    {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public interface DeviceIdCallback
    {
        void onDeviceIdReceived(String id);
    }

    /**
     * Checks if the app has permission to write to device storage
     *
     * If the app does not has permission then the user will be prompted to grant permissions
     */
    public static boolean verifyStoragePermissions(Activity activity)
    {
        // Check if we have write permission
        int permission;
        // From API 33, image access is checked through READ_MEDIA_IMAGES; older versions check
        // WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES);
        else
            permission = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // When not granted, the request starts and false is returned at once. The user's answer
        // arrives later in the activity's onRequestPermissionsResult with request code 1, so
        // callers must retry after that.
        if (permission != PackageManager.PERMISSION_GRANTED)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, REQUEST_EXTERNAL_STORAGE);
            else
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);

            return false;
        }

        return true;
    }

    /**
     * Maps a language code to the code the OCR step takes, for example de to ger and zh-TW to cht.
     * cs and ru pass through unchanged, unmatched codes such as en or plain zh give eng, and a
     * null code throws NullPointerException in the string switch.
     */
    public static String getOCRLangCode(String code)
    {
        switch (code)
        {
            case "cs":
                return "cs";
            case "da":
                return "dan";
            case "de":
                return "ger";
            case "el":
                return "gre";
            case "es":
                return "spa";
            case "fi":
                return "fin";
            case "fr":
                return "fre";
            case "hu":
                return "hun";
            case "it":
                return "ita";
            case "ja":
                return "jpn";
            case "ko":
                return "kor";
            case "no":
                return "nor";
            case "pl":
                return "pol";
            case "pt":
                return "por";
            case "ru":
                return "ru";
            case "sv":
                return "swe";
            case "tr":
                return "tur";
            case "zh-CN":
                return "chs";
            case "zh-TW":
                return "cht";
            default:
                return "eng";

        }
    }

    /**
     * IDs passed to notify; ALARM_NOTIFICATION is also the request code of the alarm
     * PendingIntent.
     */
    public static int UPGRADED_NOTIFICATION = 1;
    public static int SCHEDULE_NOTIFICATION = 2;
    public static int ALARM_NOTIFICATION = 3;
    /**
     * Channel ID used by both the builder and channel creation, so the two always match.
     */
    private static final String NOTIFICATION_CHANNEL = "notifications";


    public static void setupScheduleNotification(Context context)
    {
        Intent alarmIntent = new Intent(context, NotificationsReceiver.class);
        // The fixed request code and intent make each call yield the same PendingIntent, and
        // setRepeating with an equal PendingIntent replaces the earlier alarm, so repeated setup
        // keeps one schedule.
        PendingIntent pending = PendingIntent.getBroadcast(context, ALARM_NOTIFICATION, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The first broadcast fires two minutes from now.
        calendar.add(Calendar.MINUTE, 2);

        // Interval 1000 × 60 × 60 × 24 × 15 = 1,296,000,000 ms, which is 15 days. RTC_WAKEUP uses
        // wall-clock time and wakes the device, and from API 19 repeating alarms are inexact, so
        // delivery may shift.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000L * 60L * 60L * 24L * 15L, pending);
    }

    /**
     * The notification opens MainActivity when tapped and is removed by auto-cancel.
     */
    public static void sendNotification(Context context, String message, int notificationId)
    {
        // The builder targets NOTIFICATION_CHANNEL, which is created below before notify on API 26
        // and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification;
        // FLAG_IMMUTABLE supplies the mutability flag that Android 12 and later require.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only in a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists adds no second one, so calling this on
            // every send still leaves one channel.
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A later notify with the same ID replaces the shown notification, so scheduled messages
        // with ID 2 overwrite each other instead of stacking.
        notificationManager.notify(
                notificationId,
                builder.build());
    }

}
