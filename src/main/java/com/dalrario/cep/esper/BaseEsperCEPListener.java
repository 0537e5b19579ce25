package com.dalrario.cep.esper;

import com.espertech.esper.client.EPServiceProvider;
import com.espertech.esper.client.EPStatement;
import com.espertech.esper.client.EventBean;

import java.util.Map;

/**
 * Abstract CEP Listener implementation for Esper
 * 
 * 
 */
public abstract class BaseEsperCEPListener implements IEsperCEPListener {
	/**
	 * Parameters passed to the CEP listener
	 */
	protected Map<String, String> parameters = null;

	/**
	 * Initialize using supplied parameters
	 */
	public void initialize(Map<String, String> parameters) {
		// Stores the caller's map itself, so later changes to it are visible here.
		this.parameters = parameters;
	}

	/**
	 * A null array is skipped. All new events are handed on before any old ones, each in array
	 * order.
	 */
	public void update(EventBean[] newEvents, EventBean[] oldEvents,
			EPStatement statement, EPServiceProvider epServiceProvider) {
		if (newEvents != null) {
			for (int i = 0, length = newEvents.length; i < length; i++) {
				onNewEvent(newEvents[i]);
			}
		}

		if (oldEvents != null) {
			for (int i = 0, length = oldEvents.length; i < length; i++) {
				onOldEvent(oldEvents[i]);
			}
		}
	}

	/**
	 * Method to process new event. Concrete implementation of abstract class
	 * should override this method.
	 * 
	 * @param event
	 */
	protected void onNewEvent(EventBean event) {
	}

	/**
	 * Method to process event which is expiring. Concrete implementation of
	 * abstract class should override this method.
	 * 
	 * @param event
	 */
	protected void onOldEvent(EventBean event) {
	}
}
