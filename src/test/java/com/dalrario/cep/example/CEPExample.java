/*
 * Uses the CEP manager as a caller would: registers the Temperature bean type and starts the
 * engine. It then attaches one labelled printing listener to a filtering statement and another to
 * a statement over a two-event length window. Finally it sends three readings and destroys the
 * engine. Each listener is initialized with its label before registration, because its print code
 * reads the label from parameters.
 */
package com.dalrario.cep.example;

import java.util.Collections;

import com.dalrario.cep.ACEPListenerParameters;
import com.dalrario.cep.CEPManagerFactory;
import com.dalrario.cep.ICEPEvent;
import com.dalrario.cep.ICEPManager;
import com.dalrario.cep.esper.BaseEsperCEPListener;
import com.espertech.esper.client.Configuration;
import com.espertech.esper.client.EventBean;

/**
 * Example of a caller: registers a plain and a windowed statement, sends a few
 * temperature events and prints what the listeners receive.
 * 
 */
public class CEPExample {
	/**
	 * The caller's own event
	 */
	public static class Temperature implements ICEPEvent {
		private String id;
		private double value;

		public Temperature(String id, double value) {
			this.id = id;
			this.value = value;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		/**
		 * Backs the "value" property that the where clause and the select lists use.
		 */
		public double getValue() {
			return value;
		}
	}

	/**
	 * Prints the events it receives, prefixed with its "label" parameter
	 */
	@ACEPListenerParameters(paramNames = { "label" })
	public static class PrintingListener extends BaseEsperCEPListener {
		@Override
		protected void onNewEvent(EventBean event) {
			System.out.println(parameters.get("label") + " new: "
					+ event.get("id") + " " + event.get("value"));
		}

		@Override
		protected void onOldEvent(EventBean event) {
			System.out.println(parameters.get("label") + " old: "
					+ event.get("id") + " " + event.get("value"));
		}
	}

	public static void main(String[] args) throws Exception {
		ICEPManager manager = CEPManagerFactory.getDefaultCEPManager();
		Configuration configuration = new Configuration();
		configuration.addEventType("Temperature", Temperature.class);
		manager.initializeEngine(configuration);

		// Read from the annotation, so the key is "label", the one PrintingListener looks up.
		String paramName = PrintingListener.class.getAnnotation(
				ACEPListenerParameters.class).paramNames()[0];
		PrintingListener hot = new PrintingListener();
		hot.initialize(Collections.singletonMap(paramName, "hot"));
		// Only readings above 30 pass, so of 25, 35 and 28 only t2 is printed under "hot".
		manager.registerStatement("hot",
				"select id, value from Temperature where value > 30", hot);

		PrintingListener lastTwo = new PrintingListener();
		lastTwo.initialize(Collections.singletonMap(paramName, "lastTwo"));
		// Registered through the window overload, so it sits on a named window of length 2.
		manager.registerStatement("lastTwo", "select id, value from Temperature",
				"win:length(2)", lastTwo);

		manager.sendEvent(new Temperature("t1", 25));
		manager.sendEvent(new Temperature("t2", 35));
		manager.sendEvent(new Temperature("t3", 28));
		manager.destroyEngine();
	}
}
