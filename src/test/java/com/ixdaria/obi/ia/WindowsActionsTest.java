/*
 * Runs the Windows branches of the custom actions in a JVM whose os.name is Windows XP. The old
 * version's .exe programs are shell scripts that append their own name and arguments to ran.txt in
 * the install folder. Each test can therefore check which old program an action ran and with which
 * switch, along with what it moved to ~/.obm and what it removed.
 */
package com.ixdaria.obi.ia;

import static org.junit.Assert.*;

import com.zerog.ia.api.pub.ActionRunner;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;

import org.junit.Test;

/**
 * The actions' Windows branches, run in a JVM started with os.name "Windows XP"
 */
public class WindowsActionsTest extends ActionsFixture
{
   /**
    * makes an old version's program in the install dir that notes its name and arguments
    */
   private void program(String sName)
      throws Exception
   {
      File f = new File(fInstallDir, "bin/" + sName);
      // Each run appends one line to ran.txt beside bin: the script's base name followed by its
      // arguments.
      write(f, "#!/bin/sh\necho \"$(basename \"$0\") $*\" >> \"$(dirname \"$0\")/../ran.txt\"\n");
      f.setExecutable(true);
   }

   @Test
   public void aobServiceRunsTheOldUninstallerSilently()
      throws Exception
   {
      program("SystemTray.exe");
      write(new File(fInstallDir, "home.txt"), "D:\\backup");
      new File(fInstallDir, "jvm/bin").mkdirs();
      InstallerProxy ip = new InstallerProxy(hVariables);
      new AobServiceCustomAction().install(ip);
      assertEquals("SystemTray.exe -silent\n", read(new File(fInstallDir, "ran.txt")));
      assertEquals("D:\\backup", read(new File(fHome, ".obm/home.txt")));
      assertFalse(new File(fInstallDir, "jvm").exists());
      // CHECK_JVM becomes noRestart even though the old jvm folder was there and has been removed.
      assertEquals("noRestart", ip.substitute("$CHECK_JVM$"));
   }

   @Test
   public void aobServiceWithoutSystemTrayRemovesTheScheduler()
      throws Exception
   {
      program("Scheduler.exe");
      new File(fInstallDir, "jvm/bin").mkdirs();
      new AobServiceCustomAction().install(new InstallerProxy(hVariables));
      // Without SystemTray.exe, the action runs Scheduler.exe with -r instead of a silent
      // uninstaller.
      assertEquals("Scheduler.exe -r\n", read(new File(fInstallDir, "ran.txt")));
      assertFalse(new File(fInstallDir, "jvm").exists());
   }

   @Test
   public void productNameFromTheInstallerExecutable()
      throws Exception
   {
      hVariables.put("EXTRACTOR_EXECUTABLE", "/media/cd/MyBackup[2].exe");
      InstallerProxy ip = new InstallerProxy(hVariables);
      new installdirCustomAction().install(ip);
      // The product name is the executable's base name with the bracketed [2] and the .exe
      // removed.
      assertEquals("MyBackup", ip.substitute("$PRODUCT_NAME$"));

      hVariables.put("EXTRACTOR_EXECUTABLE", "/media/cd/obm-win-6.exe");
      hVariables.put("PRODUCT_NAME", "Backup Manager");
      new installdirCustomAction().install(ip);
      // With an executable named obm-win-6.exe, the PRODUCT_NAME that was already set stays as it
      // was.
      assertEquals("Backup Manager", ip.substitute("$PRODUCT_NAME$"));
   }

   @Test
   public void uninstallRunsTheV3UninstallerWhenSystemTrayIsThere()
      throws Exception
   {
      program("SystemTray.exe");
      program("unBkpMgr.exe");
      write(new File(fInstallDir, "config/config.xml"), "config");
      String sAction = uninstallCustomAction.class.getName();
      ActionRunner.main(new String[] { "install", sAction, "USER_INSTALL_DIR=" + fInstallDir });
      ActionRunner.main(new String[] { "uninstall", sAction });
      // Only unBkpMgr.exe runs: SystemTray.exe being present adds no run of its own, and the
      // config is still backed up.
      assertEquals("unBkpMgr.exe -silent\n", read(new File(fInstallDir, "ran.txt")));
      assertEquals("config", read(new File(fHome, ".obm/config/config.xml")));
   }

   @Test
   public void uninstallRunsTheV3UninstallerAlone()
      throws Exception
   {
      program("unBkpMgr.exe");
      String sAction = uninstallCustomAction.class.getName();
      ActionRunner.main(new String[] { "install", sAction, "USER_INSTALL_DIR=" + fInstallDir });
      ActionRunner.main(new String[] { "uninstall", sAction });
      // With unBkpMgr.exe alone in bin, the same silent uninstall run happens.
      assertEquals("unBkpMgr.exe -silent\n", read(new File(fInstallDir, "ran.txt")));
   }
}
