// Stand-in for the rate-me dialog library (not served here): a small dialog with the app icon,
// stars and "Valorar", "Compartir" and "Cerrar" buttons. Rating 3 or more opens the store page, less opens an
// email to the feedback address; close reports DISMISSED_WITH_CROSS.
package com.androidsx.rateme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RateMeDialog extends DialogFragment {
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    private RatingBar stars;

    private OnRatingListener listener() {
        return getArguments().getParcelable("listener");
    }

    private void report(OnRatingListener.RatingAction action) {
        OnRatingListener listener = listener();
        if (listener != null) listener.onRating(action, stars.getRating());
    }

    private void open(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String packageName = args.getString("packageName");
        LinearLayout body = new LinearLayout(getActivity());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(args.getInt("bodyBackground"));
        TextView header = new TextView(getActivity());
        header.setText(args.getString("appName"));
        header.setBackgroundColor(args.getInt("headerBackground"));
        header.setTextColor(args.getInt("bodyText"));
        header.setPadding(24, 24, 24, 24);
        body.addView(header);
        if (args.getInt("icon") != 0) {
            ImageView icon = new ImageView(getActivity());
            icon.setImageResource(args.getInt("icon"));
            body.addView(icon);
        }
        stars = new RatingBar(getActivity());
        stars.setNumStars(5);
        stars.setStepSize(1);
        stars.setRating(args.getInt("stars"));
        body.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(body)
                .setPositiveButton("Valorar", (d, w) -> {
                    String email = args.getString("email");
                    if (stars.getRating() < 3 && email != null) {
                        open(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
                        report(OnRatingListener.RatingAction.LOW_RATING_GAVE_FEEDBACK);
                    } else {
                        open(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + packageName)));
                        report(OnRatingListener.RatingAction.HIGH_RATING_WENT_TO_GOOGLE_PLAY);
                    }
                })
                .setNegativeButton("Cerrar", (d, w) -> report(OnRatingListener.RatingAction.DISMISSED_WITH_CROSS));
        if (args.getBoolean("share")) {
            builder.setNeutralButton("Compartir", (d, w) -> open(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                    .setType("text/plain").putExtra(Intent.EXTRA_TEXT, STORE + packageName), null)));
        }
        AlertDialog dialog = builder.create();
        StateListDrawable rateBackground = new StateListDrawable();
        rateBackground.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(args.getInt("ratePressed")));
        rateBackground.addState(new int[0], new ColorDrawable(args.getInt("rateBackground")));
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(rateBackground));
        return dialog;
    }

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder(String packageName, String appName) {
            args.putString("packageName", packageName);
            args.putString("appName", appName);
        }

        public Builder setHeaderBackgroundColor(int color) { args.putInt("headerBackground", color); return this; }

        public Builder setBodyBackgroundColor(int color) { args.putInt("bodyBackground", color); return this; }

        public Builder setBodyTextColor(int color) { args.putInt("bodyText", color); return this; }

        public Builder enableFeedbackByEmail(String email) { args.putString("email", email); return this; }

        public Builder setDefaultNumberOfStars(int stars) { args.putInt("stars", stars); return this; }

        public Builder showAppIcon(int icon) { args.putInt("icon", icon); return this; }

        public Builder setShowShareButton(boolean share) { args.putBoolean("share", share); return this; }

        public Builder setRateButtonBackgroundColor(int color) { args.putInt("rateBackground", color); return this; }

        public Builder setRateButtonPressedBackgroundColor(int color) { args.putInt("ratePressed", color); return this; }

        public Builder setOnRatingListener(OnRatingListener listener) { args.putParcelable("listener", listener); return this; }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
