/*
 * Drives IntentModule.startPage for a gallery pick, a camera capture, the settings page, saving a
 * QR code and any other action. The test answers each started activity through
 * shadowOf(activity).receiveResult. MediaProvider is registered under MediaStore.AUTHORITY: it
 * serves the path of the static picked file in the _data column and answers the call that camera
 * output goes through. The startPage helper stores the callback arguments in result[0], idles, and
 * returns the intent started for result. assertImage then decodes the base64 image and thumbnail
 * from that map.
 */
package com.dallanex.cardcreditep.react;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.dallanex.cardcreditep.AppTestCase;
import com.dallanex.cardcreditep.util.ImagePicker;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

public class IntentModuleTest extends AppTestCase {
    /**
     * This field is static because setupContentProvider creates the provider instance itself. The
     * test sets it before the pick so that query can return its path.
     */
    private static File picked;

    /** MediaStore's images as the gallery pick reads them: the file path in the _data column. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has one row and one column whatever the uri, projection or selection, so
            // any image id resolves to picked.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picked.getPath()});
            return cursor;
        }
        /** MediaStore.scanFile, which a file:// camera output goes through: here it keeps the file's URI. */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Intent startPage(WritableNativeMap options, Object[][] result) {
        // A lambda cannot assign a local, so the callback writes into the caller's array. The
        // caller reads it after receiveResult.
        module(IntentModule.class).startPage(options, a -> result[0] = a);
        // Idling runs any posted work, so the start-for-result has happened before it is read.
        idle();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static byte[] writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        // Writes a black 60x80 RGB JPEG. The returned bytes are what the module must send back
        // exactly.
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Files.readAllBytes(file.toPath());
    }

    private static void assertImage(byte[] expected, Object[][] result) {
        WritableNativeMap d = (WritableNativeMap) result[0][0];
        // "-1" is Activity.RESULT_OK as a string.
        assertEquals("-1", d.getString("resultCode"));
        assertArrayEquals(expected, Base64.getDecoder().decode(d.getString("data")));
        // The thumbnail is only checked to be non-empty, since its exact bytes depend on scaling.
        assertTrue(Base64.getDecoder().decode(d.getString("imageThubmData")).length > 0);
    }

    @Test
    public void pickersCallBackThePickedImageAndItsThumbnail() throws Exception {
        picked = new File(activity.getCacheDir(), "gallery.jpg");
        byte[] gallery = writeJpeg(picked);
        // The provider is registered after picked is set, because query reads that field.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Object[][] result = new Object[1][];
        Intent pick = startPage(map("action", "com.dallanex.upaycredit.pickerFromLib"), result);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        assertImage(gallery, result);

        Intent capture = startPage(map("action", "com.dallanex.upaycredit.pickerFromCamera"), result);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes into the folder; it must be there before the first capture.
        assertTrue(new File(output.getPath()).getParentFile().isDirectory());
        // The test writes the photo to EXTRA_OUTPUT itself, doing what the camera app would.
        byte[] photo = writeJpeg(new File(output.getPath()));
        // The data intent is null, so the module must read the output file and not the result
        // intent.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertImage(photo, result);
    }

    @Test
    public void pickerWithNothingPickedShowsAToastOnly() {
        // An earlier pick's image is still held.
        ImagePicker.imageFileList.add(new File(activity.getCacheDir(), "earlier.jpg"));
        // A bitmap is added too, so both lists hold an earlier pick's image.
        ImagePicker.bitmapList.add(Bitmap.createBitmap(12, 18, Bitmap.Config.ARGB_8888));
        Object[][] result = new Object[1][];
        Intent pick = startPage(map("action", "com.dallanex.upaycredit.pickerFromLib"), result);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // Even with an earlier image held, a cancelled pick must not call back.
        assertNull(result[0]);
        assertEquals("图片没有选中，请重新选择!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startPageOpensSettingsAndSavesTheQrCode() {
        IntentModule module = module(IntentModule.class);
        // The callback is unused. The settings page is started with startActivity, so it is read
        // with getNextStartedActivity.
        module.startPage(map("action", "com.dallanex.upaycredit.permission"), a -> { });
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The URI is "package:" followed by the app's own package name.
        assertEquals("package:com.dallanex.cardcreditep", settings.getDataString());

        // isNew "1" makes the file name qrcode_new.jpg in the public Pictures folder.
        Object[] args = call(cb -> module.startPage(map("action", "com.dallanex.cardcredit.saveQrCodeImage", "isNew", "1"), cb));
        assertEquals("0000", ((WritableNativeMap) args[0]).getString("retCode"));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "qrcode_new.jpg");
        assertTrue(saved.length() > 0);
        saved.delete();
        // The file was deleted just before, so saveAndroidPicture alone must write it again.
        module.saveAndroidPicture();
        assertTrue(saved.length() > 0);
    }

    @Test
    public void startPageStartsAnyOtherActionForResultAndFinishCloses() {
        Object[][] result = new Object[1][];
        // Each entry of params becomes a string extra on the started intent.
        Intent intent = startPage(map("action", "com.example.SHOW", "data", "tel:123", "params", map("k", "v")), result);
        assertEquals("com.example.SHOW", intent.getAction());
        assertEquals("tel:123", intent.getDataString());
        assertEquals("v", intent.getStringExtra("k"));
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("data", "done"));
        // The result map holds the returned "data" extra next to resultCode -1.
        assertEquals("{data=done, resultCode=-1}", result[0][0].toString());

        module(IntentModule.class).finish();
        // finish ends the host activity.
        assertTrue(activity.isFinishing());
    }
}
