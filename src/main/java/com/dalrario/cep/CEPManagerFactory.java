package com.dalrario.cep;

import com.dalrario.cep.esper.EsperCEPManager;

/**
 * Factory that can be used to get a implementation of
 * {@link com.dalrario.cep.ICEPManager}
 * 
 * 
 */
public final class CEPManagerFactory {
	public enum ECEPManagerType {
		ESPER,
	}

	/**
	 * 
	 * @return CEP Manager returned depends on what is defined in the CEP Manager
	 *         factory
	 */
	public static ICEPManager getDefaultCEPManager() {
		// Always ESPER, so callers share the single EsperCEPManager instance.
		return getCEPManager(ECEPManagerType.ESPER);
	}

	/**
	 * 
	 * @param type
	 * @return CEP Manager implementation of the specified type
	 */
	public static ICEPManager getCEPManager(ECEPManagerType type) {
		ICEPManager cepManager = null;
		// Switching on a null type throws NullPointerException. Every branch, default included,
		// returns the same singleton.
		switch (type) {
		case ESPER:
			cepManager = EsperCEPManager.getInstance();
			break;
		default:
			cepManager = EsperCEPManager.getInstance();
			break;
		}

		return cepManager;
	}
}
