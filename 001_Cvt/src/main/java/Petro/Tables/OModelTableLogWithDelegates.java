package Petro.Tables;

import Cvt.Appl;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Petro.Doc.PetroDoc;
import Petro.OAppl;

/**
 * Base class for table models managing {@link Logical}s
 */
public abstract class OModelTableLogWithDelegates extends ModelTableLogWithDelegates {

    public OModelTableLogWithDelegates(final Appl appl, final int type) {
        super(appl, type);
    }

    /**
     * Renvoie la devise courante
     */
    final protected String getCurrency(){
        // Assumes the application is an OAppl; any other Appl throws ClassCastException.
        return ((OAppl)_appl).getCurrency();
    }
    
    protected final boolean withCost(){
        final PetroDoc doc = (PetroDoc)getDoc();
        // With no document, costs are treated as enabled.
        if (doc == null){// pas de document
            return true;
        }
        return doc.withCosts();
    }  
}
