/*
 * RecyclerView decoration for linear lists: it reserves a gap before each item after adapter
 * position 0 and paints the divider in that gap. getItemOffsets makes the gap and onDraw fills it.
 * Both use the drawable's intrinsic size along the list's orientation, so they agree on its
 * thickness.
 */
package ru.weltadex.views;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the drawable, at its intrinsic size, before every item but the first.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;

    public DividerItemDecoration(Drawable divider, int orientation) {
        this.divider = divider;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition gives -1 (NO_POSITION) for a view being removed, so such a view
        // gets no gap, just like the first item.
        if (parent.getChildAdapterPosition(view) > 0) {
            // Any orientation value other than vertical is treated as horizontal.
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.top = divider.getIntrinsicHeight();
            } else {
                outRect.left = divider.getIntrinsicWidth();
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The same position rule as getItemOffsets applies, so a divider is painted only where
            // a gap was reserved.
            if (parent.getChildAdapterPosition(child) <= 0) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider's bottom edge sits just above the child's top margin and follows its
                // translation, so it moves with animated rows. For example, top 200, margin 8,
                // translation 0 and a 2 px divider give bounds from 190 to 192.
                int bottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
                // The divider spans the list's width inside its left and right padding.
                divider.setBounds(parent.getPaddingLeft(), bottom - divider.getIntrinsicHeight(),
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                int right = child.getLeft() - params.leftMargin + Math.round(child.getTranslationX());
                divider.setBounds(right - divider.getIntrinsicWidth(), parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
