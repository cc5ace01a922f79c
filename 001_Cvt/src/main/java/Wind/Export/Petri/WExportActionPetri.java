/*
 * Export action labelled "Export Petri" for a WDoc with an optional Logical; the one-argument
 * constructor passes null for it.
 */
package Wind.Export.Petri;

import Cvt.Logical.Logical;

import Wind.Doc.WDoc;
import Wind.Export.WExportAction;
import Wind.Export.WExportDoc;

public class WExportActionPetri extends WExportAction {
	public WExportActionPetri(WDoc doc, Logical wLog) {
		super("Export Petri", doc, wLog);
	}
	
	public WExportActionPetri(WDoc doc) {
		this(doc, null);
	}

	@Override
	protected WExportDoc createExporter(WDoc srcDoc, Logical wLog) {
		return null;
	}

}
