/*
 * Provides the base for each step of the Excel import wizard. Subclasses supply the cell style a
 * step marks, the reaction to cell clicks, value checks and preview column titles. This class
 * builds the shared preview button and result area and forwards sheet loading, table lookup and
 * the flow list to the owning box. Pressing preview runs checkValues(false), gathers the cells
 * carrying getStyle() from every sheet, and shows each group as one column of a table.
 */
package Plugins.ImportExcel.Box.Wizard;

import Cvt.ApplProperties;
import Cvt.Document;
import Cvt.Util.Swing.table.CvtJXTable;

import Petro.Doc.OLogFlow;

import Plugins.ImportExcel.Res.ResImportExcel;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CellStyle;
import Util.Swing.Table.TableColumnAdjuster;
import Util.Wizard.WizardPanel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public abstract class ImportExcelWizardPanel extends WizardPanel {

    /**
     * Alpha out of 255 used for the translucent versions of step colours.
     */
    public static final int IMPORT_PROFILES_COLOR_ALPHA = 70;

    /**
     * Wizard Box reference
     */
    private final ImportExcelWizardBox _box;
    /**
     * Recapitulation panel of the selection
     */
    protected CvtJPanel _overviewPanel;

    protected JRadioButton _hiddenButton;

    /**
     * Properties associated with the application
     */
    protected final ApplProperties _properties;


    protected ImportExcelWizardPanel(ImportExcelWizardBox box, ApplProperties properties) {
        super(null);
        this._properties = properties;
        this._box = box;
    }


    @Override
    public void doCreate() {
        // BUTTON
        JButton btnOverview = new JButton(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PREVIEW"));
        btnOverview.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                displayOverview();
            }
        });
        // The button sits in grid row 1 and the overview area, which takes all spare space, in row
        // 2; row 0 is not filled here.
        add(btnOverview, new GBC(0, 1).setFill(GBC.NONE).setAnchor(GBC.CENTER).setWeight(0, 0));

        // PANEL RESULTS
        _overviewPanel = new CvtJPanel();
        add(_overviewPanel, new GBC(0, 2).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
    }

    /*-***************************************************************************************
     *							 		ABSTRACT METHODS
     *************************************************************************************** */

    /**
     * Called when the selected cell of a table changes
     */
    protected abstract void selectionChanged(int x, int y);

    protected abstract void updateSelectionOnTable();

    /**
     * With info false this is run before each preview; a thrown DialogException has its message
     * shown and cancels the preview.
     */
    protected abstract boolean checkValues(boolean info) throws DialogException;

    /**
     * Receives the total number of preview columns and the 1-based position of the column being
     * titled.
     */
    protected abstract String getHeaderColumn(int nbrColumn, int cpt);

    protected abstract CellStyle getStyle();

    protected abstract void saveCurrentData();

    /**
     * False makes previews group marked cells row by row; subclasses return true to group them
     * column by column.
     */
    protected boolean isVertical() {
        return false;
    }



    /*-***************************************************************************************
     * 								XLS EVENTS
     ****************************************************************************************/

    public void fireXLSChanged(File f) {
        _box.setXLSFile(f);
    }

    public void fireXLSChanged(Map<String, TableModel> allTables, final String tableName) {
        _box.createTables(allTables, tableName);
    }


    /**
     * Returns a table of objects filled by the content of the _style cells in the excel file.
     */
    public List<List<Object>> getListOverview(CellStyle style) {
        return _box.getOverview(style, isVertical());
    }

    public List<List<Object>> getOverviewNameOnglet(int pas, int nbrProfile) {
        return _box.getOverviewName(pas, nbrProfile);
    }

    /**
     * Display an overview of the selected data based on the current style
     */
    public void displayOverview() {
        // Modification of the graphic part
        _overviewPanel.removeAll();

        // Check the values before building the overview
        try {
            checkValues(false);
        }
        catch (DialogException err) {
            JOptionPane.showMessageDialog(this, err.getMessage());
            return;
        }


        // Table constitution
        List<List<Object>> results = getListOverview(getStyle());

        CvtJScrollPane scrollPane = createScrollPane(results);
        _overviewPanel.add(scrollPane, new GBC(0, 0).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setWeight(100, 100));
        _overviewPanel.revalidate();
    }

    /**
     * Returns a scrollPanel containing the overview (JXTable)
     */
    private CvtJScrollPane createScrollPane(List<List<Object>> values) {

        // One column per group, titled by getHeaderColumn. For three groups the calls are (3,1),
        // (3,2) and (3,3).
        CvtDefaultTableModel tableModel = new CvtDefaultTableModel();
        int i = 1;
        for (List<Object> listObj : values) {
            String msg = getHeaderColumn(values.size(), i++);
            tableModel.addColumn(msg, listObj);
        }
        // Construction of the final table
        CvtJXTable table = new CvtJXTable(tableModel);

        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        CvtJScrollPane scrollPanel = new CvtJScrollPane(table);
        // Columns are first fitted with auto-resize off. If the width the adjuster reports is
        // below this panel's width, all columns are stretched and refitted to fill it.
        TableColumnAdjuster tca = new TableColumnAdjuster(table);
        tca.adjustColumns();
        if (tca.getWidth() < this.getWidth()) {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            tca.adjustColumns();
        }
        return scrollPanel;
    }

    /**
     * Adds nbrFlux flow steps numbered 5 to nbrFlux + 4, after flow step 4 made by the box. For
     * example, nbrFlux 2 adds steps 5 and 6.
     */
    public void addPanelsToBox(int nbrFlux) {
        for (int i = 5; i < nbrFlux + 5; i++)
            _box.addPanels(new WizardFlow(_box, _properties, i));
    }

    /**
     * Drops the last nbrFlux steps of the box, or none if the box holds no more steps than that.
     */
    public void removePanelsToBox(int nbrFlux) {
        _box.removePanels(nbrFlux);
    }

    public Document getDoc() {
        return _box.getDoc();
    }

    protected List<OLogFlow> getFlows() {
        return _box.getCurrentFlows();
    }

    /**
     * Builds a style carrying only the translucent form of the given background, the same colour
     * getAlphaColor returns, and removes that style from every sheet.
     */
    protected void clearSelection(CellStyle style) {
        Color c = style.getBGColor();
        CellStyle styleAlpha = new CellStyle();
        styleAlpha.setBGColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), IMPORT_PROFILES_COLOR_ALPHA));
        for (ImportExcelWizardTable table : getTables()) {
            table.removeStyle(styleAlpha);
        }
    }



    protected ImportExcelWizardTable getCurrentTable() {
        return _box.getCurrentTable();
    }

    protected void selectTable(String tableName) {
        _box.selectTable(tableName);
    }

    protected List<ImportExcelWizardTable> getTables() {
        return _box.getTables();
    }


    /**
     * Keeps the red, green and blue values and replaces alpha with 70.
     */
    public static Color getAlphaColor(Color initialColor) {
        return new Color(initialColor.getRed(), initialColor.getGreen(), initialColor.getBlue(),
                         IMPORT_PROFILES_COLOR_ALPHA);
    }
}
