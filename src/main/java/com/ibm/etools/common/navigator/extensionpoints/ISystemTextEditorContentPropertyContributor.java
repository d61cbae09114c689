/*
 * Declares one lookup from an editor input to an encoding string, plus a constant notice text.
 */
package com.ibm.etools.common.navigator.extensionpoints;

import org.eclipse.ui.IEditorInput;

public interface ISystemTextEditorContentPropertyContributor {
	
	/**
	 * Interface fields are implicitly public, static and final, so the joined literals form one
	 * compile-time constant; the NON-NLS markers keep them out of translation checks.
	 */
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Sample Vendor, 5724-T07, " + //$NON-NLS-1$
			"Copyright Sample Vendor 2010 All rights reserved.  " + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Sample Vendor."; //$NON-NLS-1$

	public String getRemoteEncoding(IEditorInput editorInput);
}
