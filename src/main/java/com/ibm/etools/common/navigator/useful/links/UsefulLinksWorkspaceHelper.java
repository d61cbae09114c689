/*
 * Builds a stacked panel that shows either a navigator tree control or an empty-workspace page
 * with a message and contributed links. getComposite must run first: it evaluates the
 * contributions, creates the stack and the empty page, and registers one listener.
 * setTreeViewerControl then supplies the tree and picks the top control through
 * showEmptyWorkspaceLinks. The listener rechecks 200 ms after a project is added or removed,
 * rebuilds the empty page when a perspective activates in the same window, and detaches when the
 * parent is disposed.
 */
package com.ibm.etools.common.navigator.useful.links;

import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class UsefulLinksWorkspaceHelper {
	
	private Composite parent;
	private Composite displayArea;
	private Composite emptyArea;
	private Composite infoArea;
	private Composite usefulLinksArea;
	private Control treeViewerControl;
	/**
	 * Shows only topControl, which switchTopControl sets to treeViewerControl or emptyArea; it
	 * stays null until a tree control is set.
	 */
	private StackLayout layout;
	private UsefulLinkExtender usefulLinkExtender;
	/**
	 * Window matched by shell; when none matches it stays null and no perspective listener is
	 * added.
	 */
	private IWorkbenchWindow window;
	
	private static final String THEME_ID = "themeid"; //$NON-NLS-1$
	private static final String DEFAULT_THEME_ID = "DEFAULT"; //$NON-NLS-1$
		
	private static final String ECLIPSE_THEME_PLUGIN_ID = "org.eclipse.e4.ui.css.swt.theme"; //$NON-NLS-1$
	
	/**
	 * The extender is evaluated before createUsefulLinksArea iterates its list, and parent is set
	 * before registerListeners reads its shell. Each call builds new widgets and registers another
	 * listener.
	 */
	public Composite getComposite(final Composite aParent) {
		usefulLinkExtender = new UsefulLinkExtender();
		usefulLinkExtender.evaluateExtensions();
		parent = aParent;
		displayArea = new Composite(parent, SWT.NONE);
		layout = new StackLayout();
		displayArea.setLayout(layout);
		
		createUsefulLinksArea(displayArea);
		
		registerListeners();
		
		return displayArea;	
	}
	
	/**
	 * Needs a prior getComposite and a non-null control. The empty page copies the tree's
	 * background, which SWT.INHERIT_FORCE passes to its children. The switch result is ignored
	 * here, so this call requests no layout.
	 */
	public void setTreeViewerControl(Control control) {
		this.treeViewerControl = control;
		
		emptyArea.setBackground(control.getBackground());
		
		switchTopControl();
	}

	/**
	 * Gets whether the composite should be displayed, determined by whether
	 * any useful links exist and no project with one of the navigator
	 * project natures is present in the workspace
	 * 
	 * @return true if the useful links should be shown
	 */
	public boolean showEmptyWorkspaceLinks(){
		// With no contributed links the tree is always shown, even in an empty workspace.
		if (usefulLinkExtender.getUsefulLinks().size() < 1){
			return false;
		}
		
		// Any project with one of the five natures returns false at once; a CoreException is
		// printed and that project counts as having none.
		IProject[] projs = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (IProject proj : projs){
			try {
				if (proj.hasNature("com.ibm.ftt.ui.views.project.navigator.offline") //$NON-NLS-1$
						|| proj.hasNature("com.ibm.ftt.projects.core.offlinesubproject") //$NON-NLS-1$
						|| proj.hasNature("com.ibm.ftt.ui.views.project.navigator.remoteproject") //$NON-NLS-1$
						|| proj.hasNature("com.ibm.ftt.ui.views.project.navigator.remotesubproject") //$NON-NLS-1$
						|| proj.hasNature("com.ibm.ftt.ui.views.project.navigator.local")){ //$NON-NLS-1$
					return false;
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	private void registerListeners() {
		// One instance serves all three registrations, so dispose can remove the same object from
		// each.
		UsefulLinksWorkspaceHelper.Listener listener = new UsefulLinksWorkspaceHelper.Listener();
		ResourcesPlugin.getWorkspace().addResourceChangeListener(listener, IResourceChangeEvent.POST_CHANGE);
		// Disposing the parent unregisters the listener, and activating a perspective in the window
		// that holds the view rebuilds the links panel.
		parent.addDisposeListener(listener);
		for (IWorkbenchWindow aWindow : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			if (aWindow.getShell() == parent.getShell()) {
				window = aWindow;
				window.addPerspectiveListener(listener);
			}
		}
	}
	
	
	public void setMenu(Menu menu) {
		emptyArea.setMenu(menu);
		infoArea.setMenu(menu);
		usefulLinksArea.setMenu(menu);
		parent.setMenu(menu);
	}
	
	/**
	 * Builds emptyArea in the given composite: infoArea holds the message label and
	 * usefulLinksArea, which gets an icon label and a text label per link, in the extender's
	 * sorted order.
	 */
	public void createUsefulLinksArea(Composite displayAreas) {
		emptyArea = new Composite(displayAreas, SWT.NONE);
		emptyArea.setBackgroundMode(SWT.INHERIT_FORCE);
		
		GridLayoutFactory.fillDefaults().applyTo(emptyArea);
		
		infoArea = new Composite(emptyArea, SWT.NONE);
		GridDataFactory.swtDefaults().align(SWT.LEFT, SWT.TOP).grab(true, true).indent(5, 5).applyTo(infoArea);
		GridLayoutFactory.swtDefaults().applyTo(infoArea);
		
        Label messageLabel = new Label(infoArea, SWT.WRAP);
        messageLabel.setLayoutData(new GridData(GridData.FILL_BOTH));
        usefulLinksArea = null;

        messageLabel.setText(UsefulLinksWorkspaceHelperMessages.EmptyWorkspaceHelper_0);            
        GridDataFactory.swtDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).applyTo(messageLabel);
		
		// hyperlinks area, to be filled in by each link
		usefulLinksArea = new Composite(infoArea, SWT.NONE);
		GridLayoutFactory.swtDefaults().numColumns(2).applyTo(usefulLinksArea);
		GridDataFactory.swtDefaults().indent(5, 0).grab(true, true).applyTo(usefulLinksArea);
		
		Iterator<UsefulLink> links = usefulLinkExtender.getUsefulLinks().iterator();
		while (links.hasNext()) {
			UsefulLink usefulLink = links.next();
			createOption(usefulLinksArea, usefulLink);
		}
	}

	private void createOption(final Composite optionsArea, final UsefulLink usefulLink) {
		final Display display = PlatformUI.getWorkbench().getDisplay();
		// Created even when icon is null, so each link fills both columns of its row.
		Label iconLabel = new Label(optionsArea, SWT.NONE);
		iconLabel.setImage(usefulLink.icon);
		final Label text = new Label(optionsArea, SWT.NONE);
		text.setText(usefulLink.label);
		text.setCursor(display.getSystemCursor(SWT.CURSOR_HAND));
		
		// Allocated per link and freed by the dispose listener below.
		final Color dark_textColor = new Color(display, new RGB(111, 197, 238));
		// The colour is chosen on every paint, so a theme switch shows on the next repaint without
		// rebuilding labels.
		text.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				if(isCurrentlyDarkTheme()){
					text.setForeground(dark_textColor);
				}
				else{
					text.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
				}
			}
		});
		
		text.addMouseListener(new MouseListener() {
			public void mouseUp(MouseEvent e) {
			}
			
			// Fires on press of any mouse button; release and double-click do nothing.
			public void mouseDown(MouseEvent e) {
				usefulLink.runAction();
			}
			
			public void mouseDoubleClick(MouseEvent e) {
			}
		});
		
		text.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				dark_textColor.dispose();
			}
		});
	}
	
	/**
	 * Case-sensitive substring test: an id ending in "_dark" counts as dark, while "Dark" or the
	 * DEFAULT fallback does not.
	 */
	private boolean isCurrentlyDarkTheme(){
		IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode(ECLIPSE_THEME_PLUGIN_ID);
		String themeID = preferences.get(THEME_ID, DEFAULT_THEME_ID);
	    return themeID.contains("dark"); //$NON-NLS-1$
	}

	/**
	 * Detects whether a project has been added/deleted and changes the active
	 * composite (empty/tree)
	 */
	private class Listener implements IResourceChangeListener, DisposeListener, IPerspectiveListener {
		/**
		 * Only the root delta's direct children are examined; the first added or removed project
		 * schedules one recheck and ends the scan, so changes inside projects are ignored.
		 */
		public void resourceChanged(IResourceChangeEvent event) {
			IResourceDelta resourceDelta = event.getDelta();
			if (resourceDelta == null) {
				return;
			}
			IResourceDelta[] affectedChildren = resourceDelta.getAffectedChildren();
			for (IResourceDelta affectedChildResourceDelta : affectedChildren) {
				IResource resource = affectedChildResourceDelta.getResource();
				int kind = affectedChildResourceDelta.getKind();
				
				if (resource instanceof IProject
						&& (kind == IResourceDelta.ADDED || kind == IResourceDelta.REMOVED)) {
					// timerExec must run on the UI thread, so asyncExec moves there first; after
					// 200 ms switchTopControlRunnable runs.
					PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
						PlatformUI.getWorkbench().getDisplay().timerExec(200, switchTopControlRunnable);
					});
					
					// if we have found one relevant resource, then we are done
					return;
				}
			}
		}
		
		public void widgetDisposed(DisposeEvent e) {
			dispose(this);
		}
		
		/**
		 * Replaces the empty page with one built from the extender's existing list, which is not
		 * re-evaluated, then switches at once instead of through a timer.
		 */
		private void recreateEmptyArea() {
			if (emptyArea != null) {
				emptyArea.dispose();
				emptyArea = null;
			}
			
			createUsefulLinksArea(displayArea);
			switchTopControlRunnable.run();
		}

		public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
			recreateEmptyArea();
		}

		public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) { }

	}
	
	/**
	 * Requests layout only when the top control changed, since StackLayout shows a new topControl
	 * after a layout pass.
	 */
	private Runnable switchTopControlRunnable = () -> {
		if (switchTopControl()) {
			displayArea.requestLayout();
		}
	};

	/**
	 * Returns false without touching the layout when no live tree or empty page exists. Otherwise
	 * it sets the top control and reports a change; the first call after setTreeViewerControl
	 * moves from null and returns true.
	 */
	private boolean switchTopControl() {
		if (treeViewerControl == null || treeViewerControl.isDisposed() || emptyArea == null || emptyArea.isDisposed()) {
			return false;
		}
		
		Control oldTop = layout.topControl;
		
		if (!showEmptyWorkspaceLinks()) {
			layout.topControl = treeViewerControl;
		} else {
			layout.topControl = emptyArea;
		}
		
		if (oldTop != layout.topControl) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Removes the listener from the workspace, the parent and the window, and drops the widget
	 * references. After this, switchTopControl always returns false, since treeViewerControl and
	 * emptyArea are null.
	 */
	private void dispose(Listener listener) {
		// Removes the listener from the same three sources registerListeners added it to.
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(listener);
		parent.removeDisposeListener(listener);
		if (window != null)
			window.removePerspectiveListener(listener);
		
		parent = null;
		emptyArea = null;
		layout = null;
		treeViewerControl = null;
		displayArea = null;
	}
}
