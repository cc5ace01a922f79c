/*
 * Abstract cell renderer whose values are minimal objective frequencies. A subclass maps each
 * model row to its consequence. The cell text is the risk interval, which the coefficient's matrix
 * computes from the frequency's risk, followed by the matrix icons in parentheses. The tooltip
 * lists the matrices with their risk keys, TXT export gives the interval alone, and PDF export
 * gives the HTML form.
 */
package ETree.Tables;

import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;
import Bool.Doc.MatrixIcon;
import Bool.Res.ResAralia;

import ETree.Res.ResETree;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import javax.swing.JTable;

/**
 * Renderer de cellule personalisé.<br>
 * 
 */
public abstract class SeverityRenderer extends CvtTableCellRenderer
{
    /**
     * Receives a model row index, because callers convert the view row with convertRowIndexToModel
     * first.
     */
    protected abstract LogConsequence getConsequence(int row);

    private String getRiskInterval( LogConsequence consequence, LogConsequence.MinimalObjectifFreq freq ) 
    {
        // Returns null when the consequence or the frequency is null, and getSeverityText turns
        // that into an empty cell. Otherwise the frequency's own coefficient's parent matrix maps
        // the numeric risk to interval text.
        if ( consequence != null && freq != null) 
        {
            MatrixCoeff coeff = freq.getMatricCoeff();
            double risk = freq.getRisk();
            LogMatrixModel matrix = coeff.getParent();
            return (matrix.getRiskInterval(risk));
        }
        return (null);
    }
    
    @Override
    protected String getText( JTable table,Object value,boolean isSelected, boolean hasFocus, int tableRow, int tableColumn ) 
    {
        // A value that is not a MinimalObjectifFreq makes this cast throw; a null value passes
        // through.
        LogConsequence.MinimalObjectifFreq freq =  (LogConsequence.MinimalObjectifFreq) value;
        LogConsequence consequence = getConsequence( table.convertRowIndexToModel(tableRow) );
        String riskInterval = getRiskInterval(consequence, freq);
        return (getSeverityText(riskInterval, freq, false));
    }
    
    
    
    /**
     * @return ToolTipText
     */
    @Override
    protected String getToolTipText( JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableCol ) 
    {
        LogConsequence.MinimalObjectifFreq freq = (LogConsequence.MinimalObjectifFreq) value;
        // Casting null succeeds, so this check after the cast still catches empty cells.
        if( value == null ) 
        {
            return ("");
        }   
        StringBuilder sb = new StringBuilder("<html>");
        printMatList(sb, freq, true, true);
        sb.append("</html>");
        return sb.toString();
    }

    
    /**
     * Formatage pour TXT.
     * @return de l'indice de risque
     */
    @Override
    public String getTextExportTxt( javax.swing.JTable table, Object value, int tableRow, int tableColumn )
    {
        LogConsequence.MinimalObjectifFreq freq = (LogConsequence.MinimalObjectifFreq) value;
        LogConsequence consequence = getConsequence( table.convertRowIndexToModel(tableRow) );
        // The interval is returned without icons, and it is null when there is no consequence or
        // frequency.
        String riskInterval = getRiskInterval(consequence, freq);
        return (riskInterval);
    }

    /**
     * Formatage pour PDF.
     * @return de la severity
     */
    @Override
    public Object getTextExportPdf( javax.swing.JTable table, Object value, int tableRow, int tableColumn )
    {
        LogConsequence.MinimalObjectifFreq freq = (LogConsequence.MinimalObjectifFreq) value;
        LogConsequence consequence = getConsequence( table.convertRowIndexToModel(tableRow) );
        String riskInterval = getRiskInterval(consequence, freq);
        return (getSeverityText( riskInterval, freq, true ));
    }
    
    
    public static String getSeverityText( final String severity, final LogConsequence.MinimalObjectifFreq value, boolean html )
    {
        // A null severity gives "" with no icons. Otherwise the result is the severity followed by
        // the icon list, wrapped in <html> when html is set. For example, "High" with icon
        // descriptions "A" and "B" gives "High (A,B)".
        if(severity == null) return "";
        
        StringBuilder sb = new StringBuilder();
        if( html ) sb.append("<html>");
        sb.append(severity);
        printMatIcons( sb, value, html );
        if( html ) sb.append("</html>");

        return sb.toString();
    }
    
    
    public static void printMatIcons( StringBuilder sb, LogConsequence.MinimalObjectifFreq freq, boolean html ) 
    {
        // Adds one entry per gravity, separated by commas. Each entry is the matrix icon's HTML or
        // description, or the matrix name when the matrix has no MatIcon. An empty list gives "
        // ()", and a null freq throws.
        sb.append(" (");
        boolean more = false;
        for (LogConsequence.MinimalObjectifGravity gravity : freq.getRiskValues()) 
        {
            if (more) 
            {
                sb.append(",");
            }
            MatrixCoeff coeff = gravity.getMatricCoeff();
            LogMatrixModel matrix = coeff.getParent();
            MatrixIcon icon = (MatrixIcon) matrix.getProperty("MatIcon");
            if ( icon != null ) 
            {
                sb.append( html ? icon.getHtml() : icon.getDesc() );
            } 
            else 
            {
                sb.append(matrix.getUserUnderstandableName());
            }
            more = true;
        }
        sb.append(")");
    }

    
    public static void printMatList( StringBuilder sb, LogConsequence.MinimalObjectifFreq freq, boolean html, boolean withRisk )
    {
        // The heading is the plural label for more than one gravity and the singular label
        // otherwise. With withRisk, each matrix starts a new line and ends with the risk key label
        // and the coefficient name. Without it, the entries are separated by commas on one line.
        sb.append( freq.getRiskValues().size() > 1 ? ResAralia.getString("MENU_MATRIX_MODEL") : ResETree.getString("DLG_MATRIX_PANEL") );
        sb.append(" : ");
        for( int i = 0; i < freq.getRiskValues().size(); i++ ) 
        {
            LogConsequence.MinimalObjectifGravity gravity =  freq.getRiskValues().get(i);
            MatrixCoeff coeff = gravity.getMatricCoeff();
            LogMatrixModel matrix = coeff.getParent();
            if( withRisk )
            {
                sb.append( html ? "<br/>" : "\n");
            }
            sb.append( matrix.getUserUnderstandableName() );
            MatrixIcon icon = (MatrixIcon) matrix.getProperty("MatIcon");
            if ( icon != null ) 
            {
                sb.append(" (");
                sb.append(html ? icon.getHtml() : icon.getDesc());
                sb.append(")");
            }
            if ( withRisk )
            {
                sb.append(" - ");
                sb.append(ResAralia.getString("DLG_RISK_KEY"));
                sb.append( " : ");
                sb.append(coeff.getName());
            } 
            else if( (i+1) < freq.getRiskValues().size() ) 
            {
                sb.append( "," );
            }
        }
    }
}
