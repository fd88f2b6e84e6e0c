package com.fendatro.sdk.floatView;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The SDK's float button: a small coloured label on the left edge of the game activity's content
 * view, shown after login and removed on logout and exit.
 */
public class FloatView {
    private static FloatView instance;
    private View floatView;

    private FloatView() {
    }

    public static FloatView getInstance() {
        if (instance == null) {
            instance = new FloatView();
        }
        return instance;
    }

    /**
     * Adds the button to the activity's content FrameLayout; a button shown before (on this or
     * another activity) is removed first, so there is only ever one.
     */
    public void show(Activity activity) {
        onDestroyFloatView();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                activity.getResources().getDisplayMetrics());
        TextView button = new TextView(activity);
        button.setText("SDK");
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(0xccef8a5c);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size,
                Gravity.START | Gravity.CENTER_VERTICAL);
        content.addView(button, params);
        floatView = button;
    }

    public void onDestroyFloatView() {
        if (floatView != null && floatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }

    public boolean isShowing() {
        return floatView != null && floatView.getParent() != null;
    }
}
