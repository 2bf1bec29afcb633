/*
 * Stand-in for the installer's API (InstallAnywhere, com.zerog.ia.api.pub): only the members
 * that this project's custom code actions use.
 */
package com.zerog.ia.api.pub;

/**
 * A custom code action: the installer creates it by class name, calls install at install time
 * and uninstall at uninstall time, and shows the status messages meanwhile.
 */
public abstract class CustomCodeAction
{
   public abstract void install(InstallerProxy ip)
      throws InstallException;

   public abstract void uninstall(UninstallerProxy up)
      throws InstallException;

   public abstract String getInstallStatusMessage();

   public abstract String getUninstallStatusMessage();
}
