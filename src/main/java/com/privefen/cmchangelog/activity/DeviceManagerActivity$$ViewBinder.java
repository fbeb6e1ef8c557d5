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

import butterknife.ButterKnife;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.privefen.cmchangelog.R;

public class DeviceManagerActivity$$ViewBinder<T extends DeviceManagerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if a view id is absent from the layout, so every bound field is
   * non-null after bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // The same view fills the field and receives the selection listener. Only the parent and
    // position are passed to the activity.
    view = finder.findRequiredView(source, R.id.spinner_device_version, "field 'mSpinner' and method 'onItemSelected'");
    target.mSpinner = finder.castView(view, R.id.spinner_device_version, "field 'mSpinner'");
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

        @Override public void onNothingSelected(
          AdapterView<?> p0
        ) {
        }
      });
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.et_devices_search, "field 'mEditText' and method 'onSearchClicked'");
    target.mEditText = finder.castView(view, R.id.et_devices_search, "field 'mEditText'");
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
    view = finder.findRequiredView(source, R.id.bottom_sheet_fb, "field 'bottomSheetLayout'");
    target.bottomSheetLayout = finder.castView(view, R.id.bottom_sheet_fb, "field 'bottomSheetLayout'");
  }

  /**
   * Only the field references are cleared here; the listeners set in bind remain on the views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.mSpinner = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mEditText = null;
    target.bottomSheetLayout = null;
  }
}
