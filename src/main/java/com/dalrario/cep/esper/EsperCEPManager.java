/*
 * Puts one Esper service provider behind the generic CEP manager interface, shared through a
 * single instance created when the class loads. initializeEngine must run first, because until a
 * provider is set, registering, sending and looking up statements do nothing or return null. When
 * a window expression is given, one registration becomes two statements: a named window and an
 * insert statement that feeds it. Failures other than CEPException are wrapped in CEPException.
 */
package com.dalrario.cep.esper;

import com.enterprisehorizons.exception.EHRuntimeException;
import com.enterprisehorizons.util.Logger;
import com.enterprisehorizons.util.StringUtils;
import com.espertech.esper.client.Configuration;
import com.espertech.esper.client.EPAdministrator;
import com.espertech.esper.client.EPRuntime;
import com.espertech.esper.client.EPServiceProvider;
import com.espertech.esper.client.EPServiceProviderManager;
import com.espertech.esper.client.EPStatement;
import com.dalrario.cep.CEPException;
import com.dalrario.cep.ICEPEvent;
import com.dalrario.cep.ICEPListener;
import com.dalrario.cep.ICEPManager;

import org.w3c.dom.Node;

/**
 * CEP Manager implementation for Esper. This is a singleton class
 * 
 * 
 */
public final class EsperCEPManager implements ICEPManager, IEsperConstants {
	/**
	 * Created eagerly when the class loads, so every caller shares this instance and its engine
	 * state.
	 */
	private static EsperCEPManager _instance = new EsperCEPManager();

	/**
	 * Esper Service provider
	 */
	private EPServiceProvider engine = null;

	/**
	 * Set by initializeEngine and cleared by destroyEngine, this flag makes a second
	 * initialization fail.
	 */
	private boolean isInitialized = false;

	/**
	 * Private constructor
	 */
	private EsperCEPManager() {

	}

	/**
	 * @return EsperCEPManager instance
	 */
	public static EsperCEPManager getInstance() {
		return _instance;
	}

	public void initializeEngine(Object engineConfiguration)
			throws CEPException {
		// A second call with no destroyEngine in between is rejected, which is why
		// reInitializeEngine destroys first.
		if (isInitialized)
			throw new CEPException("CEP Engine already initialized");
		Configuration configuration = null;
		// A null argument means a default Configuration, while any other non-Configuration object
		// leaves configuration null and reaches the runtime exception below.
		if (engineConfiguration instanceof Configuration)
			configuration = (Configuration) engineConfiguration;
		else if (engineConfiguration == null)
			configuration = new Configuration();

		if (configuration != null) {
			engine = EPServiceProviderManager.getDefaultProvider(configuration);
			// A provider that comes back destroyed is initialized here.
			if (engine != null && engine.isDestroyed()) {
				engine.initialize();
			}
			isInitialized = engine != null;
		} else
			throw new EHRuntimeException("engineConfiguration should be of type ["
					+ Configuration.class.getName() + "]");
	}

	@Override
	public boolean isEngineInitialized() {
		return isInitialized;
	}

	@Override
	public void reInitializeEngine(Object engineConfiguration)
			throws CEPException {
		// Destroying first clears isInitialized, so the initializeEngine call that follows passes
		// its guard.
		destroyEngine();
		initializeEngine(engineConfiguration);
	}

	@Override
	public void destroyEngine() {
		if (engine != null) {
			engine.destroy();
			isInitialized = false;
		}
	}

	@Override
	public Object getEngineConfiguration() {
		return engine != null ? engine.getEPAdministrator().getConfiguration() : null;
	}

	@Override
	public void registerStatement(String name, String query,
			ICEPListener listener) throws CEPException {
		try {
			// Without an engine the call does nothing, so the name and query checks below are not
			// reached.
			if (engine != null) {
				if (StringUtils.isNull(name) || StringUtils.isNull(query))
					throw new CEPException("name and query cannot be null");

				if (Logger.isInfoEnabled(EsperCEPManager.class))
					Logger.info(
							"Name = [" + name + "], Query = [" + query + "]",
							EsperCEPManager.class);

				// Esper stores the statement under this name, and getStatement, addListener and
				// unRegisterStatement look it up by that name later.
				engine.getEPAdministrator().createEPL(query, name);

				if (listener != null)
					addListener(name, listener);
			}
		} catch (CEPException e) {
			// CEPException is rethrown as it is, so the catch-all below does not wrap it a second
			// time.
			throw e;
		} catch (Throwable e) {
			throw new CEPException(e);
		}
	}

