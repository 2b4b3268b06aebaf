package com.garlanix.jdt;

public interface IJDTLineObserver {
    void OnValueChanged(char nLineIndex, long nValue);
    void OnPositionChanged(long nBitPosition);
    void StartObserve();
    void StopObserve();
}
