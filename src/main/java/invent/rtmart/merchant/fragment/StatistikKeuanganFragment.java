/*
 * Shows a merchant's sales statistics for a date range: summary figures in a card and a daily line
 * chart, both fetched from the same statistics endpoint. The range comes first from the hosting
 * activity's arguments and can be changed with a range calendar. onResume, swipe-to-refresh, the
 * two retry buttons and a new calendar pick each resend one or both requests through getStatistic
 * and getGraficChart. Both requests read the shared fromDate, toDate and typeGrafic fields, pass
 * the merchant ID, dates and chart type through mCrypt.encrypt, and read replies as a
 * four-character status code followed by delimited fields. An empty or failed reply hides the
 * matching content and shows its retry view.
 */
package invent.rtmart.merchant.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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
import com.jaredrummler.materialspinner.MaterialSpinner;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.StatistikActivity;
import invent.rtmart.merchant.custom.VerticalTextView;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.models.GraficKeuanganModel;
import invent.rtmart.merchant.utils.StringUtils;
import invent.rtmart.merchant.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import ru.slybeaver.slycalendarview.SlyCalendarDialog;

/**
 * Implements SlyCalendarDialog.Callback so that the range dialog opened by showCalendar reports
 * the chosen dates back to onDataSelected.
 */
public class StatistikKeuanganFragment extends BaseFragment implements SlyCalendarDialog.Callback {

    private VerticalTextView labelY;
    private ShimmerFrameLayout shimmerPenjualan;
    private CardView cardViewDate;
    private CombinedChart combinedChart;
    private RelativeLayout lyUlangiGrafic;
    private MaterialButton btnUlangiStatistik;
    private MaterialButton btnUlangiGraf;
    private MaterialCardView cardUlangi;
    private LinearLayout contentStatitik;
    private TextView netSales;
    private TextView labaBersih;
    private TextView success;
    private TextView amountsuccess;
    private TextView labelNetSales;
    private TextView labelGrosProfit;
    private TextView labelJumlahTransaksi;
    private TextView labelTransaksiSukses;
    private TextView labelDate;
    /**
     * The range bounds are shared by both requests and the date label. The calendar writes them as
     * yyyy-MM-dd. Any change must be followed by a refetch, or the shown figures will not match
     * the label.
     */
    private String fromDate = "";
    private String toDate = "";
    private SwipeRefreshLayout swipe_refresh_layout;
    private MaterialSpinner spinnerByGrafic;
    /**
     * The chart series sent as the type parameter. Its default matches spinner item 0.
     * getGraficChart treats any value other than nilaiPenjualan as a plain transaction count, so
     * new series need matching branches there.
     */
    private String typeGrafic = "nilaiPenjualan";

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_keuangan_statistik;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        labelY = view.findViewById(R.id.labelY);
        cardViewDate = view.findViewById(R.id.cardViewDate);
        lyUlangiGrafic = view.findViewById(R.id.lyUlangiGrafic);
        btnUlangiStatistik = view.findViewById(R.id.icUlangiStat);
        btnUlangiGraf = view.findViewById(R.id.icUlangiGrap);
        combinedChart = view.findViewById(R.id.chart_total_penjualan);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        shimmerPenjualan = view.findViewById(R.id.shimmerPenjualan);
        cardUlangi = view.findViewById(R.id.cardUlangi);
        contentStatitik = view.findViewById(R.id.contentStatistik);
        netSales = view.findViewById(R.id.netSales);
        labaBersih = view.findViewById(R.id.labaBersih);
        success = view.findViewById(R.id.success);
        amountsuccess = view.findViewById(R.id.ammountSuccess);
        labelDate = view.findViewById(R.id.dateLabel);

        labelNetSales = view.findViewById(R.id.labelNetSales);
        labelNetSales.setSelected(true);

        labelGrosProfit = view.findViewById(R.id.labelGrosProfit);
        labelGrosProfit.setSelected(true);

        labelJumlahTransaksi = view.findViewById(R.id.labelJumlahTransaksi);
        labelJumlahTransaksi.setSelected(true);

        labelTransaksiSukses = view.findViewById(R.id.labelTransaksiSukses);
        labelTransaksiSukses.setSelected(true);
        spinnerByGrafic = view.findViewById(R.id.spinnerByGrafik);

