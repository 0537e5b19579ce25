/*
 * Exercises the Esper-backed CEP manager through the calls a caller makes: start, double start,
 * destroy and re-initialize, statement registration, lookup and removal, windowed statements,
 * added listeners and subscribers, and XML and geo events. Every test uses the one manager the
 * factory hands out, plus a fresh Recorder. Events go from sendEvent through the engine to
 * matching statements, and their rows land in the Recorder's received list, which the asserts
 * compare. The @After method destroys the engine so the next test's start() does not meet a
 * running engine, which would throw.
 */
package com.dalrario.cep.esper;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.dalrario.cep.ACEPListenerParameters;
import com.dalrario.cep.CEPException;
import com.dalrario.cep.CEPManagerFactory;
import com.dalrario.cep.CEPManagerFactory.ECEPManagerType;
import com.dalrario.cep.ICEPEvent;
import com.dalrario.cep.IGeoCEPEvent;
import com.enterprisehorizons.exception.EHRuntimeException;
import com.enterprisehorizons.magma.models.util.Coordinate;
import com.espertech.esper.client.Configuration;
import com.espertech.esper.client.ConfigurationEventTypeXMLDOM;
import com.espertech.esper.client.ConfigurationOperations;
import com.espertech.esper.client.EventBean;

/**
 * Tests of the Esper CEP Manager, got from the factory as a caller gets it.
 * Each test leaves the engine destroyed.
 * 
 */
public class EsperCEPManagerTest {
	/**
	 * Bean event whose only property is id, the name the EPL strings filter and select on.
	 */
	public static class Reading implements ICEPEvent {
		private String id;

		public Reading(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}

	/**
	 * Adds a location property for geo events and, through Reading, also carries id.
	 */
	public static class Place extends Reading implements IGeoCEPEvent {
		private Coordinate location;

		public Place(String id, Coordinate location) {
			super(id);
			this.location = location;
		}

		public Coordinate getLocation() {
			return location;
		}

		public void setLocation(Coordinate value) {
			location = value;
		}
	}

	/**
	 * Records "new:id" and "old:id" in the order the events are handed on
	 */
	@ACEPListenerParameters(paramNames = { "unit" })
	public static class Recorder extends BaseEsperCEPListener {
		// Filled in delivery order, so the asserts can compare it with lists such as "new:r2" or
		// "old:a".
		final List<String> received = new ArrayList<String>();

		@Override
		protected void onNewEvent(EventBean event) {
			received.add("new:" + event.get("id"));
		}

		@Override
		protected void onOldEvent(EventBean event) {
			received.add("old:" + event.get("id"));
		}
	}

	/**
	 * Esper calls update with the selected columns as arguments, so this fits a statement that
	 * selects one String column, such as "select id from Reading".
	 */
	public static class Subscriber {
		final List<String> received = new ArrayList<String>();

		public void update(String id) {
			received.add(id);
		}
	}

	/**
	 * The cast holds because the default manager is the Esper singleton, as
	 * factoryHandsOutTheSingleton asserts.
	 */
	private final EsperCEPManager manager = (EsperCEPManager) CEPManagerFactory
			.getDefaultCEPManager();

	private Recorder recorder = new Recorder();

	/**
	 * Registers the class under its simple name, so Reading.class becomes event type "Reading".
	 */
	private static Configuration configuration(Class<?> eventType) {
		Configuration configuration = new Configuration();
		configuration.addEventType(eventType.getSimpleName(), eventType);
		return configuration;
	}

	private void start() throws CEPException {
		manager.initializeEngine(configuration(Reading.class));
	}

	private ConfigurationOperations engineConfiguration() {
		return (ConfigurationOperations) manager.getEngineConfiguration();
	}

	/**
	 * windowQueriesNeedTheirParts never starts the engine, so this call has to be harmless on an
	 * engine that is not running.
	 */
	@After
	public void destroy() {
		manager.destroyEngine();
	}

	@Test
	public void factoryHandsOutTheSingleton() {
		assertSame(EsperCEPManager.getInstance(),
				CEPManagerFactory.getDefaultCEPManager());
		assertSame(EsperCEPManager.getInstance(),
				CEPManagerFactory.getCEPManager(ECEPManagerType.ESPER));
	}

