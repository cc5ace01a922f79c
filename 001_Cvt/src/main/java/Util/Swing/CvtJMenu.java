package Util.Swing;

import Cvt.Res.ResCvt;

import Util.LanguageChangeListener;

import javax.swing.JMenu;

/**
 * Cet objet est utilisé pour internationaliser les titres des menus.
 *
 */
public class CvtJMenu extends JMenu implements LanguageChangeListener {
    protected String _keyName;
     
    public CvtJMenu(String key) {
        super();
        _keyName = key;
        refreshUI();
    }
    
    /**
     * Implementation du LanguageChangeListener
     */
    @Override
	public void refreshUI() {
    	String name = ResCvt.getString(_keyName);
        setText(name);
        // Optional key_TOOLTIP entry, e.g. "FILE" -> "FILE_TOOLTIP". Falls back to the menu text.
        String tooltip = ResCvt.findString(_keyName+"_TOOLTIP");
        setToolTipText(tooltip!=null?tooltip:name);
    } 
}
