/*
 * Builds the permission-explanation and user-agreement overlays in code and lays them over the
 * activity's content view. showPermissionView shows one entry. Its agree button records a nbx_
 * entry directly or hands a system permission to NbxPermissionFragment, and its decline button
 * records the refusal; both paths end in NbxPermissionUtils.userAgreePermission. showProtectView
 * calls its listener once the agree button is pressed. One shared instance holds the current
 * overlay of each kind, so a new show first removes the previous one, and like any view code it
 * must run on the UI thread.
 */
package com.welrinex.permission;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Views laid over the activity's content: the explanatory view of one permission entry and the
 * user-agreement view. Built in code.
 */
public class NbxViewControl {
    private static final String SP_FILE = "nbx_permission";

    /**
     * Volatile so that the double-checked lock in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile NbxViewControl instance;

    /**
     * The dimmed layer now on screen for each kind, or null. Click handlers read these fields when
     * they run, not when they are built.
     */
    private View permissionView;
    private View protectView;

    /**
     * Creates the shared instance lazily. The second null check, inside the lock, stops two
     * threads that both saw null from creating two instances.
     */
    public static NbxViewControl getInstance() {
        if (instance == null) {
            synchronized (NbxViewControl.class) {
                if (instance == null) {
                    instance = new NbxViewControl();
                }
            }
        }
        return instance;
    }

    private NbxViewControl() {
    }

