/*
 * Shows a list of Property records in a RecyclerView, where each record is either a section
 * heading or a title-and-value row. getItemViewType maps a record's sub-header flag to type 0 or
 * 1, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the same
 * record. The whole list is replaced through setItems, which tells the view to rebind all rows.
 */
package com.privefen.cmchangelog.ui.custom;

import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.model.Property;

import java.util.ArrayList;

public class DeviceInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until setItems is called; setItems keeps the
     * caller's list object rather than copying it.
     */
    private ArrayList<Property> items = new ArrayList<>();

    DeviceInfoAdapter() {
        // empty
    }

    /**
     * Type 0 is a heading and 1 is a text row; onCreateViewHolder and onBindViewHolder switch on
     * these same numbers, so all three must change together.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).getSubHeader()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_info_title, parent, false));
            case 1:
                return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_info_text, parent, false));
            // Any other type falls back to a text row.
            default:
                return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_info_text, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Property property = items.get(position);
        // The type is worked out again from the record, so the casts below match the holder that
        // onCreateViewHolder built for this type.
        int itemType = getItemViewType(position);

        switch (itemType) {
            case 0:
                TitleViewHolder holderHeader = (TitleViewHolder) holder;
                // A heading at position 0 hides its divider and spacer, so nothing sits above the
                // first section; headings further down show both.
                holderHeader.viewDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                holderHeader.spacing.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                holderHeader.textTitle.setText(property.getTitle());
                break;

            case 1:
                TextViewHolder holderText = (TextViewHolder) holder;
                holderText.textCategory.setText(property.getTitle());
                holderText.textInfo.setText(property.getValue());
                break;
        }
    }

    public void setItems(ArrayList<Property> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    static class TextViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_category_name_item_device_info_text)
        TextView textCategory;

        @BindView(R.id.text_info_item_device_info_text)
        TextView textInfo;

        TextViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.view_divider_item_device_info_title)
        View viewDivider;

        @BindView(R.id.spacing_item_device_info_title)
        Space spacing;

        @BindView(R.id.text_title_item_device_info_title)
        TextView textTitle;

        TitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
