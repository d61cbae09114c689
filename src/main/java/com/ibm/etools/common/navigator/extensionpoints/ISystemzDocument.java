/*
 * Declares one query reporting a count of removed columns.
 */
package com.ibm.etools.common.navigator.extensionpoints;

public interface ISystemzDocument {
	
	public int getNumberOfColumnsRemoved();

}