        spinnerByGrafic.setBackgroundResource(R.drawable.bg_rectangle);
        List<String> list = new ArrayList<>();
        list.clear();
        list.add("Total Penjualan");
        list.add("Transaksi Berhasil");
        spinnerByGrafic.setItems(list);
        // Picking an item refetches only the chart; the summary card does not depend on the chart
        // type.
        spinnerByGrafic.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner materialSpinner, int position, long id, Object o) {
                // Position 0 is "Total Penjualan". Every other position, which here is only
                // "Transaksi Berhasil", maps to the transaction-count series.
                if (position == 0) {
                    typeGrafic = "nilaiPenjualan";
                } else {
                    typeGrafic = "transaksiSukses";
                }
                getGraficChart(fromDate, toDate, typeGrafic);
            }
        });

        // The range is read once, when the view is created. A key missing from the arguments
        // leaves that bound at its field default. The label is only set when arguments exist.
        if (getArguments() != null) {
            if (getArguments().containsKey(StatistikActivity.FROM_DATE)) {
                fromDate = getArguments().getString(StatistikActivity.FROM_DATE);
            }

            if (getArguments().containsKey(StatistikActivity.TO_DATE)) {
                toDate = getArguments().getString(StatistikActivity.TO_DATE);
            }

            labelDate.setText(TimeUtils.getDateIndo(fromDate) + " - " + TimeUtils.getDateIndo(toDate));
        }

        // Both requests end by calling setRefreshing(false). The spinner therefore stops when the
        // first of the two replies arrives, not when both have.
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doAllApi();
            }
        });

        btnUlangiStatistik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatistic(fromDate, toDate);
            }
        });

        btnUlangiGraf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGraficChart(fromDate, toDate, typeGrafic);
            }
        });

        cardViewDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendar();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after initView. The data is reloaded each
        // time the screen comes back to the foreground, using whatever range was last chosen.
        doAllApi();
    }

    private void doAllApi() {
        getStatistic(fromDate, toDate);
        getGraficChart(fromDate, toDate, typeGrafic);
    }

    /**
     * Only this request shows a shimmer placeholder. The content card and the retry card are both
     * hidden until the reply decides which one to show.
     */
    private void getStatistic(String fromDate, String toDate) {
        shimmerPenjualan.setVisibility(View.VISIBLE);
        shimmerPenjualan.startShimmer();
        contentStatitik.setVisibility(View.GONE);
        cardUlangi.setVisibility(View.GONE);

        HashMap<String, String> mapAPI = new HashMap<>();
        mapAPI.put("apiname", "getstatistikpenjualan");
        mapAPI.put("version", "1.5.25");
        mapAPI.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        mapAPI.put("fromDate", mCrypt.encrypt(fromDate));
        mapAPI.put("toDate", mCrypt.encrypt(toDate));

        AndroidNetworking.post("https://mobile.shop-backend.example/merchant/api/statistik.php")
                .addBodyParameter(mapAPI)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response1) {
                        // The reply is decoded and trimmed before any check. A blank body is
                        // handled as a failure, the same as a non-success code.
                        String response = mCrypt.decrypt(response1).trim();

                        if (response.equalsIgnoreCase("")) {
                            contentStatitik.setVisibility(View.GONE);
                            cardUlangi.setVisibility(View.VISIBLE);
                        } else {
                            // The first four characters are the status code. Only "0000" counts as
                            // success; any other code shows the retry card.
                            String responseCode = response.substring(0, 4);
                            if (responseCode.equals("0000")) {
                                // Skips the four-character code and the separator that follows it.
                                // A reply of exactly "0000" leaves an empty payload.
                                response = response.length() > 5 ? response.substring(5) : "";
                                if (response.equalsIgnoreCase("")) {
                                    contentStatitik.setVisibility(View.GONE);
                                    cardUlangi.setVisibility(View.VISIBLE);
                                } else {
                                    // The payload is one record whose fields are split by the
                                    // character from StringUtils.ASCIIToChar(8). The chart rows
                                    // use the same character between their fields.
                                    String delimiter = "" + StringUtils.ASCIIToChar(8);
                                    String[] responseData = response.split(delimiter);
                                    contentStatitik.setVisibility(View.VISIBLE);
                                    cardUlangi.setVisibility(View.GONE);

                                    // Field 0 is not shown. Fields 1 and 2 are currency amounts.
                                    // Fields 4 and 3 are written as plain text, in that crossed
                                    // order, into success and amountsuccess.
                                    netSales.setText(StringUtils.formatCurrency(responseData[1]));
                                    labaBersih.setText(StringUtils.formatCurrency(responseData[2]));
                                    success.setText(responseData[4]);
                                    amountsuccess.setText(responseData[3]);
                                }
                            } else {
                                contentStatitik.setVisibility(View.GONE);
                                cardUlangi.setVisibility(View.VISIBLE);
                            }

                        }

                        // Runs on every response path, so the shimmer is never left running after
                        // a reply of any kind.
                        shimmerPenjualan.setVisibility(View.GONE);
                        shimmerPenjualan.stopShimmer();
                        swipe_refresh_layout.setRefreshing(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        shimmerPenjualan.setVisibility(View.GONE);
                        shimmerPenjualan.stopShimmer();
                        contentStatitik.setVisibility(View.GONE);
                        cardUlangi.setVisibility(View.VISIBLE);
                        swipe_refresh_layout.setRefreshing(false);
                    }
                });
    }

    /**
     * The Y-axis label is set before the request is sent, so it already names the chosen series
     * while the old chart is still on screen.
     */
    private void getGraficChart(String fromDate, String toDate, String typeStatisti) {

        if (typeStatisti.equalsIgnoreCase("nilaiPenjualan")) {
            labelY.setText("Penjualan (Rp)");
        } else {
            labelY.setText("Jumlah Transaksi");
        }

        HashMap<String, String> mapAPI = new HashMap<>();
        mapAPI.put("apiname", "getgrafiktransaksi");
        mapAPI.put("version", "1.5.25");
        mapAPI.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        mapAPI.put("fromDate", mCrypt.encrypt(fromDate));
        mapAPI.put("toDate", mCrypt.encrypt(toDate));
        // Unlike the summary request, this one adds the chart type, so the server returns either
        // sales values or transaction counts per day.
        mapAPI.put("type", mCrypt.encrypt(typeStatisti));

        AndroidNetworking.post("https://mobile.shop-backend.example/merchant/api/statistik.php")
                .addBodyParameter(mapAPI)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response1) {
                        String response = mCrypt.decrypt(response1).trim();

                        if (response.equalsIgnoreCase("")) {
                            combinedChart.setVisibility(View.GONE);
                            lyUlangiGrafic.setVisibility(View.VISIBLE);
                        } else {
                            // The same status rule as in getStatistic applies. A non-"0000" code,
                            // or a success with no payload, shows the chart retry layout instead
                            // of the chart.
                            String responseCode = response.substring(0, 4);
                            if (responseCode.equals("0000")) {
                                response = response.length() > 5 ? response.substring(5) : "";
                                if (response.equalsIgnoreCase("")) {
                                    combinedChart.setVisibility(View.GONE);
                                    lyUlangiGrafic.setVisibility(View.VISIBLE);
                                } else {
                                    String delimiterData = "" + StringUtils.ASCIIToChar(8);
                                    // Rows are separated by the character from ASCIIToChar(9), and
                                    // fields within a row by the one from ASCIIToChar(8). Each row
                                    // holds a date and a value.
                                    String delimiterRow = "" + StringUtils.ASCIIToChar(9);
                                    List<GraficKeuanganModel> list = new ArrayList<>();
                                    list.clear();
                                    String[] data = response.split(delimiterRow);
                                    for (int i = 0; i < data.length; i++) {
                                        String[] dataRow = data[i].split(delimiterData);
                                        GraficKeuanganModel model = new GraficKeuanganModel();
                                        model.setDate(dataRow[0]);
                                        // Sales values are stored in thousands using integer
                                        // division. For example, 250000 becomes 250, and 1999
                                        // becomes 1, because the remainder is dropped. The Y axis
                                        // then counts thousands of rupiah, while transaction
                                        // counts are kept as they are.
                                        if (typeStatisti.equalsIgnoreCase("nilaiPenjualan")) {
                                            model.setCount(String.valueOf(Integer.parseInt(dataRow[1]) / 1000));
                                        } else {
                                            model.setCount(dataRow[1]);
                                        }
                                        // The row date is split on '-' into year, month and day,
                                        // in that order. setChart later uses the day and month
                                        // parts for the axis labels.
                                        String[] date = dataRow[0].split("-");
                                        model.setYear(date[0]);
                                        model.setMonth(date[1]);
                                        model.setDay(date[2]);
                                        list.add(model);
                                    }

                                    // The chart is rebuilt from the full new list each time. The
                                    // retry layout is hidden only after setChart has finished.
                                    setChart(list);

                                    combinedChart.setVisibility(View.VISIBLE);
                                    lyUlangiGrafic.setVisibility(View.GONE);
                                }
                            } else {
                                combinedChart.setVisibility(View.GONE);
                                lyUlangiGrafic.setVisibility(View.VISIBLE);
                            }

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
     * Draws the list as one line series. The x position of each point is its index in the list,
     * and the X-axis labels are taken from a parallel list built in the same order.
     */
    private void setChart(List<GraficKeuanganModel> data_Chart) {

        List<String> months = new ArrayList<>();
        months.clear();

        for (GraficKeuanganModel data : data_Chart) {
            // For a row with day part 07 and month part 03, the label is "07/03". The list order
            // must match the entry order in generateLineData, because the X formatter looks labels
            // up by index.
            months.add(data.getDay() + "/" + data.getMonth());
        }

        combinedChart.getDescription().setEnabled(false);
        combinedChart.setBackgroundColor(Color.WHITE);
        combinedChart.setDrawGridBackground(false);
        combinedChart.setDrawBarShadow(false);
        combinedChart.setHighlightFullBarEnabled(false);

        // only the line layer is drawn
        combinedChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.LINE
        });

        Legend l = combinedChart.getLegend();
        l.setWordWrapEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        YAxis rightAxis = combinedChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setEnabled(false);

        YAxis leftAxis = combinedChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        // Starting the value axes at 0 keeps a day with no sales on the baseline, rather than
        // letting the axis start at the smallest value.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Axis ticks are cut down to whole numbers, so 12.5 shows as "12". The values are
                // whole numbers or thousands, so fractions carry no meaning here.
                return String.valueOf((int) Math.floor(value));
            }
        });

        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        // A granularity of 1 keeps ticks on whole indexes, so each tick lines up with one label in
        // months.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The tick value is used as an index into months and wrapped by its size. With
                // three labels, a tick at 4 shows the label at index 1.
                return months.get((int) value % months.size());
            }
        });

        CombinedData data = new CombinedData();

        data.setData(generateLineData(data_Chart));
        // Point labels above the line use the same whole-number rounding as the left axis.
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int) Math.floor(value));
            }
        });

        // The X axis ends a quarter step past the last point. With seven rows the last index is 6
        // and the axis ends at 6.25, which keeps the final point and its label from touching the
        // edge.
        xAxis.setAxisMaximum(data.getXMax() + 0.25f);

        combinedChart.setData(data);
        // The chart redraws with a 500 ms left-to-right animation each time the data is reloaded.
        combinedChart.animateX(500);
        combinedChart.invalidate();
    }

    private LineData generateLineData(List<GraficKeuanganModel> data_Chart) {

        LineData d = new LineData();

        ArrayList<Entry> entries = new ArrayList<>();
        for (int index = 0; index < data_Chart.size(); index++) {
            // Each count string stored by getGraficChart is parsed back to an integer. It becomes
            // the y value at x equal to its list position, so the first row sits at x = 0.
            entries.add(new Entry(index, Integer.parseInt(data_Chart.get(index).getCount())));
        }

        // The data set has no label, so the legend has no name to show for this series.
        LineDataSet set = new LineDataSet(entries, null);
        set.setColor(Color.rgb(240, 238, 70));
        set.setLineWidth(2.5f);
        set.setCircleColor(R.color.design_default_color_primary);
        set.setCircleRadius(5f);
        // The cubic Bézier mode draws a smoothed curve through the daily points instead of
        // straight segments.
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawValues(true);
        set.setValueTextSize(10f);
        set.setValueTextColor(R.color.design_fab_shadow_mid_color);
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);

        d.addDataSet(set);

        return d;
    }

    /**
     * Closing the calendar without a choice keeps the current range and sends no request.
     */
    @Override
    public void onCancelled() {

    }

    @Override
    public void onDataSelected(Calendar firstDate, Calendar secondDate, int hours, int minutes) {
        // With no first date, the user is told to choose a period. The message dialog's OK button
        // then opens the calendar again.
        if (firstDate == null) {
            showDialog("Mohon Maaf Anda harus mengisi periode terlebih dahulu.");
        } else {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            fromDate = sdf.format(firstDate.getTime());
            // Choosing only one day gives a one-day range, with fromDate and toDate both set to
            // that day.
            if (secondDate == null) {
                toDate = sdf.format(firstDate.getTime());
            } else {
                toDate = sdf.format(secondDate.getTime());
            }

            // The label and both requests use the new range at once. The fields are updated first,
            // so later refreshes and retries use it as well.
            labelDate.setText(TimeUtils.getDateIndo(fromDate) + " - " + TimeUtils.getDateIndo(toDate));
            getStatistic(fromDate, toDate);
            getGraficChart(fromDate, toDate, typeGrafic);
        }
    }

    private void showCalendar() {
        new SlyCalendarDialog()
                .setSingle(false)
                .setCallback(this)
                .setBackgroundColor(parentActivity().getResources().getColor(R.color.colorWhite))
                .setSelectedTextColor(parentActivity().getResources().getColor(R.color.colorLabelHeader))
                .setSelectedColor(parentActivity().getResources().getColor(R.color.colorRedWarm))
                .setHeaderColor(parentActivity().getResources().getColor(R.color.colorRedWarm))
                .show(parentActivity().getSupportFragmentManager(), "TAG_SLYCALENDAR");
    }

    private void showDialog(String messege) {
        MessageDialog messageDialog = MessageDialog.newInstance(messege);
        messageDialog.show(parentActivity().getSupportFragmentManager(), MessageDialog.DIALOG_TAG);

        // OK closes the message and reopens the calendar, so the user can go straight back to
        // choosing a period. Cancel leaves the dialog to handle its own closing.
        messageDialog.setOnClickListener(new MessageDialog.OnClickListener() {
            @Override
            public void onOke() {
                messageDialog.dismiss();
                showCalendar();
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
