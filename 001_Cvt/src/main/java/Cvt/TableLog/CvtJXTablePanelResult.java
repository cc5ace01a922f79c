/*
 * Shows a result table in a scroll pane, optionally topped by a description label and a toolbar of
 * actions, and adds the sum and mean of the selected numeric cells to the bottom string.
 * Construction stores the button flag and then calls doCreate, which lays out the label, the
 * toolbar and the table. The toolbar comes from createActions, whose filter, chart, export and
 * copy actions are built by overridable factory methods gated by the withFilterActions,
 * withCsvExport and withChartAction hooks. The description stored by setDescription feeds the
 * label, the XLSX export, the chart titles and getDescription, each of which except the label uses
 * it with HTML removed.
 */
package Cvt.TableLog;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Box.BoxFilterAndSearch;
import Cvt.Courbe.BoxConfigureChartFromTable;
import Cvt.Courbe.JFreeChartBarCreator;
import Cvt.Courbe.JFreeChartDialog;
import Cvt.Courbe.JFreeChartXYCreator;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Export.Csv.CsvUtils;
import Cvt.Res.ResCvt;
import Cvt.Res.ResGreek;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;
import Cvt.Util.Swing.table.CvtJXTablePanel;
import Cvt.Util.Swing.table.CvtJXTableTransfertHandler;

import Util.Bean.CvtNumber;
import Util.BoxDialog.BoxDialog;
import Util.DigitsFormater;
import Util.DigitsFormaterProvider;
import Util.Export.Excel.XlsWriter;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Txt.TextWrapper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.jfree.chart.JFreeChart;

public class CvtJXTablePanelResult extends CvtJXTablePanel {
    /**
     * Read by doCreate to decide whether the description label and the toolbar row are added, so
     * it must be set before doCreate runs.
     */
    protected boolean _withButtons;

    /**
     * Description as last stored by setDescription, with any HTML wrapper reduced to a single
     * pair; it stays null until a non-null description is given.
     */
    private String _description;

    private JLabel _descLbl;

    protected JScrollPane _sp;

    /**
     * Fallback formatter for the sum and mean in the bottom string when the table supplies none.
     */
    private static final DigitsFormater DEFAULT_INFO_FORMATER=new DigitsFormater();
	
    /**
     * Saved column widths are keyed by the model's class name and read from the current document's
     * options. The supplier yields null when no document is open, and the whole step is skipped
     * when the table has no model.
     */
    public CvtJXTablePanelResult(CvtJXTable table,boolean withButton) {
        super(table);
        if(table.getModel()!=null)
        {
            table.activateColumnWidthSaved(
                ()->(Appl.getAppl().getDocument()!=null)
                ?Appl.getAppl().getDocument().getDocOptions():null,
                table.getModel().getClass().getName());
        }
        // Set before doCreate because doCreate reads this flag.
        _withButtons = withButton;
        doCreate();
    }

    /**
     * Wraps the model in a CvtJXTableResults, so columns of CATarget values get their own
     * renderer.
     */
    public CvtJXTablePanelResult(TableModel dm, boolean withButton) {
        this(new CvtJXTableResults(dm), withButton);
    }

    public CvtJXTablePanelResult(TableModel dm) {
        this(dm, true);
    }

    /**
     * Leaves the panel unbuilt: the flag is not set and doCreate is not called, and the
     * description label stays null until doCreate runs.
     */
    protected CvtJXTablePanelResult() {
        super();
    }

    /**
     * Builds an inner grid. With buttons, row 0 holds the description label on the left in column
     * 0 and the toolbar on the right in column 1, and the table goes to row 1. Without buttons the
     * table sits in row 0. The table spans both columns and takes all extra space.
     */
    public void doCreate() {
        CvtJPanel panel = new CvtJPanel();

        _descLbl = new JLabel();
        _descLbl.setVisible(false);
        int yPanel = 0;
        if(_withButtons) {
            panel.add(_descLbl, new GBC(0,yPanel).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5,2,5,2).setAnchor(GridBagConstraints.WEST));;
            panel.add(createButtonsPanel(), new GBC(1,yPanel++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0).setInsets(5,2,5,2).setAnchor(GridBagConstraints.EAST));
        }
        _sp = new JScrollPane(getTable());
        _sp.setBorder(BorderFactory.createEmptyBorder());
        panel.add(_sp, new GBC(0,yPanel,2,1).setFill(GridBagConstraints.BOTH).setWeight(100,100));
        add(panel, new GBC(0,_y++).setFill(GridBagConstraints.BOTH).setWeight(100,100));

