/*
 * Draws a single line made of an optional icon bitmap on the left, vertically centred, followed by
 * text after a gap. Sizes, colour, text and bitmap come from ImageTextView XML attributes in init.
 * onMeasure turns them into a wrap_content size stored in mWidth and mHeight. onDraw uses those
 * stored sizes to place the text baseline and the icon, and cuts the text short with an ellipsis
 * when it does not fit. setText and setImage change the content afterwards.
 */
package com.zenrafen.live.fuzz.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zenrafen.live.fuzz.R;

public class ImageTextView extends View {
    /**
     * All sizes are in pixels and stay 0 unless the matching attribute is set.
     */
    private int imgWidth = 0, imgHeight = 0, imgType = 1;
    private String mText = "";
    private int mTextColor = 0xffff0000, mTextSize = 0, mTextLeft = 0;
    private int mWidth = 0, mHeight = 0;
    private Rect mRect;
    private Rect mTextBound;
    private Paint mPaint;
    private Bitmap mImage;

    public ImageTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ImageTextView, defStyle, 0);

        // The loop visits only attributes present in XML, so an omitted one keeps the initial
        // field value above, for example imgWidth 0 or mTextSize 0, and not the fallback passed to
        // the getter.
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            // Case values are positions in R.styleable.ImageTextView. Position 1 and any other
            // position fall to default and are ignored.
            switch (a.getIndex(i)) {
                case 0:
                    imgHeight = a.getDimensionPixelOffset(attr, xp2dp(24));
                    break;
                case 2:
                    imgType = a.getInt(attr, 1);
                    break;
                case 3:
                    imgWidth = a.getDimensionPixelOffset(attr, xp2dp(24));
                    break;
                case 4:
                    // mImage stays null when this attribute is absent, and onDraw then draws
                    // no icon.
                    mImage = BitmapFactory.decodeResource(getResources(), a.getResourceId(attr, 0));
                    break;
                case 5:
                    mText = a.getString(attr);
                    break;
                case 6:
                    mTextColor = a.getColor(attr, Color.rgb(0x40, 0x40, 0x40));
                    break;
                case 7:
                    mTextLeft = a.getDimensionPixelSize(attr, xp2dp(2));
                    break;
                case 8:
                    // getDimensionPixelSize rounds to whole pixels, while the offsets above
                    // truncate.
                    mTextSize = a.getDimensionPixelSize(attr, xp2sp(14));
                    break;
                default:
                    break;
            }
        }
        a.recycle();

        mPaint = new TextPaint();
        mPaint.setTextSize(mTextSize);
        mRect = new Rect();
        mTextBound = new Rect();
        // getString can return null, and getTextBounds needs a non-null string.
        if (mText == null) {
            mText = "";
        }
        // Bounds are measured here because onMeasure runs before the first onDraw and needs the
        // text width and height.
        mPaint.getTextBounds(mText, 0, mText.length(), mTextBound);

        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only AT_MOST and EXACTLY are handled, so under UNSPECIFIED mWidth and mHeight keep their
        // earlier values, which are 0 on first layout.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:// wrap_content
                // 内容大小=左边图标宽度+文字宽度+paddingLeft+paddingRight
                int desire = getPaddingLeft() + getPaddingRight() + imgWidth + mTextBound.width() + mTextLeft;
                // Example: padding 8 + 8, icon 48, text 100 and gap 4 give 168. With an AT_MOST
                // limit of 300 the width is 168, and with a limit of 120 it is 120.
                mWidth = Math.min(desire, size);
                break;
            case MeasureSpec.EXACTLY:
                mWidth = size;
                break;
        }
        mode = MeasureSpec.getMode(heightMeasureSpec);
        size = MeasureSpec.getSize(heightMeasureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                // 内容大小=Max(左边图标高度，文字高度)
                int desireByImg = getPaddingTop() + getPaddingBottom() + imgHeight;
                int desireByTxt = getPaddingTop() + getPaddingBottom() + mTextBound.height();
                // Example: padding 4 + 4 with a 48 px icon and 30 px text gives max(56, 38) = 56.
                int desire = Math.max(desireByImg, desireByTxt);
                mHeight = Math.min(desire, size);
                break;
            case MeasureSpec.EXACTLY:
                mHeight = size;
                break;
        }

        setMeasuredDimension(mWidth, mHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint and bounds are rebuilt on every draw from the current mTextSize and mText, so
        // changes made after init are picked up.
        mPaint = new TextPaint();
        mPaint.setTextSize(mTextSize);
        mRect = new Rect();
        mTextBound = new Rect();
        if (mText == null) {
            mText = "";
        }
        mPaint.getTextBounds(mText, 0, mText.length(), mTextBound);

        mPaint.setAntiAlias(true);
        mPaint.setColor(mTextColor);
        
        Paint.FontMetrics fm = mPaint.getFontMetrics();  
        int startX = getPaddingLeft() + imgWidth + mTextLeft;
        // Puts the text's line box in the vertical middle. For example mHeight 56, descent 4 and
        // bottom - top 20 give 28 - 4 + 10 = 34 as the baseline.
        int startY = (int) (mHeight / 2 - fm.descent + (fm.bottom - fm.top) / 2);  
        // Long text is cut off with an ellipsis at the end, fitted to the width left after the
        // padding, the icon and the gap.
        int textWidth = mWidth - startX - getPaddingRight();
        if (mTextBound.width() > textWidth) {
            // A copy of the paint is handed to ellipsize for measuring, and drawing still uses
            // mPaint.
            TextPaint paint = new TextPaint(mPaint);
            String msg = TextUtils.ellipsize(mText, paint, (float) textWidth,
                    TextUtils.TruncateAt.END).toString();
            canvas.drawText(msg, startX, startY, mPaint);
        } else {
            canvas.drawText(mText, startX, startY, mPaint);
        }
        
        // 计算左侧图片其实区域（内容区）
        mRect.left = getPaddingLeft();
        mRect.right = mRect.left + imgWidth;
        // Centres the icon vertically: with mHeight 56 and imgHeight 48, the top is 4 and the
        // bottom is 52.
        mRect.top = (mHeight - imgHeight) / 2;
        mRect.bottom = mRect.top + imgHeight;
        if (mImage != null) {
            // A null source rectangle scales the whole bitmap into mRect, so the icon is drawn at
            // imgWidth by imgHeight whatever its own size.
            canvas.drawBitmap(mImage, null, mRect, mPaint);
        }
    }

    public void setText(String txt) {
        mText = txt;
        // Measured again so that a wrap_content width follows the new text.
        if (mText != null) {
            mPaint.getTextBounds(mText, 0, mText.length(), mTextBound);
        }
        // requestLayout lets a wrap_content size follow the text, and invalidate redraws it. A
        // null text skips measuring here, and onDraw replaces it with "".
        requestLayout();
        invalidate();
    }

    public String getText() {
        return mText;
    }

    public void setImage(int res) {
        // decodeResource yields null for an id it cannot decode, and then no icon is drawn. There
        // is no relayout, because the icon area comes from imgWidth and imgHeight, not from the
        // bitmap.
        mImage = BitmapFactory.decodeResource(getResources(), res);
        invalidate();
    }

    private int xp2sp(int xp) {
        // Converts with the display's font scale and truncates to whole pixels. For example, 14 sp
        // at scale 2 gives 28.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, xp, getResources().getDisplayMetrics());
    }

    private int xp2dp(int xp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, xp, getResources().getDisplayMetrics());
    }
}
