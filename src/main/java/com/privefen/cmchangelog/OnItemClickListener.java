package com.privefen.cmchangelog;

/**
 * Provides a callback for the class working with a ListView to handle clicks
 */
public interface OnItemClickListener {

    /**
     * Receives the index of the clicked row within the backing list.
     */
    void onItemClick(int position);
}
