/*
 * Option-dialog row for a text-drawing configuration: a label, a sample-text preview icon and a
 * "..." button that opens a modal text-paint editor. setComponentValue stores a clone of the
 * configuration in _currentCfg, and getComponentValue returns it unchanged. updatePreview
 * reinitialises the icon from the configuration and repaints the panel. initPanel must run before
 * setComponentValue, since the preview icon is created there.
 */
package Cvt.Option;

import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResCvt;
import Cvt.Util.Draw.BoxPaintConfig;

import Util.Graphics.TextPaintConfiguration;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

public class OptionItemTextPaintCfg extends OptionItem {

	private TxtIcon 		_preview;
	/** Bouton pour editer la config */
	private JButton		      	_configEditBut;
	/** La config courante */
	private TextPaintConfiguration	_currentCfg;	
	
	public OptionItemTextPaintCfg(String ongletName, int optionType, String labelName, String key, String id) {
		super(ongletName, optionType, labelName, key, id);
	}

	@Override
	public void initPanel()
	{
		_panel = new CvtJPanel();

        JLabel lbd = new JLabel(ResCvt.getString(_labelName));
		// The tooltip comes from getToolTip() rather than from a fixed resource key as in the line
		// and shape rows.
		lbd.setToolTipText(getToolTip());
        _panel.add(lbd, new GBC(0,0).setWeight(0, 0).setInsets(0, 0, 0, 5));

        // The icon draws this sample string once updatePreview has initialised it with a
        // configuration.
        _preview = new  TxtIcon("abcdefghij");        
        _panel.add(new CvtJLabel(_preview),   new GBC(1,0).setFill(GBC.VERTICAL).setWeight(100,0).setAnchor(GBC.EAST).setInsets(0, 60, 0, 5));

		_configEditBut = new JButton("...");
		_configEditBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				BoxPaintConfig cfgBox = BoxPaintConfig.createBoxPaintConfig(((CvtJPanel)_panel).getParentWindow());
				cfgBox.setConfiguration(_currentCfg);
				 // A false result from DoModal keeps the previous configuration.
				 if (!cfgBox.DoModal()) return;
				 _currentCfg = cfgBox.getConfiguration();				
				 updatePreview();
			}
		});
        _panel.add(_configEditBut, new GBC(2,0).setWeight(0, 0).setAnchor(GBC.EAST).setFill(GBC.NONE));
		_optionComponent = _panel;
	}	
	
	private void updatePreview()
	{
		_preview.init(_currentCfg);
		_panel.repaint();
	}
	
	@Override
	public Object getComponentValue() {
		return _currentCfg;
	}
	
	@Override
	protected void setComponentValue(Object val) {
		// The value returned by clone() is stored rather than val itself.
		_currentCfg =  ((TextPaintConfiguration) val).clone();
		updatePreview();
	}
	
	@Override
	protected PropertyUtility createPropertyUtility() {
		return new PropertyUtilitySimple(this);
	}	
}
