/*
 * Tells RecyclerView's DiffUtil how two device lists differ. Items are matched by their hash
 * field. A matched item is always reported unchanged, so content changes never cause a rebind;
 * DiffUtil only emits insertions, removals and moves.
 */
package com.privefen.cmchangelog.diff;

import android.support.v7.util.DiffUtil;

import com.privefen.cmchangelog.model.ChangelogItem;

import java.util.ArrayList;

public final class DeviceDiffCallback extends DiffUtil.Callback {
    private final ArrayList<ChangelogItem> oldList;
    private final ArrayList<ChangelogItem> newList;

    public DeviceDiffCallback(ArrayList<ChangelogItem> oldList, ArrayList<ChangelogItem> newList) {
        // Both lists are kept by reference, so they must not change while DiffUtil is calculating.
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return this.oldList.size();
    }

    @Override
    public int getNewListSize() {
        return this.newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ChangelogItem oldItem = this.oldList.get(oldItemPosition);
        ChangelogItem newItem = this.newList.get(newItemPosition);
        return oldItem.hash == newItem.hash;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return true;
    }
}
