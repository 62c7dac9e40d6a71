/*
 * Lets callers ask an activity whether it is already destroyed.
 */
package com.ixneren.gluepudding.core;

public interface ActivityStatusInterFace {
    boolean isActivityDestroyed();
}
