/*
 * A leaf in the barrier tree that groups one or more barrier nodes sharing one barrier law, with
 * an optional outgoing link. The link decides how the barrier is displayed (complement, or times a
 * probability) and how its equation is printed. It also lets getChild find this node from that
 * link.
 */
package Risk.Computation.Struct3;

import Cvt.Logical.Logical;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogLink;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LopaBarrier3 extends LopaNodeBarrier3 {

	private ELogBarrierLaw	_ref;
	private Set<DLogBarrierNode>		_barriers		= new HashSet<DLogBarrierNode>();
	private DLogLink					_link;

	/**
	 * The assert requires that the link, when given, starts at this barrier.
	 */
	public LopaBarrier3(DLogBarrierNode bar, DLogLink lk) {
		assert lk==null || lk.getSrc() == bar;
		_barriers.add(bar);
		_link = lk;
		_ref = bar.getBarrierLaw();
	}

	public LopaBarrier3(DLogBarrierNode bar) {
		this(bar, null);
	}

	private LopaBarrier3() {
		
	}
	
	/**
	 * A shallow copy: the law and link are shared, and the barrier set is copied into a new set.
	 * Tree links are not copied, so the clone starts with no children or parents.
	 */
	@Override
	public  LopaBarrier3 clone() {
		LopaBarrier3 c = new LopaBarrier3();
		c._ref = _ref;
		c._barriers.addAll(_barriers);
		c._link = _link;
		return c;
	}

	/**
	 * Callers must add only nodes whose law is the same object as the first node's law; the assert
	 * checks this after the add.
	 */
	public void addBarrierNode(DLogBarrierNode b) {
		_barriers.add(b);
		assert _ref == b.getBarrierLaw();
	}

	@Override
	public boolean contains(Logical b) {
		return _barriers.contains(b) || _link == b;
	}

	public DLogLink getLink() {
		return _link;
	}

	public Collection<DLogBarrierNode> getBarrierNode() {
		return _barriers;
	}

	@Override
	public LopaBarrier3 getChild(DLogLink link) {
		if (_link == link) {
			return this;
		}
		return super.getChild(link);
	}

	/**
	 * Uses whichever element the HashSet yields first, and throws if the set is empty.
	 */
	@Override
	public ELogBarrierLaw.BarrierType getBarrierType() {
		return _barriers.iterator().next().getBarrierType();
	}

	@Override
	public List<Logical> getLogicals() {
		List<Logical> lst = new ArrayList<Logical>();
		lst.addAll(_barriers);
		if (_link != null) {
			lst.add(_link);
		}
		return lst;
	}

	@Override
	public List<ELogBarrierLaw> getELogBarrierLaws() {
		List<ELogBarrierLaw> lst = new ArrayList<ELogBarrierLaw>();
		if (_ref != null && _ref instanceof ELogBarrierLaw) {
			lst.add(_ref);
		}
		return lst;
	}

	/**
	 * Example: a link with a probability gives "<html>" + icon + name + " * " + probability +
	 * "</html>". A Success link puts "1 - " in front instead.
	 */
	@Override
	public String displayString(boolean parenthesisOnStudy) {
		StringBuilder sb = new StringBuilder("<html>");
		ELogBarrierLaw.BarrierType type = getBarrierType();
		if (parenthesisOnStudy && type == ELogBarrierLaw.BarrierType.TOSTUDY) {
			sb.append("(");
		}
		String barUserName = _ref.getUserUnderstandableName();
		BarrierMode mode = _ref instanceof ELogBarrierLaw ? _ref.getBarrierMode() : BarrierMode.BARRIER;
		if (_link != null) {
			if (_link.getBoolProperty("Success")) {
				sb.append("1 - ");
				sb.append(mode.getIcon());
				sb.append(barUserName);
			} else if (!_link.hasProba()) {
				sb.append(mode.getIcon());
				sb.append(barUserName);
			} else {
				sb.append(mode.getIcon());
				sb.append(barUserName);
				sb.append(" * ");
				sb.append(_link.getFLProperty("Proba").toString());
			}
		} else {
			sb.append(mode.getIcon());
			sb.append(barUserName);
		}
		if (parenthesisOnStudy && type == ELogBarrierLaw.BarrierType.TOSTUDY) {
			sb.append(")");
		}
		sb.append("</html>");
		return sb.toString();
	}

	@Override
	public String toString() {
		return displayString(true);
	}

	/**
	 * True in exactly the link cases where displayString adds an operator, so an enclosing
	 * expression brackets this barrier.
	 */
	public boolean needParenthesis() {
		if (_link != null && (_link.getBoolProperty("Success") || _link.hasProba())) {
			return true;
		}
		return false;
	}

	@Override
	public void printEquation(Appendable formulaWriter, OptionsToolsInterface computationOpts) throws IOException {
		// With a link, the equation text comes from the link; without one, only the law's variable
		// name is written.
		if (_link != null) {
			_link.printEquationBarrier(_ref, formulaWriter, computationOpts);
		} else {
			formulaWriter.append(_ref.getVariableName());
		}
	}
}
