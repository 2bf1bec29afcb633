/*
 * Sets the PRODUCT_NAME installer variable from the name the installer was launched under. On
 * Windows the name comes from the extractor executable's file name, on Mac from the folder two
 * levels above the user directory, and on other systems nothing is set.
 */
package com.ixdaria.obi.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class installdirCustomAction extends CustomCodeAction
{	
	private static final String USER_INSTALL_DIR = "$USER_INSTALL_DIR$";
	private static final String LAST_INSTALL_DIR = "$LAST_PATH$";
	private static final String EXTRACTOR_EXECUTABLE = "$EXTRACTOR_EXECUTABLE$";
	private static final String USER_DIR = "$prop.user.dir$";
	
	private static final boolean IS_WINDOWS = 
        System.getProperty("os.name").startsWith("Windows");
	private static final boolean IS_MAC = 
        System.getProperty("os.name").startsWith("Mac");	
	
	public void install(InstallerProxy ip)
	throws InstallException	{
		if (IS_WINDOWS){
			// Derive the product name from the installer executable name
			String exepath= ip.substitute(EXTRACTOR_EXECUTABLE);
			String exeName =new File(exepath).getName();
			// Cuts off the last extension and any text from the first '[' on, so Foo[1].exe gives
			// Foo; a name starting with obm-win is not set, leaving the default in place.
			String sName = exeName.substring(0, exeName.lastIndexOf(".")).trim();
			int iBracket = sName.indexOf("[");
			if (iBracket != -1)	
				sName = sName.substring(0, iBracket);	
			// Keep the default product name for the obm-win installer
			if (!sName.startsWith("obm-win"))
				ip.setVariable("PRODUCT_NAME", sName);
		}
		
		if(IS_MAC){
	//try to get product name for mac
			String exepath= ip.substitute(USER_DIR);
			File userdir=new File(exepath);
			// Takes the grandparent of user.dir and cuts it at its first dot, so
			// /x/Foo.app/Contents/MacOS yields Foo.
			exepath = userdir.getParentFile().getParentFile().getName();
			String sName = exepath.substring(0, exepath.indexOf(".")).trim();
			ip.setVariable("PRODUCT_NAME", sName);
		}

	}
	
	
	public void uninstall(UninstallerProxy up)
	throws InstallException{

	}
	
	public String getInstallStatusMessage()	{
		return "Installing NT/2000/XP/2003 Services ...";
	}
	
	public String getUninstallStatusMessage(){
		return "Removing NT/2000/XP/2003 Services ...";
	}
}
