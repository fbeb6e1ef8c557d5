/*
 * Loads the stored devices from the shared DeviceRepository and hands each result to its
 * NavigationView. The constructor registers a repository listener, so every change triggers
 * another loadDevices. All subscriptions go into one CompositeDisposable that dispose() clears.
 */
package com.privefen.cmchangelog.ui.main.navigation;

import com.privefen.cmchangelog.database.DeviceRepository;
import com.privefen.cmchangelog.model.ChangelogItem;

import java.util.ArrayList;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public final class NavigationPresenter {
    private final CompositeDisposable disposables;
    private final DeviceRepository store;
    private final NavigationView view;
    public void dispose() {
        // clear() disposes the held subscriptions but leaves the container usable, so loadDevices
        // can still add new ones afterward.
        disposables.clear();
    }
    public final void loadDevices() {
        disposables.add(store.fetchDevices()
                .subscribe(new Consumer<ArrayList<ChangelogItem>>() {
                    @Override
                    final public void accept(ArrayList<ChangelogItem> it) {
                        view.setDevices(it);
                    }
                }, PrintErrorConsumer.INSTANCE));
    }
    public NavigationPresenter(NavigationView view) {
        this.view = view;
        disposables = new CompositeDisposable();
        store = DeviceRepository.getInstance(view.getContext());
        store.addListener(new DeviceRepository.Listener() {
            @Override
            final public void onChanged() {
                NavigationPresenter.this.loadDevices();
            }
        });
    }
}
