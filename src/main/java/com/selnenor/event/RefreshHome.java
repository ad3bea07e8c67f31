package com.selnenor.event;

/**
 * Empty marker; every instance is interchangeable.
 */
public class RefreshHome {
}
