/*
 * Plugin activator that keeps a static singleton, one shared CommonNavigator reference and lazily
 * resolved extensions. start records the instance and checks whether the RDP package bundle is
 * installed; getViewId then uses that flag and the active perspective to pick one of two view ids.
 * The resolver and controller getters read extension points under PLUGIN_ID and then under
 * OLD_EXTENSIONS_PLUGIN_ID, load each declared class from its contributing bundle and keep the
 * result in static fields, so later calls skip the registry. getContentPropertyContributor keeps
 * nothing and creates contributor instances on each call.
 */
package com.ibm.etools.common.navigator.core;

import com.ibm.etools.common.navigator.CommonNavigator;
import com.ibm.etools.common.navigator.extensionpoints.IAutoSaveController;
import com.ibm.etools.common.navigator.extensionpoints.IDatabaseConnectionResolver;
import com.ibm.etools.common.navigator.extensionpoints.IDebugInformationResolver;
import com.ibm.etools.common.navigator.extensionpoints.ISystemTextEditorContentPropertyContributor;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.rse.internal.files.ui.Activator;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.registry.PerspectiveDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class CommonNavigatorPlugin extends AbstractUIPlugin {

	/**
	 * Used both as the plugin id in logged statuses and as the namespace of the extension points
	 * read here.
	 */
	public static final String PLUGIN_ID = "com.ibm.etools.common.navigator"; //$NON-NLS-1$

    /**
     * Namespace of the legacy extension points, always read after the ones under PLUGIN_ID.
     */
    public static final String OLD_EXTENSIONS_PLUGIN_ID = "com.ibm.ftt.core"; //$NON-NLS-1$
	
	/**
	 * Holds one navigator at a time; null until setCommonNavigator is called.
	 */
	private CommonNavigator navigator;
	
	public static final String RDZ_VIEW_ID = "com.ibm.ftt.customizations.systemz.projects.view"; //$NON-NLS-1$
	public static final String ENT_VIEW_ID = "com.ibm.ftt.customizations.enterprise.projects.view"; //$NON-NLS-1$
	private static final String PACKAGE_ID_RDP = "com.ibm.rational.developer.power.aixlinux"; //$NON-NLS-1$
	/**
	 * Stays false until start runs, so getViewId called earlier returns RDZ_VIEW_ID.
	 */
	private static boolean IS_SHELL_SHARED_WITH_RDP = false;
	
	/**
	 * Created on the first getAutoSaveController call; keys are editorId attribute values or
	 * "default".
	 */
	private static HashMap<String, IAutoSaveController> _autoSaveControllers = null;
	/**
	 * Stays null while no resolver could be instantiated, so each call then scans the registry
	 * again.
	 */
	private static IDatabaseConnectionResolver _databaseConnectionResolver = null; 
	private static IDebugInformationResolver _debugInformationResolver = null;
	
	/**
	 * The instance the framework creates and starts, set in start.
	 */
	private static CommonNavigatorPlugin plugin;

	/**
	 * Returns an id for verification purposes
	 */
	public static String getViewId() {
		//if RDP core isn't installed, we won't need to check perspective ID
		if(!IS_SHELL_SHARED_WITH_RDP)
			return RDZ_VIEW_ID;
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();		
		// With no active page or perspective the default RDZ_VIEW_ID is returned.
		if(page != null){
			IPerspectiveDescriptor currentPersp =  page.getPerspective();
			
			if(currentPersp != null){
				// getOriginalId gives the id a customized perspective was based on, so customized
				// copies match like their source.
				String currentPerspectiveID = ((PerspectiveDescriptor)currentPersp).getOriginalId();		
				
				// A case-sensitive substring test: an id such as a.enterprise.perspective gives
				// ENT_VIEW_ID, one with Enterprise does not.
				if(currentPerspectiveID.contains("enterprise"))//$NON-NLS-1$
					return ENT_VIEW_ID;
			}
		}
		return RDZ_VIEW_ID;
	}

	

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// plugin is set before anything else in start so getDefault works for code that runs from
		// here on.
		plugin = this;
		getInstalledOfferings();
        Activator.getDefault();
	}

	public void stop(BundleContext context) throws Exception {
		// The static caches and plugin field are left as they are.
		super.stop(context);
	
	}
	
	private void getInstalledOfferings(){
		// The RDP package shares the shell when a bundle of its name is installed.
		IS_SHELL_SHARED_WITH_RDP = Platform.getBundle(PACKAGE_ID_RDP) != null;
	}
	
	/**
	 * Returns null before start has run.
	 */
	public static CommonNavigatorPlugin getDefault() {
		return plugin;		
	}
	
	public void setCommonNavigator(CommonNavigator navigator) {
		this.navigator = navigator;
		
	}
	
	public CommonNavigator getCommonNavigator() {
		return navigator;
	}
	
	/**
	 * Use the "databaseConnectionResolvers" extension registry to find an implementation
	 * of interface <code>com.ibm.etools.common.navigator.extensionpoints.IDatabaseConnectionResolver</code>.
	 * If there are multiple extensions, the last one that can be instantiated is used.
	 * 
	 * @return the resolver, or null if none was found
	 */
	public static IDatabaseConnectionResolver getDatabaseConnectionResolver() {
		
		// Each loadable element replaces the previous one: with elements A and B both loadable, B
		// is kept, and a loadable legacy element C then replaces B.
		if (_databaseConnectionResolver==null) {
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IConfigurationElement[] elements = registry.getConfigurationElementsFor(PLUGIN_ID, "databaseConnectionResolvers");
			if (null != elements && elements.length>0) {	
				for (int i=0;i<elements.length;i++) {
					IConfigurationElement element = elements[i];
					// Elements with any other name are ignored.
					if ("databaseConnectionResolver".equals(element.getName()))
					{
						String nameSpace = element.getDeclaringExtension().getNamespaceIdentifier();
						String resolverClass = element.getAttribute("class");
					
					
						// The class is loaded through the declaring bundle, so it need not be
						// visible to this plugin's class loader.
						Bundle bundle = Platform.getBundle(nameSpace);
				
						if (bundle.getState() != Bundle.UNINSTALLED) {
							try {
								Class dbResolverExtension = bundle.loadClass(resolverClass);
							
								// newInstance needs a public no-argument constructor; any failure
								// is caught and the last value assigned stays in place.
								_databaseConnectionResolver = (IDatabaseConnectionResolver) dbResolverExtension.newInstance();
							}
							catch (Exception e ) { 
							
							}	
						}
					}
				}
			}
			//check in com.ibm.ftt.core
			IConfigurationElement[] oldElements = registry.getConfigurationElementsFor(OLD_EXTENSIONS_PLUGIN_ID, "databaseConnectionResolvers");
			// Because this runs after the PLUGIN_ID scan, a loadable legacy resolver takes
			// precedence.
			if (null != oldElements && oldElements.length>0) {	
				for (int i=0;i<oldElements.length;i++) {
					IConfigurationElement element = oldElements[i];
					if ("databaseConnectionResolver".equals(element.getName()))
					{
						String nameSpace = element.getDeclaringExtension().getNamespaceIdentifier();
						String resolverClass = element.getAttribute("class");
					
					
						Bundle bundle = Platform.getBundle(nameSpace);
				
						if (bundle.getState() != Bundle.UNINSTALLED) {
							try {
								Class dbResolverExtension = bundle.loadClass(resolverClass);
							
								_databaseConnectionResolver = (IDatabaseConnectionResolver) dbResolverExtension.newInstance();
							}
							catch (Exception e ) { 
							
							}	
						}
					}
				}
			}
		}
		return _databaseConnectionResolver;
	}
	
	public static IDebugInformationResolver getDebugInformationResolver() {
		
		// Follows the same scan-and-cache steps as the database resolver, with the
		// debugInformationResolver element name.
		if (_debugInformationResolver==null) {
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IConfigurationElement[] elements = registry.getConfigurationElementsFor(PLUGIN_ID, "debugInformationResolvers");
			if (null != elements && elements.length>0) {	
				for (int i=0;i<elements.length;i++) {
					IConfigurationElement element = elements[i];
					if ("debugInformationResolver".equals(element.getName()))
					{
						String nameSpace = element.getDeclaringExtension().getNamespaceIdentifier();
						String resolverClass = element.getAttribute("class");
					
					
						Bundle bundle = Platform.getBundle(nameSpace);
				
						if (bundle.getState() != Bundle.UNINSTALLED) {
							try {
								Class debugResolverExtension = bundle.loadClass(resolverClass);
							
								_debugInformationResolver = (IDebugInformationResolver) debugResolverExtension.newInstance();
							}
							catch (Exception e ) { 
							
							}	
						}
					}
				}
			}
			//check in com.ibm.ftt.core
			IConfigurationElement[] oldElements = registry.getConfigurationElementsFor(OLD_EXTENSIONS_PLUGIN_ID, "debugInformationResolvers");
			if (null != oldElements && oldElements.length>0) {	
				for (int i=0;i<oldElements.length;i++) {
					IConfigurationElement element = oldElements[i];
					if ("debugInformationResolver".equals(element.getName()))
					{
						String nameSpace = element.getDeclaringExtension().getNamespaceIdentifier();
						String resolverClass = element.getAttribute("class");
					
					
						Bundle bundle = Platform.getBundle(nameSpace);
				
						if (bundle.getState() != Bundle.UNINSTALLED) {
							try {
								Class debugResolverExtension = bundle.loadClass(resolverClass);
							
								// A loadable legacy debug resolver replaces any found under
								// PLUGIN_ID.
								_debugInformationResolver = (IDebugInformationResolver) debugResolverExtension.newInstance();
							}
							catch (Exception e ) { 
							
							}	
						}
					}
				}
			}
		}
		return _debugInformationResolver;
	}
	
    public static IAutoSaveController getAutoSaveController() {
    	// "default" is also the key under which every legacy controller is stored.
    	return getAutoSaveController("default"); //$NON-NLS-1$
    }
    
    public static IAutoSaveController getAutoSaveController(String editorId) {
		
    	if (_autoSaveControllers==null) {
    		_autoSaveControllers = new HashMap<String, IAutoSaveController>();
    	}
    	
    	// The registry is scanned only while the requested key is absent; if no extension supplies
    	// it, nothing is stored and the next call scans again.
    	if (!_autoSaveControllers.containsKey(editorId)) {
    		IExtensionRegistry registry = Platform.getExtensionRegistry();
			IConfigurationElement[] elements = registry.getConfigurationElementsFor(PLUGIN_ID, "autosaveControllers");
			if (null != elements && elements.length>0) {	
				for (int i=0;i<elements.length;i++) {
					IConfigurationElement element = elements[i];
					if ("autosaveController".equals(element.getName()))
					{
						String nameSpace = element.getDeclaringExtension().getNamespaceIdentifier();
						String controllerClass = element.getAttribute("class");
						String extEditorId = element.getAttribute("editorId");
					
						// The first stored controller for an editorId wins: with elements E1 and
						// E2 both declaring "ed", E1 is kept and E2 is skipped.
						if (!_autoSaveControllers.containsKey(extEditorId)) {
							Bundle bundle = Platform.getBundle(nameSpace);
				
							if (bundle.getState() != Bundle.UNINSTALLED) {
								try {
									Class controllerExtension = bundle.loadClass(controllerClass);
							
									IAutoSaveController autoSaveController = (IAutoSaveController) controllerExtension.newInstance();
									// A controller whose element has no editorId is created but
									// not stored.
									if (extEditorId!=null)
										_autoSaveControllers.put(extEditorId, autoSaveController);
								}
								catch (Exception e ) { 
							
								}	
							}
						}
					}
				}
			}
			//check in com.ibm.ftt.core
			IConfigurationElement[] oldElements = registry.getConfigurationElementsFor(OLD_EXTENSIONS_PLUGIN_ID, "autosaveControllers");
			if (null != oldElements && oldElements.length>0) {	
				for (int i=0;i<oldElements.length;i++) {
					IConfigurationElement element = oldElements[i];
					if ("autosaveController".equals(element.getName()))
					{
						String nameSpace = element.getDeclaringExtension().getNamespaceIdentifier();
						String controllerClass = element.getAttribute("class");
						
						Bundle bundle = Platform.getBundle(nameSpace);
			
						if (bundle.getState() != Bundle.UNINSTALLED) {
							try {
								Class controllerExtension = bundle.loadClass(controllerClass);
						
								IAutoSaveController autoSaveController = (IAutoSaveController) controllerExtension.newInstance();
								// Each legacy controller goes under "default", replacing earlier
								// ones including a "default" from the PLUGIN_ID point, so the last
								// loadable legacy element wins.
								_autoSaveControllers.put("default", autoSaveController); //$NON-NLS-1$
							}
							catch (Exception e ) { 
						
							}	
						}
						
					}
				}
			}
    	}
    	// The map is non-null at this point; get returns null when no controller is registered for
    	// editorId.
    	if (_autoSaveControllers!=null)
    		return _autoSaveControllers.get(editorId);
    	else
    		return null;
    }
    
	
	
	public static ISystemTextEditorContentPropertyContributor getContentPropertyContributor(IEditorInput editorInput)
	{

		// A null input returns null without reading the registry.
		if (editorInput != null)
		{
			//return contributor
			IExtensionRegistry registry = Platform.getExtensionRegistry();

			IExtensionPoint ep =  registry.getExtensionPoint(PLUGIN_ID, "contentPropertyContributor");
			IExtension[] extensions = ep.getExtensions();

			for (int i = 0; i < extensions.length; i++) {
				IExtension extension = extensions[i];
				IConfigurationElement[] configElements = extension.getConfigurationElements();		
				for (int j = 0; j < configElements.length; j++) {
					IConfigurationElement element = configElements[j];
					// The element name is compared ignoring case.
					if (element.getName().equalsIgnoreCase("contentPropertyContributor"))
					{
						try {
							// Each matching element is instantiated before its class name is
							// checked; a CoreException skips just that element.
							Object contentPropertyContributor = element.createExecutableExtension("class");
							String editorInputClassName = element.getAttribute("editorInputClassName");
							if (contentPropertyContributor instanceof ISystemTextEditorContentPropertyContributor)
							{
								// The runtime class name must equal the attribute exactly, so an
								// input of class a.SubB does not match a contributor declared for
								// a.B.
								if (editorInputClassName.equals(editorInput.getClass().getName()))
								{
									return (ISystemTextEditorContentPropertyContributor) contentPropertyContributor;
								}
							}							
						}
						catch (CoreException e) { 
							
						}
					}					
				}
			}
			//check com.ibm.ftt.core
			IExtensionPoint oldep =  registry.getExtensionPoint(OLD_EXTENSIONS_PLUGIN_ID, "contentPropertyContributor");
			// The legacy point is searched only when this plugin's contributors give no match and
			// com.ibm.ftt.core declares it. Here the first match returns, unlike the resolvers,
			// where the last one found wins.
			IExtension[] oldExtensions = oldep != null ? oldep.getExtensions() : new IExtension[0];

			// Same matching as above against the legacy extensions.
			for (int i = 0; i < oldExtensions.length; i++) {
				IExtension extension = oldExtensions[i];
				IConfigurationElement[] configElements = extension.getConfigurationElements();		
				for (int j = 0; j < configElements.length; j++) {
					IConfigurationElement element = configElements[j];
					if (element.getName().equalsIgnoreCase("contentPropertyContributor"))
					{
						try {
							Object contentPropertyContributor = element.createExecutableExtension("class");
							String editorInputClassName = element.getAttribute("editorInputClassName");
							if (contentPropertyContributor instanceof ISystemTextEditorContentPropertyContributor)
							{
								if (editorInputClassName.equals(editorInput.getClass().getName()))
								{
									return (ISystemTextEditorContentPropertyContributor) contentPropertyContributor;
								}
							}							
						}
						catch (CoreException e) { 
							
						}
					}					
				}
			}

		}
		// Reached for a null input or when no contributor in either point matches.
		return null;
		
	}
}
