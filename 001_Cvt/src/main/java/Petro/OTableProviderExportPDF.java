/*
 * PDF table provider that keeps the block and connector edit tables out of the generic export and
 * supplies the three extra tables listed in SpecTables. For each extra table, the first request
 * builds an edit panel and keeps its table as a template. Later requests return a clone of that
 * table that shares the template's model, with the model re-pointed at the requested document.
 * trash releases the panels and templates, so the next request builds them again.
 */
package Petro;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Export.Pdf.TableProviderExportPDF;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;
import Cvt.Util.Swing.table.CvtJXTable;

import Petro.Box.Failures.OPanelEditBlocFailuresAF;
import Petro.Box.Failures.OPanelEditBlocFailuresCF;
import Petro.Tables.OPanelEditBloc;
import Petro.Tables.OPanelEditConnectorsAll;
import Petro.Tables.OPanelEditFlow;

import Util.EnumWithDesc;

public class OTableProviderExportPDF extends TableProviderExportPDF {

  /**
   * Paired panel and template-table fields, each pair null until its table is first requested and
   * again after trash.
   */
  private OPanelEditFlow _componentFlow;
  private CvtJXTable _defaultTableFlow;
  private OPanelEditBlocFailuresCF _componentCF;
  private CvtJXTable _defaultTableCF;
  private OPanelEditBlocFailuresAF _componentAF;
  private CvtJXTable _defaultTableAF;

  /**
   * @see Cvt.Export.Pdf.TableProviderExportPDF#createTable(Cvt.Document, int)
   */
  @Override
  protected CvtJXTable createTable(Document doc, int dataType) {
    CvtJXTable ret = null;
    PanelEditLog panelEditLog = Appl.getAppl().getTabbedPanelEdit(dataType);
    // A data type with no edit panel yields no table.
    if (panelEditLog == null)
      ret = null;
    else if (panelEditLog instanceof OPanelEditBloc
        || panelEditLog instanceof OPanelEditConnectorsAll) {
      ret = null;
    } else
      ret = super.createTable(doc, dataType);
    return ret;
  }

  /**
   * @see Cvt.Export.Pdf.TableProviderExportPDF#getSpecTables()
   */
  @Override
  protected EnumWithDesc[] getSpecTables() {
    return SpecTables.values();
  }

  /**
   * @see Cvt.Export.Pdf.TableProviderExportPDF#createTable(Cvt.Document,
   *      Util.EnumWithDesc)
   */
  @Override
  protected CvtJXTable createTable(Document doc, EnumWithDesc specTable) {
    if (specTable == SpecTables.FLOWS) {
      CvtJXTable ret = null;
      if (_defaultTableFlow == null) {
        // First request: the panel's own table becomes the template and is returned as is.
        OPanelEditFlow e = new OPanelEditFlow(Appl.getAppl());
        e.init();
        _componentFlow = e;
        _defaultTableFlow = _componentFlow.getTable();
        ret = _defaultTableFlow;
      } else {
        // The clone and the template share one model, so refreshDoc changes what every table from
        // this branch shows, not just the new one.
        ret = _defaultTableFlow.clone();
        ModelTableLogDocListener tableModel = (ModelTableLogDocListener) _defaultTableFlow.getModel();
        ret.setModel(tableModel);
        tableModel.refreshDoc(doc);
      }
      return ret;
    }
    if (specTable == SpecTables.PC) {
      CvtJXTable ret = null;
      if(_defaultTableCF==null){
        OPanelEditBlocFailuresCF e = new OPanelEditBlocFailuresCF();
        e.doCreate();
        // The first critical-failure table is filled from doc's logical manager, with null as the
        // second argument.
        e.init(doc.getLogicalManager(), null);
        e.copyToCtrl();
        _componentCF = e;
        _defaultTableCF = _componentCF.getTable();
        ret = _defaultTableCF;
      }
      else{
        ret = _defaultTableCF.clone();
        OPanelEditBlocFailuresCF.OModelBlocFailuresCF tableModel = (OPanelEditBlocFailuresCF.OModelBlocFailuresCF) _defaultTableCF.getModel();
        ret.setModel(tableModel);
        tableModel.init(doc.getLogicalManager(), null);
        // Filters set on the template are copied to the clone, since only the model is shared.
        ret.copyFilters(_defaultTableCF);
      }
      return ret;
    }
    if (specTable == SpecTables.AF) {
      CvtJXTable ret = null;
      if(_defaultTableAF==null){
        OPanelEditBlocFailuresAF e = new OPanelEditBlocFailuresAF();
        e.doCreate();
        e.init(doc.getLogicalManager(), null);
        e.copyToCtrl();
        _componentAF = e;
        _defaultTableAF = _componentAF.getTable();
        ret = _defaultTableAF;
      }
      else{
        ret = _defaultTableAF.clone();
        OPanelEditBlocFailuresAF.OModelBlocFailuresAF tableModel = (OPanelEditBlocFailuresAF.OModelBlocFailuresAF) _defaultTableAF.getModel();
        ret.setModel(tableModel);
        tableModel.init(doc.getLogicalManager(), null);
        ret.copyFilters(_defaultTableAF);
      }
      return ret;
    }
    // Any other spec table goes to the base provider.
    return super.createTable(doc, specTable);
  }

  @Override
  public void trash() {
    if (_componentAF != null) {
      _componentAF.trash();
      _componentAF = null;
      _defaultTableAF = null;
    }
    if (_componentCF != null) {
      _componentCF.trash();
      _componentCF = null;
      _defaultTableCF = null;
    }
    if (_componentFlow != null) {
      _componentFlow = null;
      // The flow branch trashes the template table itself, while the failure branches trash their
      // panels.
      _defaultTableFlow.trash();
      _defaultTableFlow = null;
    }
    super.trash();
  }
}