        // The parent's creation step runs only after the inner panel has been added at row _y and
        // _y has been advanced.
        super.doCreate();
    }

    /**
     * Only a CvtJXTableDigits table accepts a formatter or percent columns; for any other table
     * both setters do nothing.
     */
    public void setDigitsFormater(DigitsFormater df){
        CvtJXTable table = getTable();

        if (table instanceof CvtJXTableDigits) {
            ((CvtJXTableDigits) table).setDigitsFormater(df);
        }
    }

    public void setPercentColumn(int[] cols){
        CvtJXTable table = getTable();

        if (table instanceof CvtJXTableDigits) {
            ((CvtJXTableDigits) table).setPercentColumn(cols);
        }
    }

    /**
     * Marks every column except the first as a percent column: with 4 columns the indexes are 1, 2
     * and 3.
     */
    public void setPercentForAllButFirstCol(){
        int[] percentCols = new int[getTable().getColumnCount()-1];
        for (int i = 0; i < percentCols.length; i++) {
            percentCols[i] = i+1;
        }

        setPercentColumn(percentCols);
    }

    public void setDescription(String desc) {
        // A null description is ignored, and the previous text and label stay as they were.
        if (desc == null) {
            return;
        }

        _description = desc;

        // Every <html> and </html> tag is removed and the text is wrapped once, so "<html>a</html>
        // b" becomes "<html>a b</html>" for both the label and its tooltip.
        if (_description.contains("<html>")) {
            _description = _description.replace("<html>","");
            _description = _description.replace("</html>","");

            StringBuilder sb = new StringBuilder();
            sb.append("<html>");
            sb.append(_description);
            sb.append("</html>");

            _descLbl.setToolTipText(sb.toString());
            _descLbl.setText(sb.toString());

        } else {
            _descLbl.setToolTipText(_description);
            _descLbl.setText(_description);
        }

        // The label stays hidden until a description is given, and it is part of the layout only
        // when buttons were requested.
        _descLbl.setVisible(true);
    }

    final protected Container createButtonsPanel() {
        return new CvtJToolBar(createActions().toArray() );
    }

    /**
     * Hooks for subclasses. Each returns true here, and returning false drops the matching action;
     * the filter hook also decides how the export button behaves.
     */
    protected boolean withFilterActions() {
        return true;
    }

    protected boolean withCsvExport() {
        return true;
    }

    protected boolean withChartAction() {
        return true;
    }

    /**
     * Actions are listed in the fixed order filter, remove filter, chart, export, copy. A factory
     * that returns null, as the gated ones do when their hook is false, is left out.
     */
    protected List<Object> createActions(){
        GrifAbstractAction activateFilterAction = createFilterAction();

        GrifAbstractAction removeFilterAction = createRemoveFilterAction();

        GrifAbstractAction showChart = createChartAction();

        GrifAbstractAction exportCsv = createExportAction();

        GrifAbstractAction copyToClipBoard = createCopyToClipBoardAction();

        List<Object> actions = new ArrayList<Object>();
        if(activateFilterAction != null)
        {
            actions.add(activateFilterAction);
        }
        if(removeFilterAction != null)
        {
            actions.add(removeFilterAction);
        }

        if(showChart != null)
        {
            actions.add(showChart);
        }

        if(exportCsv != null)
        {
            actions.add(exportCsv);
        }

        if(copyToClipBoard != null)
        {
            actions.add(copyToClipBoard);
        }

        return actions;
    }

    protected GrifAbstractAction createFilterAction()
    {
        return (!withFilterActions())?null:
        new GrifAbstractAction("DLG_FILTER_NEW_FILTER",ResIcon.getIcon("filter.gif")) {
            public void actionPerformed(ActionEvent e) {
                // The table's filter box is shown modally, and its filter is applied only when the
                // dialog returns true, so cancelling keeps the current filter.
                BoxFilterAndSearch filtreBox = getTable().getRowFilterBox();
                if(filtreBox.DoModal()) {
                    setRowFilterUser(filtreBox.filtre);
                }
            }
        };
    }

    protected GrifAbstractAction createRemoveFilterAction()
    {
        return (!withFilterActions())?null:
        new GrifAbstractAction("DLG_FILTER_REMOVE_FILTER",ResIcon.getIcon("filterremove.gif")) {
            public void actionPerformed(ActionEvent e) {
                // Passing null clears the user row filter.
                setRowFilterUser(null);
            }
        };
    }

    protected GrifAbstractAction createChartAction()
    {
        return (!withChartAction())?null:
        new GrifAbstractAction("MENU_NET_COURBE",ResIcon.getIcon("CURVE16")) {
            public void actionPerformed(ActionEvent e) {
                displayChart();
            }
        };
    }

    protected GrifAbstractAction createExportAction()
    {
        // With neither CSV nor filter support, the button exports the whole table to XLSX
        // directly; otherwise it opens a menu of export choices.
        if(!withCsvExport() && !withFilterActions())
        {
            return new GrifAbstractAction("DLG_PANEL_SAVE_AS_XLSX",ResIcon.getIcon("EXPORT_XLS")) {
                public void actionPerformed(ActionEvent e) {
                    exportXLSX(true);
                }
            };
        }
        else{
            return new GrifAbstractAction("GLOBAL_SAVE",ResIcon.getIcon("EXPORT_XLS")) {
                public void actionPerformed(ActionEvent e) {
                    JPopupMenu optMenu=new JPopupMenu();

                    // The menu offers CSV when enabled, a filtered XLSX when filters are enabled,
                    // and always a full XLSX. That last entry is labelled FULL only when a
                    // filtered entry sits beside it.
                    if(withCsvExport())
                    {
                        optMenu.add(new GrifAbstractAction("DLG_PANEL_SAVE_AS_CSV", null)
                        {
                            public void actionPerformed(ActionEvent e) {
                                CsvUtils.exportCsv(getTable(),CvtJXTablePanelResult.this, true);
                            }
                        });
                    }
                    if(withFilterActions())
                    {
                        optMenu.add(new GrifAbstractAction("DLG_PANEL_SAVE_AS_XLSX_FILTERED", null)
                        {
                            public void actionPerformed(ActionEvent e) {
                                exportXLSX(false);
                            }
                        });
                    }
                    optMenu.add(new GrifAbstractAction(withFilterActions()?"DLG_PANEL_SAVE_AS_XLSX_FULL":"DLG_PANEL_SAVE_AS_XLSX", null)
                    {
                        public void actionPerformed(ActionEvent e) {
                            exportXLSX(true);
                        }
                    });

                    Component src = (Component) e.getSource();
                    // The menu opens at the button's right edge, aligned with its top (x = width,
                    // y = 0).
                    optMenu.show(src, src.getWidth(), 0);
                }
            };
        }
    }

    private void exportXLSX(boolean fullTable)
    {
        setCursor(Cursor.WAIT_CURSOR);
        String sheetTitle = null;
        // The sheet title is the localised _keyTitle, or Sheet1 when no key is set.
        if(_keyTitle==null)
        {
            sheetTitle = "Sheet1";
        }
        else
        {
            sheetTitle = ResCvt.getString(_keyTitle);
        }

        String additionalDesc = TextWrapper.unHtml(_description);
        // A full export uses a fresh CvtJXTable built on the same model, not the displayed table
        // on which setRowFilterUser acts.
        JTable toToExport = fullTable?new CvtJXTable(getTable().getModel()):getTable();
        XlsWriter.exportTable(toToExport,this, sheetTitle, additionalDesc, true);
        // The default cursor comes back only after the writer returns.
        setCursor(Cursor.DEFAULT_CURSOR);
    }

    protected GrifAbstractAction createCopyToClipBoardAction()
    {
        return new GrifAbstractAction("MENU_EDIT_COPY_TABLE_CONTENT",ResIcon.getIcon("COPY_FONT")) {
            public void actionPerformed(ActionEvent e) {
                Transferable contents = new CvtJXTableTransfertHandler().createTransferableFromTable(getTable(), true);
                // Beeps when no content could be built; otherwise the content goes on the system
                // clipboard with no owner to notify.
                if (contents == null)
                {
                    getToolkit().beep();
                }
                else
                {
                    getToolkit().getSystemClipboard().setContents(contents, null);
                }
            }
        };
    }

    protected AbstractButton createButton(GrifAbstractAction action)
	{
		// A null action gives a null button, so results from the gated factories can be passed
		// straight in. The button shows only its icon and is sized to a square of the application
		// icon size.
		if(action==null)
		{
			return null;
		}
		AbstractButton but=action.createButton();
		but.setHideActionText(true);
		but.setSize(ApplFrame.getIconSize(),ApplFrame.getIconSize());
		return but;
	}

    final protected void displayChart() {
        // At least two columns are needed; with fewer, a message is shown and no chart is built.
        if (getTable().getColumnCount() < 2) {
            CvtOptionPane.showMessageDialog(this,
                    ResCvt.getString("DLG_MSG_COURBE_CONFIG_AT_LEAST_TWO_COLUMS"));
            return;
        }

        // Dialogs are parented on the nearest enclosing BoxDialog, or on null when the panel is
        // not inside one.
        JDialog parent = (JDialog) SwingUtilities.getAncestorOfClass(BoxDialog.class, this);
        BoxConfigureChartFromTable box = new BoxConfigureChartFromTable(parent, getTable());
        if (!box.DoModal()) {
            return;
        }

        JFreeChart chart = null;
        // Style 0 gives an XY chart, with the extra IC column unless getICCol returns -1; any
        // other style gives a bar chart, which gets an empty title when no description is set.
        if (box.getStyle() == 0) {
            if(box.getICCol() == -1) {
                chart = JFreeChartXYCreator.createJFreeChart(getTable(), box.getXCol(), box.getYCol(), TextWrapper.unHtml(_description));
            } else {
                chart = JFreeChartXYCreator.createJFreeChartIC(getTable(), box.getXCol(), box.getYCol(), box.getICCol(), TextWrapper.unHtml(_description));
            }

        } else {
            chart = JFreeChartBarCreator.createJFreeChart(getTable(), box.getXCol(), box.getYCol(), (_description!=null)?TextWrapper.unHtml(_description):"");
        }

        JFreeChartDialog chartDial = new JFreeChartDialog(parent, chart, true);
        chartDial.DoVisible();

    }

    @Override
    protected String getBottomString()
    {
        JTable table = getTable();

        String superInfo = super.getBottomString();

        // The sum is taken only when every selected column has a number class; otherwise it stays
        // 0 while cells are still counted, so both figures show 0.
        int[] selectedCol = table.getSelectedColumns();
        boolean allColumnAreNumber = true;
        for (int i = 0; i < selectedCol.length; i++)
        {
            int colIdx = selectedCol[i];
            if(!CvtNumber.isNumberClass(table.getColumnClass(colIdx)))
            {
                allColumnAreNumber = false;
                break;
            }
        }

        int[] selectedRow = table.getSelectedRows();
        int[] selectedCols = table.getSelectedColumns();
        double sum  = 0;
        long nb = 0;
        for (int colIdx = 0 ; colIdx < selectedCols.length; colIdx++)
        {
            int col = selectedCols[colIdx];
            for(int rowIdx = 0 ; rowIdx < selectedRow.length; rowIdx++)
            {
                int row = selectedRow[rowIdx];
                // Only cells that are themselves selected count. With rows 0 and 2 and column 1
                // selected, holding 3 and 5, nb is 2, the sum is 8 and the mean is 4.
                if(table.isCellSelected(row, col))
                {
                    nb++;
                    if(allColumnAreNumber)
                    {
                        Object value = table.getValueAt(row, col);
                        sum += CvtNumber.getDoubleValue(value);
                    }
                }
            }
        }

        StringBuilder info = new StringBuilder();
        info.append(superInfo);
        info.append("     ");
        info.append(ResGreek.getString("SYMBOL_SIGMA_MAJ"));
        info.append(" = ");
        // A non-null formatter supplied by the table replaces the default, so the figures are
        // formatted like the cells.
        DigitsFormater formater = DEFAULT_INFO_FORMATER;
        if(table instanceof DigitsFormaterProvider)
        {
            DigitsFormater tf = ((DigitsFormaterProvider)table).getFormater();
            if(tf != null)
            {
                formater = tf;
            }
        }
        info.append(formater.format(sum));
        // X with a combining overline marks the mean. With no selected cell, nb is 0 and the
        // double division gives NaN.
        info.append("     X\u0305 = ");
        info.append(formater.format(sum/nb));
        return info.toString();
    }

    /**
     * Returns the description without HTML, the same form the exports and charts use.
     */
    public String getDescription() {
        return TextWrapper.unHtml(_description);
    }
}
