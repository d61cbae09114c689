package com.ibm.etools.common.navigator;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.views.framelist.TreeFrame;
import org.eclipse.ui.views.framelist.TreeViewerFrameSource;

/** 
 * A frame source that watches a CommonViewer.
 */
public class CommonNavigatorFrameSource extends TreeViewerFrameSource {
	
	public static final String Copyright = "© Copyright Example Corp. 2002, 2010.  All Rights Reserved.";

	private CommonNavigator navigator;
	
	/**
	 * @param navigator the navigator whose tree viewer is watched
	 */
	public CommonNavigatorFrameSource(CommonNavigator navigator) {
		super(navigator.getTreeViewer());
		this.navigator = navigator;		
	}		
	
	protected TreeFrame createFrame(Object input) {
		
		return super.createFrame(input);
	}
	
	/** 
	 * The current frame has changed.
	 * <p>
	 * The default implementation synchronizes the cached workbench part title
	 * against the current frame's title.
	 */
	protected void frameChanged(TreeFrame frame) {
		super.frameChanged(frame);
		navigator.updateTitle();
	}
	
	/**
	 * The view name is returned for every input, so frames are not named after the element they
	 * show.
	 */
	protected String getFrameName(String viewName, Object input) {
		return viewName;
	}

	/**
	 * Pathname to get the tip
	 */
	protected String getFrameToolTipText(Object input) {
		// The workspace root, the path root and any input that is not an IResource all give an
		// empty tip.
		if (input instanceof IWorkspaceRoot) {
			return ""; //$NON-NLS-1$
		}
		IResource iresource = (input instanceof IResource) ? (IResource) input : null;
		if (iresource != null) {
			IPath path = iresource.getFullPath();
			if (path.isRoot()) {
				return ""; //$NON-NLS-1$
			}
			else {
				// makeRelative drops the leading separator, so "/proj/src/a.cbl" shows as
				// "proj/src/a.cbl".
				return path.makeRelative().toString();
			}
		}
		else {
			return ""; //$NON-NLS-1$
		}
	}
}
