/*
 * Lets the user type or pick a phone number, looks up pulsa prices for it on the server, and opens
 * a purchase confirmation for the chosen price. Typing is debounced with a Timer: each change
 * cancels the pending task, and at two or more characters a new one schedules typing(), which
 * moves to the UI thread and calls getPulsaList. That request posts encrypted parameters, decrypts
 * the reply and fills the two-column grid adapter, whose taps come back to onClickData. A number
 * picked from contacts is cleaned and written into the same field, so it passes through the same
 * watcher and starts the same search.
 */
package invent.rtmart.merchant.activities.ppob.isiulang;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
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
import androidx.recyclerview.widget.GridLayoutManager;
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
import invent.rtmart.merchant.custom.GridSpacingItem;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.fragment.BaseFragment;
import invent.rtmart.merchant.models.PhoneModel;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.KeyboardUtils;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own adapter click listener; initAdapter registers it, so onClickData and lihatDetail
 * receive the tapped price entry.
 */
public class PulsaPPObFragment extends BaseFragment implements PulsaListAdapter.OnClickListener {

    private ImageButton btnClear, icContact;
    private EditText edInputNoHp;
    private RecyclerView recListPulsa;
    /**
     * Holds the pending debounced search; it is replaced on each qualifying edit and cancelled on
     * every text change and in onDestroy.
     */
    private Timer timer;
    private PulsaListAdapter pulsaListAdapter;
    private ImageView imgOperator;
    /**
     * Set true once a search has been sent, so that emptying the field afterwards resets the
     * screen and the stored search key; it stays false until then.
     */
    private boolean isSearch = false;
    /**
     * Request code matched in onActivityResult to recognise the contact picker's result.
     */
    private int PICK_CONTACT = 1004;
    private ShimmerFrameLayout shimmerFrameLayout;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_pulsa;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        icContact = view.findViewById(R.id.icContact);
        // The adapter and the RecyclerView must both exist before initAdapter, which attaches one
        // to the other.
        pulsaListAdapter = new PulsaListAdapter(parentActivity());
        recListPulsa = view.findViewById(R.id.recListPulsa);
        shimmerFrameLayout = view.findViewById(R.id.shimmerPulsa);
        initAdapter();
        imgOperator = view.findViewById(R.id.icOperator);
        btnClear = view.findViewById(R.id.icClear);
        edInputNoHp = view.findViewById(R.id.inputNoHp);
        edInputNoHp.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling on every keystroke leaves only the last edit's task alive, so a
                // search runs 500 ms after typing stops.
                if (timer != null)
                    timer.cancel();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reset path, taken only after a search has run; clearing before any search falls
                // through to btnClearInitialiation, which still empties the list.
                if (edInputNoHp.length() == 0 && isSearch) {
                    sharedPrefManager.removeKey("SP_SEARCH_PRODUCT_STOCK");
                    KeyboardUtils.hide(edInputNoHp);
                    btnClear.setVisibility(View.GONE);
                    imgOperator.setVisibility(View.GONE);
                    isSearch = false;
                    shimmerFrameLayout.setVisibility(View.GONE);
                    recListPulsa.setVisibility(View.GONE);
                    pulsaListAdapter.setGroupList(new ArrayList<>());
                } else if (edInputNoHp.length() >= 2) {
                    // A Timer accepts only one schedule, so a fresh one is made for each edit. One
                    // character schedules nothing, and since onTextChanged already cancelled the
                    // old task, no search runs for it.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // This runs on the Timer's background thread, so typing() moves back
                            // to the UI thread before touching views.
                            typing();
                        }
                    }, 500L);
                }
                // Runs after either branch so the clear button and the list match the current
                // field length.
                btnClearInitialiation();
            }
        });

        btnClear.setOnClickListener(view1 -> {
            // Setting empty text goes through the TextWatcher, which handles the rest of the
            // reset.
            edInputNoHp.setText("");
            btnClear.setVisibility(View.GONE);
            imgOperator.setVisibility(View.GONE);
        });

        icContact.setOnClickListener(view1 -> {
            // Stores 0 under this key before leaving for the contacts app.
            sharedPrefManager.saveSPInt("SP_WHEN_BACK_PULSA_OR_PAKET_DATA", 0);
            openContact();
        });

    }

    private void openContact() {
        // Runtime permissions exist from API 23; older devices hold the permission from install,
        // so the picker opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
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
        MessageDialog messageDialog = MessageDialog.newInstance("Aplikasi membutuhkan ijin permission untuk menggunakan fitur ini. Terima kasih");
        messageDialog.show(getChildFragmentManager(), MessageDialog.DIALOG_TAG);
        messageDialog.setOnClickListener(new MessageDialog.OnClickListener() {
            @Override
            public void onOke() {
                // Only asks the system for the permission; the picker itself is opened solely
                // through alreadyHavePermission.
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
        // ACTION_PICK on the contacts URI returns the chosen contact's URI to onActivityResult
        // under PICK_CONTACT.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT);
    }

    private void btnClearInitialiation() {
        // A length above zero shows the clear button; zero also hides the shimmer and the list and
        // empties the adapter.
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
                // Set before the request so that a later empty field triggers the full reset in
                // afterTextChanged.
                isSearch = true;
                // Reads the field when the task runs, that is, its text 500 ms after the last
                // edit.
                getPulsaList(edInputNoHp.getText().toString());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a still-pending search so typing() cannot fire after the fragment is destroyed.
        if (timer != null)
            timer.cancel();
    }

    private void initAdapter() {
        // Two columns with spacing from item_margin2; fixed size means adapter changes do not
        // resize the RecyclerView itself.
        recListPulsa.setLayoutManager(new GridLayoutManager(parentActivity(), 2));
        final GridSpacingItem itemDecoration = new GridSpacingItem(parentActivity(),
                R.dimen.item_margin2);
        recListPulsa.addItemDecoration(itemDecoration);
        recListPulsa.setHasFixedSize(true);
        recListPulsa.setAdapter(pulsaListAdapter);
        pulsaListAdapter.setOnClickListener(this);
    }

    private void getPulsaList(String phoneNumber) {
        // The shimmer stands in for the list until onResponse or onError swaps them back.
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        recListPulsa.setVisibility(View.GONE);
        Map<String, String> model = new HashMap<>();
        model.put("apiname", "getPriceList");
        model.put("version", "1.5.25");
        // The product type and the number are sent encrypted through mCrypt, while apiname and
        // version go as plain text.
        model.put("typePpob", mCrypt.encrypt("pulsa"));
        model.put("phoneNumber", mCrypt.encrypt(phoneNumber));

        AndroidNetworking.post("https://mobile.ppob-merchant.example/merchant/api/ppob.php")
                .addBodyParameter(model)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The whole body is decrypted and trimmed before the empty check, so a
                        // reply that decrypts to whitespace counts as empty.
                        String encrypt = mCrypt.decrypt(response).trim();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        recListPulsa.setVisibility(View.VISIBLE);
                        // An empty decrypted body or a response code other than "0000" hides
                        // the operator icon and empties the list.
                        if (!encrypt.equalsIgnoreCase("")) {
                            VoucherPPOBBean pulsaBean = new Gson().fromJson(encrypt, VoucherPPOBBean.class);
                            // Only "0000" counts as success.
                            if (pulsaBean.getResponseCode().equals("0000")) {
                                imgOperator.setVisibility(View.VISIBLE);
                                // Both Glide callbacks return false, which lets Glide carry on
                                // with its default handling of the load result.
                                ImageUtils.displayImageFromUrl(parentActivity(), imgOperator, pulsaBean.getData().getIconOperator(), new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }
                                });

                                pulsaListAdapter.setGroupList(pulsaBean.getData().getPriceListList());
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
                        // On a network error the list is emptied.
                        shimmerFrameLayout.setVisibility(View.GONE);
                        recListPulsa.setVisibility(View.VISIBLE);
                        imgOperator.setVisibility(View.GONE);
                        pulsaListAdapter.setGroupList(new ArrayList<>());
                    }
                });
    }

    @Override
    public void lihatDetail(VoucherPPOBBean.Data.PriceList dataModel) {

    }

    //klik item
    @Override
    public void onClickData(VoucherPPOBBean.Data.PriceList priceList) {
        // Stores 0 under this key before opening the confirmation screen.
        sharedPrefManager.saveSPInt("SP_WHEN_BACK_PULSA_OR_PAKET_DATA", 0);
        Intent i = new Intent(parentActivity(), KonfirmasiPembelianIsiUlangPPOBActivity.class);
        // The chosen price entry travels as a JSON string, and the number as the field's displayed
        // text.
        i.putExtra(KonfirmasiPembelianIsiUlangPPOBActivity.DATA_PULSA, new Gson().toJson(priceList));
        i.putExtra(KonfirmasiPembelianIsiUlangPPOBActivity.NO_HP, edInputNoHp.getText().toString());
        startActivity(i);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Any other request code, or a cancelled picker, is ignored.
        if (resultCode == Activity.RESULT_OK
                && reqCode == PICK_CONTACT) {
            Uri contactData = data.getData();

            // The first query reads the picked contact row for its _ID and HAS_PHONE_NUMBER.
            Cursor c = parentActivity().getContentResolver().query(contactData, null, null, null, null);
            List<PhoneModel> phoneModels = new ArrayList<>();

            if (c.moveToFirst()) {
                String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                int hasPhone = Integer.valueOf(c.getString(c.getColumnIndex(
                        ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                // Only contacts with a phone number get a second query over the Phone table,
                // filtered by that contact id.
                if (hasPhone == 1) {
                    Cursor phones = parentActivity().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                    String displayName = "";
                    // With several rows, numbers are collected with spaces removed and paired with
                    // their type label; displayName ends up as the last row's name.
                    if (phones.getCount() > 1) {
                        phoneModels.clear();
                        while (phones.moveToNext()) {
                            displayName = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            PhoneModel phoneModel = new PhoneModel();
                            phoneModel.setPhone(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim().replaceAll(" ", ""));
                            // getTypeLabel maps the numeric TYPE to a label from resources, with
                            // "" as the custom label.
                            phoneModel.setType((String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(),
                                    phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)), ""));
                            phoneModels.add(phoneModel);
                        }
                        // After duplicates are dropped, a single remaining number fills the field
                        // directly; more than one opens a chooser.
                        List<PhoneModel> phoneModels1 = removeDuplicates(phoneModels);
                        if (phoneModels1.size() <= 1) {
                            edInputNoHp.setText(StringUtils.formatHpNew(phoneModels1.get(0).getPhone()));
                            edInputNoHp.clearFocus();
                            edInputNoHp.setSelection(edInputNoHp.length());
                        } else {
                            makeDialogForMultipleNumbers(phoneModels1, displayName);
                        }
                    } else {
                        // With one row or none, each row's number is cleaned and written into the
                        // field, so the last row wins.
                        while (phones.moveToNext()) {
                            String phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // A "+" anywhere drops the first three characters. For example, "+11
                            // 555 0100" becomes " 555 0100", and the regex then leaves "5550100".
                            if (phone.contains("+")) {
                                edInputNoHp.setText(phone.substring(3, phone.length()).replaceAll("[^\\d.]", ""));
                            } else if (phone.charAt(0) == (char) 0) {
                                edInputNoHp.setText(phone.substring(1, phone.length()).replaceAll("[^\\d.]", ""));
                            } else if (phone.toString().startsWith("0")) {
                                String sub = phone.substring(phone.indexOf("0") + 1);
                                edInputNoHp.setText(sub.replaceAll("[^\\d.]", ""));
                            } else {
                                // The regex removes every character that is not a digit or a dot.
                                edInputNoHp.setText(phone.replaceAll("[^\\d.]", ""));
                            }
                            // The cleaned number is formatted by formatHpNew and the cursor is
                            // placed at the end. These setText calls also run the TextWatcher,
                            // which starts the price search.
                            edInputNoHp.setText(StringUtils.formatHpNew(edInputNoHp.getText().toString()));
                            edInputNoHp.clearFocus();
                            edInputNoHp.setSelection(edInputNoHp.length());
                        }
                    }
                    phones.close();
                }
            }
            c.close();
        }
    }

    /**
     * Removes duplicates in place from the given list, comparing numbers case-insensitively and
     * keeping each first occurrence, then returns that same list. After a removal, j and size are
     * decreased so the element shifted into slot j is compared too. For example, [A, B, A, A] with
     * i=0 removes index 2, rechecks the new index 2 and removes it as well, leaving [A, B].
     */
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

    /**
     * Shows a non-cancellable chooser with one radio button per number; choosing one writes the
     * cleaned number into the field and closes the dialog.
     */
    private void makeDialogForMultipleNumbers(List<PhoneModel> lstPhones, String displayName) {
        final Dialog dialog = new Dialog(parentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //noinspection ConstantConditions
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_multiple_contact);
        RadioGroup multipleNumberGroup = dialog.findViewById(R.id.multipleNumberGroup);
        TextView tvDisplayName = dialog.findViewById(R.id.displayName);
        tvDisplayName.setText(displayName);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        // Full screen width, with height following the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        for (PhoneModel phoneNumber : lstPhones) {
        }
        for (int i = 0; i < lstPhones.size(); i++) {
            RadioButton rb = new RadioButton(parentActivity());
            // The label is type, a newline, then the number.
            rb.setText(lstPhones.get(i).getType() + "\n" + lstPhones.get(i).getPhone());
            rb.setPadding(0, 15, 0, 15);
            // The button id equals the list index, so checkedId in the listener indexes lstPhones
            // directly.
            rb.setId(i);
            multipleNumberGroup.addView(rb);
        }

        dialog.show();


        multipleNumberGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The number of the chosen entry is parsed; non-digits are removed by the regex
                // and the prefix rules look at the number's first characters.
                String selectedValue = lstPhones.get(checkedId).getPhone();
                // Same prefix rules as the single-number path in onActivityResult.
                if (selectedValue.contains("+")) {
                    edInputNoHp.setText(selectedValue.substring(3, selectedValue.length()).replaceAll("[^\\d.]", ""));
                } else if (selectedValue.charAt(0) == (char) 0) {
                    edInputNoHp.setText(selectedValue.substring(1, selectedValue.length()).replaceAll("[^\\d.]", ""));
                } else if (selectedValue.toString().startsWith("0")) {
                    String sub = selectedValue.substring(selectedValue.indexOf("0") + 1);
                    edInputNoHp.setText(sub.replaceAll("[^\\d.]", ""));
                } else
                    edInputNoHp.setText(selectedValue.replaceAll("[^\\d.]", ""));

                edInputNoHp.setText(StringUtils.formatHpNew(edInputNoHp.getText().toString()));
                edInputNoHp.clearFocus();
                edInputNoHp.setSelection(edInputNoHp.length());
                // Dismissing here is the only way the dialog closes, because back and outside
                // touches are disabled.
                dialog.dismiss();
            }
        });
    }

}
