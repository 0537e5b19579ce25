/*
 * Stand-in for the maker's framework class of the same name, which cannot be had: an unchecked
 * exception with the one constructor this project calls.
 */
package com.enterprisehorizons.exception;

public class EHRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public EHRuntimeException(String message) {
		super(message);
	}
}
