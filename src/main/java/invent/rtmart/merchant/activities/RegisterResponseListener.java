/*
 * Handles the reply to the multipart registration that InputOTPActivity sends when
 * sharedPrefManager.getIsSpIsKtpReq() is false. The decrypted reply is read as a four-character
 * status. "0000" shows a success dialog, and RegisterDialogListener carries the flow on from
 * there. Any other status is logged as a failure and its message from index 5 is shown; an empty
 * reply is treated as the service being unavailable.
 */
package invent.rtmart.merchant.activities;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.utils.analitical.FlurryUtility;

class RegisterResponseListener implements StringRequestListener {
  final InputOTPActivity activity;

  RegisterResponseListener(InputOTPActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResponse(String response) {

    String finalResult = activity.mCrypt.decrypt(response).trim();

    if (finalResult.equalsIgnoreCase("")) {
      activity.showSnackbar(activity.getString(R.string.message_unavailable),
        -1, R.color.colorBadgeHeader);
      FlurryUtility.registerFailed(activity.getString(R.string.response_nihil));
    } else {
      if (finalResult.substring(0, 4).equals("0000")) {
        final MessageDialog messageDialog = MessageDialog.newInstance(
          "Pendaftaran berhasil, Silakan lanjutkan untuk medaftarkan produk Anda");
        messageDialog.show(activity.getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
        messageDialog.setOnClickListener(new RegisterDialogListener(this, finalResult));
      } else {
        FlurryUtility.registerFailed(finalResult.substring(5));
        activity.showSnackbar(finalResult.substring(5), -1,
          R.color.colorBadgeHeader);
      }
    }

    // Every reply path, including success, ends by clearing the activity's loading state.
    activity.isLoading(false);
  }

  @Override
  public void onError(ANError anError) {

    // A connectionError detail gets the connection-lost text, everything else the unavailable
    // text; the raw detail is logged as the failure reason.
    if (anError.getErrorDetail().equals("connectionError")) {
      activity.showSnackbar(activity.getString(R.string.message_connection_lost),
        -1, R.color.colorBadgeHeader);
    } else {
      activity.showSnackbar(activity.getString(R.string.message_unavailable),
        -1, R.color.colorBadgeHeader);
    }
    FlurryUtility.registerFailed(anError.getErrorDetail());
    activity.isLoading(false);
  }
}
