/*
 * Draws a card-shaped frame centred over the camera preview, with a tip line above it. getCardRect
 * also gives callers the frame's rectangle in view coordinates. The idcard OverlayView subclass
 * replaces mText and mTextColor.
 */
package com.sensetime.sample.common.bankcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws the card frame over the camera preview, with the scan tip above it.
 */
public class OverlayView extends View {
    // A bank card is 85.6 x 54 mm
    private static final float CARD_RATIO = 85.6f / 54f;

    /**
     * One Paint is shared for the stroked frame and the filled text; onDraw switches its style and
     * colour before each draw.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * false keeps the card landscape; setIsVerticalCard turns it portrait and redraws.
     */
    private boolean mIsVertical = false;

    /**
     * Protected so the idcard subclass can replace the tip and its colour.
     */
    protected String mText;
    protected int mTextColor = Color.WHITE;

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 16sp text, and a stroke of 3dp, are converted to pixels for the current display.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mText = context.getString(R.string.scan_tip);
    }

    public void setIsVerticalCard(boolean isVertical) {
        mIsVertical = isVertical;
        invalidate();
    }

    // The largest card-shaped frame within 80% of the view, centred
    public Rect getCardRect() {
        float ratio = mIsVertical ? 1 / CARD_RATIO : CARD_RATIO;
        // Fits the card ratio into 80% of both sides. In a 1000x800 landscape view, width =
        // min(800, 640*1.585) = 800 and height = 800/1.585 = 504, so left = 100 and top = 148.
        int width = (int) Math.min(getWidth() * 0.8f, getHeight() * 0.8f * ratio);
        // Casting to int truncates, so the frame can be up to a pixel short of the exact ratio.
        int height = (int) (width / ratio);
        int left = (getWidth() - width) / 2, top = (getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect card = getCardRect();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GREEN);
        canvas.drawRect(card, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        // With centre alignment, x is the view's middle; the baseline sits one text size above the
        // frame's top edge.
        canvas.drawText(mText, getWidth() / 2f, card.top - mPaint.getTextSize(), mPaint);
    }
}
