/*
 * Empty abstract base type; subclasses inherit no fields or methods from it.
 */
package com.selnenor.data;

public abstract class DataModelBase {
}
