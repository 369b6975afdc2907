/*
 * Holds eight int readings, one for each activity from inVehicle to walking, as a Serializable
 * value. The value is built through the eight-argument constructor or left all-zero by the
 * no-argument one. Equality compares the eight readings pairwise, and toString prints them in the
 * same order as the fields.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;

public class DetectedActivityPayload implements Serializable {

    private String detectedActivity;

    /**
     * These are primitive ints, so no reading can be absent: an unset value reads 0, which looks
     * the same as an explicit zero.
     */
    private int inVehicle;
    private int onBicycle;
    private int onFoot;
    private int running;
    private int still;
    private int tilting;
    private int unknown;
    private int walking;

    public DetectedActivityPayload() {
    }

    /**
     * Parameters follow the field order inVehicle, onBicycle, onFoot, running, still, tilting,
     * unknown, walking; all are int, so two swapped arguments still compile.
     */
    public DetectedActivityPayload(int inVehicle, int onBicycle, int onFoot, int running,
                                   int still, int tilting, int unknown, int walking) {
        this.inVehicle = inVehicle;
        this.onBicycle = onBicycle;
        this.onFoot = onFoot;
        this.running = running;
        this.still = still;
        this.tilting = tilting;
        this.unknown = unknown;
        this.walking = walking;
    }

    public int getInVehicle() {
        return this.inVehicle;
    }

    public int getOnBicycle() {
        return this.onBicycle;
    }

    public int getOnFoot() {
        return this.onFoot;
    }

    public int getRunning() {
        return this.running;
    }

    public int getStill() {
        return this.still;
    }

    public int getTilting() {
        return this.tilting;
    }

    public int getUnknown() {
        return this.unknown;
    }

    public int getWalking() {
        return this.walking;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The classes must match exactly, so a subclass instance never equals this class, and null
        // is rejected before the cast.
        if (o == null || getClass() != o.getClass()) return false;

        DetectedActivityPayload that = (DetectedActivityPayload) o;

        // Integer.compare(a, b) != 0 holds exactly when a != b, so each line is a plain value
        // comparison, and the first differing reading ends the check.
        if (Integer.compare(inVehicle, that.inVehicle) != 0) return false;
        if (Integer.compare(onBicycle, that.onBicycle) != 0) return false;
        if (Integer.compare(onFoot, that.onFoot) != 0) return false;
        if (Integer.compare(running, that.running) != 0) return false;
        if (Integer.compare(still, that.still) != 0) return false;
        if (Integer.compare(tilting, that.tilting) != 0) return false;
        if (Integer.compare(unknown, that.unknown) != 0) return false;
        if (Integer.compare(walking, that.walking) != 0) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = inVehicle ^ (inVehicle >>> 32);
        result = 31 * result + (onBicycle ^ (onBicycle >>> 32));
        result = 31 * result + (onFoot ^ (onFoot >>> 32));
        result = 31 * result + (running ^ (running >>> 32));
        result = 31 * result + (still ^ (still >>> 32));
        result = 31 * result + (tilting ^ (tilting >>> 32));
        result = 31 * result + (unknown ^ (unknown >>> 32));
        result = 31 * result + (walking ^ (walking >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "detectedActivityPayload{" +
                "inVehicle=" + inVehicle +
                "onBicycle=" + onBicycle +
                "onFoot=" + onFoot +
                "running=" + running +
                "still=" + still +
                "tilting=" + tilting +
                "unknown=" + unknown +
                "walking=" + walking +
                '}';
    }
}
