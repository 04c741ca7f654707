// Stand-in for the OCR SDK's FinderView (the SDK is not served): the recognition frame drawn over the
// camera preview, with its tip text below it. Its size is set in percents: in portrait a percent of
// the width, in landscape of the long side, its height a percent of its width, centred on the
// centre percents.
package com.evrozo.android.cameraview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class FinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rectCenterXPercent = 50;
    private int rectCenterYPercent = 50;
    private int rectPortraitWidthPercent = 85;
    private int rectPortraitHeightPercentByWidth = 63;
    private int rectLandscapeWidthPercent = 66;
    private int rectLandscapeHeightPercentByWidth = 63;
    private String tipText;

    public FinderView(Context context) {
        super(context);
    }

    public void setRectCenterXPercent(int percent) {
        rectCenterXPercent = percent;
    }

    public void setRectCenterYPercent(int percent) {
        rectCenterYPercent = percent;
    }

    public void setRectPortraitWidthPercent(int percent) {
        rectPortraitWidthPercent = percent;
    }

    public void setRectPortraitHeightPercentByWidth(int percent) {
        rectPortraitHeightPercentByWidth = percent;
    }

    public void setRectLandscapeWidthPercent(int percent) {
        rectLandscapeWidthPercent = percent;
    }

    public void setRectLandscapeHeightPercentByWidth(int percent) {
        rectLandscapeHeightPercentByWidth = percent;
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        invalidate();
    }

    /** The frame within an area of this size, portrait when it is not wider than high. */
    public Rect getFramingRect(int width, int height) {
        boolean portrait = width <= height;
        int w = width * (portrait ? rectPortraitWidthPercent : rectLandscapeWidthPercent) / 100;
        int h = w * (portrait ? rectPortraitHeightPercentByWidth : rectLandscapeHeightPercentByWidth) / 100;
        int left = width * rectCenterXPercent / 100 - w / 2;
        int top = height * rectCenterYPercent / 100 - h / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFramingRect(getWidth(), getHeight());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(frame, paint);
        if (tipText != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setTextSize(40);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(tipText, frame.centerX(), frame.bottom + 60, paint);
        }
    }
}
