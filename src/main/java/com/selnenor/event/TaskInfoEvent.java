package com.selnenor.event;

/**
 * Posted by TaskAdapter's info icon with the row's position.
 */
public class TaskInfoEvent {

    private final int position;

    public TaskInfoEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
