package com.dallanex.cardcreditep.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * A plain dialog showing the given layout, with no window title of its own.
 */
public class DallanexCustomDialog extends Dialog {

    public DallanexCustomDialog(Activity activity, int layoutId) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
    }
}
