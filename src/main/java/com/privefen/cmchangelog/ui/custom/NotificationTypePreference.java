/*
 * Shows two check boxes on a settings screen that switch commit and build notifications, storing
 * each as a boolean in the default shared preferences. onCreateView loads the preferences and
 * binds the views. onBindView then copies the stored values into the boxes, and any change to a
 * box is written straight back. Tapping the row around a box flips it too.
 */
package com.privefen.cmchangelog.ui.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.privefen.cmchangelog.R;

public class NotificationTypePreference extends Preference {

    // view containers
    @BindView(R.id.container_check_box_notification_commit)
    View containerCheckBoxCommit;

    @BindView(R.id.container_check_box_notification_build)
    View containerCheckBoxBuild;

    // check boxes
    @BindView(R.id.check_box_commit)
    CheckBox checkBoxCommit;

    @BindView(R.id.check_box_build)
    CheckBox checkBoxBuild;

    private SharedPreferences preferences;

    public NotificationTypePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Relies on onCreateView having already set preferences and bound the boxes. Setting a box
        // here fires onCheckedChanged, which writes the same value back.
        checkBoxCommit.setChecked(preferences.getBoolean("notificationTypeCommit", false));
        checkBoxBuild.setChecked(preferences.getBoolean("notificationTypeBuild", false));

        containerCheckBoxCommit.setOnClickListener(this::toggleCommit);
        containerCheckBoxBuild.setOnClickListener(this::toggleBuild);
    }

    @OnCheckedChanged({R.id.check_box_commit, R.id.check_box_build})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any box other than the commit one is treated as the build box.
        String key = buttonView.getId() == R.id.check_box_commit ? "notificationTypeCommit" : "notificationTypeBuild";
        preferences.edit().putBoolean(key, isChecked).apply();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_preference_notification_type, parent, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Flipping through setChecked fires the checked listener, so the new value is saved as well.
     */
    private void toggleCommit(View view) {
        checkBoxCommit.setChecked(!checkBoxCommit.isChecked());
    }

    private void toggleBuild(View view) {
        checkBoxBuild.setChecked(!checkBoxBuild.isChecked());
    }
}
