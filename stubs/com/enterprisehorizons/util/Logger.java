/*
 * Stand-in for the maker's framework class of the same name, which cannot be had: the members
 * this project calls, handed on to java.util.logging with a logger named after the class.
 */
package com.enterprisehorizons.util;

import java.util.logging.Level;

public final class Logger {
	private Logger() {
	}

	public static boolean isInfoEnabled(Class<?> type) {
		return java.util.logging.Logger.getLogger(type.getName()).isLoggable(Level.INFO);
	}

	public static void info(String message, Class<?> type) {
		java.util.logging.Logger.getLogger(type.getName()).info(message);
	}
}
