package Plugins.Beta61508.Action;

import Cvt.Appl;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Res.Icon.TxtIcon;

import Util.Swing.CvtOptionPane;

import java.awt.event.ActionEvent;

/**
 * classe d'action qui affiche la fenêtre "à propos" du plugin beta.
 */
public class BetaActionAbout extends GrifPluginAction
{

	/**
	 * Action key is prefixed with the plugin id so it stays distinct from other plugins' actions.
	 */
	private static final String ACTION_ABOUT = "beta-61508.about";
	// Constructeur //////////////////////////////////////////////////////

	public BetaActionAbout()
	{
		// The label is a resource key resolved by the base class; the icon is the beta letter.
		super("BETA_PLUGIN_ACTION_ABOUT", new TxtIcon("β"));
	}

	//Comportement /////////////////////////////////////////////////////////

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Creation et affichage de la boite popup par l'intermediaire de l'application
		CvtOptionPane.showMessageDialog(Appl.getAppl().getFrame(), "Plugin for beta 61508 definition\nVersion : 1.0");
	}

	@Override
	public String getActionKey() {
		return ACTION_ABOUT;
	}

}
