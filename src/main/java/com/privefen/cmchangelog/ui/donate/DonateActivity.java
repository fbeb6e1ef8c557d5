/*
 * Shows the donation screen, where the user picks a product to buy. The screen has three states,
 * set by the presenter through the DonateView methods: loading (progress bar), items (list) and
 * error (message with a retry button). onCreate applies the theme, sets up the toolbar and list,
 * and wires the retry button before asking the presenter for the first load. The presenter and the
 * adapter are built lazily on first use. Clicking a list row sends that product to the presenter's
 * purchase method. Views are looked up through findCachedView, which stores each lookup by id.
 */
package com.privefen.cmchangelog.ui.donate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.R2;
import com.privefen.cmchangelog.ui.donate.adapter.DonateAdapter;
import com.privefen.cmchangelog.util.PurchaseManager.ProductItem;
import com.privefen.cmchangelog.util.SnackbarStyler;

import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The donation page.
 */
public final class DonateActivity extends AppCompatActivity implements DonateView {
    /**
     * Fills the adapter first, then shows the list and hides the progress bar, the error text and
     * the retry button.
     */
    @Override
    public void showItems(List<ProductItem> items) {
        getAdapter().setItems(items);

        findCachedView(R2.Id.recyclerDonate).setVisibility(View.VISIBLE);
        findCachedView(R2.Id.progress_activity_donate).setVisibility(View.GONE);
        findCachedView(R2.Id.text_donate_error).setVisibility(View.GONE);
        findCachedView(R2.Id.btn_donate_try_again).setVisibility(View.GONE);
    }

    /**
     * Built on the first getPresenter call with this activity as its view. That call also creates
     * the presenter's PurchaseManager.
     */
    private final Lazy<DonatePresenter> presenterLazy = LazyKt.lazy(new Function0<DonatePresenter>() {
        @Override
        public DonatePresenter invoke() {
            return new DonatePresenter(DonateActivity.this);
        }
    });

    /**
     * The snackbar is anchored on the container and styled before show.
     */
    @Override
    public void showSuccessMessage() {
        Snackbar snackbar = Snackbar.make(findCachedView(R2.Id.container_donate), R.string.message_donate_successful,
                Snackbar.LENGTH_LONG);

        SnackbarStyler.style(this, snackbar);

        snackbar.show();
    }
    /**
     * Raw map from Integer view id to View, created on the first findCachedView call.
     */
    private HashMap viewCache;
    /**
     * First built in onCreate, when it is set on the RecyclerView.
     */
    private final Lazy<DonateAdapter> adapterLazy = LazyKt.lazy(new Function0<DonateAdapter>() {
        @Override
        public DonateAdapter invoke() {
            // Clicking an item starts its purchase.
            return new DonateAdapter(new Function1<ProductItem, Unit>() {
                @Override
                public Unit invoke(ProductItem it) {
                    getPresenter().purchase(it);
                    return Unit.INSTANCE;
                }
            });
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Context context = this;

        // A missing preference reads as "Light". Any other value selects the dark theme. setTheme
        // runs before super.onCreate and setContentView so the layout inflates with that theme.
        String curTheme = PreferenceManager.getDefaultSharedPreferences(context).getString("theme", "Light");

        if (!"Light".equals(curTheme)) {
            setTheme(R.style.AppThemeDark_NoActionBar);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);

        // The toolbar becomes the action bar. Home-as-up shows the back icon with no title, and
        // tapping it is handled in onOptionsItemSelected.
        setSupportActionBar((Toolbar) findCachedView(R2.Id.toolbar));

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_24);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        ((RecyclerView) findCachedView(R2.Id.recyclerDonate)).setHasFixedSize(true);
        ((RecyclerView) findCachedView(R2.Id.recyclerDonate)).setLayoutManager(new LinearLayoutManager(context));
        ((RecyclerView) findCachedView(R2.Id.recyclerDonate)).setAdapter(getAdapter());

        // Retry reruns loadItems, which first switches back to the loading state.
        findCachedView(R2.Id.btn_donate_try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getPresenter().loadItems();
            }
        });

        // The first load starts only after every view and listener above is set up.
        getPresenter().loadItems();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home item finishes the activity, but true is returned for any item.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * On a first lookup of an id, findViewById runs and its result is stored. Later calls return
     * the stored view. If the stored value is null, the lookup runs again.
     */
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Kotlin's lazy returns the same instance on every call after the first.
     */
    public final DonatePresenter getPresenter() {
        Lazy<DonatePresenter> lazy = this.presenterLazy;
        return lazy.getValue();
    }

    public final DonateAdapter getAdapter() {
        Lazy<DonateAdapter> lazy = this.adapterLazy;
        return lazy.getValue();
    }

    /**
     * Loading state: only the progress bar is visible.
     */
    @Override
    public void showLoading() {
        findCachedView(R2.Id.progress_activity_donate).setVisibility(View.VISIBLE);
        findCachedView(R2.Id.recyclerDonate).setVisibility(View.GONE);
        findCachedView(R2.Id.text_donate_error).setVisibility(View.GONE);
        findCachedView(R2.Id.btn_donate_try_again).setVisibility(View.GONE);
    }

    /**
     * Error state: the list is INVISIBLE rather than GONE, so it keeps its layout space while the
     * error text and retry button show.
     */
    @Override
    public void showError() {
        findCachedView(R2.Id.text_donate_error).setVisibility(View.VISIBLE);
        findCachedView(R2.Id.btn_donate_try_again).setVisibility(View.VISIBLE);
        findCachedView(R2.Id.progress_activity_donate).setVisibility(View.GONE);
        findCachedView(R2.Id.recyclerDonate).setVisibility(View.INVISIBLE);
    }
}
