/*
 * Edits a list of periodic maintenance period sets in a table, with two fusion settings chosen
 * from enum combos in a titled top panel. Each table row maps to one CvtPeriodSet. getPeriod reads
 * the base columns through the superclass and adds maintenance type, cost and, when ageing is on,
 * the ageing columns. getPeriodSet then wraps that period with the frequency and repeat columns.
 * The fusion fields move to and from the combos in copyToCtrl and copyFromCtrl, and the
 * new-period, multi-edit and component-selection dialogs live in static fields shared by all
 * instances.
 */
package Petro.Box.PM;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Moca.MocaOptions;

import Petri.ComponentCheck;

import Petro.Doc.EfficiencyModel;
import Petro.Doc.PetroDoc;
import Petro.Planning.Box.CvtBoxNewPeriods;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Planning.Impl.PM.Box.OBoxNewPeriodMaintenance;
import Petro.Planning.Impl.PM.Box.OBoxSelectComponents;
import Petro.Planning.Impl.PM.Box.OPanelEditPeriodMaintenance;
import Petro.Planning.Impl.PM.FusionUtils;
import Petro.Planning.Impl.PM.OPeriodMaintenance;
import Petro.Res.ResPetro;

import Util.Bean.CvtBool;
import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.GridBagConstraints;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class OPanelEditPeriodsMaintenancePeriodic extends OPanelEditPeriodsPeriodicAbstract
{

	/**
	 * Plain public values that reach or leave the combos only through copyToCtrl and copyFromCtrl.
	 */
	public FusionUtils.FusionPeriod fusionPeriod;

	public FusionUtils.FusionType fusionType;

	private JComboBoxForEnum _fusionPeriodCtrl;

	private JComboBoxForEnum _fusionTypeCtrl;

	@Override
	protected OModelTablePMSet createModel()
	{
		return new OModelTablePMSet();
	}

	@Override
	protected String getOptionKeyColFilter()
	{
		return "PM.RM.Periodics.Cols";
	}

	public OPanelEditPeriodsMaintenancePeriodic()
	{
		super();
	}

	@Override
	public void copyToCtrl()
	{
		// The combos exist only after createTopPanel has run, so this must not be called before
		// the panel is built.
		super.copyToCtrl();
		_fusionPeriodCtrl.setSelectedItemCvt(fusionPeriod);
		_fusionTypeCtrl.setSelectedItemCvt(fusionType);
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		// The superclass reads and verifies every table row first; if that throws a
		// DialogException, the fusion fields keep their previous values.
		super.copyFromCtrl();
		fusionPeriod = (FusionUtils.FusionPeriod) _fusionPeriodCtrl.getSelectedItem();
		fusionType = (FusionUtils.FusionType) _fusionTypeCtrl.getSelectedItem();
	}

	@Override
	protected JComponent createTopPanel()
	{
		// The defaults DELETE_SMALL and MAX show only until copyToCtrl replaces them with the
		// field values.
		_fusionPeriodCtrl = new JComboBoxForEnum(FusionUtils.FusionPeriod.values());
		_fusionPeriodCtrl.setSelectedItemCvt(FusionUtils.FusionPeriod.DELETE_SMALL);
		_fusionTypeCtrl = new JComboBoxForEnum(FusionUtils.FusionType.values());
		_fusionTypeCtrl.setSelectedItemCvt(FusionUtils.FusionType.MAX);

		CvtJPanel panelOuter = new CvtJPanel();
		panelOuter.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_FUSION_SETTINGS")));
		panelOuter.setToolTipText(ResPetro.getString("DLG_FUSION_SETTINGS_TOOLTIP"));

		CvtJPanel panelInner = new CvtJPanel();
		panelInner.setToolTipText("");
		// The two label and combo pairs share one row at grid columns 0 to 3, each with weight 50.
		// Labels anchor to the right of their cell and combos to the left, so each pair meets in
		// the middle.
		panelInner.add(new JLabel(ResPetro.getString("DLG_FUSION_SETTINGS_PERIODS")),
				new GBC(0, 0).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE).setWeight(50, 0)
						.setInsets(2));
		panelInner.add(_fusionPeriodCtrl, new GBC(1, 0).setAnchor(GridBagConstraints.WEST)
				.setFill(GridBagConstraints.NONE).setWeight(50, 0).setInsets(2));
		panelInner.add(new JLabel(ResPetro.getString("DLG_FUSION_SETTINGS_TYPE")),
				new GBC(2, 0).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE).setWeight(50, 0)
						.setInsets(2));
		panelInner.add(_fusionTypeCtrl, new GBC(3, 0).setAnchor(GridBagConstraints.WEST)
				.setFill(GridBagConstraints.NONE).setWeight(50, 0).setInsets(2));
		panelOuter.add(panelInner, new GBC(0, 0).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.BOTH)
				.setWeight(100, 100));
		return panelOuter;
	}

	@Override
	protected void refreshVisibleColumns(boolean withAgeing)
	{
		// Unused cost or ageing columns are hidden and locked, and used ones are forced visible.
		// The locked set is cleared first so that columns locked by an earlier call do not stay
		// locked.
		boolean withCost = ((PetroDoc) _mng.getDoc()).withCosts();
		CvtJXTableColumnFilter colFilter = _periodTable.getColumnFilter();
		Set<Integer> unmod = colFilter.getUnmodifiableColumns();
		Set<Integer> selected = colFilter.getSelectedColumns();
		unmod.clear();
		// Column 5 holds the cost, columns 6 and 7 the ageing data.
		if (!withCost)
		{
			unmod.add(5);
			selected.remove(5);
		}
		else
		{
			selected.add(5);
		}

		if (!withAgeing)
		{
			unmod.add(6);
			unmod.add(7);
			selected.remove(Integer.valueOf(6));
			selected.remove(Integer.valueOf(7));
		}
		else
		{
			selected.add(6);
			selected.add(7);
		}
		_periodTable.setColumnFilter(colFilter);
	}

	@Override
	protected CvtPeriodSet getPeriodSet(int modelRow, boolean verify) throws DialogException
	{
		// Periodic to CvtPeriodSet
		CvtPeriodSet set = new CvtPeriodSet();
		CvtPeriod period = getPeriod(modelRow, verify);

		// Columns 8 to 11 hold frequency, its unit, the repeat rule and the operating mode; these
		// casts must match the types the model stores there.
		PeriodicityBean repeat = (PeriodicityBean) _periodModel.getValueAt(modelRow, 10);
		String freq = (String) _periodModel.getValueAt(modelRow, 8);
		TimeUnit freqUnit = (TimeUnit) _periodModel.getValueAt(modelRow, 9);
		CvtPeriodSet.OperMode mode = (CvtPeriodSet.OperMode) _periodModel.getValueAt(modelRow, 11);

		// Frequency is always checked as a constant. The repeat column is checked against the
		// until value for UNTIL and the xtime value for XTIME, and is not checked for any other
		// mode.
		if (verify)
		{
			ComponentCheck.checkConstant(_mng, _otherCmds, _periodTable, modelRow, 8);
			if (repeat._periodicity == CvtPeriodSet.PeriodicityMode.UNTIL)
			{
				ComponentCheck.checkConstant(_mng, _otherCmds, _periodTable, modelRow, 10, repeat._until);
			}
			else if (repeat._periodicity == CvtPeriodSet.PeriodicityMode.XTIME)
			{
				ComponentCheck.checkConstant(_mng, _otherCmds, _periodTable, modelRow, 10, repeat._xtime);
			}
		}

		// The row's logical is used as the periods provider, so _log must implement
		// CvtPeriodsProvider or this cast throws ClassCastException.
		set.setPeriodsProvider((CvtPeriodsProvider) _log);
		// true pour periodic
		set.setProperty("periodic", new CvtBool(true));
		set.setProperty("optime", new CvtBool(mode == CvtPeriodSet.OperMode.OPERATIONAL));
		set.setProperty("periodref", period);
		set.setProperty("periodicity", repeat._periodicity);
		set.setProperty("freq", new FormatLogicals(freq));
		set.setProperty("freqUnit", freqUnit);

		// DATE reuses the until string, so a DATE row stores an until property just as UNTIL does;
		// every other mode except XTIME stores neither until nor xtime.
		if (repeat._periodicity == CvtPeriodSet.PeriodicityMode.UNTIL
				|| repeat._periodicity == CvtPeriodSet.PeriodicityMode.DATE)
		{
			set.setProperty("until", new FormatLogicals(repeat._until));
		}
		else if (repeat._periodicity == CvtPeriodSet.PeriodicityMode.XTIME)
		{
			set.setProperty("xtime", new FormatLogicals(repeat._xtime));
		}
		return set;
	}

	@Override
	protected CvtPeriod createPeriodSet()
	{
		return new OPeriodMaintenance();
	}

	@Override
	protected CvtPeriod getPeriod(int modelRow, boolean verify) throws DialogException
	{
		// The superclass builds an OPeriodMaintenance through createPeriodSet and fills name,
		// description, t0 and length from columns 0 to 3.
		CvtPeriod p = super.getPeriod(modelRow, verify);

		OPeriodMaintenance.MaintenanceType type = (OPeriodMaintenance.MaintenanceType) _periodModel.getValueAt(modelRow, 4);
		String cost = (String) _periodModel.getValueAt(modelRow, 5);
		EfficiencyModel effModel = (EfficiencyModel) _periodModel.getValueAt(modelRow, 6);
		String agan = (String) _periodModel.getValueAt(modelRow, 7);

		if (verify)
		{
			// Cost is checked as a variable rather than a constant, and ageing column 7 is checked
			// only when ageing is enabled.
			ComponentCheck.checkVariable(_mng, _otherCmds, _periodTable, modelRow, 5);
			if (_ageing)
			{
				ComponentCheck.checkVariable(_mng, _otherCmds, _periodTable, modelRow, 7);
			}
		}

		p.setProperty("Type", type);
		p.setProperty("Cost", new FormatLogicals(cost));
		// Without ageing, neither AganPM nor efficiencymodel is set, so the period carries only
		// type and cost beyond the base properties.
		if (_ageing)
		{
			p.setProperty("AganPM", new FormatLogicals(agan));
			p.setProperty("efficiencymodel", effModel);
		}
		return p;
	}

	/**
	 * Shared by all instances. It is rebuilt when Appl.needRefresh reports it stale or when the
	 * calendar mode recorded in __withDates differs from the document's current mode.
	 */
	private static OBoxNewPeriodMaintenance _dlgNewPeriod = null;

	private static int _codeRefreshNewPeriod = -1;

	private static boolean __withDates;

	@Override
	protected final CvtBoxNewPeriods getDlgNewPeriod()
	{
		Appl appl = Appl.getAppl();
		OptionsTools opts = appl.getDocument().getDocOptions();
		boolean withDates = MocaOptions.isCalendarMode(opts);

		// For example, switching the document to calendar mode flips withDates, so the next call
		// builds a fresh dialog even when the refresh code is unchanged.
		if (appl.needRefresh(_dlgNewPeriod, _codeRefreshNewPeriod) || __withDates != withDates)
		{
			__withDates = withDates;
			_dlgNewPeriod = new OBoxNewPeriodMaintenance(appl.getCurrentModal());
			_dlgNewPeriod.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
			_dlgNewPeriod.setDisplayExploitation(true);
			_dlgNewPeriod.setDisplayPeriodic(true);
			_dlgNewPeriod.setForcePeriodic(true);
			_dlgNewPeriod.setDisplayOpTime(true);
			_codeRefreshNewPeriod = appl.getCodeRefresh();
		}
		// Ageing display depends on the panel instance, so it is set on every call rather than
		// only when the shared dialog is built.
		_dlgNewPeriod.setDisplayAgeing(_ageing);
		return _dlgNewPeriod;
	}

	private static DefaultBoxDialogEx _dlgEditMultiPeriod = null;

	private static int _codeRefreshEditMultiPeriod = -1;

	@Override
	protected DefaultBoxDialogEx getDlgEditMultiPeriod()
	{
		Appl appl = Appl.getAppl();
		if (appl.needRefresh(_dlgEditMultiPeriod, _codeRefreshEditMultiPeriod))
		{
			OPanelEditPeriodMaintenance panel = new OPanelEditPeriodMaintenance();
			// The panel is built here, and setPanelAlreadyConstructed below marks it as built for
			// the dialog.
			panel.doCreate();
			// Initializes the label #t0.
			panel.setT0toTranslateLbl();
			_dlgEditMultiPeriod = new DefaultBoxDialogEx(appl.getCurrentModal(), panel);
			_dlgEditMultiPeriod.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
			_dlgEditMultiPeriod.setPanelAlreadyConstructed(true);
			_codeRefreshEditMultiPeriod = appl.getCodeRefresh();
		}
		return _dlgEditMultiPeriod;
	}

	private static OBoxSelectComponents _dlgDuplicatePeriods = null;

	private static int _codeRefreshDuplicatePeriods = -1;

	@Override
	protected OBoxSelectComponents getDlgSelectComponents()
	{
		Appl appl = Appl.getAppl();
		// This dialog is cached in the same way and rebuilt only when needRefresh asks for it.
		if (appl.needRefresh(_dlgDuplicatePeriods, _codeRefreshDuplicatePeriods))
		{
			_dlgDuplicatePeriods = new OBoxSelectComponents(appl.getCurrentModal(), 20);
			_codeRefreshDuplicatePeriods = appl.getCodeRefresh();
		}
		return _dlgDuplicatePeriods;
	}

}
