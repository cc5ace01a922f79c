/*
 * Regroups the rows of a global contribution table by the value in one chosen column, summing
 * their figures per group, and shows the result as a read-only table next to a chart. The mode is
 * fixed at construction: without evolution the table holds loss, contribution, mean unavailability
 * and production unavailability, sorted by descending contribution, beside a pie chart; with
 * evolution the columns after loss hold per-year sums shown as percentages, in a vertical split
 * above a cumulated percent bar chart. The constructor stores its arguments, builds the table,
 * fills its model in initModels and only then builds the charts, which read that table. Export
 * writes the table and the current chart to one worksheet titled by the contribution category and
 * the grouping column name.
 */
package Petro.Computation.Ihm.Contrib;

import Cvt.Courbe.ChartPanel;
import Cvt.Courbe.JFreeChartBarCreator;
import Cvt.Courbe.JFreeChartUtils;
import Cvt.Courbe.SimpleChartPanelLegendsList;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCaseAnalysisForVars;

import Petro.Computation.Ihm.OJXTablePanelResult;
import Petro.Computation.Ihm.OPanelWithChart;
import Petro.Doc.OLogContrib;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.ICvtTabbedablePanel;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.TableColumnAdjuster;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.plot.CategoryPlot;

/**
 * Panneau generique affichant une table par specialite et un graphique
 * Les valeurs manquantes sont renseignees par des - 
 */
public class OPanelContributionSpec extends OPanelWithChart implements ICvtTabbedablePanel
{
    /** Le cas ouvert */
    private MocaCaseAnalysisForVars _ca;
    
    /** Le formateur de double */
    private DigitsFormater _df;
    
    /** Index de la colonne dans le modele a afficher (Raff par type, Unit par type...) */
    private int _specColumnIdxInGlobalTable;
    
    /** Le modele de la table de resultats globale */
    private OModelContribGlobal _modelContribGlobal;
    
    /** La categorie de resultats */
    private OLogContrib _contrib;
       
    /** Index de la colonne Spec pour CvtDefaultTableModel */
    private static final int TABLE_CONTRIB_COL_SPEC_IDX = 0;    
    
    /** Index de la colonne Perte pour CvtDefaultTableModel */
    private static final int TABLE_CONTRIB_COL_LOSS_IDX = 1;

    /** Index de la colonne Contribution tous aleas confondu pour CvtDefaultTableModel */
    private static final int TABLE_CONTRIB_COL_CONTRIB_IDX = 2;

    /** Index de la colonne moyenne des contributions dûes à l'indispo pour CvtDefaultTableModel */
    private static final int TABLE_CONTRIB_COL_INDISPO_MEAN_IDX = 3;

    /** Index de la colonne contribution due à l'indispo a chaque pas, leur somme ponderee par la probabilite d'atteindre chaque flux */
    private static final int TABLE_CONTRIB_COL_INDISPO_PROD_IDX = 4;
    
    /** La table affichee */
    private CvtJXTableDigits _contributionCtrl;
    
    /** si true affiche evolution en pourcentage */
    private boolean _withEvolution;
    
