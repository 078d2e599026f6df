/*
 * Fetches customer statistics for a date range and shows them as a numbered list whose columns
 * depend on a mode string passed in the arguments. initView reads the mode and the API name, sets
 * the header labels, and wires the adapter and pull-to-refresh. onResume and every refresh call
 * getProductTerlaris, which posts the encrypted merchant ID and the stored date range, decrypts
 * the reply, and parses delimited rows into SubPelangganModel objects for the adapter. The adapter
 * calls back into call to open the dialer and into itemClick to open the detail screen.
 */
package invent.rtmart.merchant.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.shimmer.ShimmerFrameLayout;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.DetailPelangganStatistikActivity;
import invent.rtmart.merchant.adapter.StatistikaPelangganAdapter;
import invent.rtmart.merchant.data.SharedPrefManager;
import invent.rtmart.merchant.models.SubPelangganModel;
import invent.rtmart.merchant.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SubStatistikaPelangganFragment extends BaseFragment implements StatistikaPelangganAdapter.OnClickListener {
    /**
     * Argument key for the mode. "peringkat" and "aktifitas", compared ignoring case, select both
     * the header labels and the row field mapping; any other value leaves the labels unchanged.
     */
    public static String TYPE_DATA = "TYPE_DATA";
    /**
     * Argument key whose value is sent unchanged as the "apiname" request parameter.
     */
    public static String TYPE_API = "TYPE_API";
    RecyclerView recyData;
    ShimmerFrameLayout shimmerMulti;

    SwipeRefreshLayout swipeRefreshLayout;

    TextView no;
    TextView label2;
    TextView label3;
    StatistikaPelangganAdapter mAdapter;

    /**
     * Both stay empty when the arguments lack them; the request is still sent, with an empty
     * "apiname", and rows then carry only their running number.
     */
    private String type = "";
    private String typeApi = "";

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_sub_pelanggan_statistik;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // getProductTerlaris reads the date range through this manager, so it must be set here,
        // before onResume issues the first request.
        sharedPrefManager = new SharedPrefManager(parentActivity());

        shimmerMulti = view.findViewById(R.id.shimmerMulti);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        no = view.findViewById(R.id.no);
        label2 = view.findViewById(R.id.label2);
        label3 = view.findViewById(R.id.label3);

        // The mode is read once here and is fixed for the fragment's lifetime; both refresh paths
        // reuse the same two fields.
        if (getArguments() != null) {
            if (getArguments().containsKey(TYPE_DATA)) {
                type = getArguments().getString(TYPE_DATA);
                if (type.equalsIgnoreCase("peringkat")) {
                    label2.setText("Bergabung");
                    label3.setText("Total Transaksi");
                } else if (type.equalsIgnoreCase("aktifitas")) {
                    label2.setText("Transaksi Terakhir");
                    label3.setText("Telepon");
                }
            }
            if (getArguments().containsKey(TYPE_API)) {
                typeApi = getArguments().getString(TYPE_API);
            }
        }

        recyData = view.findViewById(R.id.rvMulti);
        mAdapter = new StatistikaPelangganAdapter(parentActivity());
        mAdapter.setOnClickListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(parentActivity());
        recyData.setLayoutManager(mLayoutManager);
        recyData.setHasFixedSize(true);
        recyData.setAdapter(mAdapter);

        // Pull-to-refresh repeats the same request; both response callbacks clear the refreshing
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProductTerlaris(type, typeApi);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the dialer or the detail screen refetches the
        // list using the date range currently stored in shared preferences.
        getProductTerlaris(type, typeApi);
    }

    /**
     * Shows the shimmer and hides the list, then posts the request. The list becomes visible again
     * only when the reply parses into rows; every other outcome leaves it hidden.
     */
    private void getProductTerlaris(String type, String typeApi) {
        shimmerMulti.setVisibility(View.VISIBLE);
        shimmerMulti.startShimmer();
        recyData.setVisibility(View.GONE);

        HashMap<String, String> params = new HashMap<>();
        params.put("apiname", typeApi);
        params.put("version", "1.5.25");
        // Merchant ID and dates are encrypted with mCrypt, while apiname and version go as plain
        // text; the dates are read from preferences at call time, not cached.
        params.put("merchantID", mCrypt.encrypt(userData.getActiveUser().getMerchantID()));
        params.put("fromDate", mCrypt.encrypt(sharedPrefManager.getSpFromDateStat()));
        params.put("toDate", mCrypt.encrypt(sharedPrefManager.getSpToDateStat()));

        AndroidNetworking.post("https://mobile.merchant-api.example/merchant/api/statistik.php")
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is decrypted before any check; an empty decrypted body hides
                        // the list.
                        String res = mCrypt.decrypt(response).trim();
                        if (res.equalsIgnoreCase("")) {
                            recyData.setVisibility(View.GONE);
                        } else if (res.substring(0, 4).equals("0000")) {
                            // The length test runs first because substring(5) on a four-character
                            // reply would throw. Rows start at the sixth character, so one
                            // character after the code is skipped.
                            if (res.length() < 5 || res.substring(5).equalsIgnoreCase("")) {
                                recyData.setVisibility(View.GONE);
                            } else {
                                // rows are separated by ASCII 9, fields within a row by ASCII 8
                                String delimiterList = StringUtils.ASCIIToChar(8) + "";
                                String delimiterData = StringUtils.ASCIIToChar(9) + "";
                                List<SubPelangganModel> products = new ArrayList<>();

                                // The default split drops trailing empty strings, so a trailing
                                // row separator adds no empty row.
                                String[] data = res.substring(5).split(delimiterData);
                                // This local counter shadows the TextView field named no.
                                // Numbering starts at 1 and follows the order of the reply.
                                int no = 1;
                                products.clear();
                                for (String list : data) {
                                    // The limit of -1 keeps trailing empty fields. Padding then
                                    // guarantees indexes 0 to 4, so a row "A" + char 8 + "B"
                                    // becomes A, B, "", "", "".
                                    String[] dataList = padFields(list.split(delimiterList, -1), 5);

                                    SubPelangganModel model = new SubPelangganModel();
                                    model.setNo(String.valueOf(no++));
                                    // Rows are positional. Missing trailing fields are read as
                                    // empty strings. With any other type, each model holds
                                    // only its running number.
                                    if (type.equalsIgnoreCase("peringkat")) {
                                        model.setNama(dataList[0]);
                                        model.setData1(dataList[1]);
                                        model.setData2(dataList[2]);
                                    } else if (type.equalsIgnoreCase("aktifitas")) {
                                        model.setNama(dataList[2]);
                                        model.setData1(dataList[3]);
                                        model.setData2(dataList[4]);
                                        model.setData3(dataList[0]);
                                        model.setData4(dataList[1]);
                                    }
                                    products.add(model);
                                }
                                // The mode goes to the adapter with the rows so it can render the
                                // matching columns.
                                mAdapter.setGroupList(products, type);
                                recyData.setVisibility(View.VISIBLE);
                            }
                        } else
                            recyData.setVisibility(View.GONE);

                        // Runs after every decrypted reply, whether rows were shown or not.
                        shimmerMulti.setVisibility(View.GONE);
                        shimmerMulti.stopShimmer();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure hides both the shimmer and the list, leaving an empty
                        // screen.
                        shimmerMulti.setVisibility(View.GONE);
                        shimmerMulti.stopShimmer();
                        recyData.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Returns the same array when it already has at least size entries, keeping any extra fields.
     * Otherwise it copies the array into a new one of exactly size, filled with empty strings; a
     * length of 2 with size 5 yields three trailing "".
     */
    private static String[] padFields(String[] fields, int size) {
        if (fields.length >= size) {
            return fields;
        }
        String[] padded = new String[size];
        Arrays.fill(padded, "");
        System.arraycopy(fields, 0, padded, 0, fields.length);
        return padded;
    }

    @Override
    public void call(String hp) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + StringUtils.formatHp(hp)));
        startActivity(intent);
    }

    @Override
    public void itemClick(SubPelangganModel model) {
        Intent i = new Intent(parentActivity(), DetailPelangganStatistikActivity.class);
        i.putExtra(DetailPelangganStatistikActivity.NAMA_CUSTOMER, model.getNama());
        i.putExtra(DetailPelangganStatistikActivity.CUSTOMER_ID, model.getData3());
        i.putExtra(DetailPelangganStatistikActivity.ALAMAT_CUSTOMER, model.getData4());
        i.putExtra(DetailPelangganStatistikActivity.HP_CUSTOMER, model.getData2());
        i.putExtra(DetailPelangganStatistikActivity.TAB_ORDER, 0);
        startActivity(i);
    }
}
