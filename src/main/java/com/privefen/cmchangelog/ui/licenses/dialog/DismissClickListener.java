/*
 * Dismisses, on click, the AlertDialog held in a shared Ref.ObjectRef.
 */
package com.privefen.cmchangelog.ui.licenses.dialog;

import android.support.v7.app.AlertDialog;
import android.view.View;

import kotlin.jvm.internal.Ref;

final class DismissClickListener implements View.OnClickListener {
    final Ref.ObjectRef dialogRef;

    DismissClickListener(Ref.ObjectRef dialogRef) {
        this.dialogRef = dialogRef;
    }

    @Override
    public final void onClick(View view) {
        // The holder is read at click time because its owner fills it only after attaching this
        // listener; a click while it is still null does nothing.
        AlertDialog dialog = (AlertDialog) this.dialogRef.element;

        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
