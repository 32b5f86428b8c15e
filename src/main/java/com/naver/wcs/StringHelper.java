/*
 * Formats a double to 20 decimals with a "." separator, then strips trailing zeros and a bare
 * point: 2.5 gives "2.5" and 3.0 gives "3".
 */
package com.naver.wcs;

import java.util.Locale;

public class StringHelper {
	public static String trimFloatZero(double num) {
        String strNum = String.format(Locale.ROOT, "%.20f", num);
        int index = strNum.indexOf(".");
        return index < 0 ? strNum : strNum.replaceAll("\\.?0*$", "");
    }



}
