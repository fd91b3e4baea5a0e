/*
 * Static camera helpers and shared camera state. The state is the camera folder path and its hash,
 * the current flash mode, the camera id and the photo path. The helpers create a timestamped image
 * file, show the icon matching the flash mode, and ask the media scanner to index a saved file.
 */
package sk.talberel.fibonacci.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import sk.talberel.fibonaccipro.R;

public final class CameraUtils {
    public static final String cameraDir = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
    /**
     * Static fields initialise in declaration order, so cameraDir is already set when hashOf runs
     * here.
     */
    public static final String cameraDirHash = hashOf(cameraDir);

    // 0 = auto, 1 = on, 2 = off
    public static int flashMode = 0;
    public static String cameraId = "0";
    public static String currentPhotoPath = null;
    /**
     * Creates DCIM/Camera if it is absent, then a new file there named with the current timestamp,
     * a random suffix added by createTempFile, and .jpeg. Returns null if createTempFile throws.
     */
    public static File createImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/");
        if(!f.exists()) f.mkdirs();
        File image = null;
        try {
            image = File.createTempFile(timeStamp, ".jpeg", f);
        } catch (IOException ex) { ex.printStackTrace(); }

        return image;
    }

    public static String hashOf(String text) {
        // Lower-casing first makes the hash ignore case, so /DCIM/Camera and /dcim/camera give the
        // same value. The result is String.hashCode as decimal text and may be negative.
        return String.valueOf(text.toLowerCase().hashCode());
    }

    public static void updateFlashIcon(Activity activity) {
        ImageView imageView = activity.findViewById(R.id.flashImgView);
        int id = 0;
        switch(flashMode) {
            case 0:
                id = R.drawable.ic_flash_auto; break;
            case 1:
                id = R.drawable.ic_flash_on; break;
            case 2:
                id = R.drawable.ic_flash_off; break;
            // Any mode other than 0 to 2 leaves the current icon unchanged.
            default: return;
        }

        imageView.setImageResource(id);
    }

    public static void scanFile(Context context, String path) {
        Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        media.setData(contentUri);
        // The broadcast asks the system media scanner to index the file so it shows up in gallery
        // apps.
        context.sendBroadcast(media);
    }
}
