/*
 * Handles the buttons of the registration-success dialog shown by RegisterResponseListener.
 * Accepting splits the reply text after index 5 into merchant ID and distributor ID and stores
 * both in shared preferences. It also clears the saved product search and loads the new profile
 * through doProfileAfterRegist. Both choices report the outcome to the analytics helper.
 */
package invent.rtmart.merchant.activities;

import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.analitical.FlurryUtility;

class RegisterDialogListener implements MessageDialog.OnClickListener {
  final String finalResult;
  final RegisterResponseListener outer;

  RegisterDialogListener(RegisterResponseListener outer, String finalResult) {
    this.outer = outer;
    this.finalResult = finalResult;
  }

  @Override
  public void onOke() {
    // The server separates merchant ID and distributor ID with ASCII character 8
    String delimeter = "" + StringUtils.ASCIIToChar(8);
    String[] result = finalResult.substring(5).split(delimeter);
    outer.activity.sharedPrefManager.saveSPString("spMerchantID", result[0]);
    outer.activity.sharedPrefManager.saveSPString("spMerchantDistributorID", result[1]);
    outer.activity.sharedPrefManager.removeKey("SP_SEARCH_PRODUCT");
    outer.activity.doProfileAfterRegist(result[0]);
    FlurryUtility.registerSuccess(finalResult.substring(5), "yes");
  }

  @Override
  public void onCancel() {
    // Declining only records "no"; the profile is not loaded and the user stays on the OTP screen.
    FlurryUtility.registerSuccess(finalResult.substring(5), "no");
  }
}