	@Test
	public void initializeUsesTheGivenOrADefaultConfiguration() throws Exception {
		start();
		assertTrue(manager.isEngineInitialized());
		assertTrue(engineConfiguration().isEventTypeExists("Reading"));
		// A second initialize on a running engine is rejected with CEPException instead of
		// replacing the engine.
		try {
			start();
			fail();
		} catch (CEPException expected) {
		}
		manager.destroyEngine();
		assertFalse(manager.isEngineInitialized());

		// null falls back to a default configuration, which does not know the type "Reading".
		manager.initializeEngine(null);
		assertFalse(engineConfiguration().isEventTypeExists("Reading"));
		manager.destroyEngine();

		// An argument that is not a Configuration fails with the unchecked EHRuntimeException, not
		// with CEPException.
		try {
			manager.initializeEngine("not a configuration");
			fail();
		} catch (EHRuntimeException expected) {
		}
	}

	@Test(expected = CEPException.class)
	public void destroyedEngineTakesNoEvents() throws Exception {
		start();
		manager.destroyEngine();
		manager.sendEvent(new Reading("r1"));
	}

	@Test
	public void reInitializeStartsAFreshEngine() throws Exception {
		start();
		manager.registerStatement("all", "select * from Reading", null);
		// Re-initializing replaces the engine, so statements from before are gone and only the new
		// configuration's types exist.
		manager.reInitializeEngine(configuration(Place.class));
		assertTrue(manager.isEngineInitialized());
		assertFalse(manager.existsStatement("all"));
		assertTrue(engineConfiguration().isEventTypeExists("Place"));
		assertFalse(engineConfiguration().isEventTypeExists("Reading"));
	}

	@Test
	public void statementHandsMatchingEventsToItsListener() throws Exception {
		start();
		manager.registerStatement("r2", "select * from Reading where id = 'r2'",
				recorder);
		assertTrue(manager.existsStatement("r2"));
		assertEquals("select * from Reading where id = 'r2'",
				manager.getStatement("r2").getText());

		// r1 fails the where clause, so only r2 reaches the listener, and the Object overload of
		// sendEvent delivers the same way.
		manager.sendEvent(new Reading("r1"));
		manager.sendEvent((Object) new Reading("r2"));
		assertEquals(Collections.singletonList("new:r2"), recorder.received);

		manager.unRegisterStatement("r2");
		assertFalse(manager.existsStatement("r2"));
		// The count stays at 1, so the removed statement passes nothing on.
		manager.sendEvent(new Reading("r2"));
		assertEquals(1, recorder.received.size());
	}

	@Test
	public void registeringLogsNameAndQuery() throws Exception {
		final List<String> messages = new ArrayList<String>();
		// Collects the messages published to the java.util.logging logger named after
		// EsperCEPManager.
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				messages.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		java.util.logging.Logger logger = java.util.logging.Logger
				.getLogger(EsperCEPManager.class.getName());
		logger.addHandler(handler);
		try {
			start();
			manager.registerStatement("all", "select * from Reading", null);
		} finally {
			logger.removeHandler(handler);
		}
		// Exactly one message is expected, so starting the engine must not log through this
		// logger.
		assertEquals(Collections
				.singletonList("Name = [all], Query = [select * from Reading]"),
				messages);
	}

	@Test
	public void registerStatementRejectsBadInput() throws Exception {
		start();
		// An empty name, an empty query and EPL that does not parse must each give CEPException.
		String[][] bad = { { "", "select * from Reading" }, { "s", "" },
				{ "s", "select from nowhere" } };
		for (String[] statement : bad) {
			try {
				manager.registerStatement(statement[0], statement[1], recorder);
				fail(statement[0] + statement[1]);
			} catch (CEPException expected) {
			}
		}
		try {
			// A listener given as a lambda is rejected even though the name and query are valid.
			manager.registerStatement("s", "select * from Reading",
					(Map<String, String> parameters) -> {
					});
			fail();
		} catch (CEPException expected) {
		}
	}

