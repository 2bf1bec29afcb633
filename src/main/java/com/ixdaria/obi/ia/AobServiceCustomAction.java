package com.ixdaria.obi.ia;

import com.ixdaria.afc.util.FileUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * This class provide CustomCode Action for OBS 
 */
public class AobServiceCustomAction extends CustomCodeAction
{
	
	private static final String USER_INSTALL_DIR 	= "$USER_INSTALL_DIR$";
	private static final String INSTALL_OBS_SERVICE = "$INSTALL_OBS_SERVICE$";
	private static final String UNINSTALL_OBS_SERVICE = "$UNINSTALL_OBS_SERVICE$";
	private static final boolean IS_WINDOWS = 
                                   System.getProperty("os.name").startsWith("Windows");
	private static final boolean IS_MAC = 
                                   System.getProperty("os.name").startsWith("Mac");									
	private String PRODUCT_NAME;
	
	/**
	 * Back up the log, config and home.txt of a previous installation to the user home
	 * and remove the previous installation
	 * 
	 * @param ip - the installer proxy
	 * @throws InstallException thrown if the previous installation could not be handled
	 * @see com.zerog.ia.api.pub.CustomCodeAction#install(InstallerProxy)
	 */
	public void install(InstallerProxy ip)
	throws InstallException
	{		
		PRODUCT_NAME=ip.substitute("$PRODUCT_NAME$");
		String sInstallDir = ip.substitute(USER_INSTALL_DIR);	
		ip.setVariable("CHECK_JVM", "noRestart");
		
		DataOutput logOutput = ip.getLogOutput();
		try{
			logOutput.writeUTF(sInstallDir);
		
			String Path=System.getProperty("user.home");
			File home_dir=new File(Path+File.separator+".obm");
			File fSrc= new File(sInstallDir + File.separator + "log");
			File fDest = new File(home_dir,"log"); 
			if(fSrc.exists())
				FileUtil.copy(fSrc,fDest); 
		
			fSrc= new File(sInstallDir + File.separator + "config");
			fDest= new File(home_dir,"config");
			if(fSrc.exists())
				FileUtil.copy(fSrc,fDest);		

			if(IS_WINDOWS)
			{
				//remove old jvm dir
				File CheckJVM=new File (sInstallDir + File.separator + "jvm");
				//Detect over version by this file 	
				File fsys= new File(sInstallDir +File.separator +"bin"+ File.separator + "SystemTray.exe");
				File fScheduler = new File(sInstallDir + File.separator + "bin" + File.separator + "Scheduler.exe");
				if(fsys.exists()){
					File Checkhome_txt = new File(sInstallDir + File.separator + "home.txt");
					File new_home= new File(home_dir.getAbsolutePath() + File.separator + "home.txt");
		
					if(Checkhome_txt.exists())
						FileUtil.copy(Checkhome_txt,new_home); 
			
					removeWin(sInstallDir);
				
					//Check for remove jvm success
					if(CheckJVM.exists()){
						FileUtil.deleteTree(CheckJVM);
						if(CheckJVM.exists()){
							int n = JOptionPane.showConfirmDialog(
									null,"Please restart system to continue setup!!!!\n Do you want restart now?",
									"Message",JOptionPane.YES_NO_OPTION);
						
							if (n == JOptionPane.YES_OPTION) {
								ip.setVariable("CHECK_JVM", "Restart");		
			        		}
							else
								System.exit(0);
						}
					}
				
				}
				else if(fScheduler.exists()){
					//No SystemTray.exe but a Scheduler.exe: remove the older version's scheduler service
					Process pUninstall = Runtime.getRuntime().exec(new String[] {
									fScheduler.getPath(), "-r" });
									pUninstall.waitFor();
					Thread.sleep(3000);
					// Check the jvm product is remove or not
					if(CheckJVM.exists())
						FileUtil.deleteTree(CheckJVM);//remove error dir 	
				}
			}
		
			if(IS_MAC)
			{				
				//set permission in home dir
				String[] asCmd = { "/bin/chmod", "-R", "755", home_dir.getAbsolutePath() };
				Process p = Runtime.getRuntime().exec(asCmd);
				p.waitFor();
				
				File Checkhome_txt = new File(sInstallDir + File.separator + "home.txt");
				File new_home= new File(home_dir.getAbsolutePath() + File.separator + "home.txt");
			
				if(Checkhome_txt.exists())
					FileUtil.copy(Checkhome_txt,new_home);
	
				removeMac(sInstallDir);
			
				File fPreviousInstallLock = new File (sInstallDir, "ipc/Scheduler/running");
			
				if (fPreviousInstallLock.exists())
				{
				JOptionPane.showMessageDialog(null,"Please restart system to continue setup!!!!!!!");
				System.exit(1);	
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			throw new NonfatalInstallException("Unable to write install dir" + e.getMessage());
		}
		return;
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
	 * Remove all the files in given installation directory and also remove the startup item 
	 * associated in mac system
	 * 
	 * @param sInstallDir - the base installation directory where to locate the docs, help and 
	 *                      executables
	 * @throws IOException
	 */
	private void removeMac(String sInstallDir)
	throws IOException
	{
		File fInstallDir      = new File(sInstallDir);
		//Signal the scheduler to stop, then wait for it.
	    File fSchedulerIpc = new File(sInstallDir, "ipc/Scheduler/stop");
		String[] asCmd        = { "touch", fSchedulerIpc.getAbsolutePath() };
	    try{
		Process p = Runtime.getRuntime().exec(asCmd);
		p.waitFor();
		Thread.sleep(3000);
		}catch(IOException e){
		}catch (InterruptedException e){} 
		
		// Create a list of files in the installed directory	
		String[] asChild = fInstallDir.list();		
		for (int i = 0; asChild != null && i < asChild.length; i++)
		{
			String sName = asChild[i];
			String sPath = new File(fInstallDir, sName).getAbsolutePath();
			FileUtil.deleteTree(sPath);
		}

		String sProductName = PRODUCT_NAME;		
		if(sProductName!=null && !"".equals(sProductName))
		{
			File fStartupDir = new File("/System/Library/StartupItems/", sProductName);			
			FileUtil.deleteTree(fStartupDir);			
		}	
		return;		
	}
	
	/**
	 * Execute the uninstaller of the given installation silently
	 * 
	 * @param sInstallDir - the base installation directory where to locate the uninstaller
	 * @throws IOException
	 * @throws InterruptedException 
	 */
	private void removeWin(String sInstallDir)
	throws IOException, InterruptedException
	{	
		// Get the uninstallation executable
		File f = getUninstallExec(sInstallDir);		
		String[] sUninstall = { f.getAbsolutePath() , "-silent" };
		Process pUninstall = Runtime.getRuntime().exec(sUninstall);
		pUninstall.waitFor();
		Thread.sleep(3000);
	}
	
	/**
	 * Get the uninstaller by finding all the possible name pattern
	 * @param sInstallDir - the base installation directory
	 * @return the v3 uninstaller if it exists, otherwise the v4 one
	 */
	private File getUninstallExec(String sInstallDir)
	{		
		final String UNINSTALL_V3_EXEC          = "{0}" + File.separator + "bin"
		                                          + File.separator + "unBkpMgr.exe";
		final String UNINSTALL_V4_EXEC          = "{0}" + File.separator + "bin"
                                                  + File.separator + "SystemTray.exe";
		
		final Object[] aoParam                  = new Object[] { sInstallDir };
		
		String sExecPath                        = MessageFormat.format(UNINSTALL_V3_EXEC, aoParam);
		File fV3UninstallExec                   = new File(sExecPath);
		
		if (fV3UninstallExec.exists())
			return fV3UninstallExec;
		
		sExecPath                      = MessageFormat.format(UNINSTALL_V4_EXEC, aoParam);
		File fV4UninstallExec          = new File(sExecPath);
		
		return fV4UninstallExec;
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
}
