/*
 * Holds no fields or methods; only its type tells instances apart.
 */
package com.selnenor.event;

public class DeleteJobRefreshEvent {
}
