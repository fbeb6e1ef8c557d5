package com.privefen.cmchangelog.diff;

import android.support.v7.e.c_2;

import com.privefen.cmchangelog.model.ChangelogItem;

import java.util.ArrayList;

public final class DeviceDiffCallback extends c_2.a_2 {
    private final ArrayList<ChangelogItem> oldList;
    private final ArrayList<ChangelogItem> newList;

    public DeviceDiffCallback(ArrayList<ChangelogItem> oldList, ArrayList<ChangelogItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int a() {
        return this.oldList.size();
    }

    @Override
    public int b() {
        return this.newList.size();
    }

    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        ChangelogItem oldItem = (ChangelogItem) this.oldList.get(oldItemPosition);
        ChangelogItem newItem = (ChangelogItem) this.newList.get(newItemPosition);
        // Items are matched by hash alone, so two items with the same hash are treated as one row.
        return oldItem.hash == newItem.hash;
    }

    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        // Always true: any pair matched by hash counts as unchanged, even if other fields differ.
        return true;
    }
}
