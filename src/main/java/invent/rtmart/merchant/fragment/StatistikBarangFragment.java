/*
 * Shows a merchant's goods statistics for one date range: a summary of buyers and products sold, a
 * best-selling product list and a daily sales line chart. The range comes from fragment arguments
 * keyed by StatistikActivity constants or from the SlyCalendarDialog callback, and it is kept in
 * fromDate and toDate. Every reload sends three independent POST requests to the same statistics
 * endpoint, each with a different apiname. Each response is decrypted with mCrypt, checked for a
 * leading "0000" code, then split on separator characters into rows and columns. Each request
 * switches its own loading, content and retry views, and each one stops the shared swipe-refresh
 * indicator when it finishes.
 */
package invent.rtmart.merchant.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.StatistikActivity;
import invent.rtmart.merchant.adapter.ProductTerlarisAdapter;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.models.GraficKeuanganModel;
import invent.rtmart.merchant.models.ProductModel;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.slybeaver.slycalendarview.SlyCalendarDialog;

/**
 * Implements SlyCalendarDialog.Callback so that showCalendar can pass this fragment as the
 * callback, and the picked range then arrives in onDataSelected.
 */
public class StatistikBarangFragment extends BaseFragment implements SlyCalendarDialog.Callback{

    /**
     * Range bounds in yyyy-MM-dd form once the calendar sets them. They start empty and stay empty
     * when no arguments are given, and they are sent to the server as they are, through
     * mCrypt.encrypt.
     */
    private String fromDate="";
    private String toDate="";

