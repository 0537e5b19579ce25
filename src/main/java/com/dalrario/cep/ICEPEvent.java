package com.dalrario.cep;

/**
 * Interface for CEP Events
 * 
 */
public interface ICEPEvent {
	/**
	 * Identifier of the event, readable and writable through this interface.
	 */
	String getId();

	void setId(String id);
}
