/*
 * Shows a mixed list of changelog and nightly entries, picking a row layout and holder by whether
 * each item is a Nightly. update replaces the list outright, while initiateSearch and stopSearch
 * swap in a filtered copy and back, keeping the full list in a second field meanwhile. Clicks from
 * both row kinds reach one listener as an adapter position into whichever list is current, and
 * getItemAt resolves it against that same list.
 */
package com.privefen.cmchangelog.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.privefen.cmchangelog.Changelog;
import com.privefen.cmchangelog.Device;
import com.privefen.cmchangelog.ListItem;
import com.privefen.cmchangelog.Nightly;
import com.privefen.cmchangelog.OnItemClickListener;
import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.Utils;

import java.util.ArrayList;

public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the view type ids; getItemViewType returns the same values as literals, 1 for a
     * Nightly and 0 for anything else.
     */
    public static final int TYPE_CHANGELOG = 0;
    public static final int TYPE_NIGHTLY = 1;

    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private Device device;
    private ArrayList<ListItem> mList = new ArrayList<>();

    // Holds the original list
    private ArrayList<ListItem> mListTempHolder;
    // Boolean reflecting whether or not a search is in progress
    private static boolean isSearching = false;

    public Adapter(Context context) {
        mContext = context;
        device = new Device();
        // An empty code name lets shouldChange run before any update, and it then reports a change
        // for every non-empty code name.
        device.codeName = "";
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CHANGELOG) {
            // Holders keep the listener passed here, so setOnItemClickListener must come before
            // rows are created for their clicks to reach it.
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_changelog, parent, false), onItemClickListener);
        } else {
            return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nightly, parent, false), onItemClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isNightly(position)) {
            return 1;
        }

        return 0;
    }

    private boolean isNightly(int position) {
        return mList.get(position) instanceof Nightly;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = mList.get(position);

        // Any item that is not a Nightly gets an ItemViewHolder, so it must be a Changelog or the
        // cast below fails.
        if (holder instanceof ItemViewHolder) {

            //Change the color of the item based on the theme
            if (PreferenceManager.getDefaultSharedPreferences(mContext).getString("theme", "Light").equals("Dark")) {
                ((ItemViewHolder) holder).tvItemTitle.setTextColor(Utils.getColor(mContext, R.color.textColorPrimary_Dark));
                ((ItemViewHolder) holder).tvItemSubtitle.setTextColor(Utils.getColor(mContext, R.color.textColorSecondary_Dark));
            }

            ((ItemViewHolder) holder).tvItemTitle.setText(((Changelog) item).title);
            ((ItemViewHolder) holder).tvItemSubtitle.setText(((Changelog) item).subtitle);
        } else if (holder instanceof SectionViewHolder) {

            //Change the color of the item based on the theme
            if (PreferenceManager.getDefaultSharedPreferences(mContext).getString("theme", "Light").equals("Dark")) {
                ((SectionViewHolder) holder).tvItem.setTextColor(Utils.getColorByAttr(mContext, R.attr.colorAccent));
                ((SectionViewHolder) holder).btnDownload.setTextColor(Utils.getColorByAttr(mContext, R.attr.colorAccent));
            }

            ((SectionViewHolder) holder).tvItem.setText(((Nightly) item).title);
        }
    }

    public ListItem getItemAt(int position) {
        return mList.get(position);
    }

    /**
     * The passed list is used directly, not copied, so later changes the caller makes to it show
     * up here after the next notify. A search's saved list is dropped, so ending it keeps this one.
     */
    public <T extends ListItem> void update(Device device, ArrayList<T> list) {
        this.device = device;
        mList = (ArrayList<ListItem>) list;
        mListTempHolder = null;
        notifyDataSetChanged();
    }

    /**
     * Returns true when codeName differs from the current device's code name; a null codeName also
     * counts as different, because equals returns false for null.
     */
    public boolean shouldChange(String codeName) {
        return !device.codeName.equals(codeName);
    }

    /**
     * Only the item text is lowercased, so s must already be lowercase to match without regard to
     * case; for example, "wifi" matches the title "WiFi fix" but "WiFi" does not.
     */
    public void initiateSearch(String s) {
        // Restores the full list first, so a new query filters every item rather than the previous
        // results: searching "a" and then "ab" filters the whole list both times.
        stopSearch();

        isSearching = true;

        mListTempHolder = new ArrayList<>();
        mListTempHolder.addAll(mList);

        mList = new ArrayList<>();

        for (ListItem item : mListTempHolder) {
            if (item.title.toLowerCase().contains(s) || item.subtitle.toLowerCase().contains(s)) {
                mList.add(item);
            }
        }

        notifyDataSetChanged();
    }

    public void stopSearch() {
        // Has no effect unless a list saved by initiateSearch is still held, so repeat calls, or
        // calls with no search, change nothing.
        if (mListTempHolder == null || !isSearching) {
            return;
        }

        // The shown list is a fresh copy made before the saved list is cleared, so the clear below
        // does not empty what is displayed.
        mList = new ArrayList<>();
        mList.addAll(mListTempHolder);
        notifyDataSetChanged();

        mListTempHolder.clear();
        mListTempHolder = null;

        isSearching = false;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.tv_item_changelog_title)
        TextView tvItemTitle;
        @Bind(R.id.tv_item_changelog_subtitle)
        TextView tvItemSubtitle;

        OnItemClickListener onItemClickListener;

        public ItemViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            this.onItemClickListener = onItemClickListener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is passed as is; RecyclerView reports NO_POSITION (-1) for a holder
            // whose item was just removed or is not yet laid out.
            onItemClickListener.onItemClick(getAdapterPosition());
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.tv_item_nightly)
        TextView tvItem;

        @Bind(R.id.btn_item_nightly_download)
        Button btnDownload;

        OnItemClickListener onItemClickListener;

        public SectionViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            this.onItemClickListener = onItemClickListener;

            // On nightly rows only the download button gets this listener; the row view itself is
            // given none here.
            btnDownload.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(getAdapterPosition());
        }
    }
}
