/*
 * A compound view, inflated from XML, that shows an agreement link, a privacy link and a
 * separator, and passes taps on the two links to one OnAgreementClickListener. The host sets the
 * listener and text sizes after construction; until a listener is set, taps do nothing.
 */
package com.fendatro.sdk.login;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.sdk.utils.RUtils;

/**
 * 用户协议
 */

public class AgreementTextView extends LinearLayout implements View.OnClickListener {
    Context context;
    TextView fendatro_tv_agreement;
    TextView fendatro_tv_privacy;
    TextView fendatro_tv_agreement_split;

    OnAgreementClickListener listener;

    public AgreementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // The layout is inflated with this view as root and attachToRoot true, so inflate returns
        // this view itself; that is why the cast holds and why the three lookups find the new
        // children.
        LinearLayout agreementLayout = (LinearLayout) LayoutInflater.from(context).inflate(RUtils.addRInfo(context, "layout", "fendatro_agreement"), this, true);
        fendatro_tv_agreement = (TextView) agreementLayout.findViewById(RUtils.addRInfo(context, "id", "fendatro_tv_agreement"));
        fendatro_tv_privacy = (TextView) agreementLayout.findViewById(RUtils.addRInfo(context, "id", "fendatro_tv_privacy"));
        fendatro_tv_agreement_split = (TextView) agreementLayout.findViewById(RUtils.addRInfo(context, "id", "fendatro_tv_agreement_split"));
        fendatro_tv_agreement.setOnClickListener(this);
        fendatro_tv_privacy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // Only the two link views get this click listener, so any click that is not on the
        // agreement view is handled as a privacy click.
        if (v == fendatro_tv_agreement) {
            listener.onAgreementClick();
        } else {
            listener.onPrivacyClick();
        }
    }

    public void setSplitVisible(boolean visible) {
        if (visible) {
            fendatro_tv_agreement_split.setVisibility(VISIBLE);
        } else {
            fendatro_tv_agreement_split.setVisibility(GONE);
        }
    }

    /**
     * The size is read as raw pixels, so pass a pixel value such as getDimensionPixelSize returns;
     * passing 12 gives 12 px, not 12 sp.
     */
    public void setAgreementTextsize(int dimension) {
        fendatro_tv_agreement.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
    }

    public void setPrivacyTextsize(int dimension) {
        fendatro_tv_privacy.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
    }

    public void setListener(OnAgreementClickListener listener) {
        this.listener = listener;
    }

    public interface OnAgreementClickListener {
        void onAgreementClick();

        void onPrivacyClick();
    }
}
