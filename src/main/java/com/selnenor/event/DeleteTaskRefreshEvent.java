/*
 * Holds no fields or methods; an instance carries only its type.
 */
package com.selnenor.event;

public class DeleteTaskRefreshEvent {
}
