/*
 * Resource block created with Src and Tgt both true; unlike OLogBloc, it allows conversion to
 * utility and to process.
 */
package Petro.Doc;

import Util.Bean.CvtBool;

public abstract class OLogBlocRessource extends OLogBloc implements OComponentWithRdp {

    public OLogBlocRessource() {
        super();
        setProperty("Src", new CvtBool(true));
        setProperty("Tgt", new CvtBool(true));
    }
    //Utilités
    @Override
    public boolean changeToUtilityAllowed() {
        return true;
    }
    @Override
    public boolean changeToProcessAllowed() {
        return true;
    }
    
    
}
