/*
 * Shows one mixed list of three row kinds, told apart only by each item's version string: a
 * show-all entry, vendor headers and devices. setItems replaces the whole list and removeItem
 * shrinks it. Clicks on device rows and on the show-all button go, with the adapter position, to
 * the listener that was set when each holder was created. The adapter also gives the fast scroller
 * a section letter taken from each row's title.
 */
package com.privefen.cmchangelog.ui.add;

import android.content.Context;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;
import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.model.ChangelogItem;

import java.util.ArrayList;

public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionTitleProvider {

    private Context context;
    private OnDeviceClickListener listener;
    /**
     * Held by reference, not copied, so the caller's list and this adapter see the same changes.
     */
    private ArrayList<ChangelogItem> items;

    public DeviceAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChangelogItem item = items.get(position);

        switch (getItemViewType(position)) {
            case 0:
                DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
                deviceHolder.tvTitle.setText(item.title);
                // Device rows show the version string on the code-name line.
                deviceHolder.tvCodeName.setText(item.version);
                break;

            case 1:
                VendorViewHolder vendorHolder = (VendorViewHolder) holder;
                vendorHolder.tvDeviceVendor.setText(item.title);
                // Positions 0 and 1 get no divider or gap, so the first header has none whether or
                // not a show-all row sits above it; a header at position 5, for example, shows
                // both.
                vendorHolder.divider.setVisibility(position == 0 || position == 1 ? View.GONE : View.VISIBLE);
                vendorHolder.spacing.setVisibility(position == 0 || position == 1 ? View.GONE : View.VISIBLE);
                break;

            case 2:
                ShowAllChangesViewHolder losHolder = (ShowAllChangesViewHolder) holder;
                // The show-all row's message is formatted with the item's link.
                losHolder.textMessage.setText(context.getString(R.string.message_add_los_full, item.link));
                break;
        }
    }

    // 2: "show all changes" entry, 1: vendor header, 0: device
    @Override
    public int getItemViewType(int position) {
        String version = items.get(position).version;

        // The "all_" test comes first, so a show-all item is never taken for a header; an empty
        // version marks a vendor header.
        if (version.contains("all_")) {
            return 2;
        } else if (version.isEmpty()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_devices, parent, false), listener);

            case 1:
                return new VendorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_devices_vendor, parent, false));

            // getItemViewType returns only 0, 1 or 2, so this branch serves type 2.
            default:
                return new ShowAllChangesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_devices_los, parent, false), listener);

        }
    }

    @Override
    public String getSectionTitle(int i) {
        // When a show-all row is at index 0, that row borrows the next row's title, so its letter
        // matches the first header. For example, a next title "Alpha" gives "A". Titles must not
        // be empty, because charAt(0) throws on an empty string.
        String title = (hasShowAllItem() && i == 0 && getItem(i + 1) != null) ? getItem(i + 1).getTitle() : getItem(i).getTitle();
        return String.valueOf(title.charAt(0));
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the caller's list without copying it and redraws every row, so this change has no
     * per-row animations.
     */
    public void setItems(ArrayList<ChangelogItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns false for an empty list; only index 0 is checked.
     */
    public boolean hasShowAllItem() {
        return !items.isEmpty() && getItemViewType(0) == 2;
    }

    /**
     * Removes the item from the shared list and animates just that row; an index out of range
     * makes ArrayList throw IndexOutOfBoundsException.
     */
    public void removeItem(int position){
        items.remove(position);
        notifyItemRemoved(position);
    }

    public ChangelogItem getItem(int index) {
        return items.get(index);
    }

    /**
     * The whole device row is clickable. The position is read at click time through
     * getAdapterPosition, so it reflects rows removed earlier.
     */
    static class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_item_devices_name)
        TextView tvTitle;
        @BindView(R.id.tv_item_devices_code_name)
        TextView tvCodeName;

        OnDeviceClickListener listener;

        DeviceViewHolder(View v, OnDeviceClickListener listener) {
            super(v);
            ButterKnife.bind(this, v);
            this.listener = listener;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onDeviceClicked(getAdapterPosition());
        }
    }

    /**
     * Header rows get no click listener, so tapping them does nothing.
     */
    static class VendorViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.divider_item_device_vendor)
        View divider;
        @BindView(R.id.spacing_item_device_vendor)
        Space spacing;
        @BindView(R.id.tv_item_device_vendor)
        TextView tvDeviceVendor;

        VendorViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Only the button reports clicks, not the whole row.
     */
    static class ShowAllChangesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.text_message_item_show_all_changes)
        TextView textMessage;
        @BindView(R.id.btn_item_show_all_changes)
        TextView btnShowAllChanges;

        OnDeviceClickListener listener;

        ShowAllChangesViewHolder(View v, OnDeviceClickListener listener) {
            super(v);
            ButterKnife.bind(this, v);
            this.listener = listener;
            btnShowAllChanges.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onDeviceClicked(getAdapterPosition());
        }
    }

    /**
     * Receives the adapter position of a tapped device row or show-all button; AddDeviceActivity
     * implements it.
     */
    public interface OnDeviceClickListener {
        void onDeviceClicked(int position);
    }
}
