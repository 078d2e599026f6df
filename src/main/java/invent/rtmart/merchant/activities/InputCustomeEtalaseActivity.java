/*
 * Collects a custom product from the merchant and posts it, encrypted, to the product API. The
 * product has a name, a unit amount, a quantity, a selling and a cost price, a type and a category
 * picked from server lists, and a cropped photo. The photo path is: add-photo tap, then the
 * inherited camera/storage check (its hooks lead to a Dexter request or the picker), then
 * EasyImage camera or gallery, then UCrop, and finally handleCropResult, which sets filePick.
 * Every edit or selection reruns enableDisableButton, which gates the save button. saveProduct
 * reads the fields those callbacks set. Each server reply is decrypted; its first four characters
 * are a status code, "0000" meaning success, and the payload or message starts at index 5.
 */
package invent.rtmart.merchant.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.yalantis.ucrop.UCrop;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.dialog.KategoriDialogFragment;
import invent.rtmart.merchant.dialog.KemasanDialogFragment;
import invent.rtmart.merchant.models.CategoryProductModel;
import invent.rtmart.merchant.models.TypeProductModel;
import invent.rtmart.merchant.utils.ImageUtils;
import invent.rtmart.merchant.utils.KeyboardUtils;
import invent.rtmart.merchant.utils.NumberSeparatorTextWatcher;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.ToolbarHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Activity behind the manual product form; it also acts as its own Dexter listener, so permission
 * results and errors arrive in the overridden callbacks below.
 */
