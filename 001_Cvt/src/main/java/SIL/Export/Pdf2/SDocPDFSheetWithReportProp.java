package SIL.Export.Pdf2;

import SIL.Doc.WithReportProp;

/**
 * PDF sheet with report properties
 *
 */
public interface SDocPDFSheetWithReportProp extends SDocPDFSheet {
	/**
	 * A sheet that gets report properties from its object and from its exporter.
	 */
	public WithReportProp getWithReportProp();
	public SDocExport getExporter();
}