    /**
     * Constructeur
     * @param ca
     * @param df
     * @param specColumnIdxiGlobalTable
     * @param modelContribGlobal
     * @param contrib
     * @param withEvolution
     */
    public OPanelContributionSpec(MocaCaseAnalysisForVars ca,
                                  DigitsFormater df,
                                  int specColumnIdxiGlobalTable,
                                  OModelContribGlobal modelContribGlobal, 
                                  OLogContrib contrib,
                                  boolean withEvolution)
    {               
        // Fields are set before the table and models are built because the anonymous table,
        // initModels and doCreate all read _df, _withEvolution and _modelContribGlobal.
        _ca = ca;
        _df = df;
        _specColumnIdxInGlobalTable = specColumnIdxiGlobalTable;
        _modelContribGlobal = modelContribGlobal;
        _contrib = contrib;
        _withEvolution = withEvolution;
        // transformation double/String en pourcentage
        _contributionCtrl = new CvtJXTableDigits(_df) 
        {                 
            // The grouping column is sorted on the text of its values, so keys of any class can be
            // ordered; every other column keeps the comparator of the parent sorter.
            @Override
            public TableRowSorter<? extends TableModel>	createDefaultRowSorter(TableModel model)
            {
                return new CvtJXTableRowSorter<TableModel>(model)
                {
                    @Override
                    public Comparator<?> getComparator(int column)
                    {
                        switch(column)
                        {
                        case TABLE_CONTRIB_COL_SPEC_IDX :                                                           
                            return new Comparator<Object> ()
                            {
                                @Override
                                public int compare(Object o1, Object o2) 
                                {                            
                                    return o1.toString().compareTo(o2.toString());
                                }                                         
                            };                               
                        default :
                            return super.getComparator(column);
                        }                                
                    }
                };
            }
            
            @Override
            public String getColumnToolTipHeader(int col)
            {                
                // Only the three contribution columns get resource tooltips; any other column
                // falls back to the parent, and the loss column tooltip comes from the model's
                // getHeaderToolTip.
                if (col == TABLE_CONTRIB_COL_CONTRIB_IDX)
                {
                    return ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIB_TOOLTIP");
                }   
                else if (col == TABLE_CONTRIB_COL_INDISPO_MEAN_IDX)
                {
                    return ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIB_MEAN_TOOLTIP");
                }
                else if (col == TABLE_CONTRIB_COL_INDISPO_PROD_IDX)
                {
                    return ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIB_PROD_TOOLTIP");
                }   
                return super.getColumnToolTipHeader(col);
            }

            @Override
            public String formatValue(double val,int column)
            {
                // A sum becomes NaN as soon as one summed cell is NaN, for example 1.0 + NaN, and
                // such a cell is then rendered as the dash.
                if (Double.isNaN(val))
                    return "-";
                else
                    return super.formatValue(val, column);
            }         
        };
        // initModels must run before doCreate, since both the pie and the evolutive chart are
        // built from the rows and columns of _contributionCtrl.
        initModels();
        doCreate();       
    }    
    
