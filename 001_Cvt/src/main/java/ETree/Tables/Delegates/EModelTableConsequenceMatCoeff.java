/*
 * Table delegate whose columns are the coefficients of one matrix and whose rows are consequences,
 * each cell showing the consequence's formatted property for that coefficient. The constructor
 * fills the coefficient list, and that list's index is the column index for every lookup. Edits
 * become document commands: an empty value clears the property, and any other value is stored as a
 * new parented formatted value. In simplified risk mode the risk key column works with risk
 * indexes. It uses a combo box editor listing risk names, and a renderer that shows the matrix's
 * simplified interval name in place of the raw value.
 */
package ETree.Tables.Delegates;

import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;
import Bool.Res.ResAralia;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.Util.Swing.table.editor.CvtGenericCellEditorWithSelection;

import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class EModelTableConsequenceMatCoeff  extends EModelTableConsequenceMatAbstract
{
    /**
     * Header background colours by coefficient type, applied by the header renderer below.
     */
    public final static Color RISK_KEY_COLOR   = Color.ORANGE;
    public final static Color RISK_COLOR       = Color.YELLOW;
    public final static Color FREQUENCE_COLOR  = Color.GREEN;

    /**
     * Column order list, where position i is column i. It is filled only by initCoeffs.
     */
    protected transient List<MatrixCoeff>  _coeffs           = new ArrayList<>();

    public EModelTableConsequenceMatCoeff( ModelTableLogAbstract baseTableModel, LogMatrixModel eLogMatrix )
    {
        super( baseTableModel, eLogMatrix );
        initCoeffs();
    }

    /**
     * The risk key goes in column 0, then the risk coefficients, then the frequency coefficients.
     * For example, 2 risk and 3 frequency coefficients give 6 columns: 0 key, 1–2 risk, 3–5
     * frequency. Calling this again would append duplicate columns.
     */
    protected void initCoeffs()
    {
        _coeffs.add( getMatrix().getRiskKey() );
        _coeffs.addAll( getMatrix().getRiskCoeffs() );
        _coeffs.addAll( getMatrix().getFreqCoeffs() );
    }

    /**
     * Returns every column index from 0 to count−1; for example, 4 columns give {0,1,2,3}.
     */
    @Override
    public int[] getUnmodifiableSelColumns() 
    {
        int colsCount = getColumnCount();
        int[] cols = new int[ colsCount ];
        for( int j = 0; j < colsCount; j++ )
        {
            cols[j] = j;
        }
        return( cols );
    }

    @Override
    public int getColumnCount()                 {    return( _coeffs.size() );           }

    /**
     * A column outside 0..size−1 makes List.get throw IndexOutOfBoundsException.
     */
    private MatrixCoeff getCoeff( int column )  {    return( _coeffs.get(column) );      }

    @Override
    public String getColumnName( int column )
    {
        return( getCoeff(column).getName() );
    }

    /**
     * Every column reports String, which matches getValueAt always returning text.
     */
    @Override
    public @SuppressWarnings("rawtypes") Class getColumnClass( int column )
    {
        return( String.class );
    }

    @Override
    public boolean isCellEditable( int rowIndex, int columnIndex )
    {
        return( true );
    }

    @Override
    public Object getValueAt( int rowIndex, int columnIndex )
    {
        // The property name is derived from the coefficient, so each column reads a distinct
        // property of the row's consequence. A missing property shows as an empty string.
        Logical log = getLogical( rowIndex );
        MatrixCoeff coeff = getCoeff( columnIndex );
        FormatLogicals fl = log.getFLProperty( LogConsequence.getPropName(coeff) );
        return( fl == null ? "" : fl.toString() );
    }
 
    @Override
    public CmdLogModifier getModificationCommand( Object item, Logical log, int c ) throws GrifException 
    {
        // The row logical must be a LogConsequence, or the cast throws.
        LogConsequence consequence = (LogConsequence) log;
        Document doc = _appl.getDocument();
        MatrixCoeff coeff = getCoeff( c );
        String propName = LogConsequence.getPropName(coeff);
        FormatLogicals newFL;

        LogMatrixModel matrix = getMatrix();
        // In simplified risk mode the key column stores a risk index instead of free text. The
        // item is looked up with getRiskIdx, and a negative result clears the property. Otherwise
        // the index is stored as text, so index 2 is stored as "2".
        if( coeff.getType().equals(MatrixCoeff.CoeffType.RISK_KEY) && matrix.getBoolProperty( "RiskModeSimplified" ))
        {
            int riskIdx = matrix.getRiskIdx( (String)item );
            if( riskIdx < 0 )   return( new CmdLogChgDataProperty(doc, consequence, propName, null ) );
            newFL = new FormatLogicals( String.valueOf(riskIdx) );
            newFL.setParent( consequence );
            return( new CmdLogModifierFormatLogical(doc, consequence, propName, newFL ) );
        }
        else
        {
            // For other columns, null or empty input clears the property through a data-property
            // command. Any other input is wrapped as a new formatted value whose parent is the
            // consequence.
            if( item == null || item.toString().isEmpty() ) 
            {
                return( new CmdLogChgDataProperty(doc, consequence, propName, null ) );
            }
            else
            {
                newFL = new FormatLogicals( item.toString() );
                newFL.setParent( consequence );
                return( new CmdLogModifierFormatLogical(doc, consequence, propName, newFL ) );
            }
        }
    }

    @Override
    public TableCellEditor getColumnCellEditor( int col )
    {
        MatrixCoeff coeff = getCoeff( col );
        return( getCoeffValueEditor( coeff ) );        
    }

    @Override
    public TableCellRenderer getColumnCellRenderer( int col )
    {
        MatrixCoeff coeff = getCoeff( col );
        return( getCoeffValueRenderer( coeff ) );        
    }


    @Override
    public int getColPreferedSize( int col ) 
    {
        // Every column asks for the same preferred width of 20.
        return( 20 );
    }

    @Override
    public TableCellRenderer getColumnHeaderCellRenderer( int column )
    {
        // The anonymous renderer captures the model column passed to this method, not the view
        // column it is drawn at. Its colour therefore follows the coefficient of that model
        // column. Types other than the three listed keep the default background.
        return(new DefaultTableCellRenderer() 
        {
            @Override
            public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int rowInTable, int columnInTable )
            {
                super.getTableCellRendererComponent( table, value, isSelected,hasFocus, rowInTable, columnInTable );
                MatrixCoeff coeff = getCoeff( column );
                if( MatrixCoeff.CoeffType.FREQUENCE.equals(coeff.getType()) ) 
                {
                    setBackground( FREQUENCE_COLOR) ;
                } 
                else if( MatrixCoeff.CoeffType.RISK_KEY.equals(coeff.getType()) ) 
                {
                    setBackground( RISK_KEY_COLOR );
                } 
                else if( MatrixCoeff.CoeffType.RISK.equals(coeff.getType()) ) 
                {
                    setBackground( RISK_COLOR );
                }
                setHorizontalAlignment( SwingConstants.CENTER );
                setBorder(BorderFactory.createBevelBorder( BevelBorder.RAISED ));
                return (this);
            }
        });
    }

    
    @Override
    public String getHeaderToolTip( int column )
    {
        MatrixCoeff coeff = getCoeff( column );
        LogMatrixModel matrix = getMatrix();
        // Builds three lines separated by "\n": the matrix title, a label for the coefficient
        // type, and the coefficient's description. The risk label names the matrix's risk key
        // coefficient, and any other type leaves the middle line empty.
        StringBuilder sb = new StringBuilder();
        sb.append( ResCvt.msgFormat("MENU_NET_MATRIX",matrix.getExport() ));
        sb.append( "\n" );
        if( MatrixCoeff.CoeffType.FREQUENCE.equals(coeff.getType()) )
        {
            sb.append( ResAralia.getString("DLG_COEFF_FREQ_TABLE") );
        }
        else if( MatrixCoeff.CoeffType.RISK_KEY.equals(coeff.getType()) )
        {
            sb.append( ResAralia.getString("DLG_RISK_KEY") );
        }
        else if( MatrixCoeff.CoeffType.RISK.equals(coeff.getType()) )
        {
            MatrixCoeff key = matrix.getRiskKey();
            sb.append( ResCvt.msgFormat("DLG_COEFF_RISK_TABLE_MF",key.getName()) );
        }
        sb.append( "\n" );
        sb.append( coeff.getDesc() );
        return( sb.toString() );
    }

    
    public static TableCellEditor getCoeffValueEditor( MatrixCoeff coeff )
    {
        LogMatrixModel matrix = coeff.getParent();
        if( coeff.getType().equals(MatrixCoeff.CoeffType.RISK_KEY) && matrix.getBoolProperty( "RiskModeSimplified" ) )
        {
            // A null entry is put in slot 0 so that "no value" can be chosen. For example,
            // ["Low","High"] becomes [null,"Low","High"].
            String[] riskNames = matrix.makeArrayFromProperty("RiskNames");
            String[] riskNamesWithNoValue = new String[ riskNames.length + 1 ];
            riskNamesWithNoValue[0] = null;
            System.arraycopy( riskNames, 0, riskNamesWithNoValue, 1, riskNames.length);
            
            return( new ComboBoxCellEditor(new JComboBox(riskNamesWithNoValue))
            {
                @Override
                public Object getCellEditorValue()
                {
                    Object selectedItem = getEditor().getSelectedItem();
                    // Matches by reference (==) against the array's own elements, so only items
                    // taken from this array match. Slot i gives risk index i−1 as text; for
                    // example, "High" in slot 2 gives "1". Slot 0, or no match, gives "".
                    for( int i = 0; i < riskNamesWithNoValue.length; i++ )
                    {
                        if( riskNamesWithNoValue[i] == selectedItem )
                        {
                            return( i > 0 ? String.valueOf(i-1) : "" );
                        }                        
                    }
                    return( "" );
                }
                
                @Override
                public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
                {
                    // Preselects slot riskIdx+1, or slot 0 when the value is null or not a known
                    // risk. For example, a value at risk index 0 selects slot 1.
                    int riskIdx = value == null ? -1 : matrix.getRiskIdx( value.toString() );
                    int selectedIdx = riskIdx < 0 ? 0 : riskIdx + 1;
                    Object selectedItem =  getEditor().getItemAt( selectedIdx );
                    // Sets both the combo's editor item and its selection, so that the shown text
                    // and the selected item agree.
                    getEditor().getEditor().setItem( selectedItem );
                    getEditor().setSelectedItem( selectedItem );
                    return getEditor(); 
                }  
            });
        }
        else
        {
            // Coefficients other than a simplified risk key use a plain string editor.
            return( new CvtGenericCellEditorWithSelection(String.class) );
        }
    }

    public static TableCellRenderer getCoeffValueRenderer( MatrixCoeff coeff )
    {
        return( new CvtTableCellRenderer()
        {
            @Override
            protected String getText( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) 
            {
                // Null or empty values render as "". Other values are looked up as a simplified
                // interval of the coefficient's matrix, and the raw text is shown when the lookup
                // returns null.
                if( value == null || value.toString().isEmpty() )  return( "" );
                LogMatrixModel matrix = coeff.getParent();

                String res = value.toString();
                
                String riskName = matrix.getSimplifiedInterval( coeff, value.toString() );
                return( riskName != null ? riskName : res );
            }
        } );
    }      
}
