package com.selnenor.event;

/**
 * Has no fields, so it does not name which list to refresh.
 */
public class RefreshListEvent {
}
