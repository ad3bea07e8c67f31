/*
 * Declares a class with no fields or methods.
 */
package com.selnenor.data;

public class PunchStatus {
}
