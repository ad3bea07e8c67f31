/*
 * Empty abstract base class with no fields or methods of its own.
 */
package com.selnenor.setting;

public abstract class AbstractSettingsBaseA {
}
