/*
 * Ties the spreadsheet helper to a JTabbedPane: the selected tab is the target panel, and the
 * import/export button is only enabled on tabs whose titles match the given resource keys.
 * createButtonsPanel must be called to build the button and hook the tab-change listener.
 */
package Flex.Box;

import Cvt.ApplFrame;

import Petro.Box.OPanelEditGenericLogVar;
import Petro.Res.ResPetro;

import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Component;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class GenericLogVarXLSHelperTabbedPane extends GenericLogVarXLSHelper
{	
	private JTabbedPane _rootTabbedPane;

	public GenericLogVarXLSHelperTabbedPane(JTabbedPane rootPane)
	{
		_rootTabbedPane = rootPane;
	}

	@Override
	protected OPanelEditGenericLogVar getSelectedComponent() {
		Component comp = _rootTabbedPane.getSelectedComponent();
		// A tab that is not a generic-variable panel is logged as severe, and null makes both menu
		// actions return early.
		if( ! (comp instanceof OPanelEditGenericLogVar) ) {
			Loggeur.log(Level.SEVERE, "Can not import/export xls on the component : " + _rootTabbedPane.getTitleAt(_rootTabbedPane.getSelectedIndex()));
			return null;
		}
		return (OPanelEditGenericLogVar) comp;

	}

	/**
	 * 
	 * @param valideTitleTabs : keys of tabs concerned (which contain :  OPanelEditGenericLogVar)
	 */
	public JPanel createButtonsPanel(String... valideTitleTabs) 
	{
		JButton importBtn = createButton();
		JPanel buttonsPanel = new CvtJPanel();
		// The empty panel takes all horizontal weight, which pushes the button to the east edge.
		buttonsPanel.add(new JPanel(), new GBC(0,0).setWeight(100, 0).setFill(GBC.HORIZONTAL));
		buttonsPanel.add(importBtn, new GBC(1,0).setWeight(0,0).setAnchor(GBC.EAST));

		// Tab titles are compared with the localised strings of the keys, not with the keys
		// themselves.
		_rootTabbedPane.addChangeListener( e -> {
			int newIdx = _rootTabbedPane.getSelectedIndex();
			if( newIdx < 0 ) return;
			String title = _rootTabbedPane.getTitleAt(newIdx);
			boolean enable = false;
			for(String k : valideTitleTabs) {
				if( title.equals(ResPetro.getString(k)) ) {
					enable = true;
					break;
				}
			}
			importBtn.setEnabled(enable);
		});

		// The button starts disabled and is enabled only once a change event selects a matching
		// tab.
		importBtn.setEnabled(false);
		//FLAT LAF ?
		boolean isFlatLaf = ApplFrame.isFlatLightLaf();
		// Under FlatLaf the panel is placed in the tab strip and null is returned, so callers must
		// handle a null result.
		if( isFlatLaf ) {
			_rootTabbedPane.putClientProperty("JTabbedPane.trailingComponent", buttonsPanel );
			return null;
		}

		return buttonsPanel;
	}//createButtonsPanel
}
