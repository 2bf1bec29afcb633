/*
 * Checks BackupInputStream's byte reads, end of file and file pointer. readByteByByte is public
 * and static so that WindowsUtilTest can run the same check on the Windows branch.
 */
package com.ixdaria.afc.io;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BackupInputStreamTest
{
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   /**
    * Reads a file of known bytes byte by byte, then skips past its end.
    */
   public static void readByteByByte(File f)
      throws Exception
   {
      // 0x80 and 0xFF are negative as Java bytes, so read() must return 128 and 255; the & 0xFF
      // mask gives those expected values.
      byte[] baData = { 0, 1, (byte) 0x7F, (byte) 0x80, (byte) 0xFF };
      Files.write(f.toPath(), baData);
      BackupInputStream in = new BackupInputStream(f.getPath());
      try
      {
         for (int i = 0; i < baData.length; i++)
            assertEquals(baData[i] & 0xFF, in.read());
         assertEquals(-1, in.read());
         assertEquals(baData.length, in.getFilePointer());
         long lSkipped = in.skip(10);
         // Past the end, skip may report any count, but the pointer must move by exactly that
         // count.
         assertEquals(baData.length + lSkipped, in.getFilePointer());
      }
      finally
      {
         in.close();
      }
   }

   @Test
   public void readsBytesThenEndOfFile()
      throws Exception
   {
      readByteByByte(tmp.newFile());
   }
}
