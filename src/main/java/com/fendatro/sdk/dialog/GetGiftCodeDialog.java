/*
 * Shows a gift code passed to the constructor and lets the user copy it. The copy button puts the
 * code on the clipboard as plain text, shows a toast and dismisses; the close icon just dismisses.
 * For channel ids other than "1" and "68", the title and copy button get a fixed background colour
 * in place of the layout's.
 */
package com.fendatro.sdk.dialog;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.advert.common.util.log.Log;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

/**
 * @ClassName: GetGiftCodeDialog
 * <p> 类说明：显示并复制礼包码dialog
 */
@SuppressLint("ValidFragment")
public class GetGiftCodeDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Set only by the constructor and read both in initView and in the copy click.
     */
    private String code;
    private ImageView fendatro_iv_close_dia;
    private TextView fendatro_tv_giftcode;
    private Button fendatro_getgiftcode_copy;
    private TextView fendatro_tv_top_title;

    public GetGiftCodeDialog(String code) {
        this.code = code;
    }

    @Override
    public void initView(View view) {
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_tv_giftcode = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_giftcode"));
        fendatro_tv_giftcode.setText(code);
        fendatro_getgiftcode_copy = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_getgiftcode_copy"));
        fendatro_getgiftcode_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("fendatro_getgiftcode_copy", "code=" + code);
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // "kkk" is only the clip's description label; the copied text is the code itself.
                ClipData textCd = ClipData.newPlainText("kkk", code);
                clipboard.setPrimaryClip(textCd);
                Toast.makeText(mContext, "复制成功！", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });

        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        if (BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68")) {
            //原生渠道不变色
        } else {
            // View.setBackground exists from API 16 on, hence the version check before clearing
            // the drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                fendatro_tv_top_title.setBackground(null);
            }
            // The same colour int is applied to both views, so title and button match.
            fendatro_tv_top_title.setBackgroundColor(-13399572);
            fendatro_getgiftcode_copy.setBackgroundColor(-13399572);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon uses this listener, so any click that reaches it dismisses.
        dismiss();
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_getgift_code";
    }
}
