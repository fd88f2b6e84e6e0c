/*
 * Lets a user recover an account name by phone number plus a one-time code, or by real name plus
 * ID card number, then passes the chosen name to SearchAccountTipsDialog. Clicks from the
 * registered views all go through onClick, which switches input mode, requests a code, runs a
 * lookup, toggles the result dropdown or moves on. Each successful lookup stores its names in the
 * shared accountList, and the first name fills fendatro_account_input. The popup adapter reads and
 * reorders that same list. A mode switch clears the inputs and the list, so a new lookup is needed
 * before the dropdown opens again.
 */
package com.fendatro.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fendatro.advert.common.util.log.Log;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.SearchAccount;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;
import com.fendatro.sdk.widget.CustomEditText;

import java.util.Collections;
import java.util.List;

/**
 * Acts as its own click listener, and initView registers it on the seven clickable views.
 */
public class SearchAccountDialog extends BaseDialogFragment implements View.OnClickListener {

	// 通过手机号
	private static final int SEARCH_ACCOUNT_BY_PHONE = 1;
	// 通过身份证
	private static final int SEARCH_ACCOUNT_BY_CARD = 2;
	/**
	 * Null until clickLoginMore first opens the dropdown, then kept and reused to show and hide
	 * it.
	 */
	private PopupWindow pop;
	private CountDownTimerButton fendatro_btn_getverificationcode;
	private RadioButton fendatro_rb_select_phone;
	private RadioButton fendatro_rb_select_card;
	private ImageView fendatro_account_login_more;
	private CustomEditText fendatro_phonenum_input;
	private EditText fendatro_verificationcode_input;
	private CustomEditText fendatro_name_input;
	private CustomEditText fendatro_card_input;
	/**
	 * Current lookup result: replaced by each successful lookup, set to null by clearAllText, and
	 * reordered in place when a dropdown row is picked.
	 */
	private List<String> accountList;
	private TextView fendatro_account_input;
	private TextView fendatro_btn_get_account;
	private ImageView fendatro_btn_login_back;
	private Button fendatro_btn_search_account;
	/**
	 * Created together with mListView on first dropdown use; mListView becomes the popup's
	 * content.
	 */
	private LoginHistoryAdapter mAdapter;
	private ListView mListView;
	/**
	 * Decides which input rows are visible and which lookup request fendatro_btn_get_account
	 * sends; starts in phone mode.
	 */
	private int searchAccountWay = SEARCH_ACCOUNT_BY_PHONE;
	private LinearLayout fendatro_ll_phone;
	private LinearLayout fendatro_ll_code;
	private LinearLayout fendatro_ll_name;
	private LinearLayout fendatro_ll_card;
	private LinearLayout fendatro_ll_getaccount;

