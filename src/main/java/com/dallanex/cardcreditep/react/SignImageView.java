/*
 * Shows a signature pad for a React Native screen. Strokes drawn on a GestureOverlayView are
 * tracked as one Gesture. The done button turns that gesture into a 200x80 PNG, shows it in the
 * preview image and sends it to JS as Base64 in an event. The reset button clears the pad and
 * drops the stored gesture and bitmap. The overlay listener and the click handler share the
 * gesture field, so a save reflects what has been drawn since the last clear.
 */
package com.dallanex.cardcreditep.react;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.orhanobut.logger.Logger;
import com.dallanex.cardcreditep.R;
import com.dallanex.cardcreditep.util.Base64;
import com.dallanex.cardcreditep.util.ToastUtil;

import java.io.ByteArrayOutputStream;

public class SignImageView extends LinearLayout implements View.OnClickListener, GestureOverlayView.OnGestureListener {
    private static final String TAG = SignImageView.class.getSimpleName();
    private GestureOverlayView gestures;
    protected ImageView doneBtn, reSetBtn;
    private ImageView imageView;
    private Bitmap currentBp;
    protected Context mContext;
    private Gesture gesture;
    protected View view;

    public SignImageView(Context context) {
        super(context);
        initLayout(context);
    }

    public SignImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public SignImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initLayout(context);
    }

    private void initLayout(Context context){
        mContext = context;
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // so the findViewById calls below can reach them.
        view = LayoutInflater.from(context).inflate(R.layout.activity_sign, this, true);
        gestures = findViewById(R.id.gestrueView);
        doneBtn = findViewById(R.id.doneBtn);
        reSetBtn = findViewById(R.id.reSetBtn);
        imageView = findViewById(R.id.imageView);

        gestures.addOnGestureListener(this);
        doneBtn.setOnClickListener(this);
        reSetBtn.setOnClickListener(this);
        imageView.setOnClickListener(this);
        // A fade offset of 1,000,000 ms, about 16 minutes, keeps finished strokes on screen
        // instead of fading them, so a signature made of several strokes stays visible until
        // reset.
        gestures.setFadeOffset(1000000);
    }
    /**
     * 获取手势的bitmap
     */
    private Bitmap getGustureBitmap() {
        Bitmap bitmap = null;
        if (gesture != null) {
            // Renders the strokes, scaled into a 200 by 80 bitmap with no inset, in black; with no
            // gesture stored, the method returns null.
            bitmap = gesture.toBitmap(200, 80, 0, Color.BLACK);
            Logger.i(TAG, "生成签名图片大小:" +bitmap.getByteCount()/1024+"Kb");
        }
        return bitmap;
    }

    /**
     * 保存手写签名
     */
    private void saveSign() {
        currentBp = getGustureBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // With no gesture, a toast asks for a signature and no event is sent.
        if (currentBp != null) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            currentBp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        } else {
            ToastUtil.show("请签名!");
            return;
        }
        byte[] compress = baos.toByteArray();
        String base64 = Base64.encode(compress);
        imageView.setImageBitmap(currentBp);

        WritableNativeMap event = new WritableNativeMap();
        event.putString("data", base64);
        // resultCode is always "-1": the event carries a drawn signature.
        event.putString("resultCode", "-1");
        // The view must live inside a ReactContext or this cast throws; the event is addressed by
        // this view's id so JS routes it to the matching component.
        ReactContext reactContext = (ReactContext)getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topChange", event);
    }

    /**
     * 清除手写签名
     */
    private void clearSign() {
        if (gestures != null) {
            // The long offset is replaced by 10 ms only around this clear and then restored, so
            // strokes drawn afterwards stay on screen again.
            gestures.setFadeOffset(10);
            gestures.clear(true);
            gestures.setFadeOffset(1000000);
            // Dropping the stored gesture makes a later save show the "please sign" toast until
            // something new is drawn.
            gesture = null;
            currentBp = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reSetBtn:
                clearSign();
                break;
            case R.id.doneBtn:
                saveSign();
                break;
            // Taps on the preview image land here and do nothing.
            default:
                break;
        }

    }

    @Override
    public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {

    }

    @Override
    public void onGesture(GestureOverlayView overlay, MotionEvent event) {
        // Called for the motion events of a stroke; storing the overlay's current gesture keeps
        // the field in step with the latest strokes on the pad.
        gesture = overlay.getGesture();
    }

    @Override
    public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {

    }

    @Override
    public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

    }
}
