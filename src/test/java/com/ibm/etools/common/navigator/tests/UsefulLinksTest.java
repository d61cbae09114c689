/*
 * Tests the panel that a StackLayout shows over the tree in place of it, and the switch between
 * the two. The top helper reports which control is showing, and labels collects every Label under
 * a control, in child order. The tests read the panel's message and links, press links, add a
 * project with a navigator nature to bring the tree forward, rebuild the panel through a
 * perspective switch, and check that a hidden view logs nothing.
 */
package com.ibm.etools.common.navigator.tests;

import static com.ibm.etools.common.navigator.tests.Workbench.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.ibm.etools.common.navigator.CommonNavigator;
import com.ibm.etools.common.navigator.useful.links.UsefulLinksWorkspaceHelperMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UsefulLinksTest {
	private CommonNavigator view;

	@Before
	public void open() throws Exception {
		view = Workbench.showView();
	}

	@After
	public void close() throws Exception {
		Workbench.clean();
	}

	private Control top() {
		// The tree's parent stacks the tree and the panel, and topControl is whichever one is
		// showing.
		return ((StackLayout) view.getTreeViewer().getTree().getParent().getLayout()).topControl;
	}

	/**
	 * Depth-first: a Label is returned by itself, and a Composite adds its children's labels in
	 * order.
	 */
	private static List<Label> labels(Control control) {
		List<Label> labels = new ArrayList<>();
		if (control instanceof Label)
			labels.add((Label) control);
		else if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				labels.addAll(labels(child));
		return labels;
	}

	private Label link(String text) {
		// get throws when no label has this exact text.
		return labels(top()).stream().filter(label -> label.getText().equals(text)).findFirst().get();
	}

	private static void switchPerspectives() {
		IPerspectiveRegistry registry = PlatformUI.getWorkbench().getPerspectiveRegistry();
		page().setPerspective(registry.findPerspectiveWithId("com.ibm.etools.common.navigator.tests.enterprise"));
		// Ends in the resource perspective after having activated the enterprise one.
		page().setPerspective(registry.findPerspectiveWithId("org.eclipse.ui.resourcePerspective"));
	}

	@Test
	public void panelShowsTheMessageAndTheLinksInIndexOrder() {
		// Empty texts, such as icon-only labels, are dropped. The message comes first, then links
		// by index: C (1), A (2), and B, which has none.
		List<String> texts = labels(top()).stream().map(Label::getText).filter(text -> !text.isEmpty()).collect(Collectors.toList());
		assertEquals(Arrays.asList(UsefulLinksWorkspaceHelperMessages.EmptyWorkspaceHelper_0, "Link C", "Link A", "Link B"), texts);
	}

	@Test
	public void pressingALinkRunsItsAction() {
		// A MouseDown on the link's label runs its action, which records its letter in
		// Contribution.ran.
		link("Link A").notifyListeners(SWT.MouseDown, new Event());
		assertEquals("A", Contribution.ran);
		link("Link B").notifyListeners(SWT.MouseDown, new Event());
		assertEquals("B", Contribution.ran);
		List<Label> labels = labels(top());
		// The label just before Link C's text is its icon label, set through setIconImage.
		assertNotNull(labels.get(labels.indexOf(link("Link C")) - 1).getImage());
	}

	@Test
	public void aNavigatorProjectSwitchesToTheTreeAndBack() throws Exception {
		// A project with this nature puts the tree on top, and deleting it brings the panel back.
		// Both changes arrive later, so the test waits for each.
		IProject project = Workbench.project("n", "com.ibm.ftt.ui.views.project.navigator.local");
		Workbench.waitUntil(() -> top() == view.getTreeViewer().getTree());
		project.delete(true, null);
		Workbench.waitUntil(() -> top() != view.getTreeViewer().getTree());
	}

	@Test
	public void activatingAPerspectiveRebuildsThePanel() {
		// The perspective switch disposes the old panel and puts a new, live panel on top, not the
		// tree.
		Control panel = top();
		switchPerspectives();
		assertTrue(panel.isDisposed());
		assertNotSame(view.getTreeViewer().getTree(), top());
		assertFalse(top().isDisposed());
	}

	@Test
	public void aClosedViewTakesNoMoreEvents() throws Exception {
		List<IStatus> errors = new ArrayList<>();
		// Captures every status logged while the hidden view would receive a project creation, 400
		// ms of event dispatch and perspective switches. The list must stay empty.
		ILogListener listener = (status, plugin) -> errors.add(status);
		Platform.addLogListener(listener);
		try {
			page().hideView(view);
			Workbench.project("n", "com.ibm.ftt.ui.views.project.navigator.local");
			Workbench.spin(400);
			switchPerspectives();
		} finally {
			Platform.removeLogListener(listener);
		}
		assertEquals(Arrays.asList(), errors);
	}
}
