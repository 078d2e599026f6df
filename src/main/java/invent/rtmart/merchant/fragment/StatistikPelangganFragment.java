/*
 * Shows customer statistics as two tabs, "Peringkat" and "Aktifitas", below a label that shows the
 * date range. Each tab is a SubStatistikaPelangganFragment whose arguments carry only a data type
 * and an API name. The start range comes from the fragment arguments and is written to shared
 * preferences under SP_STATISTIK_FROM and SP_STATISTIK_TO. Picking a range in the calendar dialog
 * overwrites those keys, rewrites the label and rebuilds both tabs through setContent.
 */
package invent.rtmart.merchant.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.activities.StatistikActivity;
import invent.rtmart.merchant.adapter.OnBoardAdapter;
import invent.rtmart.merchant.data.SharedPrefManager;
import invent.rtmart.merchant.dialog.MessageDialog;
import invent.rtmart.merchant.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.slybeaver.slycalendarview.SlyCalendarDialog;

public class StatistikPelangganFragment extends BaseFragment implements SlyCalendarDialog.Callback{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private OnBoardAdapter onBoardAdapter;
    private CardView cardViewDate;
    private TextView labelDate;
    /**
     * Both dates stay "" until the arguments or the calendar set them. A date set by the calendar
     * uses the yyyy-MM-dd form.
     */
    private String fromDate = "";
    private String toDate = "";
    /**
     * Rebuilt on every setContent call, and its order is the tab order.
     */
    private List<Model> modelList = new ArrayList<>();

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        // Must be assigned before the argument handling below, which writes both dates through it.
        sharedPrefManager = new SharedPrefManager(parentActivity());

        cardViewDate    = (CardView) view.findViewById(R.id.cardViewDate);
        labelDate       = (TextView) view.findViewById(R.id.dateLabel);

        onBoardAdapter = new OnBoardAdapter(getChildFragmentManager());
        tabLayout   = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager   = (ViewPager) view.findViewById(R.id.viewPager);

        // Without arguments, the label keeps its layout text and no preference is written. If only
        // one key is present, the other date stays "" and is still passed to getDateIndo.
        if (getArguments() != null) {
            if (getArguments().containsKey(StatistikActivity.FROM_DATE)) {
                fromDate = getArguments().getString(StatistikActivity.FROM_DATE);
                sharedPrefManager.saveSPString("SP_STATISTIK_FROM", fromDate);
            }
            if (getArguments().containsKey(StatistikActivity.TO_DATE)) {
                toDate = getArguments().getString(StatistikActivity.TO_DATE);
                sharedPrefManager.saveSPString("SP_STATISTIK_TO", toDate);
            }

            labelDate.setText(TimeUtils.getDateIndo(fromDate)+" - "+TimeUtils.getDateIndo(toDate));

        }

        // Runs after the adapter, pager and tab layout are looked up, because setContent uses all
        // three.
        setContent();

        cardViewDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCalendar();
            }
        });
    }

    private void setContent() {
        // Clearing first makes each later call, one per date pick, replace the two tabs instead of
        // appending two more.
        onBoardAdapter.clearTab();
        modelList.clear();

        Model model1 = new Model();
        model1.setApi("peringkatpelanggan");
        model1.setType("peringkat");
        model1.setTitle("Peringkat");
        modelList.add(model1);

        Model model2 = new Model();
        model2.setApi("aktifitaspelanggan");
        model2.setType("aktifitas");
        model2.setTitle("Aktifitas");
        modelList.add(model2);

        // Each Model yields one tab title and one SubStatistikaPelangganFragment page.
        for (Model modelData : modelList) {
           addTabFinishOrder(modelData.getTitle(), modelData.getType(), modelData.getApi(), modelData.getToDate(), modelData.getFromDate());
        }

        viewPager.setAdapter(onBoardAdapter);
        // setupWithViewPager repopulates the tab layout from the adapter's page titles, so the
        // tabs it shows match the registered pages.
        tabLayout.setupWithViewPager(viewPager);

    }

    private void showCalendar() {
        // setSingle(false) allows a two-date range. The result comes back to this fragment through
        // onDataSelected or onCancelled.
        new SlyCalendarDialog()
                .setSingle(false)
                .setCallback(this)
                .setBackgroundColor(parentActivity().getResources().getColor(R.color.colorWhite))
                .setSelectedTextColor(parentActivity().getResources().getColor(R.color.colorLabelHeader))
                .setSelectedColor(parentActivity().getResources().getColor(R.color.colorRedWarm))
                .setHeaderColor(parentActivity().getResources().getColor(R.color.colorRedWarm))
                .show(parentActivity().getSupportFragmentManager(), "TAG_SLYCALENDAR");
    }

    /**
     * Adds the visible tab, registers its page and then notifies the adapter, so the pager sees
     * each page as it is added.
     */
    private void addTabFinishOrder(String title, String type, String api, String toDate, String fromDate){
        tabLayout.addTab(tabLayout.newTab().setText(title));
        addFragFinishOrder(title, type, api, toDate, fromDate);
        addTabPage();
    }

    private void addFragFinishOrder(String title, String type, String api, String toDate, String fromDate) {
        Bundle bundle = new Bundle();
        bundle.putString(SubStatistikaPelangganFragment.TYPE_DATA, type);
        bundle.putString(SubStatistikaPelangganFragment.TYPE_API, api);
        SubStatistikaPelangganFragment subFragment = new SubStatistikaPelangganFragment();
        subFragment.setArguments(bundle);
        onBoardAdapter.addFrag(subFragment, title);
    }

    private void addTabPage() {
        onBoardAdapter.notifyDataSetChanged();
    }

    /**
     * Cancelling leaves the stored range, the label and the tabs unchanged.
     */
    @Override
    public void onCancelled() {

    }

    @Override
    public void onDataSelected(Calendar firstDate, Calendar endDate, int hours, int minutes) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        // With no start date nothing is stored. The message dialog's OK button reopens the
        // calendar so the user can pick again.
        if (firstDate == null) {
            showDialog("Mohon Maaf Anda harus mengisi periode terlebih dahulu.");
            return;
        } else {
            fromDate = format.format(firstDate.getTime());
        }

        // A one-day pick gives a null endDate, so from and to become the same string.
        if (endDate == null) {
            toDate = format.format(firstDate.getTime());
        } else {
            toDate = format.format(endDate.getTime());
        }

        // Stored before setContent, so the range is saved by the time the new pages are created.
        sharedPrefManager.saveSPString("SP_STATISTIK_FROM", fromDate);
        sharedPrefManager.saveSPString("SP_STATISTIK_TO", toDate);

        labelDate.setText(TimeUtils.getDateIndo(fromDate)+" - "+TimeUtils.getDateIndo(toDate));
        setContent();
    }

    /**
     * The OK button dismisses the dialog and calls showCalendar, and cancel does nothing.
     */
    private void showDialog(String msg) {
        final MessageDialog dialog = MessageDialog.newInstance(msg);
        dialog.show(parentActivity().getSupportFragmentManager(), MessageDialog.DIALOG_TAG);
        dialog.setOnClickListener(new MessageDialog.OnClickListener() {
            @Override
            public void onOke() {
                dialog.dismiss();
                showCalendar();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Describes one tab: its title, the API name and type handed to its page, and two date fields
     * read in setContent.
     */
    private class Model {
        private String title;
        private String api;
        private String type;
        private String fromDate;
        private String toDate;

        public void setFromDate(String fromDate) {
            this.fromDate = fromDate;
        }

        public void setToDate(String toDate) {
            this.toDate = toDate;
        }

        public String getFromDate() {
            return fromDate;
        }

        public String getToDate() {
            return toDate;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public String getApi() {
            return api;
        }

        public String getType() {
            return type;
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_pelanggan_statistik;
    }
}
