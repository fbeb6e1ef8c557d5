/*
 * Drives the main screen. It reads and writes the view's current device, and picks a stored device
 * when the view has none. It routes changelog, device info, nightly hash and device removal
 * requests to helpers that are built lazily. Each request is an RxJava subscription whose result
 * or error goes back to the MainView, and every subscription is kept in one CompositeDisposable so
 * that dispose cancels all work still in flight. The DeviceRepository is fetched at construction
 * and is later shared with the changelog repository and the device info loader.
 */
package com.privefen.cmchangelog.ui.main;

import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.privefen.cmchangelog.database.DeviceRepository;
import com.privefen.cmchangelog.repository.ChangelogRepository;
import com.privefen.cmchangelog.repository.DeviceInfoLoader;
import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.model.LabeledText;
import com.privefen.cmchangelog.model.Property;
import com.privefen.cmchangelog.util.AndroidUtilsKt;
import com.privefen.cmchangelog.util.AppUtils;
import com.privefen.cmchangelog.util.NotificationHelper;
import com.privefen.cmchangelog.util.Optional;

import java.util.ArrayList;

/**
 * The presenter for the {@link MainView}. Interfaces with
 * {@link DeviceRepository} for the stored devices, {@link ChangelogRepository}
 * for loading changes, and {@link DeviceInfoLoader} for loading
 * device specific info.
 */
public final class MainPresenter {
    /**
     * The view is both the source of the device and Context and the sink for every result.
     */
    private final MainView mainView;
    private final DeviceRepository store;
    /**
     * The lazy holders here and below build nothing until their getter first runs, and each
     * instance is reused after that. Each factory reads mainView.getContext() at that moment, not
     * at construction.
     */
    private final Lazy changelogRepository;
    private final Lazy deviceInfoLoader;
    private final Lazy notificationHelper;
    /**
     * Holds every subscription made by this presenter, so one call to dispose can cancel them all.
     */
    private final CompositeDisposable compositeDisposable;

    /**
     * The type of loading indicator to show.
     */
    public enum LoadingType {
        /**
         * Passed unchanged to MainView.showLoading; the presenter itself never branches on it.
         */
        PROGRESS,
        NONE
    }

    public MainPresenter(MainView mainView) {
        Intrinsics.checkParameterIsNotNull(mainView, "mainView");
        this.mainView = mainView;

        // Unlike the helpers below, the store is resolved eagerly, and the check that follows
        // throws at construction if getInstance yields null.
        DeviceRepository instance = DeviceRepository.getInstance(mainView.getContext());
        Intrinsics.checkExpressionValueIsNotNull(instance, "Store.getInstance(mainView.context)");
        this.store = instance;
        this.compositeDisposable = new CompositeDisposable();
        changelogRepository = LazyKt.lazy((Function0)(new ChangelogRepositoryFactory()));
        deviceInfoLoader = LazyKt.lazy((Function0)(new DeviceInfoLoaderFactory()));
        notificationHelper = LazyKt.lazy((Function0)(new NotificationHelperFactory()));

    }

    /**
     * Loads the details of the current device and passes them to the view.
     */
    public final void loadDeviceInfo() {
        // The view must already hold a device, because the check below throws otherwise. Call this
        // only after fetchChangelog or setDevice has set one.
        final ChangelogItem device = this.mainView.getDevice();
        Intrinsics.checkExpressionValueIsNotNull(device, "device");
        // Errors are only printed by DeviceInfoErrorPrinter; the view is not told.
        this.compositeDisposable.add(this.getDeviceInfoLoader().loadDeviceInfo(device).subscribe((Consumer)(new Consumer() {
            @Override
            public void accept(Object o1) {
                onInfo((ArrayList) o1);
            }

            public final void onInfo(ArrayList<Property> info) {
                mainView.showDeviceInfo(info);
            }
        }), (Consumer)DeviceInfoErrorPrinter.INSTANCE));
    }

