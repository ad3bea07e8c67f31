/*
 * Empty abstract base type that gives subclasses no state or behaviour.
 */
package com.selnenor.data;

public abstract class DataRecordBase {
}
