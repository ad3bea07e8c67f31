/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.selnenor.parsedata;

public class Synccustomerstasks
{
}
