/*
 * Variant of the shape-configuration row with a check box that switches the shape on or off. The
 * flag is kept both in _isActivated and in the configuration's active-shape setting. The check box
 * updates both, setComponentValue reads the flag from the configuration, and getComponentValue
 * writes it back before returning. The edit button is enabled only while the flag is set.
 * initPanel reads the flag from _currentCfg on its first line, so a configuration must already be
 * held, through setComponentValue or setPreview, before the panel is built.
 */
package Cvt.Option;

import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;
import Cvt.Util.Draw.BoxShapePaintConfig;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.ShapePaintConfigurationActive;
import Cvt.Util.Draw.ShapePaintPreviewIcon;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class OptionItemRectPaintCfgWithCheckBox extends OptionItemRectPaintCfg {

	/** Case pour activer la forme */
	private JCheckBox _checkBox;
	/**
	 * Copy of the active flag, kept in step with the check box and the configuration.
	 */
	boolean _isActivated = false;

	public OptionItemRectPaintCfgWithCheckBox(String ongletName, int optionType, String labelName, String key, String id) {
		super(ongletName, optionType, labelName, key, id);
	}

	@Override
	public void initPanel()
	{
		// The initial state of the check box and the edit button comes from the configuration held
		// at this point.
		_isActivated = getShapePaintConfigurationActive().isAnActiveShape();

		_panel = new CvtJPanel();

		JLabel lbd = new JLabel(ResCvt.getString(_labelName));
		lbd.setToolTipText(ResCvt.getString("OPTION_DESC_NODES_RECT_CONFIG"));
		_panel.add(lbd, new GBC(0,0).setWeight(0, 0).setInsets(0, 0, 0, 5).setAnchor(GBC.WEST));

		_checkBox = new JCheckBox();
		_checkBox.setSelected(_isActivated);
		_panel.add(_checkBox, new GBC(1,0).setWeight(100, 0).setFill(GBC.NONE).setAnchor(GBC.EAST));
		_checkBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Checking the box enables editing and marks the shape active in the
				// configuration; unchecking it disables editing and marks the shape inactive.
				if(((JCheckBox)e.getSource()).isSelected()) {
					_configEditBut.setEnabled(true);
					((ShapePaintConfigurationActive) _currentCfg).setActiveShape(true);
					_isActivated = true;
				}
				else {
					_configEditBut.setEnabled(false);
					((ShapePaintConfigurationActive) _currentCfg).setActiveShape(false);
					_isActivated = false;
				}
			}
		});

		_preview = new ShapePaintPreviewIcon();
		_preview.setMargin(1);
		_preview.setIconWidth(31);
		_preview.setIconHeight(21);
		CvtJLabel previewLbl = new CvtJLabel(_preview);
		previewLbl.setPreferredSize(new Dimension(75, 25));
		// Minimum and maximum are set to the preferred size, so the layout keeps the preview at
		// exactly 75x25.
		previewLbl.setMinimumSize(new Dimension(75, 25));
		previewLbl.setMaximumSize(new Dimension(75, 25));
		_panel.add(previewLbl, new GBC(2,0).setFill(GBC.NONE).setWeight(50,0).setAnchor(GBC.EAST).setInsets(0, 5, 0, 5));

		_configEditBut = new JButton("...");
		_configEditBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				BoxShapePaintConfig cfgBox = new BoxShapePaintConfig(((CvtJPanel)_panel).getParentWindow());
				cfgBox.setConfiguration(_currentCfg);
				// A false result from DoModal keeps the current configuration and preview.
				if (!cfgBox.DoModal()) return;
				_currentCfg = cfgBox.getConfiguration();

				updatePreview();
			}
		});
		_configEditBut.setEnabled(_isActivated);
		_panel.add(_configEditBut, new GBC(3,0).setWeight(0, 0).setAnchor(GBC.EAST).setFill(GBC.NONE));
		_optionComponent = _panel;

		// The preview is drawn only when a configuration is already held.
		if (_currentCfg != null)
			updatePreview();
	}

	private ShapePaintConfigurationActive getShapePaintConfigurationActive()
	{
		return (ShapePaintConfigurationActive) _currentCfg;
	}


	@Override
	public Object getComponentValue() {
		// The flag is pushed into the configuration on every read, so the returned object matches
		// the check box.
		getShapePaintConfigurationActive().setActiveShape(_isActivated);
		return _currentCfg;
	}

	@Override
	protected void setComponentValue(Object val) {
		// The assertion runs only when assertions are enabled; otherwise a value of the wrong type
		// fails at the cast in getShapePaintConfigurationActive.
		assert(val instanceof ShapePaintConfigurationActive);

		super.setComponentValue(val);
		_isActivated = getShapePaintConfigurationActive().isAnActiveShape();
		// Before initPanel the check box does not exist yet, so only the flag is updated.
		if (_checkBox != null) {
			_checkBox.setSelected(_isActivated);
			_configEditBut.setEnabled(_isActivated);
		}
	}

	/**
	 * Stores the object itself, with no clone and no preview refresh; this can supply the
	 * configuration that initPanel reads on its first line.
	 */
	public void setPreview(ShapePaintConfiguration preview) {
		_currentCfg = preview;
	}
}
