package com.ibm.etools.common.navigator;

import com.ibm.etools.common.navigator.core.CommonNavigatorPlugin;
import com.ibm.etools.common.navigator.extensionpoints.IRemoteLocalViewerFilter;
import com.ibm.etools.common.navigator.useful.links.UsefulLinksWorkspaceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.navigator.CommonViewerSiteFactory;
import org.eclipse.ui.navigator.CommonViewerSorter;
import org.eclipse.ui.navigator.INavigatorFilterService;
import org.eclipse.ui.navigator.NavigatorActionService;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.framelist.FrameList;
import org.eclipse.ui.views.navigator.ResourceComparator;
import org.eclipse.ui.views.navigator.ResourcePatternFilter;

/************************************************************************************
 * The CommonNavigator is a view that displays the workspace resources in a tree.
 * It supports resource pattern filters, remote/local viewer filters, a context menu
 * filled by the navigator action service, and linking between the view and editors.
 */

public class CommonNavigator extends ViewPart implements ISetSelectionTarget, ISelectionProvider, ITreeViewerListener, ISelectionChangedListener {
	/**
	 * Only editor activations matter here; they drive editor-to-view linking through
	 * editorActivated, which returns at once while linking is off.
	 */
	protected IPartListener partListener = new IPartListener() {
		public void partActivated(IWorkbenchPart part) {
			if (part instanceof IEditorPart)
				editorActivated((IEditorPart) part);
		}

		public void partBroughtToTop(IWorkbenchPart part) {
		}

		public void partClosed(IWorkbenchPart part) {
		}

		public void partDeactivated(IWorkbenchPart part) {
		}

		public void partOpened(IWorkbenchPart part) {
		}
	};

	public final static String Copyright = "© Copyright Example Corp. 2002, 2024.  All Rights Reserved."; //$NON-NLS-1$

	/**
	 * Created in createPartControl; every selection, filter and focus method dereferences it, so
	 * none may run before the part control exists.
	 */
	private CommonNavigatorTreeViewer treeViewer;

	private FrameList frameList = null;

	private MenuManager menuMgr = null;

	private ResourcePatternFilter resourceFilter = new ResourcePatternFilter();

	/**
	 * Held only between init and the end of createPartControl, which clears it after restoring
	 * filters and service state.
	 */
	private IMemento memento;

	private NavigatorActionService actionService;

	private static final String TAG_FILTERS = "filters"; //$NON-NLS-1$

	private static final String TAG_FILTER = "filter"; //$NON-NLS-1$

	private static final String TAG_ELEMENT = "element"; //$NON-NLS-1$

	private static final String TAG_IS_ENABLED = "isEnabled"; //$NON-NLS-1$

	private static final String TAG_REMOTE_LOCAL_FILTER = "remote_local_filter"; //$NON-NLS-1$

	private static final String TAG_REMOTE_ONLY_FILTER = "remote_only"; //$NON-NLS-1$

	private static final String TAG_LOCAL_ONLY_FILTER = "local_only"; //$NON-NLS-1$

	private static final String TAG_TRUE = "true"; //$NON-NLS-1$

	private ResourceComparator comparator;

	/** Linking Enabled */
	private boolean linkingEnabled = false;

	private RetargetAction linkAction;

	private RetargetAction handleKeyAction;

	private RetargetAction openAction;
	
	/**
	 * Set only by the two-argument setLinkingEnabled; while false, neither editor activation nor a
	 * selection change links anything.
	 */
	private	boolean					_isLinkingEnabled		= false;

	protected ICommonNavigatorViewLinker		_viewLinker;
	
	/**
	 * Set by addObjectViewerFilter and restoreFilters, cleared by removeObjectViewerFilter; a
	 * filter that is remote-only never touches this flag.
	 */
	private	boolean					_displayLocalOnly		= false;
	
	private	boolean					_displayRemoteOnly		= false;
	
	private UsefulLinksWorkspaceHelper emptyWorkspaceHelper;

