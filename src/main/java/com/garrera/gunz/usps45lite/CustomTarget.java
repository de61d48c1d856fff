package com.garrera.gunz.usps45lite;

import android.graphics.Point;

/**
 * Stores configuration and usage constants for custom target (imported images).
 */
public class CustomTarget {
    protected final static String SAVE_PATH = "/agunz/";
    protected static boolean DBG_MODE = false;
    /**
     * Size imported images are scaled to in default target mode.
     */
    protected static Point WIDTH_LEVEL_1 = new Point(162,215);
}
