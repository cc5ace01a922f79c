/*
 * Edits one requirement through four radio buttons, one per kind, each enabling its own text
 * field. The SIL line adds a combo for the level, 1 to 4. The calls run in order: init stores the
 * context and requirement, doCreate builds and lays out the controls, and copyToCtrl shows the
 * stored requirement. copyFromCtrl then replaces _req with a new requirement built from the
 * selected kind and its trimmed text. Several requirement types share the single SIL button, and
 * getSilType and getSilValue convert between such a type and the combo's integer.
 */
package Risk.Box;

import Bool.LogProp.Requirement;
import Bool.LogProp.Requirement.RequirementType;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Risk.Res.ResRisk;

import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Edits a requirement: a PFD, a PFH, a risk reduction factor or a SIL, each with its value. The
 * labels beside the PFD and PFH values show the proposed requirements.
 */
public class DPanelEditRequirement extends BoxDialogEXPanel
{
	/** manager of the edited logical */
	protected DataManager _mng;
	/** logical holding the requirement */
	protected Logical _log;
	protected DigitsFormater _formater;

	/** the edited requirement, replaced by copyFromCtrl */
	public Requirement _req;
	/** commands gathered while editing, stored with the requirement */
	public CmdArray _otherCmds;

	protected JRadioButton _pfdBtn;
	protected JLabel _pfdLbl;
	protected JTextField _pfdCtrl;
	protected JRadioButton _pfhBtn;
	protected JLabel _pfhLbl;
	protected JTextField _pfhCtrl;
	protected JRadioButton _rrfBtn;
	protected JLabel _rrfLbl;
	protected JTextField _rrfCtrl;
	protected JRadioButton _silBtn;
	protected JComboBox<Integer> _silCombo;
	protected JLabel _silLbl;
	protected JTextField _silCtrl;

	public DPanelEditRequirement()
	{
		super(new GridBagLayout());
	}

	/**
	 * Only stores references and must run before copyToCtrl. A null req is read there as a new
	 * default Requirement.
	 */
	public void init(DataManager mng, Logical log, DigitsFormater formater, Requirement req, CmdArray otherCmds)
	{
		_mng = mng;
		_log = log;
		_formater = formater;
		_req = req;
		_otherCmds = otherCmds;
	}

	/**
	 * Shows the proposed requirements beside the PFD and PFH values.
	 */
	public void setOthersRequirements(String pfdProposed, String pfhProposed)
	{
		// Needs the labels built by doCreate.
		_pfdLbl.setText(ResRisk.getString("DLG_RES_PFD_PROPOSED") + " " + pfdProposed);
		_pfhLbl.setText(ResRisk.getString("DLG_RES_PFH_PROPOSED") + " " + pfhProposed);
	}

	@Override
	public void doCreate()
	{
		_pfdBtn = new JRadioButton(RequirementType.PFDAVG.getDesc());
		_pfhBtn = new JRadioButton(RequirementType.PFHAVG.getDesc());
		_rrfBtn = new JRadioButton(RequirementType.RRF.getDesc());
		// One button stands for all SIL types. It is captioned with the SIL1 description, and the
		// actual level comes from _silCombo.
		_silBtn = new JRadioButton(RequirementType.SIL1.getDesc());
		// The group keeps the four kinds mutually exclusive. Each user click refreshes which
		// fields are enabled.
		ButtonGroup grp = new ButtonGroup();
		for (JRadioButton btn : new JRadioButton[] { _pfdBtn, _pfhBtn, _rrfBtn, _silBtn })
		{
			grp.add(btn);
			btn.addActionListener(e -> updatePanels());
		}
		_pfdLbl = new JLabel();
		_pfhLbl = new JLabel();
		_rrfLbl = new JLabel();
		_silLbl = new JLabel();
		_pfdCtrl = new JTextField(10);
		_pfhCtrl = new JTextField(10);
		_rrfCtrl = new JTextField(10);
		_silCtrl = new JTextField(10);
		// The levels offered. copyFromCtrl turns the chosen integer into a type with
		// RequirementType.getSilType.
		_silCombo = new JComboBox<>(new Integer[] { 1, 2, 3, 4 });
		addComponents();
	}

