/*
 * Button that disables itself and counts down the seconds for one minute. CountDownTimer drives
 * the ticks, and stopTimer restores the saved text and re-enables the button.
 */
package com.fendatro.sdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A "get code" button: after startTimer it stays disabled for 60 seconds, showing the seconds
 * left, then shows its own text again.
 */
public class CountDownTimerButton extends Button {
    private static final long DURATION = 60 * 1000;
    private CharSequence text;
    private CountDownTimer timer;

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        // Stopping first cancels any running countdown and restores the text before it is saved
        // again; otherwise a restart would save "37s" as the label.
        stopTimer();
        text = getText();
        setEnabled(false);
        timer = new CountDownTimer(DURATION, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down: 59980 ms left shows "59s".
                setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                stopTimer();
            }
        }.start();
    }

    /**
     * Does nothing if no countdown is running, so calling it twice is harmless.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(text);
            setEnabled(true);
        }
    }
}
