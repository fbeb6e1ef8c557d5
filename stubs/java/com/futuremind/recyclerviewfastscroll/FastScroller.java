// Stand-in for com.futuremind.recyclerfastscroll:fastscroll (FastScroller), which no registry
// serves: a handle beside a vertical RecyclerView that follows the list while it scrolls, and that,
// dragged, scrolls the list to the same fraction and shows the adapter's section title in a bubble.
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A fast scroller for a vertical RecyclerView, laid out in the layout beside the list (for example
 * {@code layout_width="wrap_content"}, {@code layout_height="match_parent"}) and connected with
 * {@link #setRecyclerView(RecyclerView)}. The bubble shows only when the list's adapter is a
 * {@link SectionTitleProvider}.
 */
public class FastScroller extends LinearLayout {

    private final View handle;
    private final TextView bubble;

    private RecyclerView recyclerView;
    private boolean dragging;

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The bubble sits left of the handle; both move along this view's height.
        setOrientation(HORIZONTAL);
        setClipChildren(false);

        bubble = new TextView(context);
        bubble.setGravity(Gravity.CENTER);
        bubble.setTextColor(Color.WHITE);
        bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        GradientDrawable bubbleBackground = new GradientDrawable();
        bubbleBackground.setColor(0xFF616161);
        bubbleBackground.setCornerRadius(dp(28));
        bubble.setBackground(bubbleBackground);
        bubble.setVisibility(INVISIBLE);
        addView(bubble, new LayoutParams(dp(56), dp(56)));

        handle = new View(context);
        GradientDrawable handleBar = new GradientDrawable();
        handleBar.setColor(0xFF9E9E9E);
        handleBar.setCornerRadius(dp(4));
        // The visible bar is narrower than the area that takes the touch.
        handle.setBackground(new InsetDrawable(handleBar, dp(8), 0, dp(8), 0));
        addView(handle, new LayoutParams(dp(24), dp(48)));

        handle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        dragging = true;
                        float fraction = touchFraction(event);
                        moveHandle(fraction);
                        scrollListTo(fraction);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        dragging = false;
                        bubble.setVisibility(INVISIBLE);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Connects the scroller to the list: the handle follows the list's scrolling, and dragging the
     * handle scrolls the list.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // While the handle is dragged it follows the finger, not the list.
                if (!dragging) {
                    followList();
                }
            }
        });
    }

    private void followList() {
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        // A list that fits on the screen has nothing to scroll, so no handle shows.
        handle.setVisibility(range > 0 ? VISIBLE : INVISIBLE);
        if (range > 0) {
            moveHandle(recyclerView.computeVerticalScrollOffset() / (float) range);
        }
    }

    /**
     * Where the finger is along the track, from 0 (handle at the top) to 1 (handle at the bottom).
     */
    private float touchFraction(MotionEvent event) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        float track = getHeight() - handle.getHeight();
        if (track <= 0) {
            return 0f;
        }
        float fraction = (event.getRawY() - location[1] - handle.getHeight() / 2f) / track;
        return Math.max(0f, Math.min(1f, fraction));
    }

    private void moveHandle(float fraction) {
        float handleY = fraction * (getHeight() - handle.getHeight());
        handle.setY(handleY);
        // The bubble's bottom lines up with the handle's middle.
        bubble.setY(Math.max(0f, handleY + handle.getHeight() / 2f - bubble.getHeight()));
    }

    private void scrollListTo(float fraction) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int itemCount = adapter.getItemCount();
        if (itemCount == 0) {
            return;
        }
        int position = Math.min(itemCount - 1, (int) (fraction * itemCount));

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // The item under the handle's fraction comes to the top of the list.
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }

        if (adapter instanceof SectionTitleProvider) {
            bubble.setText(((SectionTitleProvider) adapter).getSectionTitle(position));
            bubble.setVisibility(VISIBLE);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
