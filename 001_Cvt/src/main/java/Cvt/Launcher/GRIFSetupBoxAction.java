/*
 * Moves setup values between the GRIFSetup properties and the GRIFSetupBox fields: copyToCtrl
 * parses the stored strings with defaults, and copyFromCtrl writes them back as strings. main runs
 * a standalone flow: load the singleton, show the dialog modally, save, optionally start the
 * file-association batch, then exit the JVM.
 */
package Cvt.Launcher;

import Cvt.Box.DefaultBoxDialogEx;

import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JDialog;

public class GRIFSetupBoxAction {
		
	protected void copyToCtrl(GRIFSetup model, GRIFSetupBox dlg) {
		Properties props = model.getProperties();
		dlg.fileAssociation = Boolean.parseBoolean(props.getProperty(GRIFSetup.OPTION_SETUP_FILEASSOC, "false"));
		// A non-numeric stored value throws NumberFormatException; a missing key gives 0, the
		// French entry.
		dlg.lgg = Integer.parseInt(props.getProperty(GRIFSetup.OPTION_SETUP_LANGUAGE, String.valueOf(0)));
		dlg._paneLicense.netHasp = Boolean.parseBoolean(props.getProperty(GRIFSetup.OPTION_SETUP_NET, "false"));
		// This "true" applies only when the key is absent from the loaded properties.
		dlg._paneLicense.licenseAuto = Boolean.parseBoolean(props.getProperty(GRIFSetup.OPTION_SETUP_NETIPAUTO, "true"));
		dlg._paneLicense.licenseIp = props.getProperty(GRIFSetup.OPTION_SETUP_NETIP, "127.0.0.1");
		String lt = props.getProperty(GRIFSetup.OPTION_LICENCE_TYPE, GRIFSetup.LicenceType.PACKAGE.name());
		// valueOf throws IllegalArgumentException unless the stored name is exactly PACKAGE or
		// MODULE.
		dlg._paneLicense.licenceType = GRIFSetup.LicenceType.valueOf(lt);
	}

	protected void copyFromCtrl(GRIFSetup model, GRIFSetupBox dlg) {
		Properties props = model.getProperties();
		// Only these six keys are overwritten; every other loaded key stays in the properties and
		// is saved with them.
		props.setProperty(GRIFSetup.OPTION_SETUP_FILEASSOC, String.valueOf(dlg.fileAssociation));
		props.setProperty(GRIFSetup.OPTION_SETUP_LANGUAGE, String.valueOf(dlg.lgg));
		props.setProperty(GRIFSetup.OPTION_SETUP_NET, String.valueOf(dlg._paneLicense.netHasp));
		props.setProperty(GRIFSetup.OPTION_SETUP_NETIPAUTO, String.valueOf(dlg._paneLicense.licenseAuto));
		props.setProperty(GRIFSetup.OPTION_SETUP_NETIP, String.valueOf(dlg._paneLicense.licenseIp));
		props.setProperty(GRIFSetup.OPTION_LICENCE_TYPE, dlg._paneLicense.licenceType.name());
	}
	
	
	@Deprecated
	public static void main(String[] args) {
		
		Locale.setDefault(Locale.ENGLISH);
		
		// Create model
		GRIFSetup setup = GRIFSetup.getInstance();

		// Create Box
		GRIFSetupBoxAction action = new GRIFSetupBoxAction();
		GRIFSetupBox setupBox = new GRIFSetupBox();
		action.copyToCtrl(setup, setupBox);
		DefaultBoxDialogEx box = new DefaultBoxDialogEx((JDialog) null, setupBox) {
			@Override
			protected void addButtons() {
				super.addButtons(true, false, false);
			}
		};
		box.setAlwaysOnTop(true);

		// If you cancel, you will quit
		if (!box.DoModal()) {
			box.dispose();
			return;
		}

		// Save prefs
		action.copyFromCtrl(setup, setupBox);

		try {			
			// A save failure is logged and shown, but the flow still goes on to file association
			// and exit.
			setup.saveProperties();
		} catch (Exception e) {
			Loggeur.log(Loggeur.SEVERE, e.getMessage());
			CvtOptionPane.showMessageDialog(box, e.getMessage());
		}
		
		box.dispose();
			
		// Lance l'association de fichiers si elle est demandée
		boolean fileAssoc = Boolean.parseBoolean(setup.getProperties().getProperty(GRIFSetup.OPTION_SETUP_FILEASSOC));
		if(fileAssoc) {
			Runtime rt = Runtime.getRuntime();
			try {
				// Start runs the batch by its bare name in a separate process, so it must be found
				// from the working directory or the path.
				String[] command = {"cmd.exe" , "/C" , "Start" , GRIFSetup.FILE_ASSOC_BAT};
				rt.exec(command);
			} catch (IOException e) {
				Loggeur.log(Loggeur.SEVERE, e.getMessage());
				CvtOptionPane.showMessageDialog(null, e.getMessage());
		
			}
		}
		
		System.exit(0);
		
	}

}
