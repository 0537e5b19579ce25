/*
 * Checked exception that the CEP manager methods throw themselves or wrap around any other failure
 * they catch.
 */
package com.dalrario.cep;

/**
 * Exception class
 * 
 */
public class CEPException extends Exception {
	private static final long serialVersionUID = 7183978335893899164L;

	public CEPException() {
		super();
	}

	public CEPException(String message, Throwable cause) {
		super(message, cause);
	}

	public CEPException(String message) {
		super(message);
	}

	public CEPException(Throwable cause) {
		super(cause);
	}
}
