/*
 * Holds one weapon's descriptive text as strings, which Firearm.getBio fills in declaration order
 * from a raw XML resource; if a tag is missing, that field and every later one stay null.
 */
package com.garrera.gunz.usps45lite;

/**
 * General information describing on a firearm
 *  
 */
public class FirearmBio {
	protected String actionType;
	protected String cartdrigeName;
	protected String cartdrigeVelocity;
	protected String cartridgePower;
	protected String cartridgeRange;
	protected String description;
	protected String designedYear;
	protected String designer;
	protected String fireRate;
	protected String history;
	protected String length;
	protected String lengthBarrel;
	protected String usedBy;
	protected String usedWars;
	protected String weight;
	protected String feed;

	/**
	 * Clean up fields
	 */
	public void destroy(){
		// Only history and description are cleared; the other fields keep their values.
		history = null;
		description = null;
	}
}
