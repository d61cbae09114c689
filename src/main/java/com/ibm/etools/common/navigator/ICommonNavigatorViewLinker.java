/*
 * Declares two linking operations: one from an adaptable object within a workbench page, one from
 * an editor part to a CommonNavigator.
 */
package com.ibm.etools.common.navigator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;

/**
 * 
 * Interface for platform linker
 *
 */
public interface ICommonNavigatorViewLinker {

	public void linkViewToEditor(IAdaptable object, IWorkbenchPage page);
	public void linkEditorToView(IEditorPart part, CommonNavigator navigator);	
}
