package com.dalrario.cep.esper;

import com.espertech.esper.client.StatementAwareUpdateListener;
import com.dalrario.cep.ICEPListener;

/**
 * Interface used for defining Esper CEP listener.
 * 
 * Implementation of a listener should implement
 * {@link com.espertech.esper.client.StatementAwareUpdateListener} and a custom
 * ICEPListener.
 * 
 */
public interface IEsperCEPListener extends ICEPListener,
		StatementAwareUpdateListener {
}
