/*
 * The static initializer loads the bundle named by BUNDLE_NAME, and NLS fills each public static
 * String field from the key with its name; the private constructor blocks instances.
 */
package com.ibm.etools.common.navigator.useful.links;

import org.eclipse.osgi.util.NLS;

public class UsefulLinksWorkspaceHelperMessages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.etools.common.navigator.messages"; //$NON-NLS-1$
	
	public static String EmptyWorkspaceHelper_0;
	public static String FilterSelectionMessage;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, UsefulLinksWorkspaceHelperMessages.class);
	}
	
	private UsefulLinksWorkspaceHelperMessages() {
		// do not instantiate
	}
}
