/*
 * Backs the navigation drawer's device list. It keeps its own copy of the shown ChangelogItems
 * plus the one that is selected, and paints the selected row with a highlight background and text
 * colour. setDevices swaps in a new list through DiffUtil, then repairs the selection if it no
 * longer fits the list, telling the click listener when it picks a device itself. Row clicks in
 * DeviceViewHolder report the position and item to the same listener and then move the selection,
 * so setSelectedDevice is what triggers the highlight redraw.
 */
package com.privefen.cmchangelog.ui.main.navigation;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.R2;
import com.privefen.cmchangelog.diff.DeviceDiffCallback;
import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.util.AndroidUtilsKt;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class NavigationAdapter extends RecyclerView.Adapter {
    /**
     * Owned copy of the shown list; setDevices replaces its contents in place rather than keeping
     * the caller's list.
     */
    private final ArrayList<ChangelogItem> items = new ArrayList<>();
    /**
     * May be null before any selection. It is compared by equals, so a new list holding an equal
     * item keeps it selected.
     */
    private ChangelogItem selectedDevice;
    private NavigationDrawer.OnItemClickListener itemClickListener;

    public final void setDevices(ArrayList<ChangelogItem> devices) {
        // The diff compares the old contents of items with the new list, so it has to run before
        // items is cleared below.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DeviceDiffCallback(this.items, devices));
        result.dispatchUpdatesTo(this);
        this.items.clear();
        this.items.addAll(devices);
        NavigationDrawer.OnItemClickListener listener;
        ChangelogItem device;
        // With nothing selected and exactly one device, the listener is told about that device at
        // position 0; selectedDevice itself is not set in this branch.
        if (this.selectedDevice == null && this.items.size() == 1) {
            listener = this.itemClickListener;
            if(listener != null)
            {
                device = items.get(0);
                listener.onItemClick(0, device);
            }
        } else if (!CollectionsKt.contains(this.items, this.selectedDevice)) {
            this.selectedDevice = this.items.isEmpty() ? null : this.items.get(0);
            listener = this.itemClickListener;
            device = this.selectedDevice;
            if (listener != null) {
                listener.onItemClick(0, device);
            }
        }
        // Repaints the selected row; a null selection makes this a no-op.
        setSelectedDevice(selectedDevice);
    }
    /**
     * Notifies both the old and the new row so bind() repaints their highlight. The field is
     * assigned after the notifications, which only schedule rebinds, so the rebind sees the new
     * selection.
     */
    public final void setSelectedDevice(ChangelogItem device) {
        if(device == null)
            return;
        int previousIndex = CollectionsKt.indexOf(this.items, this.selectedDevice);
        int index = items.indexOf(device);
        // redraw the previously and the newly selected rows
        notifyItemChanged(previousIndex);
        notifyItemChanged(index);
        this.selectedDevice = device;
    }

    @Override
    public int getItemCount()
    {
        return this.items.size();
    }
    public NavigationAdapter.DeviceViewHolder createDeviceViewHolder(ViewGroup parent, int viewType) {
        final View it = AndroidUtilsKt.inflateLayout(parent, R.layout.item_navigation_drawer);
        return new DeviceViewHolder(it);
    }

    public void bindDevice(NavigationAdapter.DeviceViewHolder holder, int position) {
        final ChangelogItem item = this.items.get(position);
        holder.bind(item);
    }
    public final ChangelogItem getSelectedDevice() {
        return this.selectedDevice;
    }
    public final NavigationDrawer.OnItemClickListener getItemClickListener() {
        return this.itemClickListener;
    }
    public final void setItemClickListener(NavigationDrawer.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createDeviceViewHolder(parent, viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindDevice((NavigationAdapter.DeviceViewHolder) holder, position);
    }

    final public class DeviceViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final TextView textView;

        public DeviceViewHolder(View view) {
            super(view);
            this.view = view;
            this.textView = (TextView) itemView.findViewById(R2.Id.textItemNavigationView);
        }
        public final void bind(final ChangelogItem device) {
            // Colours are chosen on every bind because a recycled row may still carry the previous
            // item's look.
            if (Intrinsics.areEqual(NavigationAdapter.this.getSelectedDevice(), device)) {
                itemView.setBackgroundResource(R.drawable.bg_drawer_item);
                this.textView.setTextColor(AndroidUtilsKt.resolveThemeAttribute(itemView, R.attr.colorNavigationTextSel));
            } else {
                itemView.setBackgroundResource(0);
                this.textView.setTextColor(AndroidUtilsKt.resolveThemeAttribute(itemView, R.attr.colorNavigationTextUnSel));
            }

            this.textView.setText(device.title);
            // The listener is given the adapter position at click time, then the clicked device
            // becomes selected.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                final public void onClick(View it) {
                    final NavigationDrawer.OnItemClickListener listener = NavigationAdapter.this.getItemClickListener();
                    if(listener != null)
                        listener.onItemClick(DeviceViewHolder.this.getAdapterPosition(), device);
                    NavigationAdapter.this.setSelectedDevice(device);
                }
            });
        }
    }
}
