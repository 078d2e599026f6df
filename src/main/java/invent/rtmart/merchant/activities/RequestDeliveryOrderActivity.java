/*
 * Lets a merchant request delivery of part of a stock order, identified by the STOCK_ORDER_ID
 * intent extra. On creation getData posts the encrypted order ID to the restock endpoint and fills
 * RemainingDoAdapter with the remaining items and a quantity quota from the server. The adapter
 * calls plusMinus on each quantity change, which moves the remaining quota shown in tvCount, the
 * running price total, and which of the two request buttons is visible. The receive-date field
 * opens a picker whose start date is kept in timeStampCache between openings. The enabled button
 * runs sendData, which posts each item with a non-zero chosen quantity plus the optional date,
 * then closes the activity after a success dialog.
 */
package invent.rtmart.merchant.activities;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import invent.helper.datepicker.DatePickerCallback;
import invent.helper.datepicker.DefaultDatePicker;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.adapter.RemainingDoAdapter;
import invent.rtmart.merchant.bean.BaseBean;
import invent.rtmart.merchant.bean.RequestDoBean;
import invent.rtmart.merchant.dialog.DialogConfirmation;
import invent.rtmart.merchant.models.RemainingListOrderDOModel;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.TimeUtils;
import invent.rtmart.merchant.utils.analitical.FlurryUtility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

public class RequestDeliveryOrderActivity extends BaseActivity implements DatePickerCallback,RemainingDoAdapter.OnClickListener {
    /**
     * Intent extra key read through getExtras() by both getData and sendData, so the activity must
     * be started with extras holding this key.
     */
    public static String STOCK_ORDER_ID = "STOCK_ORDER_ID";
    /**
     * Start date for the picker, as text that prepareSelectDate parses with the pattern yyyy-MM-dd
     * HH:mm:ss; saveDate rewrites it in that pattern after each pick.
     */
    private String timeStampCache = TimeUtils.ddMMyyyyhhmm(new DateTime().getMillis());
    /**
     * max keeps the server quota as loaded; maxChange is the quota still left, lowered by each
     * pm-true change and raised by each other change.
     */
    private int max = 0,maxChange = 0;
    private TextView grandTotalValue,noteDo,tvCount;
    private ShimmerFrameLayout shimmerDo;
    private NestedScrollView mainData;
    private MaterialCardView cardCatatan;
    private RecyclerView recyclerViewRemainingDo;
    private RemainingDoAdapter remainingDoAdapter;
    private TextInputEditText inputTanggalTerima;
    private RelativeLayout lyButton;
    private MaterialButton requestEnable,requestDisable;
    private List<RequestDoBean.Data.RemainingDataDo> dataDosList = new ArrayList<>();
    /**
     * Running price of the chosen quantities, built only from the unit prices passed to plusMinus.
     */
    private Double hargaTotal = 0.0;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_create_request_do;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        grandTotalValue = (TextView)findViewById(R.id.grandTotalValue);
        shimmerDo = (ShimmerFrameLayout)findViewById(R.id.shimmerDo);
        mainData = (NestedScrollView)findViewById(R.id.mainData);
        cardCatatan = (MaterialCardView)findViewById(R.id.cardCatatan);

        //init remaining DO list
        recyclerViewRemainingDo = (RecyclerView) findViewById(R.id.recyclerViewRemainingDo);
        remainingDoAdapter = new RemainingDoAdapter(RequestDeliveryOrderActivity.this);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        recyclerViewRemainingDo.setLayoutManager(layoutManager2);
        recyclerViewRemainingDo.setHasFixedSize(true);
        recyclerViewRemainingDo.setAdapter(remainingDoAdapter);
        // Quantity buttons in the list report back through plusMinus on this activity.
        remainingDoAdapter.setOnClickListener(this);

        //end init remaining DO list
        noteDo = (TextView)findViewById(R.id.noteDo);
        tvCount = (TextView)findViewById(R.id.tvCount);

