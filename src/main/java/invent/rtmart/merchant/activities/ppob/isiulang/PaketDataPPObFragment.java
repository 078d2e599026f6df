package invent.rtmart.merchant.activities.ppob.isiulang;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.adapter.PulsaListAdapter;
import invent.rtmart.merchant.bean.VoucherPPOBBean;
import invent.rtmart.merchant.data.SharedPrefManager;
import invent.rtmart.merchant.dialog.DialogInformationPPOB;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.fragment.BaseFragment;
import invent.rtmart.merchant.models.PhoneModel;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.KeyboardUtils;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PaketDataPPObFragment extends BaseFragment implements PulsaListAdapter.OnClickListener {

  private ShimmerFrameLayout shimmerFrameLayout;
  private EditText edInputNoHp;
  private Timer timer;
  private ImageButton btnClear, icContact;
  private ImageView imgOperator;
  private int PICK_CONTACT = 1004;
  private boolean isSearch = false;
  private RecyclerView recListPulsa;
  private PulsaListAdapter pulsaListAdapter;

  @Override
  protected int getLayoutView() {
    return R.layout.fragment_pulsa;
  }

  @Override
  protected void initView(View parent, Bundle savedInstanceState) {
    sharedPrefManager = new SharedPrefManager(parentActivity());
    icContact = parent.findViewById(R.id.icContact);
    pulsaListAdapter = new PulsaListAdapter(parentActivity());
    recListPulsa = parent.findViewById(R.id.recListPulsa);
    shimmerFrameLayout = parent.findViewById(R.id.shimmerPulsa);
    initAdapter();
    imgOperator = parent.findViewById(R.id.icOperator);
    btnClear = parent.findViewById(R.id.icClear);
    edInputNoHp = parent.findViewById(R.id.inputNoHp);
    edInputNoHp.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (timer != null) {
          timer.cancel();
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        if (edInputNoHp.length() == 0 && isSearch){
          sharedPrefManager.removeKey("SP_SEARCH_PRODUCT_STOCK");
          KeyboardUtils.hide(edInputNoHp);
          btnClear.setVisibility(View.GONE);
          imgOperator.setVisibility(View.GONE);
          isSearch = false;
          shimmerFrameLayout.setVisibility(View.GONE);
          recListPulsa.setVisibility(View.GONE);
          pulsaListAdapter.setGroupList(new ArrayList<>());
        } else {
          if (edInputNoHp.length() >= 2) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
              @Override
              public void run() {
                typing();
              }
            }, 500);
          }
        }
        btnClearInitialiation();
      }
    });

    btnClear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        edInputNoHp.setText("");
        btnClear.setVisibility(View.GONE);
        imgOperator.setVisibility(View.GONE);
      }
    });

    icContact.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sharedPrefManager.saveSPInt("SP_WHEN_BACK_PULSA_OR_PAKET_DATA", 1);
        openContact();
      }
    });
  }


  private void openContact() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (ContextCompat.checkSelfPermission(parentActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
        dialogPermission();
      } else {
        alreadyHavePermission();
      }
    } else {
      alreadyHavePermission();
    }
  }

  private void dialogPermission() {
    final MessageDialog messageDialog = MessageDialog.newInstance("Aplikasi membutuhkan ijin permission untuk menggunakan fitur ini. Terima kasih");
    messageDialog.show(getChildFragmentManager(), MessageDialog.DIALOG_TAG);
    messageDialog.setOnClickListener(new MessageDialog.OnClickListener() {
      @Override
      public void onOke() {
        ActivityCompat.requestPermissions(parentActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 1);
        messageDialog.dismiss();
      }

      @Override
      public void onCancel() {
        messageDialog.dismiss();
      }
    });
  }

  private void alreadyHavePermission() {
    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
  }

  private void btnClearInitialiation() {
    if (edInputNoHp.length() > 0) {
      btnClear.setVisibility(View.VISIBLE);
    } else {
      btnClear.setVisibility(View.GONE);
      shimmerFrameLayout.setVisibility(View.GONE);
      recListPulsa.setVisibility(View.GONE);
      pulsaListAdapter.setGroupList(new ArrayList<>());
    }
  }

  private void typing() {
    parentActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        isSearch = true;
        getPulsaList(edInputNoHp.getText().toString());
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (timer != null) {
      timer.cancel();
    }
  }

  private void initAdapter() {
    recListPulsa.setLayoutManager(new LinearLayoutManager(parentActivity()));
    recListPulsa.setHasFixedSize(true);
    recListPulsa.setAdapter(pulsaListAdapter);

    pulsaListAdapter.setOnClickListener(this);
  }

  private void getPulsaList(String noHp) {
    shimmerFrameLayout.setVisibility(View.VISIBLE);
    recListPulsa.setVisibility(View.GONE);
    HashMap<String, String> params = new HashMap<>();
    params.put("apiname", "getPriceList");
    params.put("version", "1.5.25");
    params.put("typePpob", mCrypt.encrypt("data"));
    params.put("phoneNumber", mCrypt.encrypt(noHp));
    AndroidNetworking.post("https://api.example/merchant/api/ppob.php")
      .addBodyParameter(params)
      .setPriority(Priority.MEDIUM)
      .build().getAsString(new StringRequestListener() {
      @Override
      public void onResponse(String response) {
        response = mCrypt.decrypt(response).trim();
        shimmerFrameLayout.setVisibility(View.GONE);
        recListPulsa.setVisibility(View.VISIBLE);

        if (!response.equalsIgnoreCase("")) {
          VoucherPPOBBean voucherPPOBBean = new Gson().fromJson(response, VoucherPPOBBean.class);

          if (voucherPPOBBean.getResponseCode().equals("0000")) {
            imgOperator.setVisibility(View.VISIBLE);

            ImageUtils.displayImageFromUrl(parentActivity(), imgOperator, voucherPPOBBean.getData().getIconOperator(), new RequestListener<Drawable>() {
              @Override
              public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
              }

              @Override
              public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
              }
            });

            pulsaListAdapter.setGroupList(voucherPPOBBean.getData().getPriceListList());
          } else {
            imgOperator.setVisibility(View.GONE);
            pulsaListAdapter.setGroupList(new ArrayList<>());
          }
        } else {
          imgOperator.setVisibility(View.GONE);
          pulsaListAdapter.setGroupList(new ArrayList<>());
        }
      }

      @Override
      public void onError(ANError anError) {
        shimmerFrameLayout.setVisibility(View.GONE);
        recListPulsa.setVisibility(View.VISIBLE);
        imgOperator.setVisibility(View.GONE);
        pulsaListAdapter.setGroupList(new ArrayList<>());
      }
    });
  }

  @Override
  public void onClickData(VoucherPPOBBean.Data.PriceList data) {
    sharedPrefManager.saveSPInt("SP_WHEN_BACK_PULSA_OR_PAKET_DATA", 1);

    Intent intent = new Intent(parentActivity(), KonfirmasiPembelianIsiUlangPPOBActivity.class);
    intent.putExtra(KonfirmasiPembelianIsiUlangPPOBActivity.DATA_PULSA, new Gson().toJson(data));
    intent.putExtra(KonfirmasiPembelianIsiUlangPPOBActivity.NO_HP, edInputNoHp.getText().toString());
    startActivity(intent);
  }

  @Override
  public void lihatDetail(VoucherPPOBBean.Data.PriceList data) {
    DialogInformationPPOB dialogInformationPPOB = new DialogInformationPPOB(parentActivity());
    dialogInformationPPOB.setTitle(data.getPulsaNominal());
    dialogInformationPPOB.setDesc(data.getPulsaDetails());
    dialogInformationPPOB.setLabelPositif("PILIH");
    dialogInformationPPOB.setLabelNegatif("KEMBALI");
    dialogInformationPPOB.setUrl(data.getIconUrl());
    dialogInformationPPOB.setDialogConfirmationListener(new DialogInformationPPOB.DialogConfirmationListener() {
      @Override
      public void actionButtonYes() {
        onClickData(data);
      }

      @Override
      public void actionButtonCancel() {

      }
    });

    dialogInformationPPOB.show(getChildFragmentManager(), "Dialog info ppob");
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    String contactId;

    if (resultCode == Activity.RESULT_OK && requestCode == PICK_CONTACT) {
      contactId = "";
      Uri contactUri = data.getData();
      Cursor cursor = parentActivity().getContentResolver().query(contactUri, null, null, null, null);

      if (cursor.moveToFirst()) {
        String userName = "";
        contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        String hasNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

        int hasNo = Integer.valueOf(hasNumber);

        if (hasNo == 1) {
          Cursor phones = parentActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);

          if (phones.getCount() > 1) {
            List<PhoneModel> phoneModels = new ArrayList<>();

            phoneModels.clear();
            while (phones.moveToNext()) {
              userName = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
              PhoneModel phoneModel = new PhoneModel();
              phoneModel.setPhone(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim().replaceAll(" ", ""));
              phoneModel.setType((String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(), phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)), ""));
              phoneModels.add(phoneModel);
            }

            List<PhoneModel> uniquePhones = removeDuplicates(phoneModels);

            if (uniquePhones.size() <= 1) {

              edInputNoHp.setText(StringUtils.formatHpNew(uniquePhones.get(0).getPhone()));
              edInputNoHp.clearFocus();
              edInputNoHp.setSelection(edInputNoHp.length());
            } else {
              makeDialogForMultipleNumbers(uniquePhones, userName);
            }
          } else {
            while (phones.moveToNext()) {
              String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

              if (phoneNumber.contains("+")) {
                edInputNoHp.setText(phoneNumber.substring(3, phoneNumber.length()).replaceAll("[^\\d.]", ""));
              } else if (phoneNumber.charAt(0) == '\u0000') {
                edInputNoHp.setText(phoneNumber.substring(1, phoneNumber.length()).replaceAll("[^\\d.]", ""));
              } else if (phoneNumber.toString().startsWith("0")) {
                int index = phoneNumber.indexOf("0");
                phoneNumber = phoneNumber.substring(index + 1);
                edInputNoHp.setText(phoneNumber.replaceAll("[^\\d.]", ""));
              } else {
                edInputNoHp.setText(phoneNumber.replaceAll("[^\\d.]", ""));
              }

              edInputNoHp.setText(StringUtils.formatHpNew(edInputNoHp.getText().toString()));
              edInputNoHp.clearFocus();
              edInputNoHp.setSelection(edInputNoHp.length());
            }
          }
        }
      }
      cursor.close();
    }
  }

  // Removes entries with the same phone number, in place.
  private List<PhoneModel> removeDuplicates(List<PhoneModel> phoneModels) {
    int size = phoneModels.size();

    for (int i = 0; i < size; i++) {
      for (int j = i + 1; j < size; j++) {
        if (phoneModels.get(i).getPhone().equalsIgnoreCase(phoneModels.get(j).getPhone())) {
          phoneModels.remove(j);
          size--;
          j--;
        }
      }
    }

    return phoneModels;
  }

  private void makeDialogForMultipleNumbers(List<PhoneModel> multiplePhoneNumbers, String
    userName) {
    Dialog dialog = new Dialog(parentActivity());

    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setContentView(R.layout.dialog_multiple_contact);
    RadioGroup multipleNumberGroup = dialog.findViewById(R.id.multipleNumberGroup);
    TextView title = dialog.findViewById(R.id.displayName);
    title.setText(userName);

    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.copyFrom(dialog.getWindow().getAttributes());
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    dialog.getWindow().setAttributes(params);

    for (int i = 0; i < multiplePhoneNumbers.size(); i++) {
      RadioButton radioButton = new RadioButton(parentActivity());
      radioButton.setText(multiplePhoneNumbers.get(i).getType() + "\n" + multiplePhoneNumbers.get(i).getPhone());
      radioButton.setPadding(0, 15, 0, 15);
      radioButton.setId(i);
      multipleNumberGroup.addView(radioButton);
    }

    dialog.show();
    multipleNumberGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup rg, int checkedId) {
        String phoneNumber = multiplePhoneNumbers.get(rg.getCheckedRadioButtonId()).getPhone();

        if (phoneNumber.contains("+")) {
          edInputNoHp.setText(phoneNumber.substring(3, phoneNumber.length()).replaceAll("[^\\d.]", ""));
        } else if (phoneNumber.charAt(0) == '\u0000') {
          edInputNoHp.setText(phoneNumber.substring(1, phoneNumber.length()).replaceAll("[^\\d.]", ""));
        } else if (phoneNumber.toString().startsWith("0")) {
          int index = phoneNumber.indexOf("0");
          phoneNumber = phoneNumber.substring(index + 1);
          edInputNoHp.setText(phoneNumber.replaceAll("[^\\d.]", ""));
        } else {
          edInputNoHp.setText(phoneNumber.replaceAll("[^\\d.]", ""));
        }

        edInputNoHp.setText(StringUtils.formatHpNew(edInputNoHp.getText().toString()));
        edInputNoHp.clearFocus();
        edInputNoHp.setSelection(edInputNoHp.length());

        dialog.dismiss();
      }
    });
  }
}
