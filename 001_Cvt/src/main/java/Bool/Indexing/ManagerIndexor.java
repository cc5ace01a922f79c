/*
 * Gives ascending numeric indexes to the DAG variables of several kinds of managers by carrying a
 * running double through walks of their structure. Networks are walked breadth-first from source
 * nodes; trees and SIL structures are walked depth-first from their roots, with referenced logic
 * visited before the variable that refers to it. Each public compute method takes the next free
 * index and returns the next one after its assignments, so calls can be chained across managers.
 * When multi is false, old indexes are cleared first, and afterwards each flagged CCF is placed
 * just below the lowest index among its children.
 */
package Bool.Indexing;

import TalveVel.Doc.BBlocManager;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Doc.BooleanManager;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.LogCCF;
import Bool.WithBooleanReference;

import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import ETree.Doc.ETreeManager;

import Torsalio.Doc.RNetManager;

import Risk.Doc.DNetManager;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogFailureMode;
import SIL.Doc.SLogSys;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SManager;

import Tree.Doc.LogEvt;
import Tree.Doc.LogGate;
import Tree.Doc.TreeManager;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public abstract class ManagerIndexor {
    /**
     * The gap that places a CCF's index just before its earliest child.
     */
    private static final double CCF_IDX_EPSILON = 0.01;
    /**
     * Clears every logical of the manager, not only the DAG types; the cast requires mng to also
     * be a DataManager.
     */
    public static void clearIndexing(BooleanManager mng) {
        DataManager dataMng = (DataManager)mng;
        Iterator<? extends Logical> var = dataMng.iterator();
        while( var.hasNext()) {
            Logical logical = var.next();
            LogIndexingUtils.clearIndexing(logical);
        }
    }
    /**
     * Indexes a network level by level. First come all "Src" nodes. Then, for each level, come the
     * links leaving its nodes and the unvisited nodes at their other ends, which make up the next
     * level. Flag 512 marks visited nodes and links, so it must be clear on entry, as
     * clearIndexing leaves it.
     */
    private static double computeNetworkIndexOrder( IndexableNetworkManager mng, OptionsToolsInterface opts, double startingIdx ) {
        DataManager dataMng = (DataManager)mng;
        double idx = startingIdx; 
        assert(!Double.isNaN(idx));
        List<LogNode> currentNodes = new ArrayList<LogNode>();
        Iterator<? extends Logical> iLog = dataMng.iterator( mng.getDagNodesTypes() );
        while( iLog.hasNext() ) 
        {
            LogNode node = (LogNode)iLog.next();     
            if( node.isBoolProperty("Src") )
            {
                if( node.matchFlag(512L) )
                {
                    assert(false); /// graph with loop ?????
                    continue;
                }
                currentNodes.add(node);
                // Sources are marked and indexed before any link, so they take the lowest indexes
                // of the network.
                node.incFlagBin(512L);                            
                idx = computeIndex(opts, idx, node);              
            }         
        }
        while( currentNodes.size() > 0 ) 
        {
            List<LogNode> postNodes = new ArrayList<LogNode>(); 
            for (LogNode node : currentNodes) {
                Iterator<LogLink> iLink = node.linkIterator();
                while( iLink.hasNext() ) {
                    LogLink link = iLink.next();
                    if( link.matchFlag(512L )) { continue; }  // already visited
                    // One-way links are followed only from their source end; bidirectional links
                    // can be followed from either end.
                    if( !link.isBoolProperty("bidirect") && link.getDest() == node) {
                        // incoming one-way link
                        continue;
                    }
                    // A link is indexed before the node it leads to.
                    link.incFlagBin(512L);
                    idx = computeIndex(opts, idx, link);
                    LogNode otherNode = link.getDest();
                    if( otherNode == node ) {
                        // link is bidirectional, going from dest --> src
                        otherNode = link.getSrc();                        
                    }                    
                    // A node reached by several links is indexed and queued only once.
                    if( !otherNode.matchFlag(512L) ) {                        
                        otherNode.incFlagBin(512L);                            
                        idx = computeIndex(opts, idx, otherNode);    
                        postNodes.add(otherNode);
                    }
                }
            }
            currentNodes = postNodes;
        }
        return idx;
    }
    /**
     * Logic referenced by the logical is indexed first, so it gets lower indexes than the logical
     * itself; a logical that is not a DagVariable only passes its reference through.
     */
    private static double computeIndex(OptionsToolsInterface opts, double startingIdx, Logical log) {
        double idx = startingIdx; 
        assert !Double.isNaN(idx);
        BooleanReference ref = getBooleanRef(log); 
        if( ref != null ) {            
            idx = computeReferenceIndex(opts, ref, idx);
            assert !Double.isNaN(idx);           
        }
        if( log instanceof DagVariable) {
            idx = ((DagVariable)log).setIndexing(opts,idx,false);
            assert !Double.isNaN(idx);            
        }
        return idx;
    }    
    /**
     * Post-order walk: a gate's inputs are indexed before the gate, and an event's referenced
     * logic before the event, so a gate G over events E1 and E2 is indexed in the order E1, E2, G.
     * Nodes that already hold an index are skipped, so a shared subtree is numbered once.
     */
    private static double computeDFSIndexOnTree( OptionsToolsInterface opts, LogNode log, double startingIdx ) {
        if(LogIndexingUtils.containsIndex(log)) {
            return startingIdx;
        }
        if(log instanceof LogEvt) {
            LogEvt evt = (LogEvt)log;
            BooleanReference ref = BooleanReferenceUtils.getBooleanReference(evt);
            if(ref!=null) {
                startingIdx = computeReferenceIndex(opts, ref, startingIdx);
            }           
            startingIdx = evt.setIndexing(opts,startingIdx,false);
        } else if (log instanceof LogGate ) {            
            LogGate gate = (LogGate)log;
            List<LogNode> sons = gate.getPreviousNodes();
            for (LogNode logNode : sons) {
                startingIdx = computeDFSIndexOnTree(opts,logNode,startingIdx);                
            }
            startingIdx = gate.setIndexing(opts,startingIdx,false);
        }
        return startingIdx;
    }
    /**
     * Depth-first walk of SIL structures. Variables with sons and failure modes get indexes;
     * systems and components only pass their contents through.
     */
    private static double computeDFSIndexOnSIL(OptionsToolsInterface opts, Logical log, double startingIdx ) {
        if(LogIndexingUtils.containsIndex(log)) {
            return startingIdx;
        }
        if(log instanceof SLogWithSons) {
            BooleanReference ref = getBooleanRef(log);
            // When a reference exists, it is followed instead of the sons.
            if(ref!=null) { 
                startingIdx = computeReferenceIndex(opts, ref, startingIdx);
            } else {
                /// uniquement les TrueSons
                SLogWithSons logWithSons = (SLogWithSons)log;
                for( int i = 0; i < logWithSons.getTrueSonsCount(); i++ ) {
                    Logical son = logWithSons.getTrueSonAt(i);
                    startingIdx = computeDFSIndexOnSIL(opts, son,startingIdx);
                }
            }
            // apres la logique des sons
            startingIdx = ((DagVariable)log).setIndexing(opts,startingIdx,false);
        } else if (log instanceof SLogSys ) {
            // A system gets no index itself; the SIFs attached through its "Sifs" property are
            // walked in order.
            FormatLogicals fl = log.getFLProperty("Sifs");
            for( Logical sif : fl.getAttachedLogicals() ) { 
                startingIdx = computeDFSIndexOnSIL( opts, sif, startingIdx ); 
            }   
        } else if (log instanceof SLogComponent ) { 
            SLogComponent sComp = (SLogComponent)log;
            for ( FailureMode fm : sComp.getFailureModes() ) {
                startingIdx = computeDFSIndexOnSIL( opts, (Logical)fm, startingIdx ); 
            }
        } else if (log instanceof SLogFailureMode )  {
            startingIdx = ((SLogFailureMode)log).setIndexing(opts,startingIdx,false);
        }
        return startingIdx;
    }
    /**
     * A reference of any other type leaves the index unchanged.
     */
    private static double computeReferenceIndex( OptionsToolsInterface opts, BooleanReference ref, double startingIdx  ) {
        if(ref instanceof LogSILBDDVariable) {  /// pour SIL
            return computeDFSIndexOnSIL( opts, (Logical)ref, startingIdx );
        } else if( ref instanceof LogGate || ref instanceof LogEvt ) {
            return computeDFSIndexOnTree( opts, (LogNode)ref, startingIdx ); 
        } 
        return startingIdx;
    }    
    /**
     * Only CCFs that carry flag 4 are processed; the rest keep whatever index they have.
     */
    private static void computeCCFIndex( LogCCF ccf ) {
        if( !ccf.matchFlag(4L)) return;
        List<? extends Logical> impacted = ccf.getLogChildren();
        // A sorted set, so the smallest index across all child variables comes first.
        TreeSet<Double> idxs = new TreeSet<Double>();
        for (Logical logical : impacted) {          
            /// get minimum first
            Map<String,Double> map = LogIndexingUtils.getIndexing(logical);
            // Children without an index map are skipped.
            if(map==null) {   
                /// pas normal, indexing is not done yet ! 
                assert false; 
                continue;
            }
            idxs.addAll(map.values());
        }
        // Example: children indexed 5.0 and 7.0 give 4.99; with no child index the result is 0.01.
        // The running counter is not advanced.
        double idx = idxs.isEmpty() ? CCF_IDX_EPSILON : idxs.first() - CCF_IDX_EPSILON ;
        // Overwrites any index the CCF already has.
        LogIndexingUtils.setIndexing(ccf,ccf.getVariableName(),idx,true);        
    }
    public static void computeCCFIndex(DataManager mng) {
        Iterator<? extends Logical> ccfs = mng.iterator(DataTypes.CCF);
        while(ccfs.hasNext()) {
            LogCCF logical = (LogCCF) ccfs.next();
            computeCCFIndex(logical);
        }
    }

    /**
     * Each root is walked depth-first, and nodes already reached from an earlier root are skipped
     * because they hold an index. With multi true, existing indexes are kept and no CCF is placed.
     */
    public static double computeTreeIndex( TreeManager mng, OptionsToolsInterface opts, boolean multi, double startingIdx) {
        if(!multi) {
            clearIndexing(mng);
        }
        List<LogNode> roots = mng.getLogicalRoots();
        for (LogNode node : roots) {            
            startingIdx = computeDFSIndexOnTree(opts, node, startingIdx);
        }
        if(!multi) {
            computeCCFIndex(mng);
        }
        return startingIdx;
    }
    /**
     * The same sequence as computeTreeIndex, but using the breadth-first network walk.
     */
    public static double computeTalveVelIndex( BBlocManager mng, OptionsToolsInterface opts, boolean multi,double startingIdx) {
        if(!multi) {
            clearIndexing(mng);
        }
        startingIdx = computeNetworkIndexOrder( mng, opts, startingIdx );
        if(!multi) {
            computeCCFIndex(mng);
        }
        return startingIdx;        
    }
    public static double computeTorsalioIndex( RNetManager mng, OptionsToolsInterface opts, boolean multi,double startingIdx) {
        if(!multi) {
            clearIndexing(mng);
        }
        startingIdx = computeNetworkIndexOrder( mng, opts, startingIdx );
        if(!multi) {
            computeCCFIndex(mng);
        }
        return startingIdx;        
    }
    /**
     * Walks every logical of the two listed data types, in the manager's iteration order.
     */
    public static double computeSILIndex( SManager mng, OptionsToolsInterface opts, boolean multi, double startingIdx ) {
        if(!multi) {
            clearIndexing(mng);
        }       
        Iterator<? extends Logical> systems = mng.iterator(new int[] {
                    505, 501  
                });
        while ( systems.hasNext()) {
            Logical sysOrSIF = (Logical) systems.next();
            startingIdx= computeDFSIndexOnSIL(opts, sysOrSIF, startingIdx );
        }
        if(!multi) {
            computeCCFIndex(mng);
        }
        return startingIdx;
    }
    /**
     * Assigns nothing and returns idx unchanged; computeRiskIndex does the same.
     */
    public static double computeETreeIndex( ETreeManager mng, OptionsToolsInterface opts, boolean multi, double idx ) {
        return idx;
    }
    public static double computeRiskIndex( DNetManager mng, OptionsToolsInterface opts, boolean multi, double idx ) {
        return idx;
    }
    
    // --- utils
    private static BooleanReference getBooleanRef(Logical log ) {
        // Logicals that cannot carry a boolean reference yield null.
        if(log instanceof WithBooleanReference ) {
            return BooleanReferenceUtils.getBooleanReference((WithBooleanReference)log);
        }
        return null;
    }
}
