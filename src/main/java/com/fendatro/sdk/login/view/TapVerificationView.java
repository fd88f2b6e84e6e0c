package com.fendatro.sdk.login.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fendatro.sdk.verify.OnVerifyListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 点触验证码: draws the characters of the verify text at scattered places; the player taps them in
 * the order of the text. The view is split into 2 rows of 4 cells, each character gets its own
 * randomly chosen cell and a random place inside it, so no two characters overlap.
 */
public class TapVerificationView extends View {
    private static final int ROWS = 2;
    private static final int COLUMNS = 4;

    private String verifyText = "";
    private OnVerifyListener verifyListener;
    /**
     * Centre of each character, in view coordinates; empty until the view has a size.
     */
    private List<PointF> centers = new ArrayList<>();
    /**
     * Index in verifyText of the next character to tap.
     */
    private int tapIndex = 0;
    private float textSize;
    private Paint textPaint;
    private Paint markPaint;
    private Paint markTextPaint;
    private Random random = new Random();

    public TapVerificationView(Context context) {
        this(context, null);
    }

    public TapVerificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint.setColor(0xffef8a5c);
        markTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markTextPaint.setColor(Color.WHITE);
        markTextPaint.setTextAlign(Paint.Align.CENTER);
        setBackgroundColor(0xfff2f2f2);
    }

    public void setVerifyListener(OnVerifyListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    /**
     * Takes the characters to tap (4) and places them anew.
     */
    public void setVerifyText(String text) {
        this.verifyText = text == null ? "" : text;
        reDrew();
    }

    /**
     * New places for the same characters; the taps made so far are dropped.
     */
    public void reDrew() {
        tapIndex = 0;
        computeCenters();
        invalidate();
    }

    /**
     * Centre of the character at index (in verifyText) where a tap hits it, or null while the
     * view has no size yet.
     */
    public PointF getCharCenter(int index) {
        if (centers.size() != verifyText.length()) {
            computeCenters();
        }
        if (index < 0 || index >= centers.size()) {
            return null;
        }
        return new PointF(centers.get(index).x, centers.get(index).y);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeCenters();
    }

    private void computeCenters() {
        centers.clear();
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0 || verifyText.length() == 0) {
            return;
        }
        float cellWidth = (float) width / COLUMNS;
        float cellHeight = (float) height / ROWS;
        textSize = Math.min(cellWidth, cellHeight) * 0.6f;
        float half = textSize * 0.6f;

        List<Integer> cells = new ArrayList<>();
        for (int i = 0; i < ROWS * COLUMNS; i++) {
            cells.add(i);
        }
        Collections.shuffle(cells, random);
        for (int i = 0; i < verifyText.length() && i < cells.size(); i++) {
            int cell = cells.get(i);
            float left = (cell % COLUMNS) * cellWidth;
            float top = (cell / COLUMNS) * cellHeight;
            float x = left + half + random.nextFloat() * Math.max(0, cellWidth - 2 * half);
            float y = top + half + random.nextFloat() * Math.max(0, cellHeight - 2 * half);
            centers.add(new PointF(x, y));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (centers.size() != verifyText.length()) {
            computeCenters();
        }
        textPaint.setTextSize(textSize);
        markTextPaint.setTextSize(textSize * 0.4f);
        for (int i = 0; i < centers.size(); i++) {
            PointF center = centers.get(i);
            textPaint.setColor(i % 2 == 0 ? 0xff333333 : 0xff3a6ea5);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float baseline = center.y - (fm.ascent + fm.descent) / 2;
            canvas.drawText(String.valueOf(verifyText.charAt(i)), center.x, baseline, textPaint);
            // A tapped character gets a small circle with its tap number.
            if (i < tapIndex) {
                float r = textSize * 0.3f;
                canvas.drawCircle(center.x + textSize * 0.5f, center.y - textSize * 0.5f, r, markPaint);
                Paint.FontMetrics mfm = markTextPaint.getFontMetrics();
                canvas.drawText(String.valueOf(i + 1), center.x + textSize * 0.5f,
                        center.y - textSize * 0.5f - (mfm.ascent + mfm.descent) / 2, markTextPaint);
            }
        }
    }

    /**
     * A tap away from every character is ignored. A tap on the next character counts; a tap on
     * any other starts over and reports false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        int hit = findCharAt(event.getX(), event.getY());
        if (hit < 0) {
            return true;
        }
        if (hit == tapIndex) {
            tapIndex++;
            invalidate();
            if (tapIndex == verifyText.length()) {
                tapIndex = 0;
                if (verifyListener != null) {
                    verifyListener.onResult(true);
                }
            }
        } else {
            tapIndex = 0;
            invalidate();
            if (verifyListener != null) {
                verifyListener.onResult(false);
            }
        }
        return true;
    }

    private int findCharAt(float x, float y) {
        float half = textSize * 0.6f;
        for (int i = 0; i < centers.size(); i++) {
            PointF center = centers.get(i);
            if (Math.abs(center.x - x) <= half && Math.abs(center.y - y) <= half) {
                return i;
            }
        }
        return -1;
    }
}
