/*
 * Table model with a time column and one value column, where every cell is typed as Double and
 * reported as not editable. Column names, header tooltips and the value-column tooltip depend on
 * the owning ComputeCDFTablePanel's id and on the current TimeUnit. The unit starts as HOUR and
 * changes through updateColumnName. Each event passed to fireTableChanged also reaches the owning
 * panel's notifyTable unless propagation has been switched off. The editors check input: no
 * negative values, a first time of zero, and later times that strictly rise.
 */
package Moca.Util.CDFCalc.Tables;

import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.editor.CvtGenericCellEditorWithSelection;

import Moca.Res.ResMoca;
import Moca.Util.CDFCalc.Utils.ComputeCDFBankResult;

import Util.DigitsFormater;
import Util.Math.TimeUnit;
import Util.Swing.CvtOptionPane;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;

/**
 * Modèle de table de calcul de la fonction de répartition et probabilité associée
 */
public class ComputeCDFTableModel extends CvtDefaultTableModel implements TableModelWithColumnDefines
{
    
    //============================
    // Composants généraux
    //============================
    
    /**
     * Formateur des valeurs de la table
     */
    private DigitsFormater _formatter;

    /**
     * Panel qui contient la table
     */
    private ComputeCDFTablePanel _father;
    
    
    //============================
    // Constantes d'affichage
    //============================
    
    /**
     * Nombre de colonnes à afficher
     */
    private final static int NB_COLUMNS = 2;
    
    /**
     * Indice p/r aux temps
     */
    public final static int IDX_COLUMN_TIMES = 0;
    
    /**
     * Indice p/r au valeurs associés au temps
     */
    public final static int IDX_COLUMN_VALUES = 1;
    
    
    //============================
    // Données à afficher
    //============================
    
    /**
     * Unité de temps
     */
    protected TimeUnit _unitTime;

    /**
     * Titre du panel
     */
    private final String _title;

    
    //============================
    // Constructeur
    //============================
    
    public ComputeCDFTableModel(final ComputeCDFTablePanel father, final String title, final DigitsFormater formatter)
    {
        // Starts empty, with zero rows and the two columns.
        super(0, NB_COLUMNS);
        
        _unitTime = TimeUnit.HOUR;
        
        _father = father;
        _title = title;
        _formatter = formatter;
    }
   
    /**
     * Delegates to the owning panel's id, which selects the column names, the tooltips and the
     * polynomial tooltip below.
     */
    public final int getIdentifiant()
    {
        return getFather().getId();
    }
    
    @Override
    public int getColPreferedSize(final int col)
    {
        // Every column shares the same preferred width of 75 and the same minimum of 30.
        return 75;
    }

    @Override
    public int getColMaxSize(int col)
    {    
        return 0;
    }

    @Override
    public int getColMinSize(int col)
    {
        return 30;
    }

    @Override
    public TableCellEditor getColumnCellEditor(int col)
    {
        // The time column gets no column-wide editor; its editor comes per row from getCellEditor,
        // because the check needs the row index.
        switch(col)
        {
            case IDX_COLUMN_TIMES:
                return null;

            case IDX_COLUMN_VALUES:
                return new CvtGenericCellEditorWithSelection(Double.class)
                    {
                        @Override
                        public boolean isValid(Object val)
                        {
                            // The cast relies on the editor having been built for Double.class.
                            Double dblVal = (Double) val;
                            
                            // Zero is accepted; only strictly negative values show the error
                            // dialog and are refused.
                            if(dblVal < 0)
                            {
                                CvtOptionPane.showErrorDialog(_jtf, ResMoca.getString("COMPUTE_CDF_ERROR_TABLE_INVALID_PROB"));
                                return false;
                            }
                            
                            return true;
                        }
                    };

            default:
                return null;
        }
    }