public class InputCustomeEtalaseActivity extends BaseActivity
        implements MultiplePermissionsListener, PermissionRequestErrorListener {
    private static String TAG = InputCustomeEtalaseActivity.class.getSimpleName();
    /**
     * Prefix of every crop output name; startCrop appends an underscore, the current millisecond
     * time and ".png".
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "CropImaged";
    private TextInputEditText inputHargaModal, inputSatuanUom, inputNamaProduct;
    /**
     * filePick is the cropped image set only by handleCropResult; it must be non-null for the save
     * button to enable, and saveProduct compresses it. filePickEasyImage keeps the raw picked file
     * that was fed to the cropper.
     */
    private File filePick, filePickEasyImage;
    private ImageView ivProductLabel;
    private TextInputLayout textInputHargaModal, textInputLayoutJumlah, textInputLayoutHarga;
    private TextInputEditText inputHarga, inputJumlah;
    private TextView tvBungkus, valueCategory;
    private MaterialButton btnSave;

    private LinearLayout inputUomLayout;
    private TextView valueKemasan;

    private ImageView ivProduct;
    /**
     * Subfolder, under the app's external Pictures directory, where startCrop writes cropped
     * images.
     */
    private String path = "/rtmart/merchant/cropedInputEtalase/";
    /**
     * Destination folder handed to ImageUtils.compressImageFile when saving.
     */
    private String pathCompress = "/rtmart/merchant/product/";

    /**
     * Both lists are cleared and refilled on each fetch, then passed to the selection dialogs, so
     * they always reflect the latest server reply.
     */
    private List<TypeProductModel> typeList = new ArrayList<>();
    private List<CategoryProductModel> categoryList = new ArrayList<>();
    /**
     * Type chosen in the type dialog; while null, enableDisableButton keeps save disabled and
     * saveProduct must not run.
     */
    private TypeProductModel typeProductModelSelected = null;

    /**
     * Category chosen in the category dialog; also required before save enables, and its id is
     * sent as productCategoryID.
     */
    private CategoryProductModel categoryProductModel = null;

    /**
     * Set only when a report grants all three requested permissions; nothing resets it, so once
     * true it stays true for later reports in this activity.
     */
    private boolean isPermissionSuccess = false;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_input_product_manual;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inputUomLayout = findViewById(R.id.lyFreeSatuan);
        textInputHargaModal = findViewById(R.id.textInputHargaModal);
        textInputLayoutJumlah = findViewById(R.id.textInputLayoutJumlah);
        textInputLayoutHarga = findViewById(R.id.textInputLayoutHarga);
        inputHarga = findViewById(R.id.inputHarga);
        inputJumlah = findViewById(R.id.inputJumlah);
        inputHargaModal = findViewById(R.id.inputHargaModal);
        btnSave = findViewById(R.id.btnSave);
        ivProduct = findViewById(R.id.ivProduct);
        ivProductLabel = findViewById(R.id.ivProductLabel);
        tvBungkus = findViewById(R.id.tvBungkus);

        valueCategory = findViewById(R.id.valueCategory);
        // Tapping the category label fetches the type list, which then opens the type dialog.
        valueCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getType();
            }
        });

        valueKemasan = findViewById(R.id.valueTipe);
        // Tapping the type label fetches the category list, which then opens the category dialog.
        valueKemasan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCategory();
            }
        });

        ToolbarHelper toolbarHelper = new ToolbarHelper(findViewById(R.id.mainView), this);
        toolbarHelper.setBackWithTitle(true, "Tambah Barang", false, false);
        // Only back is acted on; the save and trash toolbar actions do nothing on this screen.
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

        inputSatuanUom = findViewById(R.id.inputJumlahSatuan);
        inputNamaProduct = findViewById(R.id.inputProduct);

        // Starts the photo flow with the permission check rather than opening the camera directly.
        findViewById(R.id.addPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cekPermissionStorageCamera();
            }
        });

        // Clearing through the end icon rechecks the button explicitly, because the field's own
        // watcher is attached only while it has focus and may not see this change.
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

        DecimalFormat decimalFormat = new DecimalFormat("#");
        decimalFormat.setMaximumFractionDigits(0);

        // NumberSeparator Watcher
        final NumberSeparatorTextWatcher hargaModalSeparatorWatcher = new NumberSeparatorTextWatcher(inputHargaModal);
        final TextWatcher hargaModalWatcher = new TextWatcher() {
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

        // Both watchers are added on gaining focus and removed on losing it, so each is attached
        // at most once and separator formatting runs only while the user types here. The separator
        // watcher is registered first, so it runs before the button check.
        inputHargaModal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    inputHargaModal.addTextChangedListener(hargaModalSeparatorWatcher);
                    inputHargaModal.addTextChangedListener(hargaModalWatcher);
                }

                if (!hasFocus) {
                    inputHargaModal.removeTextChangedListener(hargaModalSeparatorWatcher);
                    inputHargaModal.removeTextChangedListener(hargaModalWatcher);
                }
            }
        });

        // NumberSeparator Watcher
        final NumberSeparatorTextWatcher jumlahSeparatorWatcher = new NumberSeparatorTextWatcher(inputJumlah);
        final TextWatcher jumlahWatcher = new TextWatcher() {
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

        // Same focus-bound pairing for the quantity field.
        inputJumlah.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    inputJumlah.addTextChangedListener(jumlahSeparatorWatcher);
                    inputJumlah.addTextChangedListener(jumlahWatcher);
                }

                if (!hasFocus) {
                    inputJumlah.removeTextChangedListener(jumlahSeparatorWatcher);
                    inputJumlah.removeTextChangedListener(jumlahWatcher);
                }
            }
        });

        // NumberSeparator Watcher
        final NumberSeparatorTextWatcher hargaSeparatorWatcher = new NumberSeparatorTextWatcher(inputHarga);
        final TextWatcher hargaWatcher = new TextWatcher() {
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

        // Same focus-bound pairing for the selling price field.
        inputHarga.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    inputHarga.addTextChangedListener(hargaSeparatorWatcher);
                    inputHarga.addTextChangedListener(hargaWatcher);
                }

                if (!hasFocus) {
                    inputHarga.removeTextChangedListener(hargaSeparatorWatcher);
                    inputHarga.removeTextChangedListener(hargaWatcher);
                }
            }
        });

        inputNamaProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Unlike the numeric fields, the name watcher stays attached permanently because it needs
        // no separator formatting.
        inputNamaProduct.addTextChangedListener(new TextWatcher() {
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
        });

        // NumberSeparator Watcher
        final NumberSeparatorTextWatcher satuanSeparatorWatcher = new NumberSeparatorTextWatcher(inputSatuanUom);
        final TextWatcher satuanWatcher = new TextWatcher() {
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

        // Same focus-bound pairing for the unit amount field, which becomes visible only after a
        // category is chosen.
        inputSatuanUom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    inputSatuanUom.addTextChangedListener(satuanSeparatorWatcher);
                    inputSatuanUom.addTextChangedListener(satuanWatcher);
                }

                if (!hasFocus) {
                    inputSatuanUom.removeTextChangedListener(satuanSeparatorWatcher);
                    inputSatuanUom.removeTextChangedListener(satuanWatcher);
                }
            }
        });

        // deleteOnlyFolderEasy runs before the request is built; saveProduct then works from
        // filePick.
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteOnlyFolderEasy();
                saveProduct();
            }
        });
    }

    /**
     * Builds and posts the add-product request. The merchant id comes from the active user, or
     * from shared preferences when there is none. Numeric fields are stripped of commas and dots,
     * so "12.500" is sent as "12500". Every value except apiname and version is encrypted. The
     * cost price is sent even when empty, since the button check does not require it.
     */
    private void saveProduct() {
        isLoading(true);

        File fileCompress = ImageUtils.compressImageFile(InputCustomeEtalaseActivity.this,
                filePick, pathCompress);

        Map<String, String> params = new HashMap<>();

        if (userData.getActiveUser() != null) {
            params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        } else {
            params.put("merchantID", mCrypt.encrypt(sharedPrefManager.getSpMerchantId()));
        }

        params.put("name", mCrypt.encrypt(inputNamaProduct.getText().toString()));
        params.put("productUOMDesc", mCrypt.encrypt(inputSatuanUom.getText().toString().replaceAll(",", "").replaceAll("\\.", "")));
        params.put("productTypeID", mCrypt.encrypt(typeProductModelSelected.getTypeId()));
        params.put("productCategoryID", mCrypt.encrypt(categoryProductModel.getCategoryID()));
        params.put("quantity", mCrypt.encrypt(inputJumlah.getText().toString().replaceAll(",", "").replaceAll("\\.", "")));
        params.put("price", mCrypt.encrypt(inputHarga.getText().toString().replaceAll(",", "").replaceAll("\\.", "")));
        params.put("purchasePrice", mCrypt.encrypt(inputHargaModal.getText().toString().replaceAll(",", "").replaceAll("\\.", "")));
        // The compressed copy, not the cropped original, is converted to Base64 for upload.
        params.put("base64foto", mCrypt.encrypt(ImageUtils.convertFileToBase64(fileCompress.getAbsolutePath())));
        params.put("apiname", "addmyproductcustom");
        params.put("version", "1.5.25");

        AndroidNetworking.post("https://mobile.shopapp.example/merchant/api/product.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Reply handling: an empty reply shows the generic error, a "0000" prefix
                        // closes the screen, and anything else shows the text from index 5 onward.
                        // For example, "0001 Nama sudah ada" would show "Nama sudah ada". Loading
                        // is cleared in every branch.
                        String responseDecrypt = mCrypt.decrypt(response).trim();
                        if (responseDecrypt.equalsIgnoreCase("")) {
                            showMessageError(InputCustomeEtalaseActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        } else if (responseDecrypt.substring(0, 4).equals("0000")) {
                            finish();
                        } else {
                            showMessageError(InputCustomeEtalaseActivity.this, responseDecrypt.substring(5));
                        }
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showMessageError(InputCustomeEtalaseActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        isLoading(false);
                    }
                });
    }

    /**
     * Fetches product types with a loading state shown, then parses them into typeList and opens
     * the type dialog. Nothing opens if the reply is empty or its status code is not "0000".
     */
    private void getType() {
        isLoading(true);

        Map<String, String> params = new HashMap<>();
        params.put("apiname", "getproducttypelist");
        params.put("version", "1.5.25");

        AndroidNetworking.post("https://mobile.shopapp.example/merchant/api/product.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String responseDecrypt = mCrypt.decrypt(response).trim();
                        isLoading(false);
                        if (!responseDecrypt.equalsIgnoreCase("") && responseDecrypt.substring(0, 4).equals("0000")) {
                            // Rows are split by one separator character and columns by another,
                            // both built via StringUtils.ASCIIToChar. Column 0 is the id and
                            // column 1 is the name, so every row must have at least two columns.
                            String ColumnSeparator = "" + StringUtils.ASCIIToChar(8);
                            String RowSeparator = "" + StringUtils.ASCIIToChar(9);

                            // An empty payload after a success code opens no dialog. The loading
                            // state set above is cleared as soon as any reply arrives.
                            if (!responseDecrypt.substring(5).equalsIgnoreCase("")) {
                                String[] strRows = responseDecrypt.substring(5).split(RowSeparator);
                                typeList.clear();
                                List<String> data = new ArrayList<>();

                                data.clear();
                                // For example, a payload of two rows, "1" and "Makanan" then "2"
                                // and "Minuman", yields two TypeProductModel entries in server
                                // order.
                                for (int i = 0; i < strRows.length; i++) {
                                    String[] strColoms = strRows[i].split(ColumnSeparator);
                                    TypeProductModel typeProductModel = new TypeProductModel();
                                    typeProductModel.setTypeId(strColoms[0]);
                                    typeProductModel.setTypeName(strColoms[1]);
                                    typeList.add(typeProductModel);
                                    data.add(strColoms[1]);
                                }

                                KategoriDialogFragment kategoriDialogFragment =
                                        KategoriDialogFragment.showDialog(InputCustomeEtalaseActivity.this,
                                                typeList);

                                // A pick stores the selection, shows its name, drops focus and the
                                // keyboard from the name field, rechecks the button and closes the
                                // dialog.
                                kategoriDialogFragment.setOnclickItem(new KategoriDialogFragment.OnclickItem() {
                                    @Override
                                    public void onClick(TypeProductModel typeProductModel, int position) {
                                        typeProductModelSelected = typeProductModel;
                                        valueCategory.setText(typeProductModel.getTypeName());
                                        inputNamaProduct.clearFocus();
                                        KeyboardUtils.hide(inputNamaProduct);
                                        enableDisableButton();
                                        kategoriDialogFragment.dismiss();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        showMessageError(InputCustomeEtalaseActivity.this, "Sistem sedang bermasalah, silakan coba beberapa saat lagi");
                        isLoading(false);
                    }
                });
    }

    /**
     * Fetches categories the same way getType fetches types, but shows no loading state, and a
     * failed request leaves the screen unchanged.
     */
    private void getCategory() {
        Map<String, String> params = new HashMap<>();
        params.put("apiname", "getproductcategorylist");
        params.put("version", "1.5.25");

        AndroidNetworking.post("https://mobile.shopapp.example/merchant/api/product.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String responseDecrypt = mCrypt.decrypt(response).trim();
                        if (!responseDecrypt.equalsIgnoreCase("") && responseDecrypt.substring(0, 4).equals("0000")) {
                            String ColumnSeparator = "" + StringUtils.ASCIIToChar(8);
                            String RowSeparator = "" + StringUtils.ASCIIToChar(9);

                            // An empty payload after a success code opens no dialog and leaves
                            // categoryList as it was.
                            if (!responseDecrypt.substring(5).equalsIgnoreCase("")) {
                                String[] strRows = responseDecrypt.substring(5).split(RowSeparator);
                                categoryList.clear();
                                List<String> data = new ArrayList<>();
                                data.clear();
                                for (int i = 0; i < strRows.length; i++) {
                                    String[] strColoms = strRows[i].split(ColumnSeparator);
                                    CategoryProductModel categoryProductModel = new CategoryProductModel();
                                    categoryProductModel.setCategoryID(strColoms[0]);
                                    categoryProductModel.setCategoryName(strColoms[1]);

                                    categoryList.add(categoryProductModel);
                                    data.add(strColoms[1]);
                                }

                                KemasanDialogFragment kategoriDialogFragment =
                                        KemasanDialogFragment.showDialog(InputCustomeEtalaseActivity.this,
                                                categoryList);

                                // A pick also reveals the unit input row and labels it with the
                                // category name, so the unit amount field is only reachable after
                                // choosing a category.
                                kategoriDialogFragment.setOnclickItem(new KemasanDialogFragment.OnclickItem() {
                                    @Override
                                    public void onClick(CategoryProductModel categoryProductModel, int position) {
                                        kategoriDialogFragment.dismiss();
                                        valueKemasan.setText(categoryProductModel.getCategoryName());
                                        // Qualified with the activity because the callback
                                        // parameter shadows the field of the same name.
                                        InputCustomeEtalaseActivity.this.categoryProductModel = categoryProductModel;
                                        inputUomLayout.setVisibility(View.VISIBLE);
                                        tvBungkus.setText(categoryProductModel.getCategoryName());
                                        inputNamaProduct.clearFocus();
                                        KeyboardUtils.hide(inputNamaProduct);
                                        enableDisableButton();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }

    @Override
    protected void noGrantedCamera() {
        super.noGrantedCamera();
        askPermissionCamera();
    }

    /**
     * The three permissions requested here match the count of three that onPermissionsChecked
     * expects for full success.
     */
    private void askPermissionCamera() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(this)
                .withErrorListener(this)
                .check();
    }

    @Override
    public void onError(DexterError error) {
        showSnackbar("Permission Error", Snackbar.LENGTH_SHORT, R.color.colorBadgeHeader);
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.getGrantedPermissionResponses().size() == 3) {
            isPermissionSuccess = true;
        }

        for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
            showPermissionDenied(response.getPermissionName(), response.isPermanentlyDenied());
        }

        if (isPermissionSuccess) {
            showPermissionGranted();
        }
    }

    @Override
    protected void permissionGrantedCameraStorage() {
        super.permissionGrantedCameraStorage();
        showDialogPicker();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                   final PermissionToken token) {
        new AlertDialog.Builder(this).setTitle(R.string.permission_rationale_title)
                .setMessage(R.string.permission_rationale_message)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }

    private void showPermissionGranted() {
        showDialogPicker();
    }

    private void showPermissionDenied(String nama, boolean isPermanentDenied) {
        showSnackbar("Permission " + nama + " dibutuhkan. Terima kasih", Snackbar.LENGTH_SHORT, R.color.colorBadgeHeader);
    }

    /**
     * Item 0 opens the camera and item 1 opens the gallery, both with type 0. "Cancel" matches no
     * case, so it only dismisses.
     */
    private void showDialogPicker() {
        new android.app.AlertDialog.Builder(this)
                .setItems(new String[]{"Take Camera", "From Gallery", "Cancel"}, (dialog, which) -> {
                    dialog.dismiss();
                    switch (which) {
                        case 0:
                            EasyImage.openCamera(InputCustomeEtalaseActivity.this, 0);
                            break;
                        case 1:
                            EasyImage.openGallery(InputCustomeEtalaseActivity.this, 0);
                            break;
                    }
                }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // handle result of UCrop
        if (resultCode == RESULT_OK && data != null && requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(data);
        }
        if (resultCode == UCrop.RESULT_ERROR && data != null) {
            handleCropError(data);
        }

        EasyImage.handleActivityResult(requestCode, resultCode, data, InputCustomeEtalaseActivity.this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                super.onImagePickerError(e, source, type);
                e.printStackTrace();
            }

            @Override
            public void onImagePicked(File file, EasyImage.ImageSource source, int type) {
                if (file != null) {
                    filePickEasyImage = file;
                    Uri uri = Uri.fromFile(file);
                    startCrop(uri);
                }
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                super.onCanceled(source, type);
                // remove the taken photo if the camera was canceled
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(InputCustomeEtalaseActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }


    /**
     * Turns the crop output Uri into filePick, swaps the placeholder label for the preview, and
     * rechecks the button. A missing Uri leaves filePick unchanged and shows a generic error.
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            filePick = new File(resultUri.getPath());
            ivProduct.setVisibility(View.VISIBLE);
            ivProductLabel.setVisibility(View.GONE);
            ImageUtils.displayImageFromUri(InputCustomeEtalaseActivity.this, ivProduct, resultUri, null);
            enableDisableButton();
        } else {
            showSnackbar(getString(R.string.toast_unexpected_error), Snackbar.LENGTH_LONG, android.R.color.holo_blue_dark);
        }
    }

    /**
     * Creates the crop folder if needed and names the output with the current time, for example
     * "CropImaged_1700000000000.png", so each crop gets a new file.
     */
    private void startCrop(Uri uri) {
        File cropped = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + path);

        if (!cropped.exists()) {
            cropped.mkdirs();
        }
        String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME + "_" + System.currentTimeMillis();
        destinationFileName += ".png";

        File file = new File(cropped, destinationFileName);

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(file));
        uCrop = advancedConfig(uCrop);
        uCrop.start(InputCustomeEtalaseActivity.this, UCrop.REQUEST_CROP);
    }

    /**
     * PNG output with free-style cropping allows any aspect ratio; because PNG is lossless, the
     * quality setting of 90 does not reduce image detail.
     */
    private UCrop advancedConfig(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(90);
        options.setFreeStyleCropEnabled(true);
        return uCrop.withOptions(options);
    }

    /**
     * Clears the EasyImage folder and reports the crop error in both a snackbar and a toast, or a
     * generic message when UCrop gives no error.
     */
    private void handleCropError(Intent result) {
        deleteOnlyFolderEasy();
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            showSnackbar(cropError.getMessage(), Snackbar.LENGTH_LONG, android.R.color.holo_blue_dark);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            showSnackbar(getString(R.string.toast_unexpected_error), Snackbar.LENGTH_LONG, android.R.color.holo_blue_dark);
        }
    }

    /**
     * Enables save only when all conditions hold, checked in order: a name that is neither "" nor
     * "0", a unit amount, a type, a category, a cropped photo, a price and a quantity. Price and
     * quantity are only checked for emptiness, so "0" passes. The cost price is not checked.
     */
    private void enableDisableButton() {
        if (inputNamaProduct.getText().toString().equalsIgnoreCase("") || inputNamaProduct.getText().toString().equalsIgnoreCase("0")) {
            btnSave.setEnabled(false);
        } else if (inputSatuanUom.getText().toString().equalsIgnoreCase("")) {
            btnSave.setEnabled(false);
        } else if (typeProductModelSelected == null) {
            btnSave.setEnabled(false);
        } else if (categoryProductModel == null) {
            btnSave.setEnabled(false);
        } else if (filePick == null) {
            btnSave.setEnabled(false);
        } else if (inputHarga.getText().toString().equalsIgnoreCase("")) {
            btnSave.setEnabled(false);
        } else if (inputJumlah.getText().toString().equalsIgnoreCase("")) {
            btnSave.setEnabled(false);
        } else {
            btnSave.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        deleteOnlyFolderEasy();
    }
}
