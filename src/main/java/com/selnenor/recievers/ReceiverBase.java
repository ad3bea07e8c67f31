/*
 * Declares an empty abstract base class that has no fields or methods.
 */
package com.selnenor.recievers;

public abstract class ReceiverBase {
}
