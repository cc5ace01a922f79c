/*
 * Gathers every non-null FormatLogicals it is applied to into either the given collection or a new
 * ArrayList. action always returns true, so a traversal never stops early.
 */
package Cvt.Logical.FormatLogicals;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Recuperation de l'ensemble des FormatLogicals<br>
 */

public class RecupFL  implements  FormatLogsCompiler{


    public RecupFL(Collection<FormatLogicals> fls){
        _fls = fls;
    }

    public RecupFL(){
        this(new ArrayList<>());
    }

    public Collection<FormatLogicals> getFormatLogicals(){
       return  _fls;
    }

    @Override
    public boolean action( FormatLogicals value){
        if (value != null)
            _fls.add(value);
        return true;
    }

    private Collection<FormatLogicals> _fls;
}
