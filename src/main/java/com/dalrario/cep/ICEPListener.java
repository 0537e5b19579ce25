package com.dalrario.cep;

import java.util.Map;

/**
 * Interface defining a custom CEP listener. A listener can be added while
 * registering a statement or it can be added separately using
 * {@link com.dalrario.cep.ICEPManager#addListener(String,
 * ICEPListener)} Using a listener is optional
 * 
 */
public interface ICEPListener {
	/**
	 * Initialization method for CEP Listener
	 * 
	 * @param parameters
	 *            parameters passed to be used in listener
	 */
	public void initialize(Map<String, String> parameters);
}
