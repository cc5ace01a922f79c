/*
 * Keeps a node placed in a column, returns its linked next or previous nodes sorted by their
 * position in the adjacent column, and saves and restores that placement in XML. The column is
 * held in _column, which setColumn or readExternalXML must set before the ordering calls. The
 * no-argument ordering methods fetch the neighbouring column's node list and hand it to the
 * overloads that sort by it. writeAttributXML writes the column's "$Create" key and the node's
 * index, which readExternalXML uses to find the column and put the node back in place.
 */
package ETree.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * @role Déclencheur causal d'évènement
 */
public abstract class ELogNode extends LogNode {

	/**
	 * Colonne auquel appartient le noeud
	 * 
	 */
	protected ELogColumn _column;

	/**
	 * Every node starts with the AutoName property set to true.
	 */
	protected ELogNode() {
		super();
		setProperty("AutoName", new CvtBool(true));
	}

	public void setColumn(ELogColumn barrier) {
		_column = barrier;
	}

	public ELogColumn getColumn() {
		return _column;
	}

	/**
	 * Retourne la liste des noeuds suivants dans l'ordre de la colonne suivante
	 * 
	 * @return la liste ordonnée des noeuds suivants
	 */
	public List<ELogNode> getOrderedNextNodes() {
		// With assertions off, a node without a column takes the empty-list branch, as does one in
		// the last column, which is expected to have no next nodes.
		assert(_column!=null);
		if(_column==null || _column.getNext()==null) {
			assert(getNextNodes().isEmpty());
			return new ArrayList<ELogNode>();
		}
		final List<ELogNode> l=_column.getNext().getNodes();
		// Crée la liste ordonnée des noeuds suivants
		return getOrderedNextNodes(l);
	}

	/**
	 * Sorts the linked nodes by their last index in l, so the result follows the column's order:
	 * if l is [A,B,C] and the links reach C and A, the result is [A,C]. With assertions off, a
	 * node absent from l gets index -1 and sorts first.
	 */
	public List<ELogNode> getOrderedNextNodes(final List<ELogNode> l) {
		final List<ELogNode> nexts = new ArrayList<ELogNode>();
		for(LogNode next : getNextNodes()) {
			nexts.add((ELogNode) next);
		}
		Collections.sort(nexts,new Comparator<ELogNode>() {
			@Override
			public int compare(ELogNode o1, ELogNode o2) {
				assert(l.lastIndexOf(o1)>=0);
				assert(l.lastIndexOf(o2)>=0);
				return l.lastIndexOf(o1) - l.lastIndexOf(o2);
			}
		});
		return nexts;
	}

	/**
	 * Retourne la liste des noeuds précédents dans l'ordre de la colonne précédente
	 * 
	 * @return la liste ordonnée des noeuds precedents
	 */
	public List<ELogNode> getOrderedPreviousNodes() {
		assert(_column!=null);
		if(_column==null ||_column.getPrevious()==null) {
			assert(getPreviousNodes().isEmpty());
			return new ArrayList<ELogNode>();
		}
		final List<ELogNode> l=_column.getPrevious().getNodes();
		// Crée la liste ordonnée des noeuds précédents
		return getOrderedPreviousNodes(l);
	}

	/**
	 * Uses the same ordering as the next-node overload, applied to the source nodes of incoming
	 * links.
	 */
	public List<ELogNode> getOrderedPreviousNodes(final List<ELogNode> l) {
		final List<ELogNode> prevs = new ArrayList<ELogNode>();
		for(LogNode prev : getPreviousNodes()) {
			prevs.add((ELogNode) prev);
		}
		Collections.sort(prevs,new Comparator<ELogNode>() {
			@Override
			public int compare(ELogNode o1, ELogNode o2) {
				assert(l.lastIndexOf(o1)>=0);
				assert(l.lastIndexOf(o2)>=0);
				return l.lastIndexOf(o1) - l.lastIndexOf(o2);
			}
		});
		return prevs;
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		if(_column!=null) {
			// col is the column's "$Create" key, which readExternalXML resolves through the
			// helper's logicals map, and pos is this node's last index in the column.
			out.write(" col=\"");
			out.write(_column.getProperty("$Create").toString());
			out.write("\"");
			out.write(" pos=\"");
			String idx=""+_column.getNodes().lastIndexOf(this);
			out.write(idx);
			out.write("\"");
		}
	}

	@Override
	public void readExternalXML(Map attMap,XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		long colCreateIdx = helper.getLongAttribut(attMap,"col");
		// A col of -1 leaves the node without a column.
		if(colCreateIdx!=-1) {
			Logical column = (Logical)helper.getLogicalsMap().get(Long.valueOf(colCreateIdx));
			Long idx = helper.getLongAttribut(attMap,"pos");
			if(column==null || !(column instanceof ELogColumn)) {
				throw new SAXParseException("bad logical previous",helper.getLocator());
			}
			if(idx==null || idx.longValue()<0) {
				throw new SAXParseException("bad attribut pos",helper.getLocator());
			}
			// The column is found by its key, so it must already be in the helper's map, and set
			// receives the stored pos so the nodes regain their written order.
			_column = (ELogColumn)column;
			_column.set(idx.intValue(),this);
		}
	}
}
