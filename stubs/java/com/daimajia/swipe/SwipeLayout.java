// Stand-in for the swipe library's SwipeLayout (com.daimajia.swipe), which no registry serves.
// The last child is the surface; each earlier child is a bottom view whose layout_gravity gives its
// edge (left/start = Left, revealed by dragging the surface right; right/end = Right, by dragging left).
// Bottom views are INVISIBLE except the one being revealed. No animation.
package com.daimajia.swipe;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    /**
     * The library's DragEdge also has Top and Bottom, so it can reveal views vertically; this stub
     * only swipes horizontally.
     */
    public enum DragEdge { Left, Right }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);
        void onOpen(SwipeLayout layout);
        void onStartClose(SwipeLayout layout);
        void onClose(SwipeLayout layout);
        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);
        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private DragEdge dragEdge = DragEdge.Right;
    private boolean open;
    private int offset;
    private boolean dragging;
    private float downX, downY;
    private int startOffset;
    private VelocityTracker velocity;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void removeAllSwipeListener() {
        listeners.clear();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public DragEdge getDragEdge() {
        return dragEdge;
    }

    /**
     * The smooth flag is ignored: the surface jumps straight to its end position and onOpen fires
     * before this returns. The library animates when smooth is true and reports onOpen only once
     * the slide ends. close(smooth) ignores the flag in the same way.
     */
    public void open(boolean smooth, DragEdge edge) {
        if (open && dragEdge == edge) return;
        dragEdge = edge;
        for (SwipeListener l : listeners()) l.onStartOpen(this);
        settle(true);
    }

    public void close(boolean smooth) {
        if (!open && offset == 0) return;
        for (SwipeListener l : listeners()) l.onStartClose(this);
        settle(false);
    }

    public void close() {
        close(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) return false;
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) return super.onTouchEvent(ev);
        track(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (open && !dragging) offset = openOffset(dragEdge);
        View surface = surface();
        if (surface != null) surface.offsetLeftAndRight(offset);
        showBottom();
    }

    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = offset;
                dragging = false;
                if (velocity != null) velocity.recycle();
                velocity = VelocityTracker.obtain();
                velocity.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocity != null) velocity.addMovement(ev);
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    if (!open) {
                        dragEdge = dx > 0 ? DragEdge.Left : DragEdge.Right;
                        for (SwipeListener l : listeners()) l.onStartOpen(this);
                    }
                }
                if (dragging) drag(startOffset + (int) dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    float xvel = 0, yvel = 0;
                    if (velocity != null) {
                        velocity.addMovement(ev);
                        velocity.computeCurrentVelocity(1000);
                        xvel = velocity.getXVelocity();
                        yvel = velocity.getYVelocity();
                    }
                    dragging = false;
                    for (SwipeListener l : listeners()) l.onHandRelease(this, xvel, yvel);
                    // Only the position decides what happens on release: past half the bottom
                    // view's width the view opens, otherwise it closes. For example, a width of
                    // 200 and an offset of -120 give 240 > 200, so it opens. The measured velocity
                    // is passed to onHandRelease but, unlike in the library, a fast fling does not
                    // open or close the view by itself.
                    if (Math.abs(offset) * 2 > Math.abs(openOffset(dragEdge))) {
                        settle(true);
                    } else {
                        for (SwipeListener l : listeners()) l.onStartClose(this);
                        settle(false);
                    }
                }
                if (velocity != null) {
                    velocity.recycle();
                    velocity = null;
                }
                break;
        }
    }

    private void drag(int to) {
        DragEdge edge = open ? dragEdge : (to > 0 ? DragEdge.Left : DragEdge.Right);
        int limit = openOffset(edge);
        to = Math.max(Math.min(to, Math.max(limit, 0)), Math.min(limit, 0));
        if (to != 0) dragEdge = edge;
        moveSurface(to);
    }

    private void settle(boolean toOpen) {
        open = toOpen;
        moveSurface(toOpen ? openOffset(dragEdge) : 0);
        for (SwipeListener l : listeners()) {
            if (toOpen) l.onOpen(this); else l.onClose(this);
        }
    }

    private void moveSurface(int to) {
        View surface = surface();
        if (surface == null) return;
        surface.offsetLeftAndRight(to - offset);
        offset = to;
        showBottom();
        for (SwipeListener l : listeners()) l.onUpdate(this, surface.getLeft(), surface.getTop());
    }

    private void showBottom() {
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.setVisibility(offset != 0 && edgeOf(child) == dragEdge ? VISIBLE : INVISIBLE);
        }
    }

    /** Surface offset that fully reveals the edge's bottom view (0 if there is none). */
    private int openOffset(DragEdge edge) {
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            if (edgeOf(child) == edge) {
                return edge == DragEdge.Left ? child.getMeasuredWidth() : -child.getMeasuredWidth();
            }
        }
        return 0;
    }

    private DragEdge edgeOf(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        gravity = GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this))
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        return gravity == Gravity.RIGHT ? DragEdge.Right : DragEdge.Left;
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private SwipeListener[] listeners() {
        return listeners.toArray(new SwipeListener[0]);
    }
}
