/*
 * Stand-in for the RSE host type: no registry reachable here serves RSE. The plug-in only names it in
 * IDebugInformationResolver.readyToDebug and calls none of its members.
 */
package org.eclipse.rse.core.model;

/**
 * Declares no members, unlike the RSE IHost.
 */
public interface IHost {
}
