/*
 * Declares two flags a viewer filter exposes: remote-only and local-only.
 */
package com.ibm.etools.common.navigator.extensionpoints;

public interface IRemoteLocalViewerFilter {
	
	public boolean isRemoteOnly();
	
	public boolean isLocalOnly();
	
}
