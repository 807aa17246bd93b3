/**
 * Stand-in for ParallaxBackLayout's widget: a FrameLayout whose content child can be dragged right from
 * the left edge (ViewDragHelper); released past a third of the width, or flung right (> 1000 dp/s), it
 * finishes the activity, otherwise the content snaps back to 0.
 */
package com.github.anzewei.parallaxbacklayout.widget;

import android.app.Activity;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ParallaxBackLayout extends FrameLayout {

    public interface ParallaxSlideCallback {
        void onStateChanged(int state);

        void onPositionChanged(float position);
    }

    /** A release faster than this to the right counts as a fling that closes the activity. */
    private static final float FLING_VELOCITY_DP = 1000f;

    private final Activity activity;
    private final ViewDragHelper dragHelper;
    private boolean enableGesture = true;
    private ParallaxSlideCallback slideCallback;
    private int contentLeft;

    public ParallaxBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public void setSlideCallback(ParallaxSlideCallback callback) {
        slideCallback = callback;
    }

    private View content() {
        return getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture) return super.onInterceptTouchEvent(ev);
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) return super.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = content();
        if (content != null && contentLeft != 0) content.offsetLeftAndRight(contentLeft);
    }

    /**
     * This only shifts this layout's own child view; the library also draws the previous activity
     * moving behind the content with a parallax effect, which this stub does not.
     */
    private void moveContentTo(int left) {
        View content = content();
        content.offsetLeftAndRight(left - content.getLeft());
        contentLeft = left;
        if (slideCallback != null && getWidth() > 0) slideCallback.onPositionChanged(left / (float) getWidth());
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Capture only via onEdgeDragStarted, i.e. a drag that begins at the left edge.
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            View content = content();
            if (enableGesture && content != null && (edgeFlags & ViewDragHelper.EDGE_LEFT) != 0) {
                dragHelper.captureChildView(content, pointerId);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return enableGesture ? getWidth() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(Math.max(left, 0), getWidth());
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            if (slideCallback != null && getWidth() > 0) slideCallback.onPositionChanged(left / (float) getWidth());
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (slideCallback != null) slideCallback.onStateChanged(state);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean fling = xvel > FLING_VELOCITY_DP * getResources().getDisplayMetrics().density;
            // The content jumps straight to its end position with no settle animation, and
            // finish() is called at once; the library animates the content off screen and finishes
            // only after it settles.
            if (releasedChild.getLeft() > getWidth() / 3 || fling) {
                moveContentTo(getWidth());
                activity.finish();
            } else {
                moveContentTo(0);
            }
            // ViewDragHelper goes back to STATE_IDLE right after this returns, since nothing settles.
        }
    }
}
