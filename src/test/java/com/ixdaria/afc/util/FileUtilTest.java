/*
 * Exercises FileUtil's copying, zipping, tree deletion, pruning, log rotation and path-string
 * helpers on files in a JUnit temporary folder. The write and read helpers fix the text to UTF-8
 * and set modification times, so tests can check what a copy keeps. copyTree and zipOneFile take
 * the backup flag: the tests here pass false, and WindowsUtilTest reruns them with true. Tests
 * that use relative names work in the working directory, so they clean up in finally blocks.
 */
package com.ixdaria.afc.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest
{
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   /**
    * Creates any missing parent folders first, so callers can name nested paths such as sub/b.txt;
    * returning the file lets a caller chain getParentFile().
    */
   static File write(File f, String sText, long lModified)
      throws Exception
   {
      f.getParentFile().mkdirs();
      Files.write(f.toPath(), sText.getBytes("UTF-8"));
      f.setLastModified(lModified);
      return f;
   }

   static String read(File f)
      throws Exception
   {
      return new String(Files.readAllBytes(f.toPath()), "UTF-8");
   }

   /**
    * Copies a small tree, then checks the bytes and the modification times of the copy.
    */
   public static void copyTree(File fRoot, boolean isBackup)
      throws Exception
   {
      File fSrc = new File(fRoot, "src");
      write(new File(fSrc, "a.txt"), "alpha", 1000000000000L);
      write(new File(fSrc, "sub/b.txt"), "beta", 1100000000000L);
      // The folder time is set after b.txt is written, since adding a file to a folder updates the
      // folder's own time.
      new File(fSrc, "sub").setLastModified(1200000000000L);
      File fDst = new File(fRoot, "dst");
      FileUtil.copy(fSrc, fDst, isBackup);
      assertEquals("alpha", read(new File(fDst, "a.txt")));
      assertEquals("beta", read(new File(fDst, "sub/b.txt")));
      assertEquals(1000000000000L, new File(fDst, "a.txt").lastModified());
      // The folder's time is checked as well as the file's, so the copy must set a folder's time
      // after filling it.
      assertEquals(1200000000000L, new File(fDst, "sub").lastModified());
   }

   /**
    * Zips one file as one named entry, then reads the entry back.
    */
   public static void zipOneFile(File fRoot, boolean isBackup)
      throws Exception
   {
      File fSrc = write(new File(fRoot, "data.txt"), "zipped bytes", 1000000000000L);
      File fZip = new File(fRoot, "out/data.zip");
      // The folder out does not exist yet, so zipCopy has to create the zip's parent. The entry
      // name must come from the third argument, not from the source file's name.
      FileUtil.zipCopy(fSrc, fZip, "dir/data.txt", isBackup);
      ZipFile zip = new ZipFile(fZip);
      try
      {
         assertEquals(1, zip.size());
         ZipEntry entry = zip.getEntry("dir/data.txt");
         // 12 is the UTF-8 length of "zipped bytes"; one read is expected to fill the whole
         // buffer.
         assertEquals(12, entry.getSize());
         InputStream in = zip.getInputStream(entry);
         byte[] baData = new byte[12];
         assertEquals(12, in.read(baData));
         assertEquals("zipped bytes", new String(baData, "UTF-8"));
      }
      finally
      {
         zip.close();
      }
   }

   @Test
   public void copyKeepsBytesAndTimes()
      throws Exception
   {
      copyTree(tmp.getRoot(), false);
   }

   @Test
   public void copyOfAFileReplacesADirectoryThere()
      throws Exception
   {
      File fSrc = write(tmp.newFile("a.txt"), "alpha", 1000000000000L);
      File fDst = new File(tmp.getRoot(), "dst");
      // A folder holding a file already sits at the destination, and the copy must replace it with
      // a plain file rather than copy into it.
      write(new File(fDst, "old/c.txt"), "old", 1000000000000L);
      FileUtil.copy(fSrc.getPath(), fDst.getPath());
      assertTrue(fDst.isFile());
      assertEquals("alpha", read(fDst));
   }

   /**
    * A relative name with no folder, in the working directory: its parent is null.
    */
   @Test
   public void copyAndZipCopyToANameWithNoFolder()
      throws Exception
   {
      File fSrc = write(tmp.newFile("a.txt"), "alpha", 1000000000000L);
      // Both names lie in the working directory, outside the temporary folder, so the finally
      // block deletes them.
      File fDst = new File("FileUtilTest-b.txt");
      File fZip = new File("FileUtilTest-a.zip");
      try
      {
         FileUtil.copy(fSrc.getPath(), fDst.getPath());
         assertEquals("alpha", read(fDst));
         FileUtil.zipCopy(fSrc, fZip, "a.txt", false);
         assertTrue(fZip.isFile());
      }
      finally
      {
         fDst.delete();
         fZip.delete();
      }
   }

   @Test
   public void zipCopyWritesOneNamedEntry()
      throws Exception
   {
      zipOneFile(tmp.getRoot(), false);
   }

   @Test
   public void deleteTreeReturnsTheBytesRemoved()
      throws Exception
   {
      File fTree = tmp.newFolder("tree");
      write(new File(fTree, "a.txt"), "12345", 0);
      write(new File(fTree, "sub/b.txt"), "123", 0);
      // 8 is the 5 bytes of a.txt plus the 3 bytes of sub/b.txt, so folders add nothing to the
      // count.
      assertEquals(8, FileUtil.deleteTree(fTree.getPath()));
      assertFalse(fTree.exists());
      // A tree that is already gone yields 0 rather than an error. This overload takes a File,
      // where the first call took a path string.
      assertEquals(0, FileUtil.deleteTree(fTree));

      // a link to a folder elsewhere goes, and that folder stays
      fTree.mkdir();
      File fOutside = write(new File(tmp.getRoot(), "outside/c.txt"), "1", 0);
      Files.createSymbolicLink(new File(fTree, "link").toPath(), fOutside.getParentFile().toPath());
      FileUtil.deleteTree(fTree);
      assertFalse(fTree.exists());
      assertTrue(fOutside.exists());
   }

   @Test
   public void rmdirsRemovesEmptyParentsUpToAFullOne()
      throws Exception
   {
      // keep.txt keeps the temporary root non-empty, so the climb from a/b/c must stop below it.
      File fKeep = write(tmp.newFile("keep.txt"), "", 0);
      File fLeaf = new File(tmp.getRoot(), "a/b/c");
      fLeaf.mkdirs();
      // The leaf itself is gone, so the branch is given as a path that no longer exists and a/b is
      // left empty.
      fLeaf.delete();
      FileUtil.removeEmptyBranch(fLeaf.getPath());
      assertFalse(new File(tmp.getRoot(), "a").exists());
      assertTrue(fKeep.exists());
   }

   @Test
   public void rmdirsOfARelativePathStopsAtItsTop()
      throws Exception
   {
      // On a relative path, rmdirs climbs e3, e2 and then FileUtilTest-e1, the path's first part,
      // and removes that folder too.
      File fTop = new File("FileUtilTest-e1");
      new File(fTop, "e2").mkdirs();
      try
      {
         FileUtil.rmdirs("FileUtilTest-e1/e2/e3");
         assertFalse(fTop.exists());
      }
      finally
      {
         FileUtil.deleteTree(fTop);
      }
   }

   @Test
   public void removeOlderFilesKeepsNewerOnesAndTheirFolder()
      throws Exception
   {
      // The times are relative to now: the files made 60 s earlier fall before the cutoff of now -
      // 1000 ms, and new.log falls after it.
      long lNow = System.currentTimeMillis();
      File fDir = tmp.newFolder("logs");
      File fOld = write(new File(fDir, "old.log"), "", lNow - 60000);
      File fNew = write(new File(fDir, "new.log"), "", lNow);
      File fOldDir = write(new File(fDir, "sub/old.log"), "", lNow - 60000).getParentFile();
      File fOutside = write(new File(tmp.getRoot(), "outside/old.log"), "", lNow - 60000);
      Files.createSymbolicLink(new File(fDir, "link").toPath(), fOutside.getParentFile().toPath());
      FileUtil.removeOlderFiles(fDir, lNow - 1000);
      assertTrue(fOutside.exists());
      assertFalse(fOld.exists());
      // sub held only an old file, so it is removed once that file is gone. fDir stays because it
      // still holds new.log.
      assertFalse(fOldDir.exists());
      assertTrue(fNew.exists());

      // With the cutoff a minute ahead, new.log is older than the cutoff, yet it survives when the
      // third argument is false.
      FileUtil.removeOlderFiles(fDir, lNow + 60000, false);
      assertTrue(fNew.exists());
   }

   @Test
   public void rotateLogShiftsNumberedFilesAndDropsTheOldest()
      throws Exception
   {
      File fLog = write(new File(tmp.getRoot(), "app.log"), "now", 0);
      write(new File(tmp.getRoot(), "app.log.1"), "one", 0);
      write(new File(tmp.getRoot(), "app.log.2"), "two", 0);
      // With a count of 2, app.log.2 is dropped, app.log.1 becomes app.log.2, and app.log becomes
      // app.log.1; no app.log.3 is made and app.log is gone.
      FileUtil.rotateLog(fLog, 2);
      assertFalse(fLog.exists());
      assertEquals("now", read(new File(tmp.getRoot(), "app.log.1")));
      assertEquals("one", read(new File(tmp.getRoot(), "app.log.2")));
      assertFalse(new File(tmp.getRoot(), "app.log.3").exists());
   }

   @Test
   public void pathHelpersFollowTheSeparatorOfThePath()
      throws Exception
   {
      assertEquals("b", FileUtil.getFileName("/a/b"));
      assertEquals("b", FileUtil.getFileName("C:\\a\\b"));
      assertNull(FileUtil.getFileName(""));

      assertEquals("/f", FileUtil.getChildName("/", "f"));
      assertEquals("C:\\dir\\f", FileUtil.getChildName("C:\\dir", "f"));

      // getDirName keeps a root's trailing separator (/, C:\ or the double backslash of a network
      // path) and gives null for a path that is itself a root or a bare drive.
      assertEquals("/", FileUtil.getDirName("/a"));
      assertNull(FileUtil.getDirName("/"));
      assertEquals("\\\\", FileUtil.getDirName("\\\\host"));
      assertEquals("C:\\", FileUtil.getDirName("C:\\a"));
      assertNull(FileUtil.getDirName("C:"));

      // Unlike getDirName, getParent drops the trailing separator except at a root, and a single
      // relative name has no parent.
      assertEquals("/a", FileUtil.getParent("/a/b"));
      assertEquals("C:\\", FileUtil.getParent("C:\\a"));
      assertEquals("a", FileUtil.getParent("a/b"));
      assertNull(FileUtil.getParent("a"));

      assertEquals("b", FileUtil.getName("\\\\host\\b"));
      assertEquals("b", FileUtil.getName("a/b"));
      assertEquals("a", FileUtil.getName("a"));

      // A path containing / yields /, even when a \ follows it; a path with no separator, whether
      // a drive or empty, yields \.
      assertEquals('/', FileUtil.getFileSeparator("/a\\b"));
      assertEquals('\\', FileUtil.getFileSeparator("D:"));
      assertEquals('/', FileUtil.getFileSeparator("a/b"));
      assertEquals('\\', FileUtil.getFileSeparator(""));

      // On an absolute path, . is dropped and name/.. pairs fold away, leaving a trailing
      // separator when .. comes last. A relative path keeps its .. as written.
      assertEquals("/a/c", FileUtil.collapsePath("/a/b/../c"));
      assertEquals("/a/", FileUtil.collapsePath("/a/b/.."));
      assertEquals("C:\\a\\c", FileUtil.collapsePath("C:\\a\\.\\c"));
      assertEquals("a/../b", FileUtil.collapsePath("a/../b"));

      File fTarget = tmp.newFolder("target");
      File fLink = new File(tmp.getRoot(), "link");
      Files.createSymbolicLink(fLink.toPath(), fTarget.toPath());
      assertTrue(FileUtil.isLink(fLink));
      // The canonical form resolves any links in the temporary folder's own path, so only fTarget
      // itself is tested for being a link.
      assertFalse(FileUtil.isLink(fTarget.getCanonicalFile()));
   }
}
