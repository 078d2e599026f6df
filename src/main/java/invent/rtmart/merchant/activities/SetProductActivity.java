/*
 * Lets a merchant set the quantity, selling price and purchase price of one product passed in as a
 * serialized ProductModel extra, then save or delete that product through the product API.
 * onCreate wires the views, the delete confirmation, the numeric field watchers and the title.
 * onResume then fills the fields from the same extra and recomputes the save button state. Save
 * and delete encrypt the merchant and product parameters with mCrypt, post them, and decrypt the
 * reply. The screen closes when the reply starts with the success code.
 */
package invent.rtmart.merchant.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.models.ProductModel;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.NumberSeparatorTextWatcher;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;

import java.text.DecimalFormat;
import java.util.HashMap;

public class SetProductActivity extends BaseActivity {

    /**
     * Intent extra key for the ProductModel this screen edits; every read of it goes through
     * fetchFromIntentCartModel.
     */
    public static String CACHED_ETALASE = "CACHED_ETALASE";
    public static String TAG = "TAG";

    private ImageView imgProduct;
    private TextInputLayout textInputHargaModal;
    private TextInputLayout textInputLayoutJumlah;
    private TextInputLayout textInputLayoutHarga;
    private MaterialButton btnHapus;
    private MaterialButton btnSimpan;
    private TextInputEditText inputHarga;
    private TextInputEditText inputJumlah;
    private TextInputEditText inputHargaModal;
    private TextInputEditText inputProduct;

