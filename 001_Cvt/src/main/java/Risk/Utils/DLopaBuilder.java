/*
 * Base for log listeners that rebuild the LOPA logicals of a data manager. The static factories
 * create a subclass and run its buildModel once. updateTreeRank replaces a data type's whole
 * collection and renumbers the IDs; updateManager stores the largest barrier counts per barrier
 * type in the DNetManager and then fires a structure change for that data type.
 */
package Risk.Utils;

import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogListenerAdapter;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;

import Risk.Doc.DNetManager;
import Risk.Doc.ILopa;

import Util.Bean.CvtLong;
import Util.Collection.TreeRank;

import java.util.Iterator;
import java.util.List;

public abstract class DLopaBuilder extends LogListenerAdapter {
    
    protected DataManager _mng;
    
    protected DLopaBuilder(DataManager mng) {
        _mng=mng;
    }
    
    
    
    
    public static void buildModelForCreateMode(DataManager mng) {
        new DLopaBuilderCreateMode(mng).buildModel();
    }
    
    public static void buildModelForResults(DataManager mng) {
        new DLopaBuilderResults3(mng).buildModel();
    }
    
    
    protected abstract void buildModel();
    
    
    
    public static void updateTreeRank(DataManager mng,int dataType,List<? extends Logical> lopas) {
        
        // The collection is cleared before it is refilled, so the old LOPAs are dropped even when
        // the new list is empty.
        TreeRank trLopa=mng.collect(dataType);
        trLopa.clear();
        
        
        // IDs follow list order starting at 1: three LOPAs get 1, 2 and 3. The cast assumes that
        // each LOPA's ID property is a CvtLong.
        int idx=1;
        for(Logical lopa : lopas) {
            lopa.setDoc(mng.getDoc());
            CvtLong id=(CvtLong) lopa.getProperty("ID");
            id.setValue(idx++);
        }
        
        
        trLopa.addAll(lopas);
        
    }
    
    protected void updateManager(int dataType) {
        
        int maxBarriersExisting=0;
        int maxBarriersToStudy=0;
        int maxBarriers=0;
        
        // The maxima are taken over every LOPA of the type; an empty collection stores 0 for all
        // three counts.
        for(Iterator<? extends Logical> it=_mng.iterator(dataType);it.hasNext();) {
            ILopa lopa=(ILopa)it.next();
            maxBarriersExisting=Math.max(maxBarriersExisting,lopa.getBarriers(ELogBarrierLaw.BarrierType.EXISTING).size());
            
            maxBarriersToStudy=Math.max(maxBarriersToStudy,lopa.getBarriers(ELogBarrierLaw.BarrierType.TOSTUDY).size());
            
            // A null type counts the barriers of every type.
            maxBarriers=Math.max(maxBarriers,lopa.getBarriers(null).size());
            
        }
        
        DNetManager.getDNetManager(_mng).setMaxBarriersCount(dataType,ELogBarrierLaw.BarrierType.EXISTING,maxBarriersExisting);
        
        DNetManager.getDNetManager(_mng).setMaxBarriersCount(dataType,ELogBarrierLaw.BarrierType.TOSTUDY,maxBarriersToStudy);
        
        DNetManager.getDNetManager(_mng).setMaxBarriersCount(dataType,null,maxBarriers);
        
        // The event is fired only after all three maxima are stored, so listeners read the updated
        // counts.
        _mng.getDoc().getLogicalManager().fireLogicalStructureChange(dataType);
        
    }
    
    
    
    protected void printDebugLopas(int dataType) {
    }
}
