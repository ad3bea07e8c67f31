// Stand-in for the unserved bubbles library: the bubble view; a tap calls the click listener, a drag moves its overlay window.
package com.txusballesteros.bubbles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    public interface OnBubbleClickListener {
        void onBubbleClick(BubbleLayout bubble);
    }

    private OnBubbleClickListener onBubbleClickListener;
    private BubblesManager bubblesManager;
    private WindowManager.LayoutParams params;
    private float touchX, touchY;
    private int startX, startY;
    private boolean moved;

    public BubbleLayout(Context context) {
        super(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBubbleClickListener(OnBubbleClickListener listener) {
        onBubbleClickListener = listener;
    }

    void attach(BubblesManager bubblesManager, WindowManager.LayoutParams params) {
        this.bubblesManager = bubblesManager;
        this.params = params;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bubblesManager == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getRawX();
                touchY = event.getRawY();
                startX = params.x;
                startY = params.y;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - touchX);
                int dy = (int) (event.getRawY() - touchY);
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    moved = true;
                    params.x = startX + dx;
                    params.y = startY + dy;
                    bubblesManager.onBubbleMoved(this, params);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After a drag the bubble stays where it was dropped; in the bubbles library a
                // released bubble slides to the nearer side of the screen.
                if (moved) {
                    bubblesManager.onBubbleReleased(this);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && onBubbleClickListener != null) {
                    onBubbleClickListener.onBubbleClick(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
