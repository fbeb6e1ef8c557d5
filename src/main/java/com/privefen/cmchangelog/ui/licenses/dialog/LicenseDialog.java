/*
 * Shows a one-off AlertDialog with a license's library name, license type and full text, built
 * from the dialog_license layout, with an OK button that closes it. Each call to show inflates a
 * new view and builds a new dialog, and nothing is kept between calls.
 */
package com.privefen.cmchangelog.ui.licenses.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Ref;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.ui.licenses.License;

public final class LicenseDialog {
    public final void show(Context context, License license) {
        // Inflated with no parent because the view goes into the dialog through setView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_license, null, false);

        TextView tvLibName = (TextView) view.findViewById(R.id.text_lib_name_dialog_license);
        TextView tvLicenseType = (TextView) view.findViewById(R.id.text_license_type_dialog_license);
        TextView tvLicense = (TextView) view.findViewById(R.id.text_license_dialog_license);
        AppCompatButton btnOk = (AppCompatButton) view.findViewById(R.id.btn_ok_dialog_license);

        // Shared holder so the OK button can dismiss the dialog created below.
        final Ref.ObjectRef dialogRef = new Ref.ObjectRef();
        dialogRef.element = null;

        tvLibName.setText((CharSequence) license.getLibraryName());
        tvLicenseType.setText((CharSequence) license.getLicenseType());
        tvLicense.setText((CharSequence) license.getLicense());
        DismissClickListener dismissClickListener = new DismissClickListener(dialogRef);
        btnOk.setOnClickListener(dismissClickListener);

        // Stored after the OK listener is attached; DismissClickListener reads dialogRef only when
        // clicked, and by then the dialog is in place.
        dialogRef.element = new AlertDialog.Builder(context).setView(view).create();
        ((AlertDialog) dialogRef.element).show();
    }
}
