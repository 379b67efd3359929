/*
 * Holds sizes shared by the custom views in dp, converted with Utils.dpTopx where used.
 * CIRCLE_RADIUS_IN_PLUS is the exception: MirrorView passes it directly as pixels.
 */
package com.alretec.eyebooster.customviews;

public class ViewConfig {
    public static final float STAR_SIZE = 50;
    public static final float FLOWER_GAP = 5.34f;
    public static final float FLOWER_INNER_RADIUS = 16;
    public static final float STROKE_WIDTH = 3;
    public static final float PLUS_THICKNESS = 20;
    public static final float PLUS_WIDTH = 200f / 3;
    /**
     * Twice the plus arm reach, about 133.3dp.
     */
    public static final float LF_TEXT_SIZE = PLUS_WIDTH * 2;
    public static final float CIRCLE_RADIUS_IN_PLUS = 10;
}
