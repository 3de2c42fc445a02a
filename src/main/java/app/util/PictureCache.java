/*
 * Stores and loads per-id bitmaps as PNG files in the app's private files directory, naming each
 * file by its id plus a variant suffix. Loads return null when nothing usable is found, and saves
 * swallow failures, so callers see a missing picture rather than an exception.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class PictureCache {
    public static File getPictureDir(Context context) {
        return context.getFilesDir();
    }

    private static String profilePicturePath(Context context, String id) {
        return getImagePath(context, id + "_profile_picture");
    }

    private static String standardResolutionPath(Context context, String id) {
        return getImagePath(context, id + "_standard_resolution");
    }

    /**
     * Example: filename "42_profile_picture" becomes "<files dir>/42_profile_picture.png".
     */
    public static String getImagePath(Context context, String filename) {
        return getPictureDir(context).getAbsolutePath() + "/" + filename + ".png";
    }

    public static Bitmap loadProfilePicture(Context context, String id) {
        return decodeBitmap(profilePicturePath(context, id));
    }

    public static void saveProfilePicture(Context context, String id, Bitmap bitmap) {
        saveBitmap(profilePicturePath(context, id), bitmap);
    }

    public static Bitmap loadStandardPicture(Context context, String id) {
        return decodeBitmap(standardResolutionPath(context, id));
    }

    /**
     * Returns null for a missing file, for any exception, or when BitmapFactory cannot decode the
     * data.
     */
    public static Bitmap decodeBitmap(String path) {
        try {
            if (!new File(path).exists()) {
                return null;
            }
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The stream is closed in finally even if compress throws; errors are only printed, so the
     * caller cannot tell that a save failed. The quality value has no effect for lossless PNG.
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        try {
            FileOutputStream fos = new FileOutputStream(path);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveStandardPicture(Context context, String id, Bitmap bitmap) {
        saveBitmap(standardResolutionPath(context, id), bitmap);
    }
}
