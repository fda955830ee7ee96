package com.dallanex.cardcreditep.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.dallanex.cardcreditep.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureUtils {

    /**
     * Saves the bundled QR-code picture (the new one when isNew is 1, else the old one) as a JPEG
     * in the public Pictures folder and has the media scanner add it; true when it was written.
     */
    public static boolean saveImageToGallery(Context context, int isNew) {
        boolean newCode = isNew == 1;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                newCode ? R.drawable.ump_qrcode_new : R.drawable.ump_qrcode_old);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, newCode ? "qrcode_new.jpg" : "qrcode_old.jpg");
        if (bitmap == null || !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        scanFile(context, file);
        return true;
    }

    /**
     * Saves the default (new) QR-code picture like saveImageToGallery.
     */
    public static void copyFile(Context context) {
        saveImageToGallery(context, 1);
    }

    public static void galleryAddPic(Activity activity, String path) {
        scanFile(activity, new File(path));
    }

    private static void scanFile(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
