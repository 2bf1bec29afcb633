/*
 * Stand-in for the installer's API (InstallAnywhere, com.zerog.ia.api.pub): only the members
 * that this project's custom code actions use.
 */
package com.zerog.ia.api.pub;

/**
 * Thrown by a custom code action whose failure does not stop the installation
 */
public class NonfatalInstallException extends InstallException
{
   public NonfatalInstallException(String sMessage)
   {
      super(sMessage);
   }
}
