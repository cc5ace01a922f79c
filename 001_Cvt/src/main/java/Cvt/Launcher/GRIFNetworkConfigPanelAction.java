package Cvt.Launcher;

import Cvt.Box.DefaultBoxDialogEx;

import Util.Bean.Password;
import Util.Logging.Loggeur;
import Util.Network.ProxyMode;
import Util.Swing.CvtOptionPane;

import java.io.IOException;
import java.util.Properties;

public class GRIFNetworkConfigPanelAction {

	/**
	 * Modifier la config réseau du GRIF Launcher<br>
	 * (Proxy, Site de mise à jour) <br>
	 */
	public static void configure() {

		// Récupérer la config actuelle (en cas d'annulation)
		GRIFSetup setup = GRIFSetup.getInstance();
		Properties oldProps = new Properties();
		// A copy of the properties is taken first, because the edit writes into the live setup
		// properties and a cancel must restore them.
		oldProps.putAll(setup.getProperties());

		// Editer les proprietes (GUI)
		if (!editNetConfig(setup)) {
			// Annulé => on reset les props
			setup.initConfig(oldProps);
		}
	}

	//================================================================================================================================================================================================

	private static boolean editNetConfig(GRIFSetup setup) {
		Properties setupProperties = setup.getProperties();

		// Définir les infos sur le panneau
		GRIFNetworkConfigPanel panel = new GRIFNetworkConfigPanel();
		// An unknown stored mode name makes valueOf throw, and a non-numeric port makes
		// Integer.valueOf throw below.
		panel.mode = ProxyMode.valueOf(setupProperties.getProperty("Network.Mode", ProxyMode.JAVA.name()));
		panel.useProxy = Boolean.valueOf(setupProperties.getProperty("Network.UseProxy", Boolean.FALSE.toString()));
		panel.address = setupProperties.getProperty("Network.ProxyAdd", "192.168.0.1");
		panel.port = Integer.valueOf(setupProperties.getProperty("Network.ProxyPort", "80"));
		panel.login = setupProperties.getProperty("Network.ProxyLogin", "login");
		// The stored password goes through Password, both when read here and when written back
		// below.
		panel.password = Password.fromStorage(setupProperties.getProperty("Network.ProxyPass", ""));
		panel.updateSite = setupProperties.getProperty("Network.UpdateWebSite", "https://updates.example");

		// Affichage et récupération du panneau
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(null, panel);
		// On cancel nothing has been written yet; the caller restores the properties from its
		// copy.
		if (!box.DoModal()) {
			return false; // Annulé
		}

		// Retour au paramètre
		setupProperties.setProperty("Network.Mode", panel.mode.name());
		setupProperties.setProperty("Network.UseProxy", String.valueOf(panel.useProxy));
		setupProperties.setProperty("Network.ProxyAdd", panel.address);
		setupProperties.setProperty("Network.ProxyPort", String.valueOf(panel.port));
		setupProperties.setProperty("Network.ProxyLogin", panel.login);
		setupProperties.setProperty("Network.ProxyPass", panel.password.getPasswordForStorage());
		setupProperties.setProperty("Network.UpdateWebSite", panel.updateSite);

		try {
			// Sauvegarder la config & appliquer
			setup.saveProperties();
		} catch (IOException e1) {
			Loggeur.log(e1);
			CvtOptionPane.showErrorDialog(null, e1.getMessage());
			// A failed save counts as a cancel, so the caller rolls the in-memory properties back
			// to the copy.
			return false;
		}

		// Runs only after the user properties were saved without error.
		if (panel.applyForAll) {
			// Copier la config du user dans l'install
			setup.copyUserPropertiesInInstall();
		}

		return true; // Changement ok
	}

}
