/*
 * Option-dialog row that shows a line-drawing configuration as a small preview icon next to its
 * label, with a "..." button that opens a modal editor on it. The edited configuration lives in
 * _currentCfg, which the base class reads back through getComponentValue. initPanel must run
 * before setComponentValue, because setComponentValue refreshes the preview icon and repaints the
 * panel that initPanel creates.
 */
package Cvt.Option;

import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;
import Cvt.Util.Draw.BoxLinePaintConfig;
import Cvt.Util.Draw.LinePaintConfiguration;
import Cvt.Util.Draw.LinePaintPreviewIcon;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

public class OptionItemLinePaintCfg extends OptionItem {

	private LinePaintPreviewIcon 		_preview;
	/** Bouton pour editer la config */
	private JButton		      	_configEditBut;
	/** La config courante */
	private LinePaintConfiguration	_currentCfg;	
	
	public OptionItemLinePaintCfg(String ongletName, int optionType, String labelName, String key, String id) {
		super(ongletName, optionType, labelName, key, id);
	}

	@Override
	public void initPanel()
	{
		_panel = new CvtJPanel();

        JLabel lbd = new JLabel(ResCvt.getString(_labelName));
		lbd.setToolTipText(ResCvt.getString("OPTION_DESC_NODES_RECT_CONFIG"));
        _panel.add(lbd, new GBC(0,0).setWeight(0, 0).setInsets(0, 0, 0, 5));

        // The 31x21 icon with a 1-pixel margin is drawn inside a label whose preferred size is
        // 75x25.
        _preview = new LinePaintPreviewIcon();
        _preview.setMargin(1);
        _preview.setIconWidth(31);
        _preview.setIconHeight(21);
        CvtJLabel previewLbl = new CvtJLabel(_preview);
		previewLbl.setPreferredSize(new Dimension(75, 25));
        _panel.add(previewLbl, new GBC(1,0).setFill(GBC.VERTICAL).setWeight(100,0).setAnchor(GBC.EAST).setInsets(0, 60, 0, 5));

		_configEditBut = new JButton("...");
		_configEditBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
					BoxLinePaintConfig cfgBox = new BoxLinePaintConfig(((CvtJPanel)_panel).getParentWindow());
					cfgBox.setConfiguration(_currentCfg);
					// Arrow settings are turned off in the editor for this option, so only the
					// line itself is configured here.
					cfgBox.setArrowEnable(false);
					// If DoModal returns false, _currentCfg and the preview stay as they were.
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
		_preview.setConfig(_currentCfg);
		_panel.repaint();
	}
	
	@Override
	public Object getComponentValue() {
		// Returns the held object itself; it stays null until setComponentValue or the edit dialog
		// has assigned one.
		return _currentCfg;
	}
	
	@Override
	protected void setComponentValue(Object val) {
		// The value returned by clone() is stored rather than val itself.
		_currentCfg = ((LinePaintConfiguration) val).clone();
		updatePreview();
	}
	
	@Override
	protected PropertyUtility createPropertyUtility() {
		return new PropertyUtilitySimple(this);
	}	
}
