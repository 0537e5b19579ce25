package com.dalrario.cep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for listener types. Names the parameters whose values can be
 * injected into the listener
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ACEPListenerParameters {
	/**
	 * Retained at runtime and limited to types, so the names can be read by reflection from a
	 * listener class.
	 */
	public String[] paramNames();
}
