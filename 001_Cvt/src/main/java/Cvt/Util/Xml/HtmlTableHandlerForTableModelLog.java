/*
 * Pastes an HTML table into a JTable whose model is a ModelTableLogDocListener, and makes the
 * paste one undoable step. The constructor takes the table's Document and an empty CmdArray.
 * process runs the parent parsing between beginCmdShortCircuit and stopCmdShortCicuit, then
 * registers the CmdArray as an undo entry and reports any warnings or errors.
 */
package Cvt.Util.Xml;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.TableLog.ModelTableLogDocListener;

import Util.Swing.Table.JTable2ITableWrapper;
import Util.Xml.HtmlTableHandlerForJTableUtils;
import Util.Xml.HtmlTableHandlerForTableModel;
import Util.Xml.HtmlTablePasteParams;

import java.awt.Component;
import java.io.Reader;

import javax.swing.JTable;

public class HtmlTableHandlerForTableModelLog extends
		HtmlTableHandlerForTableModel {
	private final Document doc ;
	private final CmdArray goodCmds ;
	private final Component componentForDisplay ;
	public HtmlTableHandlerForTableModelLog(JTable table, int startingRow, int startingCol) {
		super(new JTable2ITableWrapper(table), new HtmlTablePasteParams(startingRow, startingCol));
		componentForDisplay = table ;
		// Throws ClassCastException if the table's model is not a ModelTableLogDocListener, so
		// only such tables can use this handler.
		doc=((ModelTableLogDocListener ) table.getModel()).getDoc() ;
		goodCmds = new CmdArray(doc) ;
		HtmlTableHandlerForJTableUtils.configureConverter(this,table);
		this.setIgnoreSpace(false);
	}

	@Override
	public void process(Reader reader) throws Exception {
		if(doc==null)
			return ;
		doc.beginCmdShortCircuit(goodCmds);
		try {
			super.process(reader);
			doc.stopCmdShortCicuit();
			doc.addCommandUndo(goodCmds);
			if(_msgs.containsWarnings() || _msgs.containsErrors() ){
				int res = GRIFMessagesBox.showMessages(componentForDisplay, _msgs) ;
				// A non-zero answer from the message box rolls the paste back through
				// selectedUndo, but only when at least one command was recorded.
				if( res !=0 ){
					if( goodCmds.sizeOfCmds()>0 ){
						doc.selectedUndo();
					}
				}
			}
		} catch (Exception e) {
			// On failure, the recorded commands are undone directly, because the batch was never
			// registered for undo.
			goodCmds.undo();
			doc.stopCmdShortCicuit();
			GRIFMessagesBox.showMessages(componentForDisplay, _msgs) ;
		}
	}
}
