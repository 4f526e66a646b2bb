package com.mirevo.awt;

/**
 * Where a JFont is used: the resolution of the device and the size in points.
 */
public interface JFontEnv {
    public int getResolution();
    public float getPoints();
}
