// Stand-in for com.futuremind.recyclerfastscroll:fastscroll (SectionTitleProvider), which no
// registry serves: the adapter of a RecyclerView tells the FastScroller which title its bubble shows.
package com.futuremind.recyclerviewfastscroll;

/**
 * Implemented by the adapter of the RecyclerView a {@link FastScroller} is set on.
 */
public interface SectionTitleProvider {

    /**
     * The title the scroller's bubble shows while the handle is dragged over the given position.
     */
    String getSectionTitle(int position);
}
