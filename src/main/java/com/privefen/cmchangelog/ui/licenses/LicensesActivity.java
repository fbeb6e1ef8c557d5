/*
 * Activity that lists third-party licenses, acting as the LicensesView for a LicensesPresenter.
 * onCreate applies the stored theme, sets up the toolbar, and wires the two adapter callbacks: a
 * row click opens a LicenseDialog and an info click opens the website. It then attaches the
 * adapter and asks the presenter to load. The presenter calls showLoading and later showLicenses,
 * which toggle the progress bar and list through a per-activity view cache. onDestroy disposes the
 * presenter's work.
 */
package com.privefen.cmchangelog.ui.licenses;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.R2;
import com.privefen.cmchangelog.ui.licenses.adapter.LicenseAdapter;
import com.privefen.cmchangelog.ui.licenses.dialog.LicenseDialog;

import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LicensesActivity extends AppCompatActivity implements LicensesView {

    /**
     * Created on first getAdapter call through LicensesAdapterFactory, giving this activity its
     * own LicenseAdapter.
     */
    private final Lazy adapterDelegate;
    /**
     * Maps view ids to views found in this activity; created on first use.
     */
    private HashMap viewCache;
    private final Lazy presenterDelegate;

    public LicensesActivity() {

        this.adapterDelegate = LazyKt.lazy(LicensesAdapterFactory.INSTANCE);

        class PresenterFactory extends Lambda<LicensesPresenter> implements Function0<LicensesPresenter> {

            PresenterFactory() {
                super(0);
            }

            @Override
            public LicensesPresenter invoke() {
                return new LicensesPresenter(LicensesActivity.this);
            }
        }

        // The presenter is built lazily with this activity as its view; its first use is
        // loadLicenses in onCreate.
        this.presenterDelegate = LazyKt.lazy(new PresenterFactory());
    }

    private LicenseAdapter getAdapter() {
        return (LicenseAdapter)this.adapterDelegate.getValue();
    }

    private LicensesPresenter getPresenter() {
        return (LicensesPresenter)this.presenterDelegate.getValue();
    }

    @Override
    public final void showLicenses(List<License> licenses) {
        this.getAdapter().setLicenses(licenses);
        this.hideLoading();
    }

    /**
     * A null lookup result is stored too, but get then returns null again, so that id is searched
     * on every call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    @Override public Context getContext() {
        return this;
    }

    @Override
    public final void showLoading() {
        ProgressBar progressLicences = (ProgressBar)this.findCachedViewById(R2.Id.progress_licences);
        progressLicences.setVisibility(View.VISIBLE);
        RecyclerView recyclerLicences = (RecyclerView)this.findCachedViewById(R2.Id.recycler_licences);
        recyclerLicences.setVisibility(View.GONE);
    }

    public final void hideLoading() {
        ProgressBar progressLicences = (ProgressBar)this.findCachedViewById(R2.Id.progress_licences);
        progressLicences.setVisibility(View.GONE);
        RecyclerView recyclerLicences = (RecyclerView)this.findCachedViewById(R2.Id.recycler_licences);
        recyclerLicences.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is read before super.onCreate so setTheme applies before any view is inflated.
        // A missing key falls back to "Light", and any other value selects the dark theme.
        String theme = PreferenceManager.getDefaultSharedPreferences(this).getString("theme", "Light");
        if (!Intrinsics.areEqual(theme, "Light")) {
            this.setTheme(R.style.AppThemeDark_NoActionBar);
        }

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_licenses);
        // Runs after setContentView, because before that the view lookup would find nothing to
        // cache.
        this.setSupportActionBar((Toolbar)this.findCachedViewById(R2.Id.toolbarLicenses));
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_24);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Row click handler: shows the chosen license in a LicenseDialog.
        class LicenseClickAction extends Lambda<Unit> implements Function1<License, Unit> {

            LicenseClickAction() {
                super(1);
            }

            public void onClick(License license) {
                (new LicenseDialog()).show(LicensesActivity.this.getContext(), license);
            }

            @Override
            public Unit invoke(License license) {
                onClick(license);
                return Unit.INSTANCE;
            }
        }

        // Callbacks are set on the adapter before it is attached to the RecyclerView.
        this.getAdapter().setOnItemClick(new LicenseClickAction());

        // Info click handler: opens the license's website.
        class LicenseLinkAction extends Lambda<Unit> implements Function1<License, Unit> {

            LicenseLinkAction() {
                super(1);
            }

            public void openLink(License license) {
                // The website string is parsed as-is; a license without one opens nothing. The
                // chooser gets an empty title.
                if (license.getWebsite() == null) {
                    return;
                }
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(license.getWebsite()));
                LicensesActivity.this.startActivity(Intent.createChooser(intent, ""));
            }

            @Override
            public Unit invoke(License license) {
                openLink(license);
                return Unit.INSTANCE;
            }
        }

        this.getAdapter().setOnInfoClick(new LicenseLinkAction());
        RecyclerView recyclerLicences = (RecyclerView)this.findCachedViewById(R2.Id.recycler_licences);
        // The layout manager is set before the adapter so rows are laid out as a vertical list.
        recyclerLicences.setLayoutManager(new LinearLayoutManager(this.getContext()));
        RecyclerView recyclerView = (RecyclerView)this.findCachedViewById(R2.Id.recycler_licences);
        recyclerView.setAdapter(this.getAdapter());
        // Called last, so showLoading and showLicenses find the views and adapter already in
        // place.
        this.getPresenter().loadLicenses();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the pending load, so its result is not delivered to this destroyed activity.
        this.getPresenter().dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the activity; the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
