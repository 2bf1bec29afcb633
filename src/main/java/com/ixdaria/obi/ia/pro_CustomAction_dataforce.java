/*
 * Restores data kept in the .obm folder of the user's home into the new install dir, then deletes
 * that folder. Nothing happens when the folder does not exist. The log and config folders and
 * home.txt are each copied only if present, and any exception is logged and rethrown as a nonfatal
 * install exception.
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

public class pro_CustomAction_dataforce extends CustomCodeAction
{	
	
	private static final String USER_INSTALL_DIR = "$USER_INSTALL_DIR$";
	
	public void install(InstallerProxy ip)
	throws InstallException
	{		
		String sInstallDir = ip.substitute(USER_INSTALL_DIR);
		DataOutput logOutput = ip.getLogOutput();
		try{
			logOutput.writeUTF(sInstallDir);
		
			String Path = System.getProperty("user.home");
			File home_dir=new File(Path+File.separator+".obm");

			File fDest= new File(sInstallDir + File.separator + "log");
			File fSrc = new File(home_dir,"log"); 
			if(home_dir.exists())
			{
				if (fSrc.exists())
					FileUtil.copy(fSrc,fDest);	
				fDest= new File(sInstallDir + File.separator + "config");
				fSrc= new File(home_dir,"config");
				if(fSrc.exists())
					FileUtil.copy(fSrc,fDest);
			// Though indented as if outside it, this block and the deleteTree below sit inside the
			// home_dir check, and the whole folder is removed only after all three copies have
			// been tried.
			File Checkhome_txt = new File(sInstallDir + File.separator + "home.txt");
			File home_txt = new File(home_dir, "home.txt");
		
			if(home_txt.exists())
				FileUtil.copy(home_txt,Checkhome_txt);
			FileUtil.deleteTree(home_dir);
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
