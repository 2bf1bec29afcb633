package com.ixdaria.afc.util;

import com.ixdaria.afc.SystemInfo;

public class WindowsUtil implements NativeUtil {
  //////////////////////////////////////////////////
  //   +++++++ Constructor and Init +++++++++++   //
  //////////////////////////////////////////////////
  // to prevent duplication loading
  private static boolean bLoaded = false;

  /**
   * loads the OS specific native library
   * @throws UnsatisfiedLinkError if fails to load the library or not Windows
   * @throws SecurityException if failed to retrieve system properties
   */
  public WindowsUtil() throws UnsatisfiedLinkError, SecurityException {
    if (!SystemInfo.IS_WINDOWS) {
      throw new UnsatisfiedLinkError("[WindowsUtil] Not Windows");
    }
    loadLibrary();
  }


  /**
   * loads the OS specific native library once
   * @throws UnsatisfiedLinkError if fails to load the library
   * @throws SecurityException if not allowed to load the library
   */
   private synchronized static void loadLibrary() throws UnsatisfiedLinkError, SecurityException { 
    if (!bLoaded) {
      /////////////////////////////////
      // loads the native library    //
      /////////////////////////////////
      System.loadLibrary("WindowsUtil");

      bLoaded = true;
    }
  }

  //////////////////////////////////////////////////
  //   ++++++++ Registry functionalities ++++++   //
  //////////////////////////////////////////////////

  public native String getSID();

  /**
   * gets a string value in registry to some win32 applications purposes
   * @param sRegistry registry path and value (e.g. HKEY_LOCAL_MACHINE\SOFTWARE\Example Vendor\Example Application\machinekey)
   */
  public native String getRegistryString(String sRegistry);

  /**
   * get registry string value
   * @param sKeyPath registry key path (e.g. SOFTWARE\Example Vendor\Example Application)
   * @param sValueName registry value name (e.g. machinekey)
   */
  public String getRegistryString(String sKeyPath, String sValueName) {
    return getRegistryValueString(sKeyPath, sValueName);
  }

  /**
   * get registry string value
   * @param sKeyPath registry key path (e.g. SOFTWARE\Example Vendor\Example Application)
   * @param sValueName registry value name (e.g. machinekey)
   */
  private native String getRegistryValueString(String sKeyPath, String sValueName);

  /**
   * sets a string value in registry to some win32 applications purposes
   * @param sRegistry registry path and value including the value to set (e.g. HKEY_LOCAL_MACHINE\SOFTWARE\Example Vendor\Example Application\machinekey=0)
   */
  public native boolean setRegistryString(String sRegistry);

  /**
   * gets a DWORD value in registry to some win32 applications purposes
   * @param sRegistry registry path and value (e.g. HKEY_LOCAL_MACHINE\SOFTWARE\Example Vendor\Example Application\tcpport)
   */
  public native long getRegistryDWORD(String sRegistry);

  /**
   * sets a DWORD value in registry to some win32 applications purposes
   * @param sRegistry registry path and value (e.g. HKEY_LOCAL_MACHINE\SOFTWARE\Example Vendor\Example Application\tcpport)
   * @param lValue the value to set
   */
  public native boolean setRegistryDWORD(String sRegistry, long lValue);

  //////////////////////////////////////////////////
  //   ++++++++ privilege functionalities ++++++   //
  //////////////////////////////////////////////////
  /**
   * gets the privilege for BACKUP type of tasks on Windows platform
   * @return true if succeed, false otherwise
   */
  public native boolean enableBackupPrivilege();

  /**
   * gets the privilege for RESTORE type of tasks on Windows platform
   * @return true if succeed, false otherwise
   */
  public native boolean enableRestorePrivilege();

  /**
   * impersonate the user to access the data region on the machine
   * @param sUsername the username credential of the machine (e.g. backupuser)
   * @param sDomain internal domain name where the user belongs to
   * @param sPassword the password credential of the machine user (e.g. password)
   * @return the result message of the impersonation
   */
  public native String impersonate(String sUsername, String sDomain, String sPassword);

  /**
   * authenticate the user; not implemented on Windows
   * @param sUsername the username credential of the machine (e.g. backupuser)
   * @param sDomain internal domain name where the user belongs to
   * @param sPassword the password credential of the machine user (e.g. password)
   * @return always an empty string
   */
  public String authenticate(String sUsername, String sDomain, String sPassword) {
    return "";
  }

  //////////////////////////////////////////////////
  //   +++++++ Console functionalities +++++++    //
  //////////////////////////////////////////////////
  /**
   * gets the current logged in username on the windows machine
   */
  public native String getUsername();

  /**
   * gets the current logged in domain name on the windows machine
   */
  public native String getDomainName();

  /**
   * gets a single character input from the console
   * @return the character read
   */
  public native char getConsoleChar();

  //////////////////////////////////////////////////
  //   +++++++ Logical Drives functionalities +++  //
  //////////////////////////////////////////////////
  /**
   * gets the current logical drives available in Windows platform
   * @return the logical drive names
   */
  public native String[] getLogicalDrives();

  /**
   * gets the free disk space in bytes from a specific drive
   * @param sUNCPath the drive letter in UNC pathing (e.g. C: ) UNC type expected
   * @return free disk space in bytes
   */
  public native long getFreeDiskSpace(String sUNCPath);

  /**
   * gets the drive type of the disk in Windows
   * @param sDrive drive letter (e.g. C:\ or P:)
   * @return drive type number value, see MSDN
   */
  public native int getDriveType(String sDrive);

  /**
   * gets the volume name in Windows logical drives
   * @param sDrive drive letter (e.g. C:\ or P:)
   * @return drive name/label
   */
  public native String getVolumeLabel(String sDrive);

  /**
   * sets the volume name in Windows logical drives
   * @param sDrive drive letter (e.g. C:\ or P:)
   * @param sVolumeName volume name/label
   * @return true if setting of label succeed otherwise false
   */
  public native boolean setVolumeLabel(String sDrive, String sVolumeName);

  /** gets the Universal Naming Convention of a drive letter
   * @param sDrive drive letter (e.g. C:\ or P:)
   * @return the UNC name (e.g. \\LOCALHOST\C$\)
   */
  public native String getUNC(String sDrive);

  /**
   * opens a file and returns a file handle
   * @param sFile file path and name
   * @return file handle for reading and other operations
   */
  public native long openFile(String sFile);

  /**
   * reads data from an open file into the given byte array
   * @param hFile the file handle of an opened file
   * @param baBuffer the byte array to write data
   * @param iOffset offset to the given byte array
   * @param iNumBytesToRead number of bytes to read
   * @return number of bytes read from file handle
   */
  public native int read(long hFile, byte[] baBuffer, int iOffset, int iNumBytesToRead);

  /**
   * skips some amount of bytes in a read file handle
   * @param hFile the file handle of an opened file
   * @param lNumBytesToSkip the number of bytes to skip
   * @return number of bytes skipped
   */
  public native long skip(long hFile, long lNumBytesToSkip);

  /**
   * closes an open file handle
   * @param hFile the file handle of an opened file
   */
  public native void closeFile(long hFile);

  /**
   * list files on a directory
   * @param sDirectory the directory path
   * @return the list of files in the directory
   */
  public WinFileList listFiles(String sDirectory) {
    WinFileList wfl = new WinFileList(32);
    listFiles(wfl, sDirectory);
    return wfl;
  }

  /**
   * list files on a directory into the given list
   * @param wfl the list to fill
   * @param sDirectory the directory path
   */
  public native void listFiles(WinFileList wfl, String sDirectory);
}
