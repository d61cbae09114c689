package com.ibm.etools.common.navigator;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.actions.ActionContext;

/**
 * The action context the navigator hands its action service: the given selection, with the
 * viewer's input as the context's input.
 */
public class CommonNavigatorActionContext extends ActionContext {

	/**
	 * The viewer must not be null. Its input is read once here, so a later setInput on the viewer
	 * does not reach this context.
	 */
	public CommonNavigatorActionContext(Viewer viewer, ISelection selection) {
		super(selection);
		setInput(viewer.getInput());
	}
}
