/*
 * Holds no fields or methods; only its type tells it apart.
 */
package com.selnenor.event;

public class ScheduleRefreshTask {
}
