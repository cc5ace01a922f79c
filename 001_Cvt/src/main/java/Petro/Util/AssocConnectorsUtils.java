/*
 * Pairs each divergent connector of a logical diagram with the convergent connector that closes
 * its branches. It also records which nodes lie between them and reports connectors whose
 * structure breaks this pairing. Both public run methods drive the same recursive depth-first
 * walk, which marks visited nodes with flag 1, keeps a stack of open divergents and fills the
 * instance maps that the getters expose. A convergent is paired when the first branch of a
 * divergent reaches it, and the walk moves past that convergent only after every branch of the
 * divergent is explored. Errors go to the GRIFMessages passed in, and the faulty connector is
 * added to a problem set.
 */
package Petro.Util;

import Cvt.Bloc.LogBloc;
import Cvt.Bloc.LogConnect;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;

import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.OLogConnect;

import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AssocConnectorsUtils
{
    /**
     * Source of the blocs iterated by run and of the visited flags that both run methods reset.
     */
    private DataManager                                                   _mng;
    /**
     * Maps each convergent connector to the divergent it closes; it is filled together with
     * _assocDivConv, so the two maps are inverses.
     */
    private   Map<LogConnect, LogConnect   >                              _assocConvDiv       = new java.util.HashMap<LogConnect, LogConnect   >();
    private   Map<LogConnect, LogConnect   >                              _assocDivConv       = new java.util.HashMap<LogConnect, LogConnect   >();
    /**
     * Depth of each divergent in the stack of open divergents when it was pushed: 1 for the
     * outermost, 2 for one nested inside it.
     */
    private   Map<LogConnect, Integer      >                              _divDepth           = new java.util.HashMap<LogConnect, Integer       >();
    /**
     * Nodes met after each divergent, keyed by that divergent; the null key holds nodes met while
     * no divergent is open, and a convergent key holds the set it closes.
     */
    private   Map<LogConnect, SerialSet    >                              _nodesBetweenAssocs = new java.util.HashMap<LogConnect, SerialSet     >();
    /**
     * Connectors reported by run(GRIFMessages, int...), queried by withProblem; the left/right
     * variant reports into a local set instead.
     */
    private   Set<LogConnect>                                             _problems           = new java.util.HashSet<LogConnect               >();
    
    public AssocConnectorsUtils(DataManager mng)
    {
        _mng = mng;
    }
    
    public Map<LogConnect, LogConnect   > getAssocsDivConv() { return _assocDivConv; }
    public Map<LogConnect, LogConnect   > getAssocsConvDiv() { return _assocConvDiv; }
    
    /**
     * Looks in the divergent-to-convergent map first, so a connector that is a key of both maps
     * gets its convergent partner; returns null when the connector has no association.
     */
    public LogConnect getAssoc(LogConnect c)
    {
        LogConnect conv = _assocDivConv.get(c);
        if(conv != null)
            return conv;
        
        return _assocConvDiv.get(c);
    }
    
    public Map<LogConnect, Integer      > getDivDepth()          { return _divDepth; }
    public SerialSet                      getSerialSet(LogConnect c)    { return _nodesBetweenAssocs.get(c); }
    
    /**
     * Linear scan over every recorded set; if a node lies in several sets, the first in HashMap
     * iteration order wins, and the result is null when no set holds the node.
     */
    public SerialSet getSerialSetOfNode(LogNode c)
    {
        for(SerialSet set : _nodesBetweenAssocs.values())
            if(set.getNodes().contains(c))
                return set;
        
        return null;
    }
    
    public boolean withProblem(LogConnect c) { return _problems.contains(c); }
    
    /**
     * Flags are cleared once, not between inputs, so a node already reached from an earlier input
     * counts as visited; each input starts with an empty stack but shares all maps and _problems.
     */
    public void run(GRIFMessages msgs, int ... inputDataTypes)
    {
        _mng.setFlagLogicals(0);
        Iterator it = _mng.iterator(inputDataTypes);
        
        while(it.hasNext())
        {
            LogBloc input = (LogBloc) it.next();
            LogNode next = input.getNext();
            
            // An input bloc without a successor has nothing to walk.
            if(next == null)
                continue;
            
            java.util.List<LogConnect> heap = new ArrayList<LogConnect>();
            
            run(input, next, heap, _assocConvDiv, _assocDivConv, _divDepth, _nodesBetweenAssocs, _problems, msgs);
        }
    }
    
    /**
     * Follows single successors from left until it reaches right, leaves the chain, or meets a
     * connector whose getConvergence() is 1; only that first connector is analysed before
     * returning, and right itself is never examined because the loop test comes after the move.
     */
    public void run(GRIFMessages msgs, LogNode left, LogNode right)
    {
        LogNode node = left;
        do
        {
            if(node instanceof LogConnect && ((LogConnect)node).getConvergence() == 1)
            {
                LogConnect div = (LogConnect)node;
                // Flags are cleared so the branches can be walked even if an earlier run visited
                // them; problems found here go to a local set, not to _problems.
                _mng.setFlagLogicals(0);
                Set<LogConnect>       problems = new HashSet<LogConnect>();
                java.util.List<LogConnect> heap     = new ArrayList<LogConnect>();
                // The connector is pushed here with depth 1 because the walk starts at its
                // successors, so the recursive divergent handling never sees it.
                heap.add(div);
                _divDepth.put(div, heap.size());
                
                java.util.List<LogNode> nexts = div.getNextNodes();
                for(LogNode next : nexts)
                    run(div, next, heap, _assocConvDiv, _assocDivConv, _divDepth, _nodesBetweenAssocs, problems, msgs);
                
                // Each recursive call pops what it pushes, so the stack holds only div again; a
                // mismatch is logged as severe.
                int last = heap.size()-1;
                LogConnect prevConnect = heap.remove(last);
                assert(prevConnect == div);
                if(prevConnect != div)
                {
                    Loggeur.log(Loggeur.SEVERE, "AssocConvDiv error : "+prevConnect.getDisplayedName()+" != "+node.getDisplayedName());
                    assert(false);
                }
                return;
            }
            
            java.util.List<LogNode> nexts = node.getNextNodes();
            if(nexts.isEmpty())
                return;
            
            // Outside the analysed connector the chain is expected to be linear, and only the
            // first successor is followed.
            assert(nexts.size() == 1);
            node = nexts.get(0);
        }
        while(node != right);
    }
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    /**
     * Recursive step: previous is the node just left, node is the one entered, and heap is the
     * stack of open divergents with the innermost on top. A node counts as convergent when it has
     * several predecessors and one successor, and as divergent when it has one predecessor and
     * several successors. Any other shape is handled as a plain node.
     */
    private static void run(LogNode                            previous, LogNode              node,       java.util.List<LogConnect> heap,
                            Map<LogConnect, LogConnect   >     assocConvDiv,                              Map<LogConnect, LogConnect   > assocDivConv,
                            Map<LogConnect, Integer      >     divDepth,                                  Map<LogConnect, SerialSet    > nodesBetweenAssocs,
                            Set<LogConnect>                    problems, GRIFMessages msgs)
    {
        java.util.List<LogNode> amontNodes = node.getPreviousNodes();
        java.util.List<LogNode> avalNodes  = node.getNextNodes();
        boolean isConvNode =  (amontNodes.size() > 1 && avalNodes.size() == 1 && node instanceof OLogConnectConvDiv);
        // A non-zero flag means node was already entered; only a convergent needs checks on a
        // second arrival, and every other node just stops the walk.
        if(node.getFlag() != 0)
        {
            if(isConvNode)
            {
                assert(node instanceof LogConnect);
                LogConnect assocNode = assocConvDiv.get(node);
                // The convergent was first reached with no divergent open, or its pairing was
                // refused, yet a branch reaches it again.
                if(assocNode == null)
                {
                    // Reported once per convergent, and only while a divergent is open.
                    if(!heap.isEmpty() && !problems.contains(node))
                    {
                        int last = heap.size()-1;
                        GRIFMessageLog sb = new GRIFMessageLog(node, "");
                        sb.append("Le connecteur convergent (");
                        sb.append(node.getDisplayedName());
                        sb.append(") est lié à un connecteur divergent (");
                        sb.append(heap.get(last).getDisplayedName());
                        sb.append(") et à une branche amont");
                        msgs.addMessage(sb);
                        problems.add((OLogConnect)node);
                    }
                    return;
                }
                // Walks back through the first predecessor of each node, starting from previous,
                // to see whether the paired divergent lies upstream. For example, with divergent
                // D, then A, then B, then convergent C, arriving from B checks B, then A, then
                // finds D.
                java.util.List<LogNode> prevs = previous.getPreviousNodes();
                boolean found = (previous == assocNode);
                while(!found && !prevs.isEmpty())
                {
                    LogNode prev = prevs.get(0);
                    if(prev == assocNode)
                    {
                        found = true;
                        break;
                    }
                    prevs = prev.getPreviousNodes();
                }
                
                if(!found)
                {
                    // The branch is inside another divergent, so the convergent is claimed by two
                    // divergents; the innermost divergent's set is closed on it and merged into
                    // the convergent's set.
                    if(!heap.isEmpty())
                    {
                        int last = heap.size()-1;
                        LogConnect prevConnectDiv = heap.get(last);
                        errConvWithMultipleDiv(msgs, problems, (LogConnect)node, prevConnectDiv, assocConvDiv.get(node));
                        SerialSet set = nodesBetweenAssocs.get(prevConnectDiv);
                        if(set != null)
                        {
                            set.setOutNode(node);
                            SerialSet convSet = nodesBetweenAssocs.get((OLogConnect)node);
                            if(convSet != null)
                            {
                                convSet.addAll(set);
                            }
                        }
                        return;
                    }
                    else
                    {
                        // No divergent is open, so the convergent also gets a branch from outside
                        // its divergent; the pending null-key set is taken out and merged into the
                        // convergent's set.
                        errConvWithMultipleBranch(msgs, problems, (LogConnect)node, assocNode);
                        SerialSet set = nodesBetweenAssocs.remove(null);
                        if(set != null)
                        {
                            SerialSet convSet = nodesBetweenAssocs.get((OLogConnect)node);
                            if(convSet != null)
                            {
                                convSet.addAll(set);
                            }
                        }
                    }
                }
            }
            return;
        }
        
        // Marking before recursion makes cycles and rejoining branches stop at the flag test
        // above.
        node.setFlag(1);
        
        boolean isDivNode  = (avalNodes .size() > 1 && amontNodes.size() == 1 && node instanceof OLogConnectConvDiv);
        
        // A plain node joins the set of the innermost open divergent, or the null-key set when
        // none is open, and the walk continues into each successor.
        if(!isConvNode && !isDivNode)
        {
            int last = heap.size() - 1;
            LogConnect prevConnectDiv = (last >= 0) ? heap.get(last) : null;
            SerialSet set = nodesBetweenAssocs.computeIfAbsent(prevConnectDiv, k -> new SerialSet(k));
            set.addNext(node);
            
            java.util.List<LogNode> nexts = node.getNextNodes();
            for(LogNode next : nexts)
                run(node, next, heap,
                    assocConvDiv,
                    assocDivConv,
                    divDepth,
                    nodesBetweenAssocs, problems, msgs);
            
            // A branch ends here. With no divergent open, the pending null-key set is discarded.
            // With a divergent open that already has a partner, the branch is reported as never
            // reaching it. The report depends on exploration order, because a dead end walked
            // before the convergent is reached finds no partner yet.
            if(nexts.isEmpty())
            {
                if(prevConnectDiv == null)
                {
                    nodesBetweenAssocs.remove(prevConnectDiv);
                }
                else
                {
                    LogConnect conv = assocDivConv.get(prevConnectDiv);
                    if(conv != null)
                    {
                        errDivWithMultipleBranch(msgs, problems, prevConnectDiv, conv);
                    }
                }
            }
            
            return;
        }
        
        if(isConvNode)
        {
            int last = heap.size() - 1;
            // The innermost divergent is paired with this convergent unless either side is already
            // paired; the walk does not go past the convergent here, because the divergent handler
            // resumes from it after all branches.
            if(last >= 0)
            {
                LogConnect prevConnectDiv = heap.get(last);
                if(assocConvDiv.containsKey(node))
                {
                    errConvWithMultipleDiv(msgs, problems, (LogConnect)node, prevConnectDiv, assocConvDiv.get(node));
                    return;
                }
                
                if(assocDivConv.containsKey(prevConnectDiv))
                {
                    errDivWithMultipleConv(msgs, problems, prevConnectDiv, (LogConnect)node, assocDivConv.get(prevConnectDiv));
                    return;
                }
                
                // Both directions are written together, so getAssoc works from either end.
                assocConvDiv.put((OLogConnect)node, prevConnectDiv);
                assocDivConv.put(prevConnectDiv, (OLogConnect)node);
                
                // The divergent's set is closed on this convergent, and a SerialSet built from it
                // is stored under the convergent.
                SerialSet set = nodesBetweenAssocs.get(prevConnectDiv);
                if(set != null)
                {
                    set.setOutNode(node);
                    nodesBetweenAssocs.put((OLogConnect)node, new SerialSet(set));
                }
            }
            else
            {
                // No divergent is open, so the null-key nodes move to the convergent's key, and
                // the walk goes on through its single successor since no divergent will resume it.
                SerialSet set = nodesBetweenAssocs.remove(null);
                if(set != null)
                {
                    set.setOutNode(node);
                    nodesBetweenAssocs.put((OLogConnect)node, set);
                }
                LogNode next = node.getNextNodes().get(0);
                run(node, next, heap,
                    assocConvDiv,
                    assocDivConv,
                    divDepth,
                    nodesBetweenAssocs, problems, msgs);
            }
        }
        else if(isDivNode)
        {
            // For example, a divergent inside one other open divergent gets depth 2.
            heap.add((OLogConnect)node);
            divDepth.put((OLogConnect)node, heap.size());
            java.util.List<LogNode> nexts = node.getNextNodes();
            for(LogNode next : nexts)
                run(node, next, heap,
                    assocConvDiv,
                    assocDivConv,
                    divDepth,
                    nodesBetweenAssocs, problems, msgs);
            
            // Each branch has popped its own pushes, so the top must be this node; otherwise the
            // error is logged and the walk after the convergent is skipped.
            int last = heap.size()-1;
            LogConnect prevConnect = heap.remove(last);
            assert(prevConnect == node);
            
            if(prevConnect != node)
            {
                Loggeur.log(Loggeur.SEVERE, "AssocConvDiv error : "+prevConnect.getDisplayedName()+" != "+node.getDisplayedName());
                return;
            }
            
            // Without a partner, the walk past this divergent ends; with one, it resumes at the
            // convergent's only successor, still inside any enclosing divergents on the stack.
            LogConnect conv = assocDivConv.get(node);
            if(conv == null)
            {
                Loggeur.log(Loggeur.FINEST, "no conv found for "+node.getDisplayedName());
            }
            else
            {
                LogNode next = conv.getNextNodes().get(0);
                run(conv, next, heap, assocConvDiv, assocDivConv, divDepth, nodesBetweenAssocs, problems, msgs);
            }
        }
    }
    
    /**
     * Builds a French message attached to conv, naming every divergent in divs separated by
     * commas, so D1 and D2 give "(D1, D2)"; the message is sent to msgs and conv is recorded in
     * problems.
     */
    private static void errConvWithMultipleDiv(GRIFMessages msgs, Set<LogConnect> problems, LogConnect conv, LogConnect ... divs)
    {
        GRIFMessageLog sb = new GRIFMessageLog(conv, "");
        sb.append("Le connecteur convergent (");
        sb.append(conv.getDisplayedName());
        sb.append(") est lié a plusieurs connecteurs divergents (");
        boolean added = false;
        for(LogConnect c : divs)
        {
            if(added)
                sb.append(", ");
            added = true;
            sb.append(c.getDisplayedName());
        }
        sb.append(").\n");
        sb.append("Il est conseillé de créer un connecteur convergent pour chaque connecteur divergent puis dans créer un autre pour les lier entre eux.");
        msgs.addMessage(sb);
        problems.add(conv);
    }
    
    /**
     * Same reporting pattern for a convergent reached from a branch outside its paired divergent
     * div.
     */
    private static void errConvWithMultipleBranch(GRIFMessages msgs, Set<LogConnect> problems, LogConnect conv, LogConnect div)
    {
        GRIFMessageLog sb = new GRIFMessageLog(conv, "");
        sb.append("Le connecteur convergent (");
        sb.append(conv.getDisplayedName());
        sb.append(") est lié a plusieurs branches alors qu'une association est possible avec "+div.getDisplayedName()+".\n ");
        sb.append("Il est conseillé de découper le connecteur convergent en deux.");
        msgs.addMessage(sb);
        problems.add(conv);
    }
    
    /**
     * Mirror of errConvWithMultipleDiv, attached to the divergent and listing the convergents.
     */
    private static void errDivWithMultipleConv(GRIFMessages msgs, Set<LogConnect> problems, LogConnect div, LogConnect ... convs)
    {
        GRIFMessageLog sb = new GRIFMessageLog(div, "");
        sb.append("Le connecteur divergent (");
        sb.append(div.getDisplayedName());
        sb.append(") est lié a plusieurs connecteurs convergents (");
        boolean added = false;
        for(LogConnect c : convs)
        {
            if(added)
                sb.append(", ");
            added = true;
            sb.append(c.getDisplayedName());
        }
        sb.append(").\n");
        sb.append("Il est conseillé de créer un connecteur divergent pour chaque connecteur convergent puis dans créer un autre pour les lier entre eux.");
        msgs.addMessage(sb);
        problems.add(div);
    }
    
    /**
     * Reports a branch of div that ends without reaching its paired conv; the convergent is named
     * through getUserUnderstandableName while div uses getDisplayedName.
     */
    private static void errDivWithMultipleBranch(GRIFMessages msgs, Set<LogConnect> problems, LogConnect div, LogConnect conv)
    {
        GRIFMessageLog sb = new GRIFMessageLog(div, "");
        sb.append("Le connecteur divergent (");
        sb.append(div.getDisplayedName());
        sb.append(") est lié a plusieurs branches alors qu'une association est possible avec "+conv.getUserUnderstandableName()+".\n ");
        sb.append("Il est conseillé de découper le connecteur divergent en deux.");
        msgs.addMessage(sb);
        problems.add(div);
    }
}
