/*
 * Tests the navigator's resource pattern filter and its object filters, mostly through saving view
 * state to a memento and restoring it. Each test starts with project p and the view shown. The
 * restored helper builds a second navigator from a memento on a shell of its own, and close
 * disposes those shells before cleaning the workspace. Patterns are read back through
 * getPatternFilter, and the remote and local flags through isRemoteOnly and isLocalOnly.
 */
package com.ibm.etools.common.navigator.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.etools.common.navigator.CommonNavigator;
import com.ibm.etools.common.navigator.core.CommonNavigatorPlugin;
import com.ibm.etools.common.navigator.extensionpoints.IRemoteLocalViewerFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FiltersTest {
	private CommonNavigator view;
	/**
	 * Shells created by restored. Their navigators are not parts on the page, so only this list
	 * lets close dispose them.
	 */
	private final List<Shell> shells = new ArrayList<>();

	@Before
	public void open() throws Exception {
		Workbench.project("p");
		view = Workbench.showView();
	}

	@After
	public void close() throws Exception {
		shells.forEach(Shell::dispose);
		Workbench.clean();
	}

	/** A new view given the memento, as the workbench gives one to a view it restores. */
	private CommonNavigator restored(IMemento memento) throws Exception {
		// Mirrors how the workbench creates a view: configuration element first, then init with
		// the memento, then createPartControl.
		CommonNavigator navigator = new CommonNavigator();
		// Scans every view extension and applies the element whose id equals RDZ_VIEW_ID.
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.views"))
			if (CommonNavigatorPlugin.RDZ_VIEW_ID.equals(element.getAttribute("id")))
				navigator.setInitializationData(element, null, null);
		// Borrows the shown view's site, because the new navigator has no site of its own.
		navigator.init(view.getViewSite(), memento);
		Shell shell = new Shell();
		shells.add(shell);
		navigator.createPartControl(shell);
		return navigator;
	}

	private static List<String> patterns(CommonNavigator navigator) {
		return Arrays.asList(navigator.getPatternFilter().getPatterns());
	}

	@Test
	public void savedPatternsComeBackWithTheirState() throws Exception {
		// Round trip: the write must list each element value at most once, and it must include the
		// set pattern along with "*.hidden" and ".*". Restoring that memento still yields only
		// "*.tmpx".
		view.getPatternFilter().setPatterns(new String[] { "*.tmpx" });
		XMLMemento memento = XMLMemento.createWriteRoot("view");
		view.saveState(memento);
		List<String> written = Arrays.stream(memento.getChild("filters").getChildren("filter"))
				.map(filter -> filter.getString("element")).collect(Collectors.toList());
		// A list equals its distinct copy only when no value repeats.
		assertEquals(written.stream().distinct().collect(Collectors.toList()), written);
		assertTrue(written.containsAll(Arrays.asList("*.tmpx", "*.hidden", ".*")));
		assertEquals(Arrays.asList("*.tmpx"), patterns(restored(memento)));

		memento = XMLMemento.createWriteRoot("view");
		// A hand-written entry with isEnabled "true" restores as "*.tmpx" plus "*.hidden", even
		// though the memento never names "*.hidden".
		IMemento filter = memento.createChild("filters").createChild("filter");
		filter.putString("element", "*.tmpx");
		filter.putString("isEnabled", "true");
		assertEquals(Arrays.asList("*.tmpx", "*.hidden"), patterns(restored(memento)));
	}

	@Test
	public void olderFormatIsRestoredAsItStands() throws Exception {
		XMLMemento memento = XMLMemento.createWriteRoot("view");
		// Entries with no isEnabled attribute restore exactly as listed. A memento with no filters
		// child restores to no patterns.
		memento.createChild("filters").createChild("filter").putString("element", "*.a");
		assertEquals(Arrays.asList("*.a"), patterns(restored(memento)));
		assertEquals(Arrays.asList(), patterns(restored(XMLMemento.createWriteRoot("view"))));
	}

	@Test
	public void restoredPatternHidesTopLevelProjects() throws Exception {
		// "q.hidden" matches "*.hidden", so the restored tree keeps only p, giving one top-level
		// item.
		Workbench.project("q.hidden");
		XMLMemento memento = XMLMemento.createWriteRoot("view");
		memento.createChild("filters").createChild("filter").putString("element", "*.hidden");
		CommonNavigator navigator = restored(memento);
		assertEquals(1, navigator.getTreeViewer().getTree().getItemCount());
		assertEquals("p", ((IProject) navigator.getTreeViewer().getTree().getItem(0).getData()).getName());
	}

	@Test
	public void filtersPreferenceIsCommaJoined() {
		IPreferenceStore store = CommonNavigatorPlugin.getDefault().getPreferenceStore();
		// Joins the array with commas under "resourceFilters": {"a", "b"} gives "a,b", and an
		// empty array gives "".
		view.setFiltersPreference(new String[] { "a", "b" });
		assertEquals("a,b", store.getString("resourceFilters"));
		view.setFiltersPreference(new String[0]);
		assertEquals("", store.getString("resourceFilters"));
	}

	/**
	 * Hides every element. The constructor flag decides which of the two flags it reports, and the
	 * two are always opposite.
	 */
	static class RemoteLocalFilter extends ViewerFilter implements IRemoteLocalViewerFilter {
		private final boolean remote;

		RemoteLocalFilter(boolean remote) {
			this.remote = remote;
		}

		public boolean select(Viewer viewer, Object parent, Object element) {
			return false;
		}

		public boolean isRemoteOnly() {
			return remote;
		}

		public boolean isLocalOnly() {
			return !remote;
		}
	}

	@Test
	public void remoteAndLocalFiltersSetTheirFlags() throws Exception {
		RemoteLocalFilter remote = new RemoteLocalFilter(true);
		// Because select always returns false, the tree drops to 0 items while the filter is on.
		// Removing the filter clears the remote flag and brings p back as the single item.
		view.addObjectViewerFilter(remote);
		assertTrue(view.isRemoteOnly());
		assertEquals(0, view.getTreeViewer().getTree().getItemCount());
		view.removeObjectViewerFilter(remote);
		assertFalse(view.isRemoteOnly());
		assertEquals(1, view.getTreeViewer().getTree().getItemCount());
		view.addObjectViewerFilter(new RemoteLocalFilter(false));
		assertTrue(view.isLocalOnly());
		// The local-only flag survives saveState and restore, and the restored navigator is not
		// remote-only.
		XMLMemento memento = XMLMemento.createWriteRoot("view");
		view.saveState(memento);
		CommonNavigator navigator = restored(memento);
		assertTrue(navigator.isLocalOnly());
		assertFalse(navigator.isRemoteOnly());
	}
}
