package com.ixdaria.obi.ia;

import com.ixdaria.afc.util.FileUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

public class uninstallCustomAction extends CustomCodeAction
{
    private static final String USER_INSTALL_DIR   = "$USER_INSTALL_DIR$";

    private static final boolean IS_WINDOWS = System.getProperty("os.name").startsWith("Win");
    private static final boolean IS_MAC = System.getProperty("os.name").startsWith("Mac");
    private String PRODUCT_NAME;
    private String Path = System.getProperty("user.home");    
    private File   home_dir = new File(Path + File.separator + ".obm");

    public void install(InstallerProxy ip) throws InstallException
    {
        // write the USER_INSTALL_DIR value to the log file
        
        String sInstallDir = ip.substitute(USER_INSTALL_DIR);
        DataOutput logOutput = ip.getLogOutput();
        try
        {
            // The install directory is written to the installer log here and read back with
            // readUTF in uninstall, so both must stay one string in the same order. A path over
            // 65535 encoded bytes makes writeUTF throw, which is reported as nonfatal.
            logOutput.writeUTF(sInstallDir);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new NonfatalInstallException ("Unable to write install dir" + e.getMessage());
        }
    }

    // uninstall code goes here
    public void uninstall(UninstallerProxy up) throws InstallException
    {
        // first read the install dir recorded during install
        DataInput logInput = up.getLogInput();
        
        try
        {
            PRODUCT_NAME = up.substitute("$PRODUCT_NAME$");
            
            // Any failure in this block, including a failed copy or removal, is reported as
            // nonfatal with its cause.
            String sInstallDir = logInput.readUTF();            
            
            // copy log and config
            // Log and config are copied into ~/.obm before removal, because removeWin and
            // removeMac delete the install directory's contents.
            File fSrc = new File(sInstallDir + File.separator + "log");
            File fDest = new File(home_dir, "log");

            if(fSrc.exists())
            FileUtil.copy(fSrc, fDest);

            fSrc = new File(sInstallDir + File.separator + "config");
            fDest = new File(home_dir, "config");

				if(fSrc.exists())            
            FileUtil.copy(fSrc, fDest);
            
            // uninstall program
            if (IS_WINDOWS)
            {
               File fsys = getUninstallExec(sInstallDir);      
            	// The uninstaller runs when unBkpMgr.exe or SystemTray.exe is present;
            	// getUninstallExec prefers unBkpMgr.exe when both exist.
            	if(fsys.exists())
               removeWin(sInstallDir);
            }
            else if (IS_MAC)
            {
               removeMac(sInstallDir);
               // If the scheduler's running marker survives removal, the user is asked to restart
               // and the process exits with status 1.
               if((new File(sInstallDir,"ipc/Scheduler/running")).exists())
               {
                  JOptionPane.showMessageDialog(null,"Please restart system to continue setup!!!!!!!");   
                  System.exit(1);
               }   
            }

         }
         catch(Exception e)
         {                  
            throw new NonfatalInstallException ("Unable to uninstall: " + e);
         }  
    }
    
    /**
     * Stops the scheduler through ipc and removes the installation on Mac OS X.
     */
    private void removeMac(String sInstallDir) throws IOException
    {
        File fInstallDir = new File(sInstallDir);
        
        // ask the scheduler to stop through ipc
		  File fSchedulerIpc = new File(sInstallDir, "ipc/Scheduler/stop");
		 			          
        // Creating the stop file asks the scheduler to stop; the 3 second sleep gives it time
        // before its files are deleted.
        String[] asCmd = {
        	"touch",
            fSchedulerIpc.getAbsolutePath()
        };
        
	    try
		{                 
        	Process p = Runtime.getRuntime().exec(asCmd);            
            p.waitFor();
        
            // sleep for 3 seconds allowing ipc to finish
            Thread.sleep(3000);
		}           
		catch(IOException e){}
		catch(InterruptedException e){}

   		
        // Only the children are deleted, so the install directory itself remains.
        String[] asChild = fInstallDir.list();
        for (int i = 0; asChild != null && i < asChild.length; i++)
        {
        	String sName = asChild[i];
			String sPath = new File(fInstallDir, sName).getAbsolutePath();
        	FileUtil.deleteTree(sPath);
	    }
		String sProductName = PRODUCT_NAME;
            
		// remove the startup item
        if (sProductName != null && !"".equals(sProductName))
        {
			File fStartupDir = new File("/System/Library/StartupItems/", sProductName);
                
			FileUtil.deleteTree(fStartupDir);
		}        		        
    }
    private void removeWin(String sInstallDir) throws IOException, InterruptedException
    {
        File f = getUninstallExec(sInstallDir);
			
		String[] sUninstall = { f.getAbsolutePath(), "-silent" };
	    Process pUninstall = Runtime.getRuntime().exec(sUninstall);
            
	    pUninstall.waitFor();
	    Thread.sleep(3000);
    }

    private File getUninstallExec(String sInstallDir)
    {
        final String UNINSTALL_V3_EXEC = "{0}" + File.separator + "bin" + File.separator + "unBkpMgr.exe";
        final String UNINSTALL_V4_EXEC = "{0}" + File.separator + "bin" + File.separator + "SystemTray.exe";

        Object[] aoParam = {sInstallDir
                            };

        String sExecPath = MessageFormat.format(UNINSTALL_V3_EXEC, aoParam);

        File fV3UninstallExec = new File(sExecPath);
        if (fV3UninstallExec.exists())
        {
            return fV3UninstallExec;
        }

        // The V4 path is returned even if it does not exist.
        sExecPath = MessageFormat.format(UNINSTALL_V4_EXEC, aoParam);
        File fV4UninstallExec = new File(sExecPath);
        return fV4UninstallExec;
    }

    // messages that show up on the status panel of wizard
    public String getInstallStatusMessage()
    {
        return "Installing NT/2000/XP/2003 Services ...";
    }
    public String getUninstallStatusMessage()
    {
        return "Removing NT/2000/XP/2003 Services ...";
    }
}
