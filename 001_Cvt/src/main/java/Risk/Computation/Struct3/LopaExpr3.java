/*
 * An AND/OR expression over barrier nodes, forming the inner nodes of a barrier formula. The
 * constructor flattens nested expressions that use the same operator, then fixes the node's type
 * from its first member and its depth. Display joins members with " * " or " + ", and equation
 * printing joins only members that pass a flag filter, using " & " or " | ".
 */
package Risk.Computation.Struct3;

import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Txt.TextWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class LopaExpr3 extends LopaNodeBarrier3 {

	public enum Op {
		AND, OR
	}

	private Op						_op;
	private ELogBarrierLaw.BarrierType	_type;
	private int						_level;
	private List<LopaNodeBarrier3>		_members		= new ArrayList<LopaNodeBarrier3>();

	/**
	 * Example: AND(a, AND(b, c)) stores [a, b, c], but OR(a, AND(b, c)) keeps the AND as one
	 * member. Level is 1 plus the highest member level; barriers report 0, so the second example
	 * has level 2.
	 */
	public LopaExpr3(Op op, Collection<LopaNodeBarrier3> nodes) {
		_op = op;
		assert !nodes.isEmpty();
		for (LopaNode3 n : nodes) {
			if( n instanceof LopaExpr3 && ((LopaExpr3)n)._op==op) {
				_members.addAll(((LopaExpr3)n)._members);
			} else {
				_members.add((LopaNodeBarrier3)n);
			}
		}
		_type = _members.get(0).getBarrierType();
		_level = 1;
		int maxLevel = 0;
		// Loops over _members.size(), so every flattened member counts toward the level.
		for (int i = 0; i < _members.size(); ++i) {
			maxLevel = Math.max(maxLevel, _members.get(i).getLevel());
		}
		_level += maxLevel;
	}
	
	/**
	 * Leaves _type, _level and the members unset, so clone can fill them.
	 */
	private LopaExpr3(Op op) {
		_op = op;
	}
	
	/**
	 * A deep copy: each member is cloned recursively, while tree links start empty.
	 */
	@Override
	public LopaExpr3 clone() {
		LopaExpr3 c = new LopaExpr3(_op);
		c._type = _type;
		c._level = _level;
		for( int i=0; i<_members.size(); i++) {
			c._members.add( _members.get(i).clone());
		}
		return c;
	}

	@Override
	public boolean contains(Logical b) {
		for (int i = 0; i < _members.size(); ++i) {
			if( _members.get(i).contains(b)) {
				return true;
			}
		}
		return false;
	}

	public List<LopaNodeBarrier3> getMembers() {
		return _members;
	}

	/**
	 * Neither overload recomputes _level or _type after adding members.
	 */
	public void addMembers(LopaNodeBarrier3 node) {
		_members.add(node);
	}

	public void addMembers(List<LopaNodeBarrier3> nodes) {
		_members.addAll(nodes);
	}

	public Op getOp() {
		return _op;
	}

	@Override
	public int getLevel() {
		return _level;
	}

	@Override
	public ELogBarrierLaw.BarrierType getBarrierType() {
		return _type;
	}

	@Override
	public List<Logical> getLogicals() {
		List<Logical> lst = new ArrayList<Logical>();
		for (LopaNodeBarrier3 n : _members) {
			lst.addAll(n.getLogicals());
		}
		return lst;
	}

	/**
	 * The set removes duplicate laws shared by several members, so the returned order is not
	 * stable.
	 */
	@Override
	public List<ELogBarrierLaw> getELogBarrierLaws() {
		Set<ELogBarrierLaw> set = new HashSet<ELogBarrierLaw>();
		for (LopaNodeBarrier3 n : _members) {
			set.addAll(n.getELogBarrierLaws());
		}
		return new ArrayList<ELogBarrierLaw>(set);
	}

	@Override
	public String displayString(boolean parenthesisOnStudy) {
		StringBuilder sb = new StringBuilder("<html>");
		Iterator<LopaNodeBarrier3> it = _members.iterator();
		while (it.hasNext()) {
			LopaNodeBarrier3 n = it.next();
			boolean p = needParenthesis(n);
			if (p) {
				sb.append("(");
			}
			String nodeStr = n.displayString(parenthesisOnStudy);
			sb.append(TextWrapper.removeHtmlHeaderFooter(nodeStr));
			if (p) {
				sb.append(")");
			}

			if (it.hasNext()) {
				sb.append(_op == Op.AND ? " * " : " + ");
			}
		}
		sb.append("</html>");
		return sb.toString();
	}

	@Override
	public String toString() {
		return displayString(true);
	}

	/**
	 * Nested expressions are always bracketed. Any other member is cast to LopaBarrier3, which
	 * decides for itself.
	 */
	private boolean needParenthesis(LopaNodeBarrier3 n) {
		if (n instanceof LopaExpr3) {
			return true;
		}
		LopaBarrier3 b = (LopaBarrier3) n;
		return b.needParenthesis();
	}

	/**
	 * The text is built in a buffer and appended to the writer once. If the filter removes every
	 * member, the output is "()".
	 */
	@Override
	public void printEquation(Appendable formulaWriter, OptionsToolsInterface computationOpts) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		
		List<LopaNodeBarrier3> barrier = filteredBarriers(_members);
		
		int size = barrier.size();

		for (int i = 0; i < size; i++) {
			LopaNodeBarrier3 n = barrier.get(i);
			n.printEquation(sb, computationOpts);
			if (i + 1 < size) {
				sb.append(_op == Op.AND ? " & " : " | ");
			}
		}
		sb.append(")");
		formulaWriter.append(sb.toString());
	}

	/**
	 * Keeps a member only if every one of its logicals has flag 4. A member with no logicals is
	 * kept, because the flag test is never reached.
	 */
	private List<LopaNodeBarrier3> filteredBarriers(List<LopaNodeBarrier3> members) {
		return members.stream().filter(e -> {
													boolean allFlagged = true;
													for (Logical log : e.getLogicals()) {
														if (log.getFlag() != 4) {
															allFlagged = false;
															break;
														}
													}
													return allFlagged;
												}).collect(Collectors.toList());
	}
}
