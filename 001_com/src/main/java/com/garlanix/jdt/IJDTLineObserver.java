/*
 * Callbacks for value and position changes, plus start and stop of observing.
 */
package com.garlanix.jdt;

public interface IJDTLineObserver {
    void OnValueChanged(char bSign, long nPosition);
    void OnPositionChanged(long nPosition);
    void StartObserve();
    void StopObserve();
}
