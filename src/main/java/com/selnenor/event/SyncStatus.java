/*
 * Holds a syncAll integer, which is zero by default or taken from the constructor argument.
 */
package com.selnenor.event;

public class SyncStatus {
    public int syncAll = 0;

    public SyncStatus() {
        syncAll = 0;
    }

    public SyncStatus(int val) {
        syncAll = val;
    }
}
