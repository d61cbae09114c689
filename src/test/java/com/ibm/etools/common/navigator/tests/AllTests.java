package com.ibm.etools.common.navigator.tests;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs every test on the UI thread once the workbench is up, prints "N passed, N failed" and closes the IDE.
 */
public class AllTests implements IStartup {
	public void earlyStartup() {
		// asyncExec puts the run on the UI thread, which the tests' SWT calls need, once the event
		// loop is running.
		Display.getDefault().asyncExec(() -> {
			Result result = JUnitCore.runClasses(PluginTest.class, NavigatorViewTest.class, FiltersTest.class, UsefulLinksTest.class);
			for (Failure failure : result.getFailures()) {
				System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace());
			}
			int failed = result.getFailureCount();
			System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
			// Closing the workbench ends the IDE process after the results are printed.
			PlatformUI.getWorkbench().close();
		});
	}
}
