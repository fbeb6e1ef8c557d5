/*
 * Places children left to right in rows, starting a new row when the next child would cross the
 * right padding. onMeasure measures every visible child and runs the wrapping pass to find the
 * total height. onLayout repeats the same pass with those measured sizes to position them, so the
 * two loops must stay identical. The gaps between children and between rows are read once from
 * dimension resources at construction.
 */
package com.privefen.cmchangelog.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.privefen.cmchangelog.R;

public class FlowLayout extends ViewGroup {

    /**
     * Pixel gaps: horizontal between neighbours in a row, vertical between rows.
     */
    private int horizontalPadding, verticalPadding;

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readPaddingDimensions();
    }

    private void readPaddingDimensions() {
        horizontalPadding = getResources().getDimensionPixelSize(R.dimen.flow_layout_horizontal_padding);
        verticalPadding = getResources().getDimensionPixelSize(R.dimen.flow_layout_vertical_padding);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        int cellHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                // Example with width 300, left and right padding 10, gap 8 and children 120 wide:
                // the first child sits at x 10 and the second at 138. The third would end at 396
                // plus 10 padding, past 300, so it wraps. A child too wide for any row also wraps
                // when it is first, which moves it down by the vertical gap.
                if (xpos + childWidth + getPaddingRight() > width) {
                    xpos = getPaddingLeft();
                    // The next row starts below the tallest child of this row, plus the vertical gap.
                    ypos += verticalPadding + cellHeight;
                    cellHeight = childHeight;
                }
                cellHeight = Math.max(childHeight, cellHeight);
                child.layout(xpos, ypos, xpos + childWidth, ypos + childHeight);
                xpos += childWidth + horizontalPadding;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        // An exact spec gives the parent's width; any other spec caps the width at 100 px.
        int expectedWidth = resolveSize(100, widthMeasureSpec);

        int cellHeight = 0;
        int i = 0;

        for (i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(
                        getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width),
                        getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                if (xpos + childWidth + getPaddingRight() > expectedWidth) {
                    xpos = getPaddingLeft();
                    ypos += verticalPadding + cellHeight;
                    cellHeight = childHeight;
                }
                cellHeight = Math.max(childHeight, cellHeight);
                xpos += childWidth + horizontalPadding;
            }
        }

        int expectedHeight = resolveSize(
                ypos + cellHeight + getPaddingBottom(),
                heightMeasureSpec);

        setMeasuredDimension(expectedWidth, expectedHeight);
    }
}
