/*
 * Ties the generic export action to Flex: both constructors pass the fixed "Export Flex" label and
 * an optional source logical, which the factory method hands to a new WExportDocFlex.
 */
package Wind.Export.Flex;

import Cvt.Logical.Logical;

import Wind.Doc.WDoc;
import Wind.Export.WExportAction;
import Wind.Export.WExportDoc;

/**
 * {@link WExportAction} which export Flex objects.
 */
public class WExportActionFlex extends WExportAction {

  public WExportActionFlex(WDoc doc, Logical wLog) {
    super("Export Flex", doc, wLog);
  }

  /**
   * Export all logicals.
   */
  public WExportActionFlex(WDoc doc) {
    this(doc, null);
  }

  @Override
  protected WExportDoc createExporter(WDoc srcDoc, Logical wLog) {
    return new WExportDocFlex(srcDoc, wLog);
  }

}
