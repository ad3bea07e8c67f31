/*
 * Declares an empty type with no fields, constructors or methods.
 */
package com.selnenor.event;

public class SettingEvent {

}
