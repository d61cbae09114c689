/*
 * Contract the extender instantiates per contribution to obtain one UsefulLink.
 */
package com.ibm.etools.common.navigator.useful.links;

public interface UsefulLinksInterface {
	public UsefulLink getUsefulLink();
}
