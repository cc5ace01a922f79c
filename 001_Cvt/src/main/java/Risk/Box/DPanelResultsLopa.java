/*
 * Shows two result tables built from the given models: the ER table and a barrier-study table
 * filtered to one row per lopa group. Both models are initialised and bound to the case document
 * before their tables are created. Each table saves its column widths under a key built from this
 * class name, the model class and its own suffix. The layout depends on the measured table
 * heights: tabs when both tables together would exceed 500 pixels, otherwise a vertical split.
 * Resizing the panel recomputes row heights in both tables, and adjustColumns refits the column
 * widths on request.
 */
package Risk.Box;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Util.Swing.table.CvtJXTable;

import Risk.Doc.ILopa;
import Risk.Res.ResRisk;
import Risk.Tables.DModelTableRes1;
import Risk.Tables.DModelTableRes2;
import Risk.Tables.DTableLopa;

import Util.Export.Excel.XlsWriter;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;
import Util.Swing.Table.TableColumnAdjuster;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/**
 * Panel showing the LOPA result tables.
 */
public class DPanelResultsLopa extends CvtJPanel implements XLSExportable
{

    /**
     * Table of the ER results.
     */
    private DTableLopa _tableER;

    /**
     * Table of the barrier study results.
     */
    private DTableLopa _tableBarStudy;

    /**
     * Constructor.
     */
    public DPanelResultsLopa(Document caDoc,
                             DModelTableRes1 modelER,
                             DModelTableRes2 modelBarStudy)
    {
        // Both models are initialised, and then bound to caDoc, before any table wraps them, so
        // each table is created over a model that is already filled.
        modelER.init();
        modelBarStudy.init();

        //table 1
        modelER.refreshDoc(caDoc);
        _tableER = new DTableLopa(modelER);
        _tableER.setShowHorizontalLines(false);
        _tableER.setRowMargin(0);
        _tableER.updateRenderer();
        // Widths are stored in the options of whatever document is open when they are saved; the
        // supplier returns null when none is open. The ".ER" suffix keeps this key apart from the
        // barrier-study table's key.
        _tableER.activateColumnWidthSaved(
            () -> (Appl.getAppl().getDocument() != null) ? Appl.getAppl().getDocument().getDocOptions() : null,
            getClass().getName() + "." + modelER.getClass().getCanonicalName()+".ER");
        //table 2
        modelBarStudy.refreshDoc(caDoc);
        _tableBarStudy = new DTableLopa(modelBarStudy);
        //filter : keep only the first lopa of each group
        _tableBarStudy.setDevRowFilter(new RowFilter<DModelTableRes2, Integer>()
        {
            @Override
            public boolean include(RowFilter.Entry<? extends DModelTableRes2, ? extends Integer> entry)
            {
                // Keeps a row when the model reports no group for it, or when its lopa is the same
                // object as the first of its group; a group of three lopas therefore shows only
                // its first row.
                DModelTableRes2 m = entry.getModel();
                int modelRow = entry.getIdentifier();
                ILopa lopa = (ILopa) m.getLogical(modelRow);
                List<ILopa> lopas = m.getGroupedLopas(modelRow, true);
                if (lopas.isEmpty())
                    return true;
                else
                    return (lopas.get(0) == lopa);
            }
        });
        _tableBarStudy.setShowHorizontalLines(false);
        _tableBarStudy.setRowMargin(0);
        _tableBarStudy.updateRenderer();

        // Row heights of both tables are recomputed on every resize of this panel.
        addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentResized(ComponentEvent componentEvent)
            {
                _tableER.updateRowHeights();
                _tableBarStudy.updateRowHeights();
            }
        });

        _tableBarStudy.activateColumnWidthSaved(
                () -> (Appl.getAppl().getDocument() != null) ? Appl.getAppl().getDocument().getDocOptions() : null,
                getClass().getName() + "." + modelBarStudy.getClass().getCanonicalName()+".BarStudy");

        
        // Each measured table height plus 50 is compared with 500. Heights 300 and 250 give 350 +
        // 300 = 650, so tabs are used; heights 100 and 150 give 150 + 200 = 350, so a split is
        // used.
        int prefHeight = 500;
        int h1 = _tableER.getTableHeight()+50;
        int h2 = _tableBarStudy.getTableHeight()+50;
        if (h1+h2 > prefHeight) //size limit -> use tabs
        {
            JTabbedPane tabbedpane = new CvtJTabbedPane();
            tabbedpane.addTab(ResRisk.getString("DLG_RES_TAB_ER"), null, new CvtJScrollPane(_tableER),
                    ResRisk.getString("DLG_RES_TAB_ER_TOOLTIP"));
            tabbedpane.addTab(ResRisk.getString("DLG_RES_TAB_BAR"), null, new CvtJScrollPane(_tableBarStudy),
                    ResRisk.getString("DLG_RES_TAB_BAR_TOOLTIP"));
            add(tabbedpane, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
        }
        else //no size limit -> 2 areas
        {
            CvtSplitPane split = new CvtSplitPane(JSplitPane.VERTICAL_SPLIT, new CvtJScrollPane(_tableER), new CvtJScrollPane(_tableBarStudy));
            split.setOneTouchExpandable(true);
            // The divider goes to the larger of 250 and h1, so the top table keeps at least its
            // own height; with h1 = 150 the divider sits at 250.
            split.setDividerLocation(Math.max(prefHeight/2, h1)); //keep min space for table !
            add(split, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));        
        }
    }

    /**
     * Adjust columns width for both tables.
     */
    public void adjustColumns()
    {
        // Widths are fitted while every column may resize; the mode then switches so that a later
        // manual resize shifts only the columns to its right.
        _tableER.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        TableColumnAdjuster tca = new TableColumnAdjuster(_tableER);
        tca.setInitialisedAdjustment(true);
        tca.adjustColumns();
        _tableER.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        
        _tableBarStudy.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        tca = new TableColumnAdjuster(_tableBarStudy);
        tca.setInitialisedAdjustment(true);
        tca.adjustColumns();
        _tableBarStudy.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    }

    public DTableLopa getTableER()
    {
        return _tableER;
    }

    public DTableLopa getTableBarStudy()
    {
        return _tableBarStudy;
    }

    @Override
    public void export(XlsWriter writer) throws Exception
    {
        //nothing
    }

    @Override
    public void exportTable(XlsWriter writer, CvtJXTable table) throws Exception
    {
        //nothing
    }

    private class TableColumnModelAdapter implements TableColumnModelListener
    {
        @Override
        public void columnAdded(TableColumnModelEvent e)
        {
        }

        @Override
        public void columnRemoved(TableColumnModelEvent e)
        {
        }

        @Override
        public void columnMoved(TableColumnModelEvent e)
        {
        }

        @Override
        public void columnMarginChanged(ChangeEvent e)
        {
        }

        @Override
        public void columnSelectionChanged(ListSelectionEvent e)
        {
        }
    }
}