    @Override
    public TableCellEditor getCellEditor(final int row, final int col)
    {
        // Time editor rules: a negative value is rejected, row 0 must be exactly 0.0, and any
        // later row must be strictly greater than the row above. For example, with 2.0 above, 2.0
        // is refused and 2.5 is accepted.
        if (col == IDX_COLUMN_TIMES)
        {
            return new CvtGenericCellEditorWithSelection(Double.class)
                    {
                        @Override
                        public boolean isValid(Object val)
                        {
                            Double dblVal = (Double) val;
                            
                            if (dblVal < 0)
                            {
                                CvtOptionPane.showErrorDialog(_jtf, ResMoca.getString("COMPUTE_CDF_ERROR_TABLE_NEGATIVE_TIME"));
                                return false;
                            }

                            //Test pour le zéro à 0.0

                            if (row != 0)
                            {
                                // Reads the row above from this model, so that row must already
                                // hold a Double.
                                double previousTime = ((Double) getValueAt(row-1, col)).doubleValue();

                                if (previousTime >= dblVal)
                                {
                                    CvtOptionPane.showErrorDialog(_jtf, ResMoca.getString("COMPUTE_CDF_ERROR_TABLE_INFERIOR_TIME"));
                                    return false;
                                }
                            }
                            else
                            {
                                if (dblVal != 0.0)
                                {
                                    CvtOptionPane.showErrorDialog(_jtf, ResMoca.getString("COMPUTE_CDF_ERROR_TIMES_ZERO"));
                                    return false;
                                }
                            }
                            return true;
                        }
                    };
        }
        // Value cells get no per-cell editor here; getColumnCellEditor covers them.
        return null;
    }
    @Override
    public TableCellRenderer getColumnCellRenderer(final int col)
    {
        // One renderer serves both columns. It formats the Double with the shared formatter. For
        // the value column of the HT panel with coefficients, when a current polynomial exists, it
        // also adds a tooltip comparing the table value with the polynomial at that row's time.
        return new CvtTableCellRenderer()
        {
            @Override
            public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column)
            {
                // A null or non-Double cell value would fail here, before the label is built.
                final double valNum = ((Double) value).doubleValue();
                JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                final String valStr = _formatter.format(valNum);
                label.setText(valStr);
                // Read from the shared bank on every render, so an order chosen elsewhere appears
                // at the next repaint.
                PolynomialFunction poly = ComputeCDFBankResult.getBankResult().getCurrentPolynomial();
                if (col == IDX_COLUMN_VALUES 
                    && getIdentifiant() == ComputeCDFTablePanel.HT_PANEL_WITH_COEFF_ID
                    && poly != null)
                {
                    // Takes the time from the view column just left of this one. For example, time
                    // 2.0 and value 0.3 give "H(t) = " with 0.3 formatted and "Hpoly(t) = " with
                    // poly.value(2.0) formatted, on two lines.
                    double time = ((Double)table.getValueAt(row, column -1));
                    String valPoly = _formatter.format(poly.value(time));
                    StringBuilder sb = new StringBuilder();
                    sb.append("H(t) = ");
                    sb.append(valStr);
                    sb.append('\n');
                    sb.append("Hpoly(t) = ");
                    sb.append(valPoly);
                    label.setToolTipText(sb.toString());
                }
                return label;
            }
        };
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int col)
    {
        return null;
    }

    @Override
    public String getColumnName(final int column)
    {
        switch(column)
        {
            case IDX_COLUMN_TIMES:
                return ResCvt.msgFormat("COMPUTE_CDF_VALUES_UNIT", ResMoca.getString("COMPUTE_CDF_TIMES"),_unitTime.getSymbol());
                
            case IDX_COLUMN_VALUES:
                int idFather = getFather().getId();
                // The two rate panels show the title with the inverse of the time unit, so HOUR
                // yields the symbol of its inverse unit; every other panel shows the bare title.
                if(_unitTime != null && (idFather == ComputeCDFTablePanel.RATE_PANEL_ID || idFather == ComputeCDFTablePanel.RATE_PANEL_WITH_COEFF_ID))
                {
                    return ResCvt.msgFormat("COMPUTE_CDF_VALUES_UNIT", _title , _unitTime.getInverseUnit().getSymbol());
                }
                else
                {
                    return _title;
                }
                
            default:
                return super.getColumnName(column);
        }
    }
    
    @Override
    public String getHeaderToolTip(final int column)
    {
        switch(column)
        {
            case IDX_COLUMN_TIMES:
                return ResMoca.getString("COMPUTE_CDF_TIMES_TOOLTIP");
            
            case IDX_COLUMN_VALUES:
                // The rate panels get the failure-rate tip and the two HT panels get the cumulated
                // tip; any other id falls through to the FT tip.
                int idPanel = getFather().getId();
                if(idPanel == ComputeCDFTablePanel.RATE_PANEL_ID || idPanel == ComputeCDFTablePanel.RATE_PANEL_WITH_COEFF_ID)
                {
                    return ResMoca.getString("COMPUTE_CDF_HT_FAILURE_RATE_TOOLTIP");
                }
                else if (idPanel == ComputeCDFTablePanel.HT_PANEL_ID || idPanel == ComputeCDFTablePanel.HT_PANEL_WITH_COEFF_ID)
                {
                    return ResMoca.getString("COMPUTE_CDF_HT_CUMULATED_TOOLTIP");
                }
                else //2 ou 3
                {
                    return ResMoca.getString("COMPUTE_CDF_FT_TOOLTIP");
                }
            
            default:
                return super.getHeaderToolTip(column);            
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        // Both columns hold Double, which the editors and the renderer cast to.
        return Double.class;
    }
    
    @Override
    public boolean isCellEditable(int row, int column) 
    {
        // No cell reports itself editable, whatever the editor methods above return.
        return false;
    }

    /**
     * When true, each event passed to fireTableChanged also calls the owning panel's notifyTable;
     * while false, only the table's own listeners hear of changes.
     */
    private boolean _activatePropagation = true;
    
    @Override
    public void fireTableChanged(TableModelEvent e)
    {
        // The table's listeners run first, and only then is the owning panel notified.
        super.fireTableChanged(e);
        
        if(_activatePropagation)
        {
            _father.notifyTable();
        }
    }

    public TimeUnit getTimeUnit()
    {
        return _unitTime;
    }

    public ComputeCDFTablePanel getFather()
    {
        return _father;
    }

    public void activatePropagation(boolean activateProp)
    {
        _activatePropagation = activateProp;
    }

    @Override
    public String toString()
    {
        // Title on the first line, then the inherited text.
        StringBuilder sb = new StringBuilder();
    
        sb.append(_title);
        sb.append('\n');
        sb.append(super.toString());
        
        return sb.toString();
    }

    public void updateColumnName(TimeUnit timeUnit)
    {
        _unitTime = timeUnit;
        // A structure event makes the JTable rebuild its columns and re-read getColumnName, which
        // picks up the new unit symbol.
        fireTableStructureChanged();
    }
}
