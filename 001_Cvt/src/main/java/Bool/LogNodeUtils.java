package Bool;

import Bool.Doc.BoolLogSysComponent;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.GateType;
import Bool.Doc.IGate;
import Bool.Doc.LogCCF;

import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

/**
 * Tous les utilitaires nécessaires pour ce qui est construction des arbres.<br>
 * Nécessite Bool
 */
public abstract class LogNodeUtils {
	
	
	/**
	 * Tells if a given node in within gate children DAG as a unique ref.
	 * For example 1 = A&R and 2 = B&R is isBooleanSonOfRef for (R) but 3 = A&B&R is not
	 * @param possibleParent not necessary a reference
	 * @param chain will hold the full path from the children to <code>possibleParent</code>.
	 * Start with children and is in child to parent. This list is empty if the return is false
	 */
	public static boolean isBooleanSonOfRef(LogNode node, DagVariable possibleParent, List<Object> chain) {
		// chain is a path stack: the node is pushed on entry and popped when no branch reaches
		// possibleParent, so on false the list is back as the caller gave it.
		chain.add(node) ;
		if (node == possibleParent)
			return true ;
		if (node instanceof BooleanReference) {
			if (BooleanReferenceUtils.isBooleanSonOfRef((BooleanReference) node,possibleParent, chain))
				return true ;
		}
		// propagate to firnt sons
		List<LogNode> nexts = node.getNextNodes() ;
		for (LogNode next : nexts) {
			if (next instanceof DagVariable)
				if (((DagVariable) next).isBooleanSonOfRef(possibleParent, chain))
					return true ;
		}
		chain.remove(node) ;
		return false ;
	}
	
	/**
	 * Recursively flag all children of a dag variable. <i>var</i>DAG means a node has at least a backward
	 * dependence to another node in his list of sons
	 * @param opts - gives us the property SysCompMode to know whther we are in system component generation
	 * mode or equivalent risk query mode, in this case  the point of flag propagation needs to be adapted.
	 */
	public static void flagDAGChildren(LogNode node, long flag, boolean incliudeNode, OptionsToolsInterface opts) {
		// changeFlag returning false stops recursion; this is what prevents revisiting shared DAG
		// nodes and looping.
		if (!node.changeFlag(flag, incliudeNode))
			return ;
		List<LogNode> prevs = node.getPreviousNodes() ;
		//on itere uniquement sur le DAG
		for (LogNode prev : prevs)
			if (prev instanceof DagVariable) {
				// In system component mode the flag jumps to the component standing for the child;
				// a null result (unknown mode) stops propagation on that branch.
				DagVariable dagChild = getDagVariable(prev, opts) ;
				if (dagChild != null)
					dagChild.flagDAGChildren(flag, incliudeNode, opts) ;
			}
		// on parcourt maiontenant les data dans l'arbre
		flagDataUsedByDagVariable(node, flag, incliudeNode, opts) ;
	}

	
	/**
	 * Recursively flag all children of a dag variable. <i>var</i>DAG means a node has at least a backward
	 * dependence to another node in his list of sons
	 */
	public static void flagDAGChildren(LogLink link, long flag, boolean incliudeNode, OptionsToolsInterface opts) {
		if (!link.changeFlag(flag, incliudeNode))
			return ;
		LogNode prev = link.getSrc() ;
		//on itere uniquement sur le DAG
		if (prev instanceof DagVariable) {
			DagVariable dagChild = getDagVariable(prev, opts) ;
			if (dagChild != null)
				dagChild.flagDAGChildren(flag, incliudeNode, opts) ;
		}
		// on parcourt maiontenant les data dans l'arbre
		flagDataUsedByDagVariable(link, flag, incliudeNode, opts) ;
	}

	/**
	 * Flags the data used by the given logical: the referenced variable, the CCF of a failure mode,
	 * or the system component using a failure mode.
	 */
	public static void flagDataUsedByDagVariable(Logical log, long flag, boolean incliudeNode, OptionsToolsInterface opts) {
		// on parcourt tout les data utilsis par l'arbre
		if (log instanceof WithBooleanReference) {
			BooleanReference ref = BooleanReferenceUtils.getBooleanReference((WithBooleanReference) log) ;
			if (ref != null)
				((DagVariable) ref).flagDAGChildren(flag, incliudeNode, opts) ;
		}
		// CCFs are followed only in normal generation mode; in system component mode the owning
		// component is followed instead.
		if (log instanceof FailureMode) {
			if (BoolLogSysComponent.isNormalVariableGenMode(opts) && BoolCCFUtils.hasCCF(log, opts)) {
				Collection<LogCCF> ccfs = BoolCCFUtils.getCCF(log) ;
				for (LogCCF logCCF : ccfs) {
					logCCF.flagDAGChildren(flag, incliudeNode, opts) ;
				}
			}
			if (!BoolLogSysComponent.isNormalVariableGenMode(opts) && log.hasUserOf(BoolLogSysComponent.class)) {
				DagVariable dagVar = getDagVariable(log, opts) ;
				if (dagVar != null) 
					dagVar.flagDAGChildren(flag, incliudeNode, opts) ;
			}
		}

	}
	/**
	 * if we are in in system component SysCompMode, the the SysComponent which stand for the failuremode if returned instead on the logical child.
	 * In the hierarchical mode, this means the SysComponent at the root of the component which defines the failure of the system component.
	 * Else, the logical child is returned.
	 */
	public static DagVariable getDagVariable(Logical child, OptionsToolsInterface opts) {
       	// SysCompMode: missing or 0 means the child itself, 1 its first system component user, 2
       	// the root of that component hierarchy; any other value gives null.
       	Long generationType = (Long) opts.getProperty("Bool", "SysCompMode") ;
    	if (generationType == null || generationType.longValue() == 0L || !child.hasUserOf(BoolLogSysComponent.class))
   		return (DagVariable) child ;
    	BoolLogSysComponent comp = child.getFirstUsers(BoolLogSysComponent.class) ;
    	// 1 : the system component itself
    	if (generationType.longValue() == 1L)
    		return comp ;
    	// 2 : the system component at the root of the hierarchy
    	if (generationType.longValue() == 2L)
    		return comp.getTopPrent() ;
    	return null ;
	}
		
