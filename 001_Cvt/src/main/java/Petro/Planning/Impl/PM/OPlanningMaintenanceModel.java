/*
 * Fills the planning table with every component from the data manager that carries maintenance.
 * Each component becomes a single row built from all its periods merged into one set. The chosen
 * data type decides whether the zone and type columns apply.
 */
package Petro.Planning.Impl.PM;

import Cvt.Appl;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Petro.Doc.OComponentWithPM;
import Petro.Doc.PetroManager;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Planning.CvtPlanningModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class OPlanningMaintenanceModel extends CvtPlanningModel {

    public static final boolean SAME_ROW = true;
    public static final boolean DIFF_CAL_OP_ROWS = false; //si calendrier et opérationnel dans des panels = false
    public static final boolean DIFF_SETS = false; //s'il faut distinguer les compo avec pm par id O (comp), Fr(Type), K(zone géo)
    
    public OPlanningMaintenanceModel(Appl appl, String optionPropertyKey) {
        super(appl, optionPropertyKey);
    }

    @Override
    protected int getDataType() {     
        // Picks one of two data-type codes from the application id. withZoneGeo and withType are
        // both true only when the result equals DataTypes.PETRO_ROTATINGMACHINE.
        return _appl.getID() == "Petro" ? 80 : 69;
    }
    
    @Override
    protected boolean withZoneGeo() {
        return getDataType() == DataTypes.PETRO_ROTATINGMACHINE;
    }
    
    @Override
    protected boolean withType() {
        return getDataType() == DataTypes.PETRO_ROTATINGMACHINE;
    }

    @Override
    public boolean isDataForMe(CvtPeriodsProvider data) {
        return data instanceof OComponentWithPM;
    }
    
    @Override
    public Collection<CvtPeriodSet> getPeriodsFromData(CvtPeriodsProvider data) {
        List<CvtPeriodSet> lst = new ArrayList<CvtPeriodSet>();
        // Always one set per component, whatever the model's row settings.
        lst.add(((OComponentWithPM)data).getAllPeriodsInOne()); //ne tient pas compte du param
        return lst;
    }
    
    @Override
    public void initFromDataManager(DataManager mng) {
        clear();
        if(mng != null) {
            // Tree-rank access is turned off for the iteration and restored in finally, even when
            // iteration throws. The manager is assumed to be a PetroManager.
            mng.setTreeRankAccessible(false);
            try {
                Iterator it = mng.iterator(((PetroManager)mng).getComponentTypes());
                while(it.hasNext()) {
                    Logical log = (Logical)it.next();
                    if(log instanceof OComponentWithPM) {
                        addData((OComponentWithPM) log);
                    }
                }
            } finally {
                mng.setTreeRankAccessible(true);
            }
        }
        // Fired even when mng is null, so the table is rebuilt empty after clear.
        fireTableStructureChanged();        
    }
}
