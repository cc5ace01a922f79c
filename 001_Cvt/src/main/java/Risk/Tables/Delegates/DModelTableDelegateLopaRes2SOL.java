/*
 * Adds one numeric column to a DModelTableRes2 table showing each LOPA row's solicitation rate.
 * DResultsHelper computes the rate from the document, the model's CA, the row's LOPA, the TOSTUDY
 * barrier type and the model's phase. A rate-unit renderer treats the values as per-hour rates and
 * converts them to the preferred unit from the CA options. The header shows that unit's symbol.
 * Without CA options, both header and renderer use the per-hour unit.
 */
package Risk.Tables.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;

import ETree.Doc.ELogBarrierLaw;

import Risk.Computation.DResultsHelper;
import Risk.Doc.ILopa;
import Risk.Res.ResRisk;
import Risk.Tables.DModelTableRes2;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Math.RateUnit;
import Util.Swing.Table.Renderer.CvtRateUnitTableCellRenderer;

import javax.swing.table.TableCellRenderer;

/**
 * Delegate that add a column for the Entry Risk of the LOPA logicals:
 * <ul>
 * <li>SOL (demande rate)
 * </ul>
 */
public class DModelTableDelegateLopaRes2SOL extends ModelTableLogDelegate {

	/**
	 * Constructor of the delegate.
	 * 
	 * @param baseTableModel
	 *            the model where this delegate is used.
	 */
	public DModelTableDelegateLopaRes2SOL(DModelTableRes2 baseTableModel) {
		super(baseTableModel);
	}

	@Override
	protected DModelTableRes2 getBaseModel() {
		return (DModelTableRes2) super.getBaseModel();
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName(int column) {
		// This unit choice is repeated in getColumnCellRenderer. Both must pick the same unit, or
		// the header symbol will not match the numbers shown.
		RateUnit dstUnit = RateUnit.HOUR_1;
		if (getBaseModel().getCAOptions() != null) {
			// The property value is cast to String, so a non-String value in the options throws a
			// ClassCastException here.
			dstUnit = RateUnit.getUnit((String) getBaseModel().getCAOptions().getProperty(
					"Display", //$NON-NLS-1$
					"PreferredUnitRate")); //$NON-NLS-1$
		}

		// The symbol of the chosen unit is formatted into the header text.
		return ResCvt.msgFormat("DLG_RES_SOL", dstUnit.getSymbol()); //$NON-NLS-1$
	}

	@Override
	public String getHeaderToolTip(int col) {
		return ResRisk.getString("DLG_RES_SOL_TOOLTIP"); //$NON-NLS-1$
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return Double.class;
	}

	@Override
	public int getColPreferedSize(int col) {
		return 10;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// columnIndex is ignored because there is only one column, and rowIndex is used as a model
		// row.
		ILopa lopa = (ILopa) getBaseModel().getLogical(rowIndex);
		// The barrier type is fixed to TOSTUDY, so the same type is used for every row.
		return DResultsHelper.getSollicitation(
				getDoc(),
				getBaseModel().getCA(),
				lopa,
				ELogBarrierLaw.BarrierType.TOSTUDY,
				getBaseModel().getPhase());
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		RateUnit dstUnit = RateUnit.HOUR_1;
		if (getBaseModel().getCAOptions() != null) {
			dstUnit = RateUnit.getUnit((String) getBaseModel().getCAOptions().getProperty(
					"Display", //$NON-NLS-1$
					"PreferredUnitRate")); //$NON-NLS-1$
		}
		// The source unit is fixed at HOUR_1 and only the target follows the options, so the
		// values must arrive per hour.
		return new CvtRateUnitTableCellRenderer(
				getBaseModel().getCAOptions(),
				RateUnit.HOUR_1,
				dstUnit);
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c)
			throws GrifException,
			GrifRuntimeException {
		return null;
	}
}
