/*
 * Supplies the table importer with a model built from an HTML table on the system clipboard. The
 * clipboard HTML is pasted into a one-cell string model that adds rows and columns as needed, and
 * the inherited import then reads that model. Clipboard content that is not an HTML table, or a
 * paste failure, yields null, which stops the import.
 */
package Tree.Import;

import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Swing.Table.CvtDefaultTableModel;
import Util.Xml.HtmlTableHandlerForJTableUtils;
import Util.Xml.HtmlTableHandlerForTableModel;
import Util.Xml.HtmlTablePasteParams;
import Util.Xml.HtmlTableUtilities;

import java.io.StringReader;

import javax.swing.table.TableModel;

public class TCmdImportEvtFromClipboard extends TCmdImportEvtFromTable
{
	public TCmdImportEvtFromClipboard(Document doc) {
		super(doc);
	}

	@Override
	protected TableModel createTableModel()
    {
        StringBuilder clipboard = new StringBuilder();
        // Fills the builder with the clipboard HTML and reports whether an HTML table was found.
        boolean html = HtmlTableUtilities.getSystemClipboardHTMLTable(clipboard);
        //si c'est un tableau html, on le copie dans le tableau
        if(!html) 
            return null;
        
        // Every column reports String so cells keep their pasted text; the parent class parses IDs
        // and laws from that text itself.
        CvtDefaultTableModel model = new CvtDefaultTableModel(1, 1)
        {
        	@Override
        	public Class<?> getColumnClass(int columnIndex) {
        		return String.class;
        	}
        };
        CvtJXTable table = new CvtJXTable(model);
        
        HtmlTablePasteParams param = new HtmlTablePasteParams(0, 0);
        param.setAutoAddCol(true); //on ajoute les lignes et les colonnes si nécessaires
        param.setAutoAddRow(true);
        HtmlTableHandlerForTableModel htmlHandler = HtmlTableHandlerForJTableUtils.createPasteHandler(table, param); 
       
        try {
            htmlHandler.process(new StringReader(clipboard.toString()));
        } catch (Exception e) {
            GRIFMessagesBox.showMessages(_parentComp, e);
            return null;
        } 

        return model;
    }
}
