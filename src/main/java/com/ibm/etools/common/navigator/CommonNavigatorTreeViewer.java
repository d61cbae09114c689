/*
 * Tree viewer for the navigator view that passes the id chosen by CommonNavigatorPlugin.getViewId
 * to CommonViewer, wraps the label provider with workbench decorators and enables copy and move
 * drag and drop through the navigator content service. Label-change and update calls that hit a
 * disposed control or widget are logged as warnings instead of being passed on.
 */
package com.ibm.etools.common.navigator;

import com.ibm.etools.common.navigator.core.CommonNavigatorPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.navigator.CommonDragAdapter;
import org.eclipse.ui.navigator.CommonDropAdapter;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * viewer which specifies label provider, drag adapter and drop adapter.
 * 
 */
public class CommonNavigatorTreeViewer extends CommonViewer {

	/**
	 * The default style gives multi-selection with both horizontal and vertical scroll bars.
	 */
	public CommonNavigatorTreeViewer(Composite parent) {
		this(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
	}

	public CommonNavigatorTreeViewer(Composite parent, int style) {
		super(CommonNavigatorPlugin.getViewId(), parent, style);
		// Hash lookup maps elements to tree items through their hashCode and equals, so elements
		// must keep both stable while shown.
		setUseHashlookup(true);
		// Wrap the original label provider in a DecoratingLabelProvider
		// so that workbench decorators are applied to the labels.
		
		IBaseLabelProvider aLabelProvider = getLabelProvider();		
		// getLabelProvider returns what CommonViewer installed; the cast requires it to implement
		// ILabelProvider, otherwise construction fails with a ClassCastException.
		DecoratingLabelProvider decoratingLabelProvider = new DecoratingLabelProvider((ILabelProvider)aLabelProvider, 
		 CommonNavigatorPlugin.getDefault().getWorkbench().getDecoratorManager());
		setLabelProvider(decoratingLabelProvider);
	}

	protected void initDragAndDrop() {			
		
		// Both copy and move are offered to drag sources and drop targets alike.
		int operations = DND.DROP_COPY | DND.DROP_MOVE; 
		
		// The drag and drop adapters share the viewer's content service, so the supported
		// transfers come from its content extensions.
		CommonDragAdapter dragAdapter = new CommonDragAdapter(getNavigatorContentService(), this); 
		addDragSupport(operations, dragAdapter.getSupportedDragTransfers(), dragAdapter);
		
		CommonDropAdapter dropAdapter = new CommonDropAdapter(getNavigatorContentService(), this);
		addDropSupport(operations, dropAdapter.getSupportedDropTransfers(), dropAdapter);
	}
		
	public void selectReveal(ISelection selection) {				
		if (!selection.isEmpty()) {
			// Redraw is suspended so that selecting and revealing show up as one repaint; an empty
			// selection leaves the current one untouched.
			getControl().setRedraw(false);
			setSelection(selection, true);
			getControl().setRedraw(true);
		}
	}	

	public void treeExpanded(TreeExpansionEvent event) {		
		AbstractTreeViewer treeViewer = event.getTreeViewer();
		// Only the expanded element's label is refreshed; null properties ask for a full update of
		// that item.
		treeViewer.getControl().setRedraw(false);
		treeViewer.update(event.getElement(), null);
		treeViewer.getControl().setRedraw(true);		
	}

	/**
	 * Collapsing needs no label refresh, so nothing is done.
	 */
	public void treeCollapsed(TreeExpansionEvent event) {		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.StructuredViewer#handleLabelProviderChanged(org.eclipse.jface.viewers.LabelProviderChangedEvent)
	 */
	protected void handleLabelProviderChanged(LabelProviderChangedEvent event) {
		Control control = getControl();
		// Events that arrive after the control is gone are ignored.
		if (control == null || control.isDisposed()) return;				
		try {
			super.handleLabelProviderChanged(event);
		}
		catch (SWTException e) {
			Object obj = event.getElement();
			// The SWTException is logged with the element and message and not rethrown, so one
			// failing label does not stop later updates.
			Status status= new Status(IStatus.WARNING, CommonNavigatorPlugin.PLUGIN_ID, "Object = " + obj + " Exception = " + e.getMessage()); //$NON-NLS-2$ //$NON-NLS-1$
			CommonNavigatorPlugin.getDefault().getLog().log(status);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.StructuredViewer#internalUpdate(org.eclipse.swt.widgets.Widget, java.lang.Object, java.lang.String[])
	 */
	protected void internalUpdate(Widget widget, Object element, String[] properties) {
		// A missing or disposed widget is logged and the update is skipped rather than touching
		// it.
		if (widget == null || widget.isDisposed()) {		
			Status status= new Status(IStatus.WARNING, CommonNavigatorPlugin.PLUGIN_ID, "element = " + element);  //$NON-NLS-1$
			CommonNavigatorPlugin.getDefault().getLog().log(status);
		}
		else {
			super.internalUpdate(widget, element, properties);
		}
	}
}
