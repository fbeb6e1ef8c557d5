/*
 * Runs the add-device screen's requests against the device store and the network loaders, and
 * reports each result back through AddDeviceView. The constructor opens the store singleton from
 * the view's context and passes it to both LineageRepository and DeviceInfoLoader. So the list
 * load, the info load, saving and isDeviceAdded all work on one store. Each request's view
 * callback runs only while its subscription is still in disposables.
 */
package com.privefen.cmchangelog.ui.add;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import com.privefen.cmchangelog.database.DeviceRepository;
import com.privefen.cmchangelog.repository.DeviceInfoLoader;
import com.privefen.cmchangelog.repository.LineageRepository;
import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.model.Property;
import com.privefen.cmchangelog.util.AppUtils;

import java.util.ArrayList;

/**
 * Connects AddDeviceView to the data layer. It loads device lists per version, loads a device's
 * info and saves devices. Each request's result is handed to disposables, the same object
 * dispose acts on.
 */
public final class AddDevicePresenter {

    private final AddDeviceView addDeviceView;
    private final CompositeDisposable disposables;
    private final DeviceRepository store;

    private final LineageRepository lineageRepository;
    private final DeviceInfoLoader deviceInfoLoader;

    public AddDevicePresenter(AddDeviceView addDeviceView) {
        // The Intrinsics checks throw when a value is null, so a null view or store fails here
        // rather than in a later callback.
        Intrinsics.checkParameterIsNotNull(addDeviceView, "addDeviceView");

        this.addDeviceView = addDeviceView;

        disposables = new CompositeDisposable();

        DeviceRepository store = DeviceRepository.getInstance(addDeviceView.getContext());
        Intrinsics.checkExpressionValueIsNotNull(store, "Store.getInstance(addDeviceView.context)");
        this.store = store;

        this.lineageRepository = new LineageRepository(store);

        Context context = addDeviceView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "addDeviceView.context");

        this.deviceInfoLoader = new DeviceInfoLoader(context, store);
    }

    /**
     * clear disposes every pending request but, unlike dispose, leaves the container open, so
     * requests made afterwards still register.
     */
    public final void dispose() {
        disposables.clear();
    }

    public final void addDevice(ChangelogItem device) {
        Intrinsics.checkParameterIsNotNull(device, "device");

        // The Long key that comes back is ignored: success only tells the view the device was
        // added, and a failure is printed while the view stays as it was.
        disposables.add(store.storeDevice(device)
                .subscribe((Consumer) new Consumer() {
                    public final void onSaved(Long key) {
                        addDeviceView.showDeviceAdded(device);
                    }

                    @Override
                    public void accept(Object o) {
                        onSaved((Long) o);
                    }
                }, (Consumer) AddDeviceErrorLogger.INSTANCE));
    }

    /**
     * Without a network, only the no-connection view appears and nothing is requested. PROGRESS
     * hides the list; any other type keeps it visible. The version is read when the request
     * starts. A failure is logged and the view shows its error state.
     */
    public final void loadDevices(LoadingType loadingType) {
        Intrinsics.checkParameterIsNotNull(loadingType, "loadingType");

        if (!AppUtils.isNetworkAvailable(addDeviceView.getContext())) {
            addDeviceView.showNoConnection();
        } else {
            if (loadingType == LoadingType.PROGRESS) {
                addDeviceView.showLoading();
            } else {
                addDeviceView.showContent();
            }

            String version = addDeviceView.getCurrentVersion();
            Intrinsics.checkExpressionValueIsNotNull(version, "addDeviceView.currentVersion");

            disposables.add(lineageRepository.getLineage(version)
                    .subscribe((Consumer) new Consumer() {
                        public final void onDevices(ArrayList<ChangelogItem> devices) {
                            addDeviceView.showDevices(devices);
                        }

                        @Override
                        public void accept(Object o) {
                            onDevices((ArrayList) o);
                        }
                    }, (Consumer) error -> {
                        LoadDevicesErrorLogger.INSTANCE.accept(error);
                        addDeviceView.showError();
                    }));
        }
    }

    /**
     * Always loads with the full-screen PROGRESS state.
     */
    public final void refreshDevices() {
        loadDevices(LoadingType.PROGRESS);
    }

    /**
     * Unlike loadDevices, this makes no network check before the request.
     */
    public final void loadDeviceInfo(final ChangelogItem device) {
        Intrinsics.checkParameterIsNotNull(device, "device");

        disposables.add(deviceInfoLoader.loadDeviceInfo(device)
                .subscribe((Consumer) new Consumer() {
                    public final void onDeviceInfo(ArrayList<Property> info) {
                        addDeviceView.showDeviceInfo(info);
                    }

                    @Override
                    public void accept(Object o) {
                        onDeviceInfo((ArrayList) o);
                    }
                }, (Consumer) new Consumer() {
                    public final void onError(Throwable e) {
                        addDeviceView.showDeviceInfo(new ArrayList<Property>());
                    }

                    @Override
                    public void accept(Object o) {
                        onError((Throwable) o);
                    }
                }));
    }

    public final AddDeviceView getView() {
        return addDeviceView;
    }

    /**
     * Synchronous lookup in the store; the activity uses it to decide whether the sheet offers the
     * add button.
     */
    public final boolean isDeviceAdded(ChangelogItem device) {
        Intrinsics.checkParameterIsNotNull(device, "device");
        return store.isDeviceStored(device);
    }

    /**
     * Chooses the view state loadDevices shows while a list loads; refreshDevices passes PROGRESS.
     */
    public enum LoadingType {
        PROGRESS, SWIPE_REFRESH
    }
}
