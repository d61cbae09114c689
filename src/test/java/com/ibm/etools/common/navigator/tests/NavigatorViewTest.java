/*
 * Drives a shown navigator through what a user sees: tree content and order, titles, double-click,
 * select-and-reveal, the context menu, the action context, drag and drop, editor linking and the
 * linking preference. Each test starts with project p holding f/a.txt and the view shown, and
 * close cleans the workspace. Events go straight to SWT widgets through notifyListeners. The
 * action service is read by reflection from the private actionService field.
 */
package com.ibm.etools.common.navigator.tests;

import static com.ibm.etools.common.navigator.tests.Workbench.page;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.etools.common.navigator.CommonNavigator;
import com.ibm.etools.common.navigator.CommonNavigatorTreeViewer;
import com.ibm.etools.common.navigator.ICommonNavigatorViewLinker;
import com.ibm.etools.common.navigator.core.CommonNavigatorPlugin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.navigator.CommonDragAdapter;
import org.eclipse.ui.navigator.CommonDropAdapter;
import org.eclipse.ui.navigator.NavigatorActionService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NavigatorViewTest {
	private IProject project;
	private IFile file;
	private CommonNavigator view;
	private CommonNavigatorTreeViewer viewer;

	@Before
	public void open() throws Exception {
		project = Workbench.project("p");
		file = Workbench.file(project, "f/a.txt");
		view = Workbench.showView();
		viewer = view.getTreeViewer();
	}

	@After
	public void close() throws Exception {
		Workbench.clean();
	}

	@Test
	public void viewShowsTheWorkspaceSorted() throws Exception {
		Workbench.project("a");
		// The new project reaches the tree later, so the test waits for two top items. "a" then
		// sorts before "p".
		Workbench.waitUntil(() -> viewer.getTree().getItemCount() == 2);
		assertEquals(ResourcesPlugin.getWorkspace().getRoot().getProject("a"), viewer.getTree().getItem(0).getData());
		assertSame(project, viewer.getTree().getItem(1).getData());
		// expandAll creates the item for the nested file, which testFindItem needs.
		viewer.expandAll();
		assertTrue(viewer.testFindItem(file) != null);
		assertEquals("Common Navigator", view.getTitle());
		// The tooltip starts empty. After setInput(file) and updateTitle it becomes the file's
		// path without a leading slash, "p/f/a.txt".
		assertEquals("", view.getTitleToolTip());
		assertSame(viewer, view.getSite().getSelectionProvider());
		viewer.setInput(file);
		view.updateTitle();
		assertEquals("p/f/a.txt", view.getTitleToolTip());
	}

	@Test
	public void doubleClickTogglesExpansion() {
		Event event = new Event();
		event.item = viewer.getTree().getItem(0);
		// A DefaultSelection event on the project's item expands it, and a second identical event
		// collapses it.
		viewer.getTree().notifyListeners(SWT.DefaultSelection, event);
		assertTrue(viewer.getExpandedState(project));
		viewer.getTree().notifyListeners(SWT.DefaultSelection, event);
		assertFalse(viewer.getExpandedState(project));
	}

	@Test
	public void selectRevealKeepsTheSelectionWhenEmpty() {
		// Revealing the file expands its folder f. A later empty selection leaves the file
		// selected instead of clearing it.
		view.selectReveal(new StructuredSelection(file));
		assertTrue(viewer.getExpandedState(file.getParent()));
		view.selectReveal(StructuredSelection.EMPTY);
		assertEquals(file, viewer.getStructuredSelection().getFirstElement());
	}

	@Test
	public void contextMenuIsFilledThenScrubbed() {
		Menu menu = viewer.getTree().getMenu();
		MenuManager manager = (MenuManager) menu.getData(MenuManager.MANAGER_KEY);
		viewer.setSelection(new StructuredSelection(project));
		// Show fills the menu for the selected project, and the ids are read before Hide.
		menu.notifyListeners(SWT.Show, new Event());
		List<String> ids = Arrays.stream(manager.getItems()).map(IContributionItem::getId).collect(Collectors.toList());
		menu.notifyListeners(SWT.Hide, new Event());
		// null stands for at least one item that has no id. The loop below lists ids that must not
		// survive.
		assertTrue(ids.containsAll(Arrays.asList("group.new", "kept.item", null)));
		for (String id : new String[] { "ValidationAction", "addJETNature", "com_ibm_etools_links_open", "import", "export",
				"2063030995742", "2063030995740" })
			assertFalse(id, ids.contains(id));
	}

	@Test
	public void selectionGivesTheActionServiceItsContext() throws Exception {
		// The service sits in a private field, so reflection with setAccessible is the only way to
		// read it.
		Field field = CommonNavigator.class.getDeclaredField("actionService");
		field.setAccessible(true);
		NavigatorActionService service = (NavigatorActionService) field.get(view);
		viewer.setSelection(new StructuredSelection(project));
		assertSame(project, ((IStructuredSelection) service.getContext().getSelection()).getFirstElement());
		assertSame(viewer.getInput(), service.getContext().getInput());
		viewer.setSelection(StructuredSelection.EMPTY);
		// An empty selection is replaced by a selection holding the viewer's input.
		assertSame(viewer.getInput(), ((IStructuredSelection) service.getContext().getSelection()).getFirstElement());
	}

	@Test
	public void treeTakesDragAndDropThroughTheContentService() {
		// The drag source and drop target are stored on the tree under the DND keys. Their
		// transfers must match fresh adapters built on the same content service, and at least one
		// drag transfer must exist.
		DragSource source = (DragSource) viewer.getTree().getData(DND.DRAG_SOURCE_KEY);
		DropTarget target = (DropTarget) viewer.getTree().getData(DND.DROP_TARGET_KEY);
		assertArrayEquals(new CommonDragAdapter(viewer.getNavigatorContentService(), viewer).getSupportedDragTransfers(), source.getTransfer());
		assertArrayEquals(new CommonDropAdapter(viewer.getNavigatorContentService(), viewer).getSupportedDropTransfers(), target.getTransfer());
		assertTrue(source.getTransfer().length > 0);
	}

	@Test
	public void linkerFollowsEditorsAndSelectionWhileEnabled() throws Exception {
		// Records each linker call as two entries, in call order.
		List<Object> calls = new ArrayList<>();
		ICommonNavigatorViewLinker linker = new ICommonNavigatorViewLinker() {
			public void linkViewToEditor(IAdaptable object, IWorkbenchPage page) {
				calls.addAll(Arrays.asList(object, page));
			}

			public void linkEditorToView(IEditorPart part, CommonNavigator navigator) {
				calls.addAll(Arrays.asList(part, navigator));
			}
		};
		IEditorPart first = IDE.openEditor(page(), file);
		IEditorPart second = IDE.openEditor(page(), Workbench.file(Workbench.project("q"), "f/b.txt"));
		// Enabling linking while the second editor is active calls linkEditorToView(second, view).
		// Activating first adds (first, view), and selecting project adds (project, page), for six
		// entries.
		view.setLinkingEnabled(true, linker);
		page().activate(first);
		viewer.setSelection(new StructuredSelection(project));
		assertEquals(Arrays.asList(second, view, first, view, project, page()), calls);
		// While linking is disabled, editor activation and selection changes add nothing, so the
		// count stays at 6.
		view.setLinkingEnabled(false, linker);
		page().activate(second);
		viewer.setSelection(StructuredSelection.EMPTY);
		viewer.setSelection(new StructuredSelection(project));
		assertEquals(6, calls.size());
		// Re-enabling with the second editor active adds two entries. After the view is hidden,
		// activating first adds none, so the count ends at 8.
		view.setLinkingEnabled(true, linker);
		page().hideView(view);
		page().activate(first);
		assertEquals(8, calls.size());
	}

	@Test
	public void linkingPreferenceIsReadByTheNextView() {
		// The flag goes to the "linkingEnabled" preference, and a newly constructed navigator
		// reads its initial state from that preference.
		view.setLinkingEnabled(true);
		assertTrue(CommonNavigatorPlugin.getDefault().getPreferenceStore().getBoolean("linkingEnabled"));
		assertTrue(new CommonNavigator().isLinkingEnabled());
		view.setLinkingEnabled(false);
		assertFalse(new CommonNavigator().isLinkingEnabled());
	}
}
