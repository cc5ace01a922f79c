/*
 * Concrete definition delegate for QLogTab rows. It stores definitions through QCmdTabDefine and,
 * except in simulation view, edits them in a dialog with column edition. The renderer is told the
 * view mode.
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

public class QModelTableDelegate extends PModelTableDelegate {

	public QModelTableDelegate(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel);
	}

	public QModelTableDelegate(ModelTableLogAbstract baseTableModel, boolean simValues) {
		super(baseTableModel, simValues);
	}

	@Override
	protected QCmdTabAbstractDefine getCmdTabDefine(Document doc, PLogTab log, List<FormatLogicals> defines) {
		// The row must be a QLogTab for this cast.
		return new QCmdTabDefine(doc, (QLogTab) log, defines);
	}

	@Override
	public TableCellEditor getColumnCellEditor(int i) {
		// No editor in simulation view, matching the read-only checks in the parent class.
		if (_simValues)
			return null;
		return new QLogTabCellEditor(this, true);
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		return new TabSimulationValueToolTipRenderer(_simValues);
	}

}
