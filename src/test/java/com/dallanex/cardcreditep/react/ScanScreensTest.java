/*
 * Tests the ID card, bank card and liveness modules in two ways. runScreen builds and runs the
 * screen an intent resolves to; in these runs the screen stops at its permission or licence check.
 * deliver instead hands a prepared result intent straight back to the host activity. start clears
 * answer, calls the module with a callback that stores the arguments, and returns the intent
 * started for result. deliver then checks that exactly one argument reached JS. answer is shared,
 * so each deliver must follow its own start. Pictures are written to the cache "scans" folder and
 * must be gone once a result has been read.
 */
package com.dallanex.cardcreditep.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Base64;

import com.dallanex.cardcreditep.AppTestCase;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.sensetime.liveness.motion.MotionLivenessActivity;
import com.sensetime.sample.common.bankcard.BankCardActivity;
import com.sensetime.sample.common.idcard.IdCardActivity;
import com.sensetime.senseid.sdk.card.common.util.ImageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** The ID card, bank card and liveness screens, started and answered through their modules. */
public class ScanScreensTest extends AppTestCase {
    /**
     * Holds the arguments of the latest callback, and stays null until the module answers.
     */
    private Object[] answer;

    /** Calls the module as JS does and returns the intent it started for result. */
    private Intent start(Consumer<Callback> call) {
        // Resetting first keeps an answer left from an earlier start from passing deliver.
        answer = null;
        call.accept(args -> answer = args);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Hands a screen result back to SecondActivity and returns the one thing JS got. */
    private ReadableMap deliver(Intent started, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(started, resultCode, data);
        // Idling lets a callback posted to the looper run before answer is read.
        idle();
        // The module must pass one map and nothing else.
        assertEquals(1, answer.length);
        return (ReadableMap) answer[0];
    }

    /** Runs the screen the intent resolves to, as Android would, until it finishes; hands its result back. */
    private String runScreen(Intent started, Class<? extends Activity> screen) {
        // Checks that the manifest resolves the module's intent to the expected screen class.
        assertEquals(screen.getName(), activity.getPackageManager()
                .resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        // A copy is used, so the screen has its own intent while started stays the intent that
        // receiveResult matches.
        ActivityController<? extends Activity> screenController = Robolectric.buildActivity(screen, new Intent(started)).create();
        // A screen that finishes in onCreate is not started or resumed, so only screens that
        // opened go through the rest of the lifecycle.
        boolean opened = !screenController.get().isFinishing();
        if (opened) screenController.start().resume();
        idle();
        Activity finished = screenController.get();
        // Every run in these tests must end with the screen finishing.
        assertTrue(finished.isFinishing());
        int resultCode = shadowOf(finished).getResultCode();
        Intent data = shadowOf(finished).getResultIntent();
        // Android pauses a finished screen that had opened (Robolectric keeps no result taken at finish)
        if (opened) screenController.pause().stop().destroy();
        return deliver(started, resultCode, data).toString();
    }

    private void grantCameraAndStorage() {
        // After this grant the permission check passes, and the next run stops at the licence file
        // check (retCode 1003).
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The folder where the test leaves pictures as the screens do. */
    private File scans() {
        return new File(activity.getCacheDir(), "scans");
    }

    private String image(String name, int width, int height) {
        String path = new File(scans(), name).getPath();
        // Writes a blank bitmap of the given size, which size() later reads back.
        ImageUtil.saveBitmapToFile(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), path);
        return path;
    }

    private static String size(String base64) {
        // Decodes the base64 into a bitmap and reports it as width "x" height, for example
        // "430x270".
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    private static String fields(ReadableMap map, String... keys) {
        StringBuilder text = new StringBuilder();
        for (String key : keys) text.append(key).append('=').append(map.getString(key)).append(' ');
        // trim drops the space after the last field.
        return text.toString().trim();
    }

    @Test
    public void scanIdCardEndsAtTheLicenceCheck() {
        UmfOcrIdCardModule ocr = module(UmfOcrIdCardModule.class);
        // With no permissions granted, the screen ends with retCode 1000.
        assertEquals("{retMsg=OCR请求失败权限检测失败，请检查应用权限设置, retCode=1000}",
                runScreen(start(js -> ocr.scanIdCard(map(), js)), IdCardActivity.class));
        grantCameraAndStorage();
        // With permissions granted, the run stops at the missing licence file with retCode 1003.
        assertEquals("{retMsg=授权文件不存在, retCode=1003}", runScreen(start(js -> ocr.scanIdCard(map(), js)), IdCardActivity.class));
    }

    @Test
    public void scanBankCardEndsAtTheLicenceCheck() {
        UmfOcrBankCardModule ocr = module(UmfOcrBankCardModule.class);
        assertEquals("{retMsg=OCR请求失败权限检测失败，请检查应用权限设置, retCode=1000}",
                runScreen(start(js -> ocr.scanBankCard(map("cardOreation", 1), js)), BankCardActivity.class));
        grantCameraAndStorage();
        assertEquals("{retMsg=授权文件不存在, retCode=1003}",
                runScreen(start(js -> ocr.scanBankCard(map("cardOreation", 0), js)), BankCardActivity.class));
        // Without cardOreation no screen starts and JS gets resultCode "2"
        assertEquals("2", ((ReadableMap) call(js -> ocr.scanBankCard(map(), js))[0]).getString("resultCode"));
        // No intent was started for result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void livenessStartEndsAtTheLicenceCheck() {
        UmfLivenessModule liveness = module(UmfLivenessModule.class);
        assertEquals("{retMsg=权限检测失败，请检查应用权限设置, retCode=1000}",
                runScreen(start(js -> liveness.start(map(), js)), MotionLivenessActivity.class));
        grantCameraAndStorage();
        assertEquals("{retMsg=授权文件不存在, retCode=1003}", runScreen(start(js -> liveness.start(map(), js)), MotionLivenessActivity.class));
    }

    @Test
    public void recognisedCardsAndFacesReachJs() {
        // An ID card result, both sides, as IdCardActivity builds it
        UmfOcrIdCardModule idCard = module(UmfOcrIdCardModule.class);
        // A front-side result with back, front and number pictures, all three of which must reach
        // JS.
        Intent data = new Intent().putExtra("extra_card_side", 0).putExtra("extra_authority", "北京市公安局")
                .putExtra("extra_timelimit", "2010.01.01-2030.01.01").putExtra("extra_back_result_image", image("back.jpg", 430, 270))
                .putExtra("extra_name", "张三").putExtra("extra_sex", "男").putExtra("extra_nation", "汉")
                .putExtra("extra_birthday", "1990年1月1日").putExtra("extra_address", "北京市东城区")
                .putExtra("extra_number", "110101199001011234").putExtra("extra_front_result_image", image("front.jpg", 428, 270))
                .putExtra("extra_number_rect", new Rect(10, 20, 310, 80))
                .putExtra("extra_frontnumber_result_image", image("number.jpg", 340, 100));
        ReadableMap js = deliver(start(cb -> idCard.scanIdCard(map(), cb)), Activity.RESULT_OK, data);
        // Sex "男" maps to idCardSex 0, and the number rect is written as left,top,right,bottom
        // ("10,20,310,80").
        assertEquals("idCardAuthority=北京市公安局 idCardValidity=2010.01.01-2030.01.01 userName=张三 identityAddress=北京市东城区 "
                + "idCard=110101199001011234 idCardNation=汉 idCardDate=1990年1月1日 idCardSex=0 objNumberReact=10,20,310,80 retCode=0000",
                fields(js, "idCardAuthority", "idCardValidity", "userName", "identityAddress", "idCard", "idCardNation", "idCardDate",
                        "idCardSex", "objNumberReact", "retCode"));
        // Each picture reaches JS at the size it was saved, so ID card pictures are not scaled.
        assertEquals("430x270 428x270 340x100", size(js.getString("strBackImage")) + " " + size(js.getString("strImage"))
                + " " + size(js.getString("strNumberImage")));
        // The pictures are read once and removed
        assertEquals(0, scans().list().length);
        // Only idCardSex is checked on this second result: "女" maps to "1".
        js = deliver(start(cb -> idCard.scanIdCard(map(), cb)), Activity.RESULT_OK, data.putExtra("extra_sex", "女"));
        assertEquals("1", js.getString("idCardSex"));

        // A bank card result, as BankCardActivity builds it
        UmfOcrBankCardModule bankCard = module(UmfOcrBankCardModule.class);
        data = new Intent().putExtra("extra_card_number", "6222020200112233445").putExtra("extra_bank_name", "中国工商银行")
                .putExtra("extra_bank_id", "01020000").putExtra("extra_card_name", "牡丹灵通卡").putExtra("extra_card_type", "借记卡")
                .putExtra("extra_card_result_image", image("bankcard.jpg", 428, 270))
                .putExtra("extra_card_number_image", image("bankcardNumber.jpg", 400, 60));
        js = deliver(start(cb -> bankCard.scanBankCard(map("cardOreation", 0), cb)), Activity.RESULT_OK, data);
        assertEquals("bankCardNumber=6222020200112233445 bankName=中国工商银行 bankId=01020000 bankCardName=牡丹灵通卡 "
                + "bankCardType=借记卡 retCode=0000",
                fields(js, "bankCardNumber", "bankName", "bankId", "bankCardName", "bankCardType", "retCode"));
        // Bank card pictures also reach JS at their saved sizes.
        assertEquals("428x270 400x60", size(js.getString("strImageData")) + " " + size(js.getString("scaleImageData")));
        assertEquals(0, scans().list().length);

        // A liveness result, as MotionLivenessActivity builds it: JS gets the picture at half size
        UmfLivenessModule liveness = module(UmfLivenessModule.class);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // 640x480 halves to the 320x240 checked below.
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        data = new Intent().putExtra("base64ImgStr", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP))
                .putExtra("idStr", "a5f1c2e0");
        js = deliver(start(cb -> liveness.start(map(), cb)), Activity.RESULT_OK, data);
        assertEquals("protobufId=a5f1c2e0 retCode=0000 320x240", fields(js, "protobufId", "retCode") + " " + size(js.getString("imageStr")));
        // A picture that is missing or cut short gives no imageStr
        for (String picture : new String[]{null, "A"}) {
            // The same data is reused, so protobufId is still sent. A null extra or the single
            // character "A" gives no readable picture.
            js = deliver(start(cb -> liveness.start(map(), cb)), Activity.RESULT_OK, data.putExtra("base64ImgStr", picture));
            assertEquals("{protobufId=a5f1c2e0, imageStr=null, retCode=0000}", js.toString());
        }
    }

    @Test
    public void failedScansMapToRetCodes() {
        UmfOcrIdCardModule idCard = module(UmfOcrIdCardModule.class);
        UmfOcrBankCardModule bankCard = module(UmfOcrBankCardModule.class);
        UmfLivenessModule liveness = module(UmfLivenessModule.class);
        // These start calls are in the same order as the rows of expected.
        List<Consumer<Callback>> starts = Arrays.asList(js -> idCard.scanIdCard(map(), js),
                js -> bankCard.scanBankCard(map("cardOreation", 0), js), js -> liveness.start(map(), js));
        // Result codes 0 (cancelled), 3 (camera), 8 (licence refused) and 13 (no case of its own)
        String[] expected = {
                "{retMsg=取消扫描, retCode=1001} {retMsg=相机或读写SD卡授权失败，请在设置中打开相机和读写SD卡权限, retCode=1002} "
                        + "{retMsg=OCR请求失败未通过授权验证, retCode=1000} {retMsg=OCR请求失败其他原因，请重新检测！, retCode=1000} ",
                "{retMsg=取消扫描, retCode=1001} {retMsg=相机或读写SD卡授权失败，请在设置中打开相机和读写SD卡权限, retCode=1002} "
                        + "{retMsg=OCR请求失败授权文件不合法, retCode=1000} {retMsg=OCR请求失败其他原因，请重新检测！, retCode=1000} ",
                "{retMsg=人脸识别已取消, retCode=1001} {retMsg=您未授予相机使用权限！请在‘权限管理’中设置相机权限, retCode=1002} "
                        + "{retMsg=未通过授权验证, retCode=1000} {retMsg=其他原因，请重新检测！, retCode=1000} "};
        for (int i = 0; i < starts.size(); i++) {
            StringBuilder answers = new StringBuilder();
            // Each result code goes to a fresh start with null data. Each answer is followed by a
            // space, which the expected strings include.
            for (int resultCode : new int[]{0, 3, 8, 13}) {
                answers.append(deliver(start(starts.get(i)), resultCode, null)).append(' ');
            }
            assertEquals(expected[i], answers.toString());
        }
    }
}
