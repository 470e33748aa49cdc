package com.torrolin.Utils;

import android.graphics.Color;

/**
 * Colour comparison for the touch colour maps.
 */
public class ColorTool {

    /**
     * True when the alpha, red, green and blue parts of the two colours each differ by at most
     * tolerance. Example: #ff0000 and #f00a05 match with tolerance 20. A transparent pixel (0)
     * matches no opaque colour, not even a near-black one such as #070005.
     */
    public boolean closeMatch(int color1, int color2, int tolerance) {
        if (Math.abs(Color.alpha(color1) - Color.alpha(color2)) > tolerance) {
            return false;
        }
        if (Math.abs(Color.red(color1) - Color.red(color2)) > tolerance) {
            return false;
        }
        if (Math.abs(Color.green(color1) - Color.green(color2)) > tolerance) {
            return false;
        }
        if (Math.abs(Color.blue(color1) - Color.blue(color2)) > tolerance) {
            return false;
        }
        return true;
    }
}
