/*
 * Drives a RecyclerView that mixes changelog entries (ScopedEntry) and nightly headers
 * (LabeledText) from one untyped list, followed by a single progress row once any items exist.
 * getItemViewType maps each position to 0 for an entry, 1 for a header or 2 for the progress row,
 * and onCreateViewHolder and onBindViewHolder both switch on that code. updateItems replaces or
 * appends items and sets the loading flag that decides the progress row's visibility; startLoading
 * sets that flag alone. Clicks report the adapter position to one ItemClickListener, which maps it
 * back to data with getItem.
 */
package com.privefen.cmchangelog.ui.main;

import android.content.Context;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.model.LabeledText;
import com.privefen.cmchangelog.model.ScopedEntry;
import com.privefen.cmchangelog.util.AppUtils;

import java.util.ArrayList;

public class ChangeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Handed to each holder when it is created, so setListener must run before RecyclerView
     * creates holders; a listener set later never reaches holders that already exist.
     */
    private ItemClickListener listener;
    // When true the trailing progress item is hidden.
    private boolean loading;
    /**
     * Must hold only ScopedEntry or LabeledText objects: anything that is not a LabeledText is
     * cast to ScopedEntry when bound. The progress row is not stored here; it sits at index
     * items.size().
     */
    private ArrayList<Object> items = new ArrayList<>();

    /**
     * Only the download button reports clicks, not the whole header row.
     */
    static class NightlyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.btn_download_item_nightly)
        ImageButton btnDownload;
        @BindView(R.id.divider_item_nightly)
        View divider;
        private ItemClickListener listener;
        @BindView(R.id.spacing_item_changelog_nightly)
        Space spacingTop;
        @BindView(R.id.tv_item_nightly_title)
        TextView textTitle;

        NightlyViewHolder(View view, ItemClickListener listener) {
            super(view);

            ButterKnife.bind(this, view);
            this.listener = listener;
            this.btnDownload.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at click time and can be RecyclerView.NO_POSITION (-1)
            // while the layout is updating; the listener receives it unchanged.
            this.listener.onItemClick(getAdapterPosition());
        }
    }

    static class ChangelogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_item_changelog_date)
        TextView tvItemDate;
        @BindView(R.id.tv_item_changelog_subtitle)
        TextView tvItemSubtitle;
        @BindView(R.id.tv_item_changelog_title)
        TextView tvItemTitle;
        ItemClickListener listener;

        ChangelogViewHolder(View view, ItemClickListener listener) {
            super(view);

            ButterKnife.bind(this, view);
            this.listener = listener;
            // The whole row is clickable for changelog entries.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            this.listener.onItemClick(getAdapterPosition());
        }
    }

    /**
     * Receives the adapter position of the clicked row.
     */
    public interface ItemClickListener {
        void onItemClick(int i);
    }

    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_item_loading)
        ProgressBar progressBar;

        ProgressViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public ChangeAdapter(Context context) {
        this.context = context;
    }

    // One extra row for the progress item at the end.
    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the progress row: 0 items give a count of 0, and 3
        // items give 4.
        return this.items.isEmpty() ? 0 : this.items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first because items.get(items.size()) would throw; that index is the progress
        // row.
        if (position == this.items.size()) {
            return 2;
        }
        if (this.items.get(position) instanceof LabeledText) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new ChangelogViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_changelog, parent, false), this.listener);
            case 1:
                return new NightlyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_changelog_nightly, parent, false), this.listener);
            // Any code other than 0 or 1 gets the progress layout.
            default:
                return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChangelogViewHolder changelogViewHolder;
        ScopedEntry scopedEntry;
        NightlyViewHolder nightlyViewHolder;
        LabeledText labeledText;
        switch (getItemViewType(position)) {
            case 0:
                changelogViewHolder = (ChangelogViewHolder) holder;
                scopedEntry = (ScopedEntry) this.items.get(position);
                changelogViewHolder.tvItemTitle.setText(AppUtils.fromHtml(scopedEntry.title));
                changelogViewHolder.tvItemSubtitle.setText(scopedEntry.url);
                // A timestamp of -1 is treated as no date and shows a dash instead of a formatted
                // day and month.
                changelogViewHolder.tvItemDate.setText(scopedEntry.timestamp == -1 ? "-" : AppUtils.formatDate(scopedEntry.timestamp, "d MMM"));
                return;
            case 1:
                nightlyViewHolder = (NightlyViewHolder) holder;
                labeledText = (LabeledText) this.items.get(position);
                nightlyViewHolder.textTitle.setText(labeledText.label);
                // Headers whose text is "upcoming" get no download button.
                nightlyViewHolder.btnDownload.setVisibility(labeledText.text.equals("upcoming") ? View.GONE : View.VISIBLE);
                // Only a header at position 0 hides its divider and top spacing; every later
                // header shows both.
                nightlyViewHolder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                nightlyViewHolder.spacingTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                return;
            case 2:
                ((ProgressViewHolder) holder).progressBar.setVisibility(!this.loading ? View.VISIBLE : View.GONE);
                return;
            default:
                return;
        }
    }

    public void updateItems(ArrayList<Object> items, boolean isNew, boolean loading) {
        // A new result set replaces everything and redraws the whole list.
        if (isNew) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        } else {
            // Counted before the append and includes the progress row: 10 old items and 5 new ones
            // pass 10 and 5 below, inserting the new items before the progress row.
            int prevSize = getItemCount();
            this.items.addAll(items);
            notifyItemRangeInserted(prevSize - 1, items.size());
        }
        // Set before the notify below, so the progress row's rebind reads the new value; this runs
        // in both branches.
        this.loading = loading;
        notifyItemChanged(this.items.size());
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Setting loading to true hides the progress row, and only that row is rebound.
     */
    public void startLoading() {
        this.loading = true;
        notifyItemChanged(this.items.size());
    }

    /**
     * Positions map straight to items because the progress row comes last; asking for position
     * items.size(), the progress row, throws IndexOutOfBoundsException.
     */
    public Object getItem(int position) {
        return this.items.get(position);
    }
}
