/*
 * Declares debug daemon queries and actions: plain and secure ports, listening state and start
 * calls, a readiness check for an RSE host, and running a program at a local path.
 */
package com.ibm.etools.common.navigator.extensionpoints;

import org.eclipse.core.runtime.IPath;
import org.eclipse.rse.core.model.IHost;

public interface IDebugInformationResolver {

	public int getDaemonPort();
	
	public int getSecureDaemonPort();
	
	public boolean isDaemonListening();
	
	public void startDaemonListening();
	
	public void startDaemonListeningSecure();

	public boolean readyToDebug(IHost connInfo);

	public boolean usingSecureDaemon();

	public void executeLocalProgram(IPath target);

}
