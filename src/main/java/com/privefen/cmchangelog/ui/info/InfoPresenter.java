/*
 * Loads one change's details for an InfoView and reports the outcome back to that view. The
 * constructor creates its own repository and a CompositeDisposable that holds the running
 * subscription. loadInfo always calls showLoading first. It then ends in showInfo or showError.
 * dispose clears pending work.
 */
package com.privefen.cmchangelog.ui.info;

import com.privefen.cmchangelog.repository.ChangeInfoRepository;
import com.privefen.cmchangelog.model.ChangeInfo;
import com.privefen.cmchangelog.util.AndroidUtilsKt;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public final class InfoPresenter {

    private final InfoView view;
    private final CompositeDisposable disposable;
    private final ChangeInfoRepository repository;

    public InfoPresenter(InfoView view) {
        this.view = view;
        this.disposable = new CompositeDisposable();
        this.repository = new ChangeInfoRepository();
    }

    /**
     * clear() disposes every held subscription but leaves the composite usable, so loadInfo can
     * still be called afterwards.
     */
    public final void dispose() {
        disposable.clear();
    }

    public final void loadInfo(String id) {
        view.showLoading();

        // With no network, no request is made and the view goes straight from loading to error.
        if (!AndroidUtilsKt.isNetworkAvailable(view.getContext())) {
            view.showError();
        } else {
            disposable.add(
                repository.getChangeInfo(id)
                    .subscribe(new Consumer<ChangeInfo>() {
                        // On success the view gets the ChangeInfo. Failures are printed by the
                        // shared ErrorConsumer, then the view shows its error.
                        @Override public void accept(ChangeInfo changeInfo) {
                            view.showInfo(changeInfo);
                        }
                    }, error -> {
                        ErrorConsumer.instance.accept(error);
                        view.showError();
                    }));
        }
    }
}
