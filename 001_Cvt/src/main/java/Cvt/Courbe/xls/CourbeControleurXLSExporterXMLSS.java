/*
 * Writes curves chosen by an index list into an Excel 2003 XML spreadsheet file, then opens that
 * file. Each export asks for a target file and fills the inherited data and style fields through
 * the superclass init calls before reading them. It then writes one title row, one header row and
 * `_maxLenght` data rows. Each curve takes its own block of columns followed by one empty
 * separator column. Curves shorter than the longest one are padded with empty cells so that every
 * block keeps its columns. Any exception during writing shows a generic save-error dialog.
 */
package Cvt.Courbe.xls;

import Computation.Case.Point.CAPointKeyVal;

import Cvt.Courbe.CourbeControleur;
import Cvt.Res.ResCvt;

import Util.Export.Excel.XlsXML2003Writer;
import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.Swing.CvtOptionPane;
import Util.Xml.XMLUtils;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.Charset;
import java.util.List;

import javax.swing.JOptionPane;

import org.jfree.data.xy.XYIntervalDataItem;
import org.jfree.data.xy.XYIntervalSeries;


public class CourbeControleurXLSExporterXMLSS extends CourbeControleurXLSExporter {

	public CourbeControleurXLSExporterXMLSS(
			CourbeControleur ctrl) {
		super(ctrl);
	}

	public void exportLine(Component parent,int list[],boolean displayIncert) {
		// A null result means the user cancelled, so nothing is created or written.
		File file=FileChooserUtility.chooserSaveAsFile(parent,"xmlss",null);
		if(file==null)
			return;
		try {
			FileWriter fw=new FileWriter(file, Charset.forName(XMLUtils.XML_ENCODING_ISO8859_1));

			XlsXML2003Writer xlsOut=new XlsXML2003Writer(fw);
			initList(list);
			// `initStyle` must run after `initList`, and both must run before `_series`, `_styles`
			// and `_maxLenght` are read below.
			initStyle(list);
			// Style IDs are "Style0", "Style1" and so on, by position in `list`. The same strings
			// are rebuilt below, so series i is drawn with the style registered for entry i.
			for(int i=0;i<list.length;i++) {
				String styleID="Style"+i;
				xlsOut.addStyle(styleID, _styles.get(i));
			}
			xlsOut.startWorkbook();
			xlsOut.startWorkSheet("GrifExport");

			xlsOut.startRow();
			for(int i=0;i<_series.size();i++) {
				XYIntervalSeries xyIntervalSeries = _series.get(i);
				// The numeric argument follows the width of the block: 3 when the Ymin and Ymax
				// columns are written, 1 otherwise. The empty cell after it fills the separator
				// column.
				xlsOut.addCell(xyIntervalSeries.getDescription(),"Style"+i,displayIncert?3:1);
				xlsOut.addCell("", null);
			}
			xlsOut.endRow();

			xlsOut.startRow();
			for(int i=0;i<_series.size();i++) {
				String styleID="Style"+i;
				xlsOut.addCell("X", styleID);
				xlsOut.addCell("Y", styleID);
				if(displayIncert) {
					xlsOut.addCell("Ymin", styleID);
					xlsOut.addCell("Ymax", styleID);
				}
				xlsOut.addCell("", null);
			}
			xlsOut.endRow();
			// Example: series A has 3 items and series B has 5. In rows 3 and 4, A's block gets
			// blank cells (4 blanks plus the separator with uncertainty, 2 plus the separator
			// without), so B's values stay under B's headers.
			for(int i=0;i<_maxLenght;i++) {
				xlsOut.startRow();
				for(int s=0;s<_series.size();s++) {
					XYIntervalSeries serie=_series.get(s);
					if(serie.getItemCount()<=i) {
						xlsOut.addCell("", null);
						xlsOut.addCell("", null);
						if(displayIncert) {
							xlsOut.addCell("", null);
							xlsOut.addCell("", null);
						}
						xlsOut.addCell("", null);
					} else {
						// The cast gives access to the low and high Y values. Data cells carry no
						// style; only the title and header cells are styled.
						XYIntervalDataItem item=(XYIntervalDataItem)serie.getDataItem(i);

						xlsOut.addCell(item.getX(), null);
						xlsOut.addCell(item.getYValue(), null);
						if(displayIncert) {
							xlsOut.addCell(item.getYLowValue(), null);
							xlsOut.addCell(item.getYHighValue(), null);
						}
						xlsOut.addCell("", null);
					}

				}
				xlsOut.endRow();
			}

			xlsOut.endWorkSheet();

			xlsOut.endWorkbook();

			// The writer is flushed and closed before the file is opened, so the program that
			// opens it reads the complete content.
			fw.flush();
			fw.close();

			FileUtility.open(file);
		} catch(Exception e) {
			CvtOptionPane.showMessageDialog(parent, 
					ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR"),
					ResCvt.getString("GLOBAL_ERROR"),JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Same sheet layout as `exportLine`, but built from category data set up by `initCat`. Each
	 * block is always two columns, key and value, plus a separator, and the titles come from the
	 * dataset row keys.
	 */
	public void exportBar(Component parent,int list[]) {
		File file=FileChooserUtility.chooserSaveAsFile(parent,"xmlss",null);
		if(file==null)
			return;
		try {
			FileWriter fw=new FileWriter(file, Charset.forName(XMLUtils.XML_ENCODING_ISO8859_1));

			XlsXML2003Writer xlsOut=new XlsXML2003Writer(fw);
			initCat(list);
			initStyle(list);
			for(int i=0;i<list.length;i++) {
				String styleID="Style"+i;
				xlsOut.addStyle(styleID, _styles.get(i));
			}
			xlsOut.startWorkbook();
			xlsOut.startWorkSheet("GrifExport");

			xlsOut.startRow();
			for(int i=0;i<_curves.size();i++) {
				xlsOut.addCell(_dataset.getRowKey(i).toString(),"Style"+i,1);
				xlsOut.addCell("", null);
			}
			xlsOut.endRow();

			xlsOut.startRow();
			for(int i=0;i<_curves.size();i++) {
				String styleID="Style"+i;
				xlsOut.addCell("X", styleID);
				xlsOut.addCell("Y", styleID);
				xlsOut.addCell("", null);
			}
			xlsOut.endRow();
			for(int x=0;x<_maxLenght;x++) {
				xlsOut.startRow();
				for(int i=0;i<_curves.size();i++) {

					List<CAPointKeyVal>  curve = _curves.get(i);
					// A curve with no point at row x gets three blank cells, which keeps the next
					// curve's block aligned.
					if(curve.size()>x) {
						CAPointKeyVal pt=curve.get(x);
						String styleID="Style"+i;
						// Unlike the line export, the data cells here are styled with the curve's
						// style, and the key is written as text.
						xlsOut.addCell(pt.getKey().toString(), styleID);
						xlsOut.addCell(pt.getValue(),styleID);
						xlsOut.addCell("", null);
					} else {
						xlsOut.addCell("", null);
						xlsOut.addCell("", null);
						xlsOut.addCell("", null);
					}
				}
				xlsOut.endRow();
			}

			xlsOut.endWorkSheet();

			xlsOut.endWorkbook();

			fw.flush();
			fw.close();

			FileUtility.open(file);

		} catch(Exception e) {

			CvtOptionPane.showMessageDialog(parent, 
					ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR"),
					ResCvt.getString("GLOBAL_ERROR"),JOptionPane.ERROR_MESSAGE);
		}

	}
}
