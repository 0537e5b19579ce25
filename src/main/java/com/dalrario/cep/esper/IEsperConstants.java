/*
 * Text pieces joined into statements that create or feed a named window, plus the prefix that
 * names the statement backing a window.
 */
package com.dalrario.cep.esper;

public interface IEsperConstants {
	public static final String CREATE_WINDOW = "create window ";
	public static final String INSERT_WINDOW = "insert into ";
	public static final String AS = " as ";
	public static final String WINDOW_NAME_PREFIX = "$win$_";
	public static final String TIME_WINDOW_PREFIX = "win:time";
	public static final String LENGTH_WINDOW_PREFIX = "win:length";
}