	@Override
	public String getLayoutId() {
		return "fendatro_dialog_search_account";
	}
	@Override
	public void initView(View view) {
		// Back key and outside touches do not close this dialog, so fendatro_btn_login_back is the
		// way out.
		setCancelable(false);
		fendatro_ll_phone = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_phone"));
		fendatro_ll_code = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_code"));
		fendatro_ll_name = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_name"));
		fendatro_ll_card = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_card"));
		fendatro_ll_getaccount = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_getaccount"));
		fendatro_phonenum_input = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_phonenum_input"));
		fendatro_verificationcode_input = (EditText) view
				.findViewById(RUtils.addRInfo("id", "fendatro_verificationcode_input"));
		fendatro_btn_getverificationcode = (CountDownTimerButton) view
				.findViewById(RUtils.addRInfo("id", "fendatro_btn_getverificationcode"));
		fendatro_btn_getverificationcode.setOnClickListener(this);
		fendatro_name_input = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_name_input"));
		fendatro_card_input = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_card_input"));
		fendatro_account_input = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_account_input"));
		fendatro_rb_select_phone = (RadioButton) view.findViewById(RUtils.addRInfo("id", "fendatro_rb_select_phone"));
		fendatro_rb_select_phone.setOnClickListener(this);
		fendatro_rb_select_card = (RadioButton) view.findViewById(RUtils.addRInfo("id", "fendatro_rb_select_card"));
		fendatro_rb_select_card.setOnClickListener(this);
		fendatro_account_login_more = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_account_login_more"));
		fendatro_account_login_more.setOnClickListener(this);
		fendatro_btn_get_account = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_get_account"));
		fendatro_btn_get_account.setOnClickListener(this);
		fendatro_btn_search_account = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_search_account"));
		fendatro_btn_search_account.setOnClickListener(this);

		fendatro_btn_login_back = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_back"));
		fendatro_btn_login_back.setOnClickListener(this);
	}
	/**
	 * Nulling accountList keeps clickLoginMore from opening until a lookup in the new mode
	 * succeeds.
	 */
	private void clearAllText() {
		fendatro_phonenum_input.setText("");
		fendatro_verificationcode_input.setText("");
		fendatro_name_input.setText("");
		fendatro_card_input.setText("");
		fendatro_account_input.setText("");
		accountList = null;
	}
	@Override
	public void onClick(View v) {
		// The visibility swap and clearing run only on a real mode change, so tapping the radio
		// button that is already selected keeps the entered text.
		if (v == fendatro_rb_select_phone) {
			if (searchAccountWay != SEARCH_ACCOUNT_BY_PHONE) {
				searchAccountWay = SEARCH_ACCOUNT_BY_PHONE;
				fendatro_ll_phone.setVisibility(View.VISIBLE);
				fendatro_ll_code.setVisibility(View.VISIBLE);
				fendatro_ll_name.setVisibility(View.GONE);
				fendatro_ll_card.setVisibility(View.GONE);
				clearAllText();
			}
		} else if (v == fendatro_rb_select_card) {
			if (searchAccountWay != SEARCH_ACCOUNT_BY_CARD) {
				searchAccountWay = SEARCH_ACCOUNT_BY_CARD;
				fendatro_ll_phone.setVisibility(View.GONE);
				fendatro_ll_code.setVisibility(View.GONE);
				fendatro_ll_name.setVisibility(View.VISIBLE);
				fendatro_ll_card.setVisibility(View.VISIBLE);
				clearAllText();
			}
		} else if (v == fendatro_account_login_more) {
			clickLoginMore();
		} else if (v == fendatro_btn_get_account) {
			// searchAccountWay is only ever set to the phone or card constant, so every other case
			// is the card lookup.
			if (searchAccountWay == SEARCH_ACCOUNT_BY_PHONE) {
				getAccountListByPhone();
			} else {
				getAccountListByCard();
			}
		} else if (v == fendatro_btn_getverificationcode) {
			getVerificationCode();
		} else if (v == fendatro_btn_search_account) {
			goGetAccount();
		} else if (v == fendatro_btn_login_back) {
			dismissAllowingStateLoss();
		}
	}
	/**
	 * 下拉点击
	 */
	private void clickLoginMore() {
		// The dropdown opens only for two or more accounts. A single result is already shown in
		// fendatro_account_input.
		if (accountList == null || accountList.size() <= 1) {
			return;
		}
		// The popup and its list are built once, on first use, and sized from the views as laid
		// out. Width matches fendatro_ll_getaccount, and height is 3.5 rows of fendatro_account_input;
		// for example, a 40px field gives a 140px popup.
		if (pop == null) {
			if (mAdapter == null) {
				mAdapter = new LoginHistoryAdapter();
				mListView = new ListView(mContext);
				mListView.setFooterDividersEnabled(true);
				mListView.setDivider(mContext.getResources().getDrawable(RUtils.addRInfo("drawable", "fendatro_divider")));
				mListView.setHeaderDividersEnabled(true);
				// Empty header and footer views, with their dividers turned on, add a divider line
				// above the first row and below the last.
				mListView.addHeaderView(new View(mContext));
				mListView.addFooterView(new View(mContext));
				mListView.setAdapter(mAdapter);
			}
			Log.i("pop == null");
			pop = new PopupWindow(mListView, fendatro_ll_getaccount.getWidth(), (int) (fendatro_account_input.getHeight() * 3.5));
			// A focusable popup with a background drawable closes on outside taps and the back
			// key; the transparent drawable keeps the list's own look.
			pop.setOutsideTouchable(true);
			ColorDrawable drawble = new ColorDrawable(Color.TRANSPARENT);
			pop.setFocusable(true);
			pop.setBackgroundDrawable(drawble);

			pop.showAsDropDown(fendatro_account_input);
			// Attached once on creation, the listener restores the down arrow whenever the popup
			// closes, whether by toggle, outside tap or row pick.
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {

					Log.i("isShow dismiss");
					fendatro_account_login_more.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropdown_icon"));
				}
			});
			fendatro_account_login_more.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropup_icon"));

		} else if (pop.isShowing()) {
			pop.dismiss();
		} else {
			Log.i("!isShow");
			pop.showAsDropDown(fendatro_account_input);
			fendatro_account_login_more.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropup_icon"));

		}
	}
	/**
	 * 下拉条目adapter
	 *
	 */
	class LoginHistoryAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public LoginHistoryAdapter() {
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			// An emptied list closes an open popup as soon as the count is queried, so an empty
			// dropdown does not stay on screen.
			if (accountList.size() == 0&&pop!=null&&pop.isShowing()) {
				pop.dismiss();
			}
			return accountList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are filled straight from accountList in getView, so no item object is handed
			// out.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Row views are reused through the Holder tag. The click listener is set again on each
		 * bind so that it captures this row's current position and account.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			Holder holder;
			final String account = accountList.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(RUtils.addRInfo("layout", "fendatro_serach_login_history_popup"), null);
				holder = new Holder();
				holder.iv_account = (ImageView) convertView.findViewById(RUtils.addRInfo("id", "iv_account"));
				holder.accountTextView = (TextView) convertView.findViewById(RUtils.addRInfo("id", "fendatro_history_account"));
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (holder != null) {

				convertView.setId(position);
				holder.setId(position);
				holder.accountTextView.setText(account);
				((View) holder.accountTextView.getParent()).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
						fendatro_account_input.setText(account);
						// Moves the picked name to the front by appending it and then reversing
						// the list. For [a, b, c], picking b gives [a, c], then [a, c, b], then
						// [b, c, a].
						accountList.remove(position);
						accountList.add(account);
						Collections.reverse(accountList);

						mAdapter.notifyDataSetChanged();
					}


				});
			}
			return convertView;
		}

		/**
		 * Caches the row's views so reused rows skip the findViewById lookups.
		 */
		class Holder {

			ImageView iv_account;
			TextView accountTextView;


			/**
			 * Gives the row's text and icon the position as their view id, the same id getView
			 * sets on the row itself.
			 */
			void setId(int position) {

				accountTextView.setId(position);
				iv_account.setId(position);

			}

		}

	}
	/**
	 * Only the text in fendatro_account_input is used, whether it came from a lookup result or from
	 * the dropdown.
	 */
	private void goGetAccount() {
		String account = fendatro_account_input.getText().toString();
		if (TextUtils.isEmpty(account)) {
			ToastUtils.toastShow(mContext, "账号不能为空");
			return;
		}
		// This dialog closes first, so the two dialogs are not on screen together.
		dismissAllowingStateLoss();
		SearchAccountTipsDialog searchAccountTipsDialog = new SearchAccountTipsDialog();
		Bundle bundle = new Bundle();
		bundle.putString("account", account);
		// SearchAccountTipsDialog reads the mode to choose its next screen.
		if (searchAccountWay == SEARCH_ACCOUNT_BY_PHONE) {
			bundle.putInt("searchAccountWay", SEARCH_ACCOUNT_BY_PHONE);
		} else {
			bundle.putInt("searchAccountWay", SEARCH_ACCOUNT_BY_CARD);
		}
		searchAccountTipsDialog.setArguments(bundle);
		searchAccountTipsDialog.show(mContext.getFragmentManager(), "searchAccountTipsDialog");
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Stops the resend countdown started by a code request, so it does not keep ticking after
		// the dialog goes away.
		fendatro_btn_getverificationcode.stopTimer();
	}

	/**
	 * Sends the phone number with the getUsernameByMobileCode action. Only onNext is overridden
	 * here: it starts the button's countdown and shows a confirmation toast.
	 */
	private void getVerificationCode() {
		final String phone = fendatro_phonenum_input.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.toastShow(mContext, "手机号不能为空");
			return;
		}
		HttpUtils.getInstance().postBASE_URL().addDo("getUsernameByMobileCode").addParams("phone", phone)
				.isShowprogressDia(mContext,true,"验证码发送中")
				.build().execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
			@Override
			protected void onNext(GetVerificationCodeResult t) {
				fendatro_btn_getverificationcode.startTimer();
				ToastUtils.toastShow(mContext, "发送验证码成功");
			}


		});
	}
	/**
	 * Needs both the phone number and the received code; a server error shows its message as a
	 * toast.
	 */
	private void getAccountListByPhone() {
		final String phone = fendatro_phonenum_input.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.toastShow(mContext, "手机号不能为空");
			return;
		}
		String code = fendatro_verificationcode_input.getText().toString();
		if (TextUtils.isEmpty(code)) {
			ToastUtils.toastShow(mContext, "验证码不能为空");
			return;
		}
		HttpUtils.getInstance().postBASE_URL().isShowprogressDia(mContext,true,"请稍等")
				.addDo("getUsernameByMobile").addParams("phone", phone).addParams("code", code).build()
				.execute(new Callback<SearchAccount>(SearchAccount.class) {
					@Override
					protected void onError(int ret, String msg, String requestId) {
						ToastUtils.toastShow(mContext, msg);
					}

					@Override
					protected void onNext(SearchAccount searchAccount) {
						accountList = searchAccount.getInfo().getUserList();
						// A null or empty list leaves the account field's earlier text in place.
						if (accountList != null && accountList.size() > 0) {
							fendatro_account_input.setText(accountList.get(0));
						}
					}
				});
	}
	/**
	 * Same flow as getAccountListByPhone, but keyed by real name and ID card number through the
	 * getUsernameByIdcard action.
	 */
	private void getAccountListByCard() {
		String name = fendatro_name_input.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.toastShow(mContext, "姓名不能为空");
			return;
		}
		String card = fendatro_card_input.getText().toString();
		if (TextUtils.isEmpty(card)) {
			ToastUtils.toastShow(mContext, "身份证号不能为空");
			return;
		}
		HttpUtils.getInstance().postBASE_URL().isShowprogressDia(mContext,true,"请稍等")
				.addDo("getUsernameByIdcard").addParams("true_name", name).addParams("id_card", card).build()
				.execute(new Callback<SearchAccount>(SearchAccount.class) {
					@Override
					protected void onError(int ret, String msg, String requestId) {
						ToastUtils.toastShow(mContext, msg);
					}

					@Override
					protected void onNext(SearchAccount searchAccount) {
						accountList = searchAccount.getInfo().getUserList();
						if (accountList != null && accountList.size() > 0) {
							fendatro_account_input.setText(accountList.get(0));
						}
					}
				});
	}
}
