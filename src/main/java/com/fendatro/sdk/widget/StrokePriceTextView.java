/*
 * Draws the TextView's text twice: first as an outline with a separate stroke paint, then normally
 * on top, which gives filled text with a coloured border.
 */
package com.fendatro.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fendatro.sdk.utils.ScreenUtils;

/**
 * 带描边的价格标签
 */

public class StrokePriceTextView extends TextView {

    /**
     * Outline paint; its size, typeface and alignment are copied from the TextView's paint in each
     * onDraw.
     */
    private Paint strokePaint;

    public StrokePriceTextView(Context context) {
        super(context);
        init();
    }

    public StrokePriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StrokePriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 初始化描边画笔
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.parseColor("#76E3D0")); // 描边颜色，可根据需求修改
        // Stroke width is 2dp converted by ScreenUtils; the stroke straddles each glyph edge, and
        // the text drawn later covers the inner half.
        strokePaint.setStrokeWidth(ScreenUtils.dp2px(2f)); // 描边宽度，可根据需求修改
        strokePaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 获取文本内容
        String text = getText().toString();

        // 获取原始画笔
        Paint originalPaint = getPaint();

        // 设置描边画笔的文字大小和字体样式与原始画笔一致
        strokePaint.setTextSize(originalPaint.getTextSize());
        // This replaces the bold typeface set in init with the TextView's own typeface.
        strokePaint.setTypeface(originalPaint.getTypeface());
        strokePaint.setTextAlign(originalPaint.getTextAlign());

        // 先绘制描边
        canvas.drawText(text, getPaddingLeft(), getBaseline(), strokePaint);

        // 再使用 TextView 的默认绘制方法绘制文本内容
        super.onDraw(canvas);
    }
}