	@Test
	public void windowedStatementCreatesWindowAndInsert() throws Exception {
		start();
		// With a window spec, two statements appear: "$win$_lastTwo" creates the window and
		// "lastTwo" inserts into it, and the listener still receives each event.
		manager.registerStatement("lastTwo", "select * from Reading",
				"win:length(2)", recorder);
		assertEquals("create window lastTwo.win:length(2) as select * from Reading",
				manager.getStatement("$win$_lastTwo").getText());
		assertEquals("insert into lastTwo select * from Reading",
				manager.getStatement("lastTwo").getText());
		manager.sendEvent(new Reading("r1"));
		assertEquals(Collections.singletonList("new:r1"), recorder.received);

		// An empty window spec registers the query unchanged, with no window statement.
		manager.registerStatement("plain", "select * from Reading", "", null);
		assertEquals("select * from Reading",
				manager.getStatement("plain").getText());
		assertFalse(manager.existsStatement("$win$_plain"));
	}

	@Test
	public void windowQueriesNeedTheirParts() {
		// Name "w", spec "win:time(20 min)" and query "" give "create window w.win:time(20 min)"
		// with no "as" part. An empty name, a null spec, an empty insert query or a null name each
		// give null.
		assertEquals("create window w.win:time(20 min)",
				manager.getCreateWindowQuery("w", "win:time(20 min)", ""));
		assertNull(manager.getCreateWindowQuery("", "win:length(2)", "q"));
		assertNull(manager.getCreateWindowQuery("w", null, "q"));
		assertNull(manager.getInsertWindowQuery("w", ""));
		assertNull(manager.getWindowStatementName(null));
	}

	@Test
	public void listenerAndSubscriberAddedLaterReceiveEvents() throws Exception {
		start();
		// Created through the Esper administrator instead of registerStatement, so addListener and
		// setSubscriber are shown to work on any named statement.
		manager.getEPAdministrator().createEPL("select id from Reading", "ids");
		manager.addListener("ids", recorder);
		Subscriber subscriber = new Subscriber();
		manager.setSubscriber("ids", subscriber);
		// A subscriber for an unknown statement name does not throw.
		manager.setSubscriber("unknown", subscriber);

		manager.getEPRuntime().sendEvent(new Reading("r1"));
		assertEquals(Collections.singletonList("new:r1"), recorder.received);
		assertEquals(Collections.singletonList("r1"), subscriber.received);
	}

	@Test
	public void baseListenerHandsOnNewThenOldEvents() throws Exception {
		// The key comes from the annotation, so it is "unit". initialize stores the value in the
		// parameters map that the base class exposes.
		Map<String, String> parameters = Collections.singletonMap(
				Recorder.class.getAnnotation(ACEPListenerParameters.class)
						.paramNames()[0], "celsius");
		recorder.initialize(parameters);
		assertEquals("celsius", recorder.parameters.get("unit"));

		start();
		manager.registerStatement("irstream",
				"select irstream * from Reading.win:length(2)", recorder);
		// A length window of 2 with irstream makes c push a out, so the delivered order is new:a,
		// new:b, new:c and then old:a, with new before old.
		for (String id : new String[] { "a", "b", "c" })
			manager.sendEvent(new Reading(id));
		assertEquals(Arrays.asList("new:a", "new:b", "new:c", "old:a"),
				recorder.received);
	}

	@Test
	public void xmlEventsReachStatements() throws Exception {
		// DOM event type matched by its root element "reading". The id attribute is read as
		// property id.
		ConfigurationEventTypeXMLDOM xml = new ConfigurationEventTypeXMLDOM();
		xml.setRootElementName("reading");
		Configuration configuration = new Configuration();
		configuration.addEventType("XmlReading", xml);
		manager.initializeEngine(configuration);
		manager.registerStatement("xml", "select id from XmlReading", recorder);

		Document document = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder().newDocument();
		Element reading = document.createElement("reading");
		reading.setAttribute("id", "x1");
		document.appendChild(reading);
		manager.sendEvent(document);
		assertEquals(Collections.singletonList("new:x1"), recorder.received);
	}

	@Test
	public void geoEventsCarryTheirLocation() throws Exception {
		manager.initializeEngine(configuration(Place.class));
		// std:lastevent keeps the newest event, so iterator() can read it back without a listener.
		manager.registerStatement("places", "select id, location from Place.std:lastevent()",
				null);
		Coordinate here = new Coordinate();
		manager.sendEvent(new Place("p1", here));
		EventBean event = manager.getStatement("places").iterator().next();
		assertEquals("p1", event.get("id"));
		// assertSame shows the engine returns the same Coordinate object that was sent.
		assertSame(here, event.get("location"));
	}
}
