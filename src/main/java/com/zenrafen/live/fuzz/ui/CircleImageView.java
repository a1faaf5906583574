/*
 * Draws the drawable as a center-cropped circle through a bitmap shader painted by one circle
 * draw. onDraw gets a bitmap from the drawable, or renders one when needed. updateShader scales
 * and shifts it to cover the padded content area and installs it on the shared paint. Any case it
 * cannot handle falls back to the plain ImageView drawing.
 */
package com.zenrafen.live.fuzz.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image center-cropped inside a circle. setBeCirle(false) shows the
 * image as a plain ImageView would.
 */
public class CircleImageView extends ImageView {
    /**
     * Circle drawing is on by default; changing it through setBeCirle invalidates the view only
     * when the value actually changes.
     */
    private boolean beCircle = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * The shader is rebuilt only when the drawable or the view size changes.
     */
    private Drawable shaderDrawable;
    /**
     * The content size the current shader was built for, compared in onDraw to decide whether to
     * rebuild.
     */
    private int shaderWidth;
    private int shaderHeight;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBeCirle(boolean beCircle) {
        if (this.beCircle != beCircle) {
            this.beCircle = beCircle;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // No drawable, a zero or negative content area, or circle mode off all draw as a normal
        // ImageView.
        if (!beCircle || drawable == null || width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        if (drawable != shaderDrawable || width != shaderWidth || height != shaderHeight) {
            Bitmap bitmap = toBitmap(drawable, width, height);
            if (bitmap == null) {
                super.onDraw(canvas);
                return;
            }
            updateShader(bitmap, width, height);
            shaderDrawable = drawable;
            shaderWidth = width;
            shaderHeight = height;
        }
        // The circle's diameter is the shorter side, so a 200 by 100 content area gives a radius
        // of 50 centered in it.
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, paint);
    }

    private void updateShader(Bitmap bitmap, int width, int height) {
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Center-crop the bitmap into the content area.
        float scale;
        float dx = 0;
        float dy = 0;
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Comparing the cross products compares aspect ratios without dividing; the wider side is
        // the one overflowing.
        if (bw * height > width * bh) {
            scale = height / (float) bh;
            // Example: a 200 by 100 bitmap in a 100 by 100 area scales by 1 and shifts left by 50,
            // so its middle square shows.
            dx = (width - bw * scale) / 2f;
        } else {
            scale = width / (float) bw;
            dy = (height - bh * scale) / 2f;
        }
        shaderMatrix.reset();
        shaderMatrix.setScale(scale, scale);
        // Translation is applied after scaling and offset by the padding, matching the circle's
        // center in onDraw.
        shaderMatrix.postTranslate(dx + getPaddingLeft(), dy + getPaddingTop());
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);
    }

    private static Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A bitmap drawable's own bitmap is used as is; the shader matrix handles its scaling.
            if (bitmap != null) {
                return bitmap;
            }
        }
        // Colors and shapes have no intrinsic size: they are drawn at the view's size.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable's bounds are saved and restored so rendering it here does not change where
        // it is laid out elsewhere.
        android.graphics.Rect old = drawable.copyBounds();
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return bitmap;
    }
}