	/**
	 * Flags the node and recursively its parents in the DAG, and the parents of the reference when the node is one.
	 * @param parentOnly if true, the flag of the node itself is not changed, only its parents are flagged.
	 */
	public static void flagDAGNodeAndParent(LogNode node, long flag, boolean incliudeNode, boolean parentOnly) {
		// With parentOnly the node is not flagged and its flag cannot stop the walk, so parents
		// are always visited.
		if (!parentOnly) {
			if (!node.changeFlag(flag, incliudeNode))
				return ;
		}
		List<LogNode> parents = node.getNextNodes() ;
		//on itere uniquement sur le DAG
		for (LogNode logNode : parents) {
			if (logNode instanceof DagVariable)
				((DagVariable) logNode).flagDAGParent(flag, incliudeNode, false);
		}
		if (node instanceof BooleanReference)
			BooleanReferenceUtils.flagReferenceParent((BooleanReference) node,flag, incliudeNode) ;

	}

	/**
	 * Prints the equation of the gate, see {@link #printForGateType}.
	 */
	public static void printGateEquation(IGate gate, Appendable formulaWriter, Appendable lawsAndParamsWriter, OptionsToolsInterface opts) throws IOException {
		printGateEquation(gate, formulaWriter, lawsAndParamsWriter, opts, false) ;
	}

	/**
	 * Print a gate equation.
	 * @param asForIDFormula - if true, the dual form is printed: AND and OR are swapped, k of n becomes n-k+1 of n,
	 * and a gate without children gives 0 instead of 1.
	 */
	public static void printGateEquation(IGate gate, Appendable formulaWriter, Appendable lawsAndParamsWriter, OptionsToolsInterface opts, boolean asForIDFormula) throws IOException {
		printForGateType(formulaWriter, gate, x -> x.getChildren(), n -> gate.getGateChildFormula(n, opts), asForIDFormula) ;
	}
	/**
	 * This method searches for the most basic equation letting all formulas children appear explicitly. 
	 */
	public static <T> void printForGateType(Appendable out, IGate gate, Function<IGate, Collection<T>> childsProvider, Function<T, String> printer, boolean asForIDFormula) throws IOException {
		Collection<T> childs = childsProvider.apply(gate) ;
		// Empty gate prints the neutral constant: 1 normally, 0 in the dual form.
		if (childs.isEmpty())
			out.append(asForIDFormula ? "0" : "1") ;
		else {
			GateType type = gate.getGateType() ;
			switch (type) {
			case ITE : { 
				out.append("( ") ;
				// ITE prints its three operands itself and returns, skipping the child loop and
				// closing switch.
				out.append(printer.apply((T) gate.getIfNode())) ;
				out.append(" ? ") ;
				out.append(printer.apply((T) gate.getThenNode())) ;
				out.append(" : ") ;
				out.append(printer.apply((T) gate.getElseNode())) ;
				out.append(")") ;
				return ;
			}	
			case KOFN : 
				out.append("@( ") ;					
				// Dual of k out of n is n-k+1 out of n, e.g. 2 of 5 becomes 4 of 5.
				out.append(String.valueOf(asForIDFormula ? childs.size() - gate.getK() + 1 : gate.getK())) ;
				out.append(",[") ;
				break ;
			case CARD : 
				out.append("#( ") ;					
				out.append(String.valueOf(gate.getK())) ;
				out.append(",") ;
				out.append(String.valueOf(gate.getAtMost())) ;
				out.append(",[") ;
				break ;		
			case NEG :
				out.append("(-") ;					
				break ;
			case NOR :
				out.append("nor(") ;					
				break ;
			case NAND :
				out.append("nand(") ;					
				break ;
			default: 
				// Parentheses only around several operands, so a single child prints bare.
				if (childs.size() > 1)
					out.append("(") ;
			}
			for (Iterator<T> iArg = childs.iterator() ; iArg.hasNext() ; ) {
				T arg = iArg.next() ;
				out.append(printer.apply(arg)) ;
				if (iArg.hasNext()) {
					switch (type) {
					case KOFN :
					case CARD :out.append(", ") ; break ;
					case NOR :
					case NAND :out.append(", ") ; break ;
					// Dual form swaps AND and OR separators; XOR keeps its separator.
					case AND : out.append(asForIDFormula ? " | " : " & ") ;break ;
					case OR : out.append(asForIDFormula ? " & " : " | ") ;break ;
					case XOR : out.append(" # ") ;break ;
					case ITE : break ;
					default: assert false ;
				}
			}
		}
		switch (type) {
		case ITE :  assert false ;	
		case KOFN :
		case CARD : out.append("] )") ; break ;
		case NEG :
		case NOR :
		case NAND : out.append(")") ; break ;
		default: 
			if (childs.size()>1)
				out.append(")") ;
		}
		}

	}


}
