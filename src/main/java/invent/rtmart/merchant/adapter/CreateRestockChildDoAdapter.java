/*
 * Shows the restock products of one delivery order as rows, each with an image, a name, an
 * editable quantity field and plus and minus buttons. setGroupList has to run before the first
 * bind, because bind reads typeDo and maxDoFlexible. Each row's counter starts from the model's
 * amount text. Plus and minus clicks change that counter, show it in the field and report the new
 * count to ChildDoListener, and the adapter itself never writes it back to the model. Whether each
 * button is enabled depends on the row's count, the record stored for the product id in
 * RestokDoSendProdukData and, when typeDo is "0", the shared maxDoFlexible.
 */
package invent.rtmart.merchant.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.data.RestokDoSendProdukData;
import invent.rtmart.merchant.models.RestokDoProductModel;
import invent.rtmart.merchant.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class CreateRestockChildDoAdapter extends RecyclerView.Adapter<CreateRestockChildDoAdapter.ItemVH> {
    /**
     * Used for image loading, colour lookups and building each holder's RestokDoSendProdukData.
     */
    private Context mContext;
    private List<RestokDoProductModel> dataList;
    /**
     * When null, minus clicks still update the row, but plus clicks do nothing, because the plus
     * handler checks the listener before changing anything.
     */
    private ChildDoListener childDoListener;
    /**
     * Read only when typeDo is "0"; a value of zero or below disables plus on every row at bind
     * time.
     */
    private int maxDoFlexible;
    private String typeDo;

    public CreateRestockChildDoAdapter(Context context) {
        this.mContext = context;
        dataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_create_restok_do_child, viewGroup, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH itemVH, int i) {
        itemVH.bind(dataList.get(i), i);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Replaces the rows with the given list's elements and stores the order-wide limit and type
     * that every later bind reads, then redraws all rows.
     */
    public void setGroupList(List<RestokDoProductModel> list, int maxDoFlexible, String type_do) {
        dataList.clear();
        dataList.addAll(list);
        this.maxDoFlexible = maxDoFlexible;
        this.typeDo = type_do;
        notifyDataSetChanged();
    }

    /**
     * Appends one row and redraws everything; maxDoFlexible and typeDo keep their last values.
     */
    public void addLast(RestokDoProductModel obj) {
        dataList.add(obj);
        notifyDataSetChanged();
    }

    public void setChildDoListener(ChildDoListener childDoListener) {
        this.childDoListener = childDoListener;
    }

    class ItemVH extends RecyclerView.ViewHolder {
        ImageView ivBox;
        EditText qtyWill;
        TextView productName, plus, minus;
        /**
         * Count shown in this row; bind resets it from the model, so any clicks made since the
         * last bind are not kept unless the listener updates the model.
         */
        private Long jumlah = 0L;
        private boolean isHasFocus = false;
        private RestokDoSendProdukData restokDoSendProdukData;

        ItemVH(@NonNull View itemView) {
            super(itemView);
            ivBox = itemView.findViewById(R.id.ivBox);
            qtyWill = itemView.findViewById(R.id.qtyWill);
            productName = itemView.findViewById(R.id.titleItem);
            minus = itemView.findViewById(R.id.minus);
            plus = itemView.findViewById(R.id.plus);
            // One lookup object per holder, queried by product id on each bind.
            restokDoSendProdukData = new RestokDoSendProdukData(mContext);

        }

        public void bind(final RestokDoProductModel m, final int position) {
            ImageUtils.displayImageFromUrl(mContext, ivBox,
                    "https://images.store.example/images/" + m.getItemImage(), null);
            // Null, empty and "0" amounts all show as a blank field rather than a number.
            if (m.getItemAmmountDo() != null && !m.getItemAmmountDo().equalsIgnoreCase("") && !m.getItemAmmountDo().equalsIgnoreCase("0")) {
                qtyWill.setText(m.getItemAmmountDo());
            } else {
                qtyWill.setText("");
            }
            productName.setText(m.getItemName());

            String ammountDo = m.getItemAmmountDo();
            // Null or empty gives 0, and "3" gives 3; any other non-numeric text makes
            // Long.parseLong throw NumberFormatException.
            this.jumlah = (ammountDo == null || ammountDo.isEmpty()) ? 0L : Long.parseLong(ammountDo);

            // At zero, minus is disabled and plus is coloured blue, but plus's enabled flag is
            // left as it was from the holder's previous bind.
            if (jumlah <= 0) {
                Log.e("ini cccc", "1");
                minus.setTextColor(mContext.getResources().getColor(R.color.colorIndicatorInActive));
                minus.setEnabled(false);
                plus.setTextColor(mContext.getResources().getColor(R.color.colorBlue));
            } else {
                minus.setTextColor(mContext.getResources().getColor(R.color.colorBlue));
                minus.setEnabled(true);
            }

            // If a stored record exists for this product id, a max amount of "0" disables plus and
            // leaves minus enabled only while the count is above zero; any other max enables plus.
            // With no stored record, plus keeps its previous state.
            RestokDoProductModel restokDoProductModel = restokDoSendProdukData.selectById(m.getId());
            if (restokDoProductModel != null) {
                Log.e("ini cccc", "3");
                if (restokDoProductModel.getItemMaxAmmountDo().equalsIgnoreCase("0")) {
                    Log.e("ini cccc", "4");
                    plus.setTextColor(mContext.getResources().getColor(R.color.colorIndicatorInActive));
                    plus.setEnabled(false);
                    minus.setTextColor(mContext.getResources().getColor(R.color.colorBlue));
                    minus.setEnabled(true);
                    if (jumlah <= 0) {
                        Log.e("ini cccc", "5");
                        minus.setTextColor(mContext.getResources().getColor(R.color.colorIndicatorInActive));
                        minus.setEnabled(false);
                    } else {
                        Log.e("ini cccc", "6");
                    }
                } else {
                    Log.e("ini cccc", "7");
                    plus.setTextColor(mContext.getResources().getColor(R.color.colorBlue));
                    plus.setEnabled(true);
                }
            } else {
                Log.e("ini cccc", "8");
            }

            // Only type "0" applies the shared limit. A limit of zero or below disables plus
            // whatever the stored record says; a positive limit repeats the stored-record rule
            // above.
            if (typeDo.equalsIgnoreCase("0")) {
                if (maxDoFlexible <= 0) {
                    Log.e("ini cccc", "9");
                    plus.setTextColor(mContext.getResources().getColor(R.color.colorIndicatorInActive));
                    plus.setEnabled(false);
                } else {
                    Log.e("ini cccc", "10");
                    if (restokDoProductModel != null) {
                        Log.e("ini cccc", "11");
                        if (restokDoProductModel.getItemMaxAmmountDo().equalsIgnoreCase("0")) {
                            plus.setTextColor(mContext.getResources().getColor(R.color.colorIndicatorInActive));
                            plus.setEnabled(false);
                            minus.setTextColor(mContext.getResources().getColor(R.color.colorBlue));
                            minus.setEnabled(true);
                            if (jumlah <= 0) {
                                Log.e("ini cccc", "12");
                                minus.setTextColor(mContext.getResources().getColor(R.color.colorIndicatorInActive));
                                minus.setEnabled(false);
                            } else {
                                Log.e("ini cccc", "13");
                            }
                        } else {
                            Log.e("ini cccc", "14");
                            plus.setTextColor(mContext.getResources().getColor(R.color.colorBlue));
                            plus.setEnabled(true);
                        }
                    } else {
                        Log.e("ini cccc", "15");
                    }

                }
            } else {
                Log.e("ini cccc", "16");
            }

            // Works only while the count is above zero. It decrements, shows and reports the new
            // count, disables minus once the count reaches 0, and always re-enables plus; for
            // example, 1 becomes 0 with minus off and plus on.
            minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (jumlah > 0L) {
                        jumlah--;
                        qtyWill.setText(String.valueOf(jumlah));
                        if (childDoListener != null) {
                            childDoListener.onClickMinus(m, jumlah);
                        }

                        if (jumlah > 0L) {
                            minus.setTextColor(mContext.getResources().getColor(R.color.colorBlue));
                            minus.setEnabled(true);
                        } else {
                            minus.setTextColor(mContext.getResources().getColor(R.color.colorIndicatorInActive));
                            minus.setEnabled(false);
                        }

                        plus.setTextColor(mContext.getResources().getColor(R.color.colorBlue));
                        plus.setEnabled(true);

                    }
                }
            });
            // Increments, shows and reports the count, then compares it with the model's max
            // amount parsed as an int. With a max of "5", going from 4 to 5 makes 5 < 5 false, so
            // plus is disabled. Minus is always re-enabled.
            plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (childDoListener != null) {
                        jumlah++;
                        qtyWill.setText(String.valueOf(jumlah));
                        if (childDoListener != null) {
                            childDoListener.onClickPlus(m, jumlah);
                        }

                        if (jumlah < Integer.parseInt(m.getItemMaxAmmountDo())) {
                            plus.setTextColor(mContext.getResources().getColor(R.color.colorBlue));
                            plus.setEnabled(true);
                        } else {
                            plus.setTextColor(mContext.getResources().getColor(R.color.colorIndicatorInActive));
                            plus.setEnabled(false);
                        }

                        minus.setTextColor(mContext.getResources().getColor(R.color.colorBlue));
                        minus.setEnabled(true);

                    }
                }
            });


            // Passes the row to onChangeCart only while at least one of the two buttons is
            // enabled.
            qtyWill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (plus.isEnabled() || minus.isEnabled()) {
                        if (childDoListener != null) {
                            childDoListener.onChangeCart(m);
                        }
                    }
                }
            });


        }
    }

    /**
     * The minus and plus callbacks receive the row's model and its count after the change;
     * onChangeCart receives only the model.
     */
    public interface ChildDoListener {
        void onChangeCart(RestokDoProductModel model);

        void onClickMinus(RestokDoProductModel model, Long jumlah);

        void onClickPlus(RestokDoProductModel model, Long jumlah);

    }
}
