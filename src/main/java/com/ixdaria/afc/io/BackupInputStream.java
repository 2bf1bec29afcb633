/*
 * Reads a file as an InputStream, through WindowsUtil and a file handle when
 * SystemInfo.IS_WIN_NT_2K_XP holds, and through a FileInputStream otherwise. A static block
 * creates the one shared WindowsUtil and enables the backup privilege before any instance is
 * built. The one-byte and whole-array reads both route through read(byte[], int, int), so the
 * platform branch lives there, in skip and in close.
 */
package com.ixdaria.afc.io;

import com.ixdaria.afc.SystemInfo;
import com.ixdaria.afc.util.WindowsUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BackupInputStream extends InputStream
{
   private FileInputStream fileIS = null;

   private String sPath;

   /**
    * Handle from winUtil.openFile; a negative value makes the constructor throw
    * FileNotFoundException.
    */
   private long lWinFileHandleRef;

   /**
    * Bytes read or skipped since opening, as reported by getFilePointer.
    */
   private long lCurrentPos = 0;

   private static WindowsUtil winUtil = null;
   
   public long getFilePointer()
   {
      return lCurrentPos;
   }
   
   static
   {
      if (SystemInfo.IS_WIN_NT_2K_XP)
      {
         winUtil = new WindowsUtil();
         winUtil.enableBackupPrivilege();
      }
   }
   
   public BackupInputStream(String sPath)
      throws FileNotFoundException
   {
      this.sPath = sPath;
      if (SystemInfo.IS_WIN_NT_2K_XP)
      {
         lWinFileHandleRef = winUtil.openFile(sPath);
         if (lWinFileHandleRef < 0)
            throw new FileNotFoundException("File '" + sPath + "' not found");
      }
      else
         fileIS = new FileInputStream(sPath);
   }

   public int read()
      throws IOException
   {
      byte[] baByte = new byte[1];
      // Masking turns a byte of -1 into 255, so only end of stream returns -1.
      return (read(baByte, 0, 1) == -1) ? -1 : (baByte[0] & 0xFF);
   }
   
   public int read(byte[] buffer)
      throws IOException
   {
      return read(buffer, 0, buffer.length);
   }
   
   public long skip(long lSkip)
      throws IOException
   {
      long lRet = 0;
      if (SystemInfo.IS_WIN_NT_2K_XP)
         lRet = winUtil.skip(lWinFileHandleRef, lSkip);
      else
         lRet = fileIS.skip(lSkip);
      lCurrentPos += lRet;
      return lRet;
   }
   
   public int read(byte[] buffer, int iOffset, int iLen)
      throws IOException
   {
      int iRet = 0;
      if (SystemInfo.IS_WIN_NT_2K_XP)
      {
         iRet = winUtil.read(lWinFileHandleRef, buffer, iOffset, iLen);
         // A zero-byte result becomes an IOException, so this branch never returns 0.
         if (iRet == 0)
            throw new IOException("[WinFileInputStream.read] File '" + sPath
                  + "' is locked by another process.");
      }
      else
         iRet = fileIS.read(buffer, iOffset, iLen);
      
      // A return of -1 at end of stream leaves the position unchanged.
      if (iRet > 0)
         lCurrentPos += iRet;
      return iRet;
   }
      
   public void close()
      throws IOException
   {
      if (SystemInfo.IS_WIN_NT_2K_XP)
         winUtil.closeFile(lWinFileHandleRef);
      else
         fileIS.close();
   }

   
}
