/*
 * Pairs an int position with an image File. The fields are package-private and are also reachable
 * through getters and setters, with no null or range checks.
 */
package com.selnenor.event;

import java.io.File;

public class PassVehicleData {
    public PassVehicleData(int pos, File imagePath) {
        this.imagePath = imagePath;
        this.pos = pos;
    }

    File imagePath;

    public File getImagePath() {
        return imagePath;
    }

    public int getPos() {
        return pos;
    }

    public void setImagePath(File imagePath) {
        this.imagePath = imagePath;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    int pos;
}
