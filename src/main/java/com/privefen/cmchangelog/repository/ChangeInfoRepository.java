package com.privefen.cmchangelog.repository;

import a.a.c_2;
import a.a.d.d_2;
import a.a.d.e;

import b.d.b.i;
import b.d.b.n;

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

    /**
     * Fetches the change, then its revision files, then its commit. It emits the single ChangeInfo
     * after the file names and description are stored in it.
     */
    public final c_2<ChangeInfo> getChangeInfo(final String id) {
        i.b(id, "id");
        final n.a_2<ChangeInfo> ref = new n.a_2<>();
        // Later stages receive other values, so they reach the first response through ref. Where
        // they need it and it is still null, they take the i.a() branch.
        ref.a = (ChangeInfo) null;
        c_2 result = api.getChangeInfo(id).a((d_2) (new StoreResultConsumer(ref))).a((e) (new e() {
            public final c_2 fetchFiles(ChangeInfo it) {
                i.b(it, "it");
                GerritReviewApi reviewApi = api;
                String changeId = id;
                ChangeInfo info = (ChangeInfo) ref.a;
                if (info == null) {
                    i.a();
                }

                // The files request and the commit request both use the revision of the stored
                // change info.
                String revision = info.getRevision();
                return reviewApi.getRevisionFiles(changeId, revision);
            }

            @Override
            public Object apply(Object value) {
                return this.fetchFiles((ChangeInfo) value);
            }
        })).a((d_2) (new KeysConsumer(ref))).a((e) (new e() {
            public final c_2 fetchCommit(HashMap it) {
                i.b(it, "it");
                GerritReviewApi reviewApi = api;
                String changeId = id;
                ChangeInfo info = (ChangeInfo) ref.a;
                if (info == null) {
                    i.a();
                }

                String revision = info.getRevision();
                return reviewApi.getCommit(changeId, revision);
            }

            @Override
            public Object apply(Object value) {
                return this.fetchCommit((HashMap) value);
            }
        })).a((d_2) (new InfoConsumer(ref))).c((e) (new ResultSelector(ref))).b(a.a.h.a_2.a()).a(a.a.a.b.a_2.a());
        i.a(result, "api.getChangeInfo(id)\n  …dSchedulers.mainThread())");
        return result;
    }

    /**
     * Saves the first response in ref so that every later stage works on the same ChangeInfo.
     */
    static final class StoreResultConsumer<T> implements d_2 {
        final n.a_2 ref;

        StoreResultConsumer(n.a_2 ref) {
            this.ref = ref;
        }

        public final void storeResult(ChangeInfo changeInfo) {
            ref.a = changeInfo;
        }

        @Override
        public void accept(Object value) {
            this.storeResult((ChangeInfo) value);
        }
    }

    static final class KeysConsumer<T> implements d_2 {
        final n.a_2 ref;

        KeysConsumer(n.a_2 ref) {
            this.ref = ref;
        }

        public final void storeKeys(HashMap<String, Object> files) {
            ChangeInfo info = (ChangeInfo) ref.a;
            if (info != null) {
                // Only the file names, the map keys, are kept. The values are dropped.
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
    static final class InfoConsumer<T> implements d_2 {
        final n.a_2 ref;

        InfoConsumer(n.a_2 ref) {
            this.ref = ref;
        }

        public final void storeInfo(ChangeDescription description) {
            ChangeInfo info = (ChangeInfo) ref.a;
            // If ref is still null, the description is discarded.
            if (info != null) {
                i.a(description, "it");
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
    static final class ResultSelector<T, R> implements e {
        final n.a_2 ref;

        ResultSelector(n.a_2 ref) {
            this.ref = ref;
        }

        /**
         * The description is only the trigger. The emitted value is the shared ChangeInfo it was
         * stored into.
         */
        public final ChangeInfo selectResult(ChangeDescription it) {
            i.b(it, "it");
            ChangeInfo info = (ChangeInfo) ref.a;
            if (info == null) {
                i.a();
            }

            return info;
        }

        @Override
        public Object apply(Object value) {
            return this.selectResult((ChangeDescription) value);
        }
    }
}
