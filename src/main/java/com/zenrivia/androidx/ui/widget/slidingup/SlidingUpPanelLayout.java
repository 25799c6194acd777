/*
 * Panel position is held as slideOffset, from 0 when collapsed to 1 when expanded, and
 * topForOffset turns it into the panel's top edge. ViewDragHelper moves the panel during drags and
 * settle animations, and DragCallback writes the new offset back and reports it to the listeners.
 * onLayout places the panel from slideOffset, and drawChild dims the main content in proportion to
 * it. Touch handling first decides whether a gesture is a tap on the dimmed area, a drag for the
 * panel, or a scroll for the nested view.
 */
package com.zenrivia.androidx.ui.widget.slidingup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two children: the main content first, then a panel that sits at the bottom showing only
 * its top panelHeight pixels (collapsed) and can be dragged up until all of it shows (expanded).
 * While the panel is up, the main content is dimmed; a tap there goes to the fade click listener.
 * Inside the scrollable view of an expanded panel, drags scroll that view until it is back at its
 * top, after which a downward drag moves the panel.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * DRAGGING covers finger drags and settle animations, and also a panel left idle between the
     * two ends.
     */
    public enum PanelState {
        EXPANDED, COLLAPSED, DRAGGING
    }

    /**
     * The alpha byte, 0x99 or 153, is scaled by slideOffset; the colour part is black.
     */
    private static final int FADE_COLOR = 0x99000000;

    private final ViewDragHelper dragHelper;
    private final List<PanelSlideListener> panelSlideListeners = new ArrayList<>();
    private final int touchSlop;
    private int panelHeight;
    /**
     * The single source of the panel's position; every layout pass reads it.
     */
    private float slideOffset = 0f;
    private PanelState panelState = PanelState.COLLAPSED;
    private OnClickListener fadeOnClickListener;
    /**
     * Null disables the nested-scroll hand-off, because isUnder returns false for null.
     */
    private View scrollableView;
    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent and read by both touch methods for the rest of
     * that gesture.
     */
    private float downX;
    private float downY;
    private boolean fadeTouch;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        panelHeight = (int) (68 * getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        setWillNotDraw(false);
    }

    /**
     * The height in pixels the collapsed panel shows.
     */
    public void setPanelHeight(int height) {
        panelHeight = height;
        // Both the main content's height and the panel's collapsed top depend on panelHeight.
        requestLayout();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        // Nothing prevents duplicates; a listener added twice is called twice.
        panelSlideListeners.add(listener);
    }

    public void setFadeOnClickListener(OnClickListener listener) {
        fadeOnClickListener = listener;
    }

    public void setScrollableView(View view) {
        scrollableView = view;
    }

    public PanelState getPanelState() {
        return panelState;
    }

    /**
     * Moves the panel to EXPANDED or COLLAPSED, sliding when it is already laid out.
     */
    public void setPanelState(PanelState state) {
        // While a settle is running the state is DRAGGING, so a new request in that time still
        // goes ahead.
        if (state == PanelState.DRAGGING || state == panelState) {
            return;
        }
        float target = state == PanelState.EXPANDED ? 1f : 0f;
        View panel = getPanel();
        // Before the first layout there is nothing to animate, so the offset jumps and onLayout
        // places the panel.
        if (panel == null || !isLaidOut()) {
            slideOffset = target;
            setState(state);
            requestLayout();
        } else if (dragHelper.smoothSlideViewTo(panel, panel.getLeft(), topForOffset(target))) {
            setState(PanelState.DRAGGING);
            postInvalidateOnAnimation();
        }
    }

    private View getPanel() {
        // Only the second child counts as the panel; children past index 1 are neither measured
        // nor laid out.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int collapsedTop() {
        // For example, a height of 1000, no bottom padding and a panelHeight of 136 give 864.
        return getHeight() - getPaddingBottom() - panelHeight;
    }

    private int slideRange() {
        View panel = getPanel();
        // A 700px panel gives a range of 564; a panel no taller than panelHeight gives 0 and
        // cannot expand.
        return panel == null ? 0 : Math.max(0, panel.getMeasuredHeight() - panelHeight);
    }

    private int topForOffset(float offset) {
        // With the numbers above, an offset of 0.5 gives 864 - 282 = 582, and an offset of 1 gives
        // 300.
        return collapsedTop() - (int) (offset * slideRange());
    }

    private void setState(PanelState state) {
        // Listeners hear only real changes, never a repeat of the current state.
        if (panelState == state) {
            return;
        }
        PanelState previous = panelState;
        panelState = state;
        for (PanelSlideListener listener : panelSlideListeners) {
            listener.onPanelStateChanged(getPanel(), previous, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the parent's sizes whatever the mode, so the layout fills the space it is offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            View child = getChildAt(i);
            int childHeightSpec;
            if (i == 0) {
                // The main content ends where the collapsed panel begins.
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight - panelHeight), MeasureSpec.EXACTLY);
            } else {
                // The panel's height follows its layout params, capped at the inner height.
                int lpHeight = child.getLayoutParams().height;
                if (lpHeight == LayoutParams.MATCH_PARENT) {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
                } else if (lpHeight == LayoutParams.WRAP_CONTENT) {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
                } else {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(Math.min(lpHeight, innerHeight), MeasureSpec.EXACTLY);
                }
            }
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        if (getChildCount() > 0) {
            View main = getChildAt(0);
            main.layout(left, getPaddingTop(), left + main.getMeasuredWidth(), getPaddingTop() + main.getMeasuredHeight());
        }
        View panel = getPanel();
        if (panel != null) {
            // A relayout during or after a drag keeps the panel where the drag left it, because
            // the callback has already stored the offset.
            int top = topForOffset(slideOffset);
            panel.layout(left, top, left + panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        View panel = getPanel();
        // Dims only the main content, and only once the panel has moved up.
        if (child == getChildAt(0) && panel != null && slideOffset > 0) {
            // At an offset of 0.5 the alpha is 153 × 0.5 = 76.
            int alpha = (int) (((FADE_COLOR >>> 24) & 0xFF) * slideOffset);
            canvas.save();
            // The dimming is clipped to the part of the main content above the panel's current
            // top.
            canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), Math.min(child.getBottom(), panel.getTop()));
            canvas.drawColor((alpha << 24) | (FADE_COLOR & 0xFFFFFF));
            canvas.restore();
        }
        return result;
    }

    @Override
    public void computeScroll() {
        // Each call moves the settling panel one step; when the settle ends, the helper goes idle
        // and onViewDragStateChanged sets the final state.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private boolean isUnder(View view, float x, float y) {
        // Positions are compared on screen, so a view nested deep in the panel can be tested with
        // this layout's own touch coordinates.
        if (view == null || !view.isShown()) {
            return false;
        }
        int[] viewLocation = new int[2];
        int[] parentLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        getLocationOnScreen(parentLocation);
        int screenX = parentLocation[0] + (int) x;
        int screenY = parentLocation[1] + (int) y;
        Rect rect = new Rect(viewLocation[0], viewLocation[1], viewLocation[0] + view.getWidth(), viewLocation[1] + view.getHeight());
        return rect.contains(screenX, screenY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View panel = getPanel();
        if (panel == null) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // A touch on the dimmed main content is taken here, for the fade click.
            fadeTouch = slideOffset > 0 && !isUnder(panel, downX, downY);
            // Returning true sends the rest of the gesture to onTouchEvent with fadeTouch set.
            if (fadeTouch) {
                return true;
            }
        } else if (action == MotionEvent.ACTION_MOVE && panelState == PanelState.EXPANDED
                && isUnder(scrollableView, downX, downY)) {
            float dy = ev.getY() - downY;
            // Inside the scrollable view of an expanded panel, an upward drag or a list that can
            // still scroll up belongs to the list. Only a downward drag with the list at its top
            // reaches the helper.
            if (dy < 0 || scrollableView.canScrollVertically(-1)) {
                dragHelper.cancel();
                return false;
            }
        }
        // The helper takes over once a move passes the touch slop on the panel.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View panel = getPanel();
        if (panel == null) {
            return super.onTouchEvent(ev);
        }
        // The whole gesture is consumed; it counts as a click only if the finger lifts within
        // touchSlop of the down point on both axes.
        if (fadeTouch) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP
                    && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop
                    && fadeOnClickListener != null) {
                fadeOnClickListener.onClick(this);
            }
            return true;
        }
        // Reached only when fadeTouch is false; a down outside the panel is declined so the
        // gesture is not captured.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isUnder(panel, ev.getX(), ev.getY())) {
            return false;
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getPanel();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Top values grow downward, so the expanded top is the lower bound and the collapsed
            // top is the upper bound.
            return Math.max(topForOffset(1f), Math.min(top, collapsedTop()));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Returning the current left rules out any sideways movement.
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // This range is zero when the panel is no taller than panelHeight.
            return slideRange();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int range = slideRange();
            // With the numbers above, a top of 582 gives (864 - 582) / 564 = 0.5; a zero range
            // keeps the offset at 0.
            slideOffset = range == 0 ? 0f : (float) (collapsedTop() - top) / range;
            for (PanelSlideListener listener : panelSlideListeners) {
                listener.onPanelSlide(changedView, slideOffset);
            }
            // Redraws so the dimming follows the new offset.
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean expand;
            // An upward fling (negative velocity) expands and a downward one collapses. With no
            // velocity, the half-way point decides, and exactly 0.5 expands.
            if (yvel < 0) {
                expand = true;
            } else if (yvel > 0) {
                expand = false;
            } else {
                expand = slideOffset >= 0.5f;
            }
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), topForOffset(expand ? 1f : 0f));
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                // The end positions give exactly 0 or 1, because the offset is range/range there,
                // so the exact comparisons hold.
                setState(slideOffset >= 1f ? PanelState.EXPANDED
                        : slideOffset <= 0f ? PanelState.COLLAPSED : PanelState.DRAGGING);
            } else {
                setState(PanelState.DRAGGING);
            }
        }
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }
}
