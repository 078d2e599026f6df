/*
 * Shows rows of RestokDoParentModel groups, each with its own child product list, a date field and
 * controls that depend on the group's type. onBindViewHolder passes each group to its view holder.
 * The holder loads the group's products by id through RestokDoSendProdukData and forwards the
 * child list's minus, plus and cart events upward. The date field opens a picker that starts no
 * earlier than tomorrow. A picked date is compared by day against the other stored groups and is
 * then either reported as taken or handed on. Every event leaves through the one ListenerParent,
 * and events are dropped while it is null.
 */
package invent.rtmart.merchant.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

import invent.helper.datepicker.DatePickerCallback;
import invent.helper.datepicker.DefaultDatePicker;
import invent.rtmart.merchant.R;
import invent.rtmart.merchant.data.RestokDoSendData;
import invent.rtmart.merchant.data.RestokDoSendProdukData;
import invent.rtmart.merchant.models.RestokDoParentModel;
import invent.rtmart.merchant.models.RestokDoProductModel;
import invent.rtmart.merchant.utils.AutofitTextView;
import invent.rtmart.merchant.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class CreateRestockParentDoAdapter extends RecyclerView.Adapter<CreateRestockParentDoAdapter.ItemVH> {
    private Context mContext;
    /**
     * Stays null until setListenerParent is called, and every callback below checks for null
     * first. Events raised before a listener is set are ignored, not queued.
     */
    private ListenerParent listenerParent;

    private int parentPosition = -1;
    private List<RestokDoParentModel> dataList;

    public CreateRestockParentDoAdapter(Context mContext) {
        this.mContext = mContext;
        dataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_restok_do_parent, parent, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        RestokDoParentModel dataParent = dataList.get(position);

        holder.bind(dataParent, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show until this is called again. Clearing first makes this a full replace, and
     * notifyDataSetChanged rebinds every row.
     */
    public void setGroupList(List<RestokDoParentModel> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * A full refresh rather than an insert notification keeps each row's "Pengiriman N" label and
     * delete-button visibility in step with its position.
     */
    public void addLast(RestokDoParentModel data){
        dataList.add(data);
        notifyDataSetChanged();
    }


    class ItemVH extends RecyclerView.ViewHolder {
        /**
         * Each view holder builds its own pair of data helpers from the adapter context.
         * RestokDoSendData supplies every group for the date clash check, and
         * RestokDoSendProdukData supplies one group's products.
         */
        private RestokDoSendData restokDoSendData = new RestokDoSendData(mContext);
        private RestokDoSendProdukData restokDoSendProdukData = new RestokDoSendProdukData(mContext);

        MaterialButton hapusDo;
        MaterialCardView cardMaxDo;
        RecyclerView recyclerViewProduct;
        AutofitTextView tvCount;
        // InputField
        TextInputEditText inputTanggalTerima;
        TextView pilihJumlahLabel;
        private String timeStampCache = TimeUtils.ddMMyyyyhhmm(new DateTime().getMillis());

        private CreateRestockChildDoAdapter createRestockChildDoAdapter;

        /**
         * View lookups and the child adapter are created once per holder. bind only refills them,
         * so a recycled holder reuses the same child RecyclerView and adapter.
         */
        ItemVH(View itemView) {
            super(itemView);

            inputTanggalTerima = itemView.findViewById(R.id.inputTanggalTerima);

            recyclerViewProduct = itemView.findViewById(R.id.recDetailProductDo);
            pilihJumlahLabel = itemView.findViewById(R.id.pilihJumlahLabel);
            LinearLayoutManager linearLayoutManagerDetailOrder = new LinearLayoutManager(mContext);
            recyclerViewProduct.setLayoutManager(linearLayoutManagerDetailOrder);
            recyclerViewProduct.setHasFixedSize(true);
            createRestockChildDoAdapter = new CreateRestockChildDoAdapter(mContext);
            recyclerViewProduct.setAdapter(createRestockChildDoAdapter);
            cardMaxDo = itemView.findViewById(R.id.cardMaxDo);
            tvCount = itemView.findViewById(R.id.tvCount);
            hapusDo = itemView.findViewById(R.id.hapusDo);

        }

        /**
         * pos is the position at bind time, and the label is one-based, so position 0 shows
         * "Pengiriman 1". The child listener is replaced on every bind so that its closures refer
         * to the group now shown, not to one bound earlier to this holder.
         */
        public void bind(RestokDoParentModel dataParent, int pos) {
            pilihJumlahLabel.setText("Pengiriman " + String.valueOf(pos + 1));


            createRestockChildDoAdapter.setChildDoListener(new CreateRestockChildDoAdapter.ChildDoListener() {

                @Override
                public void onClickMinus(RestokDoProductModel restokDoProductModel, Long id) {
                    if (listenerParent != null) {
                        // Only groups whose type is "0" send changeMaxDoFlexible, with false for
                        // minus and true for plus, and always before the product event itself.
                        // getTypeDo must not be null here.
                        if (dataParent.getTypeDo().equalsIgnoreCase("0")) {
                            listenerParent.changeMaxDoFlexible(dataParent.getId(), false);
                        }
                        listenerParent.onClickMinus(restokDoProductModel, id);
                    }

                }

                @Override
                public void onClickPlus(RestokDoProductModel restokDoProductModel, Long id) {
                    if (listenerParent != null) {
                        if (dataParent.getTypeDo().equalsIgnoreCase("0")) {
                            listenerParent.changeMaxDoFlexible(dataParent.getId(), true);
                        }
                        listenerParent.onClickPlus(restokDoProductModel, id);
                    }

                }

                @Override
                public void onChangeCart(RestokDoProductModel restokDoProductModel) {
                    if (listenerParent != null) {
                        // Adds the group's id and type so the receiver knows which group the
                        // changed product belongs to.
                        listenerParent.onChangeCart(dataParent.getId(), dataParent.getTypeDo(), restokDoProductModel);
                    }

                }
            });

            // The child list is reloaded from storage by group id on every bind, together with the
            // group's max and type, rather than read from the model.
            createRestockChildDoAdapter.setGroupList(restokDoSendProdukData.selectList(dataParent.getId()), dataParent.getMaxDo(), dataParent.getTypeDo());


            // Type "1" hides the max card and allows deletion only from the second row on, so the
            // first group can never be removed. Every other type shows the max card with getMaxDo
            // and hides the delete button. INVISIBLE keeps the button's space in the layout.
            if (dataParent.getTypeDo().equalsIgnoreCase("1")) {
                cardMaxDo.setVisibility(View.GONE);

                if (pos > 0) {
                    hapusDo.setVisibility(View.VISIBLE);
                    hapusDo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listenerParent != null) {
                                listenerParent.hapusDO(dataParent, pos);
                            }
                        }
                    });
                } else {
                    hapusDo.setVisibility(View.INVISIBLE);
                }
            } else {
                cardMaxDo.setVisibility(View.VISIBLE);
                tvCount.setText(String.valueOf(dataParent.getMaxDo()));
                hapusDo.setVisibility(View.INVISIBLE);
            }

            // The field is cleared explicitly for an empty date because a recycled holder would
            // otherwise keep the previous row's text. getDate must be non-null on this line.
            if (!dataParent.getDate().equalsIgnoreCase("")) {
                inputTanggalTerima.setText(TimeUtils.dateCreatedOrderNoTime(dataParent.getDate()));

            } else {
                inputTanggalTerima.setText("");
            }
            inputTanggalTerima.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Starts the picker on the group's saved date when there is one. Otherwise it
                    // starts on whatever timeStampCache already holds.
                    if (dataParent.getDate() != null && !dataParent.getDate().equalsIgnoreCase("")) {
                        timeStampCache = dataParent.getDate();
                    }
                    SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


                    // If the start value does not parse, the stack trace is printed and no picker
                    // is shown.
                    try {

                        Date date = ff.parse(timeStampCache);


                        new DefaultDatePicker(mContext).show(date, new DatePickerCallback() {
                            @Override
                            public void onDatePicked(Date pickedDate) {

                                SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                // The full timestamp string is cached before the clash check, so
                                // it changes even when the date is later reported as taken.
                                timeStampCache = ff.format(pickedDate);

                                boolean isDateAlreadyTaken = false;
                                // Check whether another delivery already uses the picked date

                                for (RestokDoParentModel model : restokDoSendData.selectList()) {
                                    // The group's own entry is skipped by id, and groups with an
                                    // empty date are skipped. Both timestamps are reduced by
                                    // TimeUtils.dateCreatedOrderNoTime before comparing, so two
                                    // different times on the same day still count as a clash. The
                                    // first clash stops the loop.
                                    if (!model.getId().equals(dataParent.getId())) {
                                        String existingDate = model.getDate();
                                        if (!existingDate.equalsIgnoreCase("")) {
                                            String date1 = TimeUtils.dateCreatedOrderNoTime(timeStampCache);
                                            String date2 = TimeUtils.dateCreatedOrderNoTime(existingDate);
                                            if (date1.equalsIgnoreCase(date2)) {
                                                isDateAlreadyTaken = true;
                                                break;
                                            }
                                        }
                                    }
                                }

                                // With no listener set, neither branch runs, and the field keeps
                                // its old text.
                                if (listenerParent != null) {
                                    if (isDateAlreadyTaken) {
                                        listenerParent.dateAlreadyTaken();
                                    } else {
                                        // The field shows dd/MM/yyyy, while the listener receives
                                        // the full yyyy-MM-dd HH:mm:ss string kept in
                                        // timeStampCache.
                                        displayDateOnInputField(pickedDate);
                                        listenerParent.inputTanggalTerima(dataParent.getId(), timeStampCache);
                                    }

                                }
                            }

                            @Override
                            public DatePickerDialog configDatePickerDialog(DatePickerDialog dialog) {
                                // set pengiriman paling cepat besok
                                Calendar calendar = Calendar.getInstance();
                                // The current time plus one day becomes the picker minimum, so
                                // today and earlier days cannot be picked.
                                calendar.add(Calendar.DATE, 1);
                                dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                                return dialog;
                            }
                        });

                        System.out.println(date);


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            });

        }


        /**
         * Formats with the device's default locale, for display only. The stored value is the
         * timestamp passed to inputTanggalTerima.
         */
        private void displayDateOnInputField(Date date) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String dateTextInInputFormat = simpleDateFormat.format(date);
            inputTanggalTerima.setText(dateTextInInputFormat);
        }
    }


    public void setListenerParent(ListenerParent listenerParent) {
        this.listenerParent = listenerParent;
    }


    /**
     * Callbacks through which the parent screen receives every product, delete and date change
     * from these rows.
     */
    public interface ListenerParent {
        void onClickMinus(RestokDoProductModel restokDoProductModel, Long id);

        void onClickPlus(RestokDoProductModel restokDoProductModel, Long id);

        void onChangeCart(Long parenId, String typeDo, RestokDoProductModel restokDoProductModel);

        void hapusDO(RestokDoParentModel dataParent, int pos);

        void inputTanggalTerima(Long idDo, String date);

        void dateAlreadyTaken();

        /**
         * Sent only for groups of type "0", with plus telling the direction, immediately before
         * the matching onClickMinus or onClickPlus.
         */
        void changeMaxDoFlexible(Long idDo, boolean plus);

    }

}