        inputTanggalTerima = (TextInputEditText)findViewById(R.id.inputTanggalTerima);
        inputTanggalTerima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prepareSelectDate();
            }
        });
        lyButton = (RelativeLayout)findViewById(R.id.lyButton);
        requestDisable = (MaterialButton)findViewById(R.id.requestDisable);
        requestEnable = (MaterialButton)findViewById(R.id.requestEnable);
        getData();
        // The two request buttons start with the visibility set in the layout; only plusMinus
        // swaps them, so requestEnable shows once the quota is used up.
        requestEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendData();
            }
        });
    }
    /**
     * Turns on loading, collects the chosen quantities from the adapter, and posts them with the
     * encrypted order ID; both callbacks turn loading off again.
     */
    private void sendData(){
        isLoading(true);

        List<RemainingListOrderDOModel> listOrderDOModels = new ArrayList<>();
        listOrderDOModels.clear();

        List<RequestDoBean.Data.RemainingDataDo> dataList = remainingDoAdapter.getDataList();
        for (RequestDoBean.Data.RemainingDataDo model : dataList){

            RemainingListOrderDOModel doModel = new RemainingListOrderDOModel();
            // Items whose chosen quantity is null or 0 are left out, so chosen quantities of 3, 0
            // and null give one entry with qty "3".
            if(model.getProductWill() != null&& model.getProductWill() != 0) {
                doModel.setProductId(model.getProductId());
                doModel.setQty(String.valueOf(model.getProductWill()));
                listOrderDOModels.add(doModel);
            }
        }

        final Map<String, String> map = new HashMap<>();
        map.put("apiname","sendrequestdeliveryorder");
        map.put("version","1.5.25");
        // Values are encrypted with mCrypt, while apiname and version go as plain text.
        map.put("stockOrderID",mCrypt.encrypt(getIntent().getExtras().getString(STOCK_ORDER_ID)));
        map.put("listOrder",mCrypt.encrypt(new Gson().toJson(listOrderDOModels)));

        // An empty date field sends no shipmentDate key, so the date is optional; otherwise the
        // dd/MM/yyyy text is converted by TimeUtils.estimationConver before encryption.
        if(!inputTanggalTerima.getText().toString().equalsIgnoreCase("")){
            map.put("shipmentDate",mCrypt.encrypt(TimeUtils.estimationConver(inputTanggalTerima.getText().toString())));
        }


        // Analytics receives the same map, with its values already encrypted.
        FlurryUtility.restockDetail(map);

        AndroidNetworking.post("https://api.store.example/merchant/api/merchantrestock.php")
                .addBodyParameter(map)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String s) {

                        // An empty decrypted reply is treated as a system error rather than parsed
                        // as JSON.
                        String api = mCrypt.decrypt(s).trim();
                        if (api.equalsIgnoreCase("")){
                            showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi",Color.WHITE, R.color.colorBadgeHeader);
                        }else{
                            BaseBean baseBean = new Gson().fromJson(api,BaseBean.class);
                            // "0000" is the only success code; any other code shows the server's
                            // message and keeps the screen open.
                            if (baseBean.getResponseCode().equalsIgnoreCase("0000")) {
                                orderSuccess(baseBean.getMessage());
                            }else{
                                showSnackbar(baseBean.getMessage(),Color.WHITE, R.color.colorBadgeHeader);
                            }
                        }
                        isLoading(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        showSnackbar("Sistem sedang bermasalah, silakan coba beberapa saat lagi",Color.WHITE, R.color.colorBadgeHeader);
                        isLoading(false);
                    }
                });
    }
    /**
     * Shows the server message, then after 2000 ms closes the dialog, while it is still added,
     * and the activity.
     */
    private void orderSuccess(String data) {
        final DialogConfirmation dialogConfirmation = DialogConfirmation.newInstance("Ok", data,null);
        dialogConfirmation.show(getSupportFragmentManager(), DialogConfirmation.DIALOG_CONFIRMATION_TAG);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialogConfirmation.isAdded()) {
                    dialogConfirmation.dismissAllowingStateLoss();
                }
                finish();
            }
        }, 2000);
    }
    /**
     * Shows the shimmer and hides content and buttons until the reply arrives. After an empty
     * reply, a non-0000 code or a network error, the content and buttons stay hidden, so no
     * request can be sent.
     */
    private void getData(){

        shimmerDo.setVisibility(View.VISIBLE);
        mainData.setVisibility(View.GONE);
        lyButton.setVisibility(View.GONE);
        final Map<String, String> map = new HashMap<>();
        map.put("apiname","getremainingdeliveryorder");
        map.put("version","1.5.25");
        map.put("stockOrderID",mCrypt.encrypt(getIntent().getExtras().getString(STOCK_ORDER_ID)));

        AndroidNetworking.post("https://api.store.example/merchant/api/merchantrestock.php")
                .addBodyParameter(map)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String s) {

                        shimmerDo.setVisibility(View.GONE);
                        String api = mCrypt.decrypt(s).trim();
                        if (api.equalsIgnoreCase("")){
                            lyButton.setVisibility(View.GONE);
                            mainData.setVisibility(View.GONE);

                        }else{
                            RequestDoBean requestDoBean = new Gson().fromJson(api,RequestDoBean.class);
                            if (requestDoBean.getResponseCode().equalsIgnoreCase("0000")) {
                                // The note card is shown only when the server sends non-empty note
                                // text.
                                if(requestDoBean.getData().getTextNoteDO().equalsIgnoreCase("")){
                                    cardCatatan.setVisibility(View.GONE);
                                }else{
                                    cardCatatan.setVisibility(View.VISIBLE);
                                    noteDo.setText(String.valueOf(requestDoBean.getData().getTextNoteDO()));
                                }
                                mainData.setVisibility(View.VISIBLE);
                                lyButton.setVisibility(View.VISIBLE);
                                // Both counters start at the server quota; for example, maxQtyDo 5
                                // shows "5" in tvCount.
                                max = requestDoBean.getData().getMaxQtyDo();
                                maxChange = requestDoBean.getData().getMaxQtyDo();
                                tvCount.setText(String.valueOf(max));

                                dataDosList.clear();
                                // The field now points at the server list, which the adapter
                                // displays; sendData later reads the chosen quantities from the
                                // adapter, not from this field.
                                dataDosList = requestDoBean.getData().getRemainingDataDoList();
                                remainingDoAdapter.setGroupList(dataDosList);

                            }else{
                                lyButton.setVisibility(View.GONE);
                                mainData.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                            lyButton.setVisibility(View.GONE);
                            shimmerDo.setVisibility(View.GONE);
                            mainData.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * Opens the picker at the date parsed from timeStampCache, with this activity as callback for
     * onDatePicked and configDatePickerDialog. If the text does not match the pattern, the
     * ParseException is printed and no picker opens.
     */
    private void prepareSelectDate() {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(timeStampCache);
            DefaultDatePicker datePicker = new DefaultDatePicker(this);
            datePicker.show(date, this);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDatePicked(Date date) {
        displayDateOnInputField(date);
        saveDate(date);
    }
    private void saveDate(Date date) {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Stored in the same pattern that prepareSelectDate parses, so the cached text
        // round-trips.
        timeStampCache = format.format(date);
    }
    private void displayDateOnInputField(Date date) {
        String pattern = "dd/MM/yyyy";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // Display form is day/month/year with two-digit day and month; sendData converts this text
        // before sending.
        inputTanggalTerima.setText(format.format(date));
    }
    @Override
    public DatePickerDialog configDatePickerDialog(DatePickerDialog datePickerDialog) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        return datePickerDialog;
    }
    @Override
    public void plusMinus(boolean pm,String skuCode, int pos,int pos2,final String hargaSatuan) {

        maxChange = pm ? maxChange - 1 : maxChange + 1;
        tvCount.setText(String.valueOf(maxChange));
        remainingDoAdapter.changeItem(pos2,pos,hargaSatuan);
        if(maxChange <= 0){
            //request do bisa kirim
            requestDisable.setVisibility(View.GONE);
            requestEnable.setVisibility(View.VISIBLE);
            remainingDoAdapter.disableAllPlus(true);
        }else{
            //sisa kuota masih lebih dari 0
            requestDisable.setVisibility(View.VISIBLE);
            requestEnable.setVisibility(View.GONE);
            remainingDoAdapter.disableAllPlus(false);
        }
        if(pm){
          // hargaSatuan must be an integer string, since Integer.parseInt throws
          // NumberFormatException otherwise.
          hargaTotal+=Integer.parseInt(hargaSatuan);
        }else{
            // The subtraction is skipped while the total is zero or less.
            if(hargaTotal > 0){
                hargaTotal-=Integer.parseInt(hargaSatuan);
            }
        }
        // String.valueOf on the Double gives text such as "30000.0" (unit price "15000" added
        // twice), which is passed to formatCurrency and prefixed with "Rp".
        grandTotalValue.setText("Rp"+ StringUtils.formatCurrency(String.valueOf(hargaTotal)));
    }
}
