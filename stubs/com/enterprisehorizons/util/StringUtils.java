/*
 * Stand-in for the maker's framework class of the same name, which cannot be had: only the
 * member this project calls.
 */
package com.enterprisehorizons.util;

public final class StringUtils {
	private StringUtils() {
	}

	/**
	 * @return {@code true} if the value is null or empty
	 */
	public static boolean isNull(String value) {
		return value == null || value.isEmpty();
	}
}