	/**
	 * Registers this instance with the plugin as soon as it is constructed, before init or
	 * createPartControl have run.
	 */
	public CommonNavigator() {
		CommonNavigatorPlugin.getDefault().setCommonNavigator(this);
		linkingEnabled = CommonNavigatorPlugin.getDefault().getPreferenceStore().getBoolean("linkingEnabled"); //$NON-NLS-1$

	}

	/**
	 * Initializes this resource navigator with the given view site. A memento
	 * is passed to the view which contains a snapshot of the views state from a
	 * previous session.
	 * <p>
	 * The memento is kept and used to restore the filters and the action and
	 * content service state when the part control is created.
	 * </p>
	 */
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		// The memento may be null when no earlier session state exists; createPartControl checks
		// for that before restoring.
		super.init(site, memento);
		this.memento = memento;
	}

	/**
	 * @see ISelectionProvider#removeSelectionChangedListener(ISelectionChangedListener).
	 */
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		treeViewer.removeSelectionChangedListener(listener);

	}

	/**
	 * @see ISelectionProvider#addSelectionChangedListener(ISelectionChangedListener).
	 */
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		treeViewer.addSelectionChangedListener(listener);

	}

	/**
	 * @see ISelectionProvider#getSelection().
	 */
	public ISelection getSelection() {
		return treeViewer.getSelection();
	}

	/***************************************************************************
	 * @see ISelectionProvider#setSelection(ISelection)
	 */
	public void setSelection(ISelection selection) {
		treeViewer.setSelection(selection);
	}

	/**
	 * @see ISelectionChangedListener#selectionChanged(SelectionChangedEvent).
	 */
	public void selectionChanged(SelectionChangedEvent e) {
		// The cast assumes the viewer always reports a structured selection.
		IStructuredSelection sel = (IStructuredSelection) e.getSelection();
		if(_isLinkingEnabled){
			linkToEditor(sel);
		}
		

	}

	/**
	 * Get the tree viewer.
	 *
	 * @return the tree viewer
	 */
	public CommonNavigatorTreeViewer getTreeViewer() {
		return treeViewer;
	}

	/**
	 * Returns the tree viewer.
	 *
	 * @return the tree viewer
	 */
	public CommonNavigatorTreeViewer getViewer() {
		return getTreeViewer();
	}

	public void setFocus() {
		treeViewer.getTree().setFocus();
	}

	public void createPartControl(Composite parent) {
		emptyWorkspaceHelper = new UsefulLinksWorkspaceHelper();
		Composite displayAreas = emptyWorkspaceHelper.getComposite(parent);
		// The tree is built inside the helper's composite so the helper can share the same area
		// and context menu with the tree.
		treeViewer = new CommonNavigatorTreeViewer(displayAreas);
		//add the filters to the viewer
		initViewerFiltersAndSorter();

		treeViewer.setInput(ResourcesPlugin.getWorkspace().getRoot());

		addTreeViewerListeners();

		// The frame list must exist before updateTitle, which reads its source whenever the input
		// is non-null.
		frameList = createFrameList();

		updateTitle();
		menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// The menu is emptied before each showing, so the listeners below rebuild it every time.
		menuMgr.setRemoveAllWhenShown(true);
		Menu menu = menuMgr.createContextMenu(treeViewer.getTree());
		treeViewer.getTree().setMenu(menu);
		emptyWorkspaceHelper.setMenu(menu);
		// The resource action providers read the site's selection provider when the service first
		// fills the action bars, so it is set before.
		getSite().setSelectionProvider(treeViewer);
		// Create Nav Action Group
		actionService = new NavigatorActionService(CommonViewerSiteFactory.createCommonViewerSite(getViewSite()), treeViewer, treeViewer.getNavigatorContentService());
		
		
		// Registered before registerContextMenu, so service actions come first and the scrub
		// listener, added afterwards, sees the workbench contributions too.
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				actionService.fillContextMenu(manager);
			}

		});
		//initialize the action context for the selection 
		if (treeViewer.getInput() != null) {
			// With nothing selected, the workspace root input stands in as the selection so the
			// action bars can be filled at startup.
			ActionContext context = new CommonNavigatorActionContext(treeViewer, new StructuredSelection(treeViewer.getInput()));
			actionService.setContext(context);
			actionService.fillActionBars(getViewSite().getActionBars());
		}
		getSite().registerContextMenu(menuMgr, treeViewer);
		// Must stay after registerContextMenu so it runs after the contributions it removes have
		// been added.
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				// Remove unwanted workbench contributions, such as ValidationAction, from the menu.
				scrubBadContributions(manager);
			}

		});
		
	
		linkAction = new RetargetAction("linkAction", null);
		getViewSite().getPage().addPartListener(linkAction);	// adding the action as a part listener
		linkAction.setActionDefinitionId("linkAction");	

		getSite().getPage().addPartListener(partListener);

		getSite().getWorkbenchWindow().getSelectionService();

		// The view listens to its own viewer so that selection changes can link to an editor when
		// linking is on.
		treeViewer.addSelectionChangedListener(this);

		// Filters are restored after the resource filter has already been added to the viewer, so
		// the new patterns apply to that same filter object.
		if (memento != null) {
			restoreFilters();
			actionService.restoreState(memento);
			treeViewer.getNavigatorContentService().restoreState(memento);
		}
		// Cleared so a later call never restores stale state from it.
		memento = null;

		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchHelpSystem helpSystem = workbench.getHelpSystem();
		
		helpSystem.setHelp(parent, "com.ibm.etools.zoside.infopop.navigator");

		emptyWorkspaceHelper.setTreeViewerControl(treeViewer.getControl());

	}

	/*
	 * @see IWorkbenchPart#dispose()
	 */
	public void dispose() {
		// The page stops calling this view, then the viewer is disposed before the superclass
		// cleanup runs.
		IWorkbenchPage page = getSite().getPage();
		page.removePartListener(partListener);
		page.removePartListener(linkAction);
		page.removePartListener(handleKeyAction);
		page.removePartListener(openAction);
		treeViewer.dispose();
		super.dispose();
	}	

	/**
	 * Add listeners to the tree viewer.
	 */
	protected void addTreeViewerListeners() {
		handleKeyAction = new RetargetAction("handleKeyAction", null);
		getViewSite().getPage().addPartListener(handleKeyAction);
		handleKeyAction.setActionDefinitionId("handleKeyAction");
		// Any key press first rebuilds the action context from the current selection, falling back
		// to the input, then hands the key to the retargeted handler with the original KeyEvent
		// carried in data.
		treeViewer.getControl().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				CommonNavigatorActionContext context = null;
				if (treeViewer.getSelection() != null && !treeViewer.getSelection().isEmpty()) {
					context = new CommonNavigatorActionContext(treeViewer, treeViewer.getSelection());
				} else {
					context = new CommonNavigatorActionContext(treeViewer, new StructuredSelection(treeViewer.getInput()));
				}
				actionService.setContext(context);
				actionService.fillActionBars(getViewSite().getActionBars());
				org.eclipse.swt.widgets.Event event = new org.eclipse.swt.widgets.Event();
				event.keyCode = e.keyCode;
				event.stateMask = e.stateMask;
				event.data = e;
				handleKeyAction.runWithEvent(event);
			}
		});

		//		 listen for selection so we can enable/disable actions
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				handleSelectionChanged(event);
			}
		});
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				handleDoubleClick(event);
			}

		});
		
		openAction = new RetargetAction(
				"org.eclipse.ui.navigator.Open", "Open");
		getViewSite().getPage().addPartListener(openAction);
		openAction
				.setActionDefinitionId("org.eclipse.ui.navigator.Open");
		// An open gesture refreshes the context from the selection before running the retargeted
		// Open action, so the handler sees the current items.
		treeViewer.addOpenListener(new IOpenListener() {

			public void open(OpenEvent event) {
				actionService.setContext(new CommonNavigatorActionContext(
						treeViewer, treeViewer.getSelection()));
				actionService.fillActionBars(getViewSite()
						.getActionBars());
				openAction.run();
			}

		});

	}

	/**
	 * The resource pattern filter is added first, then every filter the filter service reports as
	 * visible, and only then the sorter.
	 */
	private void initViewerFiltersAndSorter() {
		getTreeViewer().addFilter(resourceFilter);

		INavigatorFilterService filterService = getTreeViewer().getNavigatorContentService().getFilterService();
		ViewerFilter[] visibleFilters = filterService.getVisibleFilters(true);
		for (int i = 0; i < visibleFilters.length; i++) {
			getTreeViewer().addFilter(visibleFilters[i]);
		}
		getTreeViewer().setSorter(new CommonViewerSorter());

	}

	/**
	 * Creates the frame source and frame for this part.
	 */
	protected FrameList createFrameList() {
		CommonNavigatorFrameSource frameSource = new CommonNavigatorFrameSource(this);
		FrameList frameList = new FrameList(frameSource);
		frameSource.connectTo(frameList);
		return frameList;
	}
	
	
	/**
	 * Redraw is switched off around the change so the tree repaints once; a remote/local filter
	 * also raises the matching display flag, with remote-only checked first.
	 */
	public	void	addObjectViewerFilter(ViewerFilter	filter)
	{
		TreeViewer viewer = this.getTreeViewer();
		viewer.getControl().setRedraw(false);
		viewer.addFilter(filter);
		viewer.getControl().setRedraw(true);

		if (filter instanceof	IRemoteLocalViewerFilter)
		{
			IRemoteLocalViewerFilter	rlFilter		= (IRemoteLocalViewerFilter)filter;
			if (rlFilter.isRemoteOnly())
			{
				_displayRemoteOnly		= true;
			}
			else
			if (rlFilter.isLocalOnly())
			{
				_displayLocalOnly	= true;
			}
		}
	}	
	
	/**
	 * Mirrors addObjectViewerFilter: removes the filter and clears the flag the filter would have
	 * set.
	 */
	public	void	removeObjectViewerFilter(ViewerFilter	filter)
	{
		TreeViewer viewer = this.getTreeViewer();
		viewer.getControl().setRedraw(false);
		viewer.removeFilter(filter);
		viewer.getControl().setRedraw(true);
		
		if (filter instanceof	IRemoteLocalViewerFilter)
		{
			IRemoteLocalViewerFilter	rlFilter		= (IRemoteLocalViewerFilter)filter;
			if (rlFilter.isRemoteOnly())
			{
				_displayRemoteOnly		= false;
			}
			else
			if (rlFilter.isLocalOnly())
			{
				_displayLocalOnly	= false;
			}
		}
		
	}
	
	/**
	 * Refreshes the tree, then re-fills the action bars so sort-related actions match the new
	 * order.
	 */
	public	void	updateSorters(){
		getTreeViewer().refresh();
		actionService.fillActionBars(getViewSite().getActionBars());
	}

	/**
	 * Return the shell in which this view's viewer is displayed.
	 *
	 * @return Shell
	 */
	public Shell getShell() {
		return getViewSite().getShell();
	}

	/**
	 * Handles a double-click event on the viewer. Expands or collapses an
	 * expandable element when double-clicked.
	 * <p>
	 * Subclasses may extend.
	 * </p>
	 */
	protected void handleDoubleClick(DoubleClickEvent event) {
		// Only the first element of a multiple selection is toggled; elements that cannot expand
		// are left alone.
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		Object element = selection.getFirstElement();
		if (treeViewer.isExpandable(element))
			treeViewer.setExpandedState(element, !treeViewer.getExpandedState(element));
	}

	/**
	 * The event's own selection is ignored and the viewer is queried again; an empty selection
	 * falls back to the input, as at startup.
	 */
	private void handleSelectionChanged(SelectionChangedEvent event) {
		ISelection selection = treeViewer.getSelection();
		ActionContext context = null;
		if (selection != null && !selection.isEmpty()) {
			context = new CommonNavigatorActionContext(treeViewer, treeViewer.getSelection());
		} else {
			context = new CommonNavigatorActionContext(treeViewer, new StructuredSelection(treeViewer.getInput()));
		}

		actionService.setContext(context);
		actionService.fillActionBars(getViewSite().getActionBars());
	}

	/*
	 * @see ISetSelectionTarget#selectReveal(ISelection)
	 */
	public void selectReveal(ISelection selection) {
		treeViewer.selectReveal(selection);
	}

	/**
	 * Items without an id are skipped, so only contributions with one of these exact ids, or the
	 * listed prefix, are ever removed.
	 */
	protected void scrubBadContributions(IMenuManager menuMgr) {
		IContributionItem[] items = menuMgr.getItems();
		if (items == null)
			return;
		for (int idx = 0; idx < items.length; idx++) {
			IContributionItem item = items[idx];
			if(item.getId() == null) continue;
			if( item.getId().equals("ValidationAction") || //$NON-NLS-1$
				item.getId().equals("addJETNature") || //$NON-NLS-1$
				item.getId().startsWith("com_ibm_etools_links") || //$NON-NLS-1$
				item.getId().equals("import") || //$NON-NLS-1$
				item.getId().equals("export") || //$NON-NLS-1$
				item.getId().equals("2063030995742") || //$NON-NLS-1$
				item.getId().equals("2063030995740") ) //$NON-NLS-1$
			{
				menuMgr.remove(item);
			}
		}
	}
	/**
	 * Returns the resourcePatternFilter.
	 *
	 * @return The resourcePatternFilter to get
	 */
	public ResourcePatternFilter getPatternFilter() {
		return resourceFilter;
	}

	/**
	 * Update the title of the part.
	 */
	public void updateTitle() {

		Object input = getTreeViewer().getInput();
		String viewName = getConfigurationElement().getAttribute("name");//$NON-NLS-1$
		// Without input the current title is kept and the tooltip is cleared; otherwise both come
		// from the frame source.
		if (input == null) {
			setTitle(getTitle());
			setTitleToolTip(""); //$NON-NLS-1$
		} else {
			CommonNavigatorFrameSource frameSource = (CommonNavigatorFrameSource)frameList.getSource();
			String inputToolTip = frameSource.getFrameToolTipText(input);
			viewName = frameSource.getFrameName(viewName, input);
			setTitle(viewName);
			setTitleToolTip(inputToolTip);
		}
	}

	/**
	 * Stores the given filter patterns, comma separated, in the preference store.
	 */
	public void setFiltersPreference(String[] patterns) {
		// Patterns are joined with commas and the trailing comma is dropped, so {"*.class", ".*"}
		// is stored as "*.class,.*" and an empty array as "".
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < patterns.length; i++) {
			buffer.append(patterns[i]);
			buffer.append(","); //$NON-NLS-1$
		}
		if (buffer.length() > 0) {
			buffer.deleteCharAt(buffer.length() - 1);
		}
		CommonNavigatorPlugin.getDefault().getPreferenceStore().setValue("resourceFilters", buffer.toString()); //$NON-NLS-1$
	}

	public boolean isLinkingEnabled() {
		return linkingEnabled;
	}

	public void setLinkingEnabled(boolean enabled) {
		linkingEnabled = enabled;
		IPreferenceStore store = CommonNavigatorPlugin.getDefault().getPreferenceStore();
		store.setValue("linkingEnabled", enabled); //$NON-NLS-1$

		// apply linking immediately
		if (enabled) {
			
			// Only enabling triggers the linking action at once; disabling just records the
			// preference.
			linkAction.run();
		}
	}

	/*
	 * Implements ITreeViewerListener internal
	 */
	public void treeCollapsed(TreeExpansionEvent event) {
		treeViewer.treeCollapsed(event);
	}

	/*
	 * Implements ITreeViewerListener internal
	 */
	public void treeExpanded(TreeExpansionEvent event) {
		treeViewer.treeExpanded(event);
	}


	/*
	 * Return our viewer ID.
	 */
	public	String getId()
	{
		return getViewSite().getId();
	}
	
	/** Methods for restoring filters. **/

	private void restoreFilters() {
		// Two formats are read: entries that carry isEnabled, judged by the first child only, and
		// older entries that list just the active patterns.
		IMemento filtersMem = memento.getChild(TAG_FILTERS);
		if (filtersMem != null) {
			IMemento[] children = filtersMem.getChildren(TAG_FILTER);
			if (children.length > 0 && children[0].getString(TAG_IS_ENABLED) !=null) {
				ArrayList selectedFilters = new ArrayList();
				ArrayList unSelectedFilters = new ArrayList();
				for (int i = 0; i < children.length; i++) {
					// Every child is then assumed to carry isEnabled; a later child without it
					// would throw here.
					if (children[i].getString(TAG_IS_ENABLED).equals(String.valueOf(true))) {
						selectedFilters.add(children[i].getString(TAG_ELEMENT));
					} else {
						unSelectedFilters.add(children[i].getString(TAG_ELEMENT));
					}
				}
				//add the default filters from the extension points that the memento doesn't mention.
				List pluginFilters = getDefaultFiltersFromExtensionPts();
				Iterator iter = pluginFilters.iterator();
				while (iter.hasNext()) {
					String element = (String) iter.next();
					if (!(selectedFilters.contains(element)) && !(unSelectedFilters.contains(element))) {
						selectedFilters.add(element);
					}
				}
				String[] patternArray = new String[selectedFilters.size()];
				selectedFilters.toArray(patternArray);
				getPatternFilter().setPatterns(patternArray);
			} else {
				String[] filters = new String[children.length];
				for (int i = 0; i < children.length; i++) {
					filters[i] = children[i].getString(TAG_ELEMENT);
				}
				getPatternFilter().setPatterns(filters);
			}
		} else {
			// default filters
			getPatternFilter().setPatterns(new String[0]);
		}
		
		//	restore local/remote filters
		IMemento child = memento.getChild(TAG_REMOTE_LOCAL_FILTER);
		// When both flags are stored, local-only wins and remote-only is not read.
		if (child != null)
		{
			String result		= child.getString(TAG_LOCAL_ONLY_FILTER);
			if (result != null && result.equals(TAG_TRUE))
			{
				_displayLocalOnly	= true;
			}
			else
			{
				result		= child.getString(TAG_REMOTE_ONLY_FILTER);
				if (result != null && result.equals(TAG_TRUE))
				{
					_displayRemoteOnly		= true;
				}
					
			}
		}
		
		
	}
	
	/**
	 * Returns the patterns whose selected attribute is "true" ignoring case; an absent extension
	 * point gives an empty list.
	 */
	private	List getDefaultFiltersFromExtensionPts() {
		ArrayList defaultFilters = new ArrayList();
		IExtensionPoint extensionPt = Platform.getExtensionRegistry().getExtensionPoint("org.eclipse.ui.ide.resourceFilters"); //$NON-NLS-1$

		if (extensionPt != null) {
			IExtension[] extensions = extensionPt.getExtensions();
			for (int i = 0; i < extensions.length; i++) {
				IConfigurationElement[] configElements = extensions[i].getConfigurationElements();
				for (int j = 0; j < configElements.length; j++) {
					String pattern = configElements[j].getAttribute("pattern");//$NON-NLS-1$
					String selected = configElements[j].getAttribute("selected");//$NON-NLS-1$

					if (selected != null && selected.equalsIgnoreCase("true")){//$NON-NLS-1$
						defaultFilters.add(pattern);
					}
				}
			}
			return defaultFilters;
		} else {
			return defaultFilters;
		}
	}
	
	/**
	 * Every pattern defined at the extension point, once each, selected or not.
	 */
	private	List getDefinedFiltersFromExtensionPts() {
		ArrayList definedFilters = new ArrayList();
		IExtensionPoint extensionPt = Platform.getExtensionRegistry().getExtensionPoint("org.eclipse.ui.ide.resourceFilters"); //$NON-NLS-1$

		if (extensionPt != null) {
			IExtension[] extensions = extensionPt.getExtensions();
			for (int i = 0; i < extensions.length; i++) {
				IConfigurationElement[] configElements = extensions[i].getConfigurationElements();
				for (int j = 0; j < configElements.length; j++) {
					String pattern = configElements[j].getAttribute("pattern");//$NON-NLS-1$
					if (pattern != null) {
						definedFilters.add(pattern);
					}
				}
			}
			return definedFilters;
		} else {
			return definedFilters;
		}
	}

	/**
	 * Every defined pattern is written with its enabled state, which lets restoreFilters tell a
	 * pattern switched off apart from one it has never seen.
	 */
	public void saveState(IMemento memento) {
		String[] filters = getPatternFilter().getPatterns();
		List selectedFilters = Arrays.asList(filters);
		
		List allFilters = getDefinedFiltersFromExtensionPts();
		
		IMemento filtersMem = memento.createChild(TAG_FILTERS);
		Iterator iter = allFilters.iterator();
		while (iter.hasNext()) {
			String element = (String) iter.next();
			IMemento child = filtersMem.createChild(TAG_FILTER);
			child.putString(TAG_ELEMENT, element);
			child.putString(TAG_IS_ENABLED, String.valueOf((selectedFilters.contains(element))));
		}
		//	persist local/remote filters state
		ViewerFilter[]	viewerFilters		= treeViewer.getFilters();
		// One remote_local_filter child is written per remote/local filter, marked remote-only or
		// otherwise local-only.
		for (ViewerFilter	filter : viewerFilters)
		{
			if (filter instanceof	IRemoteLocalViewerFilter)
			{
				IRemoteLocalViewerFilter	rlFilter	= (IRemoteLocalViewerFilter)filter;
				IMemento	child					= memento.createChild(TAG_REMOTE_LOCAL_FILTER);
				child.putString(rlFilter.isRemoteOnly() ? TAG_REMOTE_ONLY_FILTER : TAG_LOCAL_ONLY_FILTER, TAG_TRUE);
			}
		}
		// Action and content service state go into the same memento that createPartControl later
		// restores from.
		actionService.saveState(memento);
		treeViewer.getNavigatorContentService().saveState(memento);
		super.saveState(memento);
	}

	public ResourceComparator getComparator() {
		return comparator;
	}

	public void setComparator(ResourceComparator comparator) {
		this.comparator = comparator;
	}

	/**
	 * @return Returns the _displayLocalOnly.
	 */
	public boolean isLocalOnly() {
		return _displayLocalOnly;
	}

	/**
	 * @return Returns the _displayRemoteOnly.
	 */
	public boolean isRemoteOnly() {
		return _displayRemoteOnly;
	}

	
	/*  - linking support --------------------------------------------------------------------------------------- */
	/**
	 * Make the navigator selection follow the active editor.  Use of the View Linker allows
	 * the navigator to be more flexible in determining how to match an editor input with an
	 * item in the navigator tree based on the contents of the ContentProvider and
	 * the resource types of the items in the model.
	 * 
	 * You can provide a ViewLinker if:
	 * 		- The navigator is not bound to a File  
	 *		- the navigator contains more than one type of resource object  
	 *		- the navigator contains a resource object type for which the File it represents is ambiguous  
	 * 
	 * @param isLinkingEnabled
	 * @param viewLinker
	 */
	public	void	setLinkingEnabled(boolean isLinkingEnabled,ICommonNavigatorViewLinker	viewLinker){
		// The linker is replaced only when enabling; on enabling, an editor that is already active
		// is linked at once.
		_isLinkingEnabled = isLinkingEnabled;
		if(_isLinkingEnabled){
			_viewLinker = viewLinker;
		
			IWorkbenchWindow activeWindow = getSite().getWorkbenchWindow();
			IWorkbenchPage activePage = activeWindow.getActivePage();
			IEditorPart editor = activePage.getActiveEditor();
			if(editor!=null){
				editorActivated(editor);
			}
		}
	}
	protected	void editorActivated(IEditorPart editor){
		if(!_isLinkingEnabled)return;
		if(_viewLinker !=null){
			_viewLinker.linkEditorToView(editor, this);
		}
	}
	
	/**
	 * Only the first selected element is linked, and only when it is adaptable and a linker is
	 * set.
	 */
	protected	void	linkToEditor(IStructuredSelection selection){

		if(_viewLinker !=null){	// this viewer should call the view linker
			Object obj = selection.getFirstElement();
			if(obj instanceof IAdaptable){
				IWorkbenchPage page = getSite().getPage();
				_viewLinker.linkViewToEditor((IAdaptable)obj, page);
			}
		}
	}
}
