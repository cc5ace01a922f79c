/*
 * Edits the licence key settings held by GRIFSetup through GRIFLicenceConfigPanel in a modal
 * dialog. Once the new values are saved, it restarts the application. A cancelled or failed edit
 * puts the earlier properties back instead.
 */
package Cvt.Launcher;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;

import Util.Appl.Application;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.io.IOException;
import java.util.Properties;

public class GRIFLicenceConfigPanelAction { 
	
	public static void changeConfigRestart(Application appl) {
		GRIFSetup setup = GRIFSetup.getInstance();
		// Snapshot of every property taken before editing. editHaspConfig writes into the live
		// Properties before saving, and saving can still fail after that.
		Properties oldProps = new Properties();
		oldProps.putAll(setup.getProperties());
		
		if(!editHaspConfig(appl, setup)){
			setup.initConfig(oldProps);
		}else{
			Appl.restart((Appl)appl, true);
		}
	}
	
	/**
	 * Returns true only when the dialog was confirmed and saving succeeded. Missing flags parse as
	 * false, a missing licence type means PACKAGE, and an unknown type name makes valueOf throw.
	 */
	private static boolean editHaspConfig(Application appl, GRIFSetup setup) {
		Properties setupProperties = setup.getProperties();
		boolean netHasp = Boolean.parseBoolean(setupProperties.getProperty("Options.Netkey"));
		boolean netHaspAuto = Boolean.parseBoolean(setupProperties.getProperty("Options.NetIpAuto"));
		String netHaspIp = setupProperties.getProperty("Options.NetIp");
		String licenceType = setupProperties.getProperty("Options.LicenceType", GRIFSetup.LicenceType.PACKAGE.name());
				
		GRIFLicenceConfigPanel panel = new GRIFLicenceConfigPanel();				
		panel.netHasp = netHasp;
		panel.licenseAuto = netHaspAuto;
		panel.licenseIp = netHaspIp;
		panel.licenceType = GRIFSetup.LicenceType.valueOf(licenceType);
		
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(appl.getFrame(), panel);
		if(!box.DoModal()){
			return false;
		}
			
		setupProperties.setProperty("Options.Netkey", String.valueOf(panel.netHasp));
		setupProperties.setProperty("Options.NetIpAuto", String.valueOf(panel.licenseAuto));
		setupProperties.setProperty("Options.NetIp", panel.licenseIp);
		setupProperties.setProperty("Options.LicenceType", panel.licenceType.name());

		try {
			setup.saveProperties();			
		} catch (IOException e1) {
			Loggeur.log(e1);
			CvtOptionPane.showErrorDialog(null, e1.getMessage());
			return false;
		}
		// Runs only after the user's own properties were saved.
		if(panel.applyForAll){
			setup.copyUserPropertiesInInstall();
		} 
		
		return true;
	}
}
