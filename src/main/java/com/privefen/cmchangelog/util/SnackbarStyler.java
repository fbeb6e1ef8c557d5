/*
 * Restyles a snackbar as a floating card with density-scaled margins on every side, a drawable
 * background and raised elevation.
 */
package com.privefen.cmchangelog.util;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.view.ViewGroup;

import com.privefen.cmchangelog.R;

public class SnackbarStyler {
    /**
     * The 12 dp margin and 6 dp elevation are converted to pixels for the current density.
     */
    public static void style(Context context, Snackbar snackbar) {
        applyMargins(context, snackbar);
        applyBackground(context, snackbar);

        float elevation = AppUtils.dpToPx(6, context);
        ViewCompat.setElevation(snackbar.getView(), elevation);
    }


    private static void applyMargins(Context context, Snackbar snackbar) {
        // The cast needs margin-capable layout params from the parent. The (int) cast truncates,
        // so 12 dp at 1.5× density is 18 px, and setting the params back makes the view apply the
        // new margins.
        int margin = (int) AppUtils.dpToPx(12, context);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                snackbar.getView().getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        snackbar.getView().setLayoutParams(params);
    }

    private static void applyBackground(Context context, Snackbar snackbar) {
        snackbar.getView().setBackground(context.getDrawable(R.drawable.bg_snackbar));
    }

}
