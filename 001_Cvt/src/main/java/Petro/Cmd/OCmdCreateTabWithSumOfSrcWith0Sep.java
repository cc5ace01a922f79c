package Petro.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroManager;
import Petro.Export.OExportOptimFlowPropagation;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * comme we ne connecteur séparator of block source at  Zero are neutral
 * we have to remove them from the computation 
 */
public class OCmdCreateTabWithSumOfSrcWith0Sep extends OCmdCreateTabWithSumOfSrc {
  
  /** for example a connector 1 input 1->1 with independent flow */
  private OComponentWithFlow _node;
  /**    
   * For example creation of a final tank and droplet/B
   * @param node a 1->1 connecot with value 0
   * @param sources final tank
   */
  public OCmdCreateTabWithSumOfSrcWith0Sep(Document doc, OComponentWithFlow node, Collection<Logical> sources) {
    super(doc, sources);
    _node = node;
  } 

  
  /**
   * Leaves _node null; getConcernedFlows must not be called on an instance built this way.
   */
  public OCmdCreateTabWithSumOfSrcWith0Sep(Document doc) {
    super(doc);
  }  
  
  /** Flows of the node whose flag matches the propagation through 0 separator connectors */
  @Override
  protected Collection<OLogFlow> getConcernedFlows() {
    List<OLogFlow> flows = new ArrayList<>();
    try {
      // Each index of the returned flag array is taken as the flow index on the node, so
      // getFlow(i) is only valid if the node has at least as many flows as there are flags.
      long[] flowFlags = OExportOptimFlowPropagation.propage0ConnectorSep((PetroManager) _doc.getLogicalManager());
      for(int i = 0; i < flowFlags.length; i++) {
        // Only flows whose flag the node matches are kept; a node matching no flag yields an empty
        // collection.
        if(((Logical)_node).matchFlag(flowFlags[i]))
          flows.add(_node.getFlow(i));
      }
    } catch (GrifException e) {
      // On failure the error is only logged and the flows found so far (possibly none) are
      // returned, so callers must accept an empty result.
      Loggeur.log(e);
    }
    return flows;
  }

  
}
