/*
 * Runs the install and uninstall custom actions on the current OS against the temporary home and
 * install folders from ActionsFixture. The actions move log, config and home.txt between the
 * install folder and ~/.obm. The uninstall tests go through ActionRunner, so the log saved by the
 * install run is what the uninstall run reads.
 */
package com.ixdaria.obi.ia;

import static org.junit.Assert.*;

import com.zerog.ia.api.pub.ActionRunner;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

import org.junit.Test;

/**
 * The actions' common part, run as on this OS
 */
public class ActionsTest extends ActionsFixture
{
   @Test
   public void aobServiceBacksUpLogAndConfig()
      throws Exception
   {
      write(new File(fInstallDir, "log/backup.log"), "log");
      write(new File(fInstallDir, "config/config.xml"), "config");
      InstallerProxy ip = new InstallerProxy(hVariables);
      new AobServiceCustomAction().install(ip);
      assertEquals("log", read(new File(fHome, ".obm/log/backup.log")));
      assertEquals("config", read(new File(fHome, ".obm/config/config.xml")));
      // The action sets CHECK_JVM, which is read back through the proxy's substitution.
      assertEquals("noRestart", ip.substitute("$CHECK_JVM$"));
   }

   @Test(expected = NonfatalInstallException.class)
   public void aobServiceFailureIsNonfatal()
      throws Exception
   {
      write(new File(fInstallDir, "log/backup.log"), "log");
      // A plain file named .obm blocks the backup folder, and the action must report this as a
      // NonfatalInstallException.
      write(new File(fHome, ".obm"), "a file where the folder goes");
      new AobServiceCustomAction().install(new InstallerProxy(hVariables));
   }

   @Test
   public void proMovesHomeTxtOrCreatesIt()
      throws Exception
   {
      write(new File(fHome, ".obm/home.txt"), "C:\\data");
      new pro_CustomAction().install(new InstallerProxy(hVariables));
      assertEquals("C:\\data", read(new File(fInstallDir, "home.txt")));
      assertFalse(new File(fHome, ".obm/home.txt").exists());

      // Without a home.txt in ~/.obm, the action still creates an empty one in the install folder.
      new File(fInstallDir, "home.txt").delete();
      new pro_CustomAction().install(new InstallerProxy(hVariables));
      assertEquals("", read(new File(fInstallDir, "home.txt")));
   }

   @Test
   public void dataforceRestoresFromDotObmAndDeletesIt()
      throws Exception
   {
      write(new File(fHome, ".obm/log/backup.log"), "log");
      write(new File(fHome, ".obm/config/config.xml"), "config");
      write(new File(fHome, ".obm/home.txt"), "home");
      new pro_CustomAction_dataforce().install(new InstallerProxy(hVariables));
      assertEquals("log", read(new File(fInstallDir, "log/backup.log")));
      assertEquals("config", read(new File(fInstallDir, "config/config.xml")));
      assertEquals("home", read(new File(fInstallDir, "home.txt")));
      // After restoring, the whole ~/.obm folder is removed.
      assertFalse(new File(fHome, ".obm").exists());
   }

   @Test
   public void uninstallReadsTheInstallDirBackFromTheLog()
      throws Exception
   {
      write(new File(fInstallDir, "log/backup.log"), "log");
      write(new File(fInstallDir, "config/config.xml"), "config");
      String sAction = uninstallCustomAction.class.getName();
      // Only the install run gets USER_INSTALL_DIR; the uninstall run must take it from the log
      // that the install run saved.
      ActionRunner.main(new String[] { "install", sAction, "USER_INSTALL_DIR=" + fInstallDir });
      ActionRunner.main(new String[] { "uninstall", sAction });
      assertEquals("log", read(new File(fHome, ".obm/log/backup.log")));
      assertEquals("config", read(new File(fHome, ".obm/config/config.xml")));
   }

   @Test(expected = NonfatalInstallException.class)
   public void uninstallWithoutAnInstallLogIsNonfatal()
      throws Exception
   {
      // An empty install log gives the uninstall no install folder, and it reports that as
      // nonfatal.
      new uninstallCustomAction().uninstall(new UninstallerProxy(hVariables, new byte[0]));
   }
}
