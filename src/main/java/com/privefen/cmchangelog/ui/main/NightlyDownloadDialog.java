/*
 * Shows a dialog about one nightly of a device, with a message naming both, and fills in the
 * nightly's SHA-256 and SHA-1 hashes when they arrive later. One layout is inflated in the
 * constructor and reused by every dialog that show builds, and its widgets are looked up lazily
 * and then cached. show resets the widgets to a loading state, records the nightly and opens a new
 * AlertDialog. setHashes fills in the hashes only if they belong to that recorded nightly, then
 * reveals them. OK passes the nightly to the onNightlySelected callback, Cancel only dismisses,
 * and each copy button puts its hash text on the clipboard.
 */
package com.privefen.cmchangelog.ui.main;

import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.model.LabeledText;
import com.privefen.cmchangelog.util.AndroidUtilsKt;
import com.privefen.cmchangelog.util.AppUtils;

/**
 * The dialog that shows the nightly download details of a
 * particular nightly. This is responsible for setting up
 * the UI and its logic.
 */
public final class NightlyDownloadDialog {
    /**
     * Used for the message string, for inflation and for the dialog builder.
     */
    private final Context context;
    /**
     * The single inflated layout root; every widget lookup and every AlertDialog built here share
     * it.
     */
    private final View view;
    /**
     * Each widget holder here and below resolves by id against view on the first getter call and
     * returns the cached widget afterwards.
     */
    private final Lazy sha256Container;
    private final Lazy textSha256;
    private final Lazy btnSha256Copy;
    private final Lazy sha1Container;
    private final Lazy textSha1;
    private final Lazy btnSha1Copy;
    private final Lazy progressBar;
    private final Lazy btnOk;
    private final Lazy btnCancel;
    /**
     * Created on first use with view already set, so every dialog it creates shows this same
     * layout.
     */
    private final Lazy dialogBuilder;
    /**
     * The nightly of the dialog shown last. It is null before the first show, so setHashes ignores
     * every call until then.
     */
    private LabeledText nightly;

    /**
     * Starts as the shared no-op EmptyNightlySelectionListener, so OK works even if no listener
     * was ever set.
     */
    private Function1<? super LabeledText, Unit> onNightlySelected;

    public final View getView() {
        return this.view;
    }

    /**
     * An unchecked cast from the wildcard type; the stored listener accepts any LabeledText.
     */
    public final Function1<LabeledText, Unit> getOnNightlySelected() {
        return (Function1<LabeledText, Unit>) this.onNightlySelected;
    }

