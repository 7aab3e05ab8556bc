package idiomas.mundo.traductor.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import idiomas.mundo.traductor.R;

import java.io.File;

/**
 * Lets the user take a photo or pick one from the gallery; MainActivity.onActivityResult reads
 * the results under the same request codes.
 */
public class IntentHelper {
    public static final int GALLERY_REQUEST_CODE = 1001;
    public static final int CAMERA_REQUEST_CODE = 1002;

    public static void selectFile(final Activity activity) {
        // Without the storage permission it is asked for, and the user taps the button again.
        if (!Helper.verifyStoragePermissions(activity)) {
            return;
        }
        String[] options = {activity.getString(R.string.camera), activity.getString(R.string.gallery)};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.select_image)
                .setItems(options, (dialog, which) -> {
                    if (which == 0) {
                        // The camera writes the photo to Pictures/temp.jpg, where MainActivity reads it.
                        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp.jpg");
                        photo.getParentFile().mkdirs();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                        activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        activity.startActivityForResult(intent, GALLERY_REQUEST_CODE);
                    }
                })
                .show();
    }
}