    /**
     * Shows title, desc and notice of one entry with agree/decline buttons. Every answer ends in
     * NbxPermissionUtils.userAgreePermission, which shows the next entry or runs the callback.
     */
    public void showPermissionView(final Activity activity, final NbxPermissionBean bean) {
        // Drops a permission layer that is still on screen, so two entries are never stacked.
        removeView(permissionView);

        LinearLayout card = createCard(activity);
        card.addView(createText(activity, bean.getTitle(), 18, Color.BLACK, true));
        card.addView(createText(activity, bean.getDesc(), 14, Color.DKGRAY, false));
        card.addView(createText(activity, bean.getNotice(), 12, Color.GRAY, false));

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, dp(activity, 12), 0, 0);
        Button decline = new Button(activity);
        decline.setText("拒绝");
        Button agree = new Button(activity);
        agree.setText("同意");
        // Zero width with weight 1 each splits the row evenly between the two buttons.
        buttons.addView(decline, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(agree, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        card.addView(buttons);

        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layer must be removed before the answer is handled. For a nbx_ entry the
                // answer reaches userAgreePermission at once, and a next entry shown there
                // replaces permissionView, which a removal done afterwards would take down
                // instead.
                removeView(permissionView);
                permissionView = null;
                declinePermission(activity, bean);
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(permissionView);
                permissionView = null;
                agreePermission(activity, bean);
            }
        });

        // Kept so that the buttons and the next showPermissionView call can remove it.
        permissionView = addOverContent(activity, card);
    }

    /**
     * "nbx_" entries are no system permissions: the player's agreement is the grant. Others are
     * asked of the system through NbxPermissionFragment, which reports back one by one.
     */
    private void agreePermission(Activity activity, NbxPermissionBean bean) {
        String permission = bean.getPermission();
        // Example: an entry with permission "nbx_x" is stored as true under that key in the
        // nbx_permission file and reported as granted, with no system dialog.
        if (permission.startsWith("nbx_")) {
            NbxSharedPreferencesUtils.setParam(activity, SP_FILE, permission, true);
            NbxPermissionUtils.getInstance().userAgreePermission(permission, true);
            return;
        }
        // Fragment.requestPermissions exists from API 23 on; before that a declared permission
        // is granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NbxPermissionUtils.getInstance().userAgreePermission(permission,
                    ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
            return;
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(NbxPermissionFragment.newInstance(true, new String[]{permission}),
                NbxPermissionFragment.FRAGMENT_TAG);
        // From API 24 commitNow adds the fragment at once. Earlier, commit only queues the add, so
        // executePendingTransactions forces it; either way the fragment is attached before this
        // method returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            transaction.commitNowAllowingStateLoss();
        } else {
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * An optional entry is marked "_noask" so it is not shown again; a required one is recorded
     * as not granted and comes back on the next request.
     */
    private void declinePermission(Activity activity, NbxPermissionBean bean) {
        String permission = bean.getPermission();
        // Example: declining an optional "android.permission.CAMERA" stores true under
        // "android.permission.CAMERA_noask" and leaves the permission key untouched. Declining it
        // as required stores false under "android.permission.CAMERA". Both cases report false.
        if (bean.isRequire()) {
            NbxSharedPreferencesUtils.setParam(activity, SP_FILE, permission, false);
        } else {
            NbxSharedPreferencesUtils.setParam(activity, SP_FILE, permission + "_noask", true);
        }
        NbxPermissionUtils.getInstance().userAgreePermission(permission, false);
    }

    /**
     * User agreement view: agreeing removes it and calls onProtected; the two links open their
     * URLs.
     */
    public void showProtectView(final Activity activity, String title, String content, final String policyUrl,
                                final String userUrl, final NbxPermissionUtils.OnProtectedUserListener listener) {
        // As with the permission layer, only one agreement layer is kept on screen.
        removeView(protectView);

        LinearLayout card = createCard(activity);
        card.addView(createText(activity, title, 18, Color.BLACK, true));

        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(createText(activity, content, 14, Color.DKGRAY, false));
        // The weight lets the text shrink on a short (landscape) screen, so links and button stay on it.
        card.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, 240), 1));

        LinearLayout links = new LinearLayout(activity);
        links.setOrientation(LinearLayout.HORIZONTAL);
        links.setGravity(Gravity.CENTER);
        TextView policy = createText(activity, "《隐私政策》", 14, Color.parseColor("#1E88E5"), false);
        TextView user = createText(activity, "《用户协议》", 14, Color.parseColor("#1E88E5"), false);
        policy.setPadding(dp(activity, 8), dp(activity, 4), dp(activity, 8), dp(activity, 4));
        user.setPadding(dp(activity, 8), dp(activity, 4), dp(activity, 8), dp(activity, 4));
        links.addView(policy);
        links.addView(user);
        card.addView(links);

        Button agree = new Button(activity);
        agree.setText("同意并继续");
        card.addView(agree);

        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(activity, policyUrl);
            }
        });
        user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(activity, userUrl);
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button removes the layer. The two links leave it in place, so the
                // player is back at it after reading.
                removeView(protectView);
                protectView = null;
                if (listener != null) {
                    listener.onProtected();
                }
            }
        });

        protectView = addOverContent(activity, card);
    }

    private void openUrl(Activity activity, String url) {
        // Hands the URL to whichever app handles ACTION_VIEW for it; the layer itself is left as
        // it is.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * A dimmed full-size layer that swallows touches, with the card in its centre.
     */
    private View addOverContent(Activity activity, View card) {
        FrameLayout layer = new FrameLayout(activity);
        // ARGB 0x99000000 is black at alpha 0x99 (153 of 255), which dims the game behind the
        // card.
        layer.setBackgroundColor(0x99000000);
        layer.setClickable(true);
        // The card is 300dp wide on any screen and centred by gravity; its height follows its
        // content.
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(dp(activity, 300),
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        layer.addView(card, cardParams);
        // The layer is added last to the parent of the activity's own layout, so it draws above
        // that layout, and MATCH_PARENT makes it cover the whole area.
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        contentView.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layer;
    }

    private void removeView(View view) {
        // Accepts null and views that are already detached, so callers can pass whatever the field
        // holds.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private LinearLayout createCard(Activity activity) {
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(activity, 16);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(activity, 8));
        card.setBackgroundDrawable(background);
        return card;
    }

    private TextView createText(Activity activity, String text, int sp, int color, boolean bold) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        textView.setPadding(0, dp(activity, 4), 0, dp(activity, 4));
        if (bold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            // Only bold text is centred, and in this class only the titles are bold.
            textView.setGravity(Gravity.CENTER);
        }
        return textView;
    }

    private int dp(Activity activity, int value) {
        // Converts dp to pixels, rounding to the nearest pixel. At density 1.5, 3dp gives 4.5 +
        // 0.5 = 5.0, which is 5 px; at density 2.75, 16dp gives 44.0 + 0.5, which truncates to 44.
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
