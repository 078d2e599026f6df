/*
 * Lists the bank names from the list handed to show; a tapped row passes its own BankModel to the
 * listener, then dismisses the dialog. show builds the fragment, stores the list, shows it and
 * returns it, so the listener is set after showing. This works because rows can be tapped only
 * once the view exists, and the listener is read at tap time.
 */
package invent.rtmart.merchant.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.models.BankModel;

import java.util.ArrayList;
import java.util.List;

/**
 * List dialog for choosing a bank. Tapping a row reports it and closes the dialog.
 */
public class DialogListBank extends BaseDialogFragment {
    /**
     * The simple class name, used by show as the fragment tag.
     */
    public final static String TAG = DialogListBank.class.getSimpleName();

    private List<BankModel> bankList = new ArrayList<>();
    private OnClickListener onClickListener;

    /**
     * Shows the banks on the activity and returns the dialog so the caller can set its listener.
     */
    public static DialogListBank show(AppCompatActivity activity, List<BankModel> bankList) {
        DialogListBank dialog = new DialogListBank();
        // Kept by reference until the view is built, when the adapter copies it; later changes to
        // the caller's list do not reach the rows, and the list must not be null because
        // setGroupList calls addAll on it.
        dialog.bankList = bankList;
        dialog.show(activity.getSupportFragmentManager(), TAG);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_list_bank, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyleviewBank);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        MyAdapter adapter = new MyAdapter(getActivity());
        adapter.setGroupList(bankList);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passes 0.9 to the base class's resizeDialogTouch every time the dialog starts.
        resizeDialogTouch(0.9);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void selected(BankModel bankModel);
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ItemVH> {
        private List<BankModel> produkEntityList = new ArrayList<>();
        private Context context;

        public MyAdapter(Context c) {
            context = c;
        }

        /**
         * Clears and refills the adapter's own list, then redraws every row, so the list passed in
         * is copied, not shared.
         */
        public void setGroupList(List<BankModel> list) {
            produkEntityList.clear();
            produkEntityList.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public MyAdapter.ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank, parent, false);
            return new MyAdapter.ItemVH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyAdapter.ItemVH holder, final int position) {
            holder.bind(produkEntityList.get(position));
        }

        @Override
        public int getItemCount() {
            return produkEntityList.size();
        }

        class ItemVH extends RecyclerView.ViewHolder {
            TextView namaBank;
            RelativeLayout ly_main;

            public ItemVH(View itemView) {
                super(itemView);
                ly_main = itemView.findViewById(R.id.ly_main);
                namaBank = itemView.findViewById(R.id.namaBank);
            }

            public void bind(BankModel bankModel) {
                // Rows are recycled, so a new click listener is attached on each bind; it captures
                // this bind's bankModel, so a reused row reports the bank it now shows.
                namaBank.setText(bankModel.getBankName());
                ly_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bank is reported before the dialog closes; with no listener, a tap
                        // only closes the list.
                        if (onClickListener != null) {
                            onClickListener.selected(bankModel);
                        }
                        dismiss();
                    }
                });
            }
        }
    }
}
