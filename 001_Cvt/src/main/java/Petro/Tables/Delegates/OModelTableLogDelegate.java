package Petro.Tables.Delegates;

import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.TableModelWithLogProp;

import Petro.Doc.PetroDoc;
import Petro.OAppl;

/**
 * Modèle de la table de propriété.
 */
public abstract class OModelTableLogDelegate extends ModelTableLogDelegate implements TableModelWithLogProp {

    public OModelTableLogDelegate(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }

    /**
     * The cast assumes the application is an OAppl.
     */
    protected final String getCurrency() {
        return ((OAppl) _appl).getCurrency();
    }

    /**
     * Indique si le document gère les coûts ; vrai par défaut en l'absence de document.
     */
    protected final boolean withCost() {
        // With no document, costs count as on, so cost columns still show.
        PetroDoc doc = (PetroDoc) getDoc();
        if (doc == null)
            return true;
        return doc.withCosts();
    }

    @Override
    public abstract String getProperty(int columnIndex);

    @Override
    public abstract int getColumnIdxForProp(String prop);

}
