/*
 * Closes an activity's user-center or account dialog by finding it in the activity's fragment
 * manager under the tag "userCenterDialog" or "accountDialog". A dialog that is not found is
 * ignored, and dismissAllowingStateLoss lets the close go through even after the activity has
 * saved its state.
 */
package com.fendatro.sdk.usercenter;

import android.app.Activity;

import com.fendatro.sdk.dialog.AccountDialog;
import com.fendatro.sdk.dialog.UserCenterDialog;

public class UserCenterManage {


  public void dismissUserCenterDialog(Activity activity) {
    UserCenterDialog userCenterDialog = (UserCenterDialog) activity.getFragmentManager().findFragmentByTag("userCenterDialog");
    if (userCenterDialog != null)
      userCenterDialog.dismissAllowingStateLoss();
  }

  public void dismissAccountDialog(Activity activity) {
    AccountDialog accountDialog = (AccountDialog) activity.getFragmentManager().findFragmentByTag("accountDialog");
    if (accountDialog != null)
      accountDialog.dismissAllowingStateLoss();

  }
}
