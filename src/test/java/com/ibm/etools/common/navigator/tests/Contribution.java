/*
 * Implements every plug-in extension interface with inert bodies, so the tests can check which
 * contribution class a lookup returns without depending on any behaviour. The nested classes
 * supply three things: a subclass that differs from Contribution only in its runtime class, an
 * editor input whose exact class differs from FileEditorInput, and three link providers. The link
 * actions write their letter into the shared static field ran, which UsefulLinksTest reads after
 * pressing a link.
 */
package com.ibm.etools.common.navigator.tests;

import com.ibm.etools.common.navigator.extensionpoints.IAutoSaveController;
import com.ibm.etools.common.navigator.extensionpoints.IDatabaseConnectionResolver;
import com.ibm.etools.common.navigator.extensionpoints.IDebugInformationResolver;
import com.ibm.etools.common.navigator.extensionpoints.ISystemTextEditorContentPropertyContributor;
import com.ibm.etools.common.navigator.useful.links.UsefulLink;
import com.ibm.etools.common.navigator.useful.links.UsefulLinksInterface;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.part.FileEditorInput;

/**
 * What the tests' plug-in contributes at the plug-in's extension points (see plugin.xml).
 */
public class Contribution implements IDatabaseConnectionResolver, IDebugInformationResolver, IAutoSaveController,
		ISystemTextEditorContentPropertyContributor, IPerspectiveFactory {
	/**
	 * Set to "A" or "B" by the link actions and read by UsefulLinksTest. It is static, so it keeps
	 * the last letter across tests and starts out null.
	 */
	static String ran;

	/**
	 * Adds no members, so only its class tells it apart from Contribution in PluginTest's
	 * assertSame checks on getClass.
	 */
	public static class Legacy extends Contribution {
	}

	/**
	 * Its exact class is not FileEditorInput, so PluginTest can show that the content property
	 * lookup matches the exact input class rather than any subclass.
	 */
	public static class Input extends FileEditorInput {
		public Input(IFile file) {
			super(file);
		}
	}

	public static class LinkA implements UsefulLinksInterface {
		public UsefulLink getUsefulLink() {
			// An anonymous Action whose run records "A".
			UsefulLink link = new UsefulLink("Link A", new Action() {
				public void run() {
					ran = "A";
				}
			});
			// Link C has index 1, Link A has index 2 and Link B sets none; UsefulLinksTest expects
			// the order C, A, B.
			link.setIndex(2);
			return link;
		}
	}

	public static class LinkB implements UsefulLinksInterface, IViewActionDelegate {
		public UsefulLink getUsefulLink() {
			// Passes itself as the action delegate, so pressing the link reaches run(IAction)
			// below and records "B".
			return new UsefulLink("Link B", this);
		}
		public void run(IAction action) {
			ran = "B";
		}
		public void selectionChanged(IAction action, ISelection selection) { }
		public void init(IViewPart view) { }
	}

	public static class LinkC implements UsefulLinksInterface {
		public UsefulLink getUsefulLink() {
			// Has no action, only an icon; UsefulLinksTest checks that the label just before this
			// link's text carries an image.
			UsefulLink link = new UsefulLink("Link C", null);
			link.setIconImage("org.eclipse.ui", "icons/full/dlcl16/close_view.png");
			link.setIndex(1);
			return link;
		}
	}

	/**
	 * These methods return null, false or zero or do nothing; the tests only check which class a
	 * lookup returns.
	 */
	public void createInitialLayout(IPageLayout layout) { }
	public String getRemoteEncoding(IEditorInput editorInput) { return null; }
	public List<String> getAllConnectionNames() { return null; }
	public List<String> getAllDatabaseNames() { return null; }
	public List<String> getAllUserNames() { return null; }
	public void invokeDBConnectionWizard() { }
	public String getDatabaseNameMatchingConnection(String name) { return null; }
	public String getPasswordMatchingConnection(String name) { return null; }
	public boolean validateDBConnections(String newConnectionName) { return false; }
	public String getUserNameMatchingConnection(String name) { return null; }
	public int getDaemonPort() { return 0; }
	public int getSecureDaemonPort() { return 0; }
	public boolean isDaemonListening() { return false; }
	public void startDaemonListening() { }
	public void startDaemonListeningSecure() { }
	public boolean readyToDebug(IHost connInfo) { return false; }
	public boolean usingSecureDaemon() { return false; }
	public void executeLocalProgram(IPath target) { }
	public void addEditor(IEditorPart editor) { }
	public void deleteBackup(IEditorPart editor) { }
	public void deleteBackup(IFile anOpenFile) { }
	public File getBackupFile(IFile resource) { return null; }
	public boolean isAutosaveStale(IFile resource) { return false; }
	public void autosave(IEditorPart part) { }
	public void applyPreferenceUpdates(boolean isEnabled, int newTime) { }
}
