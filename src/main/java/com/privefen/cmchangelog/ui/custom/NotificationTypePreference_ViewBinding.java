/*
 * Connects a NotificationTypePreference to its inflated layout by filling its two container fields
 * and two check box fields. It also routes each box's checked-change events to the preference's
 * onCheckedChanged. It keeps its own references to the two boxes so unbind can remove those
 * listeners after the preference's fields are cleared. A second unbind throws.
 */
package com.privefen.cmchangelog.ui.custom;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privefen.cmchangelog.R;

public class NotificationTypePreference_ViewBinding implements Unbinder {
  private NotificationTypePreference target;

  private View viewCommit;

  private View viewBuild;

  public NotificationTypePreference_ViewBinding(NotificationTypePreference target, View source) {
    this.target = target;

    View view;
    target.containerCheckBoxCommit = Utils.findRequiredView(source, R.id.container_check_box_notification_commit, "field 'containerCheckBoxCommit'");
    target.containerCheckBoxBuild = Utils.findRequiredView(source, R.id.container_check_box_notification_build, "field 'containerCheckBoxBuild'");
    // Each box is found once as a plain View, then cast to CheckBox for the field and to
    // CompoundButton for the listener; a missing id or a wrong type fails with the quoted
    // description.
    view = Utils.findRequiredView(source, R.id.check_box_commit, "field 'checkBoxCommit' and method 'onCheckedChanged'");
    target.checkBoxCommit = Utils.castView(view, R.id.check_box_commit, "field 'checkBoxCommit'", CheckBox.class);
    viewCommit = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_box_build, "field 'checkBoxBuild' and method 'onCheckedChanged'");
    target.checkBoxBuild = Utils.castView(view, R.id.check_box_build, "field 'checkBoxBuild'", CheckBox.class);
    viewBuild = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
  }

  @Override
  public void unbind() {
    NotificationTypePreference target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerCheckBoxCommit = null;
    target.containerCheckBoxBuild = null;
    target.checkBoxCommit = null;
    target.checkBoxBuild = null;

    ((CompoundButton) viewCommit).setOnCheckedChangeListener(null);
    viewCommit = null;
    ((CompoundButton) viewBuild).setOnCheckedChangeListener(null);
    viewBuild = null;
  }
}
