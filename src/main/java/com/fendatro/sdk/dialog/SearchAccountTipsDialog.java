/*
 * Shows the account found by SearchAccountDialog, then opens the next recovery step after a
 * 30-second countdown or a button tap. Phone mode leads to ForgetPsdDialog and card mode to
 * ContactCustomerServicesDialog, each given the account. initView reads the account and mode from
 * the arguments, sets the texts and starts a Timer. Each tick is posted to the main thread, where
 * it updates the button label. Both the button and the countdown cancel the timer before
 * navigating.
 */
package com.fendatro.sdk.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.sdk.utils.RUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SearchAccountTipsDialog extends BaseDialogFragment {

	// 通过手机号
	private static final int SEARCH_ACCOUNT_BY_PHONE = 1;
	// 通过身份证
	private static final int SEARCH_ACCOUNT_BY_CARD = 2;
	/**
	 * One timer per dialog instance; a java.util.Timer cannot schedule new tasks once cancelled.
	 */
	private Timer timer = new Timer();
	private Button fendatro_btn_next_step;
	private TextView fendatro_tv_serach_account_next_step;
	private TextView fendatro_tv_serach_account;
	/**
	 * Seconds shown on the button label, counting 30 down to 0.
	 */
	private int cnt = 30;
	private String account = "";
	private int searchAccountWay = SEARCH_ACCOUNT_BY_PHONE;

	@Override
	public String getLayoutId() {
		return "fendatro_dialog_search_account_tips";
	}
	@Override
	public void initView(View view) {
		// The arguments bundle must be present and hold the mode and account.
		searchAccountWay = getArguments().getInt("searchAccountWay");
		account = getArguments().getString("account");
		fendatro_tv_serach_account = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_serach_account"));
		fendatro_tv_serach_account.setText("您的账号是:\n" + account);
		fendatro_tv_serach_account_next_step = (TextView) view
				.findViewById(RUtils.addRInfo("id", "fendatro_tv_serach_account_next_step"));

		if (searchAccountWay == SEARCH_ACCOUNT_BY_PHONE) {
			fendatro_tv_serach_account_next_step.setText(
					"您已经通过手机验证方式找回账号,30秒后将自动进入忘记密码界面中找回密码,或者您可以点击下面按钮直接进入");
		} else {
			fendatro_tv_serach_account_next_step.setText(
					"您已经通过身份证验证方式找回账号,30秒后将自动进入客服界面,请联系客服根据该账号找回您的密码,或者您可以点击下面按钮直接进入");
		}
		fendatro_btn_next_step = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_next_step"));
		fendatro_btn_next_step.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取消计时器
				if (timer != null) {
					// Stops further ticks, so the countdown does not open a second next-step
					// dialog after this tap.
					timer.cancel();
				}
				dismissAllowingStateLoss();
				Bundle bundle = new Bundle();
				bundle.putString("account", account);
				if (searchAccountWay == SEARCH_ACCOUNT_BY_PHONE) {
					ForgetPsdDialog forgetPsdDialog = new ForgetPsdDialog();
					forgetPsdDialog.setArguments(bundle);
					forgetPsdDialog.show(mContext.getFragmentManager(), "forgetPsdDialog");
				} else {
					ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
					contactCustomerServicesDialog.setArguments(bundle);
					contactCustomerServicesDialog.show(mContext.getFragmentManager(),
							"contactCustomerServicesDialog");
				}
			}
		});
		// Fires at once and then every 1000 ms on the timer's own thread. post runs the label
		// update and navigation on the button's UI thread.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				fendatro_btn_next_step.post(new Runnable() {

					@Override
					public void run() {
						String tips;
						if (searchAccountWay == SEARCH_ACCOUNT_BY_PHONE) {
							tips = "进入忘记密码界面";
						} else {
							tips = "进入客服界面";
						}
						fendatro_btn_next_step.setText(tips + "(" + cnt + ")");
						// The label shows 30 on the first tick and 0 on the 31st, about 30 seconds
						// in. The decrement to -1 then triggers navigation.
						cnt--;
						if (cnt < 0) {
							// 取消计时器
							timer.cancel();
							cnt = 30;
							dismissAllowingStateLoss();
							Bundle bundle = new Bundle();
							bundle.putString("account", account);
							if (searchAccountWay == SEARCH_ACCOUNT_BY_PHONE) {
								ForgetPsdDialog forgetPsdDialog = new ForgetPsdDialog();
								forgetPsdDialog.setArguments(bundle);
								forgetPsdDialog.show(mContext.getFragmentManager(), "forgetPsdDialog");
							} else {
								ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
								contactCustomerServicesDialog.setArguments(bundle);
								contactCustomerServicesDialog.show(mContext.getFragmentManager(),
										"contactCustomerServicesDialog");
							}
						}
					}
				});
			}
		}, 0, 1000);

	}

	/**
	 * Closing the dialog by back, an outside tap or a rotation ends the countdown with it.
	 */
	@Override
	public void onDestroyView() {
		timer.cancel();
		super.onDestroyView();
	}
	private void serachPassword() {
	}
}
