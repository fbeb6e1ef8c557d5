/*
 * Replaces the standard preference row with a custom layout whose button opens the system
 * notification settings screen for this app. onCreateView inflates that layout, and onBindView
 * attaches the click handler each time the row is bound.
 */
package com.privefen.cmchangelog.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privefen.cmchangelog.R;

public final class OreoNotificationPreference
  extends Preference
{
  public OreoNotificationPreference(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  protected void onBindView(View paramView)
  {
    super.onBindView(paramView);
    ((AppCompatButton)paramView.findViewById(R.id.btn_notification_settings)).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // Opens the system notification settings of this app
        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
        Context context = OreoNotificationPreference.this.getContext();
        // The app-package extra tells the settings screen which app's notification settings to
        // show; the application context supplies this app's package name.
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getApplicationContext().getPackageName());
        OreoNotificationPreference.this.getContext().startActivity(intent);
      }
    });
  }
  
  protected View onCreateView(ViewGroup paramViewGroup)
  {
    super.onCreateView(paramViewGroup);
    // The row view comes only from the custom layout, and inflating with attachToRoot false leaves
    // attaching it to the parent list.
    View view = LayoutInflater.from(getContext()).inflate(R.layout.preference_notification_oreo, paramViewGroup, false);
    return view;
  }
}