    /**
     * Gets the changelog for the current device and shows it in the
     * {@link MainView}. It loads a saved device from {@link DeviceRepository}
     * if {@link MainView#getDevice()} returns null.
     *
     * @param loadingType The type of loading to show. Can be
     *                    {@link LoadingType#PROGRESS} or
     *                    {@link LoadingType#NONE}.
     * @param fetchingNextPage Whether to load the page after the last one loaded.
     */
    public final void fetchChangelog(LoadingType loadingType, final boolean fetchingNextPage) {
        Intrinsics.checkParameterIsNotNull(loadingType, "loadingType");
        // The device is chosen in this order: the view's device, then the most recently saved one
        // (see saveDevice), then the first stored one. For example, with an empty view, no recent
        // device and two stored devices, the first stored device is used.
        ChangelogItem currentDevice = this.mainView.getDevice();
        ChangelogItem device = currentDevice;
        if (currentDevice == null) {
            device = this.store.getMostRecentDevice();
        }

        ChangelogItem fallbackDevice = device;
        if (device == null) {
            fallbackDevice = this.store.getFirstDevice();
        }
        device = fallbackDevice;
        // The chosen device, even when null, is written back so that later calls such as
        // loadDeviceInfo and saveDevice see it.
        this.mainView.setDevice(device);
        // Any earlier indicator is hidden before branching, so the no-device and no-network cases
        // leave no spinner. Only the loading branch shows one again.
        this.mainView.hideLoading();
        // A missing device is reported before the network is checked, so showNoNetwork is called
        // only when a device exists.
        if (device == null) {
            this.mainView.showNoDevice();
        } else if (!AppUtils.isNetworkAvailable(this.mainView.getContext())) {
            this.mainView.showNoNetwork();
        } else {
            this.mainView.showLoading(loadingType);
            // fetchingNextPage is passed to the repository and also decides the isFresh flag given
            // to the view.
            this.compositeDisposable.add(this.getChangelogRepository().getChanges(device, fetchingNextPage).subscribe((Consumer)(new Consumer() {
                @Override
                public void accept(Object o1) {
                    onChanges((ArrayList) o1);
                }

                public final void onChanges(ArrayList<Object> changes) {
                    // Results are flagged as fresh exactly when they are a first page.
                    mainView.showNightlies(changes, !fetchingNextPage);
                }
            }), (Consumer)(new Consumer() {
                @Override
                public void accept(Object o1) {
                    onError((Throwable) o1);
                }

                public final void onError(Throwable it) {
                    MainView view = mainView;
                    String message = it.getMessage();
                    Intrinsics.checkExpressionValueIsNotNull(it, "it");
                    // The third argument is true exactly when getLastChangeTimestamp is not -1,
                    // and the view receives it as hasLastChange. The stack trace is turned into
                    // text for the view by AndroidUtilsKt.
                    view.showError(message, AndroidUtilsKt.getStackTraceText(it), getChangelogRepository().getLastChangeTimestamp() != -1L);
                }
            })));
        }
    }

    /**
     * Checks whether the given device is stored in the {@link DeviceRepository}.
     */
    public final boolean isDeviceValid(ChangelogItem device) {
        Intrinsics.checkParameterIsNotNull(device, "device");
        // Only delegates to the store; the view's current device is not consulted.
        return this.store.isDeviceStored(device);
    }

    /**
     * Records the view's current device, possibly null, as the most recent one. fetchChangelog
     * reads it back when the view has no device.
     */
    public final void saveDevice() {
        this.store.setMostRecentDevice(this.mainView.getDevice());
    }

