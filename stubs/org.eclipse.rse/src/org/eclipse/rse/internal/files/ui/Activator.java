/*
 * Stand-in for the RSE files UI activator: no registry reachable here serves RSE. The plug-in's start
 * calls getDefault, whose class load starts this lazily activated bundle.
 */
package org.eclipse.rse.internal.files.ui;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {
	private static Activator plugin;

	public void start(BundleContext context) {
		plugin = this;
	}

	public void stop(BundleContext context) {
		plugin = null;
	}

	public static Activator getDefault() {
		return plugin;
	}
}
