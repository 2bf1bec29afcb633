/*
 * Stand-in for the installer's API (InstallAnywhere, com.zerog.ia.api.pub): only the members
 * that this project's custom code actions use.
 */
package com.zerog.ia.api.pub;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.util.Map;

/**
 * What the installer hands to a custom code action at uninstall time: its variables and the log
 * that the same action wrote at install time.
 */
public class UninstallerProxy
{
   private Map<String, Object> hVariables;

   private byte[] baLog;

   public UninstallerProxy(Map<String, Object> hVariables, byte[] baLog)
   {
      this.hVariables = hVariables;
      this.baLog = baLog;
   }

   /**
    * @see InstallerProxy#substitute(String)
    */
   public String substitute(String sText)
   {
      return InstallerProxy.substitute(sText, hVariables);
   }

   public DataInput getLogInput()
   {
      return new DataInputStream(new ByteArrayInputStream(baLog));
   }
}
