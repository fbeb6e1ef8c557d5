package com.privefen.cmchangelog.ui.main;

import a.a.d.d_2;

import android.content.Context;

import b.d.b.i;
import b.d.b.j;
import b.d.b.m;
import b.d.b.o;
import b.f.e;

import com.privefen.cmchangelog.domain.database.Store;
import com.privefen.cmchangelog.domain.lineage.LineageChangeProvider;
import com.privefen.cmchangelog.domain.lineage.LineageDeviceInfoProvider;
import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.model.LabeledText;
import com.privefen.cmchangelog.model.Property;
import com.privefen.cmchangelog.util.AndroidUtilsKt;
import com.privefen.cmchangelog.util.AppUtils;
import com.privefen.cmchangelog.util.NotificationUtils;
import com.privefen.cmchangelog.util.Optional;

import java.util.ArrayList;

/**
 * The presenter for the {@link MainView}. Interfaces with
 * {@link Store} for the stored devices, {@link LineageChangeProvider}
 * for loading changes, and {@link LineageDeviceInfoProvider} for loading
 * device specific info.
 */
public final class MainPresenter {
    /**
     * The order of these four fields matches the properties array below; the getters index that
     * array by position.
     */
    private final MainView mainView;
    private final Store store;
    private final b.b_2 changeProvider;
    private final b.b_2 deviceInfoDownloader;
    private final b.b_2 notificationUtils;
    private final a.a.b.a_2 compositeDisposable;

    /**
     * Entry order must match the indexes used in getChangeProvider (0), getDeviceInfoDownloader
     * (1) and getNotificationUtils (2).
     */
    static final e[] properties= {
            (e) o.a(new m(o.a(MainPresenter.class), "changeProvider", "getChangeProvider()Lcom/privefen/cmchangelog/domain/lineage/LineageChangeProvider;")),
            (e) o.a(new m(o.a(MainPresenter.class), "deviceInfoDownloader", "getDeviceInfoDownloader()Lcom/privefen/cmchangelog/domain/lineage/LineageDeviceInfoProvider;")),
            (e) o.a(new m(o.a(MainPresenter.class), "notificationUtils", "getNotificationUtils()Lcom/privefen/cmchangelog/util/NotificationUtils;")) };

    /**
     * The type of loading indicator to show.
     */
    public enum LoadingType {
        PROGRESS,
        NONE
    }

    /**
     * The presenter talks to the view only through MainView, and gets the shared Store from the
     * view's context.
     */
    public MainPresenter(MainView mainView) {
        i.b(mainView, "mainView");
        this.mainView = mainView;

        Store instance = Store.getInstance(mainView.getContext());
        i.a(instance, "Store.getInstance(mainView.context)");
        this.store = instance;
        this.compositeDisposable = new a.a.b.a_2();
        // The three helpers are built by the factory classes below, each from the view's context
        // and, for the providers, this presenter's Store.
        changeProvider = b.c_2.a((b.d.a.a_2)(new ChangeProviderFactory()));
        deviceInfoDownloader = b.c_2.a((b.d.a.a_2)(new DeviceInfoLoaderFactory()));
        notificationUtils = b.c_2.a((b.d.a.a_2)(new NotificationHelperFactory()));

    }

    /**
     * Loads the details of the current device and passes them to the view.
     */
    public final void loadChanges() {
        // The view must already hold a device here; unlike fetchChangelog, there is no fallback to
        // the Store.
        final ChangelogItem device = this.mainView.getDevice();
        a.a.b.a_2 disposables = this.compositeDisposable;
        LineageDeviceInfoProvider provider = this.getDeviceInfoDownloader();
        i.a(device, "device");
        // Errors are only printed by ChangelogErrorPrinter; the view is not told.
        disposables.a(provider.loadDeviceInfo(device).a((d_2)(new d_2() {
            @Override
            public void accept(Object o1) {
                onInfo((ArrayList) o1);
            }

            public final void onInfo(ArrayList<Property> info) {
                mainView.showChangelog(info);
            }
        }), (d_2)ChangelogErrorPrinter.INSTANCE));
    }

    /**
     * Gets the changelog for the current device and shows it in the
     * {@link MainView}. It loads a saved device from {@link Store}
     * if {@link MainView#getDevice()} returns null.
     *
     * @param loadingType The type of loading to show. Can be
     *                    {@link LoadingType#PROGRESS} or
     *                    {@link LoadingType#NONE}.
     * @param isCacheable Can the results be loaded from cache.
     */
    public final void fetchChangelog(LoadingType loadingType, final boolean isCacheable) {
        // Device lookup order: the view's current device, then the most recently used stored
        // device, then the first stored device.
        i.b(loadingType, "loadingType");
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
        // The chosen device is written back even when it is null, so the view always matches what
        // is loaded below.
        this.mainView.setDevice(device);
        // Cleared before branching so an indicator from an earlier fetch does not stay up on the
        // no-device or no-network paths.
        this.mainView.hideLoading();
        if (device == null) {
            this.mainView.showNoDevice();
        } else if (!AppUtils.isNetworkAvailable(this.mainView.getContext())) {
            this.mainView.showNoNetwork();
        } else {
            // The loading indicator is shown only when a request is actually started.
            this.mainView.showLoading(loadingType);
            a.a.b.a_2 disposables = this.compositeDisposable;
            disposables.a(this.getChangeProvider().getChanges(device, isCacheable).a((d_2)(new d_2() {
                @Override
                public void accept(Object o1) {
                    onChanges((ArrayList) o1);
                }

                public final void onChanges(ArrayList<Object> changes) {
                    // Results are flagged as fresh exactly when the cache was not allowed.
                    mainView.showNightlies(changes, !isCacheable);
                }
            }), (d_2)(new d_2() {
                @Override
                public void accept(Object o1) {
                    onError((Throwable) o1);
                }

                public final void onError(Throwable it) {
                    MainView view = mainView;
                    String message = it.getMessage();
                    i.a(it, "it");
                    // hasLastChange is false only when the provider reports -1 as its last change
                    // timestamp.
                    view.showError(message, AndroidUtilsKt.getStackTraceText(it), getChangeProvider().getLastChangeTimestamp() != -1L);
                }
            })));
        }
    }

