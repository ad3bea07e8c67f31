/*
 * Holds no fields or methods; only its type distinguishes it.
 */
package com.selnenor.event;

public class LoneSetting {
}
