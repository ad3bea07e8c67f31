// Stand-in for the unserved bubbles library: an overlay window per bubble (TYPE_APPLICATION_OVERLAY) and a trash view shown while a bubble is dragged; a bubble dropped on the trash is removed.
package com.txusballesteros.bubbles;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class BubblesManager {

    private final Context context;
    private final WindowManager windowManager;
    private final List<BubbleLayout> bubbles = new ArrayList<>();
    private int trashLayoutResourceId;
    private View trashView;

    private BubblesManager(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /** Adds the (hidden) trash window; again after recycle. */
    public void initialize() {
        // Adds the trash window at once; the bubbles library's initialize binds its
        // BubblesService, which holds the windows, and recycle unbinds it.
        if (trashView != null || trashLayoutResourceId == 0) {
            return;
        }
        trashView = LayoutInflater.from(context).inflate(trashLayoutResourceId, null);
        trashView.setVisibility(View.GONE);
        WindowManager.LayoutParams params = overlayParams(0, 0);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        windowManager.addView(trashView, params);
    }

    public void addBubble(BubbleLayout bubble, int x, int y) {
        initialize();
        WindowManager.LayoutParams params = overlayParams(x, y);
        bubble.attach(this, params);
        windowManager.addView(bubble, params);
        bubbles.add(bubble);
    }

    public void removeBubble(BubbleLayout bubble) {
        if (bubbles.remove(bubble)) {
            windowManager.removeView(bubble);
        }
    }

    /** Removes every bubble and the trash from the screen. */
    public void recycle() {
        for (BubbleLayout bubble : new ArrayList<>(bubbles)) {
            removeBubble(bubble);
        }
        if (trashView != null) {
            windowManager.removeView(trashView);
            trashView = null;
        }
    }

    void onBubbleMoved(BubbleLayout bubble, WindowManager.LayoutParams params) {
        windowManager.updateViewLayout(bubble, params);
        if (trashView != null) {
            trashView.setVisibility(View.VISIBLE);
        }
    }

    void onBubbleReleased(BubbleLayout bubble) {
        if (trashView == null) {
            return;
        }
        if (Rect.intersects(screenRect(bubble), screenRect(trashView))) {
            removeBubble(bubble);
        }
        trashView.setVisibility(View.GONE);
    }

    private static Rect screenRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    @SuppressWarnings("deprecation")
    private static WindowManager.LayoutParams overlayParams(int x, int y) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        return params;
    }

    public static class Builder {

        private final BubblesManager bubblesManager;

        public Builder(Context context) {
            bubblesManager = new BubblesManager(context);
        }

        public Builder setTrashLayout(int trashLayoutResourceId) {
            bubblesManager.trashLayoutResourceId = trashLayoutResourceId;
            return this;
        }

        public BubblesManager build() {
            return bubblesManager;
        }
    }
}
