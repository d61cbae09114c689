/*
 * Declares lookups over named database connections: lists of connection, database and user names,
 * per-connection database, user and password strings, a check for a new name, and a wizard launch.
 */
package com.ibm.etools.common.navigator.extensionpoints;

import java.util.List;

public interface IDatabaseConnectionResolver {
	
	public List<String> getAllConnectionNames();
	
	public List<String> getAllDatabaseNames();
	
	public List<String> getAllUserNames();
	
	public void invokeDBConnectionWizard();

	public String getDatabaseNameMatchingConnection(String name);

	public String getPasswordMatchingConnection(String name);
	
	public boolean validateDBConnections(String newConnectionName);
	
	public String getUserNameMatchingConnection(String name);
	
}
