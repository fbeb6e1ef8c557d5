/*
 * Connects the device manager screen to its layout. The constructor looks up each view by id,
 * casts it to the field's type, stores it on the activity and hooks two of the views to activity
 * methods. Choosing a version in the spinner calls onItemSelected with the adapter view and the
 * position. An editor action in the search field calls onSearchClicked with the action id. The
 * binding holds the activity until unbind, which may run only once.
 */
package com.privefen.cmchangelog.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.privefen.cmchangelog.R;

public class DeviceManagerActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks the binding as already released.
   */
  private DeviceManagerActivity target;

  /**
   * findRequiredView fails if a view id is absent from the layout, so every bound field is
   * non-null after bind.
   */
  public DeviceManagerActivity_ViewBinding(final DeviceManagerActivity target, View source) {
    this.target = target;

    View view;
    // castView fails with the given description when the view is not of the requested class, so
    // swapping a widget type in the layout shows up at bind time.
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The same view fills the field and receives the selection listener. Only the parent and
    // position are passed to the activity.
    view = Utils.findRequiredView(source, R.id.spinner_device_version, "field 'mSpinner' and method 'onItemSelected'");
    target.mSpinner = Utils.castView(view, R.id.spinner_device_version, "field 'mSpinner'", AppCompatSpinner.class);
    ((AdapterView<?>) view).setOnItemSelectedListener(
      new AdapterView.OnItemSelectedListener() {
        @Override public void onItemSelected(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemSelected(p0, p2);
        }

        // An empty selection reaches no activity method.
        @Override public void onNothingSelected(
          AdapterView<?> p0
        ) {
        }
      });
    view = Utils.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = Utils.castView(view, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = Utils.castView(view, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    // This field is also the view that gets the editor-action listener below, so the keyboard's
    // action key drives onSearchClicked.
    view = Utils.findRequiredView(source, R.id.et_devices_search, "field 'mEditText' and method 'onSearchClicked'");
    target.mEditText = Utils.castView(view, R.id.et_devices_search, "field 'mEditText'", EditText.class);
    ((TextView) view).setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        @Override public boolean onEditorAction(
          TextView p0,
          int p1,
          KeyEvent p2
        ) {
          // The handler's result is returned as is, so actions other than a non-empty search fall
          // through to default handling.
          return target.onSearchClicked(p1);
        }
      });
    view = Utils.findRequiredView(source, R.id.bottom_sheet_fb, "field 'bottomSheetLayout'");
    target.bottomSheetLayout = Utils.castView(view, R.id.bottom_sheet_fb, "field 'bottomSheetLayout'", BottomSheetLayout.class);
  }

  /**
   * Only the field references are cleared here; the listeners set in bind remain on the views.
   */
  @Override public void unbind() {
    DeviceManagerActivity target = this.target;
    // A second unbind throws, because the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference before clearing the fields, so any later call sees the
    // released state.
    this.target = null;

    target.toolbar = null;
    target.mSpinner = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mEditText = null;
    target.bottomSheetLayout = null;
  }
}