    private TextView noDataProductTerlaris;
    private CardView cardViewDate;
    /**
     * Retry buttons: each one re-runs only its own request with the current fromDate and toDate,
     * leaving the other two sections untouched.
     */
    private MaterialButton btnUlangiStatistik,btnUlangiProductTerlaris,btnUlangiGraf;
    private MaterialCardView cardUlangi;
    private SwipeRefreshLayout swipe_refresh_layout;
    private LinearLayout contentBarang;
    private RelativeLayout lyUlangiProductTerlaris,lyUlangiGrafic;
    private ShimmerFrameLayout shimmerBarang,shimmberProductTerlaris;
    private TextView productTerjual,jumlahPembeli,labelDate;
    private CombinedChart combinedChart;
    /**
     * Built once in initView; getProductTerlaris replaces its contents through setGroupList on
     * every successful response.
     */
    private ProductTerlarisAdapter prodTerlarisAdapter;
    private RecyclerView recProductTerlaris;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_barang_statistik;
    }

    /**
     * Only binds views, wires listeners and reads the initial range; no request is sent here,
     * because the first load happens in onResume.
     */
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        noDataProductTerlaris=rootView.findViewById(R.id.noData);
        cardViewDate=rootView.findViewById(R.id.cardViewDate);
        btnUlangiStatistik=rootView.findViewById(R.id.icUlangiStat);
        swipe_refresh_layout=rootView.findViewById(R.id.swipe_refresh_layout);
        shimmerBarang=rootView.findViewById(R.id.shimmperStatisikBarang);
        cardUlangi=rootView.findViewById(R.id.cardUlangi);
        contentBarang=rootView.findViewById(R.id.contentBarang);
        productTerjual=rootView.findViewById(R.id.productTerjual);
        jumlahPembeli=rootView.findViewById(R.id.jmlPembeli);
        labelDate=rootView.findViewById(R.id.dateLabel);
        combinedChart=rootView.findViewById(R.id.chart_total_penjualan);
        shimmberProductTerlaris=rootView.findViewById(R.id.shimmerPenjualanTerlaurs);
        btnUlangiProductTerlaris=rootView.findViewById(R.id.icUlangiProductTerlaris);
        lyUlangiProductTerlaris=rootView.findViewById(R.id.lyUlangiProductTerlaris);
        recProductTerlaris=rootView.findViewById(R.id.recProductTerlaris);

        //init adapter for productlaris
        prodTerlarisAdapter=new ProductTerlarisAdapter(parentActivity());
        LinearLayoutManager llm = new LinearLayoutManager(parentActivity());
        recProductTerlaris.setLayoutManager(llm);
        recProductTerlaris.setHasFixedSize(true);
        recProductTerlaris.setAdapter(prodTerlarisAdapter);


        btnUlangiGraf=rootView.findViewById(R.id.icUlangiGrap);
        lyUlangiGrafic=rootView.findViewById(R.id.lyUlangiGrafic);


        // The date label is set here only when arguments exist; otherwise it keeps its layout text
        // until the user picks a range.
        if(getArguments()!=null){
            if(getArguments().containsKey(StatistikActivity.FROM_DATE)){
                fromDate=getArguments().getString(StatistikActivity.FROM_DATE);
            }
            if(getArguments().containsKey(StatistikActivity.TO_DATE)){
                toDate=getArguments().getString(StatistikActivity.TO_DATE);
            }
            labelDate.setText(TimeUtils.getDateIndo(fromDate)+" - "+TimeUtils.getDateIndo(toDate));

        }


        // Pull-to-refresh reloads all three sections. Each of the three callbacks calls
        // setRefreshing(false), so the spinner stops as soon as the first response arrives.
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                doAllApi();
            }
        });

        btnUlangiStatistik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatistic(fromDate,toDate);
            }
        });

        btnUlangiProductTerlaris.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProductTerlaris(fromDate,toDate);
            }
        });

        cardViewDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendar();
            }
        });

        btnUlangiGraf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGraficChart(fromDate,toDate);
            }
        });

    }

    /**
     * Opens a range picker (setSingle(false)); because the callback is this fragment, the result
     * goes to onDataSelected and cancelling goes to onCancelled.
     */
    private void showCalendar(){
        SlyCalendarDialog dialog=new SlyCalendarDialog()
                .setSingle(false)
                .setCallback(this)
                .setBackgroundColor(parentActivity().getResources().getColor(R.color.colorWhite))
                .setSelectedTextColor(parentActivity().getResources().getColor(R.color.colorLabelHeader))
                .setSelectedColor(parentActivity().getResources().getColor(R.color.colorRedWarm))
                .setHeaderColor(parentActivity().getResources().getColor(R.color.colorRedWarm))
                ;
        dialog.show(parentActivity().getSupportFragmentManager(), "TAG_SLYCALENDAR");
    }

    /**
     * Runs on every resume, so all three sections reload each time the fragment comes back to the
     * foreground, not only on first display.
     */
    @Override
    public void onResume() {
        super.onResume();

        doAllApi();
    }

    /**
     * The three requests run asynchronously with no ordering between them; each callback updates
     * only its own views.
     */
    private void doAllApi(){
        getStatistic(fromDate,toDate);
        getProductTerlaris(fromDate,toDate);
        getGraficChart(fromDate,toDate);
    }


    /**
     * Loads the summary figures. It shows the shimmer and hides both content and retry card first,
     * so that only the response or error callback decides what the user ends up seeing.
     */
    private void getStatistic(String fromDate,String toDate){
        shimmerBarang.setVisibility(View.VISIBLE);
        shimmerBarang.startShimmer();
        contentBarang.setVisibility(View.GONE);
        cardUlangi.setVisibility(View.GONE);


        // apiname picks the report on the shared endpoint; the merchant ID and both dates go
        // through mCrypt.encrypt, while apiname and version are sent in plain form.
        final Map<String, String> map = new HashMap<>();
        map.put("apiname", "transaksibarang");
        map.put("version", "1.5.25");
        map.put("merchantID",mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        map.put("fromDate",mCrypt.encrypt(fromDate));
        map.put("toDate",mCrypt.encrypt(toDate));


        AndroidNetworking.post("https://mobile.shop.example/merchant/api/statistik.php")
                .addBodyParameter(map)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The decrypted body is trimmed before any check. An empty result is
                        // treated like a failure and shows the retry card.
                        String res=mCrypt.decrypt(response).trim();
                        String[] columnse;
                        if(res.equalsIgnoreCase("")){
                            contentBarang.setVisibility(View.GONE);
                            cardUlangi.setVisibility(View.VISIBLE);
                        }else if(res.substring(0,4).equals("0000")){

                            // The payload starts at index 5, so one character after the code is
                            // skipped. A success code with nothing after it also shows the retry
                            // card, not an empty summary.
                            if(res.length()<5 || res.substring(5).equalsIgnoreCase("")){
                                contentBarang.setVisibility(View.GONE);
                                cardUlangi.setVisibility(View.VISIBLE);
                            }else{
                                // Columns are split on the character StringUtils.ASCIIToChar
                                // builds from 8. Only indexes 1 and 2 are read: for a payload
                                // split into [a, 7, 12], the buyer count shows 7 and products sold
                                // shows 12.
                                String columnSeparator=StringUtils.ASCIIToChar(8)+""; //colom separator
                                columnse=res.substring(5).split(columnSeparator);

                                contentBarang.setVisibility(View.VISIBLE);
                                cardUlangi.setVisibility(View.GONE);
                                productTerjual.setText(columnse[2]);

                                jumlahPembeli.setText(columnse[1]); //totalpembeli
                            }
                        }else {
                            contentBarang.setVisibility(View.GONE);
                            cardUlangi.setVisibility(View.VISIBLE);
                        }

                        // Runs after every branch of onResponse, so the shimmer stops whether the
                        // data was shown or the retry card was.
                        shimmerBarang.setVisibility(View.GONE);
                        shimmerBarang.stopShimmer();
                        swipe_refresh_layout.setRefreshing(false);
                    }

                    // A network or HTTP failure gets the same views as a failed status code: the
                    // content is hidden and the retry card is shown.
                    @Override
                    public void onError(ANError anError) {
                        shimmerBarang.setVisibility(View.GONE);
                        shimmerBarang.stopShimmer();
                        contentBarang.setVisibility(View.GONE);
                        cardUlangi.setVisibility(View.VISIBLE);
                        swipe_refresh_layout.setRefreshing(false);
                    }
                });
    }


    /**
     * Loads the best-selling products into the RecyclerView. The loading and empty handling match
     * getStatistic, but the retry layout also gets a message text.
     */
    private void getProductTerlaris(String fromDate,String toDate){
        shimmberProductTerlaris.setVisibility(View.VISIBLE);
        shimmberProductTerlaris.startShimmer();
        recProductTerlaris.setVisibility(View.GONE);
        lyUlangiProductTerlaris.setVisibility(View.GONE);


        final Map<String, String> map = new HashMap<>();
        map.put("apiname", "produkterlaris");
        map.put("version", "1.5.25");
        map.put("merchantID",mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        map.put("fromDate",mCrypt.encrypt(fromDate));
        map.put("toDate",mCrypt.encrypt(toDate));


        AndroidNetworking.post("https://mobile.shop.example/merchant/api/statistik.php")
                .addBodyParameter(map)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String res=mCrypt.decrypt(response).trim();
                        String[] rowse;
                        String[] columnse;
                        if(res.equalsIgnoreCase("")){
                            recProductTerlaris.setVisibility(View.GONE);
                            lyUlangiProductTerlaris.setVisibility(View.VISIBLE);
                            // Two messages are used: "Gagal mengambil data" for an empty body, a
                            // non-"0000" code or a network error, and "Tidak ada data" when the
                            // code is "0000" but no payload follows.
                            noDataProductTerlaris.setText("Gagal mengambil data");
                        }else if(res.substring(0,4).equals("0000")){
                            if(res.length()<5 || res.substring(5).equalsIgnoreCase("")){
                                recProductTerlaris.setVisibility(View.GONE);
                                lyUlangiProductTerlaris.setVisibility(View.VISIBLE);
                                noDataProductTerlaris.setText("Tidak ada data");
                            }else{
                                String columnSeparator=StringUtils.ASCIIToChar(8)+""; //colom separator
                                String rowSeparator=StringUtils.ASCIIToChar(9)+"";
                                // Rows are split on the character built from 9 and columns on the
                                // one built from 8. Each row is one product.
                                rowse=res.substring(5).split(rowSeparator);


                                // A fresh list is built for each response, so the adapter gets a
                                // full replacement and does not append to older results.
                                List<ProductModel>list=new ArrayList<>();
                                list.clear();
                                for (String aRowse : rowse) {
                                    columnse=aRowse.split(columnSeparator);
                                    ProductModel model=new ProductModel();
                                    // Columns 0 to 4 are read by position: merchant product ID,
                                    // product ID, name, image and total ordered.
                                    model.setProductMerchantID(columnse[0]);
                                    model.setProductId(columnse[1]);
                                    model.setProductName(columnse[2]);
                                    model.setProductImage(columnse[3]);
                                    model.setProductTotalOrderByCustomer(columnse[4]);
                                    // The category column is optional. A row with exactly five
                                    // columns gets an empty category instead of indexing past the
                                    // array.
                                    model.setProductCategoryName(columnse.length>5?columnse[5]:"");

                                    list.add(model);
                                }

                                //set adappter
                                prodTerlarisAdapter.setGroupList(list);


                                recProductTerlaris.setVisibility(View.VISIBLE);
                                lyUlangiProductTerlaris.setVisibility(View.GONE);
                            }
                        }else {
                            recProductTerlaris.setVisibility(View.GONE);
                            lyUlangiProductTerlaris.setVisibility(View.VISIBLE);
                            noDataProductTerlaris.setText("Gagal mengambil data");
                        }

                        shimmberProductTerlaris.setVisibility(View.GONE);
                        shimmberProductTerlaris.stopShimmer();
                        swipe_refresh_layout.setRefreshing(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        noDataProductTerlaris.setText("Gagal mengambil data");
                        shimmberProductTerlaris.setVisibility(View.GONE);
                        shimmberProductTerlaris.stopShimmer();
                        recProductTerlaris.setVisibility(View.GONE);
                        lyUlangiProductTerlaris.setVisibility(View.VISIBLE);
                        swipe_refresh_layout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onDataSelected(Calendar firstDate, Calendar secondDate, int hours, int minutes) {
        // yyyy-MM-dd is the form both sent to the server and passed to TimeUtils.getDateIndo for
        // the label.
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");

        if(firstDate==null){
            showDialog("Mohon Maaf Anda harus mengisi periode terlebih dahulu.");
        }else{
            fromDate=dateFormat.format(firstDate.getTime());
            fromDate=dateFormat.format(firstDate.getTime());
            // A single tapped day comes with no second date, so both bounds become that day and
            // the reports cover one day.
            if(secondDate==null){
                toDate=dateFormat.format(firstDate.getTime());
            }else{
                toDate=dateFormat.format(secondDate.getTime());
            }
            labelDate.setText(TimeUtils.getDateIndo(fromDate)+" - "+TimeUtils.getDateIndo(toDate));
            // Reloads the three sections directly, the same calls doAllApi makes, so the new range
            // takes effect without waiting for a resume.
            getStatistic(fromDate,toDate);
            getProductTerlaris(fromDate,toDate);
            getGraficChart(fromDate,toDate);
        }

    }

    /**
     * Shows msg in a MessageDialog. OK dismisses it and reopens the calendar through showCalendar;
     * cancel only leaves the dialog's own behaviour.
     */
    private void showDialog(String msg){
        final MessageDialog dialognya = MessageDialog.newInstance(msg);
        dialognya.show(parentActivity().getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
        dialognya.setOnClickListener(new MessageDialog.OnClickListener() {
            @Override
            public void onOke() {
                dialognya.dismiss();
                showCalendar();
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Loads the daily sales series for the chart. Unlike the other two requests it shows no
     * shimmer and does not hide the chart first, so the old chart stays visible until the response
     * arrives.
     */
    private void getGraficChart(String fromDate,String toDate){

        final Map<String, String> map = new HashMap<>();
        map.put("apiname", "getgrafikpenjualan");
        map.put("version", "1.5.25");
        map.put("merchantID",mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        map.put("fromDate",mCrypt.encrypt(fromDate));
        map.put("toDate",mCrypt.encrypt(toDate));


        AndroidNetworking.post("https://mobile.shop.example/merchant/api/statistik.php")
                .addBodyParameter(map)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String res=mCrypt.decrypt(response).trim();
                        String[] rowse;
                        String[] columnse;
                        if(res.equalsIgnoreCase("")){
                            combinedChart.setVisibility(View.GONE);
                            lyUlangiGrafic.setVisibility(View.VISIBLE);
                        }else if(res.substring(0,4).equals("0000")){

                            // As in the other requests, an empty payload after a "0000" code shows
                            // the retry layout rather than an empty chart.
                            if(res.length()<5 || res.substring(5).equalsIgnoreCase("")){
                                combinedChart.setVisibility(View.GONE);
                                lyUlangiGrafic.setVisibility(View.VISIBLE);
                            }else{
                                String columnSeparator=StringUtils.ASCIIToChar(8)+""; //colom separator
                                String rowSeparator=StringUtils.ASCIIToChar(9)+"";

                                //model grafic
                                List<GraficKeuanganModel>modelGraf=new ArrayList<>();
                                modelGraf.clear();


                                // Each row holds a date in column 0 and a count in column 1, in
                                // the order the server sends them. That order becomes the
                                // left-to-right order of the chart.
                                rowse=res.substring(5).split(rowSeparator);
                                for(int i=0; i<rowse.length; i++){
                                    columnse=rowse[i].split(columnSeparator);


                                    GraficKeuanganModel model=new GraficKeuanganModel();

                                    model.setDate(columnse[0]);
                                    model.setCount(columnse[1]);

                                    // The date must have three dash-separated parts (year, month,
                                    // day); the parts are kept so that setChart can build
                                    // day/month labels.
                                    String[] dateSeparator=columnse[0].split("-");

                                    model.setYear(dateSeparator[0]);
                                    model.setMonth(dateSeparator[1]);
                                    model.setDay(dateSeparator[2]);

                                    ///model bagi grafic
                                    modelGraf.add(model);
                                }

                                // The chart is only configured and filled after every row has been
                                // parsed, so a partial list is never drawn.
                                setChart(modelGraf);
                                combinedChart.setVisibility(View.VISIBLE);
                                lyUlangiGrafic.setVisibility(View.GONE);
                            }
                        }else {
                            combinedChart.setVisibility(View.GONE);
                            lyUlangiGrafic.setVisibility(View.VISIBLE);
                        }

                        swipe_refresh_layout.setRefreshing(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        combinedChart.setVisibility(View.GONE);
                        lyUlangiGrafic.setVisibility(View.VISIBLE);
                        swipe_refresh_layout.setRefreshing(false);
                    }
                });
    }


    /**
     * Configures the CombinedChart and fills it with one line. xLabel[i] belongs to model[i],
     * because generateLineData uses the list position i as the x value.
     */
    private void setChart(List<GraficKeuanganModel> model) {

        // Labels are "day/month" built from the split date parts; for example, day "03" and month
        // "05" give "03/05".
        final List<String> xLabel = new ArrayList<>();
        xLabel.clear();
        for (GraficKeuanganModel item : model) {
            xLabel.add(item.getDay()+"/"+item.getMonth());
        }

        combinedChart.getDescription().setEnabled(false);
        combinedChart.setBackgroundColor(Color.WHITE);
        combinedChart.setDrawGridBackground(false);
        combinedChart.setDrawBarShadow(false);
        combinedChart.setHighlightFullBarEnabled(false);

        // only lines are drawn
        combinedChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.LINE
        });

        Legend l = combinedChart.getLegend();
        l.setWordWrapEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        // The right axis is hidden but still has a minimum of 0. The line set depends on this axis
        // (see generateLineData), so this minimum keeps the line's scale starting at zero.
        YAxis rightAxis = combinedChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setEnabled(false);

        YAxis leftAxis = combinedChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0f);
        // Axis values are floored to whole numbers, so a tick at 12.7 is shown as "12".
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int)Math.floor(value));
            }
        });

        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        // Maps an x value to its label by index. The modulo keeps the index inside the list: with
        // 3 labels, a value of 4 gives label 1 rather than an out-of-range lookup.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return xLabel.get((int) value % xLabel.size());
            }
        });

        CombinedData data = new CombinedData();
        data.setData(generateLineData(model));
        // Point labels above the line are floored to whole numbers too, the same way as the left
        // axis.
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int)Math.floor(value));
            }
        });
        // The axis ends a quarter step past the last point. With 3 points the x values are 0 to 2,
        // so the maximum is 2.25 and the last point is not drawn on the edge.
        xAxis.setAxisMaximum(data.getXMax() + 0.25f);

        combinedChart.setData(data);
        // The X animation also redraws the chart; invalidate then forces a redraw with the new
        // data.
        combinedChart.animateX(500);
        combinedChart.invalidate();
    }

    /**
     * Builds one line data set from the parsed rows. Each entry uses its list index as x and the
     * count parsed with Float.parseFloat as y, so a count that is not numeric throws a
     * NumberFormatException.
     */
    private LineData generateLineData(List<GraficKeuanganModel> model) {

        LineData dtLine = new LineData();

        ArrayList<Entry> entries = new ArrayList<>();

        for (int index = 0; index < model.size(); index++)
            entries.add(new Entry(index, Float.parseFloat(model.get(index).getCount())));

        // The data set has a null label, so it has no named legend entry.
        LineDataSet set = new LineDataSet(entries, null);
        set.setColor(Color.rgb(240, 238, 70));
        set.setLineWidth(2.5f);
        set.setCircleColor(parentActivity().getResources().getColor(R.color.design_default_color_primary));
        set.setCircleRadius(5f);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawValues(true);
        set.setValueTextSize(10f);
        set.setValueTextColor(parentActivity().getResources().getColor(R.color.design_fab_shadow_mid_color));
        // Ties the line to the right axis, whose 0 minimum is set in setChart.
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);

        dtLine.addDataSet(set);

        return dtLine;
    }
}
