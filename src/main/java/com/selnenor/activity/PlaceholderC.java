/*
 * Declares an empty abstract class with no fields, methods or constructors.
 */
package com.selnenor.activity;

public abstract class PlaceholderC {
}
