package com.zenvifen.micropool;

/**
 * Holds the latest touch in table units with y pointing up, plus timers for idle time and long
 * press.
 */
public class TouchInput {

    private Vector3 point;
    private boolean active;
    private double elapsed; // Time since last touch event
    private double pressTime; // Time since touched

    public TouchInput() {
        reset();
    }

    public void advance(double timeDelta) {
        elapsed += timeDelta; // Increment time values whether or not
        pressTime += timeDelta; // a touch is active
    }
    
    public void reset() {
        active = false;
        point = null;
        // Huge, so the last event reads as long ago. pressTime is left alone because isLongPress
        // also requires active.
        elapsed = 1E99;
    }

    public void press(double x, double y) {
        // Pixels to table units: x 130 with inset 10 and scale 40 gives 3.0. y is flipped against
        // the screen height so it grows upward.
        point = new Vector3((x - TableGeometry.getHorizontalInset()) / TableGeometry.getUnitScale(),
                            TableGeometry.getScreenHeight()
                            - (y - TableGeometry.getVerticalInset()) / TableGeometry.getUnitScale(),
                            0);
        active = true;
        elapsed = 0; // Reset time values
        pressTime = 0;
    }
    
    public void move(double x, double y) {
        if (active) { // Don't update move events not preceded by press events
            point = new Vector3((x - TableGeometry.getHorizontalInset()) / TableGeometry.getUnitScale(),
                                TableGeometry.getScreenHeight()
                                - (y - TableGeometry.getVerticalInset()) / TableGeometry.getUnitScale(),
                                0);
            // Moving before the two-second mark restarts the hold. Once a long press has been
            // reached, moving keeps it.
            if (!isLongPress())
                pressTime = 0; // If the user is performing a touch gesture, prevent long press
        }
        // Counts as activity even when no press preceded it.
        elapsed = 0; // Reset event time
    }
    
    public void release() {
        active = false; // Even if we are in a gesture, release event means no longer down
    }

    public Vector3 getAimPoint() {
        return point;
    }

    public boolean isActive() {
        return active;
    }

    public double getElapsed() {
        return elapsed;
    }

    public boolean isLongPress() {
        return (pressTime >= 2.0 && active);
    }
}
