/*
 * Stand-in for the installer's API (InstallAnywhere, com.zerog.ia.api.pub): only the members
 * that this project's custom code actions use.
 */
package com.zerog.ia.api.pub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the installer hands to a custom code action at install time: its variables and the log
 * that it keeps for the uninstaller.
 */
public class InstallerProxy
{
   private static final Pattern VARIABLE = Pattern.compile("\\$([A-Za-z0-9_.]+)\\$");

   private Map<String, Object> hVariables;

   private Map<String, Object> hSetVariables = new LinkedHashMap<String, Object>();

   private ByteArrayOutputStream baosLog = new ByteArrayOutputStream();

   public InstallerProxy(Map<String, Object> hVariables)
   {
      this.hVariables = hVariables;
   }

   /**
    * Replaces each $NAME$ by the installer variable NAME and each $prop.NAME$ by the Java system
    * property NAME; an unknown one becomes empty.
    */
   public String substitute(String sText)
   {
      return substitute(sText, hVariables);
   }

   static String substitute(String sText, Map<String, Object> hVariables)
   {
      Matcher m = VARIABLE.matcher(sText);
      StringBuffer sb = new StringBuffer();
      while (m.find())
      {
         String sName = m.group(1);
         Object oValue = sName.startsWith("prop.") ? System.getProperty(sName.substring(5))
               : hVariables.get(sName);
         m.appendReplacement(sb, Matcher.quoteReplacement(oValue == null ? "" : oValue.toString()));
      }
      m.appendTail(sb);
      return sb.toString();
   }

   public void setVariable(String sName, Object oValue)
   {
      hVariables.put(sName, oValue);
      hSetVariables.put(sName, oValue);
   }

   /**
    * @return the log whose bytes the installer keeps for the same action's uninstall
    */
   public DataOutput getLogOutput()
   {
      return new DataOutputStream(baosLog);
   }

   Map<String, Object> getSetVariables()
   {
      return hSetVariables;
   }

   byte[] getLogBytes()
   {
      return baosLog.toByteArray();
   }
}
