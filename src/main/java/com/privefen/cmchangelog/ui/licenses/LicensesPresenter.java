/*
 * Presenter that builds the fixed list of third-party licenses and hands it to a LicensesView.
 * loadLicenses shows loading, then runs the list building on an io thread. It delivers the result
 * on the Android main thread through showLicenses. The subscription lives in a CompositeDisposable
 * that is created lazily and cleared by dispose. Errors are only printed.
 */
package com.privefen.cmchangelog.ui.licenses;

import io.reactivex.Flowable;

import com.privefen.cmchangelog.R;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

public final class LicensesPresenter {

    private final LicensesView view;
    /**
     * Holds the load subscription; created by DisposableFactory on first getDisposable call.
     */
    private final Lazy disposable$delegate;

    /**
     * Resolves string resources through the view's Context, so the view must still be alive when
     * licenses are built.
     */
    private final String getString(int id) {
        return this.view.getContext().getString(id);
    }

    private final CompositeDisposable getDisposable() {
        return (CompositeDisposable)this.disposable$delegate.getValue();
    }

    /**
     * Builds 11 License entries in display order; each license text comes from a string resource,
     * the other fields are literals.
     */
    private final List<License> buildLicenses() {
        return CollectionsKt.listOf(new License[]{new License("Kotlin", "JetBrains", "https://kotlinlang.org", "Apache License 2.0", LicensesPresenter.this.getString(R.string.license_kotlin)), new License("Android Support Libraries", "Google", "https://developer.android.com/topic/libraries/support-library/index.html", "Apache License 2.0", LicensesPresenter.this.getString(R.string.license_support_lib)), new License("RxAndroid", "ReactiveX", "https://github.com/ReactiveX/RxAndroid", "Apache License 2.0", LicensesPresenter.this.getString(R.string.license_rxandroid)), new License("Butterknife", "Sam Carter", "https://butterknife.example/", "Apache License 2.0", LicensesPresenter.this.getString(R.string.license_butterknife)), new License("GreenDAO", "greenrobot", "http://greenrobot.org/greendao/", "Apache License 2.0", LicensesPresenter.this.getString(R.string.license_greendao)), new License("JSoup", "Lee Morgan", "https://jsoup.org", "MIT License", LicensesPresenter.this.getString(R.string.license_jsoup)), new License("Retrofit", "Square", "https://square.github.io/retrofit/", "Apache License 2.0", LicensesPresenter.this.getString(R.string.license_retrofit)), new License("OkHttp", "Square", "https://square.github.io/okhttp/", "Apache License 2.0", LicensesPresenter.this.getString(R.string.license_okhttp)), new License("YAML Beans", "Chris Dale, Robin Hale", "https://github.com/EsotericSoftware/yamlbeans", "MIT License", LicensesPresenter.this.getString(R.string.license_yamlbeans)), new License("RecyclerViewFastScroller", "Future Mind", "https://github.com/FutureMind/recycler-fast-scroll", "Apache License 2.0", LicensesPresenter.this.getString(R.string.license_fastscroller)), new License("ViewPropertyObjectAnimator", "Alex Brook", "https://github.com/example-user/ViewPropertyObjectAnimator", "Apache License 2.0", LicensesPresenter.this.getString(R.string.license_viewpropertyobjectanimator))});
    }

    public final void dispose() {
        this.getDisposable().clear();
    }

    public final void loadLicenses() {
        this.view.showLoading();
        // just(1) emits one placeholder item so that map can build the list inside the stream; the
        // value itself is ignored.
        this.getDisposable().add(Flowable.just(1).map(new Function() {
            public final List<License> provideLicenses(Integer it) {
                return LicensesPresenter.this.buildLicenses();
            }

            @Override
            public Object apply(Object value) {
                return this.provideLicenses((Integer)value);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer() {
            public final void onLicenses(List<License> it) {
                LicensesPresenter.this.view.showLicenses(it);
            }

            @Override
            public void accept(Object value) {
                this.onLicenses((List)value);
            }
        }, ErrorConsumer.INSTANCE));
    }

    public LicensesPresenter(LicensesView licensesView) {
        super();
        this.view = licensesView;
        // Lazy, so calling dispose before any load creates an empty composite and clears it.
        this.disposable$delegate = LazyKt.lazy(DisposableFactory.INSTANCE);
    }
}
