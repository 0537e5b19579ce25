package com.dalrario.cep;

import com.enterprisehorizons.magma.models.util.Coordinate;

/**
 * Interface that can be used for Geographic events in CEP Manager
 * 
 */
public interface IGeoCEPEvent extends ICEPEvent {
	/**
	 * Adds a Coordinate location to the id from ICEPEvent.
	 */
	void setLocation(Coordinate value);

	Coordinate getLocation();
}
