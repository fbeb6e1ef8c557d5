package com.privefen.cmchangelog.ui.searchchange;

import android.content.Context;

import com.privefen.cmchangelog.database.DeviceRepository;
import com.privefen.cmchangelog.repository.ChangelogRepository;
import com.privefen.cmchangelog.model.LabeledText;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public final class SearchChangePresenter {
    private final CompositeDisposable disposables;
    private final ChangelogRepository store;
    private final SearchChangeView view;
    public void dispose() {
        disposables.clear();
    }

    /**
     * details[0] goes to cauldronInfo and details[1] to features, so the array must hold at least
     * two entries.
     */
    public final void loadChanges(final LabeledText nightly) {
        disposables.add(store.getNightlyDetails(nightly)
                .subscribe(new Consumer<String[]>() {
                    @Override
                    final public void accept(String[] details) {
                        SearchChangePresenter.this.view
                                .showChanges(nightly, details[0], details[1]);
                    }
                }, error -> {
                    // The dialog gets "-" for both hashes, so its progress bar does not stay up.
                    SearchChangeErrorConsumer.INSTANCE.accept(error);
                    view.showChanges(nightly, "-", "-");
                }));
    }
    /**
     * Each presenter builds its own ChangelogRepository on top of the shared DeviceRepository
     * instance.
     */
    public SearchChangePresenter(SearchChangeView view) {
        this.view = view;
        Context context = view.getContext();
        DeviceRepository deviceRepository = DeviceRepository.getInstance(view.getContext());
        this.store = new ChangelogRepository(context, deviceRepository);
        this.disposables = new CompositeDisposable();
    }
}
