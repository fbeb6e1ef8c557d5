/*
 * Lists devices in one of two modes fixed at construction: TYPE_LIST_DEVICES loads the stored
 * devices at once and shows each with its version, while TYPE_ADD_DEVICE starts empty until update
 * is given a list and shows only name and code name. initiateSearch saves the full list and shows
 * the matches, and stopSearch puts the saved list back. Row clicks report an adapter position,
 * which getItemAt resolves against the list currently shown.
 */
package com.privefen.cmchangelog.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privefen.cmchangelog.DataStore;
import com.privefen.cmchangelog.Device;
import com.privefen.cmchangelog.OnItemClickListener;
import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.Utils;

import java.util.ArrayList;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {
    public static final int TYPE_ADD_DEVICE = 1;
    public static final int TYPE_LIST_DEVICES = 2;
    int type;
    Context mContext;
    ArrayList<Device> mDevices = new ArrayList<>();
    OnItemClickListener onItemClickListener;
    // Boolean reflecting whether or not a search is in progress
    static boolean isSearching = false;
    // Holds the devices list before a search is started
    ArrayList<Device> mDevicesTempHolder;

    public DeviceAdapter(Context context, int Type) {
        this.type = Type;
        mContext = context;

        // Only the list mode reads stored devices here; any other type starts with the empty list
        // from the field initializer.
        if (Type == TYPE_LIST_DEVICES) {
            update();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder keeps the listener that is current when it is created, so set the listener
        // before the first layout.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_devices, parent, false),
                onItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Device d = mDevices.get(position);

        //Change the color of the item based on the theme
        if (PreferenceManager.getDefaultSharedPreferences(mContext).getString("theme", "Light").equals("Dark")) {
            holder.tvTitle.setTextColor(Utils.getColor(mContext, R.color.textColorPrimary_Dark));
            holder.tvCodeName.setTextColor(Utils.getColor(mContext, R.color.textColorSecondary_Dark));
        }

        if (type == TYPE_ADD_DEVICE) {
            holder.tvTitle.setText(d.name);
            holder.tvCodeName.setText(d.codeName);
        } else {
            // For example, name "Phone" with version "13" is shown as "Phone (CM -13)".
            holder.tvTitle.setText(String.format("%s (CM -%s)", d.name, d.version));
            holder.tvCodeName.setText(d.codeName);
        }
    }

    public int getType() {
        return type;
    }

    public void update(ArrayList<Device> devices) {
        // Keeps the caller's list itself rather than a copy, and leaves any saved search list
        // untouched.
        mDevices = devices;
        notifyDataSetChanged();
    }

    public void update() {
        update(DataStore.getDevicesFromPaper());
    }

    public Device getItemAt(int position) {
        return mDevices.get(position);
    }

    public void initiateSearch(String s){
        stopSearch();
        isSearching = true;

        mDevicesTempHolder = new ArrayList<>();
        mDevicesTempHolder.addAll(mDevices);

        mDevices = new ArrayList<>();

        for(Device d: mDevicesTempHolder){
            // Matches on name or code name only, not on version; s must already be lowercase,
            // since only the device text is lowercased.
            if(d.name.toLowerCase().contains(s) || d.codeName.toLowerCase().contains(s)){
                mDevices.add(d);
            }
        }

        notifyDataSetChanged();
    }

    public void stopSearch(){
        // Has no effect unless initiateSearch has saved a list that is still held.
        if(mDevicesTempHolder == null || !isSearching){ return; }

        // Copies the saved list before clearing it, so the restored list survives the clear below.
        mDevices = new ArrayList<>();
        mDevices.addAll(mDevicesTempHolder);
        notifyDataSetChanged();

        mDevicesTempHolder.clear();
        mDevicesTempHolder = null;

        isSearching = false;
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_item_devices_name)
        TextView tvTitle;
        @BindView(R.id.tv_item_devices_code_name)
        TextView tvCodeName;

        OnItemClickListener onItemClickListener;

        public ViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            this.onItemClickListener = onItemClickListener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(getAdapterPosition());
        }
    }
}
