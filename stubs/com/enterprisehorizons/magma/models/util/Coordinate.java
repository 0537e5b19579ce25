/*
 * Stand-in for the maker's framework class of the same name, which cannot be had: the location
 * type of IGeoCEPEvent. The project calls none of its members, so it has none.
 */
package com.enterprisehorizons.magma.models.util;

public class Coordinate {
}
