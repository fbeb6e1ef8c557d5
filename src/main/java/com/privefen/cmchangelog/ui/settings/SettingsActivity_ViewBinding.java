/*
 * Binds SettingsActivity's toolbar field from the inflated view and clears it again on unbind.
 */
package com.privefen.cmchangelog.ui.settings;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privefen.cmchangelog.R;

public class SettingsActivity_ViewBinding
  implements Unbinder
{
  private SettingsActivity target;
  
  public SettingsActivity_ViewBinding(SettingsActivity paramSettingsActivity, View paramView)
  {
    this.target = paramSettingsActivity;
    // Throws if the layout has no toolbar view of that type; the description string names the
    // field in that error.
    paramSettingsActivity.mToolbar = Utils.findRequiredViewAsType(paramView, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }
  
  public void unbind()
  {
    SettingsActivity localSettingsActivity = this.target;
    // A second unbind finds target already null and throws, so unbind may run only once per
    // binding.
    if (localSettingsActivity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    localSettingsActivity.mToolbar = null;
  }
}
