package com.ixdaria.afc.util;

import com.ixdaria.afc.SystemInfo;
import com.ixdaria.afc.io.BackupInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil
{
   /*
    * Removes the empty parent directories of the given path, walking upwards.
    */
   public static void rmdirs(String sPath)
   {
      rmdirs(new File(sPath));
   }

   public static void removeEmptyBranch(String sPath)
   {
      rmdirs(sPath);
   }

   /**
    * Deletion starts at the parent of path, not at path itself. File.delete fails on a non-empty
    * directory, so the walk stops at the first ancestor that still has entries.
    */
   public static void rmdirs(File path)
   {
      File dir = path.getParentFile();
      while (dir != null)
      {
         if (!dir.delete())
            break;
         dir = dir.getParentFile();
      }
   }

   /**
    * Recursively delete all files in a directory tree.
    */
   public static long deleteTree(String sPath)
   {
      return deleteTree( new File(sPath) );
   }

   /**
    * Recursively delete all files in a directory tree.
    * Accepts a file object.
    */
   public static long deleteTree(File path)
   {
      // Returns the summed lengths of the entries it tried to delete. Failed deletes are neither
      // reported nor subtracted.
      long lSize = 0;
      if (path == null || !path.exists())
         return 0;

      // a link, even to a folder, is removed and not followed
      if (path.isFile() || Files.isSymbolicLink(path.toPath()))
      {
         lSize = path.length();
         path.delete();
         return lSize;
      }

      String[] children = path.list();
      // list() returns null on an I/O error, and the loop then treats the directory as empty.
      for (int i = 0; children != null && i < children.length; i++)
      {
         File child = new File(path, children[i]);
         if (child.isDirectory())
         {
            lSize += deleteTree(child);
         }
         lSize += child.length();
         child.delete();
      }

      path.delete();
      return lSize;
   }

   /*
    * Copy files from one location to another
    */
   public static void copy(String sSource, String sDestination)
      throws IOException
   {
      copy(new File(sSource), new File(sDestination), false);
   }

   /**
    * Copies source to destination. If source is a file and destination is a
    * directory, the directory is deleted first. If source is a directory, its
    * children are copied recursively into destination.
    * 
    * If destination is a file and a file with the same name exists, then it is
    * overwritten.
    */
   public static void copy(File source, File destination)
      throws IOException
   {
      copy(source, destination, false);
   }

   public static void copy(String sSource, String sDestination, boolean isBackup)
      throws IOException
   {
      copy(new File(sSource), new File(sDestination), isBackup);
   }

   /**
    * A null source or destination does nothing. For a file source the bytes are copied; for a
    * directory source each child is copied recursively to the same name under destination.
    */
   public static void copy(File source, File destination, boolean isBackup)
      throws IOException
   {
      // validate
      if (source == null || destination == null)
         return;
      
      if (!source.isDirectory())
      {
         // Source is not a directory
         if (destination.isDirectory())
         {
            // If destination is a dir, then it will be deleted
            deleteTree(destination);
         }

         // Ensure that destination directories exist
         File destinationParent = destination.getParentFile();

         if (destinationParent != null && !destinationParent.exists())
         {
            destinationParent.mkdirs();
         }

         InputStream in = null;
         OutputStream out = null;
         try
         {
            if (isBackup)
               in = new BackupInputStream(source.getAbsolutePath()); 
            else
               in = new FileInputStream(source);
            in = new BufferedInputStream(in, 32768);
            out = new BufferedOutputStream(new FileOutputStream(destination), 32768);

            // Transfer bytes from in to out
            byte[] buffer = new byte[32768];
            int len;
            while ((len = in.read(buffer)) != -1)
            {
               out.write(buffer, 0, len);
            }
         }
         finally
         {
            if (in != null)
               in.close();
            if (out != null)
               out.close();
         }
      }
      else
      {
         // Source is a directory; a destination file is removed
         if (destination.isFile())
            destination.delete();

         // get the list of files in the directory
         String[] children = source.list();

         // loop through the list and recursively copy each child
         for (int i = 0; children != null && i < children.length; i++)
         {
            File src = new File(source, children[i]);
            File dest = new File(destination, children[i]);
            copy(src, dest, isBackup);
         }
      }

      // This runs last, after all children are written, because writing into a directory would
      // change its modification time again.
      setLastModified(destination, source.lastModified());
   }
   
   /**
    * Any failure, including a missing method, leaves the time unchanged and is not reported.
    */
   private static void setLastModified(File f, long time)
   {
      try
      {
         // invoked reflectively
         java.lang.reflect.Method m = f.getClass().getMethod("setLastModified", 
               new Class[] { Long.TYPE });
         m.invoke(f, new Object[] { new Long(time) });
      }
      catch (Exception e)
      {
         // failure to set the last modified time is ignored
      }
   }   

   /**
    * Writes the source file into a new zip file as a single entry named
    * sRelPathInZip.
    */
   public static void zipCopy(String sSource, String sDestinationZip, String sRelPathInZip)
      throws IOException
   {
      zipCopy(new File(sSource), new File(sDestinationZip), sRelPathInZip, false);
   }
   
   public static void zipCopy(File source, File zippedFile, String sRelPathInZip)
      throws IOException
   {
      zipCopy(source, zippedFile, sRelPathInZip, false);
   }

   public static void zipCopy(String sSource, String sDestinationZip, String sRelPathInZip,
         boolean isBackup)
      throws IOException
   {
      zipCopy(new File(sSource), new File(sDestinationZip), sRelPathInZip, isBackup);
   }

   /**
    * Writes the source file into a new zip file as a single entry named
    * sRelPathInZip.
    */
   public static void zipCopy(File source, File destinationZip, String sRelPathInZip, boolean isBackup)
      throws IOException
   {
      // Ensure that destination directories exist
      File destinationParent = destinationZip.getParentFile();
      if (destinationParent != null && !destinationParent.exists())
      {
         destinationParent.mkdirs();
      }

      InputStream in = null;
      CheckedInputStream cin = null;
      ZipOutputStream zout = null;
      try
      {

         // Open streams
         if (isBackup)
            in = new BackupInputStream(source.getAbsolutePath());
         else
            in = new FileInputStream(source);

         in = new BufferedInputStream(in, 32768);

         cin = new CheckedInputStream(in, new CRC32());

         zout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(destinationZip),
               32768));

         // Write new ZIP entry
         ZipEntry zipEntry = new ZipEntry(sRelPathInZip);

         zipEntry.setSize(source.length());
         zipEntry.setTime(source.lastModified());
         zout.putNextEntry(zipEntry);

         // Now write file
         // Transfer bytes from the in file to the ZIP file
         byte[] buffer = new byte[32768];
         long lOrigSize = 0;
         int len;
         while ((len = in.read(buffer)) != -1)
         {
            lOrigSize += len;
            zout.write(buffer, 0, len);
         }
         zipEntry.setCrc(cin.getChecksum().getValue());
         // set the size reflectively
         Class[] paraType = {
            Long.TYPE
         };
         Object[] para = {
            new Long(lOrigSize)
         };
         // The entry size is reset to the number of bytes actually read. It then matches the
         // written data even if the file changed length after source.length() was taken.
         try
         {
            java.lang.reflect.Method m = zipEntry.getClass().getMethod("setSize", paraType);
            m.invoke(zipEntry, para);
         }
         catch (Exception e)
         {
            // failure to set the size is ignored
         }

         // Complete the entry
         zout.closeEntry();
      }
      finally
      {
         if (in != null)
            in.close();
         if (cin != null)
            cin.close();
         if (zout != null)
            zout.close();
      }
   }

   /**
    * Always false on Windows. Otherwise a path counts as a link when its absolute and canonical
    * forms differ. This is also true when a parent directory is a link, or when the path holds "."
    * or ".." segments. On NetWare the comparison ignores case and a single trailing backslash. An
    * IOException yields false.
    */
   public static boolean isLink(File file)
   {
   	boolean bIsLink = false;
   	try
   	{
   	   if (SystemInfo.IS_WINDOWS)
   	      return false;
   	   
   	   String sAbsPath = file.getAbsolutePath();
            String sCanonicalPath = file.getCanonicalPath();
            if (SystemInfo.IS_NETWARE)
            {
               bIsLink = !sAbsPath.equalsIgnoreCase(sCanonicalPath);
               if (bIsLink)
               {
                  if (sCanonicalPath.equalsIgnoreCase(sAbsPath + "\\")
                        || sAbsPath.equalsIgnoreCase(sCanonicalPath + "\\"))
                     bIsLink = false;
               }
            }
            else
   	      bIsLink = !sAbsPath.equals(sCanonicalPath);
   	}
   	catch (IOException e)
   	{
   	   return false;
   	}
   	
   	return bIsLink;
   }
   
   /**
    * The separator is chosen from the first character only. "/a/b" gives "b", but the relative
    * "a/b" is returned whole.
    */
   public static String getFileName(String sPath)
   {
      if (sPath == null || sPath.length() == 0)
         return null;
         
      if (sPath.charAt(0) == '/')
         return sPath.substring(sPath.lastIndexOf('/') + 1);
      else
         return sPath.substring(sPath.lastIndexOf('\\') + 1);
   }

   /**
    * sParentName must be non-empty, because its last character is read. "/" plus "f" gives "/f",
    * and "C:\dir" plus "f" gives "C:\dir\f".
    */
   public static String getChildName(String sParentName, String sChildName)
   {
      StringBuffer name = new StringBuffer(sParentName.length() + 1 + sChildName.length());
      name.append(sParentName);

      char sep = getFileSeparator(sParentName);

      if (sParentName.charAt(sParentName.length() - 1) != sep)
         name.append(sep);
      name.append(sChildName);

      return name.toString();
   }

   /**
    * "/a" gives "/", and "/" gives null. A two-backslash UNC prefix alone gives null, and its
    * direct child gives the prefix. "C:\a" gives "C:\", while "C:\", "C:" and a name with no
    * backslash give null.
    */
   public static String getDirName(String sFile)
   {
      if (sFile == null || sFile.length() == 0)
         return null;
         
      if (sFile.charAt(0) == '/')
      {
         if (sFile.length() == 1)
            return null;
         int index = sFile.lastIndexOf('/');
         if (index == 0)
            return "/";
         else
            return sFile.substring(0, index);
      }
      else if (sFile.startsWith("\\\\"))
      {
         if (sFile.equals("\\\\"))
            return null;
         int index = sFile.lastIndexOf('\\');
         if (index == 1)
            return "\\\\";
         else
            return sFile.substring(0, index);
      }
      else
      {
         if (sFile.endsWith(":\\"))
            return null;
         if (sFile.length() == 2 && sFile.charAt(1) == ':')
            return null;
         int index = sFile.lastIndexOf('\\');
         if (index == -1)
            return null;
         String parent = sFile.substring(0, index);
         if (parent.length() == 2)
            return parent + "\\";
         return parent;
      }
   }

   /**
    * To remove files that are older than the given date recursively.
    */
   public static void removeOlderFiles(File fPath, long lPurgeDate)
   {
      removeOlderFiles(fPath, lPurgeDate, true);
   }

   /**
    * To remove files that are older than the given date recursively.
    */
   public static void removeOlderFiles(File fPath, long lPurgeDate, boolean bRecursive)
   {
      //do nothing if fPath is null
      if (fPath == null)
         return;

      //if it is a file, delete the file
      if (fPath.isFile())
      {
         // lastModified is in milliseconds, so a file is deleted only when it is more than 100 ms
         // older than lPurgeDate.
         if (lPurgeDate - fPath.lastModified() > 100)
            fPath.delete();
         return;
      }

      //if it is a directory, removeOlderFiles from the directory
      if (!bRecursive)
         return;
      String[] listing = fPath.list();
      for (int i = 0; listing != null && i < listing.length; i++)
      {
         File fChild = new File(fPath, listing[i]);
         // a link to a folder elsewhere is not followed
         if (fChild.isFile() || !Files.isSymbolicLink(fChild.toPath()))
            removeOlderFiles(fChild, lPurgeDate, bRecursive);
      }
      // This succeeds only if every child was removed, because a non-empty directory is not
      // deleted.
      fPath.delete();        
   }

   /*
    * Get parent
    * OS independent.
    */
   public static String getParent(String sFile)
   {
      if (sFile == null || sFile.length() == 0)
         return null;
         
      if (sFile.charAt(0) == '/')
      {
         if (sFile.length() == 1)
            return null;
         int index = sFile.lastIndexOf('/');
         if (index == 0)
            return "/";
         else
            return sFile.substring(0, index);
      }
      else if (sFile.startsWith("\\\\"))
      {
         if (sFile.equals("\\\\"))
            return null;
         int index = sFile.lastIndexOf('\\');
         if (index == 1)
            return "\\\\";
         else
            return sFile.substring(0, index);
      }
      else if (sFile.length() > 2 && sFile.charAt(1) == ':' && sFile.charAt(2) == '\\')
      {
         if (sFile.endsWith(":\\"))
            return null;
         int index = sFile.lastIndexOf('\\');
         if (index == -1)
            return null;
         String parent = sFile.substring(0, index);
         if (parent.length() == 2)
            return parent + "\\";
         return parent;
      }
      else
      {
         // searches for backslash (\) and forward slash (/) character
         int index = sFile.lastIndexOf('\\');

         // if found, return parent
         if (index != -1)
            return sFile.substring(0, index);

         index = sFile.lastIndexOf('/');
         if (index != -1)
            return sFile.substring(0, index);

         return null;
      }
   }

   /*
    * Get name
    * OS independent.
    */
   public static String getName(String sFile)
   {
      if (sFile == null || sFile.length() == 0)
         return null;
         
      if (sFile.charAt(0) == '/')
      {
         return sFile.substring(sFile.lastIndexOf('/') + 1);
      }
      else if (sFile.startsWith("\\\\") || (sFile.length() > 2 && sFile.charAt(1) == ':' && sFile.charAt(2) == '\\'))
      {
         return sFile.substring(sFile.lastIndexOf('\\') + 1);
      }
      else
      {
         // searches for backslash (\) and forward slash (/) character
         int index = sFile.lastIndexOf('\\');

         // if found, return name
         if (index != -1)
            return sFile.substring(index + 1);

         index = sFile.lastIndexOf('/');
         if (index != -1)
            return sFile.substring(index + 1);

         return sFile;
      }
   }

   /*
    * Get file separator
    */
   public static char getFileSeparator(String sDir)
   {
      // Without any separator the default is a backslash. A drive marker outranks any slashes
      // later in the string.
      if (sDir == null || sDir.length() == 0)
         return '\\';
         
      if (sDir.charAt(0) == '/')
         return '/';
      else if (sDir.startsWith("\\\\") || (sDir.length() > 2 && sDir.charAt(1) == ':' && sDir.charAt(2) == '\\'))
         return '\\';
      else if (sDir.indexOf(":\\") != -1 || sDir.endsWith(":"))
         return '\\';
            
      if (sDir.indexOf('\\') != -1)
         return '\\';
      else if (sDir.indexOf('/') != -1)
         return '/';
      else
         return '\\';
   }

   /**
    * Resolves "." and ".." segments in a path.
    */
   public static String collapsePath(String sPath)
   {
      if (sPath == null)
         return null;
         
      char sepChar = getFileSeparator(sPath);
      String sep = (new StringBuffer(1)).append(sepChar).toString();
      String dotDotSep = (new StringBuffer(5)).append(sepChar).append("..").append(sepChar).toString();
      String dotSep = (new StringBuffer(5)).append(sepChar).append('.').append(sepChar).toString();

      String desc = sPath;

      // A trailing "." or ".." gets a separator appended so that the patterns below match it. That
      // separator stays in the result, so "/a/b/.." becomes "/a/".
      if (desc.endsWith("/.") || desc.endsWith("/.."))
         desc = desc + "/";

      if (desc.endsWith("\\.") || desc.endsWith("\\.."))
         desc = desc + "\\";

      int index;
      while ((index = desc.indexOf(dotDotSep)) != -1)
      {
         // getting the previous "\"
         int firstPoint = desc.lastIndexOf(sep, index);
         int secondPoint = desc.lastIndexOf(sep, firstPoint - 1);
         // A ".." needs two separators before it. "/a/b/../c" becomes "/a/c", but "a/../b" and
         // "/../a" are left as they are.
         if (firstPoint == -1 || secondPoint == -1)
            break;
         // Only the two ".." characters are dropped, so the separator after them joins the
         // remaining parts.
         desc = desc.substring(0, secondPoint) + desc.substring(index + 3);
      }
      while ((index = desc.indexOf(dotSep)) != -1)
      {
         desc = StringUtil.StringReplace(desc, dotSep, sep);
      }

      return desc;
   }

   public static void rotateLog(File file, int iSize)
      throws IOException
   {
      String sFullName = file.getPath();

      // Counting downward means each rename targets a name that has already been moved or deleted.
      // With iSize 3, log.2 becomes log.3, log.1 becomes log.2, and then the file becomes log.1.
      // The oldest name, log.iSize, is discarded. Rename and delete results are not checked.
      for (int i = iSize - 1; i >= 1; i--)
      {
         File fLogFileI   = new File(sFullName + "."  + new Integer(i).toString());
         File fLogFileIp1 = new File(sFullName + "."  + new Integer((i+1)).toString());
         if (fLogFileI.exists())
         {
            if (fLogFileIp1.exists())
               fLogFileIp1.delete();

            fLogFileI.renameTo(fLogFileIp1);
         }
      }

      file.renameTo(new File(sFullName + ".1"));
   }

}