	/**
	 * Example: name "temps", windowName "win:time(20 min)" and query "TempEvent" give "create
	 * window temps.win:time(20 min) as TempEvent". The result is null if name or windowName is
	 * empty, and the query part is optional.
	 */
	public String getCreateWindowQuery(String name, String windowName,
			String query) {
		String returnValue = null;
		if (StringUtils.isNull(name) == false
				&& StringUtils.isNull(windowName) == false) {
			StringBuffer sb = new StringBuffer();
			sb.append(CREATE_WINDOW);
			sb.append(name);
			sb.append('.');
			sb.append(windowName);
			if (StringUtils.isNull(query) == false) {
				sb.append(AS);
				sb.append(query);
			}

			returnValue = sb.toString();
		}
		return returnValue;
	}

	/**
	 * Example: "temps" and "select * from TempEvent" give "insert into temps select * from
	 * TempEvent", and the result is null if either argument is empty.
	 */
	public String getInsertWindowQuery(String name, String query) {
		String returnValue = null;
		if (StringUtils.isNull(name) == false
				&& StringUtils.isNull(query) == false) {
			StringBuffer sb = new StringBuffer();
			sb.append(INSERT_WINDOW);
			sb.append(name);
			sb.append(' ');
			sb.append(query);
			returnValue = sb.toString();
		}
		return returnValue;
	}

	/**
	 * Example: "temps" gives "$win$_temps".
	 */
	public String getWindowStatementName(String name) {
		if (name != null)
			return WINDOW_NAME_PREFIX + name;
		else
			return null;
	}

	public void registerStatement(String name, String query,
			String windowExpression, ICEPListener listener) throws CEPException {
		try {
			// The window statement is registered first, under the prefixed name, so the window
			// exists before the insert statement targets it, and the listener goes only on the
			// insert statement.
			if (!StringUtils.isNull(windowExpression)) {
				registerStatement(getWindowStatementName(name),
						getCreateWindowQuery(name, windowExpression, query),
						null);
				registerStatement(name, getInsertWindowQuery(name, query),
						listener);
			} else
				registerStatement(name, query, listener);
		} catch (CEPException e) {
			throw e;
		} catch (Throwable e) {
			throw new CEPException(e);
		}
	}

	@Override
	public boolean existsStatement(String name) {
		return getStatement(name) != null;
	}

	public void addListener(String name, ICEPListener listener)
			throws CEPException {
		// Only Esper listeners can be attached, and any other listener raises an exception instead
		// of being dropped.
		if (listener instanceof IEsperCEPListener)
			addListener(name, (IEsperCEPListener) listener);
		else
			throw new CEPException(
					"Listener not registered as it needs to be of type ["
							+ IEsperCEPListener.class.getName() + "]");
	}

	public void setSubscriber(String name, Object listener) {
		EPStatement statement = getStatement(name);
		if (statement != null)
			statement.setSubscriber(listener);
	}

	/**
	 * A name with no matching statement leaves the listener unattached and reports no error.
	 */
	public void addListener(String name, IEsperCEPListener listener) {
		EPStatement statement = getStatement(name);
		if (statement != null)
			statement.addListener(listener);
	}

	public void unRegisterStatement(String name) {
		EPStatement statement = getStatement(name);
		if (statement != null)
			statement.destroy();
	}

	/**
	 * Returns null for an empty name, a missing engine or an unknown statement, which
	 * existsStatement and the listener methods rely on.
	 */
	public EPStatement getStatement(String name) {
		EPStatement statement = null;
		if (!StringUtils.isNull(name) && engine != null)
			statement = engine.getEPAdministrator().getStatement(name);
		return statement;
	}

	public void sendEvent(ICEPEvent event) throws CEPException {
		try {
			if (engine != null)
				engine.getEPRuntime().sendEvent(event);
		} catch (Throwable e) {
			throw new CEPException(e);
		}
	}

	public void sendEvent(Object event) throws CEPException {
		try {
			if (engine != null)
				engine.getEPRuntime().sendEvent(event);
		} catch (Throwable e) {
			throw new CEPException(e);
		}
	}

	public void sendEvent(Node node) throws CEPException {
		try {
			if (engine != null)
				engine.getEPRuntime().sendEvent(node);
		} catch (Throwable e) {
			throw new CEPException(e);
		}
	}

	public EPRuntime getEPRuntime() {
		return engine != null ? engine.getEPRuntime() : null;
	}

	public EPAdministrator getEPAdministrator() {
		return engine != null ? engine.getEPAdministrator() : null;
	}
}
