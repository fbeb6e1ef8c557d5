// Stand-in for com.flipboard.bottomsheet.OnSheetDismissedListener of Flipboard's bottomsheet library
// (com.flipboard:bottomsheet-core), which no registry serves: told when a BottomSheetLayout's sheet
// is dismissed.
package com.flipboard.bottomsheet;

public interface OnSheetDismissedListener {

    /**
     * Called after the sheet has been taken off the layout.
     *
     * @param bottomSheetLayout the layout whose sheet was dismissed
     */
    void onDismissed(BottomSheetLayout bottomSheetLayout);
}
