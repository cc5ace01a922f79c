package Cvt.Launcher;

import Cvt.Res.ResCvt;

import Util.Logging.Loggeur;
import Util.Math.TimeUnit;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Asks the length of a year in hours (8760 to 8766, see TimeUnit), kept in the setup property
 * "Options.YearLength" and used at once.
 */
public class YearLenghConfigurator {

	public static void setUpYearLenght(Component parent) {
		String current = String.valueOf(TimeUnit.getHoursInAYear());
		Object val = CvtOptionPane.showInputDialog(parent, ResCvt.getString("MENU_TOOLS_YEAR_DURATION_SETUP"), current);
		// Cancelling the dialog leaves the setting unchanged.
		if (val == null) {
			return;
		}
		// The stored value is what normalizeYearDuration returns for the entered text, not the raw
		// text.
		String yearLenght = String.valueOf(TimeUnit.normalizeYearDuration(val.toString().trim()));
		GRIFSetup.getInstance().getProperties().setProperty("Options.YearLength", yearLenght);
		// Also set as a system property, so the new length is used in this run without a restart.
		System.setProperty(TimeUnit.YEAR_LENGHT_SYSPROP, yearLenght);
		try {
			GRIFSetup.getInstance().saveProperties();
		} catch (IOException e) {
			// If saving fails, the value still applies to this run, but it is not kept in the
			// setup.
			Loggeur.log(e);
			CvtOptionPane.showMessageDialog(parent, e.getMessage(), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
