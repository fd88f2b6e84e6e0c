/*
 * Lets the user pick a year and month for the pay record, starting from the current ones. Tapping
 * the year or month row records which one in dateType and drops a SelectPayRecordPop list below
 * that row. The popup posts the tapped index as an EventInt, and onEvent turns it back into a year
 * or a month, updating both the label and the shared yearAndMoon. The confirm button posts
 * yearAndMoon on EventBus and closes the dialog. The dialog registers with EventBus in initView
 * and unregisters in onDismiss, so index events reach it only while it is open.
 */
package com.fendatro.sdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.demo.eventbus.EventDoubleInt;
import com.fendatro.demo.eventbus.EventInt;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.advert.common.util.log.Log;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

import java.util.Calendar;

/**
 * 描述：选择年月dialog
 */
public class SelectPayRecordDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * SelectPayRecordPop also reads this constant to choose between its year list and its month
     * list.
     */
    public static final String YEAR = "year";
    public final String MOON = "moon";

    private Button fendatro_btn_getselect_payrecord_date;
    private ImageView fendatro_iv_close_dia;
    private TextView fendatro_tv_top_title, fendatro_tv_select_year, fendatro_tv_select_moon;
    private RelativeLayout fendatro_rl_select_year, fendatro_rl_select_moon;
    private SelectPayRecordPop mPayRecordPop;
    /**
     * Records the row tapped last and stays null until a row is tapped; onEvent reads it to decide
     * whether an index means a year or a month.
     */
    private String dateType = null;
    /**
     * Holds the picked year and a 1-based month, and is the object posted on confirm.
     */
    private EventDoubleInt yearAndMoon;


    @Override
    public String getLayoutId() {
        return "fendatro_dialog_select_payrecord_date";
    }

    /**
     * Both branches size the window from the longer screen side, so the size is the same in either
     * orientation: 1920x1080 gives 864x672, and so does 1080x1920.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.45), (int) (dm.widthPixels * 0.35));
            } else {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.45), (int) (dm.heightPixels * 0.35));
            }
        }
    }


    @Override
    public void initView(View view) {
        // Must come before any popup can post an EventInt; the matching unregister is in
        // onDismiss.
        EventBus.getDefault().register(this);
        fendatro_iv_close_dia = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        fendatro_rl_select_year = view.findViewById(RUtils.addRInfo("id", "fendatro_rl_select_year"));
        fendatro_rl_select_moon = view.findViewById(RUtils.addRInfo("id", "fendatro_rl_select_moon"));
        fendatro_tv_select_year = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_select_year"));
        fendatro_tv_select_year.setTextColor(getResources().getColor(RUtils.addRInfo("color", "fendatro_dec_text_black_color")));
        fendatro_tv_select_year.setText(Calendar.getInstance().get(Calendar.YEAR) + "年");
        fendatro_tv_select_moon = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_select_moon"));
        fendatro_tv_select_moon.setTextColor(getResources().getColor(RUtils.addRInfo("color", "fendatro_dec_text_black_color")));
        // Calendar.MONTH is 0-based, so values 0 to 8 get a leading zero: MONTH 2 (March) shows
        // "03月" and MONTH 10 shows "11月".
        fendatro_tv_select_moon.setText(Calendar.getInstance().get(Calendar.MONTH) >= 9 ? (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月" : "0" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月");
        Log.i("月 ：" + Calendar.getInstance().get(Calendar.MONTH) + "1");
        fendatro_btn_getselect_payrecord_date = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_getselect_payrecord_date"));
        fendatro_btn_getselect_payrecord_date.setOnClickListener(this);

        fendatro_rl_select_year.setOnClickListener(this);
        fendatro_rl_select_moon.setOnClickListener(this);
        fendatro_tv_top_title = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        // Any channel id other than "1" and "68" gets a solid blue title bar and confirm button in
        // place of the layout's backgrounds.
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
            // setBackground exists only from API 16, so the drawable is cleared on those versions
            // before the colour is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                fendatro_tv_top_title.setBackground(null);
            }
            fendatro_tv_top_title.setBackgroundColor(0xff3389ec);
            fendatro_btn_getselect_payrecord_date.setBackgroundColor(0xff3389ec);
        }

        // The popup needs the measured width of the year row, so build it after layout
        fendatro_rl_select_year.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The year row's measured width is used for both the popup's width and its height.
                mPayRecordPop = new SelectPayRecordPop(getActivity(), fendatro_rl_select_year.getWidth(), fendatro_rl_select_year.getWidth());
                // Removing the listener builds the popup once instead of on every later layout
                // pass.
                fendatro_rl_select_year.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // The null check keeps earlier picks if initView runs again on the same instance;
        // otherwise the default is the current year and 1-based month.
        if (yearAndMoon == null) {
            yearAndMoon = new EventDoubleInt();
            yearAndMoon.setYear(Calendar.getInstance().get(Calendar.YEAR));
            yearAndMoon.setMoon(Calendar.getInstance().get(Calendar.MONTH) + 1);
        }

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        Log.e(tag);
    }

    /**
     * A row tap falls through to open the popup. A confirm tap returns early, so it never reaches
     * the popup code.
     */
    @Override
    public void onClick(View view) {
        if (view == fendatro_rl_select_year) {
            dateType = YEAR;
        } else if (view == fendatro_rl_select_moon) {
            dateType = MOON;
        } else if (fendatro_btn_getselect_payrecord_date == view) {
            EventBus.getDefault().post(yearAndMoon);
            dismiss();
            return;
        }
        // The type is set before the popup is shown so that it lists years or months to match the
        // row that was tapped.
        mPayRecordPop.setDateType(dateType);
        mPayRecordPop.showAsDropDown(dateType.equals(YEAR) ? fendatro_rl_select_year : fendatro_rl_select_moon);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.getDefault().unregister(this);


    }

    /**
     * Index 0 is the current year, since the popup lists years newest first; in 2024, index 2
     * gives 2022. For months, index 0 gives "01月" and month 1.
     */
    public void onEvent(EventInt position) {
        if (dateType.equals(YEAR)) {
            fendatro_tv_select_year.setText(Calendar.getInstance().get(Calendar.YEAR) - position.getPosition() + "年");
            yearAndMoon.setYear(Calendar.getInstance().get(Calendar.YEAR) - position.getPosition());
        } else if (dateType.equals(MOON)) {
            fendatro_tv_select_moon.setText(
                    position.getPosition() >= 9 ? (position.getPosition() + 1) + "月"
                            : "0" + (position.getPosition() + 1) + "月");
            yearAndMoon.setMoon(position.getPosition() + 1);
        }
    }
}
