/*
 * Turns an ImageView's drawable into a bitmap and shrinks it by SCALE. It then runs three
 * horizontal-then-vertical box-blur passes in place over a pixel array and sets the smaller
 * blurred bitmap back on the view.
 */
package com.zenrafen.live.fuzz.utils.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Blurs pictures, e.g. the thumbnail of a paid video until it is bought.
 */
public class UtilBitmap {

    /** The picture is scaled down by this factor before blurring, which also softens it. */
    private static final int SCALE = 4;

    /**
     * Replaces the picture the ImageView shows with a blurred copy (box blur of the given radius
     * in pixels of the scaled-down copy, three passes); a view without a picture is left alone.
     */
    public static void blurImageView(Context context, ImageView imageView, int radius) {
        Bitmap source = bitmapOf(imageView.getDrawable());
        if (source == null) {
            return;
        }
        // Integer division with a floor of 1, so a 10x3 picture becomes 2x1 and no side reaches
        // zero, a size createScaledBitmap would refuse.
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        // createScaledBitmap may return the source itself when the size is unchanged; that bitmap
        // belongs to the drawable, so it, like any immutable result, is copied to a mutable
        // ARGB_8888 bitmap before setPixels writes into it.
        Bitmap blurred = small.isMutable() && small != source ? small : small.copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        blurred.getPixels(pixels, 0, width, 0, 0, width, height);
        // Repeated box blurs approach a Gaussian blur; each pass blurs rows first, then the
        // columns of the already row-blurred pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, width, height, radius, true);
            boxBlur(pixels, width, height, radius, false);
        }
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        imageView.setImageBitmap(blurred);
    }

    /**
     * A BitmapDrawable gives its own bitmap; any other drawable is drawn once at its intrinsic
     * size onto a new bitmap, and one without an intrinsic size gives null, which leaves the view
     * unblurred.
     */
    private static Bitmap bitmapOf(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * One pass of a box blur along rows (horizontal) or columns: each pixel becomes the mean of
     * the pixels within radius of it, channel by channel.
     */
    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // The line is copied out first because results are written back into pixels while later
        // means on the same line still need the unblurred values.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            for (int i = 0; i < length; i++) {
                // The window is clamped at the ends rather than padded, so edge pixels average
                // fewer neighbours: with radius 2, pixel 0 averages pixels 0 to 2, so n = 3.
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = from; k <= to; k++) {
                    int c = line[k];
                    // The unsigned shift keeps alpha in 0..255; a signed shift would make opaque
                    // pixels negative.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                int n = to - from + 1;
                // Each channel mean is rounded down by integer division and can never exceed 255,
                // so channels cannot spill into each other.
                pixels[horizontal ? l * width + i : i * width + l] =
                        (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