    /**
     * Looks the product extra up on each call instead of keeping it in a field, and returns null
     * when the intent carries none.
     */
    private ProductModel fetchFromIntentCartModel() {
        if (getIntent().getSerializableExtra(CACHED_ETALASE) != null) {
            return (ProductModel) getIntent().getSerializableExtra(CACHED_ETALASE);
        } else {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imgProduct = findViewById(R.id.imgProduct);
        // The image address is the fixed image path followed by the file name stored on the
        // product from the extra.
        ImageUtils.displayImageFromUrl(
                this,
                imgProduct,
                "https://mobile.shopapp.example/images/" + fetchFromIntentCartModel().getProductImage(),
                null
        );

        textInputHargaModal = findViewById(R.id.textInputHargaModal);
        textInputLayoutJumlah = findViewById(R.id.textInputLayoutJumlah);
        textInputLayoutHarga = findViewById(R.id.textInputLayoutHarga);
        btnHapus = findViewById(R.id.btnHapus);
        btnSimpan = findViewById(R.id.btnSave);

        inputHarga = findViewById(R.id.inputHarga);
        inputJumlah = findViewById(R.id.inputJumlah);
        inputHargaModal = findViewById(R.id.inputHargaModal);
        inputProduct = findViewById(R.id.inputProduct);

        btnHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty title, the question text and the cancel label; only the confirm callback
                // leads to a delete.
                final DialogConfirmation dialogConfirmation = DialogConfirmation.newInstance(
                        "",
                        "Apakah Anda yakin ingin\nmenghapus barang ini?",
                        "batal"
                );
                dialogConfirmation.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);
                // The listener is attached after show(). Confirm starts the delete request and
                // dismisses the dialog at once, so the loading state and any error come from
                // deleteProduct, not from this dialog.
                dialogConfirmation.setOnClickListener(new DialogConfirmation.OnClickListener() {
                    @Override
                    public void ya() {
                        deleteProduct();
                        dialogConfirmation.dismiss();
                    }

                    @Override
                    public void close() {
                        dialogConfirmation.dismiss();
                    }
                });
            }
        });

        // Clearing a field by its end icon sets the text directly. The field's text watcher is
        // attached only while the field has focus, so the button state is recomputed by hand here.
        textInputLayoutJumlah.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputJumlah.setText("");
                enableDisableButton();
            }
        });

        textInputLayoutHarga.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputHarga.setText("");
                enableDisableButton();
            }
        });

        textInputHargaModal.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputHargaModal.setText("");
                enableDisableButton();
            }
        });

        final DecimalFormat decimalFormat = new DecimalFormat("#");
        decimalFormat.setMaximumFractionDigits(0);

        // Watcher pair for the purchase price field: the separator watcher formats the typed
        // digits, and the second watcher rechecks the save button after each edit.
        final NumberSeparatorTextWatcher numberSeparatorTextWatcher = new NumberSeparatorTextWatcher(inputHargaModal);
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                enableDisableButton();
            }
        };
        // The watchers are added when the field gains focus and removed when it loses it. This
        // keeps the text set in onResume from passing through them. The removal also stops a
        // second focus from adding the same watcher twice, which would make it run twice per edit.
        inputHargaModal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    inputHargaModal.addTextChangedListener(numberSeparatorTextWatcher);
                    inputHargaModal.addTextChangedListener(textWatcher);
                }

                if (!b) {
                    inputHargaModal.removeTextChangedListener(numberSeparatorTextWatcher);
                    inputHargaModal.removeTextChangedListener(textWatcher);
                }
            }
        });

        // Same focus-bound watcher pair, here for the quantity field.
        final NumberSeparatorTextWatcher numberSeparatorTextWatcher1 = new NumberSeparatorTextWatcher(inputJumlah);
        final TextWatcher textWatcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                enableDisableButton();
            }
        };
        inputJumlah.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    inputJumlah.addTextChangedListener(numberSeparatorTextWatcher1);
                    inputJumlah.addTextChangedListener(textWatcher1);
                }

                if (!b) {
                    inputJumlah.removeTextChangedListener(numberSeparatorTextWatcher1);
                    inputJumlah.removeTextChangedListener(textWatcher1);
                }
            }
        });

        // Same focus-bound watcher pair, here for the selling price field.
        final NumberSeparatorTextWatcher numberSeparatorTextWatcher2 = new NumberSeparatorTextWatcher(inputHarga);
        final TextWatcher textWatcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                enableDisableButton();
            }
        };
        inputHarga.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    inputHarga.addTextChangedListener(numberSeparatorTextWatcher2);
                    inputHarga.addTextChangedListener(textWatcher2);
                }

                if (!b) {
                    inputHarga.removeTextChangedListener(numberSeparatorTextWatcher2);
                    inputHarga.removeTextChangedListener(textWatcher2);
                }
            }
        });

        // A null or "0" value of getProductStatusEtalase hides the delete button and uses the
        // setup title. Any other value, for example "1", shows the delete button with the edit
        // title.
        String title;
        if (fetchFromIntentCartModel().getProductStatusEtalase() != null) {
            if (fetchFromIntentCartModel().getProductStatusEtalase().equalsIgnoreCase("0")) {
                btnHapus.setVisibility(View.GONE);
                title = "Atur Barang";
            } else {
                btnHapus.setVisibility(View.VISIBLE);
                title = "Ubah Barang";
            }
        } else {
            btnHapus.setVisibility(View.GONE);
            title = "Atur Barang";
        }
        // The toolbar's back action goes to onBackPressed. Its save and trash hooks do nothing
        // here, so saving happens only through btnSimpan.
        final ToolbarHelper toolbarHelper = new ToolbarHelper(findViewById(R.id.mainView), this);
        toolbarHelper.setBackWithTitle(true, title, false, false);
        toolbarHelper.setOnClickListener(new ToolbarHelper.OnClickListener() {
            @Override
            public void back() {
                onBackPressed();
            }

            @Override
            public void simpan() {
            }

            @Override
            public void trash() {

            }
        });

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both prices are read from formatted text by stripping commas and dots, so
                // "1.500.000" becomes 1500000. An empty field counts as 0.
                Long modalPrice;
                Long sellPrice;

                if (inputHargaModal.getText().toString().equalsIgnoreCase("")) {
                    modalPrice = 0L;
                } else {
                    modalPrice = Long.parseLong(inputHargaModal.getText().toString().replaceAll(",", "").replaceAll("\\.", ""));
                }

                if (!inputHarga.getText().toString().equalsIgnoreCase("")) {
                    sellPrice = Long.parseLong(inputHarga.getText().toString().replaceAll(",", "").replaceAll("\\.", ""));
                } else {
                    sellPrice = 0L;
                }

                // A purchase price above the selling price blocks the save, for example 2000
                // against 1500. Equal prices are allowed, and an empty purchase price, read as 0,
                // never blocks.
                if (modalPrice > sellPrice) {
                    showMessageError(SetProductActivity.this, "Harga jual tidak boleh lebih kecil daripada harga modal");
                } else {
                   saveProduct();
                }
            }
        });

    }

    /**
     * Only selling price and quantity are required, and purchase price may stay empty. Called from
     * each watcher, each clear icon and the end of onResume.
     */
    private void enableDisableButton() {
        if (!inputHarga.getText().toString().equalsIgnoreCase("") && !inputJumlah.getText().toString().equalsIgnoreCase("")) {
            btnSimpan.setEnabled(true);
        } else {
            btnSimpan.setEnabled(false);
        }
    }

    /**
     * Sends the delete request for the product in the extra. The merchant id comes from the
     * logged-in user when one exists, otherwise from the id saved in shared preferences.
     */
    private void deleteProduct() {
        isLoading(true);
        final HashMap<String, String> hashMap = new HashMap<>();

        if (userData.getActiveUser() != null) {
            hashMap.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        } else {
            hashMap.put("merchantID", mCrypt.encrypt(sharedPrefManager.getSpMerchantId()));
        }
        hashMap.put("productID", mCrypt.encrypt(fetchFromIntentCartModel().getProductId()));
        hashMap.put("apiname", "deletemyproduct");
        hashMap.put("version", "1.5.25");

        // An empty decrypted reply shows the generic error. A reply whose first four characters
        // are "0000" finishes the screen and returns to the caller. Otherwise the text from index
        // 5 on is shown, skipping the four-character code and the character after it.
        // isLoading(false) runs on every path.
        AndroidNetworking.post("https://mobile.shopapp.example/merchant/api/product.php")
                .addBodyParameter(hashMap)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        final String decryptedResponse = mCrypt.decrypt(response).trim();
                        if (decryptedResponse.equalsIgnoreCase("")) {
                            showMessageError(SetProductActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        } else {
                            if (decryptedResponse.substring(0, 4).equals("0000")) {
                                finish();
                            } else {
                                showMessageError(SetProductActivity.this, decryptedResponse.substring(5));
                            }
                        }
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showMessageError(SetProductActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        isLoading(false);
                    }
                });
    }

    /**
     * Sends quantity, selling price and purchase price with separators stripped, so "12.000" is
     * sent as "12000". An empty purchase price is sent as an empty string, not as the 0 used in
     * the click check. isActive is always "1", and statusEtalase is passed through unchanged from
     * the extra.
     */
    private void saveProduct() {
        isLoading(true);
        final HashMap<String, String> hashMap = new HashMap<>();

        if (userData.getActiveUser() != null) {
            hashMap.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        } else {
            hashMap.put("merchantID", mCrypt.encrypt(sharedPrefManager.getSpMerchantId()));
        }
        hashMap.put("productID", mCrypt.encrypt(fetchFromIntentCartModel().getProductId()));
        hashMap.put("quantity", mCrypt.encrypt(inputJumlah.getText().toString().replaceAll(",", "").replaceAll("\\.", "")));
        hashMap.put("price", mCrypt.encrypt(inputHarga.getText().toString().replaceAll(",", "").replaceAll("\\.", "")));
        hashMap.put("purchasePrice", mCrypt.encrypt(inputHargaModal.getText().toString().replaceAll(",", "").replaceAll("\\.", "")));
        hashMap.put("isActive", mCrypt.encrypt("1"));
        hashMap.put("statusEtalase", mCrypt.encrypt(fetchFromIntentCartModel().getProductStatusEtalase()));
        hashMap.put("apiname", "editmyproduct");
        hashMap.put("version", "1.5.25");

        // The reply is handled the same way as in deleteProduct: the screen finishes on "0000",
        // and otherwise an error message is shown.
        AndroidNetworking.post("https://mobile.shopapp.example/merchant/api/product.php")
                .addBodyParameter(hashMap)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        final String decryptedResponse = mCrypt.decrypt(response).trim();
                        if (decryptedResponse.equalsIgnoreCase("")) {
                            showMessageError(SetProductActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        } else {
                            if (decryptedResponse.substring(0, 4).equals("0000")) {
                                finish();
                            } else {
                                showMessageError(SetProductActivity.this, decryptedResponse.substring(5));
                            }
                        }
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showMessageError(SetProductActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        isLoading(false);
                    }
                });
    }

    /**
     * Layout resource id this activity reports through the base class hook.
     */
    @Override
    protected int getLayoutView() {
        return R.layout.activity_set_product;
    }

    /**
     * Runs after onCreate and on every return to the screen, so the fields are refilled from the
     * extra each time. This overwrites edits made before the screen went to the background.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (fetchFromIntentCartModel() != null) {
            inputProduct.setText(fetchFromIntentCartModel().getProductName());
            inputHarga.setText(
                    fetchFromIntentCartModel().getProductPrice() != null && !fetchFromIntentCartModel().getProductPrice().equalsIgnoreCase("") ?
                            StringUtils.getFormatedAmount(Long.valueOf(Long.parseLong(fetchFromIntentCartModel().getProductPrice()))) : ""
            );
            // A quantity of "0" is shown as an empty field, which keeps save disabled until a
            // quantity is typed. An empty or null price is likewise shown as empty.
            inputJumlah.setText(
                    String.valueOf(fetchFromIntentCartModel().getProductQuantity() != null && !fetchFromIntentCartModel().getProductQuantity().equalsIgnoreCase("0") ?
                            StringUtils.getFormatedAmountInt(Integer.valueOf(Integer.parseInt(fetchFromIntentCartModel().getProductQuantity()))) : "")
            );
            inputHargaModal.setText(
                    fetchFromIntentCartModel().getProductPriceModal() != null && !fetchFromIntentCartModel().getProductPriceModal().equalsIgnoreCase("") ?
                            StringUtils.getFormatedAmount(Long.valueOf(Long.parseLong(fetchFromIntentCartModel().getProductPriceModal()))) : ""
            );
        }

        // Needed because the fields were filled while their watchers were detached, so nothing
        // else has updated the button yet.
        enableDisableButton();
    }
}
