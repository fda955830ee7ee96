/*
 * Exposes to JavaScript one custom alert dialog whose title, message, text gravity, two buttons
 * and outside-touch cancelling come from an options map. showAlert hands the build to the UI
 * thread. There it dismisses any dialog still held in mDialog, configures the layout views, stores
 * the new dialog in mDialog and shows it. Either button runs closeDialog and then reports
 * "buttonClicked" with the pressed button's key through the action callback. The error callback is
 * used only when no activity is attached.
 */
package com.dallanex.cardcreditep.react;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.dallanex.cardcreditep.R;
import com.dallanex.cardcreditep.view.DallanexCustomDialog;

public class UmpDialogModule extends ReactContextBaseJavaModule  {
     private static final String ACTION_BUTTON_CLICKED = "buttonClicked";

    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_BUTTON_POSITIVE = "buttonPositive";
    private static final String KEY_BUTTON_NEGATIVE = "buttonNegative";
    private static final String KEY_CANCELABLE = "cancelable";
    private static final String KEY_GRAVITY = "gravity";

    /**
     * The dialog currently shown by this module. It is set just before show and cleared by
     * closeDialog, so at most one alert from here is on screen at a time.
     */
    private Dialog mDialog;
    private static final String NAME = "UmpDialogModule";

    public UmpDialogModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void showAlert(
            final ReadableMap options,
            final Callback errorCallback,
            final Callback actionCallback){
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            errorCallback.invoke("Tried to show an alert while not attached to an Activity");
            return;
        }
        // React Native calls this on its modules thread; the dialog is built and shown on the UI
        // thread, where its buttons also close it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces rather than stacks: an alert that is still open is dismissed before the
                // new one is built.
                if (mDialog!=null){
                    closeDialog();
                }
                final DallanexCustomDialog dialog = new DallanexCustomDialog(activity, R.layout.ump_layout_dialog);
                View layout_title = dialog.findViewById(R.id.layout_title);
                TextView tv_title = dialog.findViewById(R.id.tv_title);
                TextView tv_content = dialog.findViewById(R.id.tv_content);
                View view_line = dialog.findViewById(R.id.view_line);
                Button btn_cancel = dialog.findViewById(R.id.cancel);
                Button btn_confirm = dialog.findViewById(R.id.confirm);

                // gravity
                if (options.hasKey(KEY_GRAVITY)) {
                    tv_content.setGravity(options.getInt(KEY_GRAVITY));
                } else {
                    tv_content.setGravity(Gravity.CENTER);
                }

                // title
                if (options.hasKey(KEY_TITLE)) {
                    tv_title.setText(options.getString(KEY_TITLE));
                    layout_title.setVisibility(View.VISIBLE);
                } else {
                    layout_title.setVisibility(View.GONE); //移除title高度
                }

                // message
                if (options.hasKey(KEY_MESSAGE)) {
                    tv_content.setText(options.getString(KEY_MESSAGE));
                } else {
                    // Cleared explicitly, so an absent message shows an empty body.
                    tv_content.setText("");
                }
                // 右侧按钮-》左边部分，左侧按钮 -》 右边部分
                if (options.hasKey(KEY_BUTTON_POSITIVE)) { //右侧有按钮
                    // Backgrounds are decided across both branches. With both keys, cancel ends
                    // with the no_r drawable and confirm with yes_r. With only one key, the
                    // remaining button gets an lr drawable from the other branch, and the divider
                    // line is hidden.
                    btn_cancel.setBackgroundResource(R.drawable.ump_select_dialog_btn_no_r_bg);
                    btn_confirm.setText(options.getString(KEY_BUTTON_POSITIVE));
                    btn_confirm.setVisibility(View.VISIBLE);
                    btn_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses before reporting, so mDialog is already null when JS
                            // reacts and may open another alert.
                            closeDialog();
                            actionCallback.invoke(ACTION_BUTTON_CLICKED, KEY_BUTTON_POSITIVE);
                        }
                    });
                } else { //左侧有按钮
                    view_line.setVisibility(View.GONE);//移除按钮重合间隙修正
                    btn_confirm.setVisibility(View.GONE);
                    btn_cancel.setBackgroundResource(R.drawable.ump_select_dialog_btn_no_lr_bg);
                }
                // If neither button key is given, both buttons end up hidden and the dialog has no
                // button that closes it.
                if (options.hasKey(KEY_BUTTON_NEGATIVE)) {
                    btn_confirm.setBackgroundResource(R.drawable.ump_selector_dialog_btn_yes_r_bg);
                    btn_cancel.setText(options.getString(KEY_BUTTON_NEGATIVE));
                    btn_cancel.setVisibility(View.VISIBLE);
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeDialog();
                            actionCallback.invoke(ACTION_BUTTON_CLICKED, KEY_BUTTON_NEGATIVE);
                        }
                    });
                }else {//左侧的"取消"按钮
                    view_line.setVisibility(View.GONE);//移除按钮重合间隙修正
                    btn_cancel.setVisibility(View.GONE);
                    btn_confirm.setBackgroundResource(R.drawable.ump_selector_dialog_btn_yes_lr_bg);
                }
                if (options.hasKey(KEY_CANCELABLE)) {
                    dialog.setCanceledOnTouchOutside(options.getBoolean(KEY_CANCELABLE));
                } else {
                    // Defaults to closing on an outside touch. A dialog closed that way sends
                    // nothing to either callback.
                    dialog.setCanceledOnTouchOutside(true);
                }
                mDialog = dialog;
                mDialog.show();
            }
        });
    }
    /**
     * Dismisses and forgets the held dialog, and does nothing when none is held. It touches the
     * dialog, so it belongs on the UI thread, where every call in this module makes it.
     */
    public void closeDialog(){
        if (mDialog !=null){
            mDialog.dismiss();
            mDialog =null;
        }
    }
}
