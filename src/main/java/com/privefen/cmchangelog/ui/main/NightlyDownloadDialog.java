package com.privefen.cmchangelog.ui.main;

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

import b.d.b.i;
import b.d.b.j;
import b.d.b.m;
import b.d.b.o;
import b.f.e;
import b.l;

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
    private final Context context;
    private final View view;
    private final b.b_2 sha256Container;
    private final b.b_2 textSha256;
    private final b.b_2 btnSha256Copy;
    private final b.b_2 sha1Container;
    private final b.b_2 textSha1;
    private final b.b_2 btnSha1Copy;
    private final b.b_2 progressBar;
    private final b.b_2 btnOk;
    private final b.b_2 btnCancel;
    private final b.b_2 dialogBuilder;
    private LabeledText nightly;

    /**
     * Starts as the no-op EmptyNightlySelectionListener, so pressing OK before a listener is set
     * does nothing.
     */
    private b.d.a.b_2<? super LabeledText, l> onNightlySelected;

    /**
     * Entry order must match the indexes 0 to 9 used by the getters below.
     */
    static final e[] properties= {
            (e) o.a(new m(o.a(NightlyDownloadDialog.class), "sha256Container", "getSha256Container()Landroid/widget/LinearLayout;")),
            (e) o.a(new m(o.a(NightlyDownloadDialog.class), "textSha256", "getTextSha256()Landroid/widget/TextView;")),
            (e) o.a(new m(o.a(NightlyDownloadDialog.class), "btnSha256Copy", "getBtnSha256Copy()Landroid/widget/ImageButton;")),
            (e) o.a(new m(o.a(NightlyDownloadDialog.class), "sha1Container", "getSha1Container()Landroid/widget/LinearLayout;")),
            (e) o.a(new m(o.a(NightlyDownloadDialog.class), "textSha1", "getTextSha1()Landroid/widget/TextView;")),
            (e) o.a(new m(o.a(NightlyDownloadDialog.class), "btnSha1Copy", "getBtnSha1Copy()Landroid/widget/ImageButton;")),
            (e) o.a(new m(o.a(NightlyDownloadDialog.class), "progressBar", "getProgressBar()Landroid/widget/ProgressBar;")),
            (e) o.a(new m(o.a(NightlyDownloadDialog.class), "btnOk", "getBtnOk()Landroid/widget/Button;")),
            (e) o.a(new m(o.a(NightlyDownloadDialog.class), "btnCancel", "getBtnCancel()Landroid/widget/Button;")),
            (e) o.a(new m(o.a(NightlyDownloadDialog.class), "dialogBuilder", "getDialogBuilder()Landroid/support/v7/app/AlertDialog$Builder;")) };

    public final View getView() {
        return this.view;
    }

    public final b.d.a.b_2<LabeledText, l> getOnNightlySelected() {
        return (b.d.a.b_2<LabeledText, l>) this.onNightlySelected;
    }

    /**
     * Replaces the listener for all later OK presses, including on dialogs already open.
     */
    public final void setOnNightlySelected(b.d.a.b_2<? super LabeledText, l> listener) {
        i.b(listener, "<set-?>");
        this.onNightlySelected = listener;
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * Shows the dialog for one nightly. Hashes are not known yet; the progress bar stays up until
     * setHashes arrives for the same nightly.
     */
    public final void show(final ChangelogItem device, final LabeledText nightly) {
        i.b(device, "device");
        i.b(nightly, "nightly");
        // The device and nightly names are wrapped in bold markup and turned into styled text by
        // AppUtils.fromHtml below.
        String dialogMessage = this.context.getString(R.string.message_nightly_download, new Object[]{"<b>" + device.title + " - " + nightly.label + "</b>"});
        // Remembered so setHashes can drop results for a nightly that is no longer shown.
        this.nightly = nightly;
        // 0 is View.VISIBLE and 4 is View.INVISIBLE; invisible containers keep their space, so the
        // dialog does not resize when hashes appear.
        this.getProgressBar().setVisibility(0);
        this.getSha256Container().setVisibility(4);
        this.getSha1Container().setVisibility(4);
        // The same inflated view is reused on every show and may still sit in the previous dialog.
        // Android gives a view only one parent, so it is detached first.
        ViewGroup parent = (ViewGroup)this.view.getParent();
        if(parent != null ) {
            parent.removeView(this.view);
        }

        this.getDialogBuilder().b((CharSequence) AppUtils.fromHtml(dialogMessage));
        final AlertDialog dialog = this.getDialogBuilder().b();
        // Listeners are set again on every show so they refer to this dialog instance and this
        // nightly.
        this.getBtnOk().setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // The listener runs before the dialog is dismissed.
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
     * Fills in the hashes and swaps the progress bar for the hash rows.
     */
    public final void setHashes(LabeledText nightly, String sha256, String sha1) {
        i.b(nightly, "nightly");
        i.b(sha256, "sha256");
        i.b(sha1, "sha1");
        // Results for any nightly other than the one last passed to show are ignored.
        if(!i.a(nightly, this.nightly)) {
            return;
        }

        this.getTextSha256().setText((CharSequence)sha256);
        this.getTextSha1().setText((CharSequence)sha1);
        // 8 is View.GONE, so the progress bar gives up its space to the now visible (0) hash rows.
        this.getProgressBar().setVisibility(8);
        this.getSha256Container().setVisibility(0);
        this.getSha1Container().setVisibility(0);
    }

    public final LinearLayout getSha256Container() {
        b.b_2 lazyValue = this.sha256Container;
        e property = properties[0];
        return (LinearLayout)lazyValue.a();
    }

    public final TextView getTextSha256() {
        b.b_2 lazyValue = this.textSha256;
        e property = properties[1];
        return (TextView)lazyValue.a();
    }

    public final ImageButton getBtnSha256Copy() {
        b.b_2 lazyValue = this.btnSha256Copy;
        e property = properties[2];
        return (ImageButton)lazyValue.a();
    }

    public final LinearLayout getSha1Container() {
        b.b_2 lazyValue = this.sha1Container;
        e property = properties[3];
        return (LinearLayout)lazyValue.a();
    }

    public final TextView getTextSha1() {
        b.b_2 lazyValue = this.textSha1;
        e property = properties[4];
        return (TextView)lazyValue.a();
    }

    public final ImageButton getBtnSha1Copy() {
        b.b_2 lazyValue = this.btnSha1Copy;
        e property = properties[5];
        return (ImageButton)lazyValue.a();
    }

    public final ProgressBar getProgressBar() {
        b.b_2 lazyValue = this.progressBar;
        e property = properties[6];
        return (ProgressBar)lazyValue.a();
    }

    public final Button getBtnOk() {
        b.b_2 lazyValue = this.btnOk;
        e property = properties[7];
        return (Button)lazyValue.a();
    }

    public final Button getBtnCancel() {
        b.b_2 lazyValue = this.btnCancel;
        e property = properties[8];
        return (Button)lazyValue.a();
    }

    public final AlertDialog.Builder getDialogBuilder() {
        b.b_2 lazyValue = this.dialogBuilder;
        e property = properties[9];
        return (AlertDialog.Builder)lazyValue.a();
    }

    /**
     * Inflates the layout once. The view is kept for the lifetime of this object and shared by
     * every dialog it shows.
     */
    public NightlyDownloadDialog(Context context) {
        i.b(context, "context");
        this.context = context;
        // No parent at inflation; the dialog attaches the view when it is shown.
        View inflated = LayoutInflater.from(this.context).inflate(R.layout.dialog_nightly_download, (ViewGroup)null);
        i.a(inflated, "LayoutInflater.from(cont\u2026g_nightly_download, null)");
        this.view = inflated;
        this.sha256Container = b.c_2.a((b.d.a.a_2)(new Sha256ContainerLookup()));
        this.textSha256 = b.c_2.a((b.d.a.a_2)(new Sha256TextLookup()));
        this.btnSha256Copy = b.c_2.a((b.d.a.a_2)(new Sha256ButtonLookup()));
        this.sha1Container = b.c_2.a((b.d.a.a_2)(new Sha1ContainerLookup()));
        this.textSha1 = b.c_2.a((b.d.a.a_2)(new Sha1TextLookup()));
        this.btnSha1Copy = b.c_2.a((b.d.a.a_2)(new Sha1ButtonLookup()));
        this.progressBar = b.c_2.a((b.d.a.a_2)(new ProgressBarLookup()));
        this.btnOk = b.c_2.a((b.d.a.a_2)(new OkButtonLookup()));
        this.btnCancel = b.c_2.a((b.d.a.a_2)(new CancelButtonLookup()));
        this.dialogBuilder = b.c_2.a((b.d.a.a_2)(new DialogBuilderFactory()));
        // The default is a no-op until setOnNightlySelected is called.
        this.onNightlySelected = (b.d.a.b_2)EmptyNightlySelectionListener.INSTANCE;
        this.getBtnSha256Copy().setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Copies whatever the text view holds at click time, which is layout text until
                // setHashes has run.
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
     * Finds the view in the inflated layout; the getter returns the result cast to LinearLayout.
     */
    private final class Sha256ContainerLookup extends j implements b.d.a.a_2 {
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

    private final class Sha256TextLookup extends j implements b.d.a.a_2 {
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

    private final class Sha256ButtonLookup extends j implements b.d.a.a_2 {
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

    private final class Sha1ContainerLookup extends j implements b.d.a.a_2 {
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

    private final class Sha1TextLookup extends j implements b.d.a.a_2 {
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

    private final class Sha1ButtonLookup extends j implements b.d.a.a_2 {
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

    private final class ProgressBarLookup extends j implements b.d.a.a_2 {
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

    private final class OkButtonLookup extends j implements b.d.a.a_2 {
        @Override
        public Object invoke() {
            return this.find();
        }

        /**
         * The layout must declare this id as an AppCompatButton for the cast to hold.
         */
        public final AppCompatButton find() {
            View root = getView();
            return (AppCompatButton)root.findViewById(com.privefen.cmchangelog.R.id.btn_ok_dialog_nightly_download);
        }

        OkButtonLookup() {
            super(0);
        }
    }

    private final class CancelButtonLookup extends j implements b.d.a.a_2 {
        @Override
        public Object invoke() {
            return this.find();
        }

        /**
         * The layout must declare this id as an AppCompatButton for the cast to hold.
         */
        public final AppCompatButton find() {
            View root = getView();
            return (AppCompatButton)root.findViewById(com.privefen.cmchangelog.R.id.btn_cancel_dialog_nightly_download);
        }

        CancelButtonLookup() {
            super(0);
        }
    }

    private final class DialogBuilderFactory extends j implements b.d.a.a_2 {
        @Override
        public Object invoke() {
            return this.create();
        }

        /**
         * The builder uses the single inflated view, which is why show detaches it from any
         * earlier parent.
         */
        public final AlertDialog.Builder create() {
            return new AlertDialog.Builder(getContext()).b(getView());
        }

        DialogBuilderFactory() {
            super(0);
        }
    }

}
