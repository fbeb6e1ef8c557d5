// Stand-in for com.flipboard.bottomsheet.BottomSheetLayout of Flipboard's bottomsheet library
// (com.flipboard:bottomsheet-core), which no registry serves. Only the members the app calls: a
// FrameLayout that shows a given view as a sheet along its bottom edge, over its content and a dim
// shade, until dismissSheet() or a tap on the shade takes it away and tells the dismiss listeners.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BottomSheetLayout extends FrameLayout {

    private static final int SHADE_COLOR = 0x80000000;

    /**
     * A copy-on-write list, so a listener may remove itself while it is being told.
     */
    private final List<OnSheetDismissedListener> onSheetDismissedListeners = new CopyOnWriteArrayList<>();

    private View sheetView;
    private View shadeView;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the view as the sheet. A sheet already showing is dismissed first.
     */
    public void showWithSheetView(View sheetView) {
        if (isSheetShowing()) {
            dismissSheet();
        }

        // The shade covers the content; tapping it dismisses the sheet.
        shadeView = new View(getContext());
        shadeView.setBackgroundColor(SHADE_COLOR);
        shadeView.setOnClickListener(v -> dismissSheet());
        addView(shadeView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The sheet takes the touches that land on it, so they never reach the shade below.
        this.sheetView = sheetView;
        sheetView.setClickable(true);
        // The sheet appears at once at full height with no dragging, unlike the library, which
        // slides it up to a peek height and lets it be dragged.
        addView(sheetView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Takes the sheet off and tells every dismiss listener. Does nothing while no sheet shows.
     */
    public void dismissSheet() {
        if (!isSheetShowing()) {
            return;
        }
        // The sheet is removed at once, unlike the library, which slides it down first and tells
        // the listeners when that animation ends.
        removeView(sheetView);
        removeView(shadeView);
        sheetView = null;
        shadeView = null;
        for (OnSheetDismissedListener listener : onSheetDismissedListeners) {
            listener.onDismissed(this);
        }
    }

    public boolean isSheetShowing() {
        return sheetView != null;
    }

    public void addOnSheetDismissedListener(OnSheetDismissedListener onSheetDismissedListener) {
        onSheetDismissedListeners.add(onSheetDismissedListener);
    }

    public void removeOnSheetDismissedListener(OnSheetDismissedListener onSheetDismissedListener) {
        onSheetDismissedListeners.remove(onSheetDismissedListener);
    }
}
