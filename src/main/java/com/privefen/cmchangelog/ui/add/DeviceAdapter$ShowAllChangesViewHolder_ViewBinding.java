/*
 * Assigns the show-all row holder's message text and its button from the item layout; the button
 * is the only view in that row whose click reaches OnDeviceClickListener. The button is bound as a
 * TextView, so any TextView subclass passes the cast. A missing id throws during construction, and
 * a second unbind throws.
 */
package com.privefen.cmchangelog.ui.add;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privefen.cmchangelog.R;

public class DeviceAdapter$ShowAllChangesViewHolder_ViewBinding implements Unbinder {

    private DeviceAdapter.ShowAllChangesViewHolder target;

    public DeviceAdapter$ShowAllChangesViewHolder_ViewBinding(DeviceAdapter.ShowAllChangesViewHolder target, View source) {
        this.target = target;

        target.textMessage = Utils.findRequiredViewAsType(source, R.id.text_message_item_show_all_changes, "field 'textMessage'", TextView.class);
        target.btnShowAllChanges = Utils.findRequiredViewAsType(source, R.id.btn_item_show_all_changes, "field 'btnShowAllChanges'", TextView.class);
    }

    @Override
    public void unbind() {
        DeviceAdapter.ShowAllChangesViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textMessage = null;
        target.btnShowAllChanges = null;
    }
}
