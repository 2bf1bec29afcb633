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
   /**
    * The actions run on this Linux machine while os.name may name Windows or Mac OS X, to take
    * their Windows and Mac branches. The JDK's process launcher and the fonts of its dialogs
    * follow os.name and fail under those names here, so both are set up under the machine's own
    * name before any action runs.
    */
   static
   {
      String sOsName = System.getProperty("os.name");
      if (sOsName.startsWith("Windows") || sOsName.startsWith("Mac"))
      {
         System.setProperty("os.name", "Linux");
         try
         {
            new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12).getFontName();
            Class.forName("java.lang.ProcessImpl");
         }
         catch (ClassNotFoundException e)
         {
            // another JDK: nothing to set up
         }
         finally
         {
            System.setProperty("os.name", sOsName);
         }
      }
   }

   public abstract void install(InstallerProxy ip)
      throws InstallException;

   public abstract void uninstall(UninstallerProxy up)
      throws InstallException;

   public abstract String getInstallStatusMessage();

   public abstract String getUninstallStatusMessage();
}
