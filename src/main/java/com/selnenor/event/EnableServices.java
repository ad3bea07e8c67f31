/*
 * No fields or methods; an instance carries nothing but its type.
 */
package com.selnenor.event;

public class EnableServices {
}
