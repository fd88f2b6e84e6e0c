/*
 * Shows a drop-down list of either years or months for SelectPayRecordDialog. The year list runs
 * from the current year down to 2015 and the month list runs from "01月" to "12月"; both are built
 * once in the constructor. setDateType chooses which list is shown. Tapping an item posts its
 * index as an EventInt on EventBus and dismisses the popup, leaving the dialog to map the index
 * back to a value.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fendatro.demo.eventbus.EventInt;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.advert.common.util.log.Log;
import com.fendatro.sdk.utils.RUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelectPayRecordPop extends BasePopupWindow {
    private ListView fendatro_ls_select_payrecord_data;
    private List<String> moonList, yearList;
    private CommonAdapter<String> commonAdapter;
    private int width, height;
    private String dateType;

    /**
     * The width and height come from the dialog's measured year row, and initView applies them to
     * the popup window.
     */
    public SelectPayRecordPop(Activity activity, int width, int height) {
        super(activity);
        this.width = width;
        this.height = height;
        Log.i("pop width : " + width);
        Log.i("pop height : " + height);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        initLists(year);
    }


    /**
     * initView reads dateType to pick its list, so this setter must run before that; it then calls
     * the base class's initData.
     */
    public void setDateType(String dateType) {
        this.dateType = dateType;
        initData();
    }

    private void initLists(int year) {
        yearList = new ArrayList<>();
        moonList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            moonList.add((i < 10 ? "0" + i : i + "") + "月");
        }
        // There are year - 2015 + 1 entries, so 2024 gives 10, from "2024年" down to "2015年". Index
        // i holds year - i, which matches how the dialog decodes it.
        for (int i = 0; i <= year - 2015; i++) {
            yearList.add((year - i) + "年");
        }
    }

    @Override
    public void initView(View view) {
        fendatro_ls_select_payrecord_data = view.findViewById(RUtils.addRInfo("id", "fendatro_ls_select_payrecord_data"));
        commonAdapter = new CommonAdapter<String>(activity, RUtils.addRInfo("layout", "fendatro_item_select_payrecord_date")) {
            @Override
            public void convert(ViewHolder holder, String s, int position, View convertView) {
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_select_payrecord_data"), s);
                holder.setTextColorRes(RUtils.addRInfo("id", "fendatro_tv_select_payrecord_data"), RUtils.addRInfo("color", "fendatro_dec_text_black_color"));
            }
        };

        fendatro_ls_select_payrecord_data.setAdapter(commonAdapter);
        fendatro_ls_select_payrecord_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Posts the list index, not the text, so the receiver must know the list order.
                EventBus.getDefault().post(new EventInt(i));
                dismiss();
            }
        });
        // Any dateType other than YEAR, including MOON, shows the month list.
        commonAdapter.setDatas(dateType.equals(SelectPayRecordDialog.YEAR) ? yearList : moonList);

        this.setWidth(width);
        this.setHeight(height);


        ColorDrawable dw = new ColorDrawable(Color.WHITE);

        // A focusable window with a background takes touch and back-key input, so outside taps and
        // Back close it.
        this.setFocusable(true);
        this.setBackgroundDrawable(dw);
    }

    @Override
    public String getLayoutId() {
        return "fendatro_pop_select_payrecord_date";
    }
}
