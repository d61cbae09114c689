/*
 * Base for actions that follow the navigator tree's selection; the constructor ties the action to
 * that viewer, and the helpers reach the viewer, shell and workbench window through the stored
 * navigator.
 */
package com.ibm.etools.common.navigator;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionProviderAction;

abstract class CommonNavigatorAction extends SelectionProviderAction {
	private CommonNavigator navigator;

	public CommonNavigatorAction(CommonNavigator navigator, String label) {
		// The navigator's tree viewer is only set once its part control is created, so the action
		// must be built after that point.
		super(navigator.getTreeViewer(), label);
		this.navigator = navigator;
	}

	/**
	 * Returns the navigator.
	 * 
	 * @return The navigator to get
	 */
	public CommonNavigator getNavigator() {
		return navigator;
	}

	protected TreeViewer getResourceViewer() {
		return getNavigator().getTreeViewer();
	}

	protected Shell getShell() {
		return getNavigator().getShell();
	}

	/**
	 * Returns the workbench.
	 */
	public IWorkbench getWorkbench() {
		return PlatformUI.getWorkbench();
	}

	public IWorkbenchWindow getWorkbenchWindow() {
		return getNavigator().getSite().getWorkbenchWindow();
	}
}
