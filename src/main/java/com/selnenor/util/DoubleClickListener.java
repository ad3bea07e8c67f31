/*
 * Tells single taps from double taps on a menu item. A first tap schedules onSingleClick after 300
 * ms, and a second tap inside that window cancels it and calls onDoubleClick instead.
 */
package com.selnenor.util;

import android.os.Handler;
import android.view.MenuItem;

public abstract class DoubleClickListener implements MenuItem.OnMenuItemClickListener {

    // The time in which the second tap should be done in order to qualify as
    // a double click
    private static final long DOUBLE_CLICK_TIME_DELTA = 300;//milliseconds

    /**
     * Bound to the looper of the thread that creates the listener, so onSingleClick runs on that
     * thread.
     */
    private Handler handler = new Handler();
    private long lastClickTime = 0;
    private MenuItem menuItem;

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            onSingleClick(menuItem);
        }
    };

    @Override
    public boolean onMenuItemClick(MenuItem v) {
        menuItem = v;
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
            handler.removeCallbacks(runnable);
            onDoubleClick(v);
        } else {
            handler.postDelayed(runnable, DOUBLE_CLICK_TIME_DELTA);
        }

        // Updated on every tap, so a third tap within 300 ms of the second also counts as a double
        // click.
        lastClickTime = clickTime;
        // Returning false leaves the menu item unconsumed, so other handling of it can still run.
        return false;
    }

    public abstract void onSingleClick(MenuItem v);

    public abstract void onDoubleClick(MenuItem v);
}
