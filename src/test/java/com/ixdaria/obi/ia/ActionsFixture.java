package com.ixdaria.obi.ia;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * A temporary user home and install dir for running the actions
 */
public abstract class ActionsFixture
{
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   protected File fHome;

   protected File fInstallDir;

   protected Map<String, Object> hVariables = new HashMap<String, Object>();

   @Before
   public void setUp()
      throws IOException
   {
      fHome = tmp.newFolder("home");
      System.setProperty("user.home", fHome.getPath());
      // a name of its own: the Mac actions name the startup item after it
      fInstallDir = tmp.newFolder("ObmTest" + System.nanoTime());
      hVariables.put("USER_INSTALL_DIR", fInstallDir.getPath());
   }

   static void write(File f, String sText)
      throws IOException
   {
      f.getParentFile().mkdirs();
      Files.write(f.toPath(), sText.getBytes("UTF-8"));
   }

   static String read(File f)
      throws IOException
   {
      return new String(Files.readAllBytes(f.toPath()), "UTF-8");
   }
}
