/*
 * Builds the 'Matrix' options tab and moves its values to and from the "Matrix" group of a shared
 * CourbesStyleOptions. doCreate builds the controls, copyToCtrl fills them from the options, and
 * copyFromCtrl checks the input and writes it back. init must store the options before either copy
 * method runs, and doCreate must run before both because they use the controls it builds.
 * updateBornes keeps the bound fields enabled or greyed out to match the auto/manual choice and
 * the simplified flag.
 */
package ETree.Courbe.riskmatrix;

import Bool.Res.ResAralia;

import Cvt.Courbe.CourbesStyleOptions;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;

import ETree.Res.ResETree;

import Util.Exception.DialogException;
import Util.Graphics.UtilDrawText;
import Util.Math.RateUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * 'Matrix' tab in the Curve Option Panel.
 */
public class PanelMatrixConfig
extends JPanel
{
	/** Courbes style options                                         */
	protected CourbesStyleOptions _options;

	/** true if it's a SimplifiedMatrix, false elsewhere              */
	protected boolean _isMatSimplified;

    private JCheckBox     _displayXBoundsCtrl;
    private JTextField    _matrixAlphaCtrl;
    private JComboBox     _fonSizeCtrl;
	private JComboBox     _xRotationCtrl;
	private JRadioButton  _bornesAuto, _bornesManu;
	/**
	 * The risk fields hold the "xMin"/"xMax" properties and the frequency fields hold
	 * "yMin"/"yMax".
	 */
	private JTextField	  _riskMin, _riskMax, _freqMin, _freqMax;
	private JLabel		  _riskLbl, _maxLblr, _minLblr, _freqLbl, _maxLblf, _minLblf;

	/** Display unit configuration panel.                             */
	private boolean	_showUnitCfg = true;

	/** Frequency unit.                                               */
	private JComboBoxForEnum _freqUnitCbx;
	/**
	 * Holds the frequency unit label and combo; copyToCtrl shows or hides it according to
	 * _showUnitCfg.
	 */
	private CvtJPanel		_unitFreqPanel;

	/**
	 * Builds no controls; doCreate must be called before the panel is used.
	 */
	public PanelMatrixConfig()
	{
	}

	/**
	 * Initialization.
	 * @param options The options to work with.
	 * @param matSimplified true if it's a simplified matrix.
	 */
	public void init(CourbesStyleOptions options, boolean matSimplified)
	{
		// copyToCtrl and copyFromCtrl read and write these options; updateBornes reads the
		// simplified flag.
		_options = options;
		_isMatSimplified = matSimplified;
	}

	/**
	 * Set to true to set unit configuration panel visible.
	 * @param showUnitCfg The flag to set.
	 */
	public void setUnitConfigVisible(boolean showUnitCfg)
	{
		// Applied only in copyToCtrl, so a change has no effect until the next copyToCtrl call.
		_showUnitCfg = showUnitCfg;
	}

	/**
	 * Lays out a two-column grid with labels in column 0 and controls in column 1; y moves to the
	 * next row after each right-hand control or full-width row.
	 */
	protected void doCreate()
	{
		setLayout(new GridBagLayout());
		int y = 0;

		// Alpha Value
		JLabel lblAlpha = new JLabel(ResETree.getString("DLG_COURBE_OPTION_MATRIX_ALPHA"));
		lblAlpha.setToolTipText(ResETree.getString("DLG_COURBE_OPTION_MATRIX_ALPHA_TOOLTIP"));

		// The placeholder text is replaced in copyToCtrl; copyFromCtrl accepts only values from 0
		// to 1.
		_matrixAlphaCtrl = new CvtJTextField("0.0");
		_matrixAlphaCtrl.setColumns(5);
		_matrixAlphaCtrl.setToolTipText(ResETree.getString("DLG_COURBE_OPTION_MATRIX_ALPHA_TOOLTIP"));

		add(lblAlpha, new GBC(0, y).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(0, 5,0,0));
		add(_matrixAlphaCtrl, new GBC(1, y++).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(2,0,2,0));

		// Font Size
		JLabel lblFontSize = new JLabel(ResETree.getString("DLG_COURBE_OPTION_FONT_SIZE"));
		lblFontSize.setToolTipText(ResETree.getString("DLG_COURBE_OPTION_FONT_SIZE_TOOLTIP"));

		// copyToCtrl selects the stored size as an Integer; a size not in this list, such as 5,
		// leaves the current selection unchanged in this non-editable combo.
		_fonSizeCtrl = new JComboBox(new Integer[]{1, 2, 3, 4, 6, 7, 8, 9, 10, 11, 12, 13, 14, 16, 18, 20, 22, 24, 28, 32});
		_fonSizeCtrl.setToolTipText(ResETree.getString("DLG_COURBE_OPTION_FONT_SIZE_TOOLTIP"));

		add(lblFontSize, new GBC(0, y).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(0, 5,0,0));
		add(_fonSizeCtrl, new GBC(1, y++).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(2,0,2,0));

 		// x Rotation
		JLabel lblXRotation = new JLabel(ResETree.getString("DLG_COURBE_OPTION_X_ROTATION"));
		lblXRotation.setToolTipText(ResETree.getString("DLG_COURBE_OPTION_X_ROTATION_TOOLTIP"));

  		// Only these three rotations are offered; copyFromCtrl stores the chosen one's getValue()
  		// and copyToCtrl maps it back with fromValue.
  		_xRotationCtrl = new JComboBoxForEnum(new UtilDrawText.RotationEnum[] {UtilDrawText.RotationEnum.ROT_0, UtilDrawText.RotationEnum.ROT_315, UtilDrawText.RotationEnum.ROT_270 });

		add(lblXRotation, new GBC(0, y).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(0, 5,0,0));
		add(_xRotationCtrl, new GBC(1, y++).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(2,0,2,0));

		// Display x bounds
		_displayXBoundsCtrl = new JCheckBox(ResETree.getString("DLG_COURBE_OPTION_DISPLAY_X_BOUNDS"));
		 _displayXBoundsCtrl.setToolTipText(ResETree.getString("DLG_COURBE_OPTION_DISPLAY_X_BOUNDS_TOOLTIP"));

		// Spans both columns (gridwidth 2), as do the rows added after it.
		add(_displayXBoundsCtrl, new GBC(0, y++, 2, 1).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(2,0,2,0));

		// Bornes Auto ou manuelles
		_bornesAuto = new JRadioButton(ResETree.getString("DLG_COURBE_BOUNDS_AUTO"));
		_bornesAuto.setToolTipText(ResETree.getString("DLG_COURBE_BOUNDS_AUTO_TOOLTIP"));
		// Both radio buttons call updateBornes, so the bound fields are enabled or disabled as
		// soon as the mode changes.
		_bornesAuto.addActionListener(new ActionListener()
									  {
										  @Override
										  public void actionPerformed(ActionEvent e)
										  {
											  updateBornes();
										  }
									  });
		_bornesManu = new JRadioButton(ResETree.getString("DLG_COURBE_BOUNDS_MANU"));
		_bornesManu.setToolTipText(ResETree.getString("DLG_COURBE_BOUNDS_MANU_TOOLTIP"));

		_bornesManu.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    updateBornes();
                }
            });
		// The group keeps the auto and manual modes mutually exclusive.
		ButtonGroup grp = new ButtonGroup();
		grp.add(_bornesAuto);
		grp.add(_bornesManu);

		add(_bornesAuto, new GBC(0, y++, 2, 1).setAnchor(GBC.WEST).setWeight(100,0).setInsets(2,0,2,0));
		add(_bornesManu, new GBC(0, y++, 2, 1).setAnchor(GBC.WEST).setWeight(100,0).setInsets(2,0,2,0));

		_freqLbl = new JLabel(ResETree.getString("DLG_COURBE_BOUNDS_FREQ") + " : ");
		_minLblf = new JLabel(ResETree.getString("DLG_COURBE_BOUNDS_MIN"));
		_maxLblf = new JLabel(ResETree.getString("DLG_COURBE_BOUNDS_MAX"));

		_riskLbl = new JLabel(ResETree.getString("DLG_COURBE_BOUNDS_RISK") + " : ");
		_minLblr = new JLabel(ResETree.getString("DLG_COURBE_BOUNDS_MIN"));
		_maxLblr = new JLabel(ResETree.getString("DLG_COURBE_BOUNDS_MAX"));

 		_freqMin = new CvtJTextField(5);
		_freqMax = new CvtJTextField(5);

		_riskMin  = new CvtJTextField(5);
		_riskMax  = new CvtJTextField(5);

		// Nested grid with frequency bounds on row 0 and risk bounds on row 1; xp restarts at 0
		// for each row.
		CvtJPanel panelMinMax = new CvtJPanel();

		int xp = 0, yp = 0;
		panelMinMax.add(_freqLbl, new GBC(xp++, yp).setAnchor(GBC.WEST).setWeight(0,0).setInsets(2,20,2,0));
		panelMinMax.add(_minLblf, new GBC(xp++, yp).setAnchor(GBC.WEST).setWeight(0,0).setInsets(2,2,2,2));
		panelMinMax.add(_freqMin, new GBC(xp++, yp).setAnchor(GBC.WEST).setWeight(100,0).setInsets(2,2,2,0));
		panelMinMax.add(_maxLblf, new GBC(xp++, yp).setAnchor(GBC.WEST).setWeight(0,0).setInsets(2,2,2,2));
		panelMinMax.add(_freqMax, new GBC(xp++, yp).setAnchor(GBC.WEST).setWeight(100,0).setInsets(2,2,2,0));

		xp = 0;
		yp++;

		panelMinMax.add(_riskLbl, new GBC(xp++, yp).setAnchor(GBC.WEST).setWeight(0,0).setInsets(2,20,2,0));
		panelMinMax.add(_minLblr, new GBC(xp++, yp).setAnchor(GBC.WEST).setWeight(0,0).setInsets(2,2,2,2));
		panelMinMax.add(_riskMin, new GBC(xp++, yp).setAnchor(GBC.WEST).setWeight(100,0).setInsets(2,2,2,0));
		panelMinMax.add(_maxLblr, new GBC(xp++, yp).setAnchor(GBC.WEST).setWeight(0,0).setInsets(2,2,2,2));
		panelMinMax.add(_riskMax, new GBC(xp++, yp).setAnchor(GBC.WEST).setWeight(100,0).setInsets(2,2,2,0));

		add(panelMinMax, new GBC(0, y++, 2, 1).setAnchor(GBC.WEST).setWeight(100,0).setInsets(2,0,2,0));

		// Panel for unit frequency
		_unitFreqPanel = new CvtJPanel();
		// Lists every RateUnit constant; copyFromCtrl stores the chosen constant's name() under
		// Matrix/Y.
		_freqUnitCbx = new JComboBoxForEnum(RateUnit.values());
		JLabel  freqUnitLbl = new CvtJLabel(ResAralia.getString("DLG_MATRIX_MODEL_FREQ_UNIT"));
		_unitFreqPanel.add(freqUnitLbl, new GBC(0,0).setAnchor(GBC.WEST).setInsets(5).setWeight(0.0,0.0));
		_unitFreqPanel.add(_freqUnitCbx, new GBC(1,0).setAnchor(GBC.WEST).setInsets(5).setWeight(0.0,0.0));

		add(_unitFreqPanel, new GBC(0, y++, 2, 1).setAnchor(GBC.WEST).setWeight(100,0).setInsets(2,0,2,0));
	}

	/**
	 * Needs init and doCreate first, since it reads _options and fills controls they created.
	 */
	protected void copyToCtrl()
	{
		double alpha = _options.getFloatProperty("Matrix", "Alpha");
		_matrixAlphaCtrl.setText(String.valueOf(alpha));

		double rot = _options.getFloatProperty("Matrix", "fontRotation");
		_xRotationCtrl.setSelectedItem(UtilDrawText.RotationEnum.fromValue(rot));

		int fontSize = _options.getIntProperty("Matrix", "fontSize");
		_fonSizeCtrl.setSelectedItem(fontSize);

		_displayXBoundsCtrl.setSelected(_options.isProperty("Matrix", "DisplayXBounds"));

		boolean boundsAuto     = _options.isProperty("Matrix", "Bounds");

		double xMin = _options.getFloatProperty("Matrix", "xMin");
		double xMax = _options.getFloatProperty("Matrix", "xMax");
		double yMin = _options.getFloatProperty("Matrix", "yMin");
		double yMax = _options.getFloatProperty("Matrix", "yMax");

		if ( boundsAuto ) {
			// doClick(0) selects the button and fires its listener at once, which runs
			// updateBornes for the chosen mode.
			_bornesAuto.doClick(0);
		}
		else {
			_bornesManu.doClick(0);
		}

		// Bounds are loaded even in auto mode, so switching to manual shows the last stored
		// values.
		_riskMin.setText(String.valueOf(xMin));
		_riskMax.setText(String.valueOf(xMax));
		_freqMin.setText(String.valueOf(yMin));
		_freqMax.setText(String.valueOf(yMax));
		// Y must hold a RateUnit constant name; valueOf throws IllegalArgumentException for any
		// other text.
		_freqUnitCbx.setSelectedItem(RateUnit.valueOf(_options.getProperty("Matrix", "Y").toString()));

		// The unit panel's visibility follows the last setUnitConfigVisible call.
		_unitFreqPanel.setVisible(_showUnitCfg);

		updateBornes();
	}

	/**
	 * Properties are written one by one, so a failure partway leaves the earlier ones stored. For
	 * example, with a valid alpha and a bad manual xMin, Alpha through Bounds are already set but
	 * no bound is.
	 */
	protected void copyFromCtrl() throws DialogException {
		double alpha = 0.0;
		try
		{
			alpha = Double.parseDouble(_matrixAlphaCtrl.getText());
			// Throwing inside the try sends a range failure to the same catch as a parse failure,
			// so "1.5" and "abc" both give the message that cites the limits 0 and 1.
			if ((alpha < 0.0) || (alpha > 1.0)) {
				throw new RuntimeException();
			}
		}
		catch (Exception e) {
			throw new DialogException(
				ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG",
						         new Object[] {
				                     ResETree.getString("DLG_COURBE_OPTION_MATRIX_ALPHA"),
                                     0, 1
								 }), _matrixAlphaCtrl);

		}
		_options.setProperty("Matrix", "Alpha", new Double(alpha));

		UtilDrawText.RotationEnum rot = (UtilDrawText.RotationEnum) _xRotationCtrl.getSelectedItem();
		_options.setProperty("Matrix", "fontRotation", rot.getValue());

		_options.setProperty("Matrix", "fontSize", _fonSizeCtrl.getSelectedItem());

		_options.setProperty("Matrix", "DisplayXBounds", new Boolean(_displayXBoundsCtrl.isSelected()));

		// Bounds true means automatic bounds, matching the auto radio button.
		_options.setProperty("Matrix", "Bounds",   new Boolean(_bornesAuto.isSelected()));

		// Manual bounds are parsed only in manual mode; in auto mode the stored xMin, xMax, yMin
		// and yMax keep their earlier values.
		if ( ! _bornesAuto.isSelected() ) {
			double xMin = 0.0;
			double xMax = 0.0;
			double yMin = 0.0;
			double yMax = 0.0;

			try {
				// Each field is parsed in its own try so the DialogException points at the field
				// that failed.
				xMin = Double.parseDouble(_riskMin.getText());
			} catch ( Exception e ) {
				throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_NUMBER_ERROR"),
										  _riskMin);

			}
			try {
				xMax = Double.parseDouble(_riskMax.getText());
			} catch ( Exception e ) {
				throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_NUMBER_ERROR"),
				                          _riskMax);
			}

			try {
				yMin = Double.parseDouble(_freqMin.getText());
			} catch ( Exception e ) {
				throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_NUMBER_ERROR"),
										  _freqMin);

			}
			try {
				yMax = Double.parseDouble(_freqMax.getText());
			} catch ( Exception e ) {
				throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_NUMBER_ERROR"),
				                          _freqMax);
			}
			_options.setProperty("Matrix", "xMin", new Double(xMin));
			_options.setProperty("Matrix", "xMax", new Double(xMax));

			_options.setProperty("Matrix", "yMin", new Double(yMin));
			_options.setProperty("Matrix", "yMax", new Double(yMax));
		}

		// Frequency unit.
		_options.setProperty("Matrix", "Y", ((RateUnit) _freqUnitCbx.getSelectedItem()).name());
	}

	/**
	 * @return true if it's a SimplifiedMatrix, false elsewhere.
	 */
	private boolean isMatSimplified() { return _isMatSimplified; }

	/**
	 * Frequency fields are enabled whenever the mode is manual; risk fields need manual mode and a
	 * non-simplified matrix. For example, manual mode with a simplified matrix enables the
	 * frequency fields and disables and greys the risk fields.
	 */
	private void updateBornes() {
		boolean modeAuto     = _bornesAuto.isSelected();
		boolean matSimplified = this.isMatSimplified();

		// For a simplified matrix, we forbid the user to modify x boundaries
		boolean enableFreq = ! modeAuto;
		boolean enableRiqk = ! modeAuto
			                 && ! matSimplified;
		_riskMin.setEnabled(enableRiqk);
		_riskMax.setEnabled(enableRiqk);
		_freqMin.setEnabled(enableFreq);
		_freqMax.setEnabled(enableFreq);

		// A null foreground makes the label inherit its parent's color again; light gray marks a
		// disabled group.
		_riskLbl .setForeground(enableRiqk ? null : Color.LIGHT_GRAY);
		_maxLblr .setForeground(enableRiqk ? null : Color.LIGHT_GRAY);
		_minLblr .setForeground(enableRiqk ? null : Color.LIGHT_GRAY);
		_freqLbl .setForeground(enableFreq ? null : Color.LIGHT_GRAY);
		_maxLblf .setForeground(enableFreq ? null : Color.LIGHT_GRAY);
		_minLblf .setForeground(enableFreq ? null : Color.LIGHT_GRAY);
	}
}
