/*
 * Holds the integer type of the item to sync, set once by the constructor.
 */
package com.selnenor.event;

public class SyncAppSettings {
    public int itemToSync;
    public SyncAppSettings (int type ){
        this.itemToSync=type;
    }
}
