/*
 * Shows a full-screen, non-focusable popup on a transparent background with a "logging in"
 * greeting and a switch-account button, then closes it on its own after a short countdown. showPop
 * displays it and calls startTimer, whose Timer task posts a message to mHandler every second. The
 * handler lowers duration and, once it goes below zero, stops the timer, dismisses the popup and
 * calls timeOutLogin. Tapping the button instead stops the timer, calls swiAccount and dismisses.
 * The callback must be set before either path runs, or it is skipped.
 */
package com.fendatro.sdk.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendatro.sdk.dialog.callback.SwiAccountCallBack;
import com.fendatro.advert.common.util.log.Log;
import com.fendatro.sdk.utils.DisplayUtil;
import com.fendatro.sdk.utils.RUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SwiAccountLoadingPop extends PopupWindow implements View.OnClickListener {
    private Activity context;
    private View mFloatLayout;
    private Button fendatro_btn_swi_account;
    private TextView fendatro_tv_loading_text;
    private String name = "";
    private long duration = 1000 * 2;
    private Timer mTimer;
    private TimerTask mTask;
    private boolean isShowing = true;
    /**
     * Built without a Looper, this Handler runs on the thread that created the popup, so ticks
     * posted from the Timer's background thread reach dismiss and the callback on that thread.
     * With duration 2000, the ticks leave 1000, then 0, then -1000, so the timeout fires on the
     * third tick, about two seconds after showing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            duration -= 1000;
            Log.i("startTimer", "startTimer" + duration);
            if (duration < 0) {
                stopTimer();
                if (context != null && isShowing) {
                    dismiss();
                }
                if (swiAccountCallBack != null) {
                    swiAccountCallBack.timeOutLogin();
                }
            }
        }
    };

    public SwiAccountLoadingPop(Activity context) {
        super(context);
        this.context = context;
        initView();
    }

    private SwiAccountCallBack swiAccountCallBack;

    public void setswiAccountCallBack(SwiAccountCallBack swiAccountCallBack) {
        this.swiAccountCallBack = swiAccountCallBack;
    }


    private void stopTimer() {
        try {
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("stopTimer:" + e.getMessage());
        }
    }


    private void initView() {
        mFloatLayout = LayoutInflater.from(context).inflate(
                RUtils.addRInfo("layout", "fendatro_pop_swiaccountloading"), null, false);
        name = RUtils.getStringKeyForValue(context, "fendatro_account");
        fendatro_btn_swi_account = (Button) mFloatLayout.findViewById(RUtils.addRInfo("id", "fendatro_btn_swi_account"));
        fendatro_btn_swi_account.setVisibility(View.VISIBLE);
        fendatro_btn_swi_account.setOnClickListener(this);

        fendatro_tv_loading_text = (TextView) mFloatLayout.findViewById(RUtils.addRInfo("id", "fendatro_tv_loading_text"));
        fendatro_tv_loading_text.setText("亲爱的" + name + "，登录中");
        setFocusable(false);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(mFloatLayout);
        setOutsideTouchable(false);//使其他区域能响应事件
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void showPop() {
        // Returning early keeps a second call from starting a second timer while one is already
        // running.
        if (isShowing()) {
            return;
        }
        // Anchored to the top and centered horizontally, 10 dp below the top edge, with the offset
        // converted to pixels for the screen density.
        showAtLocation(mFloatLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dip2px(context, 10.0F));
        startTimer();
    }

    public void startTimer() {
        // Each showing counts down the whole two seconds again.
        duration = 1000 * 2;
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }

        };
        // A zero delay makes the first tick, and so the first decrement, happen right away.
        mTimer.schedule(mTask, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        // The timer is stopped first so that no further ticks are scheduled once the user has
        // chosen to switch.
        stopTimer();
        if (swiAccountCallBack != null) {
            swiAccountCallBack.swiAccount();
        }
        dismiss();
    }
}
