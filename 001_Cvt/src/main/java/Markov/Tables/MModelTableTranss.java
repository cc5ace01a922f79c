/*
 * Table model for the document's MLogLink transitions, showing number, transition rate,
 * source/destination, description and graph page. Rate and description edits become commands, with
 * the rate text parsed as FormatLogicals into Trans. Source/destination and graph are read-only
 * values taken from the link and its graph. The rate column is also exposed for batch modification
 * through getProperty and getColumnIdxForProp.
 */
package Markov.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogUtils;
import Cvt.Util.Swing.DialogLogTxtTableCellEditor;

import Markov.Doc.MLogLink;
import Markov.Res.ResMarkov;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;

import javax.swing.table.TableCellEditor;

public class MModelTableTranss extends ModelTableLog {
    private static final int IDX_ID   =  0;
    /**
     * Name uses -1, which lies outside the columns 0 to 4 that getColumnCount reports, so it is
     * not among the displayed columns; its branches answer only callers that pass -1.
     */
    private static final int IDX_NAME = -1;
    private static final int IDX_TRANS_RATE = 1;
    private static final int IDX_SRC_DEST   = 2;
    private static final int IDX_DESC = 3;
    private static final int IDX_GRAPH = 4;

    public MModelTableTranss(Appl appl) {
        super(appl, 31);
    }

	@Override
	protected boolean isDataForMe(Logical log) {
		return (log instanceof MLogLink);
	}

	@Override
    public TableCellEditor getColumnCellEditor(int column) {
		if (column == IDX_DESC) {
		   // Description uses the shared description editor and the rate uses a text dialog titled
		   // with the rate label; all other columns get null.
		   return ModelTableLogUtils.getDescCellEditor(this, column);
		}
		if (column == IDX_TRANS_RATE) {
		   return new DialogLogTxtTableCellEditor(this, ResMarkov.getString("DLG_LINK_TRANS_RATE"), true);
		}
		return null;
	}

	@Override
	public int[] getBatchMofiableColumns() {
		// Only the rate column takes part in batch modification, and getProperty and
		// getColumnIdxForProp translate it to and from the link property Trans.
		return new int[] { IDX_TRANS_RATE };
	}

	/**
	 * used by baches modifications.
	 * @param columnIndex column
	 * @return link property
	 */
	@Override
	public String getProperty(int columnIndex) {
		switch(columnIndex) {
			case IDX_TRANS_RATE: return "Trans";
		}
		return super.getProperty(columnIndex);
	}

	@Override
	public int getColumnIdxForProp(String prop) {
		if ("Trans".equals(prop)) {
			return IDX_TRANS_RATE;
		}
		return super.getColumnIdxForProp(prop);
	}


    @Override
	public Class<?> getColumnClass(int columnIndex) {
        switch(columnIndex) {
            case IDX_ID    : return CvtLong.class;
            case IDX_NAME  : return String.class;
            case IDX_TRANS_RATE : return String.class;
            case IDX_SRC_DEST   : return String.class;
            case IDX_DESC  : return String.class;
            case IDX_GRAPH : return String.class;
        }
        return Object.class;
    }

    @Override
	public String getColumnName(int column) {
        switch(column) {
            case IDX_ID    : return ResCvt.getString("GLOBAL_NUMBER");
            case IDX_NAME  : return ResCvt.getString("GLOBAL_NAME");
            case IDX_TRANS_RATE : return ResMarkov.getString("DLG_LINK_TRANS_RATE");
            case IDX_SRC_DEST   : return ResCvt.getString("GLOBAL_LOCALIZATION");
            case IDX_DESC  : return ResCvt.getString("GLOBAL_DESCRIPTION");
            case IDX_GRAPH : return ResMarkov.getString("GLOBAL_GRAPH");
        }
        return "err";
    }

    @Override
    public CmdLogModifier getModificationCommand(Object aValue, Logical log, int columnIndex)
        throws GrifException {
        // The cast holds because isDataForMe admits only MLogLink rows.
        MLogLink trans = (MLogLink) log;
        Document doc = getDoc();

        switch(columnIndex) {
            case IDX_ID   :
                return ModelTableLogUtils.getNodeIDModificationCommand(aValue, log);
            case IDX_NAME :
                return ModelTableLogUtils.getNodeNameModificationCommand(aValue, log);
            case IDX_TRANS_RATE : {
                // The editor value must be a String; it is parsed into FormatLogicals, and the
                // command writes the result to Trans.
                String txt = (String) aValue;
                CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(doc,
                        trans, "Trans", new FormatLogicals(txt));
                return cmd;
            }
            // Source/destination and graph return null commands, and isCellEditable already keeps
            // both columns from being edited.
            case IDX_SRC_DEST : return null;
            case IDX_DESC : {
                CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(doc, trans, "Desc", aValue);
                return cmd;
            }
            case IDX_GRAPH : return null;
        }

        return null;
    }

    @Override
	public int getColumnCount() {
        return 5;
    }

    @Override
	public Object getValueAt(int rowIndex, int columnIndex) {
        Logical log = getLogical(rowIndex);

        switch (columnIndex) {
            case IDX_NAME         : return log.getProperty("Name").toString();
            case IDX_ID           : return log.getProperty("ID");
            case IDX_TRANS_RATE   : return log.getProperty("Trans").toString();
            case IDX_SRC_DEST     : return log.getProperty("SrcDest").toString();
            case IDX_DESC         : return log.getProperty("Desc").toString();
            // The graph column shows the name of the page that holds the link's graph, looked up
            // through the document's mediator on every call.
            case IDX_GRAPH        : return getDoc().getMediator().getGraph(log).getParentPage().getName();
        }
        return "err";
    }

    @Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Graph and source/destination come from the link's placement rather than a stored
        // property, so only the other columns accept edits.
        return !(columnIndex == IDX_GRAPH || columnIndex == IDX_SRC_DEST);
    }

    @Override
	public boolean isSortable(int col) {
        // Source/destination cannot be used to sort; every other column can.
        return col != IDX_SRC_DEST;
    }


    @Override
	public int getColMinSize(int col) {
    	// The name minimum of 60 matters only to callers that pass -1; graph gets 60, and all
    	// other columns get the inherited minimum.
    	if (col == IDX_NAME) return 60;
		if (col == IDX_GRAPH) return 60;
		return super.getColMinSize(col);
	}

}
