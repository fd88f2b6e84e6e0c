/*
 * Shows a shared confirm dialog with a title, some content, a "确定" left button and a "取消" right
 * button. Callers configure it through chained setters on getDefault() and then call show;
 * initView applies what was set and makes any unset button simply dismiss. Because one instance
 * and its fields are shared, calls to show are ignored while it is up, and onDismiss wipes all
 * settings. Settings changed while it is showing do nothing on screen and are cleared when it
 * closes.
 */
package com.fendatro.sdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.fendatro.sdk.utils.RUtils;

/**
 * 描述：通用dialog
 */
public class ShowDefaultDialog extends BaseDialogFragment {
    private TextView fendatro_tv_dialog_title, fendatro_tv_dialog_content, fendatro_tv_dialog_lift, fendatro_tv_dialog_right;
    private String title, content;
    private View.OnClickListener liftClickListener, rightClickListener, titleClickListener;
    /**
     * One instance for the whole process, created on first getDefault call and reused afterwards.
     */
    private static ShowDefaultDialog defaultInstance;
    private boolean isShowOneBtn = false;
    private boolean isShown = false;


    /**
     * The lock is taken only while the instance is still null, so later calls return it without
     * locking.
     */
    public static ShowDefaultDialog getDefault() {
        if (defaultInstance == null) {
            synchronized (ShowDefaultDialog.class) {
                if (defaultInstance == null) {
                    defaultInstance = new ShowDefaultDialog();
                }
            }
        }
        return defaultInstance;
    }


    /**
     * This wraps setCancelable so the call can be chained; onDismiss sets it back to true.
     */
    public ShowDefaultDialog setDiaCancelable(boolean setCancelable) {
        super.setCancelable(setCancelable);
        return this;
    }


    /**
     * When true, only the left button is shown.
     */
    public ShowDefaultDialog setShowOneBtn(boolean showOneBtn) {
        isShowOneBtn = showOneBtn;
        return this;
    }


    public ShowDefaultDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShowDefaultDialog setContent(String content) {
        this.content = content;
        return this;
    }


    public ShowDefaultDialog setLiftClickListener(View.OnClickListener liftClickListener) {
        this.liftClickListener = liftClickListener;
        return this;
    }

    public ShowDefaultDialog setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }


    public ShowDefaultDialog setClickTitleListern(View.OnClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
        return this;
    }


    @Override
    public String getLayoutId() {
        return "fendatro_dialog_showdefault";
    }


    @Override
    public void initView(View view) {
        fendatro_tv_dialog_title = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_dialog_title"));
        // With an empty or null title, the layout's own title text stays.
        if (!TextUtils.isEmpty(title)) {
            fendatro_tv_dialog_title.setText(title);
        }
        if (titleClickListener != null)
            fendatro_tv_dialog_title.setOnClickListener(titleClickListener);

        fendatro_tv_dialog_content = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_dialog_content"));
        // Content is set even when null, which shows empty text.
        fendatro_tv_dialog_content.setText(content);
        fendatro_tv_dialog_lift = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_dialog_lift"));
        fendatro_tv_dialog_lift.setText("确定");
        // A caller's listener replaces the default dismiss, so that listener must close the dialog
        // itself if it should close.
        if (liftClickListener != null) {
            fendatro_tv_dialog_lift.setOnClickListener(liftClickListener);
        } else {
            fendatro_tv_dialog_lift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        fendatro_tv_dialog_right = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_dialog_right"));
        fendatro_tv_dialog_right.setText("取消");
        if (rightClickListener != null) {
            fendatro_tv_dialog_right.setOnClickListener(rightClickListener);
        } else {
            fendatro_tv_dialog_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        // Only the right button is hidden; the left one keeps its text and listener.
        if (isShowOneBtn) {
            fendatro_tv_dialog_right.setVisibility(View.GONE);
        }


    }

    /**
     * Shows nothing while this dialog is shown or about to be, until it is dismissed.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (!isShown) {
            super.show(manager, tag);
            isShown = true;
        }
    }

    /**
     * The instance is shared, so the next caller starts from the defaults, not from this caller's
     * texts, listeners and flags.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isShown = false;
        title = null;
        content = null;
        liftClickListener = null;
        rightClickListener = null;
        titleClickListener = null;
        isShowOneBtn = false;
        setCancelable(true);
    }


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        // mContext is used as an Activity here, for its window manager.
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Landscape uses 70% of the width and 80% of the height, so 1920x1080 gives 1344x864.
            // Portrait uses 90% and 80% of the width, so 1080x1920 gives 972x864.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.7), (int) (dm.heightPixels * 0.8));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), (int) (dm.widthPixels * 0.8));
            }
        }
    }
}
