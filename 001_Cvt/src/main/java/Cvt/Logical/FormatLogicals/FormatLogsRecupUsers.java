package Cvt.Logical.FormatLogicals;

import java.util.Collection;

/**
 * recherhce les formules referencant les formatageCollection.<br>
 */
public class FormatLogsRecupUsers implements FormatLogsRecupData{


    /**
     * Ajoute  le FormatageCollection logsFormat a la liste
     *
     * @param logsFormat FormatageCollection a ajouter.
     * @return true
     */
    @Override
    public boolean action(FormatLogicals logsFormat){
        // Only formats that hold a list of curves are recorded; nothing is stored before init is
        // called.
        if ( _uses != null && logsFormat != null && logsFormat.getLogicals()!= null )
            _uses.add(logsFormat);
        return true;
    }

    /**
     *
     * @param uses collection de stockage des  FormatageCollection utilisees par logic.
     */
    @Override
    public void init(Collection uses){
        _uses = uses;
    }

    Collection _uses =null;

}
