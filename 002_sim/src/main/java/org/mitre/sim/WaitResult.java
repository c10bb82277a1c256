/*
 * Holds the outcome of a wait: whether it was activated, its return token, the time it returned
 * and the entity that waited. All fields are private and set only by the constructor, so an
 * instance does not change after creation.
 */
package org.mitre.sim;

/**
 * Output object of Entity.testWaitForTime and Entity.testWaitForAction
 */

public class WaitResult {
	
	private boolean wasActivated = false;
	private double returnTime = 0.0;
	private Entity entity = null;
	private Enum<?> returnToken = null;
	
	public WaitResult( boolean wasActivated, Enum<?> returnToken, double returnTime, Entity entity) {
		
		this.wasActivated = wasActivated;
		this.returnToken = returnToken;
		this.returnTime = returnTime;
		this.entity = entity;
	}

	public boolean wasActivated() {
		return wasActivated;
	}
	
	public double returnTime() {
		return returnTime;
	}
	
	public Enum<?> getReturnToken() {
		return returnToken;
	}
	
	/**
	 * The token is shown only when wasActivated is true; otherwise the text reads "null", for
	 * example {false, null, 2.0}.
	 */
	public String toString() {
		
		StringBuilder sb = new StringBuilder( "{");
		sb.append( Boolean.toString( wasActivated))
			.append( ", ")
			.append( wasActivated ? returnToken : "null")
			.append( ", ")
			.append( Double.toString( returnTime))
			.append( "}");
		return sb.toString();
	}
	
	public Entity getEntity() {
		return entity;
	}

}
