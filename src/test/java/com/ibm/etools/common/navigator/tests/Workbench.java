/*
 * Static helpers shared by the tests: the active page, showing and cleaning up the view, creating
 * projects and files, and waiting while dispatching UI events. spin uses Display.getCurrent, so it
 * and waitUntil must run on the UI thread, where AllTests runs the tests.
 */
package com.ibm.etools.common.navigator.tests;

import static org.junit.Assert.fail;

import com.ibm.etools.common.navigator.CommonNavigator;
import com.ibm.etools.common.navigator.core.CommonNavigatorPlugin;

import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * The tests' access to the running workbench: the page, the view, projects, and waiting on the UI thread.
 */
final class Workbench {
	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	static CommonNavigator showView() throws PartInitException {
		// The cast assumes that the view registered under RDZ_VIEW_ID is a CommonNavigator.
		return (CommonNavigator) page().showView(CommonNavigatorPlugin.RDZ_VIEW_ID);
	}

	/** Closes editors and the view and deletes every project. */
	static void clean() throws CoreException {
		// false: editors close without prompting, and unsaved changes are dropped.
		page().closeAllEditors(false);
		IViewPart view = page().findView(CommonNavigatorPlugin.RDZ_VIEW_ID);
		if (view != null)
			page().hideView(view);
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
			project.delete(true, null);
		// Dispatches the UI work queued by the deletions before the next test begins.
		spin(50);
	}

	static IProject project(String name, String... natures) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(name);
		// With no natures given, the array is empty and the project is a plain one.
		description.setNatureIds(natures);
		project.create(description, null);
		project.open(null);
		return project;
	}

	/** Creates the file and the folder that holds it. */
	static IFile file(IProject project, String path) throws CoreException {
		IFile file = project.getFile(path);
		((IFolder) file.getParent()).create(true, true, null);
		file.create(new java.io.ByteArrayInputStream("x".getBytes()), true, null);
		return file;
	}

	static void waitUntil(BooleanSupplier condition) {
		// Gives up after 10 s with fail. Each round checks the condition, then dispatches events
		// for about 10 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			spin(10);
		}
	}

	static void spin(long millis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		// The do-while dispatches at least once even for 0 ms. Each pass drains the event queue
		// and sleeps 5 ms, so the wait can overrun millis by about one pass.
		do {
			while (display.readAndDispatch()) {
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		} while (System.currentTimeMillis() < end);
	}
}
