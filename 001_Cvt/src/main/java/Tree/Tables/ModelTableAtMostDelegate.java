package Tree.Tables;

import Bool.Doc.GateType;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtLong;
import Cvt.TableLog.ModelTableLogAbstract;

import Tree.Doc.LogGate;
import Tree.Res.ResTree;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import javax.swing.table.TableCellRenderer;

/**
 * Delegate du model gérant la colone "au plus" des portes cardinal.
 * @see Logical
 * @see Document
 */
public class ModelTableAtMostDelegate extends ModelTableLogPropCvtLong {
   
    /**
     * Constructeur.
     * @param parentModel Le model auquel se reporter.
     */
    public ModelTableAtMostDelegate(ModelTableLogAbstract parentModel) {
        // Label key "GLOBAL_AT_MOST", stored under the "AtMost" property; batchable so several
        // rows can be edited at once, hidden by default.
        super(parentModel, "GLOBAL_AT_MOST", "AtMost");
        setBatchable(true);
        setDefault(false);
    }
    
    /**
     * Retourne le convertisseur permettant la gestion des null dans ces cellules.
     * @param column L'index de la colone
     * @return le renderer désactivable
     */
    @Override
    public TableCellRenderer getColumnCellRenderer(int column) {
        // A new renderer is returned for every column index, which is safe only because this
        // delegate exposes a single column.
        return new CvtTableCellRendererDisableable();
    }
    
    @Override
    public int getColPreferedSize(int col) {
        return 40;
    }
    
    /**
     * Le champs est acceptable uniquement pour le cardinal.
     * @param r l'index de la ROW
     * @param c l'index de la COLONNE
     * @return vrai si editable
     */
    @Override
    public boolean isCellEditable(int r, int c) {
        // Rows are cast to LogGate, so this delegate must only serve gate rows.
        LogGate log= (LogGate) getLogical(r);

        GateType gateType= log.getGateType();
        
        // Only cardinal gates accept an "at most" value; for every other gate type the cell is
        // read-only.
        return (gateType == GateType.CARD);
    }    
    
    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
        CvtLong val = new CvtLong(item);
        
        // Zero and negative values are refused before the parent builds its command; for example 0
        // throws, 1 is accepted.
        if( val.Int() <= 0 ) {
            throw new GrifException(ResTree.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        }
        
        return super.getModificationCommand(item, log, c);
    }
}
