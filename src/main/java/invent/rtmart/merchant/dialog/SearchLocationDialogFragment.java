/*
 * Shows the place predictions passed to showDialog and lets the user search again inside the
 * dialog. showDialog copies the predictions into the fragment's own list, and the adapter gets
 * that same list object, so a later result applied through setGroupList replaces the fragment's
 * list in place. A tap sends the row's place ID and position to the listener; the dialog stays
 * open, so the caller closes it if needed.
 */
package invent.rtmart.merchant.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.bean.LocationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List of place predictions from the autocomplete search. Tapping a row hands its place ID to the
 * listener; the search field asks the same autocomplete service again and replaces the list.
 */
public class SearchLocationDialogFragment extends BaseDialogFragment {
    public final static String TAG = SearchLocationDialogFragment.class.getSimpleName();

    public interface OnclickItem {
        void onClick(String placeId, int position);
    }

    /**
     * Shared with the adapter and never reassigned; it starts empty so showDialog can add to it.
     */
    private List<LocationBean.Prediction> locationPlaceModelList = new ArrayList<>();
    private OnclickItem onclickItem;
    /**
     * Null until onCreateView runs, which is why the search callback checks it.
     */
    private MyAdapter adapter;

    public static SearchLocationDialogFragment showDialog(AppCompatActivity fragmentManager,
                                                          List<LocationBean.Prediction> locationPlaceModelList) {
        SearchLocationDialogFragment dialogFragment = new SearchLocationDialogFragment();
        // Copies the given predictions instead of keeping the caller's list, so later searches
        // here never change that list.
        dialogFragment.locationPlaceModelList.addAll(locationPlaceModelList);
        dialogFragment.show(fragmentManager.getSupportFragmentManager(), TAG);
        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_location_dialog_fragment, container, false);
        RecyclerView rv = view.findViewById(R.id.locationListRecycleView);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyAdapter(getActivity(), locationPlaceModelList);
        rv.setAdapter(adapter);

        final EditText inputSearch = view.findViewById(R.id.inputSearchLocation);
        inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action with non-empty text starts a request;
                // returning true consumes that action, and other actions fall through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        && !inputSearch.getText().toString().equalsIgnoreCase("")) {
                    searchLocation(inputSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        resizeDialogTouch(0.95);
    }

    /**
     * The same autocomplete request as SelectLocationActivity.searchLocation; a failure leaves the
     * list as it was.
     */
    private void searchLocation(String s) {
        AndroidNetworking.get("https://maps.googleapis.com/maps/api/place/autocomplete/json")
                .addQueryParameter("input", s)
                .addQueryParameter("key", getResources().getString(R.string.maps_api))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsObject(LocationBean.class, new ParsedRequestListener<LocationBean>() {
                    @Override
                    public void onResponse(LocationBean list) {
                        // A reply without predictions is ignored and the current rows stay, while
                        // an empty prediction list clears them.
                        if (list != null && list.getPredictions() != null && adapter != null) {
                            adapter.setGroupList(list.getPredictions());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

    public void setOnclickItem(OnclickItem onclick) {
        onclickItem = onclick;
    }

    public class MyAdapter extends RecyclerView.Adapter<MyHolder> {
        private Context context;
        private List<LocationBean.Prediction> produkEntityList;

        public MyAdapter(Context context, List<LocationBean.Prediction> produkEntityList) {
            this.context = context;
            this.produkEntityList = produkEntityList;
        }

        public void setGroupList(List<LocationBean.Prediction> list) {
            // Clears and refills the shared list in place, then redraws every row, so positions
            // reported to the listener match the new list.
            produkEntityList.clear();
            produkEntityList.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_location_dialog_item, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            // The position goes to the holder so the click can report it with the place ID.
            holder.bind(produkEntityList.get(position), position);
        }

        @Override
        public int getItemCount() {
            return produkEntityList.size();
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        MyHolder(View itemView) {
            super(itemView);
        }

        public void bind(LocationBean.Prediction prediction, int pos) {
            ((TextView) itemView.findViewById(R.id.nameTxt)).setText(prediction.getDescription());

            // The click listener is replaced on every bind and captures that bind's prediction and
            // position; after setGroupList rebinds all rows, both match what is shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap does nothing, and the dialog is never dismissed
                    // here.
                    if (onclickItem != null)
                        onclickItem.onClick(prediction.getPlaceId(), pos);
                }
            });
        }
    }
}
