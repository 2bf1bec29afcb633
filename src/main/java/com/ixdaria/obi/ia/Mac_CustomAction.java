/*
 * Registers the installed scheduler as a startup item under /System/Library/StartupItems and
 * starts it. install names the item after the last part of the install directory and creates that
 * folder. It writes the parameter file, the shell script and a Resources file into the folder,
 * applies chmod 755 to the tree, then runs SystemStarter on the item. The three writer methods
 * each take the item name back from the folder name, so the folder, the script file and the names
 * inside the files always match. Any exception after the folder exists is shown in a dialog and
 * rethrown as a nonfatal install exception.
 */
package com.ixdaria.obi.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Creates and starts a mac startup item for the installed scheduler
 */
public class Mac_CustomAction extends CustomCodeAction
{	
	private static final String USER_INSTALL_DIR = "$USER_INSTALL_DIR$";
	
	public void install(InstallerProxy ip)
	throws InstallException
	{	    
	    String sInstallDir = ip.substitute(USER_INSTALL_DIR);
	    // Only the last path component is used, so an install dir of /Applications/Foo gives the
	    // item name Foo, which SystemStarter is also given below.
	    String sDirName = new File(sInstallDir).getName();
	    
        File fStartupDir = new File("/System/Library/StartupItems", sDirName);
        // mkdirs returns false both when it fails and when the folder already exists, so the
        // isDirectory check lets a reinstall over an existing item go on; only a folder that
        // cannot be made ends the installer with status 1.
        if (!fStartupDir.mkdirs() && !fStartupDir.isDirectory())
        {
            JOptionPane.showMessageDialog(null, "Install Fail!!!!\n Please restart installer and run as \"root\"!!!!!!!");
            System.exit(1);
        }
        
        try
        {        
            // All three files are written before the chmod so that it covers each of them.
            writeMacParamFile(fStartupDir);
            writeMacSchedulerFile(fStartupDir, sInstallDir);
            writeMacResources(fStartupDir);
            String[] asCmd = { "/bin/chmod", "-R", "755", fStartupDir.getAbsolutePath() };
            Process p = Runtime.getRuntime().exec(asCmd);
            p.waitFor();
            Thread.sleep(3000);
            
            // Start the startup item, which is named after the install directory
            String[] runCmd = { "/sbin/SystemStarter", "start", sDirName};
            Process start = Runtime.getRuntime().exec(runCmd);
            start.waitFor();
        }
        catch (Exception e)
        {
        	// The message is shown before being rethrown, and the same text is appended to the
        	// exception message.
        	JOptionPane.showMessageDialog(null, e.getMessage());
            throw new NonfatalInstallException("Unable to write install dir" + e.getMessage());
        }
        
	}

	
	/**
	 * This method does nothing.
	 * 
	 * @param up - the uninstaller proxy
	 * @throws InstallException thrown if problems are encountered while uninstalling
	 * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(UninstallerProxy)
	 */
	public void uninstall(UninstallerProxy up)
	throws InstallException
	{
	}
	
	/**
	 * @return the custom action install message
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
	 */
	public String getInstallStatusMessage()
	{
		return "Installing NT/2000/XP/2003 Services ...";
	}
	
	/**
	 * @return the custom action uninstall message
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
	 */
	public String getUninstallStatusMessage()
	{
		return "Removing NT/2000/XP/2003 Services ...";
	}
    
