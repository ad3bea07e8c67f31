/*
 * Empty abstract class with no members, fields or behavior of its own.
 */
package com.selnenor.geofence;

public abstract  class GeofenceMarker {
}
