/*
 * Stand-in for the installer program (InstallAnywhere) that loads the custom code actions: it
 * does the installer's part and no more.
 */
package com.zerog.ia.api.pub;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Usage: install|uninstall &lt;action class&gt; [NAME=value ...]
 * <p>
 * Creates the action by its class name, hands it the NAME=value variables and calls it. The log
 * that an install writes is kept in ~/.iarunner/&lt;action class&gt;.log, outside the install
 * dir, and handed to the uninstall of the same action.
 */
public class ActionRunner
{
   public static void main(String[] asArg)
      throws Exception
   {
      if (asArg.length < 2 || !(asArg[0].equals("install") || asArg[0].equals("uninstall")))
      {
         System.err.println("usage: install|uninstall <action class> [NAME=value ...]");
         System.exit(2);
      }

      Map<String, Object> hVariables = new HashMap<String, Object>();
      for (int i = 2; i < asArg.length; i++)
      {
         int iEquals = asArg[i].indexOf('=');
         hVariables.put(asArg[i].substring(0, iEquals), asArg[i].substring(iEquals + 1));
      }

      CustomCodeAction action = (CustomCodeAction) Class.forName(asArg[1]).newInstance();
      File fLog = new File(System.getProperty("user.home"), ".iarunner" + File.separator + asArg[1]
            + ".log");
      try
      {
         if (asArg[0].equals("install"))
         {
            InstallerProxy ip = new InstallerProxy(hVariables);
            System.out.println(action.getInstallStatusMessage());
            action.install(ip);

            fLog.getParentFile().mkdirs();
            Files.write(fLog.toPath(), ip.getLogBytes());
            for (Map.Entry<String, Object> e : ip.getSetVariables().entrySet())
               System.out.println(e.getKey() + "=" + e.getValue());
         }
         else
         {
            byte[] baLog = fLog.exists() ? Files.readAllBytes(fLog.toPath()) : new byte[0];
            System.out.println(action.getUninstallStatusMessage());
            action.uninstall(new UninstallerProxy(hVariables, baLog));
         }
      }
      catch (InstallException e)
      {
         System.err.println(e);
         System.exit(1);
      }
   }
}
