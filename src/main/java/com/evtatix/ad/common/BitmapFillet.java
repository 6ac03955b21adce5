package com.evtatix.ad.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Bitmap helpers for ad images: scaling to a view's size and rounding chosen corners.
 */
public class BitmapFillet {
    private static final int CORNER_TOP_LEFT = 1;
    private static final int CORNER_TOP_RIGHT = 2;
    private static final int CORNER_BOTTOM_LEFT = 4;
    private static final int CORNER_BOTTOM_RIGHT = 8;

    /**
     * Scales the bitmap to width x height; throws IllegalArgumentException when a size is 0.
     */
    public static Bitmap setImgSize(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Rounds the corners named in corners (1 top-left, 2 top-right, 4 bottom-left, 8 bottom-right)
     * with the given radius in px; the other corners stay square.
     */
    public static Bitmap fillet(Bitmap bitmap, int radius, int corners) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Square off the corners that are not rounded.
        if ((corners & CORNER_TOP_LEFT) == 0) canvas.drawRect(0, 0, radius, radius, paint);
        if ((corners & CORNER_TOP_RIGHT) == 0) canvas.drawRect(width - radius, 0, width, radius, paint);
        if ((corners & CORNER_BOTTOM_LEFT) == 0) canvas.drawRect(0, height - radius, radius, height, paint);
        if ((corners & CORNER_BOTTOM_RIGHT) == 0) canvas.drawRect(width - radius, height - radius, width, height, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect rect = new Rect(0, 0, width, height);
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
