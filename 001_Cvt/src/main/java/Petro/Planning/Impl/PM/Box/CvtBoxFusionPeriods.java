/*
 * Shows a modal dialog that decides how two colliding periods from a PeriodsCollisionException are
 * merged, and which maintenance type the result gets. There are three merge modes: the union of
 * both spans, the sum of both lengths, or keeping only the longer period. Callers must set
 * _collision and comparator before DoModal, because both are dereferenced without checks.
 * copyToCtrl fills the labels for the two periods and previews the result, each radio button
 * recomputes that preview through updateValues, and the two apply buttons store _choice, _mode and
 * _type through copyFromCtrl. When comparator already carries a fusion period or type, DoModal
 * fills those outputs directly and never shows the dialog.
 */
package Petro.Planning.Impl.PM.Box;

import Cvt.Appl;
import Cvt.Evaluator.EvaluateHelper;

import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodComparator;
import Petro.Planning.Impl.PM.FusionUtils.FusionPeriod;
import Petro.Planning.Impl.PM.OPeriodMaintenance;
import Petro.Planning.Impl.PM.OPeriodMaintenance.MaintenanceType;
import Petro.Planning.Impl.PM.PeriodsCollisionException;
import Petro.Res.ResPetro;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class CvtBoxFusionPeriods extends BoxDialogEX
{
	/**
	 * Values stored in _choice. copyToCtrl resets _choice to -1, and only the two apply handlers
	 * and the DoModal shortcut set 1 or 2.
	 */
	public final static int APPLY = 1;
	public final static int APPLY_FOR_ALL = 2;

	/**
	 * _p1 and _p2 are cast to OPeriodMaintenance in copyToCtrl and updateValues, so both must be
	 * of that type.
	 */
	public PeriodsCollisionException _collision;

	/**
	 * Outputs read by the caller once DoModal returns: the button used, the merge mode and the
	 * resulting maintenance type.
	 */
	public int _choice;
	public FusionPeriod _mode;
	public MaintenanceType _type;
	/**
	 * Supplies the EvaluateHelper used for every t0 and length, plus any preset fusion period or
	 * type that lets DoModal skip the dialog.
	 */
	public CvtPeriodComparator comparator;

	public CvtBoxFusionPeriods(JDialog parent)
	{
		super(parent);
	}

	public CvtBoxFusionPeriods(JFrame parent)
	{
		super(parent);

	}

	/**
	 * Picks the constructor that matches the owner's type. Any other window, including null
	 * (instanceof is false for null), falls back to the application's main frame.
	 */
	public static CvtBoxFusionPeriods create(Window win)
	{
		CvtBoxFusionPeriods dlg = null;

		if (win instanceof JFrame)
		{
			dlg = new CvtBoxFusionPeriods((JFrame) win);
		}
		else if (win instanceof JDialog)
		{
			dlg = new CvtBoxFusionPeriods((JDialog) win);
		}
		else
			dlg = new CvtBoxFusionPeriods(Appl.getAppl().getFrame());
		return dlg;
	}

	@Override
	protected void doCreate()
	{
		JPanel mainPanel = createPanel();

		classicInit(mainPanel);
	}

	/**
	 * The dialog is shown only when the comparator has neither a preset period nor a preset type.
	 * Otherwise this returns true at once, with _choice forced to APPLY_FOR_ALL and _mode copied
	 * from the comparator, which is null when only a type is preset.
	 */
	public boolean DoModal()
	{
		if (comparator.getFusionPeriod() == null && comparator.getFusionType() == null)
		{
			return super.DoModal();
		}
		_choice = APPLY_FOR_ALL;
		_mode = comparator.getFusionPeriod();
		// With a preset type, the "Type" properties of both periods are compared by enum ordinal:
		// MIN keeps the lower ordinal and MAX the higher one. For example, ordinals 1 and 3 give
		// the ordinal-1 type under MIN. If no type is preset, _type keeps whatever value it
		// already held.
		if (comparator.getFusionType() != null)
		{
			MaintenanceType type1 = (MaintenanceType) _collision._p1.getProperty("Type");
			MaintenanceType type2 = (MaintenanceType) _collision._p2.getProperty("Type");
			if (type1 != type2)
			{
				switch (comparator.getFusionType())
				{
				case MIN:
					_type = type1.ordinal() < type2.ordinal() ? type1 : type2;
					break;

				case MAX:
					_type = type1.ordinal() > type2.ordinal() ? type1 : type2;
					break;
				}
			}
			else
				_type = type1;
		}
		return true;
	}

	@Override
	protected void addButtons()
	{
		// Three buttons sit in one row, since the grid has three columns and unlimited rows.
		_buttons = new JPanel();
		_buttons.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		_buttons.setLayout(new GridLayout(0, 3));

		_applyCtrl = new JButton(ResPetro.getString("DLG_FUSION_PERIODS_APPLY"));
		_applyCtrl.addActionListener(new ActionListener()
		{
			// _choice is set before validation, so it already reads APPLY even if copyFromCtrl
			// throws. On a DialogException the error is shown and the dialog stays open with
			// _response untouched.
			public void actionPerformed(ActionEvent e)
			{
				_choice = APPLY;
				try
				{
					copyFromCtrl();
					onClosing();
				}
				catch (DialogException exc)
				{
					displayDialogException(exc);
					return;
				}
				_response = true;
				setVisible(false);
			}
		});
		resizeButton(_applyCtrl);
		_buttons.add(_applyCtrl);

		_applyAllCtrl = new JButton(ResPetro.getString("DLG_FUSION_PERIODS_APPLY_FOR_ALL"));

		_applyAllCtrl.addActionListener(new ActionListener()
		{
			// Same flow as Apply, but records APPLY_FOR_ALL.
			public void actionPerformed(ActionEvent e)
			{
				_choice = APPLY_FOR_ALL;
				try
				{
					copyFromCtrl();
					onClosing();
				}
				catch (DialogException exc)
				{
					displayDialogException(exc);
					return;
				}
				_response = true;
				setVisible(false);
			}
		});
		resizeButton(_applyAllCtrl);
		_buttons.add(_applyAllCtrl);

		// Cancel Button
		_buttonCANCEL = createButtonCancel();
		resizeButton(_buttonCANCEL);
		_buttons.add(_buttonCANCEL);

		_root.add(_buttons, BorderLayout.SOUTH);
		// The default button is set only if _root already belongs to a root pane at this point;
		// otherwise Enter has no default action.
		JRootPane trueRoot = SwingUtilities.getRootPane(_root);
		if (trueRoot != null)
			trueRoot.setDefaultButton(_applyCtrl);
	}

	/**
	 * Lays out, from top to bottom: a description, the two source periods side by side, a second
	 * description, the three mode radios, and the result panel spanning both columns. Each row
	 * counter is incremented on the value cell, so each label shares a row with its value.
	 */
	protected JPanel createPanel()
	{
		_fusionParalleleCtrl = new JRadioButton(ResPetro.getString("DLG_FUSION_PERIODS_UNION"));
		_fusionParalleleCtrl.setToolTipText(ResPetro.getString("DLG_FUSION_PERIODS_UNION_TOOLTIP"));
		// Each radio recomputes the previewed result as soon as it is clicked.
		_fusionParalleleCtrl.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updateValues();
			}
		});

		_fusionSerieCtrl = new JRadioButton(ResPetro.getString("DLG_FUSION_PERIODS_SUM"));
		_fusionSerieCtrl.setToolTipText(ResPetro.getString("DLG_FUSION_PERIODS_SUM_TOOLTIP"));
		_fusionSerieCtrl.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updateValues();
			}
		});

		_fusionMaskCtrl = new JRadioButton(ResPetro.getString("DLG_FUSION_PERIODS_DELETESMALL"));
		_fusionMaskCtrl.setToolTipText(ResPetro.getString("DLG_FUSION_PERIODS_DELETESMALL_TOOLTIP"));
		_fusionMaskCtrl.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updateValues();
			}
		});

		ButtonGroup grp = new ButtonGroup();
		grp.add(_fusionParalleleCtrl);
		grp.add(_fusionSerieCtrl);
		grp.add(_fusionMaskCtrl);
		// The "delete small" mode starts selected. This matches copyFromCtrl, which maps any state
		// other than union or sum to DELETE_SMALL.
		_fusionMaskCtrl.setSelected(true);

		CvtJPanel panelperiod1 = new CvtJPanel();
		panelperiod1.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_FUSION_PERIODS_PERIOD1")));

		_p1T0Ctrl = new JLabel();
		_p1LengthCtrl = new JLabel();
		_p1TypeCtrl = new JLabel();

		int row = 0;

		panelperiod1.add(new JLabel(ResPetro.getString("DLG_FUSION_PERIODS_NEW_T0")),
				new GBC(0, row).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(5));
		panelperiod1.add(_p1T0Ctrl, new GBC(1, row++).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST)
				.setInsets(5));

		panelperiod1.add(new JLabel(ResPetro.getString("DLG_FUSION_PERIODS_NEW_LENGTH")),
				new GBC(0, row).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(5));
		panelperiod1.add(_p1LengthCtrl, new GBC(1, row++).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST)
				.setInsets(5));

		panelperiod1.add(new JLabel(ResPetro.getString("DLG_FUSION_PERIODS_NEW_TYPE")),
				new GBC(0, row).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(5));
		panelperiod1.add(_p1TypeCtrl, new GBC(1, row++).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST)
				.setInsets(5));

		CvtJPanel panelperiod2 = new CvtJPanel();
		panelperiod2.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_FUSION_PERIODS_PERIOD2")));

		_p2T0Ctrl = new JLabel();
		_p2LengthCtrl = new JLabel();
		_p2TypeCtrl = new JLabel();

		row = 0;

		panelperiod2.add(new JLabel(ResPetro.getString("DLG_FUSION_PERIODS_NEW_T0")),
				new GBC(0, row).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(5));
		panelperiod2.add(_p2T0Ctrl, new GBC(1, row++).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST)
				.setInsets(5));

		panelperiod2.add(new JLabel(ResPetro.getString("DLG_FUSION_PERIODS_NEW_LENGTH")),
				new GBC(0, row).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(5));
		panelperiod2.add(_p2LengthCtrl, new GBC(1, row++).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST)
				.setInsets(5));

		panelperiod2.add(new JLabel(ResPetro.getString("DLG_FUSION_PERIODS_NEW_TYPE")),
				new GBC(0, row).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(5));
		panelperiod2.add(_p2TypeCtrl, new GBC(1, row++).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST)
				.setInsets(5));

		CvtJPanel panelNewPeriod = new CvtJPanel();
		panelNewPeriod.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_FUSION_PERIODS_RESULT")));

		_newT0Ctrl = new JLabel();
		_newLengthCtrl = new JLabel();
		// The result type is the only editable value: a combo over all MaintenanceType values
		// whose selection becomes _type.
		_newTypeCtrl = new JComboBoxForEnum<MaintenanceType>(MaintenanceType.values());
		row = 0;

		panelNewPeriod.add(new JLabel(ResPetro.getString("DLG_FUSION_PERIODS_NEW_T0")),
				new GBC(0, row).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(5));
		panelNewPeriod.add(_newT0Ctrl, new GBC(1, row++).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST)
				.setInsets(5));

		panelNewPeriod.add(new JLabel(ResPetro.getString("DLG_FUSION_PERIODS_NEW_LENGTH")),
				new GBC(0, row).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(5));
		panelNewPeriod.add(_newLengthCtrl, new GBC(1, row++).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST)
				.setInsets(5));

		panelNewPeriod.add(new JLabel(ResPetro.getString("DLG_FUSION_PERIODS_NEW_TYPE")),
				new GBC(0, row).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(5));
		panelNewPeriod.add(_newTypeCtrl, new GBC(1, row++).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST)
				.setInsets(5));

		CvtJPanel panel = new CvtJPanel();
		row = 0;

		panel.add(new JLabel(ResPetro.getString("DLG_FUSION_PERIODS_DESC")),
				new GBC(0, row++, 2, 1).setFill(GBC.BOTH).setWeight(100.0, 0).setInsets(5).setAnchor(GBC.NORTHWEST));

		panel.add(panelperiod1,
				new GBC(0, row).setFill(GBC.BOTH).setWeight(100.0, 100.0).setAnchor(GBC.CENTER).setInsets(10));
		panel.add(panelperiod2,
				new GBC(1, row++).setFill(GBC.BOTH).setWeight(100.0, 100.0).setAnchor(GBC.CENTER).setInsets(10));

		panel.add(new JLabel(ResPetro.getString("DLG_FUSION_PERIODS_DESC2")),
				new GBC(0, row++, 2, 1).setFill(GBC.BOTH).setWeight(100.0, 0).setInsets(5).setAnchor(GBC.NORTHWEST));

		panel.add(_fusionParalleleCtrl,
				new GBC(0, row++, 2, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.NORTHWEST)
						.setInsets(0, 15, 0, 0));

		panel.add(_fusionSerieCtrl,
				new GBC(0, row++, 2, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.NORTHWEST)
						.setInsets(0, 15, 0, 0));

		panel.add(_fusionMaskCtrl,
				new GBC(0, row++, 2, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.NORTHWEST)
						.setInsets(0, 15, 0, 0));

		panel.add(panelNewPeriod,
				new GBC(0, row++, 2, 1).setFill(GBC.BOTH).setWeight(100.0, 100.0).setAnchor(GBC.CENTER).setInsets(10));

		return panel;
	}

	/**
	 * Previews the merged t0 and length for the selected mode, evaluating every value through the
	 * comparator's helper. Here pOld is _p1 and pNew is _p2.
	 */
	private void updateValues()
	{
		CvtPeriod pOld = _collision._p1;
		CvtPeriod pNew = _collision._p2;

		EvaluateHelper helper = comparator.getEvaluateHelper();

		if (_fusionParalleleCtrl.isSelected())
		{
			// Union runs from the earliest start to the latest end. Example: p1 t0=0 length=10 and
			// p2 t0=5 length=10 give t0=0, end=max(10,15)=15, length=15.
			double t0 = Math.min(pOld.getT0(helper), pNew.getT0(helper));
			double end1 = pOld.getT0(helper) + pOld.getLength(helper);
			double end2 = pNew.getT0(helper) + pNew.getLength(helper);
			double end = Math.max(end1, end2);
			double length = end - t0;

			_newT0Ctrl.setText(String.valueOf(t0));
			_newLengthCtrl.setText(String.valueOf(length));
		}
		else if (_fusionSerieCtrl.isSelected())
		{
			// Sum keeps the earliest start and adds the lengths. The same example gives t0=0 and
			// length=20, regardless of any overlap.
			double t0 = Math.min(pOld.getT0(helper), pNew.getT0(helper));
			double length = pOld.getLength(helper) + pNew.getLength(helper);

			_newT0Ctrl.setText(String.valueOf(t0));
			_newLengthCtrl.setText(String.valueOf(length));
		}
		else if (_fusionMaskCtrl.isSelected())
		{
			double t0 = 0;
			double length = 0;

			// Keeps the longer period. The comparison is strict, so on equal lengths (10 and 10)
			// p1's t0 and length win.
			if (pOld.getLength(helper) < pNew.getLength(helper))
			{
				t0 = pNew.getT0(helper);
				length = pNew.getLength(helper);
			}
			else
			{
				t0 = pOld.getT0(helper);
				length = pOld.getLength(helper);
			}

			_newT0Ctrl.setText(String.valueOf(t0));
			_newLengthCtrl.setText(String.valueOf(length));
		}
		// Runs on every radio click and resets the type combo to p1's type, discarding any type
		// the user had already picked.
		_newTypeCtrl.setSelectedItem(((OPeriodMaintenance) _collision._p1).getType());
	}

	/**
	 * Resets _choice, fills the read-only labels for both periods, then previews the result for
	 * the currently selected mode.
	 */
	protected void copyToCtrl()
	{
		super.copyToCtrl();
		_choice = -1;

		EvaluateHelper helper = comparator.getEvaluateHelper();

		_p1T0Ctrl.setText(String.valueOf(_collision._p1.getT0(helper)));
		_p1LengthCtrl.setText(String.valueOf(_collision._p1.getLength(helper)));
		_p1TypeCtrl.setText(String.valueOf((((OPeriodMaintenance) _collision._p1).getType()).getDesc()));

		_p2T0Ctrl.setText(String.valueOf(_collision._p2.getT0(helper)));
		_p2LengthCtrl.setText(String.valueOf(_collision._p2.getLength(helper)));
		_p2TypeCtrl.setText(String.valueOf((((OPeriodMaintenance) _collision._p2).getType()).getDesc()));

		updateValues();
	}

	/**
	 * Maps the selected radio to a FusionPeriod, with DELETE_SMALL as the fallback, and takes
	 * _type from the combo.
	 */
	protected void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();

		if (_fusionParalleleCtrl.isSelected())
		{
			_mode = FusionPeriod.UNION;
		}
		else if (_fusionSerieCtrl.isSelected())
		{
			_mode = FusionPeriod.SUM;
		}
		else
			_mode = FusionPeriod.DELETE_SMALL;
		_type = (MaintenanceType) _newTypeCtrl.getSelectedItem();
	}

	private JLabel _p1T0Ctrl, _p1LengthCtrl, _p1TypeCtrl;
	private JLabel _p2T0Ctrl, _p2LengthCtrl, _p2TypeCtrl;

	private JLabel _newT0Ctrl, _newLengthCtrl;
	private JComboBox _newTypeCtrl;

	private JRadioButton _fusionParalleleCtrl, _fusionSerieCtrl, _fusionMaskCtrl;
	private JButton _applyCtrl;
	private JButton _applyAllCtrl;

}
