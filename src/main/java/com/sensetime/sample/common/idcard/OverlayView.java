package com.sensetime.sample.common.idcard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The card frame over the camera preview, with a tip in its own colour above it.
 */
public class OverlayView extends com.sensetime.sample.common.bankcard.OverlayView {

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = "";
    }

    // A colour of -1 is white
    public void setText(int resId, int color) {
        mText = getContext().getString(resId);
        mTextColor = color;
        invalidate();
    }
}
