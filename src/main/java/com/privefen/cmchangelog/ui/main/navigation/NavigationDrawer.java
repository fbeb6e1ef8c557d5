/*
 * Drawer view that inflates its own layout, fills a vertical RecyclerView with a
 * NavigationAdapter, and sends the add-device and settings rows to their activities. It acts as
 * the NavigationView for a NavigationPresenter. The presenter starts loading devices at the end of
 * the constructor and pushes each result through setDevices into the adapter. Selection and click
 * handling are forwarded straight to the adapter, and unsubscribe disposes the presenter's
 * subscriptions.
 */
package com.privefen.cmchangelog.ui.main.navigation;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.R2;
import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.ui.add.AddDeviceActivity;
import com.privefen.cmchangelog.ui.settings.SettingsActivity;
import com.privefen.cmchangelog.util.AndroidUtilsKt;

import java.util.ArrayList;
import java.util.HashMap;

public final class NavigationDrawer extends FrameLayout implements NavigationView {
    /**
     * Field initializers run after super(), so the presenter can already read this view's Context
     * in its constructor.
     */
    private final NavigationPresenter presenter = new NavigationPresenter(this);
    private final NavigationAdapter adapter = new NavigationAdapter();
    @Override
    public void setDevices(ArrayList<ChangelogItem> devices) {
        adapter.setDevices(devices);
    }
    public final void setSelectedDevice(ChangelogItem device) {
        adapter.setSelectedDevice(device);
    }
    public final void setItemClickListener(OnItemClickListener listener) {
        adapter.setItemClickListener(listener);
    }
    public NavigationDrawer(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
        inflate(getContext(), R.layout.layout_navigation_drawer, this);
        // The status-bar spacer is sized to the status bar height so the drawer content starts
        // below it.
        findCachedView(R2.Id.statusBarNavigationDrawer).getLayoutParams().height = AndroidUtilsKt.getStatusBarHeight(this);
        ((RecyclerView) findCachedView(R2.Id.recyclerNavigationView)).setLayoutManager(new LinearLayoutManager(getContext()));
        ((RecyclerView) findCachedView(R2.Id.recyclerNavigationView)).setAdapter(adapter);
        ((LinearLayout) findCachedView(R2.Id.navigationAddDevice)).setOnClickListener(new View.OnClickListener() {
            @Override
            final public void onClick(View it) {
                getContext().startActivity(new Intent(getContext(), AddDeviceActivity.class));
            }
        });
        ((FrameLayout) findCachedView(R2.Id.navigationSettings)).setOnClickListener(new View.OnClickListener() {
            @Override
            final public void onClick(View it) {
                getContext().startActivity(new Intent(getContext(), SettingsActivity.class));
            }
        });
        // Loading comes last, after the adapter is attached, so a result delivered at once still
        // reaches a working list.
        presenter.loadDevices();
    }
    public final void unsubscribe() {
        presenter.dispose();
    }
    private HashMap viewCache;

    /**
     * Looks each id up once and reuses the view; a missing id stores null, so later calls search
     * again.
     */
    public View findCachedView(int id) {
        if (viewCache == null) viewCache = new HashMap<>();
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ChangelogItem item);
    }
}