    private void doCreate()
    {
        // Two side-by-side cells are used without evolution; with evolution only the first cell
        // receives the split pane.
        setLayout(new GridLayout(1,2));
        // Passing null makes the overridden createChartPanel build a pie from the table; with
        // evolution a cumulated bar chart is passed instead.
        _chartPanel = createChartPanel(_withEvolution ?  createEvolutiveChart() : null);        
        // On refresh the pie is updated in place, while the bar chart is rebuilt because its
        // categories and values come from the current table content.
        OJXTablePanelResult tablePanel = new OJXTablePanelResult(this,_contributionCtrl,true,()->{
            if(!_withEvolution) 
                _chartPanel.refreshChart();
            else
                _chartPanel.setChart(createEvolutiveChart());
        });
        if(!_withEvolution) 
        {
            add(tablePanel);
            add(_chartPanel);
        }
        else
        {
            // A resize weight of 1 gives any extra height to the table above, and the divider
            // starts 300 pixels from the top.
            JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,true,tablePanel,_chartPanel);
            pane.setOneTouchExpandable(true);
            pane.setResizeWeight(1d);
            pane.setDividerLocation(300);
            add(pane);            
        }
        // Each selection change rebuilds the cumulated bar chart, in evolution mode only; this
        // chart does not get the tick-skipping axis and 45 degree labels that createEvolutiveChart
        // sets.
        _contributionCtrl.getSelectionModel().addListSelectionListener(e ->  {
            if (_chartPanel != null && _withEvolution)
            {
                // The last bound is numberOfYears + 1 + 1: with 3 years it is 5, one past the year
                // columns 2, 3 and 4.
                JFreeChart chart = JFreeChartBarCreator.createJFreeChartCumulatedPercent(_contributionCtrl,TABLE_CONTRIB_COL_CONTRIB_IDX,_modelContribGlobal.getNumberOfYears() + TABLE_CONTRIB_COL_LOSS_IDX + 1);
                _chartPanel.setChart(chart);
                repaint();
            }
        });
        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem deleteItem = new JMenuItem(ResPetro.getString("DLG_CONTRIB_TO_LOSS_CLEAR_SELECTION"));
        // The selection is cleared and, in evolution mode, the chart is rebuilt so it no longer
        // reflects the rows that were selected.
        deleteItem.addActionListener(e -> {
            _contributionCtrl.clearSelection();
            _contributionCtrl.getSelectionModel().clearSelection();
            if (_chartPanel != null && _withEvolution)
            {
                JFreeChart chart = JFreeChartBarCreator.createJFreeChartCumulatedPercent(_contributionCtrl,TABLE_CONTRIB_COL_CONTRIB_IDX,_modelContribGlobal.getNumberOfYears() + TABLE_CONTRIB_COL_LOSS_IDX + 1);
                _chartPanel.setChart(chart);
                repaint();
            }
        });
        popupMenu.add(deleteItem);
        // The popup belongs to the table itself, so it opens on a right click over the rows.
        _contributionCtrl.setComponentPopupMenu(popupMenu);
    }
    
    /**
     * Le graphe d'evolution
     * @return
     */
    private JFreeChart createEvolutiveChart() 
    {
        // Year columns start at index 2, just after the loss column, and the same bounds as in the
        // selection listener are used.
        JFreeChart chart = JFreeChartBarCreator.createJFreeChartCumulatedPercent(_contributionCtrl,TABLE_CONTRIB_COL_CONTRIB_IDX,_modelContribGlobal.getNumberOfYears() + TABLE_CONTRIB_COL_LOSS_IDX + 1);
        CategoryPlot plot = (CategoryPlot) chart.getPlot();
        // The default domain axis is replaced by one sized on the global model's column count, and
        // labels are tilted so year names fit.
        plot.setDomainAxis(new JFreeChartUtils.CategoryAxisTickSkipped(null,_modelContribGlobal.getColumnCount()));
        plot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);
        return chart;
    }
    
    /**
     * Modele de le table pour l'affichage
     */
    private void initModels()
    {
        // The grouped model is built first; column widths, sorting and percent formatting below
        // all depend on its columns and rows.
        CvtDefaultTableModel modelContrib = buildContribModel(_specColumnIdxInGlobalTable,_modelContribGlobal);
        
        _contributionCtrl.setModel(modelContrib);
        if(!_withEvolution)
        {         
            // Without evolution the three contribution columns are percentages, while the loss
            // column keeps the plain digit format.
            _contributionCtrl.setPercentColumn(new int[] {TABLE_CONTRIB_COL_CONTRIB_IDX,TABLE_CONTRIB_COL_INDISPO_MEAN_IDX,TABLE_CONTRIB_COL_INDISPO_PROD_IDX});
            TableColumn col = _contributionCtrl.getColumnModel().getColumn(TABLE_CONTRIB_COL_LOSS_IDX);
            col.setPreferredWidth(80);
            col = _contributionCtrl.getColumnModel().getColumn(TABLE_CONTRIB_COL_CONTRIB_IDX);
            col.setPreferredWidth(90);
            // The default row sorter created above is cast to set a single key, descending
            // contribution, so the largest contributors come first.
            TableRowSorter<TableModel> sorter = (TableRowSorter)_contributionCtrl.getRowSorter();
            List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
            sortKeys.add(new RowSorter.SortKey(TABLE_CONTRIB_COL_CONTRIB_IDX,SortOrder.DESCENDING));
            sorter.setSortKeys(sortKeys);
            sorter.sort();       
        }
        else
        {
            // colonnes des annees, situees apres la colonne Perte
            List<Integer> list = new ArrayList<>();
            // i runs from 1 to numberOfYears and i + 1 is added, so with 3 years the percent
            // columns are 2, 3 and 4.
            for(int i=TABLE_CONTRIB_COL_LOSS_IDX;i<_modelContribGlobal.getNumberOfYears() + TABLE_CONTRIB_COL_LOSS_IDX;i++)
                list.add(i + 1);
            _contributionCtrl.setPercentColumn(list.stream().mapToInt(column -> column.intValue()).toArray());
        }
        // The viewport height is rows times row height capped at 400: 10 rows of 16 pixels give
        // 160, 30 rows give 400.
        int h = Math.min(400,modelContrib.getRowCount() *  _contributionCtrl.getRowHeight());
        _contributionCtrl.setPreferredScrollableViewportSize(new Dimension(0,h));        
        _contributionCtrl.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        TableColumnAdjuster tca = new TableColumnAdjuster(_contributionCtrl);
        // Headers are left out so column widths follow the cell content only.
        tca.setColumnHeaderIncluded(false);
        tca.adjustColumns();
    }    
    
    /**
     * Construction du modele contenant les valeurs de contribution en Perte et Zp
     * @param colSpecIdx
     * @param modelGlobal
     * @return
     */
    private CvtDefaultTableModel buildContribModel(int colSpecIdx,final OModelContribGlobal modelGlobal)
    {
        // Every cell is read-only, and the column classes drive both the renderers and the sorter
        // comparators.
        CvtDefaultTableModel modelContrib = new CvtDefaultTableModel()
        {
            @Override
            public boolean isCellEditable(int row,int column)
            {
                return false;
            }
            @Override
            public Class<?> getColumnClass(int columnIndex) 
            {
                // The grouping column reports the class of its source column in the global model;
                // every column after it reports Double.
                if (columnIndex == TABLE_CONTRIB_COL_SPEC_IDX)
                {
                    return modelGlobal.getColumnClass(colSpecIdx);
                }
                if (columnIndex < TABLE_CONTRIB_COL_SPEC_IDX)
                {
                    // Negative indexes are not expected; the assertion flags them when assertions
                    // are enabled.
                    assert false;
                    return String.class;
                }
                return Double.class;
            }
            @Override
            public String getHeaderToolTip(int column)
            {
                if (column == TABLE_CONTRIB_COL_LOSS_IDX)
                {
                    return  ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_LOSS_TOOLTIP");
                }
                else
                {
                    return super.getHeaderToolTip(column);
                }
            }
        };
        // libelles des colonnes
        modelContrib.setColumn(TABLE_CONTRIB_COL_SPEC_IDX,modelGlobal.getColumnName(colSpecIdx),null);
        // Without evolution columns 2 to 4 are the three contribution figures; with evolution the
        // same indexes onward are the year columns.
        if(!_withEvolution)
        {
            modelContrib.setColumn(TABLE_CONTRIB_COL_CONTRIB_IDX, ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIB"), null);
            modelContrib.setColumn(TABLE_CONTRIB_COL_INDISPO_MEAN_IDX, ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIB_MEAN"), null);
            modelContrib.setColumn(TABLE_CONTRIB_COL_INDISPO_PROD_IDX, ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIB_PROD"), null);
        }
        else
        {
            for(int i=0;i<_modelContribGlobal.getNumberOfYears();i++)
            {
                // Year headers are copied from the global model, starting at its first year column
                // and moving one column per year.
                modelContrib.setColumn(i + TABLE_CONTRIB_COL_LOSS_IDX + 1, modelGlobal.getColumnName(modelGlobal.MODEL_CONTRIB_COL_YEARS_IDX() + i), null);
            }
        }
        // The loss header is set in both modes and carries the flow units of the contribution
        // category.
        modelContrib.setColumn(TABLE_CONTRIB_COL_LOSS_IDX, ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_LOSS") + "(" + _contrib.formatFlowUnits() + ")" , null);
        // Source row indexes are grouped by the equals and hashCode of the grouping cell, so equal
        // values from different rows share one output row.
        Map<Object,List<Integer>> mapValueRowIdx = new HashMap<Object,List<Integer>>();
        int rowCount = modelGlobal.getRowCount();
        for(int i=0;i<rowCount;i++)
        {
            Object value = modelGlobal.getValueAt(i,colSpecIdx);
            List<Integer> indexes = mapValueRowIdx.get(value);
            if (indexes == null)
            {
                indexes = new ArrayList<Integer>();
                mapValueRowIdx.put(value, indexes);
            }
            indexes.add(i);
        }
        rowCount = mapValueRowIdx.size();
        // Rows follow HashMap iteration order; only the sort key set in initModels orders them
        // without evolution.
        for(Object value : mapValueRowIdx.keySet())
        {
            List<Integer> indexes = mapValueRowIdx.get(value);
            List<Object> newRow = new ArrayList<Object>();
            List<Object> yearValue = new ArrayList<Object>();
            double sumLoss = 0;
            double sumContrib = 0;
            double sumIndispoMoyenne = 0;
            double sumIndispoProd = 0;
            for(int i=0;i<indexes.size();i++)
            {
                // These four source columns must hold non-null Double values, since each cell is
                // cast and unboxed.
                double loss = (Double) modelGlobal.getValueAt(indexes.get(i),modelGlobal.MODEL_CONTRIB_COL_LOSS_IDX());
                double contrib = (Double) modelGlobal.getValueAt(indexes.get(i),modelGlobal.MODEL_CONTRIB_COL_CONTRIB_IDX());
                double indispoMoyenne = (Double) modelGlobal.getValueAt(indexes.get(i),modelGlobal.MODEL_CONTRIB_COL_CONTRIB_INDISPO_MEAN_IDX());
                double indispoProd = (Double) modelGlobal.getValueAt(indexes.get(i),modelGlobal.MODEL_CONTRIB_COL_CONTRIB_INDISPO_PROD_IDX());
                // Group totals are plain sums, for example two rows with losses 1.5 and 2.0 give
                // 3.5.
                sumLoss += loss;
                sumContrib += contrib;
                sumIndispoMoyenne += indispoMoyenne;
                sumIndispoProd += indispoProd;
            }
            // Each row starts with the group key and the summed loss, matching column indexes 0
            // and 1.
            newRow.add(value);
            newRow.add(sumLoss);
            if(!_withEvolution)
            {
                newRow.add(sumContrib);
                newRow.add(sumIndispoMoyenne);
                newRow.add(sumIndispoProd);
            }
            else
            {                
                // Per year, null cells are skipped, so a year missing in every row of the group
                // sums to 0.
                for(int yearOffset = 0;yearOffset<_modelContribGlobal.getNumberOfYears();yearOffset++)
                {
                    double sum = 0;                    
                    for(int i=0;i<indexes.size();i++)
                    {
                        Double val = (Double) modelGlobal.getValueAt(indexes.get(i),modelGlobal.MODEL_CONTRIB_COL_YEARS_IDX() + yearOffset);
                        if(val != null)
                            sum +=val;
                    }
                    yearValue.add(sum);
                }
                newRow.addAll(yearValue);
                
            }
            // The row length matches the columns declared above: five without evolution, two plus
            // the number of years with it.
            modelContrib.addRow(newRow);                
        }
        return modelContrib;
    }
    
    @Override
    public void export(XlsWriter writer)
    {
        exportTable(writer, _contributionCtrl);
    }

    @Override
    public void exportTable(XlsWriter writer, CvtJXTable table)
    {
        // The worksheet is opened first, then the table is written with the chart currently held
        // by the chart panel.
        writer.startWorkSheet(getXLSTitle());
        OPanelContributions.exportTableContrib(writer, table,_chartPanel.getChart());
    }    
    
    /**
     * The title joins the category title from OPanelContributions and the grouping column name,
     * separated by a space.
     */
    public String getXLSTitle()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(OPanelContributions.getXLSTitle(_contrib));
        sb.append(" ");
        sb.append(_modelContribGlobal.getColumnName(_specColumnIdxInGlobalTable));
        return sb.toString();
    }

    @Override
    protected ChartPanel createChartPanel(JFreeChart specifiedChart)
    {
        // A pie is built only without evolution and when no chart is given; otherwise the parent
        // builds a panel for that chart.
        if(_withEvolution || specifiedChart != null)
            return super.createChartPanel(specifiedChart);                    
        // nombre de parts affichees dans le camembert
        int n = (int)_ca.getParams().getLongProperty("Results","ContributionGroups.TopN");
        // The number of pie parts comes from the case parameter Results / ContributionGroups.TopN,
        // cast to int.
        OPanelContribPie chartPanel = new OPanelContribPie(_contributionCtrl, n,TABLE_CONTRIB_COL_SPEC_IDX,TABLE_CONTRIB_COL_CONTRIB_IDX);
        // With more than 20 legend items the pie is wrapped in a panel that shows the legends as a
        // list.
        if (chartPanel.getChart().getPlot().getLegendItems().getItemCount() > 20) 
            return new SimpleChartPanelLegendsList(chartPanel);
        return chartPanel;
    }

    @Override
    public String getKeyTitle()
    {
        // The tab title is the name of the grouping column in the global model.
        return _modelContribGlobal.getColumnName(_specColumnIdxInGlobalTable);        
    }

    /**
     * The title is always derived from the model, so a title set from outside is ignored.
     */
    @Override
    public void setKeyTitle(String title)
    {
    }

    @Override
    public Icon getIcon()
    {
        return null;
    }

    @Override
    public void setIcon(Icon icon)
    {        
    }

    @Override
    public boolean containsData()
    {
        // The panel always reports data, whatever the row count of the grouped table.
        return true;
    }

    @Override
    public Map<String, CvtJXTableDigits> getTables()
    {
        // A single table is returned, keyed by the same title used for the worksheet.
        Map<String, CvtJXTableDigits> tables = new HashMap<String, CvtJXTableDigits>();
        tables.put(getXLSTitle(), _contributionCtrl);
        return tables;
    }        
}
