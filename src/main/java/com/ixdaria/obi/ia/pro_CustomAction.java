/*
 * Moves home.txt from the .obm folder in the user's home into the install dir, or creates an empty
 * home.txt there if none was saved. On Mac it then sets the file's mode to 644 and opens the
 * scheduler app, then the manager app. Any exception is logged and rethrown as a nonfatal install
 * exception.
 */
package com.ixdaria.obi.ia;

import com.ixdaria.afc.util.FileUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataOutput;
import java.io.File;

public class pro_CustomAction extends CustomCodeAction
{	
	
	private static final String USER_INSTALL_DIR = "$USER_INSTALL_DIR$";
	private static final boolean IS_MAC = 
                                   System.getProperty("os.name").startsWith("Mac");
	private static final boolean IS_WINDOWS = 
                                   System.getProperty("os.name").startsWith("Windows");									
	
	public void install(InstallerProxy ip)
	throws InstallException
	{		
		String sInstallDir = ip.substitute(USER_INSTALL_DIR);
		
		DataOutput logOutput = ip.getLogOutput();
		
		try{
			logOutput.writeUTF(sInstallDir);
		
			String Path = System.getProperty("user.home");
		
			File home_dir=new File(Path+File.separator+".obm");
			File Checkhome_txt = new File(sInstallDir + File.separator + "home.txt");
			File home_txt = new File(home_dir, "home.txt");
		
			// The saved copy is deleted after copying, so a second run finds no saved file and
			// creates an empty home.txt instead; createNewFile leaves an existing file untouched.
			if(home_txt.exists()){
				FileUtil.copy(home_txt,Checkhome_txt);
				home_txt.delete();
			}
			else{
				Checkhome_txt.createNewFile();
			}
		
			if(IS_MAC)
			{			
				String[] asCmd = { "/bin/chmod", "-R", "644", Checkhome_txt.getAbsolutePath() };
				Process p = Runtime.getRuntime().exec(asCmd);
				p.waitFor();
				Thread.sleep(3000);
				String[] asRunOBCSCmd = {"/usr/bin/open", sInstallDir + File.separator + "BackupScheduler.app" };
				// Neither open call is waited for, unlike the chmod; the three-second sleep spaces
				// the two launches.
				Runtime.getRuntime().exec(asRunOBCSCmd);
			
				Thread.sleep(3000);
			
				String[] asRunOBMCmd = {"/usr/bin/open", sInstallDir + File.separator + "BackupManager.app"};
				Runtime.getRuntime().exec(asRunOBMCmd);
			}
		}catch (Exception e){
			e.printStackTrace();
			throw new NonfatalInstallException("Unable to write install dir" + e.getMessage());
		}
		return;
	}
	
	
	public void uninstall(UninstallerProxy up)
	throws InstallException
	{
		
	}
	

	public String getInstallStatusMessage()
	{
		return "Installing NT/2000/XP/2003 Services ...";
	}
	
	
	public String getUninstallStatusMessage()
	{
		return "Removing NT/2000/XP/2003 Services ...";
	}
}
