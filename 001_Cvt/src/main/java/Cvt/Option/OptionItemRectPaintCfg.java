/*
 * Option-dialog row showing a shape-drawing configuration as a small preview beside its label,
 * with a "..." button that opens a modal shape editor. The configuration is held in _currentCfg;
 * setComponentValue stores a clone of the new value and getComponentValue returns the held object
 * as-is. initPanel must run before setComponentValue, because updatePreview uses the preview icon
 * and panel it creates. The fields are protected so a subclass can rebuild the panel around the
 * same preview, button and configuration.
 */
package Cvt.Option;

import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;
import Cvt.Util.Draw.BoxShapePaintConfig;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.ShapePaintPreviewIcon;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

public class OptionItemRectPaintCfg extends OptionItem {

	protected ShapePaintPreviewIcon 	_preview;
	/** Bouton pour editer la config */
	protected JButton		      	_configEditBut;
	/** La config courante */
	protected ShapePaintConfiguration	_currentCfg;

	/**
	 * Passed to the editor each time it opens, so a call to setCanUseRoundRect takes effect at the
	 * next opening.
	 */
	private boolean _canUseRoundRect = true;
	
	public OptionItemRectPaintCfg(String ongletName, int optionType, String labelName, String key, String id) {
		super(ongletName, optionType, labelName, key, id);
	}

	@Override
	public void initPanel()
	{
		_panel = new CvtJPanel();

        JLabel lbd = new JLabel(ResCvt.getString(_labelName));
		lbd.setToolTipText(ResCvt.getString("OPTION_DESC_NODES_RECT_CONFIG"));
        _panel.add(lbd, new GBC(0,0).setWeight(0, 0).setInsets(0, 0, 0, 5));

        _preview = new ShapePaintPreviewIcon();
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
				BoxShapePaintConfig cfgBox = new BoxShapePaintConfig(((CvtJPanel)_panel).getParentWindow());
				 cfgBox.setConfiguration(_currentCfg);
				 cfgBox.setCanUseRoundRect(_canUseRoundRect);

					cfgBox.setTitle(ResCvt.getString("OPTION_NODES_INFO_RECT_CONFIG"));
				 // If DoModal returns false, the previous configuration and preview are kept.
				 if (!cfgBox.DoModal()) return;
				 _currentCfg = cfgBox.getConfiguration();
				
				 updatePreview();
			}
		});
        _panel.add(_configEditBut, new GBC(2,0).setWeight(0, 0).setAnchor(GBC.EAST).setFill(GBC.NONE));
		_optionComponent = _panel;
	}	
	
	/**
	 * Protected so subclasses can refresh the icon after they change _currentCfg.
	 */
	protected void updatePreview()
	{
		_preview.setConfig(_currentCfg);
		_panel.repaint();
	}
	
	@Override
	public Object getComponentValue() {
		return _currentCfg;
	}
	
	@Override
	protected void setComponentValue(Object val) {
		_currentCfg = ((ShapePaintConfiguration) val).clone();

		updatePreview();
	}
	
	@Override
	protected PropertyUtility createPropertyUtility() {
		return new PropertyUtilitySimple(this);
	}

	public void setCanUseRoundRect(boolean canUseRoundRect) {
		_canUseRoundRect = canUseRoundRect;
	}
}
