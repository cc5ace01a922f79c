/*
 * Argument-column delegate for QLogTab rows. It supplies a QCmdTabDefine for definition changes
 * and uses one editor type and one tooltip renderer for every column.
 */
package Petri12.Tables;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.TableLog.ModelTableLogAbstract;

import Petri.Doc.PLogTab;

import Petri12.Cmd.QCmdTabAbstractDefine;
import Petri12.Cmd.QCmdTabDefine;
import Petri12.Doc.QLogTab;

import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class QModelTableTabArgs extends PModelTableArgsDelegate {

	public QModelTableTabArgs(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel);
	}

	@Override
	protected QCmdTabAbstractDefine getCmdTabDefine(Document doc, PLogTab tab, List<FormatLogicals> defines){
		// The cast requires the row to be a QLogTab; any other PLogTab throws ClassCastException.
		return new QCmdTabDefine(doc,(QLogTab)tab,defines);
	}

	@Override 
	public TableCellEditor  getColumnCellEditor(int column){
		// A new editor is built on each call, as is the renderer below, and both receive false as
		// their flag.
		return new QLogTabCellEditor(this, false);
	}

	@Override 
	public TableCellRenderer getColumnCellRenderer(int column){
		return new TabSimulationValueToolTipRenderer(false);
	}	
}
