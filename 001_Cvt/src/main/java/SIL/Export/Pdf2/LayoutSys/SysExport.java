/*
 * Writes one system's section to the iText document by adding layout blocks in a fixed order. An
 * optional header comes first when the exporter asks for SIF headers, then description, results,
 * conclusion and comments. Each layout reads the system and the shared exporter back through this
 * object's getters.
 */
package SIL.Export.Pdf2.LayoutSys;

import SIL.Doc.SLogSys;
import SIL.Doc.WithReportProp;
import SIL.Export.Pdf2.SDocExport;
import SIL.Export.Pdf2.SDocPDFSheetWithReportProp;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;


public class SysExport implements SDocPDFSheetWithReportProp
{

    private SDocExport _exporter;
    private SLogSys _sys;

    public SysExport(SDocExport exporter, SLogSys sys){
	this._exporter = exporter;
	this._sys = sys;
    }

    @Override
    public WithReportProp getWithReportProp()
    {
	// Report properties come from the exported system itself.
	return this.getSys();
    }

    @Override
    public void export() throws DocumentException {
            Document doc = this._exporter.getItextDoc();
            if(this._exporter.exportSifHeader()){
                doc.add(LayoutHeader.createLayout(this));
            }

            doc.add(LayoutDesc.createLayout(this));
            doc.add(LayoutTools.createLayout(this));
			doc.add(LayoutConclusionSys.createLayout(this));
            doc.add(LayoutComments.createLayout(this));
    }

	public SLogSys getSys() {
		return _sys;
	}

	@Override
	public SDocExport getExporter() {
		return _exporter;
	}

  
    
}
