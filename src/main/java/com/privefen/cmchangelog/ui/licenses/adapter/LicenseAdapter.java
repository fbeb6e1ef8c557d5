/*
 * Shows License entries in a RecyclerView, one row per license with its library and author names.
 * RecyclerView calls onCreateViewHolder, which inflates item_license through createHolder. It then
 * calls onBindViewHolder, which fills the row through bindHolder and attaches click listeners. Row
 * clicks and open-button clicks go to two replaceable callbacks that start as no-op functions.
 */
package com.privefen.cmchangelog.ui.licenses.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.ui.licenses.License;

import java.util.ArrayList;
import java.util.List;

public final class LicenseAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so getItemCount is 0 until setLicenses runs.
     */
    private List<License> licenses = new ArrayList<>();
    /**
     * Both callbacks start as no-op singletons rather than null, so a click before either setter
     * runs does nothing instead of failing.
     */
    private Function1<? super License, Unit> onItemClick = EmptyItemClick.INSTANCE;
    private Function1<? super License, Unit> onInfoClick = EmptyInfoClick.INSTANCE;

    /**
     * Looks up its three child views once at construction, so each rebind of a recycled row only
     * sets text.
     */
    public final class LicenseViewHolder extends RecyclerView.ViewHolder {
        private final TextView authorView;
        private final TextView nameView;
        private final ImageButton openButton;

        public LicenseViewHolder(View view) {
            super(view);

            this.nameView = view.findViewById(R.id.text_name_item_licence);
            this.authorView = view.findViewById(R.id.text_author_item_licence);
            this.openButton = view.findViewById(R.id.btn_open_in_new_license);
        }

        /**
         * Exposed so bindHolder can attach the info callback to the button.
         */
        public final ImageButton getOpenButton() {
            return this.openButton;
        }

        public final void bind(License license) {
            this.nameView.setText(license.getLibraryName());
            this.authorView.setText(license.getAuthorName());
        }
    }

    @Override
    public int getItemCount() {
        return this.licenses.size();
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself; the parent still supplies
     * layout params. The view type i is ignored because there is only one kind of row.
     */
    public LicenseViewHolder createHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_license, viewGroup, false);
        return new LicenseViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only ever returns a LicenseViewHolder, through
        // createHolder.
        bindHolder((LicenseViewHolder) holder, i);
    }

    public final void setOnItemClick(Function1<? super License, Unit> onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void bindHolder(LicenseViewHolder licenseViewHolder, int i) {
        // Captured per bind: both listeners are replaced on every rebind, so a recycled row
        // reports the license it now shows, not the one it showed before.
        final License license = this.licenses.get(i);
        licenseViewHolder.bind(license);

        licenseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The callback is read when the click happens, so a later setOnItemClick also
                // applies to rows that are already bound.
                LicenseAdapter.this.getOnItemClick().invoke(license);
            }
        });
        licenseViewHolder.getOpenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LicenseAdapter.this.getOnInfoClick().invoke(license);
            }
        });
    }

    /**
     * Keeps the given list object itself and calls no notify method, so rows change only after a
     * later notify or rebind.
     */
    public final void setLicenses(List<License> list) {
        this.licenses = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    /**
     * A function that accepts any supertype of License also accepts a License, so calling the cast
     * result with one works.
     */
    public final Function1<License, Unit> getOnItemClick() {
        return (Function1<License, Unit>) this.onItemClick;
    }

    public final void setOnInfoClick(Function1<? super License, Unit> onInfoClick) {
        this.onInfoClick = onInfoClick;
    }

    public final Function1<License, Unit> getOnInfoClick() {
        return (Function1<License, Unit>) this.onInfoClick;
    }
}
