package SIL.Ihm.UI;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdRegister;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Logging.GRIFMessages;

/**
 * Read-only label showing one Logical property; it never registers or saves anything.
 */
public class SLabelForSILPanel extends CvtJLabel implements SComponentProperty {
	private final String _property;
	private Logical _log;
	@Override
	public String getProperty() {
		return _property;
	}

	@Override
	public void setLogicalManager(DataManager mng) {
		//Non nécessaire
	}

	@Override
	public void setLogical(Logical log) {
		_log = log;
	}
	
	public SLabelForSILPanel(String text, String prop) {
		super(text);
		_property = prop;
	}
	
	@Override
	public boolean verifyParameter(boolean fullCheck, GRIFMessages msgs, CmdArray cmds) {
		//Rien par défaut car on a toujours une valeur valide	
		return true;
	}
	
	@Override
	public void setCmdRegister(CmdRegister cmdRegister) {
		//Rien Ne s'enregistre pas car c'est un Cpt de sortie
	}

	@Override
	public void saveToLogical() {
		//Rien Ne s'enregistre pas car c'est un Cpt de sortie
	}

	@Override
	public void updateFromLog() {
		if(_log == null) return;

		Object prop = _log.getProperty(_property);
		// Any failure while converting the value shows an empty label instead of propagating.
		try {
			setText(convertToString(prop));
		} catch (Exception e) {
			setText("");
		}
	}
	
	@Override
	public void refreshUI() {
		repaint();
	}
	
	/**
	 * Méthode à surcharger pour personnaliser l'affichage
	 */
	protected String convertToString(Object value) throws Exception{
		// Null gives the text "null"; subclasses override this for custom formatting.
		return String.valueOf(value);
	}
}
