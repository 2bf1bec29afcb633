/*
 * Runs the Mac branches of the custom actions in a JVM whose os.name names Mac OS X, as root, so
 * that startup items can be written under /System/Library/StartupItems. Each startup item is named
 * after the install folder, which ActionsFixture makes unique, and tearDown deletes it after each
 * test. The open and SystemStarter programs that the actions launch append lines to a log in /tmp,
 * which assertLogged polls because those lines may arrive after the action returns.
 */
package com.ixdaria.obi.ia;

import static org.junit.Assert.*;

import com.ixdaria.afc.util.FileUtil;
import com.zerog.ia.api.pub.ActionRunner;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The actions' Mac branches, run in a JVM started with os.name "Mac OS X", as root, with the
 * stand-ins of /usr/bin/open and /sbin/SystemStarter in place
 */
public class MacActionsTest extends ActionsFixture
{
   private static final File STAND_IN_LOG = new File("/tmp/macos-stand-in.log");

   private String sName;

   private File fStartupDir;

   @Before
   public void setUpProduct()
   {
      sName = fInstallDir.getName();
      fStartupDir = new File("/System/Library/StartupItems", sName);
      hVariables.put("PRODUCT_NAME", sName);
   }

   @After
   public void tearDown()
   {
      FileUtil.deleteTree(fStartupDir);
   }

   /**
    * waits a little for a line that a stand-in appends to its log
    */
   private static void assertLogged(String sLine)
      throws Exception
   {
      // Polls up to 50 times at 100 ms, about 5 s, checking first that the log exists at all; the
      // final assertion names the missing line.
      for (int i = 0; i < 50 && !(STAND_IN_LOG.exists() && read(STAND_IN_LOG).contains(sLine)); i++)
         Thread.sleep(100);
      assertTrue(sLine, read(STAND_IN_LOG).contains(sLine));
   }

   @Test
   public void aobServiceStopsAndRemovesThePreviousInstall()
      throws Exception
   {
      write(new File(fInstallDir, "home.txt"), "/Users/me");
      write(new File(fInstallDir, "log/backup.log"), "log");
      new File(fInstallDir, "ipc/Scheduler").mkdirs();
      new File(fStartupDir, "Resources").mkdirs();
      // the stop file lives until the install dir is emptied, 3 seconds after it is touched
      final File fStop = new File(fInstallDir, "ipc/Scheduler/stop");
      // A one-element array lets the anonymous thread set a flag that the test reads after join.
      final boolean[] abStopSeen = new boolean[1];
      Thread tWatch = new Thread()
      {
         public void run()
         {
            // The loop busy-polls because the stop file exists only briefly; interrupt ends it if
            // the file is never seen.
            while (!abStopSeen[0] && !isInterrupted())
               abStopSeen[0] = fStop.exists();
         }
      };
      tWatch.start();
      new AobServiceCustomAction().install(new InstallerProxy(hVariables));
      tWatch.interrupt();
      // join makes the thread's last write to the flag visible here before the assertion.
      tWatch.join();
      assertTrue(abStopSeen[0]);
      assertEquals("/Users/me", read(new File(fHome, ".obm/home.txt")));
      // The backed-up log folder must have mode 755.
      assertEquals("rwxr-xr-x", PosixFilePermissions.toString(
            Files.getPosixFilePermissions(new File(fHome, ".obm/log").toPath())));
      // The install folder itself stays but is emptied, and the previous startup item is gone.
      assertEquals(0, fInstallDir.list().length);
      assertFalse(fStartupDir.exists());
   }

   @Test
   public void startupItemIsWrittenAndStarted()
      throws Exception
   {
      new Mac_CustomAction().install(new InstallerProxy(hVariables));
      assertTrue(read(new File(fStartupDir, "StartupParameters.plist")).contains("Provides = (\"" + sName + "\");"));
      assertTrue(read(new File(fStartupDir, sName)).contains("OBM_HOME=\"" + fInstallDir + "\""));
      assertTrue(read(new File(fStartupDir, "Resources/English.lproj")).contains("<string>Starting " + sName));
      assertEquals("rwxr-xr-x", PosixFilePermissions.toString(
            Files.getPosixFilePermissions(new File(fStartupDir, sName).toPath())));
      // The trailing space ends the match at the name, so a longer name that shares the prefix
      // would not pass.
      assertLogged("SystemStarter: start " + sName + " ");
      // a reinstall finds the startup item's folder already there
      new Mac_CustomAction().install(new InstallerProxy(hVariables));
   }

   @Test
   public void productNameFromTheAppBundle()
      throws Exception
   {
      String sUserDir = System.getProperty("user.dir");
      // user.dir is pointed inside a MyBackup.app bundle, from which the action takes
      // PRODUCT_NAME; finally restores user.dir for later tests.
      System.setProperty("user.dir", tmp.newFolder("MyBackup.app", "Contents", "MacOS").getPath());
      try
      {
         InstallerProxy ip = new InstallerProxy(hVariables);
         new installdirCustomAction().install(ip);
         assertEquals("MyBackup", ip.substitute("$PRODUCT_NAME$"));
      }
      finally
      {
         System.setProperty("user.dir", sUserDir);
      }
   }

   @Test
   public void proOpensBothApps()
      throws Exception
   {
      new File(fInstallDir, "BackupScheduler.app").mkdir();
      new File(fInstallDir, "BackupManager.app").mkdir();
      new pro_CustomAction().install(new InstallerProxy(hVariables));
      // home.txt must be written with mode 644, and both apps in the install folder must then be
      // opened.
      assertEquals("rw-r--r--", PosixFilePermissions.toString(
            Files.getPosixFilePermissions(new File(fInstallDir, "home.txt").toPath())));
      assertLogged("open: opened " + new File(fInstallDir, "BackupScheduler.app"));
      assertLogged("open: opened " + new File(fInstallDir, "BackupManager.app"));
   }

   @Test
   public void uninstallRemovesTheInstallAndTheStartupItem()
      throws Exception
   {
      write(new File(fInstallDir, "config/config.xml"), "config");
      new File(fStartupDir, "Resources").mkdirs();
      String sAction = uninstallCustomAction.class.getName();
      ActionRunner.main(new String[] { "install", sAction, "USER_INSTALL_DIR=" + fInstallDir });
      // The uninstall run gets PRODUCT_NAME to find the startup item, while the install folder
      // comes from the saved install log.
      ActionRunner.main(new String[] { "uninstall", sAction, "PRODUCT_NAME=" + sName });
      assertEquals("config", read(new File(fHome, ".obm/config/config.xml")));
      assertEquals(0, fInstallDir.list().length);
      assertFalse(fStartupDir.exists());
   }
}
