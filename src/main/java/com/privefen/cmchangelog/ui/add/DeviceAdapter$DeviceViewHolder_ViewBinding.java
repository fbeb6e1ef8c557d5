package com.privefen.cmchangelog.ui.add;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.privefen.cmchangelog.R;

/**
 * Binds the device row's name and code-name views. The adapter shows the item's version as the
 * code name.
 */
public class DeviceAdapter$DeviceViewHolder_ViewBinding implements Unbinder {

    private DeviceAdapter.DeviceViewHolder target;

    public DeviceAdapter$DeviceViewHolder_ViewBinding(DeviceAdapter.DeviceViewHolder target, View source) {
        this.target = target;

        target.tvTitle = butterknife.a.a_2.a(source, R.id.tv_item_devices_name, "field 'tvTitle'", TextView.class);
        target.tvCodeName = butterknife.a.a_2.a(source, R.id.tv_item_devices_code_name, "field 'tvCodeName'", TextView.class);
    }
}
