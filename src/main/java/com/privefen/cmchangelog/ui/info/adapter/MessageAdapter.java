/*
 * RecyclerView adapter that shows a list of change messages, one row per ChangeMessage.
 * setMessages swaps in a new list and redraws every row. onCreateViewHolder inflates item_message
 * into a MessageViewHolder. onBindViewHolder fills it from the message at that position. Each row
 * sets its divider visibility from its position, so the first and last rows look different from
 * the rows between them.
 */
package com.privefen.cmchangelog.ui.info.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privefen.cmchangelog.R;
import com.privefen.cmchangelog.R2;
import com.privefen.cmchangelog.model.ChangeMessage;
import com.privefen.cmchangelog.util.AndroidUtilsKt;
import com.privefen.cmchangelog.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MessageAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so getItemCount is 0 until setMessages is called.
     */
    private ArrayList<ChangeMessage> messages = new ArrayList<>();

    /**
     * Returns the adapter's own list, not a copy; the view holders read it to find the last index.
     */
    public final ArrayList<ChangeMessage> getMessages() {
        return messages;
    }

    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(AndroidUtilsKt.inflateLayout(parent, R.layout.item_message));
    }

    public void bindViewHolder(MessageViewHolder holder, int position) {
        holder.bind(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createMessageViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates MessageViewHolder instances.
        bindViewHolder((MessageViewHolder) viewHolder, i);
    }

    public final void setMessages(ArrayList<ChangeMessage> value) {
        // The given list is kept by reference; later changes to it show up only after another
        // notify.
        messages = value;
        // Rebinds every row, which also refreshes the first-row and last-row divider states.
        notifyDataSetChanged();
    }

    public final class MessageViewHolder extends RecyclerView.ViewHolder {

        private final View dividerBottom;
        private final View dividerTop;
        private final TextView textName;
        private final TextView textTime;
        private final TextView textMessage;

        public MessageViewHolder(View view) {
            super(view);
            this.dividerTop = this.itemView.findViewById(R2.Id.dividerTopItemMessage);
            this.dividerBottom = this.itemView.findViewById(R2.Id.dividerBottomItemMessage);
            this.textTime = (TextView)this.itemView.findViewById(R2.Id.textTimeItemMessage);
            this.textName = (TextView)this.itemView.findViewById(R2.Id.textMessageItemName);
            this.textMessage = (TextView)this.itemView.findViewById(R2.Id.textMessageItemMessage);
        }

        /**
         * With 3 messages, row 0 hides its top divider and row 2 (last index 2) hides its bottom
         * one; with a single message, row 0 hides both.
         */
        public final void bind(ChangeMessage item) {
            // Only when getAdapterPosition() equals 0 does the top divider get a different visibility.
            this.dividerTop.setVisibility(this.getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
            // The last item hides its bottom divider
            this.dividerBottom.setVisibility(this.getAdapterPosition() == CollectionsKt.getLastIndex((List)MessageAdapter.this.getMessages()) ? View.INVISIBLE : View.VISIBLE);
            // The date text must match "yyyy-MM-dd HH:mm:ss" and is shown as "d MMM h:mm a".
            this.textTime.setText(AppUtils.convertDate("yyyy-MM-dd HH:mm:ss", "d MMM h:mm a", item.getDate()));
            this.textName.setText(item.getContributor().getName());
            this.textMessage.setText(item.getMessage());
        }
    }
}
