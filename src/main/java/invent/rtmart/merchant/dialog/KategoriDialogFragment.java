/*
 * Shows a searchable list of product types in a dialog and reports which item was tapped.
 * showDialog stores the list in a static field and shows a new instance. onCreateView builds the
 * adapter from that list and reruns the adapter's filter on each edit of the search box. The
 * adapter keeps a full copy and a shown copy of the items, and each row's tap goes to the static
 * listener with the item and its position in the shown list. Both the list and the listener are
 * static, so every instance uses whatever was set last.
 */
package invent.rtmart.merchant.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.models.TypeProductModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KategoriDialogFragment extends BaseDialogFragment {
    public final static String TAG = KategoriDialogFragment.class.getSimpleName();
    public final static String EXTRA_INPUT_TEXT = "extra_input_text";
    /**
     * Static, so it outlives any single dialog; the adapter copies it when the view is created,
     * and changes made to the list after that do not reach an open dialog.
     */
    static List<TypeProductModel> locationPlaceModelList = new ArrayList<>();
    /**
     * Static, so calling setOnclickItem on any instance replaces the listener for all of them, and
     * the listener stays set after the dialog closes.
     */
    public static OnclickItem onclickItemStatic;

    public interface OnclickItem {
        void onClick(TypeProductModel data, int pos);
    }
    private RecyclerView rv;
    private EditText inputSearch;
    private MyAdapter adapter;

    public static KategoriDialogFragment showDialog(AppCompatActivity fragmentManager,
                                                    List<TypeProductModel> locationPlaceModelList) {
        // The caller's list is stored as is; the adapter filters a copy of it, so the caller's own
        // list keeps every item.
        KategoriDialogFragment.locationPlaceModelList = locationPlaceModelList;
        KategoriDialogFragment dialogFragment = new KategoriDialogFragment();
        dialogFragment.show(fragmentManager.getSupportFragmentManager(), TAG);
        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kategory_dialog_fragment, container, false);
        rv = view.findViewById(R.id.menuListRecycleView);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyAdapter(getActivity(), locationPlaceModelList);
        rv.setAdapter(adapter);

        inputSearch = view.findViewById(R.id.inputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each keystroke rebuilds the shown list from the full
                // copy.
                adapter.filter((inputSearch.getText().toString()));
            }

        });


        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart has shown the dialog, when its window exists.
        resizeDialogTouch( 0.95);
    }

    public void setOnclickItem(OnclickItem onclick) {
        onclickItemStatic = onclick;
    }


    public class MyAdapter extends RecyclerView.Adapter<MyHolder> {
        private Context context;
        /**
         * Holds the shown items, which filter rebuilds; arraylist holds every item and is not
         * changed after construction.
         */
        private List<TypeProductModel> produkEntityList;
        private ArrayList<TypeProductModel> arraylist;

        public MyAdapter(Context context, List<TypeProductModel> produkEntityList) {
            this.context = context;
            this.produkEntityList = new ArrayList<>(produkEntityList);

            this.arraylist = new ArrayList<TypeProductModel>();
            this.arraylist.addAll(produkEntityList);
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_location_dialog_item, parent, false);
            return new KategoriDialogFragment.MyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull KategoriDialogFragment.MyHolder holder, int position) {
            holder.bind(produkEntityList.get(position), position);
        }

        @Override
        public int getItemCount() {
            return produkEntityList.size();
        }

        /**
         * Keeps items whose type name contains the query as a substring, ignoring case under the
         * default locale. For example, with "Snack" and "Soda", the query "SN" becomes "sn" and
         * keeps only "Snack"; an empty query restores both in their original order.
         */
        public void filter(String query) {
            String charText = query.toLowerCase(Locale.getDefault());
            produkEntityList.clear();
            if (charText.length() == 0) {
                produkEntityList.addAll(arraylist);
            } else {
                for (TypeProductModel model : arraylist) {
                    if (model.getTypeName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        produkEntityList.add(model);
                    }
                }
            }
            // The whole list is redrawn, since any number of rows may have changed.
            notifyDataSetChanged();
        }

    }

    public class MyHolder extends RecyclerView.ViewHolder {
        MyHolder(View itemView) {
            super(itemView);
        }

        /**
         * pos is the position in the filtered list: after filtering to "Soda" alone, tapping it
         * reports 0 even though it is item 1 in the full list. A tap does not close the dialog.
         */
        public void bind(TypeProductModel infolokasiDataDos, int pos) {
            ((TextView) itemView.findViewById(R.id.nameTxt)).setText(infolokasiDataDos.getTypeName());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onclickItemStatic != null)
                        onclickItemStatic.onClick(infolokasiDataDos, pos);
                }
            });

        }
    }


}
