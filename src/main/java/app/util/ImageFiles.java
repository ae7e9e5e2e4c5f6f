package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telnotix.util.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageFiles {

    /**
     * Null when the file can't be decoded.
     */
    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Makes dir, writes bitmap compressed in format to dir/fileName and returns the file; null
     * when there is no bitmap or it can't be written.
     */
    public static File saveBitmap(String dir, String fileName, Bitmap bitmap, Bitmap.CompressFormat format) {
        File folder = new File(dir);
        if (bitmap == null || !(folder.isDirectory() || folder.mkdirs())) {
            return null;
        }
        File file = new File(folder, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out) ? file : null;
        } catch (IOException e) {
            AppLog.debug("===saveBitmap===" + e);
            return null;
        }
    }
}
