package Tree.Tables;

import Bool.Doc.GateType;
import Bool.Doc.IGate;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtLong;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import javax.swing.table.TableCellRenderer;

/**
 * Delegate du model gérant la colone des portes K/N des attributs {@link IGate#getGateType},
 * {@link GateType#KOFN}.
 * @see Logical
 * @see Document
 */
public class ModelTableKoonDelegate extends ModelTableLogPropCvtLong {
   
    /**
     * Constructeur.
     * @param parentModel Le model auquel se reporter.
     */
    public ModelTableKoonDelegate(ModelTableLogAbstract parentModel) {
        // Label key "GLOBAL_K_OF_N", stored under the "KofN" property; batchable, hidden by
        // default.
        super(parentModel, "GLOBAL_K_OF_N", "KofN");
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
        // The disableable renderer handles null cells on rows where the value does not apply.
        return new CvtTableCellRendererDisableable();
    }
    
    @Override
    public int getColPreferedSize(int col) {
        return 40;
    }
    
    /**
     * Le champs est acceptable uniquement pour le k/n, le cardinal.
     * @param r l'index de la ROW
     * @param c l'index de la COLONNE
     * @return vrai si editable
     */
    @Override
    public boolean isCellEditable(int r, int c) {
        // Rows are cast to IGate; a non-gate row throws ClassCastException here.
        IGate log= (IGate) getLogical(r);

        GateType gateType= log.getGateType();
        
        // Both KOFN and CARD gates use K; the "at most" column is editable for CARD only.
        return (gateType == GateType.KOFN || gateType == GateType.CARD);
    }    
    
    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
        CvtLong koon = new CvtLong(item);
        
        // K must be at least 1; zero or negative input throws before any command is built.
        if( koon.Int() <= 0 ) {
            throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        }
        
        return super.getModificationCommand(item, log, c);
    }
}
