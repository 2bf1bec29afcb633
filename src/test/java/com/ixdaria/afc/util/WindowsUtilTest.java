/*
 * Runs the Windows branches of SystemInfo, BackupInputStream, FileUtil and WindowsUtil in a JVM
 * whose os.name is Windows XP. It reuses the shared checks from BackupInputStreamTest and
 * FileUtilTest with the backup flag set, then tests WindowsUtil's directory listing and registry
 * values.
 */
package com.ixdaria.afc.util;

import static org.junit.Assert.*;

import com.ixdaria.afc.SystemInfo;
import com.ixdaria.afc.io.BackupInputStream;
import com.ixdaria.afc.io.BackupInputStreamTest;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Windows path, run in a JVM started with os.name "Windows XP" and WindowsUtil's stand-in
 * native library on java.library.path
 */
public class WindowsUtilTest
{
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void systemInfoFlagsFollowOsName()
   {
      // Windows XP counts as Windows and as part of the NT/2000/XP family, but not as 9x/ME or as
      // Windows 2000.
      assertTrue(SystemInfo.IS_WINDOWS);
      assertTrue(SystemInfo.IS_WINXP);
      assertTrue(SystemInfo.IS_WIN_NT_2K_XP);
      assertFalse(SystemInfo.IS_WIN9XME);
      assertFalse(SystemInfo.IS_WIN2000);
      assertFalse(SystemInfo.IS_LINUX);
   }

   @Test
   public void backupReadsThroughTheWindowsHandle()
      throws Exception
   {
      File f = tmp.newFile();
      BackupInputStreamTest.readByteByByte(f);
      BackupInputStream in = new BackupInputStream(f.getPath());
      // This is a fresh stream on the same 5-byte file: skipping 10 stops at the end, so 5 are
      // skipped and the pointer stands at 5.
      assertEquals(5, in.skip(10));
      assertEquals(5, in.getFilePointer());
      in.close();
   }

   @Test(expected = IOException.class)
   public void aHandleThatReadsNothingIsLocked()
      throws Exception
   {
      // The temporary root is a folder; reading it through this stream must raise IOException.
      BackupInputStream in = new BackupInputStream(tmp.getRoot().getPath());
      try
      {
         in.read(new byte[8]);
      }
      finally
      {
         in.close();
      }
   }

   @Test
   public void backupCopyAndZipCopy()
      throws Exception
   {
      FileUtilTest.copyTree(tmp.newFolder("copy"), true);
      FileUtilTest.zipOneFile(tmp.newFolder("zip"), true);
   }

   @Test
   public void listFilesGivesPathsKindsAndSizes()
      throws Exception
   {
      File fDir = tmp.newFolder("list");
      FileUtilTest.write(new File(fDir, "b.txt"), "12345", 1000000000000L);
      new File(fDir, "a").mkdir();
      WinFileList wfl = new WindowsUtil().listFiles(fDir.getPath());
      // The listing order is not relied on: after sorting, folder a comes before b.txt.
      Collections.sort(wfl);
      assertEquals(2, wfl.size());
      WinFileList.WinFile wf = (WinFileList.WinFile) wfl.get(0);
      assertEquals(new File(fDir, "a").getPath(), wf.getPath());
      assertTrue(wf.isDir());
      wf = (WinFileList.WinFile) wfl.get(1);
      assertFalse(wf.isDir());
      assertEquals(5, wf.getSize());
      assertEquals(1000000000000L, wf.getLastModified());
   }

   @Test
   public void registryValuesAreReadBack()
   {
      WindowsUtil wu = new WindowsUtil();
      // The nanoTime suffix gives each run a new key, so values left over from earlier runs cannot
      // satisfy the reads.
      String sKey = "SOFTWARE\\Test Vendor\\Test " + System.nanoTime();
      // In the one-string form, the last part is split at its first =, so the value a=b keeps its
      // second =.
      assertTrue(wu.setRegistryString("HKEY_LOCAL_MACHINE\\" + sKey + "\\machinekey=a=b"));
      assertEquals("a=b", wu.getRegistryString("HKEY_LOCAL_MACHINE\\" + sKey + "\\machinekey"));
      // The two-argument form takes the key without a hive and still finds the HKEY_LOCAL_MACHINE
      // value.
      assertEquals("a=b", wu.getRegistryString(sKey, "machinekey"));
      assertTrue(wu.setRegistryDWORD("HKEY_LOCAL_MACHINE\\" + sKey + "\\tcpport", 8080));
      // The second write shows that an existing DWORD is overwritten.
      assertTrue(wu.setRegistryDWORD("HKEY_LOCAL_MACHINE\\" + sKey + "\\tcpport", 8081));
      assertEquals(8081, wu.getRegistryDWORD("HKEY_LOCAL_MACHINE\\" + sKey + "\\tcpport"));
      assertNull(wu.getRegistryString(sKey, "missing"));
   }
}
