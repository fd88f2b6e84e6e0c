package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.fendatro.sdk.utils.RUtils;

/**
 * A popup whose content is the layout named by getLayoutId(). Subclasses call initData() once their
 * own fields are set.
 */
public abstract class BasePopupWindow extends PopupWindow {
    protected Activity activity;

    public BasePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    protected void initData() {
        View view = LayoutInflater.from(activity).inflate(RUtils.addRInfo("layout", getLayoutId()), null);
        setContentView(view);
        initView(view);
    }

    public abstract void initView(View view);

    public abstract String getLayoutId();
}
