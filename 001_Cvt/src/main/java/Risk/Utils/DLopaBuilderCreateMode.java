/*
 * Create-mode listener that regenerates the detailed LOPA model whenever links change, a barrier
 * law's Behavior changes, or a node gets a new StateBehavior, and then refreshes the "@desable"
 * flags. buildModel regenerates the LOPAs through DLopaUtils, renumbers them and updates the
 * barrier maxima. propageDesable marks a node disabled when each of its successors is forced or
 * disabled, then re-evaluates its predecessors recursively. updateDesable seeds that walk from
 * every forced state node.
 */
package Risk.Utils;

import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.Event.LogEventProp;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Risk.Doc.DLogLopaDetailed;
import Risk.Doc.DLogStateNode;
import Risk.Doc.StateBehavior;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.List;

public class DLopaBuilderCreateMode extends DLopaBuilder {
    
    
    public DLopaBuilderCreateMode(DataManager mng) {
        super(mng);
    }
    
    
    public static void updateTreeRank(DataManager mng) {
        List<DLogLopaDetailed> lopas=DLopaUtils.generateModel(mng,true);
        updateTreeRank(mng,DataTypes.RISK_LOPA_DETAILED,lopas);
    }
    
    
    public void added(LogEvent... evts) {

        // The model is rebuilt once per batch, and then the source node of each added link is
        // re-evaluated, since it has gained a successor.
        if(linkChanged(evts)) {
            buildModel();
            for(LogEvent evt:evts) {
                if(evt.getLogical() instanceof LogLink) {
                    LogLink link=(LogLink)evt.getLogical();
                    LogNode node=link.getSrc();
                    propageDesable(node);
                }
            }
        }
    }
    
    public void removed(LogEvent... evts) {

        if(linkChanged(evts)) {
            buildModel();
            for(LogEvent evt:evts) {
                if(evt.getLogical() instanceof LogLink) {
                    LogLink link=(LogLink)evt.getLogical();
                    // The source is read from the removed link object itself, so the node that
                    // lost a successor is re-evaluated.
                    LogNode node=link.getSrc();
                    propageDesable(node);
                }
            }
        }
        
    }
    
    public void modified(LogEvent... evts) {
        
        // Computed once and used twice: to decide on the rebuild and to decide on propagation.
        boolean isBehaviorChanged=behaviorChanged(evts);
        
        if(barrierTypeChanged(evts) || linkChanged(evts) || isBehaviorChanged) {
            buildModel();
        }
        
        if(isBehaviorChanged) {
            for(LogEvent evt:evts) {
                // Only the first new value is checked. The node's predecessors are re-evaluated,
                // because a change in its forced state changes their flags. The cast assumes that
                // the event's logical is a LogNode.
                if(evt instanceof LogEventOneProp && ((LogEventOneProp)evt).getNewValues()[0] instanceof StateBehavior) {
                    LogNode node=(LogNode)evt.getLogical();
                    for(LogLink link : node.getInLinks()) {
                        propageDesable(link.getSrc());
                    }
                }
            }
            
        }
    }
    
    
    
    
    private boolean behaviorChanged(LogEvent... logEvents) {
        for(LogEvent evt:logEvents) {
            if(evt instanceof LogEventOneProp) {
                // Any event whose first new value is a StateBehavior counts, whatever the property
                // name or logical type.
                if(((LogEventOneProp)evt).getNewValues()[0] instanceof StateBehavior)
                    return true;
            }
        }
        return false;
    }
    
    private boolean linkChanged(LogEvent... evts) {
        for(LogEvent evt:evts) {
            Logical log=evt.getLogical();
            // Events without a logical are skipped.
            if(log!=null && _mng.isLink(log.getDataType())) return true;
        }
        return false;
    }
    
    private boolean barrierTypeChanged(LogEvent... evts) {
        for(LogEvent evt:evts) {
            Logical log=evt.getLogical();
            // 48: barrier law data type
            if(log!=null && log.getDataType()==DataTypes.ETREE_BARRIER_LAWS) {
                if(concernedProp(evt,"Behavior")) return true;
            }
        }
        return false;
    }
    
    private boolean concernedProp(LogEvent evt,String prop) {
        // Events that carry no property names are treated as touching every property, so they
        // trigger a rebuild.
        if(!(evt instanceof LogEventProp)) return true;
        
        String [] props=((LogEventProp)evt).getProperties();
        for(String p : props) {
            if(p.equals(prop)) return true;
        }
        
        return false;
    }
    
    protected void buildModel() {
        updateTreeRank(_mng);
        updateManager(DataTypes.RISK_LOPA_DETAILED);
        printDebugLopas(DataTypes.RISK_LOPA_DETAILED);
    }


    public static void updateDesable(DataManager logicalManager) {
        List<DLogStateNode> nodes = new ArrayList<DLogStateNode>();
        for(Object obj : logicalManager.collect(DataTypes.RISK_STATE_NODE)) {
            // Entries that are not DLogStateNode, or that are not FORCED, are skipped.
            if(obj instanceof DLogStateNode && ((DLogStateNode) obj).getProperty("BehaviorState")==StateBehavior.FORCED) {
                nodes.add((DLogStateNode) obj);
            }
        }
        
        for(DLogStateNode node: nodes) {
            for(LogLink link : node.getInLinks()) {
                propageDesable(link.getSrc());
            }
        }
        
    }

    // A node is disabled when all its successors are forced or disabled; propagates upwards
    private static void propageDesable(LogNode log) {
        LogNode node;
        if(log==null) return;
        // A forced node keeps its state, and propagation along that path stops here.
        if(log.getProperty("BehaviorState")==StateBehavior.FORCED) return;
        
        // A node with no out-links starts at false, so a leaf is never disabled.
        boolean withOnlyForced = !log.getOutLinks().isEmpty();
        
        for(LogLink link : log.getOutLinks()) {
            if(!withOnlyForced) break;
            node=link.getDest();
            // The flag becomes false at the first successor that is neither forced nor disabled.
            // Example: successors A forced and B disabled give true; if B is neither, the result
            // is false.
            if(node.getProperty("BehaviorState")!=StateBehavior.FORCED && !node.getBoolProperty("@desable")) {
                    withOnlyForced=false;
            }
        }
        // The flag is written and the predecessors are visited even when the value is unchanged.
        // Example: for a chain X→Y→Z with Z forced, Y becomes disabled, and then X, whose only
        // successor is Y, becomes disabled too.
        log.setProperty("@desable",withOnlyForced?CvtBool.True:CvtBool.False);
        
        for(LogLink link : log.getInLinks()) {
            node=link.getSrc();
            propageDesable(node);
        }

    }
}
