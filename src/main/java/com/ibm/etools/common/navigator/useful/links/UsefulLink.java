/*
 * Holds one link entry: icon, label, action object and sort index. UsefulLinkExtender sorts
 * entries by index, and the panel calls runAction when a label is clicked.
 */
package com.ibm.etools.common.navigator.useful.links;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IViewActionDelegate;
import org.osgi.framework.Bundle;

public class UsefulLink {
	public Image icon;
	public String label;
	/**
	 * Typed as Object; runAction acts only on an IViewActionDelegate or an Action, and does
	 * nothing for null or any other type.
	 */
	public Object action;
	/**
	 * Both constructors start at Integer.MAX_VALUE, so links without setIndex sort last: indexes
	 * 3, MAX, 1 order as 1, 3, MAX.
	 */
	public int index;
	
	public UsefulLink(String label, Object action) {
		this.label = label;
		this.action = action;
		this.index = Integer.MAX_VALUE;
	}
	
	public UsefulLink(Image icon, String label, Object action) {
		this.icon = icon;
		this.label = label;
		this.action = action;
		this.index = Integer.MAX_VALUE;	
	}

	/**
	 * The delegate check comes first, so an object of both types runs as a delegate, with null for
	 * its IAction.
	 */
	public void runAction() {
		if (action instanceof IViewActionDelegate) {
			((IViewActionDelegate) action).run(null);
		}
		else if (action instanceof Action) {
			((Action) action).run();
		}
	}
	
	public void setIconImage(String bundleID, String path) {
		Bundle bundle = Platform.getBundle(bundleID);
		URL url = FileLocator.find(bundle, new Path(path), null);
		ImageDescriptor imageDesc = ImageDescriptor.createFromURL(url);
		this.icon = imageDesc.createImage();
	}
	
	public void setIndex(int index) {
		this.index = index;
	}

}
