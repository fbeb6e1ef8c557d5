/*
 * Loads one Gerrit change with three dependent requests and returns it as one ChangeInfo. The
 * change is fetched first and stored in a shared Ref.ObjectRef. Its revision then selects the file
 * list, whose keys become the change's files, and then the commit, whose description is attached
 * to it. Each later stage receives only the latest response, so every stage reaches the change
 * through that shared ref. ResultSelector finally emits the filled-in change in place of the
 * description. Requests run on the io scheduler and results arrive on the main thread.
 */
package com.privefen.cmchangelog.repository;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import com.privefen.cmchangelog.api.GerritReviewApi;
import com.privefen.cmchangelog.model.ChangeDescription;
import com.privefen.cmchangelog.model.ChangeInfo;

import java.util.ArrayList;
import java.util.HashMap;

public final class ChangeInfoRepository {
    private final GerritReviewApi api;

    public ChangeInfoRepository() {
        this.api = (GerritReviewApi) GerritReviewApi.Factory.INSTANCE.create();
    }

    public final Flowable<ChangeInfo> getChangeInfo(final String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        // A fresh ref per call keeps the state of separate getChangeInfo calls apart.
        final Ref.ObjectRef<ChangeInfo> ref = new Ref.ObjectRef<>();
        // Later stages receive other values, so they reach the first response through ref. Where
        // they need it and it is still null, they take the Intrinsics.throwNpe() branch.
        ref.element = (ChangeInfo) null;
        // doOnNext runs its consumer before passing the item on, so the ref is set before flatMap
        // needs the revision.
        Flowable result = api.getChangeInfo(id).doOnNext((Consumer) (new StoreResultConsumer(ref))).flatMap((Function) (new Function() {
            public final Flowable fetchFiles(ChangeInfo it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                GerritReviewApi reviewApi = api;
                String changeId = id;
                // This is the same object as it, stored a moment earlier by StoreResultConsumer.
                ChangeInfo info = (ChangeInfo) ref.element;
                if (info == null) {
                    Intrinsics.throwNpe();
                }

                String revision = info.getRevision();
                return reviewApi.getRevisionFiles(changeId, revision);
            }

            @Override
            public Object apply(Object value) {
                return this.fetchFiles((ChangeInfo) value);
            }
        })).doOnNext((Consumer) (new KeysConsumer(ref))).flatMap((Function) (new Function() {
            public final Flowable fetchCommit(HashMap it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                GerritReviewApi reviewApi = api;
                String changeId = id;
                ChangeInfo info = (ChangeInfo) ref.element;
                if (info == null) {
                    Intrinsics.throwNpe();
                }

                String revision = info.getRevision();
                return reviewApi.getCommit(changeId, revision);
            }

            @Override
            public Object apply(Object value) {
                return this.fetchCommit((HashMap) value);
            }
        })).doOnNext((Consumer) (new InfoConsumer(ref))).map((Function) (new ResultSelector(ref))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        Intrinsics.checkExpressionValueIsNotNull(result, "api.getChangeInfo(id)\n  …dSchedulers.mainThread())");
        return result;
    }

    static final class StoreResultConsumer<T> implements Consumer {
        /**
         * Shared with every other stage of the same getChangeInfo chain.
         */
        final Ref.ObjectRef ref;

        StoreResultConsumer(Ref.ObjectRef ref) {
            this.ref = ref;
        }

        public final void storeResult(ChangeInfo changeInfo) {
            ref.element = changeInfo;
        }

        @Override
        public void accept(Object value) {
            this.storeResult((ChangeInfo) value);
        }
    }

    static final class KeysConsumer<T> implements Consumer {
        final Ref.ObjectRef ref;

        KeysConsumer(Ref.ObjectRef ref) {
            this.ref = ref;
        }

        public final void storeKeys(HashMap<String, Object> files) {
            ChangeInfo info = (ChangeInfo) ref.element;
            if (info != null) {
                // Only the keys are kept, in HashMap iteration order, which has no defined order.
                info.setFiles(new ArrayList<>(files.keySet()));
            }

        }

        @Override
        public void accept(Object value) {
            this.storeKeys((HashMap) value);
        }
    }

    /**
     * Stores the fetched description in the referenced change info
     */
    static final class InfoConsumer<T> implements Consumer {
        final Ref.ObjectRef ref;

        InfoConsumer(Ref.ObjectRef ref) {
            this.ref = ref;
        }

        public final void storeInfo(ChangeDescription description) {
            ChangeInfo info = (ChangeInfo) ref.element;
            // If no change was stored, the description is dropped instead of failing.
            if (info != null) {
                Intrinsics.checkExpressionValueIsNotNull(description, "it");
                info.setDescription(description);
            }

        }

        @Override
        public void accept(Object value) {
            this.storeInfo((ChangeDescription) value);
        }
    }

    /**
     * Selects the result for the stream
     */
    static final class ResultSelector<T, R> implements Function {
        final Ref.ObjectRef ref;

        ResultSelector(Ref.ObjectRef ref) {
            this.ref = ref;
        }

        public final ChangeInfo selectResult(ChangeDescription it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            ChangeInfo info = (ChangeInfo) ref.element;
            // Throws if no change was stored. In this chain the first stage sets the ref before
            // anything downstream runs.
            if (info == null) {
                Intrinsics.throwNpe();
            }

            return info;
        }

        @Override
        public Object apply(Object value) {
            return this.selectResult((ChangeDescription) value);
        }
    }
}
