/*
 * Declares the autosave contract: register editors, delete or locate backups by editor or
 * workspace file, check staleness, autosave a part, and apply an enabled flag with a numeric time.
 */
package com.ibm.etools.common.navigator.extensionpoints;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorPart;

public interface IAutoSaveController {
	
	public void addEditor(IEditorPart editor);
	
	public void deleteBackup(IEditorPart editor);
	
	public void deleteBackup(IFile anOpenFile);
	
	public File getBackupFile(IFile resource);
	
	public boolean isAutosaveStale(IFile resource);
	
	public void autosave(IEditorPart part);
	
	public void applyPreferenceUpdates(boolean isEnabled, int newTime);
}
