/*
 * Generates one random translucent color and a near copy of it, packed into a DualColor holder
 * that the grid adapter reads.
 */
package com.alretec.eyebooster.colorcode;

import android.graphics.Color;

import com.alretec.eyebooster.utils.Utils;

public class ColorCore {
    public static DualColor getRandomSoftColor() {
        final DualColor dualColor = new DualColor();

        final int ALPHA_DELTA = 200;
        final int MAX_COLOR = 206;
        final int ALPHA_MIN = 50;
        final int DEFECTIVE_DEL = 4;

        // alpha ranges from 50 to 249 and each channel from 0 to 205. With that channel cap, red
        // plus 4 is at most 209 and stays a valid byte.
        final int alpha = Utils.random.nextInt(ALPHA_DELTA) + ALPHA_MIN; // minimum 50
        final int red = Utils.random.nextInt(MAX_COLOR);
        final int green = Utils.random.nextInt(MAX_COLOR);
        final int blue = Utils.random.nextInt(MAX_COLOR);

        final int primary = Color.argb(alpha, red, green, blue);
        dualColor.setPrimary(primary);

        Utils.random.nextInt(3);
        // The defective variant differs only in red, by 4. For example, red 100 gives 104, with
        // alpha, green and blue unchanged.
        dualColor.setDefective(Color.argb(alpha, red + DEFECTIVE_DEL, green, blue));

        return dualColor;
    }

    /**
     * Mutable pair; getRandomSoftColor fills both fields before returning it.
     */
    static class DualColor {
        int primary;
        int defective;

        /**
         * @return the primary
         */
        public int getPrimary() {
            return primary;
        }

        /**
         * @param primary the primary to set
         */
        public void setPrimary(int primary) {
            this.primary = primary;
        }

        /**
         * @return the defective
         */
        public int getDefective() {
            return defective;
        }

        /**
         * @param defective the defective to set
         */
        public void setDefective(int defective) {
            this.defective = defective;
        }
    }
}
