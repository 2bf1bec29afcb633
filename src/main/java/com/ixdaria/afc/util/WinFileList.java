package com.ixdaria.afc.util;

import java.util.Vector;

public class WinFileList extends Vector{
  //////////////////////////////////////////////////
  //   ++++++++++++++ Inner Class +++++++++++++   //
  //////////////////////////////////////////////////
  public static class WinFile implements Comparable {
    //////////////////////////////////////////////////
    //   ++++++++++++++++ Fields ++++++++++++++++   //
    //////////////////////////////////////////////////
    private String sPath;
    private boolean bDir;
    private long lSize;
    private long lLastModified;


    //////////////////////////////////////////////////
    //   +++++++++++++ Constructors ++++++++++++++  //
    //////////////////////////////////////////////////
    /**
     * default constructor
     * @param sPath the full path of the file (full path with filename and extension)
     * @param bDir true if it is a directory
     * @param lSize the file size
     * @param lLastModified the last modified time
     */
    public WinFile(String sPath, boolean bDir, long lSize, long lLastModified) {
      this.sPath = sPath;
      this.bDir = bDir;
      this.lSize = lSize;
      this.lLastModified = lLastModified;
    }

    //////////////////////////////////////////////
    //   ++++++++++ Getters / Setters +++++++   //
    //////////////////////////////////////////////
    /**
     * @return file path
     */
    public String getPath() {
      return sPath;
    }


    /**
     * @return true if this is a directory, false if a file
     */
    public boolean isDir() {
      return bDir;
    }


    /**
     * @return size of file
     */
    public long getSize() {
      return lSize;
    }


    /**
     * @return the last modified time
     */
    public long getLastModified() {
      return lLastModified;
    }

    /////////////////////////////////////////////////////////////
    //   ++++ Override / Interface Implmentation(s) +++++++    //
    /////////////////////////////////////////////////////////////
    /**
     * @return file path
     */
    public String toString() {
      return sPath;
    }

    public int compareTo(Object obj) {
      if (obj == null) return 0;
      WinFile m = (WinFile)obj;
      return sPath.compareTo(m.sPath);
    }
  }


  //////////////////////////////////////////////////
  //   +++++++++++ Constructor(s) +++++++++++++   //
  //////////////////////////////////////////////////
  public WinFileList(int initialCapacity) {
    super(initialCapacity, initialCapacity);
  }


  //////////////////////////////////////////////////
  //   ++++++++ utility functions +++++++++++++   //
  //////////////////////////////////////////////////
  public void addFile(String sPath, boolean bDir, long lSize, long lLastModified) {
    add(new WinFile(sPath, bDir, lSize, lLastModified));
  }
}
