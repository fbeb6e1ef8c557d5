/*
 * Lists donation products in a RecyclerView, with each row showing one item's price. The adapter
 * owns its own item list, which setItems replaces wholesale before a full refresh. Clicking a row
 * passes that row's item to the listener given at construction.
 */
package com.privefen.cmchangelog.ui.donate.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.R2;
import com.privefen.cmchangelog.util.AndroidUtilsKt;
import com.privefen.cmchangelog.util.PurchaseManager.ProductItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The adapter for the list of products.
 *
 * @param listener The listener which gets the item to be purchased when the user clicks it.
 */
public final class DonateAdapter extends RecyclerView.Adapter<DonateAdapter.DonateViewHolder> {

    /**
     * Looks up the price TextView once, when the row view is created, so bind only sets text.
     */
    public final class DonateViewHolder extends RecyclerView.ViewHolder {
        public DonateViewHolder(View view) {
            super(view);

            this.price = (TextView) this.itemView.findViewById(R2.Id.priceItemDonate);
        }

        public final void bind(ProductItem item) {
            this.price.setText(item.getPrice());
        }
        private final TextView price;
    }
    /**
     * Holds its own copy of the elements: setItems copies them in, so later changes to the
     * caller's list don't reach the adapter.
     */
    private final ArrayList<ProductItem> items;
    private final Function1<? super ProductItem, Unit> listener;

    /**
     * Clear then addAll replaces every item. notifyDataSetChanged rebinds all rows. An empty
     * argument leaves zero rows.
     */
    public final void setItems(List<ProductItem> skus) {
        this.items.clear();
        this.items.addAll(skus);
        this.notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public DonateViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The row layout item_donate is inflated for the parent.
        return new DonateViewHolder(AndroidUtilsKt.inflateLayout(viewGroup, R.layout.item_donate));
    }

    @Override
    public void onBindViewHolder(DonateViewHolder holder, int position) {
        // The item is read at the holder's adapter position.
        Object obj = this.items.get(holder.getAdapterPosition());
        final ProductItem item = (ProductItem) obj;

        holder.bind(item);
        // The listener captures the item bound here, so a click reports that row's product. A
        // rebind replaces the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                DonateAdapter.this.listener.invoke(item);
            }
        });
    }

    /**
     * Items start empty, so the count is zero until setItems runs.
     */
    public DonateAdapter(Function1<? super ProductItem, Unit> listener) {
        super();
        this.listener = listener;
        this.items = new ArrayList<>();
    }
}
