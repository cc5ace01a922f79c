/*
 * Read-only result table for barrier rows that follows the result bank of the current document.
 * changeResultBank moves this model's listener from the old bank to the new one and syncs _ca with
 * the bank's displayed case. After that, bank events and displayed-case changes refresh the whole
 * table when they concern that case. Two inner delegates read per-row values from DResultsHelper
 * for _ca: a solicitation value shown with the case's preferred rate unit, and a PFD/PFH label.
 */
package Risk.Tables;

import Computation.Bank.BankListenner;
import Computation.Bank.BankNode;
import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogWithDelegates;

import ETree.Doc.ELogBarrierLaw;

import Risk.Computation.DResultsHelper;
import Risk.Res.ResRisk;
import Risk.Tables.Delegates.DModelTableDelegateBarrierType;

import Util.Math.RateUnit;
import Util.Swing.Table.Renderer.CvtRateUnitTableCellRenderer;

import javax.swing.table.TableCellRenderer;

public class DModelTableBarrierSol extends ModelTableLogWithDelegates implements BankListenner {

	/**
	 * Kept so the listener can be removed from this bank when the document changes.
	 */
	private ResultBank _resultBank;

	/**
	 * Case whose results are shown; null when no case is displayed.
	 */
	private CaseAnalysis _ca;

	public DModelTableBarrierSol(Appl appl) {
		super(appl, 48);
	}

	@Override
	protected void addDelegates() {
		addDelegate(new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.NO_PAGE) {

			@Override
			public final int[] getDefaultCols() {
				// Only column index 1 of the basic delegate is shown by default.
				return new int[] { 1 };
			}
		});
		addDelegate(new DModelTableDelegateBarrierType(this));
		addDelegate(new DModelTableDelegateBarrierSol(this));
		addDelegate(new DModelTableDelegateBarrierPFDPFH(this));
	}

	protected CaseAnalysis getCA() {
		return _ca;
	}

	/**
	 * Falls back to per-hour when no case is selected, otherwise uses the preferred unit from the
	 * case's Display parameters.
	 */
	private RateUnit getFreqUnit() {
		if (_ca == null)
			return RateUnit.HOUR_1;
		return RateUnit.getUnit((String) _ca.getParams().getProperty("Display", "PreferredUnitRate"));
	}

	@Override
	public void changeResultBank(Document doc) {
		// Unregister before replacing, so the old bank stops notifying this model.
		if (_resultBank != null)
			_resultBank.removeListenner(this);
		_resultBank = doc == null ? null : doc.getResultBank();
		if (_resultBank != null)
			_resultBank.addListenner(this);
		// Pulls the bank's current displayed case at once, because listener events only report
		// later changes. With no bank, _ca keeps its previous value.
		if (_resultBank != null)
			changeDefaultDisplayedCase(null, _resultBank.getDisplayedCase());
		super.changeResultBank(doc);
	}

	@Override
	public final void addBankNode(BankNode ca, BankNode parent) {
		//NA
	}

	@Override
	public final void removeBankNode(BankNode ca, BankNode oldPArent) {
		// Removal is handled like a change, so removing the displayed case refreshes the table.
		changeBankNode(ca);
	}

	@Override
	public final void changeBankNode(BankNode ca) {
		// Reference comparison, so only events about the displayed case trigger a refresh.
		if (ca == _ca) {
			fireTableDataChanged();
		}
	}

	/**
	 * Reaction to displayed case analysis change
	 * 
	 * @param old previous selected case
	 * @param newCa new selected case
	 */
	@Override
	public void changeDefaultDisplayedCase(CaseAnalysis old, CaseAnalysis newCa) {
		// Setting the same case again causes no redundant refresh.
		if (_ca != newCa) {
			_ca = newCa;
			fireTableDataChanged();
		}
	}

	private class DModelTableDelegateBarrierSol extends ModelTableLogDelegate {

		public DModelTableDelegateBarrierSol(ModelTableLogAbstract baseTableModel) {
			super(baseTableModel);
		}

		@Override
		public Class getColumnClass(int column) {
			return Double.class;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			ELogBarrierLaw log = (ELogBarrierLaw) getLogical(rowIndex);
			// Computed for the current case; rows must be ELogBarrierLaw or the cast fails.
			return DResultsHelper.getSollicitation(getDoc(), getCA(), log, "");
		}

		@Override
		public TableCellRenderer getColumnCellRenderer(int column) {
			// A new renderer on each call picks up the current case parameters and preferred unit,
			// with HOUR_1 passed as the other unit.
			return new CvtRateUnitTableCellRenderer(_ca == null ? null : _ca.getParams(), RateUnit.HOUR_1, getFreqUnit());
		}

		@Override
		public CmdLogModifier getModificationCommand(Object item, Logical log, int c) {
			// No command is produced, so edits to this computed column have no effect.
			return null;
		}

		@Override
		public String getColumnName(int column) {
			// The header embeds the unit symbol, so it follows the case's preferred unit.
			return ResCvt.msgFormat("DLG_RES_SOL", DModelTableBarrierSol.this.getFreqUnit().getSymbol());
		}

		@Override
		public String getHeaderToolTip(int col) {
			return ResRisk.getString("DLG_RES_SOL_TOOLTIP");
		}

		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public int getColPreferedSize(int col) {
			return 10;
		}

	}

	private class DModelTableDelegateBarrierPFDPFH extends ModelTableLogDelegate {

		public DModelTableDelegateBarrierPFDPFH(ModelTableLogAbstract baseTableModel) {
			super(baseTableModel);
		}

		@Override
		public Class getColumnClass(int column) {
			return String.class;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			ELogBarrierLaw log = (ELogBarrierLaw) getLogical(rowIndex);
			boolean pfd = DResultsHelper.isPFD(getDoc(), getCA(), log, "");
			// The label depends only on isPFD for the current case: true shows PFD, false shows
			// PFH.
			return pfd ? "PFD" : "PFH";
		}

		@Override
		public CmdLogModifier getModificationCommand(Object item, Logical log, int c) {
			return null;
		}

		@Override
		public String getColumnName(int column) {
			return ResRisk.getString("DLG_RES_PFDPFH");
		}

		@Override
		public String getHeaderToolTip(int col) {
			return ResRisk.getString("DLG_RES_PFDPFH_TOOLTIP");
		}

		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public int getColPreferedSize(int col) {
			return 7;
		}

	}

}
