/*
 * Hosts the settings screen: the activity applies the saved theme and toolbar and places a
 * preference fragment, which wires each preference to a click handler, a dialog or an outside
 * intent. The fragment also listens to the default shared preferences. It routes theme changes to
 * activity recreation and notification changes to SettingsPresenter, which owns job scheduling and
 * device data. The fragment serves as the presenter's ContextProvider by returning its host
 * activity.
 */
package com.privefen.cmchangelog.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.ui.custom.NotificationTypePreference;
import com.privefen.cmchangelog.ui.licenses.LicensesActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SettingsActivity extends AppCompatActivity
{
  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  
  protected void onCreate(Bundle paramBundle)
  {
    // The theme must be set before super.onCreate and setContentView inflate views; any stored
    // value other than "Light" picks the dark theme, while a missing value counts as light.
    if (!PreferenceManager.getDefaultSharedPreferences(this).getString("theme", "Light").equals("Light")) {
      setTheme(R.style.AppThemeDark_NoActionBar);
    }
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_settings);
    ButterKnife.bind(this);
    setSupportActionBar(this.mToolbar);
    assert getSupportActionBar() != null;
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_24);
    // Using replace means a recreated activity, such as after a theme change, swaps out the
    // restored fragment instead of stacking a second one.
    getFragmentManager().beginTransaction().replace(R.id.container_settings, new SettingsActivity.SettingsFragment()).commit();
  }
  
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    // The toolbar's up arrow closes this screen instead of navigating to a parent.
    if (paramMenuItem.getItemId() == android.R.id.home)
    {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(paramMenuItem);
  }
  
  public static class SettingsFragment
    extends PreferenceFragment
    implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener, ContextProvider
  {
    SharedPreferences preferences;
    PreferenceCategory notificationsCategory;
    CheckBoxPreference wifiOnlyPreference;
    CheckBoxPreference showNotificationsPreference;
    Preference chooseDevicesPreference;
    NotificationTypePreference notificationTypePreference;
    OreoNotificationPreference oreoPreference;
    SettingsPresenter presenter;
    
    /**
     * Shows a multi-choice dialog of the user's devices; the value stored under the preference key
     * is the set of display labels.
     */
    private void showDevicesDialog(Preference paramPreference)
    {
      ArrayList<ChangelogItem> devices = this.presenter.getUserDevices();
      Iterator<ChangelogItem> iterator = devices.iterator();
      // Entries containing "all_" are not offered for selection
      while (iterator.hasNext()) {
        if (iterator.next().version.contains("all_")) {
          iterator.remove();
        }
      }
      Set<String> savedDevices = this.preferences.getStringSet(paramPreference.getKey(), new HashSet<String>());
      boolean[] checked = new boolean[devices.size()];
      String[] labels = new String[devices.size()];
      Set<String> selected = new HashSet<>();
      for (int index = 0; index < devices.size(); index++)
      {
        ChangelogItem device = devices.get(index);
        // Title "Alpha" with version "a1" gives "Alpha [a1]", used both as the visible entry and
        // as the stored value, so a changed title or version no longer matches a saved choice.
        String label = device.title + " [" + device.version + "]";
        labels[index] = label;
        checked[index] = savedDevices.contains(label);
        // selected starts with only the saved labels that still match a listed device, so pressing
        // OK drops any saved label whose device is no longer listed.
        if (checked[index]) {
          selected.add(label);
        }
      }
      // Check changes edit selected in place; OK writes that whole set over the stored one, and
      // cancel leaves the saved set unchanged.
      new AlertDialog.Builder(getActivityContext()).setTitle(paramPreference.getTitle())
        .setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> {
          if (isChecked) {
            selected.add(labels[which]);
          } else {
            selected.remove(labels[which]);
          }
        })
        .setPositiveButton(android.R.string.ok, (dialog, which) -> this.preferences.edit().putStringSet(paramPreference.getKey(), selected).apply())
        .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
        .show();
    }
    
    /**
     * Each link handler returns true so the preference framework treats the click as handled.
     */
    private boolean openLicenses(Preference paramPreference)
    {
      startActivity(new Intent(getActivityContext(), LicensesActivity.class));
      return true;
    }
    
    private boolean openPlayStore(Preference paramPreference)
    {
      startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getActivityContext().getPackageName())));
      return true;
    }
    
    private boolean openPrivacyPolicy(Preference paramPreference)
    {
      startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://privacy.example/policy")));
      return true;
    }
    
    private boolean openTranslationPage(Preference paramPreference)
    {
      startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://translate.example/collaboration/project?id=PROJECT_ID")));
      return true;
    }
    
    private boolean sendFeedback(Preference paramPreference)
    {
      // SENDTO with a mailto URI limits matches to email apps, and the chooser asks the user which
      // one to use.
      Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "support@app.example", null));
      intent.putExtra("android.intent.extra.EMAIL", new String[] { "support@app.example" });
      intent.putExtra("android.intent.extra.SUBJECT", "CM Changelog : Feedback");
      startActivity(Intent.createChooser(intent, getString(R.string.title_send_email)));
      return true;
    }
    
    @Override
    public Context getActivityContext()
    {
      // getActivity is null while the fragment is detached, so this yields a usable context only
      // between attach and detach.
      return getActivity();
    }
    
    public void onActivityCreated(Bundle paramBundle)
    {
      super.onActivityCreated(paramBundle);
      // getView may be null, hence the check; the preference list is a ListView under the platform
      // list id, and a null divider removes the lines between entries.
      View view = getView();
      if (view != null) {
        ((ListView)view.findViewById(android.R.id.list)).setDivider(null);
      }
    }
    
    public void onCreate(Bundle paramBundle)
    {
      super.onCreate(paramBundle);
      // Preferences must be inflated before the findPreference calls below can find anything.
      addPreferencesFromResource(R.xml.preferences);
      // Built only now, with the fragment attached, because the presenter's constructor reads the
      // activity context right away.
      this.presenter = new SettingsPresenter(this);
      this.preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
      // Paired with the unregister in onDestroy, so changes are handled only during the fragment's
      // lifetime.
      this.preferences.registerOnSharedPreferenceChangeListener(this);
      findPreference("showLicenses").setOnPreferenceClickListener(preference -> openLicenses(preference));
      findPreference("sendFeedback").setOnPreferenceClickListener(preference -> sendFeedback(preference));
      findPreference("helpTranslate").setOnPreferenceClickListener(preference -> openTranslationPage(preference));
      findPreference("leaveReview").setOnPreferenceClickListener(preference -> openPlayStore(preference));
      findPreference("privacyPolicy").setOnPreferenceClickListener(preference -> openPrivacyPolicy(preference));
      this.notificationsCategory = (PreferenceCategory)findPreference("categoryNotifications");
      this.wifiOnlyPreference = (CheckBoxPreference)findPreference("showNotificationsWifiOnly");
      this.showNotificationsPreference = (CheckBoxPreference)findPreference("showNotifications");
      this.notificationTypePreference = (NotificationTypePreference)findPreference("notificationType");
      this.chooseDevicesPreference = findPreference("notificationsChooseDevices");
      this.oreoPreference = (OreoNotificationPreference)findPreference("oreoNotificationSettings");
      this.chooseDevicesPreference.setOnPreferenceClickListener(this);
      // Dependent entries start enabled only when notifications are on, which is off by default;
      // onSharedPreferenceChanged repeats these four calls, so both places must change together.
      boolean bool = this.preferences.getBoolean("showNotifications", false);
      this.wifiOnlyPreference.setEnabled(bool);
      this.chooseDevicesPreference.setEnabled(bool);
      this.notificationTypePreference.setEnabled(bool);
      this.oreoPreference.setEnabled(bool);
      // Below API 26 the Oreo settings entry is hidden, from API 26 on the notification type entry
      this.notificationsCategory.removePreference(Build.VERSION.SDK_INT < 26 ? this.oreoPreference : this.notificationTypePreference);
      // start creates the notification channels every time this fragment is created.
      this.presenter.start();
    }
    
    public void onDestroy()
    {
      super.onDestroy();
      this.preferences.unregisterOnSharedPreferenceChangeListener(this);
    }
    
    public boolean onPreferenceClick(Preference paramPreference)
    {
      String str = paramPreference.getKey();
      // The default label and the hash case share one body, so every key reaches the equals test;
      // a key other than the device chooser's just returns true, and only that key opens the
      // dialog.
      switch (str.hashCode())
      {
      default: 
      case 1739975358: 
        while (!str.equals("notificationsChooseDevices")) {
          return true;
        }
        showDevicesDialog(paramPreference);
        return true;
      }
    }
    
    public void onSharedPreferenceChanged(SharedPreferences paramSharedPreferences, String paramString)
    {
      // Only these three keys act; the device set saved by the dialog and every other key fall
      // through to default.
      switch (paramString)
      {
      case "theme": 
        // Recreation reruns SettingsActivity.onCreate, which reads the new theme before inflating
        // views.
        getActivity().recreate();
        break;
      case "showNotifications": 
      {
        boolean bool = paramSharedPreferences.getBoolean(paramString, false);
        this.wifiOnlyPreference.setEnabled(bool);
        this.chooseDevicesPreference.setEnabled(bool);
        this.notificationTypePreference.setEnabled(bool);
        this.oreoPreference.setEnabled(bool);
        // The presenter schedules the changelog job when notifications turn on and cancels it when
        // they turn off.
        this.presenter.setNotificationsEnabled(bool);
        break;
      }
      case "showNotificationsWifiOnly": 
        // Changing the Wi-Fi restriction reschedules the job through the presenter's refreshJobs.
        this.presenter.refreshJobs();
        break;
      default: 
        break;
      }
    }
  }
}
