package com.dalrario.cep;

/**
 * Interface used to define the methods to interact with Complex Event
 * Processing engines.
 * 
 */
public interface ICEPManager {
	/**
	 * Initialize Engine
	 * 
	 * @param engineConfiguration
	 *            CEP engine configuration (Usually a native CEP config object
	 *            like configuration in Esper)
	 * @throws CEPException
	 */
	public void initializeEngine(Object engineConfiguration)
			throws CEPException;

	/**
	 * ReInitialize Engine
	 * 
	 * @param engineConfiguration
	 *            CEP engine configuration (Usually a native CEP config object
	 *            sush as configuration in Esper)
	 * @throws CEPException
	 */
	public void reInitializeEngine(Object engineConfiguration)
			throws CEPException;

	/**
	 * Destroy Engine
	 */
	public void destroyEngine();

	/**
	 * @return returns configuration of engine
	 */
	public Object getEngineConfiguration();

	/**
	 * @return engine initialized
	 */
	public boolean isEngineInitialized();

	/**
	 * Register a statement
	 * 
	 * @param name
	 *            name to be associated with the query
	 * @param query
	 *            query
	 * @param listener
	 *            listener to be added to the statement. {@code null} if no
	 *            listener to be added
	 * @throws CEPException
	 */
	public void registerStatement(String name, String query,
			ICEPListener listener) throws CEPException;

	/**
	 * Register a new query statement. This is a convenience method to make it
	 * easy to add queries like<br/>
	 * {@code List cepEventList = new ArrayList();}
	 * {@code registerStatement("temperatureTimeWindow",
	 * "cepEventList.temperature",windExpression);}
	 * 
	 * @param name
	 *            name to be associated with query
	 * @param query
	 *            query
	 * @param windowExpression
	 *            {@code Eg: win:time(20 min)}
	 * @param listener
	 *            listener to be added to the statement. {@code null} if no
	 *            listener to be added
	 * @throws CEPException
	 */
	public void registerStatement(String name, String query,
			String windowExpression, ICEPListener listener) throws CEPException;

	/**
	 * Unregister statement
	 * 
	 * @param name
	 */
	public void unRegisterStatement(String name);

	/**
	 * Used to add a listener to a CEP statement
	 * 
	 * @param name
	 *            Name used when the statement was registered
	 * @param listener
	 *            CEP Listener to be added
	 * @throws CEPException
	 */
	public void addListener(String name, ICEPListener listener)
			throws CEPException;

	/**
	 * Identifies if a CEP statement exists
	 * 
	 * @param name
	 *            Name used when the statement was registered
	 * @return returns {@code true} if the statement exists, {@code false}
	 *         otherwise
	 */
	public boolean existsStatement(String name);

	/**
	 * Send event to the CEP Engine
	 * 
	 * @param obj
	 *            Event
	 * @throws CEPException
	 */
	public void sendEvent(Object obj) throws CEPException;

	/**
	 * Send ICEPEvent to the CEP Engine
	 * 
	 * @param event
	 *            Event
	 * @throws CEPException
	 */
	public void sendEvent(ICEPEvent event) throws CEPException;
}