    /**
     * Checks whether the given device is stored in the {@link Store}.
     */
    public final boolean isDeviceStored(ChangelogItem device) {
        i.b(device, "device");
        return this.store.isDeviceStored(device);
    }

    /**
     * Stores whatever the view currently holds as the most recent device; fetchChangelog prefers
     * it next time the view has none.
     */
    public final void saveDevice() {
        this.store.setMostRecentDevice(this.mainView.getDevice());
    }

    /**
     * Removes the device, then tells the view which device to show next. The Boolean from
     * removeDevice is not inspected.
     */
    public final void deleteDevice(final ChangelogItem device) {
        i.b(device, "device");
        this.compositeDisposable.a(this.store.removeDevice(device).c((a.a.d.e)(new a.a.d.e() {
            public final Optional<ChangelogItem> selectDevice(Boolean it) {
                i.b(it, "it");
                Optional<ChangelogItem> selected;
                // Only when the removed device is the one on screen does the view get the first
                // remaining stored device.
                if(i.a(mainView.getDevice(), device)) {
                    selected = new Optional<>(getStore().getFirstDevice());
                } else {
                    // Otherwise a placeholder item is sent, so updateDevice runs after every
                    // successful removal.
                    selected = new Optional<>(new ChangelogItem("", "", ""));
                }
                return selected;
            }

            @Override
            public Object apply(Object o1) {
                return selectDevice((Boolean) o1);
            }
        })).a((d_2)(new d_2() {
            @Override
            public void accept(Object o1) {
                onDevice((Optional) o1);
            }

            public final void onDevice(Optional<ChangelogItem> dev) {
                mainView.updateDevice(dev);
            }
        }), (d_2)DeviceErrorPrinter.INSTANCE));
    }

    /**
     * Loads the hashes for one nightly and passes them to the view with that nightly, so the
     * dialog can match them to what it shows.
     */
    public final void loadNightlyDetails(final LabeledText nightly) {
        i.b(nightly, "nightly");
        this.compositeDisposable.a(this.getChangeProvider().getNightlyDetails(nightly).a((d_2)(new d_2() {
            @Override
            public void accept(Object o1) {
                onHashes((String[]) o1);
            }

            public final void onHashes(String[] hashes) {
                // Expects at least two entries: the SHA-256 at index 0 and the SHA-1 at index 1.
                mainView.showNightlyHashes(nightly, hashes[0], hashes[1]);
            }
        }), (d_2)NightlyErrorPrinter.INSTANCE));
    }

    public final void showNotifications() {
        this.getNotificationUtils().createNotificationChannels();
    }

    /**
     * Every request in this class is added to compositeDisposable, so this acts on all of them at
     * once.
     */
    public final void dispose() {
        this.compositeDisposable.c();
    }

    private final LineageChangeProvider getChangeProvider() {
        b.b_2 lazyValue = this.changeProvider;
        e property = properties[0];
        return (LineageChangeProvider)lazyValue.a();
    }

    public final Store getStore() {
        return this.store;
    }

    private final LineageDeviceInfoProvider getDeviceInfoDownloader() {
        b.b_2 lazyValue = this.deviceInfoDownloader;
        e property = properties[1];
        return (LineageDeviceInfoProvider)lazyValue.a();
    }

    private final NotificationUtils getNotificationUtils() {
        b.b_2 lazyValue = this.notificationUtils;
        e property = properties[2];
        return (NotificationUtils)lazyValue.a();
    }

    private final class ChangeProviderFactory extends j implements b.d.a.a_2 {
        @Override
        public Object invoke() {
            return this.create();
        }

        public final LineageChangeProvider create() {
            Context context = mainView.getContext();
            i.a(context, "mainView.context");
            return new LineageChangeProvider(context, getStore());
        }

        ChangeProviderFactory() {
            super(0);
        }
    }

    private final class DeviceInfoLoaderFactory extends j implements b.d.a.a_2 {
        @Override
        public Object invoke() {
            return this.create();
        }

        public final LineageDeviceInfoProvider create() {
            Context context = mainView.getContext();
            i.a(context, "mainView.context");
            return new LineageDeviceInfoProvider(context, getStore());
        }

        DeviceInfoLoaderFactory() {
            super(0);
        }
    }

    private final class NotificationHelperFactory extends j implements b.d.a.a_2 {
        @Override
        public Object invoke() {
            return this.create();
        }

        public final NotificationUtils create() {
            return new NotificationUtils(mainView.getContext());
        }

        NotificationHelperFactory() {
            super(0);
        }
    }
}
