package com.ixdaria.afc;

/**
 * All values are read once, when the class is first loaded, so later changes to the system
 * properties are not seen. "java.version" and "os.name" must be set, because the flags call
 * startsWith on them during class initialization. The Windows flags are case-sensitive substring
 * tests on os.name, so more than one can be true at once. IS_WIN_NT_2K_XP is true for every
 * Windows name that matches none of 95, 98 or "ME", which includes later releases. No IS_JVM_ flag
 * is true for a version string that does not start with "1.". IS_MAC, IS_LINUX and IS_NETWARE read
 * the property again rather than using OS_NAME.
 */
public class SystemInfo
{
   /**
    * A constant holding the Java Version at the location specified by the "java.version" java System property.
    */
   public static final String JAVA_VERSION = System.getProperty("java.version");

   /**
    * A constant holding the Java Vendor at the location specified by the "java.vendor" java System property.
    */
   public static final String JAVA_VENDOR = System.getProperty("java.vendor");

   /**
    * A constant holding the OS Name at the location specified by the "os.name" java System property.
    */
   public static final String OS_NAME = System.getProperty("os.name");

   /**
    * A constant holding <code>true</code> if the version is 1.1, <code>false</code> otherwise.
    */
   public static final boolean IS_JVM_11 = JAVA_VERSION.startsWith("1.1");

   /**
    * A constant holding <code>true</code> if the version is 1.2, <code>false</code> otherwise.
    */
   public static final boolean IS_JVM_12 = JAVA_VERSION.startsWith("1.2");

   /**
    * A constant holding <code>true</code> if the version is 1.3, <code>false</code> otherwise.
    */
   public static final boolean IS_JVM_13 = JAVA_VERSION.startsWith("1.3");

   /**
    * A constant holding <code>true</code> if the version is 1.4, <code>false</code> otherwise.
    */
   public static final boolean IS_JVM_14 = JAVA_VERSION.startsWith("1.4");

   /**
    * A constant holding <code>true</code> if the version is 1.5, <code>false</code> otherwise.
    */
   public static final boolean IS_JVM_15 = JAVA_VERSION.startsWith("1.5");

   /**
    * A constant holding <code>true</code> if the os is Windows platform, <code>false</code> otherwise.
    */
   public static final boolean IS_WINDOWS = OS_NAME.startsWith("Windows");

   /**
    * A constant holding <code>true</code> if the os is Windows 95, <code>false</code> otherwise.
    */
   public static final boolean IS_WIN95 = IS_WINDOWS && (OS_NAME.indexOf("95") != -1);

   /**
    * A constant holding <code>true</code> if the os is Windows 98, <code>false</code> otherwise.
    */
   public static final boolean IS_WIN98 = IS_WINDOWS && (OS_NAME.indexOf("98") != -1);

   /**
    * A constant holding <code>true</code> if the os is Windows Me, <code>false</code> otherwise.
    */
   public static final boolean IS_WINME = IS_WINDOWS && (OS_NAME.indexOf("ME") != -1);

   /**
    * A constant holding <code>true</code> if the os is Windows 95/98/Me, <code>false</code> otherwise.
    */
   public static final boolean IS_WIN9XME = (IS_WIN95 || IS_WIN98 || IS_WINME);

   /**
    * A constant holding <code>true</code> if the os is Windows NT, <code>false</code> otherwise.
    */
   public static final boolean IS_WINNT = IS_WINDOWS && (OS_NAME.indexOf("NT") != -1);

   /**
    * A constant holding <code>true</code> if the os is Windows 2000, <code>false</code> otherwise.
    */
   public static final boolean IS_WIN2000 = IS_WINDOWS && (OS_NAME.indexOf("2000") != -1);

   /**
    * A constant holding <code>true</code> if the os is Windows XP, <code>false</code> otherwise.
    */
   public static final boolean IS_WINXP = IS_WINDOWS && (OS_NAME.indexOf("XP") != -1);

   /**
    * A constant holding <code>true</code> if the os is Windows .Net server 2003, <code>false</code> otherwise.
    */
   public static final boolean IS_WIN2003 = IS_WINDOWS && (OS_NAME.indexOf("2003") != -1);

   /**
    * A constant holding <code>true</code> if the os is Windows NT/2000/XP, <code>false</code> otherwise.
    */
   public static final boolean IS_WIN_NT_2K_XP = IS_WINDOWS && !IS_WIN9XME;

   /**
    * A constant indicating whether the operating system is a Mac
    */
   public static final boolean IS_MAC = System.getProperty("os.name").startsWith("Mac");

   /**
    * A constant indicating whether the operating system is a Linux
    */
   public static final boolean IS_LINUX = System.getProperty("os.name").startsWith("Linux");

   /**
    * A constant indicating whether the operating system is a NetWare
    */
   public static final boolean IS_NETWARE = System.getProperty("os.name").startsWith("NetWare");
}