    public final void deleteDevice(final ChangelogItem device) {
        Intrinsics.checkParameterIsNotNull(device, "device");
        // The Boolean emitted by removeDevice only triggers the mapping below; its value is never
        // inspected.
        this.compositeDisposable.add(this.store.removeDevice(device).map((Function)(new Function() {
            public final Optional<ChangelogItem> selectDevice(Boolean it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                Optional<ChangelogItem> selected;
                // If the removed device is the one on screen, the view gets the store's first
                // device to switch to. Otherwise it gets an Optional holding a new ChangelogItem
                // built from empty strings, not a stored device.
                if(Intrinsics.areEqual(mainView.getDevice(), device)) {
                    selected = new Optional<>(getStore().getFirstDevice());
                } else {
                    selected = new Optional<>(new ChangelogItem("", "", ""));
                }
                return selected;
            }

            @Override
            public Object apply(Object o1) {
                return selectDevice((Boolean) o1);
            }
        })).subscribe((Consumer)(new Consumer() {
            @Override
            public void accept(Object o1) {
                onDevice((Optional) o1);
            }

            public final void onDevice(Optional<ChangelogItem> dev) {
                mainView.updateDevice(dev);
            }
        }), (Consumer)DeviceErrorPrinter.INSTANCE));
    }

    public final void loadNightlyHashes(final LabeledText nightly) {
        Intrinsics.checkParameterIsNotNull(nightly, "nightly");
        this.compositeDisposable.add(this.getChangelogRepository().getNightlyDetails(nightly).subscribe((Consumer)(new Consumer() {
            @Override
            public void accept(Object o1) {
                onHashes((String[]) o1);
            }

            public final void onHashes(String[] hashes) {
                // hashes must hold at least two entries. Index 0 fills the sha256 parameter and
                // index 1 fills the sha1 parameter of showNightlyHashes.
                mainView.showNightlyHashes(nightly, hashes[0], hashes[1]);
            }
        }), (Consumer)(error -> {
            // The dialog gets "-" for both hashes, so its progress bar does not stay up.
            NightlyErrorPrinter.INSTANCE.accept(error);
            mainView.showNightlyHashes(nightly, "-", "-");
        })));
    }

    public final void showNotifications() {
        // Builds the NotificationHelper on the first call, then asks it to create the notification
        // channels.
        this.getNotificationHelper().createNotificationChannels();
    }

    public final void dispose() {
        // clear disposes every tracked subscription, so pending results no longer reach the view.
        // Unlike dispose, it leaves the composite usable, so later requests still get tracked.
        this.compositeDisposable.clear();
    }

    private final ChangelogRepository getChangelogRepository() {
        // The first call runs ChangelogRepositoryFactory, and the cached repository is reused
        // after that, including by the error handler in fetchChangelog.
        return (ChangelogRepository)this.changelogRepository.getValue();
    }

    /**
     * Public, so that the device-removal mapper and the factories all reach this one store
     * instance.
     */
    public final DeviceRepository getStore() {
        return this.store;
    }

    private final DeviceInfoLoader getDeviceInfoLoader() {
        return (DeviceInfoLoader)this.deviceInfoLoader.getValue();
    }

    private final NotificationHelper getNotificationHelper() {
        return (NotificationHelper)this.notificationHelper.getValue();
    }

    /**
     * Builds the repository from the view's Context and the shared store. The Lazy in the
     * constructor runs it at most once.
     */
    private final class ChangelogRepositoryFactory extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return this.create();
        }

        public final ChangelogRepository create() {
            Context context = mainView.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "mainView.context");
            return new ChangelogRepository(context, getStore());
        }

        ChangelogRepositoryFactory() {
            super(0);
        }
    }

    /**
     * Same pattern as the repository factory: the view's Context plus the shared store, built once
     * on first use.
     */
    private final class DeviceInfoLoaderFactory extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return this.create();
        }

        public final DeviceInfoLoader create() {
            Context context = mainView.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "mainView.context");
            return new DeviceInfoLoader(context, getStore());
        }

        DeviceInfoLoaderFactory() {
            super(0);
        }
    }

    /**
     * Unlike the other two factories, this one passes the Context without a null check and without
     * the store.
     */
    private final class NotificationHelperFactory extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return this.create();
        }

        public final NotificationHelper create() {
            return new NotificationHelper(mainView.getContext());
        }

        NotificationHelperFactory() {
            super(0);
        }
    }
}
