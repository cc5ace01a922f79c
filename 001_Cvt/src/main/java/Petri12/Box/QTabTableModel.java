/*
 * Base for editable profile table models: a default table model with insertable columns, whose
 * subclasses turn the grid back into a flat argument list and optional column names.
 */
package Petri12.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Util.Swing.table.ListOfValueTablePanel;

import Util.Exception.DialogException;
import Util.Swing.Table.CvtDefaultTableModel;

import java.util.List;

import javax.swing.JTable;

/**
 * getArgs reports an invalid cell by throwing DialogException; getCols may return null.
 */
public abstract class QTabTableModel
    extends CvtDefaultTableModel
    implements ListOfValueTablePanel.WithColumnsInsertable
{
    //===========================================================
    abstract public List<FormatLogicals> getArgs(JTable table,
         DataManager mng, CmdArray cmds, List<FormatLogicals> oldArgs) throws DialogException;
    //===========================================================
    abstract public List<FormatLogicals> getCols();
    //===========================================================
}
