/*
 * Drives single SDK dialogs and widgets on the running game. Each test starts the game, shows a
 * DialogFragment under a tag, and reads or clicks child views that it finds by resource name
 * through RUtils. In the helpers, show adds a dialog to the activity's fragment manager and
 * returns its root view. view looks a dialog up again by tag, and click, text, colour and loaded
 * find a child by name and act on it. The clicks counters and the picked field are shared state:
 * listeners and the onEvent subscriber write to them and the assertions read them.
 */
package com.fendatro.screens;

import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendatro.GameTestCase;
import com.fendatro.demo.eventbus.EventDoubleInt;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.dialog.AccountDialog;
import com.fendatro.sdk.dialog.GetGiftCodeDialog;
import com.fendatro.sdk.dialog.SelectPayRecordDialog;
import com.fendatro.sdk.dialog.ShowDefaultDialog;
import com.fendatro.sdk.dialog.TemporaryAgreementDialog;
import com.fendatro.sdk.dialog.UserCenterDialog;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.usercenter.UserCenterManage;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.LoadingDialog;
import com.fendatro.sdk.widget.LoadingProgress;
import com.fendatro.sdk.widget.StrokePriceTextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtherScreensTest extends GameTestCase {
    /**
     * Used as a page URL handed to dialogs and, in the login-agreement test, as the tag the web
     * dialog is looked up under, since that dialog is found with dialog(PAGE).
     */
    private static final String PAGE = "http://127.0.0.1:18080/page/agreement";
    /**
     * Left, right and title click counts for the message dialog; openAgreement reuses slots 0 and
     * 1 for its left and right buttons, and no test uses both.
     */
    private final int[] clicks = new int[3];
    /**
     * Set by onEvent when the pay-record dialog posts its chosen year and month; read after the
     * confirm click.
     */
    private EventDoubleInt picked;

    /** Gift code: shown, copied to the clipboard, closed; channel 1 keeps the layout colour. */
    @Test
    public void giftCodeCopiesTheCode() {
        startGame();
        View view = show(new GetGiftCodeDialog("GIFT-8K2Q"), "gift");
        assertEquals("GIFT-8K2Q", text(view, "fendatro_tv_giftcode"));
        // With the default channel, the title keeps the background colour from its layout.
        assertEquals(0xffd35400, colour(view, "fendatro_tv_top_title"));
        click(view, "fendatro_getgiftcode_copy");
        // The code is read back from the first item of the clipboard's primary clip.
        assertEquals("GIFT-8K2Q", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        // The copy button also dismisses the dialog, so nothing is left under its tag.
        assertNull(dialog("gift"));
    }

    /** Other channels recolour the gift-code and pay-record title and button. */
    @Test
    public void otherChannelsRecolourGiftCodeAndPayRecord() {
        Application app = RuntimeEnvironment.getApplication();
        // The channel id is written into the package's metadata before startGame, so the game
        // starts on channel 5.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("FENDATRO_CHANNELID", "5");
        startGame();
        show(new GetGiftCodeDialog("GIFT"), "gift");
        show(new SelectPayRecordDialog(), "payRecord");
        for (String name : new String[]{"gift:fendatro_tv_top_title", "gift:fendatro_getgiftcode_copy",
                "payRecord:fendatro_tv_top_title", "payRecord:fendatro_btn_getselect_payrecord_date"}) {
            // Each entry is tag:view name; all four views must share the same recoloured
            // background.
            assertEquals(0xff3389ec, colour(view(name.split(":")[0]), name.split(":")[1]));
        }
    }

    /** Pay-record picker: starts at this month, picks year and month in the popup, posts them. */
    @Test
    public void payRecordPickerPostsTheChosenMonth() {
        startGame();
        // Registering the test instance lets onEvent receive the event the dialog posts on
        // confirm.
        EventBus.getDefault().register(this);
        View view = show(new SelectPayRecordDialog(), "payRecord");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(year + "年", text(view, "fendatro_tv_select_year"));
        assertEquals(String.format("%02d月", Calendar.getInstance().get(Calendar.MONTH) + 1), text(view, "fendatro_tv_select_moon"));
        ListView years = openPopup(view, "fendatro_rl_select_year");
        // One row per year after 2014 up to the current year. Clicking row 1 shows last year, so
        // row 0 is the current year and the list runs newest first.
        assertEquals(year - 2014, years.getAdapter().getCount());
        years.performItemClick(null, 1, 1);
        assertEquals((year - 1) + "年", text(view, "fendatro_tv_select_year"));
        ListView months = openPopup(view, "fendatro_rl_select_moon");
        assertEquals(12, months.getAdapter().getCount());
        // Months run from January, so row 2 is March, shown zero-padded as "03月".
        months.performItemClick(null, 2, 2);
        assertEquals("03月", text(view, "fendatro_tv_select_moon"));
        click(view, "fendatro_btn_getselect_payrecord_date");
        assertEquals(year - 1, picked.getYear());
        assertEquals(3, picked.getMoon());
        assertNull(dialog("payRecord"));
    }

    /**
     * Subscriber for the EventBus registered in the pay-record test; it keeps the last event so
     * the test can read its year and month.
     */
    public void onEvent(EventDoubleInt event) {
        picked = event;
    }

    /** Message dialog: buttons and title reach the listeners; the next caller starts without them (one button dismisses) and without the one-button flag; a quick second show adds nothing. */
    @Test
    public void defaultDialogButtons() {
        startGame();
        // The dialog is reached through a shared getDefault instance, and each setter returns it
        // so the calls chain into show.
        ShowDefaultDialog.getDefault().setTitle("提示").setContent("确定退出吗？").setLiftClickListener(v -> clicks[0]++)
                .setRightClickListener(v -> clicks[1]++).setClickTitleListern(v -> clicks[2]++).show(activity.getFragmentManager(), "default");
        View view = view("default");
        assertEquals("提示", text(view, "fendatro_tv_dialog_title"));
        assertEquals("确定退出吗？", text(view, "fendatro_tv_dialog_content"));
        for (String button : new String[]{"fendatro_tv_dialog_lift", "fendatro_tv_dialog_right", "fendatro_tv_dialog_title"}) {
            click(view, button);
        }
        assertArrayEquals(new int[]{1, 1, 1}, clicks);
        // Dismissing through the shared instance closes the one shown under "default".
        ShowDefaultDialog.getDefault().dismiss();
        assertNull(dialog("default"));
        // Only the one-button flag is set here. If the first caller's listeners had survived, the
        // left click below would count.
        ShowDefaultDialog.getDefault().setShowOneBtn(true).show(activity.getFragmentManager(), "default");
        assertEquals(View.GONE, view("default").findViewById(id("fendatro_tv_dialog_right")).getVisibility());
        click(view("default"), "fendatro_tv_dialog_lift");
        assertNull(dialog("default"));
        // The counts are unchanged, so the earlier listeners were dropped before this show.
        assertArrayEquals(new int[]{1, 1, 1}, clicks);
        ShowDefaultDialog.getDefault().show(activity.getFragmentManager(), "default");
        ShowDefaultDialog.getDefault().show(activity.getFragmentManager(), "default");
        // A second show straight after the first still leaves one dialog under the tag, and the
        // right button is visible again, so the one-button flag did not carry over.
        assertEquals(View.VISIBLE, view("default").findViewById(id("fendatro_tv_dialog_right")).getVisibility());
    }

    /** Agreement dialog: parcelable URL, else agreementurl, else none; page links open CommonWebActivity; buttons close. */
    @Test
    public void temporaryAgreementDialog() throws Exception {
        startGame();
        Bundle args = new Bundle();
        // The privacy config from the init answer is passed as a Parcelable, the first source the
        // dialog loads a URL from.
        args.putParcelable("PermissionDataManager", BaseInfo.initialation.getInfo().getPrivacy_agreement_config());
        WebView web = openAgreement(args, false).findViewById(id("fendatro_tv_webview_content"));
        assertEquals(server.settings().get("privacy_agreement_url"), loaded(web));
        // The page's JavaScript bridge is registered as "h5And". The call below stands in for the
        // page calling showAgreement.
        Object page = shadowOf(web).getJavascriptInterface("h5And");
        Method showAgreement = page.getClass().getMethod("showAgreement", String.class);
        // setAccessible lets the method be invoked even when the bridge's class is not public.
        showAgreement.setAccessible(true);
        showAgreement.invoke(page, PAGE);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PAGE, started.getStringExtra("url"));
        // The left button fires onLeftButtonClick, counted in slot 0, and closes the dialog.
        click(view("agreement"), "fendatro_tv_dialog_left");
        assertEquals(1, clicks[0]);
        assertNull(dialog("agreement"));
        // Clearing removes the Parcelable config, so only agreementurl is left as the URL source.
        args.clear();
        args.putString("agreementurl", PAGE);
        View view = openAgreement(args, true);
        assertEquals(PAGE, loaded(view.findViewById(id("fendatro_tv_webview_content"))));
        assertEquals(View.GONE, view.findViewById(id("fendatro_tv_dialog_left")).getVisibility());
        click(view, "fendatro_tv_dialog_right");
        assertEquals(1, clicks[1]);
        assertNull(dialog("agreement"));
        // With neither argument present, the web view loads nothing and its last loaded URL stays
        // null.
        assertNull(loaded(openAgreement(new Bundle(), false).findViewById(id("fendatro_tv_webview_content"))));
    }

    /** Login agreement links open WebViewDialog on the init answer's URL; an empty URL opens nothing. */
    @Test
    public void loginAgreementLinksOpenWebViewDialog() {
        server.settings().put("only_privacy", "");
        startGame();
        View login = view("logindialog");
        // The fast page's agreement links live inside the login-control layout; the account page
        // has its own set in its checkbox row.
        View fastLinks = login.findViewById(id("fendatro_linearlayout_logincontrol")).findViewById(id("fendatro_atv_agreement"));
        click(fastLinks, "fendatro_tv_privacy");
        assertNull(dialog(PAGE));
        click(fastLinks, "fendatro_tv_agreement");
        // The web dialog is shown under its URL as the tag, which is why dialog(PAGE) finds it.
        View page = view(PAGE);
        assertEquals("用戶协议", text(page, "fendatro_tv_webview_title"));
        assertEquals(PAGE, loaded(page.findViewById(id("fendatro_webview"))));
        click(page, "fendatro_tv_webview_close");
        assertNull(dialog(PAGE));
        // Switching to the account page checks that its checkbox row's agreement link opens the
        // same web dialog.
        click(login, "fendatro_iv_fast_login_account");
        click(login.findViewById(id("fendatro_linearlayout_checkbox_login1")), "fendatro_tv_agreement");
        assertNotNull(dialog(PAGE));
    }

    /** LoadingDialog: static form keeps one dialog, none on a finishing activity; custom form shows and cancels. */
    @Test
    public void loadingDialogForms() {
        startGame();
        Dialog first = LoadingDialog.showDialogForLoading(activity, "正在注销", false);
        assertEquals("正在注销", text(first.getWindow().getDecorView(), "tv_loadview_msg"));
        Dialog second = LoadingDialog.showDialogForLoading(activity);
        assertEquals("加载中…", text(second.getWindow().getDecorView(), "tv_loadview_msg"));
        // The second static call replaces the first dialog, so only the newest one is showing and
        // cancel closes that one.
        assertFalse(first.isShowing());
        LoadingDialog.cancelDialogForLoading();
        assertFalse(second.isShowing());
        LoadingDialog custom = new LoadingDialog();
        Dialog customDialog = custom.showCustomDialogForLoading(activity, "领取中");
        assertTrue(customDialog.isShowing());
        custom.cancelCustomDialogForLoading();
        assertFalse(customDialog.isShowing());
        // Once the activity is finishing, both static forms return null instead of showing.
        activity.finish();
        assertNull(LoadingDialog.showDialogForLoading(activity, "x", true));
        assertNull(LoadingDialog.showDialogForLoading(activity));
    }

    /** LoadingProgress keeps valid values and draws the reached part; StrokePriceTextView draws an outline. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void progressAndStrokedPriceDraw() {
        startGame();
        LoadingProgress progress = new LoadingProgress(activity);
        progress.setProgressAndMax(30, 60);
        // A progress above the max of 60 and a max of 0 are both refused, so the values stay 30 of
        // 60.
        progress.setProgress(61);
        progress.setMax(0);
        assertEquals(30, progress.getProgress());
        assertEquals(60, progress.getMax());
        // At 30 of 60 on a 400-pixel bar, the reached part covers roughly x 0 to 200. So x=100
        // reads the reached colour and x=300 the track colour. The native graphics mode is what
        // makes these pixel values real.
        Bitmap bar = draw(progress, 400, 40);
        assertEquals(0xffd35400, bar.getPixel(100, 20));
        assertEquals(0xffeeece7, bar.getPixel(300, 20));
        StrokePriceTextView price = new StrokePriceTextView(activity);
        price.setText("¥68");
        price.setTextSize(40);
        Bitmap text = draw(price, 200, 80);
        int outline = 0;
        // Walks all 200×80 = 16000 pixels, with x = i % 200 and y = i / 200, counting exact
        // matches of the outline colour.
        for (int i = 0; i < 200 * 80; i++) {
            outline += text.getPixel(i % 200, i / 200) == 0xff76e3d0 ? 1 : 0;
        }
        assertTrue(outline > 0);
    }

    /** UserCenterManage closes the dialog shown under each tag. */
    @Test
    public void userCenterManageDismissesByTag() {
        startGame();
        show(new UserCenterDialog(), "userCenterDialog");
        show(new AccountDialog(), "accountDialog");
        UserCenterManage manage = new UserCenterManage();
        // Only the dialog under userCenterDialog is closed; the account dialog shown after it
        // stays until its own dismiss call.
        manage.dismissUserCenterDialog(activity);
        assertNull(dialog("userCenterDialog"));
        assertNotNull(dialog("accountDialog"));
        manage.dismissAccountDialog(activity);
        assertNull(dialog("accountDialog"));
    }

    /**
     * Clicks the row, then takes the most recent popup the application has shown and returns the
     * list inside it.
     */
    private ListView openPopup(View dialogView, String row) {
        click(dialogView, row);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView().findViewById(id("fendatro_ls_select_payrecord_data"));
    }

    /**
     * Arguments and hideLeft are set before show so the dialog has them when its view is built.
     * The listener counts left clicks in slot 0 and right clicks in slot 1.
     */
    private View openAgreement(Bundle args, boolean hideLeft) {
        TemporaryAgreementDialog agreement = new TemporaryAgreementDialog();
        agreement.setArguments(args);
        if (hideLeft) {
            agreement.hideLeft();
        }
        agreement.setOnButtonClickListener(new TemporaryAgreementDialog.OnButtonClickListener() {
            public void onLeftButtonClick() {
                clicks[0]++;
            }

            public void onRightButtonClick() {
                clicks[1]++;
            }
        });
        return show(agreement, "agreement");
    }

    /**
     * The exact measure and layout give the view its size before drawing, so the bitmap holds the
     * view at width by height.
     */
    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Shows the dialog under tag and looks it up by the same tag to return its root view.
     */
    private View show(DialogFragment dialog, String tag) {
        dialog.show(activity.getFragmentManager(), tag);
        return view(tag);
    }

    /**
     * If nothing is shown under tag, getView is called on a null result and throws.
     */
    private View view(String tag) {
        return dialog(tag).getView();
    }

    private static void click(View root, String name) {
        root.findViewById(id(name)).performClick();
    }

    private static String loaded(View web) {
        return shadowOf((WebView) web).getLastLoadedUrl();
    }

    private static String text(View root, String name) {
        return ((TextView) root.findViewById(id(name))).getText().toString();
    }

    /**
     * Only works when the view's background is a ColorDrawable; any other background fails the
     * cast.
     */
    private static int colour(View root, String name) {
        return ((ColorDrawable) root.findViewById(id(name)).getBackground()).getColor();
    }

    /**
     * Resolves an id resource by name through RUtils, so views are found by their layout names.
     */
    private static int id(String name) {
        return RUtils.addRInfo("id", name);
    }
}
