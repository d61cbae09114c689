/*
 * Loads link entries contributed to the useful-links extension point, then sorts and renumbers
 * them. evaluateExtensions must run before getUsefulLinks, which returns null until then; each run
 * builds a new list from the registry.
 */
package com.ibm.etools.common.navigator.useful.links;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class UsefulLinkExtender {
	public static final String USEFUL_LINKS_EXTENSION_POINT = "com.ibm.etools.common.navigator.useful.links"; //$NON-NLS-1$
	
	ArrayList<UsefulLink> usefulLinks;
	
	public void evaluateExtensions() {
		usefulLinks = new ArrayList<UsefulLink>();
		IConfigurationElement[] config = Platform.getExtensionRegistry().getConfigurationElementsFor(USEFUL_LINKS_EXTENSION_POINT);
		for (IConfigurationElement e : config) {
			try {
				// A CoreException skips only this contribution, and objects not implementing
				// UsefulLinksInterface are dropped.
				Object o = e.createExecutableExtension("class"); //$NON-NLS-1$
				if (o instanceof UsefulLinksInterface) {
					UsefulLinksInterface usefulLink = (UsefulLinksInterface) o;
					usefulLinks.add(usefulLink.getUsefulLink());
				}
			} catch (CoreException e1) {
				// ignore
			}
		}
		
		// sort
		Collections.sort(usefulLinks, new Comparator<UsefulLink>() {
			// Ascending by index; Collections.sort is stable, so equal indexes keep registry
			// order.
			public int compare(UsefulLink o1, UsefulLink o2) {
				if (o1.index > o2.index) {
					return 1;
				}
				else if (o1.index < o2.index) {
					return -1;
				}
				else {
					return 0;
				}
			}
		});
		
		// re-assign indexes
		for (int i = 0; i < usefulLinks.size(); i++) {
			// Renumbers to consecutive positions: sorted indexes 2, 7, MAX_VALUE become 0, 1, 2.
			usefulLinks.get(i).index = i;
		}
	}

	/**
	 * Returns the field itself, so callers share this list instance.
	 */
	public ArrayList<UsefulLink> getUsefulLinks() {
		return usefulLinks;
	}

}
