package com.selnenor.activityrecognition;

/**
 * Empty abstract type; declares no members for subclasses.
 */
public abstract class RecognitionPlaceholder {
}
