package com.naver.wcs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlHelper {
	/**
	 * Encodes as JavaScript's encodeURIComponent: letters, digits and - _ . ! ~ * ' ( ) stay,
	 * everything else is UTF-8 percent-encoded, a space as %20.
	 */
	public static String encodeURIComponent(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("%21", "!")
					.replace("%27", "'").replace("%28", "(").replace("%29", ")").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
