/*
 * Lists gender options in a vertical RecyclerView and reports the tapped option to the listener,
 * then dismisses. The host sets the list before the view is created, since onCreateView copies it
 * into the adapter once; a later setGenderList call does not reach the rows on screen. Each row
 * reuses the bank item layout to show the option's name, and onStart resizes the dialog through
 * the base class.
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
import invent.rtmart.merchant.models.GenderModel;

import java.util.ArrayList;
import java.util.List;

public class DialogGender extends BaseDialogFragment {
    public final String TAG = DialogGender.class.getSimpleName();

    private Context mContext;
  MyAdapter adapter;

    /**
     * Starts empty, so the adapter has a list to copy even if the host never sets one.
     */
    private List<GenderModel> genderList=new ArrayList<>();
    public DialogGender() {
    }

    public DialogGender(AppCompatActivity context) {
        this.mContext = context;
    }

    /**
     * Takes effect only when called before onCreateView, which is where this list is handed to the
     * adapter.
     */
    public void setGenderList(List<GenderModel> genderList) {
        this.genderList = genderList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dialog_gender, container, false);
        RecyclerView recyclerView=view.findViewById(R.id.recyleviewGender);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyAdapter(getActivity());
        adapter.setGroupList(genderList);
        recyclerView.setAdapter(adapter);

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        resizeDialogTouch(0.9);
    }


    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void selected(GenderModel bankModel);
    }
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ItemVH> {
        /**
         * The adapter keeps its own list; setGroupList clears and refills it, so later changes to
         * the caller's list stay hidden until setGroupList runs again.
         */
        private List<GenderModel> produkEntityList = new ArrayList<>();
        private Context context;

        public MyAdapter(Context c) {
            context = c;

        }

        public void setGroupList(List<GenderModel> list) {
            produkEntityList.clear();
            produkEntityList.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Appends one entry and redraws every row rather than only the new one.
         */
        public void addLast(GenderModel entity) {
            produkEntityList.add(entity);
            notifyDataSetChanged();

        }


        @NonNull
        @Override
        public MyAdapter.ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows use the bank item layout, and bind puts the gender name into its name field.
            View view = LayoutInflater.from(parent.getContext()).inflate(invent.rtmart.merchant.R.layout.item_bank, parent, false);
            return new MyAdapter.ItemVH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyAdapter.ItemVH holder, final int position) {
            holder.bind(produkEntityList.get(position), position);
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

            public void bind(GenderModel bankModel, int position) {
                namaBank.setText(bankModel.getName());
                ly_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, a tap does nothing, not even closing the dialog;
                        // otherwise the choice is reported first and the dialog then dismissed.
                        if (onClickListener != null) {
                            onClickListener.selected(bankModel);
                            dismiss();
                        }
                    }
                });
            }

        }
    }

}
