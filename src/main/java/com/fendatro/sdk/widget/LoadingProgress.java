/*
 * Draws a horizontal progress bar with a round thumb: a reached segment, a light unreached segment
 * and two concentric circles at the point where they meet. The constructor fixes bar and thumb
 * sizes from 4dp and sets padding. setProgress, setMax and setProgressAndMax update state and
 * invalidate, and onDraw recomputes every rectangle from the current size and progress before
 * painting. Max starts at 100 and setters accept only positive values, so the division by max in
 * the layout never divides by zero.
 */
package com.fendatro.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fendatro.sdk.utils.RUtils;

/**
 * 进度条控件
 */

public class LoadingProgress extends View {

    private Paint mInnerThumbPaint;
    private Paint mOutsideThumbPaint;
    private Paint mReachedBarPaint;
    private Paint mUnreachedBarPaint;
    /**
     * Used as the outer circle's radius, not as a diameter.
     */
    private float mThumbWidth;
    private float mBarHeight;
    private int mMaxProgress = 100;
    private int mCurrentProgress = 0;
    private final int mOutsideThumbColor = Color.rgb(0xff, 0xff, 0xff);
    private final int mUnreachedBarColor = Color.rgb(0xee, 0xec, 0xe7);
    private final int mReachedBarColor;
    private final int mInnerThumbColor;
    private RectF mUnreachedRectF = new RectF(0, 0, 0, 0);
    private RectF mReachedRectF = new RectF(0, 0, 0, 0);
    private float mThumbX;
    private float mThumbY;

    private final float default_bar_height;

    public LoadingProgress(Context context) {
        this(context, null);
    }

    public LoadingProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int mainButtonColor = context.getResources().getColor(RUtils.addRInfo(context, "color", "fendatro_main_button_color"));
        // A resource colour of 0 (fully transparent) counts as unset, and the fixed RGB fallback
        // is used instead.
        mReachedBarColor = mainButtonColor == 0 ? Color.rgb(0xff, 0xcb, 0x1a) : mainButtonColor;
        mInnerThumbColor = mReachedBarColor;
        // At density 2, dp2px(4) is 8.5 px, so the thumb radius is about 13.75 px and the padding
        // is (int)8.5 + 2 = 10 px on each side.
        default_bar_height = dp2px(4);
        mThumbWidth = default_bar_height * 1.618f;
        mBarHeight = default_bar_height;
        int defaultPadding = (int) dp2px(4) + 2;
        setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        // Sets progress 0 against max 100; the painters are created afterwards, which works
        // because invalidate only schedules a later draw.
        setProgressAndMax(0, mMaxProgress);
        initializePainters();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measure(widthMeasureSpec, true);
        int height = measure(heightMeasureSpec, false);

        setMeasuredDimension(width, height);
    }

    /**
     * Works out one dimension; isWidth picks both the padding pair and the minimum getter.
     */
    private int measure(int measureSpec, boolean isWidth) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        // EXACTLY takes the parent's size unchanged.
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            // Otherwise the minimum plus padding is used: at density 2 the height is (int)8.5 + 10
            // + 10 = 28 px.
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            result += padding;
            // Under AT_MOST the width takes the larger value, so the bar spans all the offered
            // width, while the height is capped at the offered size.
            if (mode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, size);
                } else {
                    result = Math.min(result, size);
                }
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Geometry is rebuilt on every draw, so a change of size or progress only needs
        // invalidate.
        calculateDrawArea();
        canvas.drawRect(mReachedRectF, mReachedBarPaint);
        canvas.drawRect(mUnreachedRectF, mUnreachedBarPaint);
        // The inner circle's radius is 0.718 of the outer one, which leaves a ring in the outside
        // colour.
        canvas.drawCircle(mThumbX, mThumbY, mThumbWidth, mOutsideThumbPaint);
        canvas.drawCircle(mThumbX, mThumbY, mThumbWidth * 0.718f, mInnerThumbPaint);
    }

    private void initializePainters() {
        mInnerThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInnerThumbPaint.setColor(mInnerThumbColor);

        mOutsideThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutsideThumbPaint.setColor(mOutsideThumbColor);

        mReachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mReachedBarPaint.setColor(mReachedBarColor);

        mUnreachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnreachedBarPaint.setColor(mUnreachedBarColor);
    }

    private void calculateDrawArea() {
        mReachedRectF.left = getPaddingLeft();
        mReachedRectF.top = getHeight() / 2.0f - mBarHeight / 2.0f;
        // The inner width is scaled by progress/max: width 220, padding 10 per side, max 100 and
        // progress 50 give right = 200 / 100 * 50 + 10 = 110.
        mReachedRectF.right = (getWidth() - getPaddingLeft() - getPaddingRight()) / (getMax() * 1.0f) * getProgress() + getPaddingLeft();
        mReachedRectF.bottom = getHeight() / 2.0f + mBarHeight / 2.0f;

        // The unreached part starts where the reached part ends, so the two segments meet without
        // overlapping.
        mUnreachedRectF.left = mReachedRectF.right;
        mUnreachedRectF.right = getWidth() - getPaddingRight();
        mUnreachedRectF.top = getHeight() / 2.0f - mBarHeight / 2.0f;
        mUnreachedRectF.bottom = getHeight() / 2.0f + mBarHeight / 2.0f;

        mThumbX = mReachedRectF.right;
        // This equals the midpoint of top and bottom, which is the vertical centre of the bar.
        mThumbY = (mReachedRectF.top - mReachedRectF.bottom) / 2.0f + mReachedRectF.bottom;
    }

    public void setMax(int maxProgress) {
        if (maxProgress > 0) {
            this.mMaxProgress = maxProgress;
            invalidate();
        }
    }

    public void setProgress(int currentProgress) {
        // Values outside 0..max are ignored rather than clamped.
        if (currentProgress <= getMax() && currentProgress >= 0) {
            this.mCurrentProgress = currentProgress;
            invalidate();
        }
    }

    public void setProgressAndMax(int currentProgress, int maxProgress) {
        // Progress is checked against the old max before max changes: with max 100, a call with
        // (150, 200) keeps the old progress and sets max to 200.
        if (currentProgress <= getMax() && currentProgress >= 0) {
            this.mCurrentProgress = currentProgress;
        }
        if (maxProgress > 0) {
            this.mMaxProgress = maxProgress;
        }
        invalidate();
    }

    public float dp2px(float dpValue) {
        final float scale = this.getResources().getDisplayMetrics().density;
        // The added 0.5 makes a later int cast round to the nearest value instead of truncating.
        return dpValue * scale + 0.5f;
    }

    public int getMax() {
        return mMaxProgress;
    }

    public int getProgress() {
        return mCurrentProgress;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // Feeds the height branch of measure when the height is not exact; the width uses View's
        // default minimum.
        return (int) mBarHeight;
    }
}
