/*
 * Shows a cost log's periods in a table built on OModelTablePeriodsCost, with column filter
 * options stored under "Cost.Periods.Cols". Two dialogs, one for a new period and one for
 * multi-editing, are held in static fields shared by all instances and rebuilt only when the
 * application's refresh check asks for it. Multi-edit seeds the shared panel from the first
 * selected row, shows it modally, and writes the result into every selected row. getPeriod turns a
 * table row back into a period by adding the Type and Cost properties. Copy does nothing, and
 * there is no duplicate-from-log action.
 */
package Petro.Planning.Impl.Cost.Box;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Petri.ComponentCheck;

import Petro.Box.PM.OPanelEditPeriodsDetailedAbstract;
import Petro.Planning.Box.CvtBoxNewPeriods;
import Petro.Planning.CvtPeriod;
import Petro.Planning.Impl.Cost.OPeriodCost;
import Petro.Util.OComponentUtils;

import Util.Exception.DialogException;

@SuppressWarnings("serial")
public class OPanelEditLogCostPeriods extends OPanelEditPeriodsDetailedAbstract {
  /** Creates the type of model required by this panel */
  @Override
  protected OModelTablePeriodsCost createModel() {
    return new OModelTablePeriodsCost();
  }
  
  @Override
  protected String getOptionKeyColFilter() {
    return "Cost.Periods.Cols";
  }
  
  // Static instance of the box for the dialog to create new periods
  private static OBoxNewPeriodCost _dlgNewPeriod = null;
  /**
   * Refresh code recorded when _dlgNewPeriod was last built; it is -1 until the first build.
   */
  private static int _codeRefreshNewPeriod = -1;
  
  /** @return the period-creation Box */
  @Override
  protected CvtBoxNewPeriods getDlgNewPeriod() {
    Appl appl = Appl.getAppl();
    // The dialog is rebuilt with the current modal window as its parent, and the code is stored so
    // that later calls reuse it.
    if (appl.needRefresh(_dlgNewPeriod, _codeRefreshNewPeriod)) {
      _dlgNewPeriod = new OBoxNewPeriodCost(appl.getCurrentModal());
      _codeRefreshNewPeriod = appl.getCodeRefresh();
    }
    // The title is set on every call, including calls that reuse the dialog.
    _dlgNewPeriod.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
    return _dlgNewPeriod;
  }
  
  // Static instance of the box for the dialog to edit multiple periods
  private static DefaultBoxDialogEx _dlgEditMultiPeriod = null;
  private static int _codeRefreshEditMultiPeriod = -1;
  
  /** @return the Box to edit several periods at once */
  @Override
  protected DefaultBoxDialogEx getDlgEditMultiPeriod() {
    Appl appl = Appl.getAppl();
    if (appl.needRefresh(_dlgEditMultiPeriod, _codeRefreshEditMultiPeriod)) {
      OPanelEditPeriodCost panel = new OPanelEditPeriodCost();
      panel.doCreate();
      panel.setT0toTranslateLbl();
      
      _dlgEditMultiPeriod = new DefaultBoxDialogEx(appl.getCurrentModal(), panel);
      // doCreate has already built the panel above, so the dialog is told not to construct it
      // again.
      _dlgEditMultiPeriod.setPanelAlreadyConstructed(true);
      _codeRefreshEditMultiPeriod = appl.getCodeRefresh();
    }
    _dlgEditMultiPeriod.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
    return _dlgEditMultiPeriod;
  }
  
  @Override
  protected void actionCopy() {
    // Do nothing
  }

  @Override
  protected GrifAbstractAction createDuplicateFromLogAction() {
    return null;
  }

  @Override
  protected void actionMultiEdit() {
    int[] rows = _periodTable.getSelectedRows();
    // With no selection, no dialog is shown.
    if (rows == null || rows.length == 0) {
      return;
    }

    // Fill the rows array with their model position
    int[] rowsModel = new int[rows.length];
    // The selected indices are view rows; the model is read and written by model row, so each one
    // is converted in case the table is sorted or filtered.
    for (int i = 0; i < rows.length; i++) {
      rowsModel[i] = _periodTable.convertRowIndexToModel(rows[i]);
    }
    
    DefaultBoxDialogEx dlg = getDlgEditMultiPeriod();
    OPanelEditPeriodCost panel = (OPanelEditPeriodCost)dlg.getPanel();
    // Fields are seeded from the first selected row only. The start time is set to "0" because
    // here it is an offset added to each row's own start.
    panel.setNamePeriod((String) _periodModel.getValueAt(rowsModel[0], 0));
    panel.setT0("0");
    panel.setDesc((String) _periodModel.getValueAt(rowsModel[0], 1));
    panel.setType((OPeriodCost.CostType)_periodModel.getValueAt(rowsModel[0], OModelTablePeriodsCost.IDX_TYPE));
    panel.setCost((String)_periodModel.getValueAt(rowsModel[0], OModelTablePeriodsCost.IDX_COST));
    // Gives the panel the manager and other commands, which its copyToCtrl and copyFromCtrl use
    // for the formula editor and the cost check.
    panel.init(_mng,_otherCmds);
    
    // On cancel, no row is changed.
    if (!dlg.DoModal()) {
      return;
    }
    
    for (int i = 0; i < rowsModel.length; i++) {
      // Name, description, type and cost get the same value in every selected row.
      _periodModel.setValueAt(panel.getNamePeriod(), rowsModel[i], 0);
      _periodModel.setValueAt(panel.getDesc(),       rowsModel[i], 1);
      
      // Shifts the start time unless the offset is a constant zero
      Double deltaT = OComponentUtils.getCstValueIfPossible(_mng, panel.getT0());
      // A constant zero leaves the start unchanged. Otherwise the offset is prepended: offset "5"
      // with a row start "10" gives "5+10". An offset that is not a constant (null) or is NaN is
      // prepended the same way.
      if ((deltaT == null) || Double.isNaN(deltaT) || (deltaT != 0)) {
        String t0 = (String)_periodModel.getValueAt(rowsModel[i], 2);
        _periodModel.setValueAt(panel.getT0() + "+" + t0,  rowsModel[i], 2);
      }

      _periodModel.setValueAt(panel.getType(),   rowsModel[i], OModelTablePeriodsCost.IDX_TYPE);
      _periodModel.setValueAt(panel.getCost(),   rowsModel[i], OModelTablePeriodsCost.IDX_COST);
    }
    // A single change notification is sent after all rows are updated.
    _periodModel.fireTableDataChanged();
  }

  @Override
  public CvtPeriod createPeriod() {
    return new OPeriodCost();
  }
  
  @Override
  public CvtPeriod getPeriod(int row, boolean verify) throws DialogException {
    // The base builds the period from the shared columns; only type and cost are added here.
    CvtPeriod p = super.getPeriod(row, verify);
    
    // Retrieves the type
    OPeriodCost.CostType type = (OPeriodCost.CostType) _periodModel.getValueAt(row, OModelTablePeriodsCost.IDX_TYPE);
    
    // Retrieves the cost
    String cost = (String) _periodModel.getValueAt(row, OModelTablePeriodsCost.IDX_COST);
    // Only the cost cell is checked, against the manager and other commands; the type is taken as
    // found.
    if (verify) {
      ComponentCheck.checkVariable(_mng, _otherCmds, _periodTable, row, OModelTablePeriodsCost.IDX_COST);      
    }
    p.setProperty("Type", type);
    // The text is wrapped in a FormatLogicals, which setRow later reads back through
    // getFLProperty("Cost").getFormatedText().
    p.setProperty("Cost", new FormatLogicals(cost));
    return p;
  }
}
