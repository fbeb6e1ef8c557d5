/*
 * Loads the SHA-256 and SHA-1 hashes for one nightly and passes them to a SearchChangeView. The
 * constructor builds its own ChangelogRepository on the view's Context and the shared
 * DeviceRepository. Each load adds a subscription to a CompositeDisposable, which dispose()
 * clears.
 */
package com.privefen.cmchangelog.ui.searchchange;

import android.content.Context;

import com.privefen.cmchangelog.database.DeviceRepository;
import com.privefen.cmchangelog.repository.ChangelogRepository;
import com.privefen.cmchangelog.model.LabeledText;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public final class SearchChangePresenter {
    private final CompositeDisposable disposables;
    private final ChangelogRepository repository;
    private final SearchChangeView view;
    public void dispose() {
        disposables.clear();
    }

    /**
     * hashes[0] goes to sha256 and hashes[1] to sha1, so the array must hold at least two entries.
     */
    public final void loadNightlyHashes(final LabeledText nightly) {
        // Each call adds one more subscription; none is removed until dispose() clears them all.
        disposables.add(repository.getNightlyDetails(nightly)
                .subscribe(new Consumer<String[]>() {
                    @Override
                    final public void accept(String[] hashes) {
                        SearchChangePresenter.this.view
                                .showNightlyHashes(nightly, hashes[0], hashes[1]);
                    }
                }, error -> {
                    // The dialog gets "-" for both hashes, so its progress bar does not stay up.
                    SearchChangeErrorConsumer.INSTANCE.accept(error);
                    view.showNightlyHashes(nightly, "-", "-");
                }));
    }
    public SearchChangePresenter(SearchChangeView view) {
        this.view = view;
        Context context = view.getContext();
        DeviceRepository deviceRepository = DeviceRepository.getInstance(view.getContext());
        this.repository = new ChangelogRepository(context, deviceRepository);
        // dispose() only clears the container, so new loads can still be started after it.
        this.disposables = new CompositeDisposable();
    }
}
