/*
 * Swipe-dismiss behavior for a snackbar layout that refuses every swipe, so attaching it, as
 * makeSnackbarNonSwipeable does, stops swipe dismissal.
 */
package com.privefen.cmchangelog.util;

import android.support.design.widget.Snackbar;
import android.support.design.widget.SwipeDismissBehavior;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DisableSwipeBehavior extends SwipeDismissBehavior<Snackbar.SnackbarLayout> {
    @Override
    public boolean canSwipeDismissView(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        return false;
    }
}