	/**
	 * Lays out the controls, one requirement kind by line.
	 */
	protected void addComponents()
	{
		// Columns: 0 holds the button, 1 holds only the SIL combo, 2 holds the value field that
		// takes the extra width, and 3 holds the label. y advances after each line's label.
		int y = 0;
		add(_pfdBtn, new GBC(0, y).setAnchor(GBC.WEST));
		add(_pfdCtrl, new GBC(2, y).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		add(_pfdLbl, new GBC(3, y++).setAnchor(GBC.WEST).setInsets(5));
		add(_pfhBtn, new GBC(0, y).setAnchor(GBC.WEST));
		add(_pfhCtrl, new GBC(2, y).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		add(_pfhLbl, new GBC(3, y++).setAnchor(GBC.WEST).setInsets(5));
		add(_rrfBtn, new GBC(0, y).setAnchor(GBC.WEST));
		add(_rrfCtrl, new GBC(2, y).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		add(_rrfLbl, new GBC(3, y++).setAnchor(GBC.WEST).setInsets(5));
		add(_silBtn, new GBC(0, y).setAnchor(GBC.WEST));
		add(_silCombo, new GBC(1, y).setAnchor(GBC.WEST));
		add(_silCtrl, new GBC(2, y).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		add(_silLbl, new GBC(3, y).setAnchor(GBC.WEST).setInsets(5));
	}

	@Override
	public void copyToCtrl()
	{
		// With no requirement, the default Requirement's type decides which button is selected.
		Requirement req = _req == null ? new Requirement() : _req;
		RequirementType type = (RequirementType) req.getProperty(Requirement.PROP_TYPE);
		String value = String.valueOf(req.getProperty(Requirement.PROP_VALUE));
		// All fields are cleared first, so only the current kind shows a value.
		for (JTextField ctrl : new JTextField[] { _pfdCtrl, _pfhCtrl, _rrfCtrl, _silCtrl })
		{
			ctrl.setText("");
		}
		// SIL types are handled apart because one button covers several types. The level goes to
		// the combo and the value to the SIL field.
		if (type.isSIL())
		{
			_silBtn.setSelected(true);
			_silCombo.setSelectedItem(RequirementType.getSilValue(type));
			_silCtrl.setText(value);
		}
		else
		{
			getButton(type).setSelected(true);
			getCtrl(type).setText(value);
		}
		// setSelected fires no action event, so the enabled states are refreshed by hand here.
		updatePanels();
	}

	/**
	 * Enables the value of the chosen requirement kind only.
	 */
	public void updatePanels()
	{
		_pfdCtrl.setEnabled(_pfdBtn.isSelected());
		_pfhCtrl.setEnabled(_pfhBtn.isSelected());
		_rrfCtrl.setEnabled(_rrfBtn.isSelected());
		_silCtrl.setEnabled(_silBtn.isSelected());
		_silCombo.setEnabled(_silBtn.isSelected());
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		// The type follows the selected button. If none is selected, the final else picks RRF.
		RequirementType type;
		if (_silBtn.isSelected())
			type = RequirementType.getSilType((Integer) _silCombo.getSelectedItem());
		else if (_pfdBtn.isSelected())
			type = RequirementType.PFDAVG;
		else if (_pfhBtn.isSelected())
			type = RequirementType.PFHAVG;
		else
			type = RequirementType.RRF;
		// For every SIL type, getCtrl's default branch returns _silCtrl.
		JTextField ctrl = getCtrl(type);
		// A blank value throws a DialogException that points at the field, and _req stays
		// unchanged.
		if (ctrl.getText().isBlank())
			throw new DialogException(ResCvt.getString("DLG_MSG_LAW_PARAM_EMPTY"), ctrl);
		Requirement req = new Requirement();
		req.setProperty(Requirement.PROP_TYPE, type);
		// The trimmed text is kept as entered, wrapped in FormatLogicals and not parsed to a
		// number here.
		req.setProperty(Requirement.PROP_VALUE, new FormatLogicals(ctrl.getText().trim()));
		_req = req;
	}

	/**
	 * Every type other than PFDAVG, PFHAVG and RRF, which means every SIL level, maps to the SIL
	 * button.
	 */
	private JRadioButton getButton(RequirementType type)
	{
		switch (type)
		{
			case PFDAVG:
				return _pfdBtn;
			case PFHAVG:
				return _pfhBtn;
			case RRF:
				return _rrfBtn;
			default:
				return _silBtn;
		}
	}

	/**
	 * Same mapping as getButton, returning the value field instead. SIL levels fall to _silCtrl.
	 */
	private JTextField getCtrl(RequirementType type)
	{
		switch (type)
		{
			case PFDAVG:
				return _pfdCtrl;
			case PFHAVG:
				return _pfhCtrl;
			case RRF:
				return _rrfCtrl;
			default:
				return _silCtrl;
		}
	}
}
