package com.ixneren.gluepudding.core;

/**
 * In the base activities shown, this becomes true in onDestroy, not in onStop.
 */
public interface ActivityStatusInterFace {
    boolean isActivityStopped();
}