    /**
     * The check throws on null, so the no-op default can be replaced but never set to null.
     */
    public final void setOnNightlySelected(Function1<? super LabeledText, Unit> listener) {
        Intrinsics.checkParameterIsNotNull(listener, "<set-?>");
        this.onNightlySelected = listener;
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * Can be called repeatedly; each call builds a new AlertDialog around the same layout and
     * resets it to the loading state.
     */
    public final void show(final ChangelogItem device, final LabeledText nightly) {
        Intrinsics.checkParameterIsNotNull(device, "device");
        Intrinsics.checkParameterIsNotNull(nightly, "nightly");
        // The device title and the nightly label are joined inside bold tags and passed as the
        // string's argument, then rendered through AppUtils.fromHtml below. For example, title Foo
        // and label Bar give <b>Foo - Bar</b>.
        String dialogMessage = this.context.getString(R.string.message_nightly_download, new Object[]{"<b>" + device.title + " - " + nightly.label + "</b>"});
        // Recorded so that setHashes can discard hashes for any other nightly, such as a late
        // reply to an earlier show.
        this.nightly = nightly;
        // Invisible containers keep their space, so the dialog does not resize when hashes appear.
        this.getProgressBar().setVisibility(View.VISIBLE);
        this.getSha256Container().setVisibility(View.INVISIBLE);
        this.getSha1Container().setVisibility(View.INVISIBLE);
        // A View can have only one parent. If the layout is still attached to the previous dialog,
        // adding it to the new one would throw IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup)this.view.getParent();
        if(parent != null ) {
            parent.removeView(this.view);
        }

        // The message is set on the shared builder before create, so this dialog gets it. The
        // builder keeps the message until the next show overwrites it.
        this.getDialogBuilder().setMessage((CharSequence) AppUtils.fromHtml(dialogMessage));
        final AlertDialog dialog = this.getDialogBuilder().create();
        // OK and Cancel get new listeners on every show because their buttons belong to the reused
        // layout. The listeners must refer to this call's dialog and nightly, not to an earlier
        // one.
        this.getBtnOk().setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // The listener is read at click time, so a listener set after show still receives
                // the nightly.
                getOnNightlySelected().invoke(nightly);
                dialog.dismiss();
            }
        }));
        this.getBtnCancel().setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                dialog.dismiss();
            }
        }));
        dialog.show();
    }

    /**
     * The strings go straight into the text views, so placeholders such as "-" from MainPresenter
     * are shown as they are.
     */
    public final void setHashes(LabeledText nightly, String sha256, String sha1) {
        Intrinsics.checkParameterIsNotNull(nightly, "nightly");
        Intrinsics.checkParameterIsNotNull(sha256, "sha256");
        Intrinsics.checkParameterIsNotNull(sha1, "sha1");
        // Equality, not identity, decides here: hashes for an equal LabeledText are accepted even
        // when it is a different instance.
        if(!Intrinsics.areEqual(nightly, this.nightly)) {
            return;
        }

        this.getTextSha256().setText((CharSequence)sha256);
        this.getTextSha1().setText((CharSequence)sha1);
        // The progress bar gives up its space to the now visible hash rows.
        this.getProgressBar().setVisibility(View.GONE);
        this.getSha256Container().setVisibility(View.VISIBLE);
        this.getSha1Container().setVisibility(View.VISIBLE);
    }

    /**
     * Each getter from here down forces its Lazy, so the first call performs the lookup or builder
     * creation and later calls reuse the result.
     */
    public final LinearLayout getSha256Container() {
        return (LinearLayout)this.sha256Container.getValue();
    }

    public final TextView getTextSha256() {
        return (TextView)this.textSha256.getValue();
    }

    public final ImageButton getBtnSha256Copy() {
        return (ImageButton)this.btnSha256Copy.getValue();
    }

    public final LinearLayout getSha1Container() {
        return (LinearLayout)this.sha1Container.getValue();
    }

    public final TextView getTextSha1() {
        return (TextView)this.textSha1.getValue();
    }

    public final ImageButton getBtnSha1Copy() {
        return (ImageButton)this.btnSha1Copy.getValue();
    }

    public final ProgressBar getProgressBar() {
        return (ProgressBar)this.progressBar.getValue();
    }

    public final Button getBtnOk() {
        return (Button)this.btnOk.getValue();
    }

    public final Button getBtnCancel() {
        return (Button)this.btnCancel.getValue();
    }

    public final AlertDialog.Builder getDialogBuilder() {
        return (AlertDialog.Builder)this.dialogBuilder.getValue();
    }

    /**
     * Runs once per instance. The lazy holders are only registered here, but setting the copy
     * listeners below forces both copy-button lookups right away.
     */
    public NightlyDownloadDialog(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        // A null root leaves the inflated view with no parent, so the first show has nothing to
        // detach.
        View inflated = LayoutInflater.from(this.context).inflate(R.layout.dialog_nightly_download, (ViewGroup)null);
        Intrinsics.checkExpressionValueIsNotNull(inflated, "LayoutInflater.from(cont\u2026g_nightly_download, null)");
        this.view = inflated;
        this.sha256Container = LazyKt.lazy((Function0)(new Sha256ContainerLookup()));
        this.textSha256 = LazyKt.lazy((Function0)(new Sha256TextLookup()));
        this.btnSha256Copy = LazyKt.lazy((Function0)(new Sha256ButtonLookup()));
        this.sha1Container = LazyKt.lazy((Function0)(new Sha1ContainerLookup()));
        this.textSha1 = LazyKt.lazy((Function0)(new Sha1TextLookup()));
        this.btnSha1Copy = LazyKt.lazy((Function0)(new Sha1ButtonLookup()));
        this.progressBar = LazyKt.lazy((Function0)(new ProgressBarLookup()));
        this.btnOk = LazyKt.lazy((Function0)(new OkButtonLookup()));
        this.btnCancel = LazyKt.lazy((Function0)(new CancelButtonLookup()));
        this.dialogBuilder = LazyKt.lazy((Function0)(new DialogBuilderFactory()));
        this.onNightlySelected = (Function1)EmptyNightlySelectionListener.INSTANCE;
        // The copy listeners are set only once, unlike OK and Cancel, because they read nothing
        // but this instance's own text views, and only at click time.
        this.getBtnSha256Copy().setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Copies whatever the SHA-256 text view shows at click time, including the "-"
                // placeholder after a failed load.
                AndroidUtilsKt.copyToClipboard(getTextSha256());
            }
        }));
        this.getBtnSha1Copy().setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AndroidUtilsKt.copyToClipboard(getTextSha1());
            }
        }));
    }

    /**
     * Runs on the first getSha256Container call. The cast throws ClassCastException if the view
     * with this id is not a LinearLayout.
     */
    private final class Sha256ContainerLookup extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return this.find();
        }

        public final LinearLayout find() {
            View root = getView();
            return (LinearLayout)root.findViewById(com.privefen.cmchangelog.R.id.sha256_container_dialog_nightly_download);
        }

        Sha256ContainerLookup() {
            super(0);
        }
    }

    /**
     * Resolves the SHA-256 text view once; setHashes and the copy listener both use this cached
     * view.
     */
    private final class Sha256TextLookup extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return this.find();
        }

        public final TextView find() {
            View root = getView();
            return (TextView)root.findViewById(com.privefen.cmchangelog.R.id.text_sha256_layout_nightly_download);
        }

        Sha256TextLookup() {
            super(0);
        }
    }

    /**
     * Forced in the constructor, when the copy listener is attached.
     */
    private final class Sha256ButtonLookup extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return this.find();
        }

        public final ImageButton find() {
            View root = getView();
            return (ImageButton)root.findViewById(com.privefen.cmchangelog.R.id.btn_sha256_copy_layout_nightly_download);
        }

        Sha256ButtonLookup() {
            super(0);
        }
    }

    /**
     * Resolves the SHA-1 row; show hides it and setHashes reveals it, just like the SHA-256 row.
     */
    private final class Sha1ContainerLookup extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return this.find();
        }

        public final LinearLayout find() {
            View root = getView();
            return (LinearLayout)root.findViewById(com.privefen.cmchangelog.R.id.sha1_container_dialog_nightly_download);
        }

        Sha1ContainerLookup() {
            super(0);
        }
    }

    /**
     * Resolves the SHA-1 text view once; setHashes and the copy listener both use this cached
     * view.
     */
    private final class Sha1TextLookup extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return this.find();
        }

        public final TextView find() {
            View root = getView();
            return (TextView)root.findViewById(com.privefen.cmchangelog.R.id.text_sha1_layout_nightly_download);
        }

        Sha1TextLookup() {
            super(0);
        }
    }

    /**
     * Forced in the constructor, when the copy listener is attached.
     */
    private final class Sha1ButtonLookup extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return this.find();
        }

        public final ImageButton find() {
            View root = getView();
            return (ImageButton)root.findViewById(com.privefen.cmchangelog.R.id.btn_sha1_copy_layout_nightly_download);
        }

        Sha1ButtonLookup() {
            super(0);
        }
    }

    /**
     * Resolves the progress bar, which show makes visible and setHashes removes from the layout.
     */
    private final class ProgressBarLookup extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return this.find();
        }

        public final ProgressBar find() {
            View root = getView();
            return (ProgressBar)root.findViewById(com.privefen.cmchangelog.R.id.progress_dialog_nightly_download);
        }

        ProgressBarLookup() {
            super(0);
        }
    }

    /**
     * Casts to AppCompatButton, a Button subclass, which getBtnOk then exposes as a plain Button.
     * The view with this id must be an AppCompatButton, or the cast throws.
     */
    private final class OkButtonLookup extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return this.find();
        }

        public final AppCompatButton find() {
            View root = getView();
            return (AppCompatButton)root.findViewById(com.privefen.cmchangelog.R.id.btn_ok_dialog_nightly_download);
        }

        OkButtonLookup() {
            super(0);
        }
    }

    /**
     * Same requirement as the OK lookup: the view with this id must be an AppCompatButton.
     */
    private final class CancelButtonLookup extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return this.find();
        }

        public final AppCompatButton find() {
            View root = getView();
            return (AppCompatButton)root.findViewById(com.privefen.cmchangelog.R.id.btn_cancel_dialog_nightly_download);
        }

        CancelButtonLookup() {
            super(0);
        }
    }

    /**
     * Ties the builder to this instance's context and single layout. Every create call reuses that
     * layout, which is why show detaches the view first.
     */
    private final class DialogBuilderFactory extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return this.create();
        }

        public final AlertDialog.Builder create() {
            return new AlertDialog.Builder(getContext()).setView(getView());
        }

        DialogBuilderFactory() {
            super(0);
        }
    }

}
