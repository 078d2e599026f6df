/*
 * Shows a searchable list of regions (Pasca entries) fetched from the PPOB price-list API and
 * returns the one the user taps. start launches the screen for a result with a type string stored
 * under PLACE_TYPE, and onCreate reads that string and passes it to getListApi. getListApi shows a
 * shimmer placeholder until a response arrives, then fills WilayahPdamAdapter if the response code
 * is "0000". Each edit of the search box passes the full text to the adapter's filter.
 * onClickBest, the adapter's click callback, returns the chosen entry with RESULT_OK and closes
 * the screen.
 */
package invent.rtmart.merchant.activities.ppob.tagihan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.BaseActivity;
import invent.rtmart.merchant.adapter.WilayahPdamAdapter;
import invent.rtmart.merchant.bean.TagihanPPOBBean;
import invent.rtmart.merchant.utils.ToolbarHelper;

import java.util.HashMap;
import java.util.Map;

public class SelectWilayahPdamActivity extends BaseActivity implements WilayahPdamAdapter.OnClickListener{
    private EditText edSearch;
    private WilayahPdamAdapter wilayahPdamAdapter;
    private RecyclerView recWilayah;
    private ShimmerFrameLayout shimmerWilayah;

    public static String PLACE_MODEL = "PLACE_MODEL";
    public static String PLACE_TYPE = "PLACE_TYPE";

    /**
     * requestCode is passed through unchanged, and the caller uses it to tell this result apart
     * from others.
     */
    static void start(AppCompatActivity context, int requestCode, String type){
        Intent intent = createIntent(context,type);
        context.startActivityForResult(intent,requestCode);
    }

    /**
     * Always sets PLACE_TYPE, which onCreate reads from the extras without a fallback.
     */
    static Intent createIntent(Context context,String type){
        Intent intent = new Intent(context,SelectWilayahPdamActivity.class);
        intent.putExtra(PLACE_TYPE,type);
        return intent;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_select_wilayah_pdam;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        edSearch = (EditText) findViewById(R.id.inputSearch);
        recWilayah = (RecyclerView) findViewById(R.id.recWil);
        wilayahPdamAdapter = new WilayahPdamAdapter(this);
        shimmerWilayah = (ShimmerFrameLayout) findViewById(R.id.shimmerGereja);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recWilayah.setLayoutManager(linearLayoutManager);
        recWilayah.setHasFixedSize(true);
        recWilayah.setAdapter(wilayahPdamAdapter);
        wilayahPdamAdapter.setOnClickListener(this);
        final ToolbarHelper toolbarHelper = new ToolbarHelper(findViewById(R.id.mainLayout), this);
        toolbarHelper.setBackWithTitle(true, "Pilih Wilayah", false, false);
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
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The whole current text is passed on each edit, not just the changed characters,
                // so clearing the box filters with "".
                wilayahPdamAdapter.getFilter().filter(edSearch.getText().toString());
            }
        });
        String type = getIntent().getExtras().getString(PLACE_TYPE);
        getListApi(type);
    }

    public void getListApi(String type){
        shimmerWilayah.setVisibility(View.VISIBLE);
        recWilayah.setVisibility(View.GONE);
        Map<String,String> param = new HashMap<>();
        // Only the type is encrypted, and apiname and version go in plain form.
        param.put("typePpob",mCrypt.encrypt(type));
        param.put("apiname","getPriceList");
        param.put("version", "1.5.25");
        AndroidNetworking.post("https://mobile.ppob-service.example/merchant/api/ppob.php").addBodyParameter(param).setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The placeholder is swapped for the list before the body is parsed. A
                        // response that fails to parse or has another code therefore leaves the
                        // list visible with whatever it held before, which is empty on first load.
                        shimmerWilayah.setVisibility(View.GONE);
                        recWilayah.setVisibility(View.VISIBLE);
                        final String result = mCrypt.decrypt(response).trim();
                        Log.e("ini result",result);
                        TagihanPPOBBean tagihanPPOBBean = new Gson().fromJson(result, TagihanPPOBBean.class);
                        // Gson returns null for an empty decrypted body, and the method then stops
                        // without showing a message.
                        if (tagihanPPOBBean == null) {
                            return;
                        }
                        String status = tagihanPPOBBean.getResponseCode();
                        if (status.equals("0000")) {
                            wilayahPdamAdapter.setGroupList(tagihanPPOBBean.getData().getPriceList().getPascaList());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // After a network error neither the placeholder nor the list is visible,
                        // and no message is shown.
                        shimmerWilayah.setVisibility(View.GONE);
                        recWilayah.setVisibility(View.GONE);
                    }
                });

    }

    @Override
    public void onClickBest(TagihanPPOBBean.Data.PriceList.Pasca pasca) {
        Log.e("ini apa datanya dinpilih",new Gson().toJson(pasca));
        // The entry goes back as a Serializable extra, which PdamPPOBActivity reads with
        // getSerializableExtra under the same PLACE_MODEL key.
        setResult(RESULT_OK,new Intent().putExtra(PLACE_MODEL,pasca));
        finish();
    }
}