    /**
     * Writes an sh script named after the item folder that sources /etc/rc.common and defines
     * StartService, StopService and RestartService; the last line hands the script's first
     * argument to RunService. Start opens BackupScheduler.app in the install dir, and stop touches
     * ipc/Scheduler/stop and waits two seconds, the same stop file AobServiceCustomAction touches
     * before removing an old Mac install.
     */
    private void writeMacSchedulerFile(File fStartupDir, String sInstallDir)
    throws IOException
    {
        String sProductName = fStartupDir.getName();
        File fStartupFile = new File(fStartupDir, sProductName);
        BufferedWriter wri = new BufferedWriter(new FileWriter(fStartupFile));
        
        try
        {    
            wri.write("#!/bin/sh");
            wri.newLine();
            wri.newLine();
            wri.write(". /etc/rc.common");
            wri.newLine();
            wri.newLine();
            wri.write("OBM_HOME=\"");
            wri.write(sInstallDir + "\"");
            wri.newLine();  
            wri.newLine();
            wri.write("StartService ()");
            wri.newLine();
            wri.write("{");
            wri.newLine();
            wri.write("    ConsoleMessage \"Starting " + sProductName + "\"");
            wri.newLine();
            wri.write("    open \"$OBM_HOME/BackupScheduler.app\"");
            wri.newLine();
            wri.write("}");
            wri.newLine();
            wri.newLine();
            wri.write("StopService ()");
            wri.newLine();
            wri.write("{");
            wri.newLine();
            wri.write("    ConsoleMessage \"Stopping " + sProductName + "\"");
            wri.newLine();
            wri.write("    touch \"$OBM_HOME/ipc/Scheduler/stop\"");
            wri.newLine();
            wri.write("    sleep 2;");
            wri.newLine();
        
            wri.write("}");
            wri.newLine();
            wri.newLine();
            wri.write("RestartService ()");
            wri.newLine();
            wri.write("{");
            wri.newLine();
            wri.write("    StopService;");
            wri.newLine();
            wri.write("    StartService;");
            wri.newLine();
            wri.write("}");
            wri.newLine();
            wri.newLine();
            wri.write("RunService \"$1\"");
            wri.newLine();
        }
        finally
        {
            // Closing in finally releases the file even when a write fails, and the IOException
            // still reaches install.
            wri.close();
        }
    }
    
    /**
     * Writes StartupParameters.plist in the text plist form, with the item name as both
     * Description and Provides and Disks and Network listed under Uses.
     */
    private void writeMacParamFile(File fStartupDir)
    throws IOException
    {
        String sProductName = fStartupDir.getName();
        File fParamFile = new File(fStartupDir, "StartupParameters.plist");
        BufferedWriter wri = new BufferedWriter(new FileWriter(fParamFile));
        
        try
        {
        	wri.write("{");
        	wri.newLine();
            wri.write("\tDescription = \"" + sProductName + "\";");
            wri.newLine();
            wri.write("\tProvides = (\"" + sProductName + "\");");
            wri.newLine();
            wri.write("\tRequires = ();");
            wri.newLine();
            wri.write("\tUses = (\"Disks\", \"Network\");");
            wri.newLine();
            wri.write("\tOrderPreference = \"None\";");
            wri.newLine();
            wri.write("}");
            wri.newLine();
        }
        finally
        {
            wri.close();
        }
    }
    
    /**
     * The file written is named English.lproj inside Resources and maps the text Starting plus the
     * item name to itself, the same text the script prints on start.
     */
    private void writeMacResources(File fStartupDir)
    throws IOException
    {
        String sProductName = fStartupDir.getName();
        File fResourceDir = new File(fStartupDir, "Resources");
        fResourceDir.mkdirs();
        
        File fResourceFile = new File(fResourceDir, "English.lproj");
        BufferedWriter wri = new BufferedWriter(new FileWriter(fResourceFile));
        
        try
        {
        	wri.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        	wri.newLine();
        	wri.write("<!DOCTYPE plist SYSTEM \"file://localhost/System/Library/DTDs/PropertyList.dtd\">");
        	wri.newLine();
            wri.write("<plist version=\"0.9\">");
            wri.newLine();
            wri.write("<dict>");
            wri.newLine();
            wri.write("\t<key>Starting " + sProductName + "</key>");
            wri.newLine();
            wri.write("\t<string>Starting " + sProductName + "</string>");
            wri.newLine();
            wri.write("</dict>");
            wri.newLine();
            wri.write("</plist>");
            wri.newLine();
        }
        finally
        {
            wri.close();
        }
    }
}
