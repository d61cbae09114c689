/*
 * Checks the plug-in's activation, the disposal of its images on stop, the view id chosen for each
 * perspective, and the lookups of contributions through extension points. The tests rely on the
 * Contribution classes declared by the test plug-in. The last test uninstalls the bundle named by
 * OLD_EXTENSIONS_PLUGIN_ID, then reinstalls it from the same location in finally, so later tests
 * see its extension point again.
 */
package com.ibm.etools.common.navigator.tests;

import static com.ibm.etools.common.navigator.tests.Workbench.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.etools.common.navigator.core.CommonNavigatorPlugin;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.wiring.FrameworkWiring;

public class PluginTest {
	@Test
	public void startActivatesThePluginAndTheRseFilesUi() {
		// After getDefault, both this plug-in's bundle and "org.eclipse.rse.stub" must be ACTIVE.
		CommonNavigatorPlugin.getDefault();
		assertEquals(Bundle.ACTIVE, Platform.getBundle(CommonNavigatorPlugin.PLUGIN_ID).getState());
		assertEquals(Bundle.ACTIVE, Platform.getBundle("org.eclipse.rse.stub").getState());
	}

	@Test
	public void getDefaultIsTheStartedPluginWhoseStopDisposesItsImages() throws Exception {
		ImageRegistry images = CommonNavigatorPlugin.getDefault().getImageRegistry();
		// A 1x1, one-bit image. The registry creates and owns the Image returned by get.
		images.put("image", ImageDescriptor.createFromImageDataProvider(zoom -> new ImageData(1, 1, 1, new PaletteData(new RGB(0, 0, 0)))));
		Image image = images.get("image");
		Bundle bundle = Platform.getBundle(CommonNavigatorPlugin.PLUGIN_ID);
		// A transient stop and start of the bundle must dispose the image made by the stopped
		// instance.
		bundle.stop(Bundle.STOP_TRANSIENT);
		bundle.start(Bundle.START_TRANSIENT);
		assertTrue(image.isDisposed());
	}

	@Test
	public void viewIdFollowsThePerspectiveWhileRdpIsInstalled() {
		IPerspectiveRegistry registry = PlatformUI.getWorkbench().getPerspectiveRegistry();
		// The enterprise test perspective selects ENT_VIEW_ID, and the resource perspective
		// selects RDZ_VIEW_ID.
		page().setPerspective(registry.findPerspectiveWithId("com.ibm.etools.common.navigator.tests.enterprise"));
		assertEquals(CommonNavigatorPlugin.ENT_VIEW_ID, CommonNavigatorPlugin.getViewId());
		page().setPerspective(registry.findPerspectiveWithId("org.eclipse.ui.resourcePerspective"));
		assertEquals(CommonNavigatorPlugin.RDZ_VIEW_ID, CommonNavigatorPlugin.getViewId());
	}

	@Test
	public void resolversSkipBrokenClassesAndTheLegacyPointWins() {
		// assertSame on getClass requires the exact class, so a Contribution result would fail the
		// first line and a Legacy result would fail the second.
		assertSame(Contribution.Legacy.class, CommonNavigatorPlugin.getDatabaseConnectionResolver().getClass());
		assertSame(Contribution.class, CommonNavigatorPlugin.getDebugInformationResolver().getClass());
	}

	@Test
	public void autoSaveControllersByEditorId() {
		// Looked up by editor id. An unknown id gives null, and the form without an argument gives
		// Legacy.
		assertSame(Contribution.class, CommonNavigatorPlugin.getAutoSaveController("test.editor").getClass());
		assertNull(CommonNavigatorPlugin.getAutoSaveController("no.such.editor"));
		assertSame(Contribution.Legacy.class, CommonNavigatorPlugin.getAutoSaveController().getClass());
	}

	@Test
	public void contentPropertyContributorMatchesTheExactInputClass() throws Exception {
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path("/p/a.txt"));
		// A plain FileEditorInput maps to Contribution and Input maps to Legacy. An anonymous
		// subclass gets null, so the match compares exact classes rather than using instanceof. A
		// null input also gets null.
		assertSame(Contribution.class, CommonNavigatorPlugin.getContentPropertyContributor(new FileEditorInput(file)).getClass());
		assertSame(Contribution.Legacy.class, CommonNavigatorPlugin.getContentPropertyContributor(new Contribution.Input(file)).getClass());
		assertNull(CommonNavigatorPlugin.getContentPropertyContributor(new FileEditorInput(file) {
		}));
		assertNull(CommonNavigatorPlugin.getContentPropertyContributor(null));
		Bundle legacy = Platform.getBundle(CommonNavigatorPlugin.OLD_EXTENSIONS_PLUGIN_ID);
		Bundle system = Platform.getBundle("org.eclipse.osgi");
		FrameworkWiring wiring = system.adapt(FrameworkWiring.class);
		// The location is saved before uninstall so that finally can reinstall from the same
		// bundle file.
		String location = "reference:" + FileLocator.getBundleFile(legacy).toURI();
		BooleanSupplier declared = () -> Platform.getExtensionRegistry().getExtensionPoint(CommonNavigatorPlugin.OLD_EXTENSIONS_PLUGIN_ID, "contentPropertyContributor") != null;
		boolean[] refreshed = { false };
		legacy.uninstall();
		// The refresh completes later, so the wait below needs both the listener's flag and the
		// extension point's removal from the registry.
		wiring.refreshBundles(Arrays.asList(legacy), event -> refreshed[0] = true);
		try {
			Workbench.waitUntil(() -> refreshed[0] && !declared.getAsBoolean());
			// With that bundle gone, Input matches nothing.
			assertNull(CommonNavigatorPlugin.getContentPropertyContributor(new Contribution.Input(file)));
		} finally {
			// Reinstalls and resolves the bundle, then waits until its extension point is declared
			// again.
			wiring.resolveBundles(Arrays.asList(system.getBundleContext().installBundle(location)));
			Workbench.waitUntil(declared);
		}
	}
}
