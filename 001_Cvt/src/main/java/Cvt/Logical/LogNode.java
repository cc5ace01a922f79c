/*
 * Keeps the links of a node in a directed graph and walks that graph: it lists predecessors and
 * successors, spreads flag values along links, collects entry and exit nodes, detects cycles and
 * compares neighbourhoods. Every link touching the node, incoming or outgoing, sits in the single
 * _links list, and direction is read from each link's getSrc() and getDest(). The walks use the
 * node's flag from Logical as their visited mark and leave the values they set in place, so two
 * walks using the same flag value would overwrite each other's marks.
 */
package Cvt.Logical;

import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Res.ResCvt;
import Cvt.Util.Compare.CvtDifferences;
import Cvt.Util.Compare.LogIdentifier;

import Util.Bean.CvtBool;
import Util.Bean.CvtPair;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.UniqFlag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

public abstract class LogNode extends Logical
	implements CvtTreeUserObject {

	/**
	 * Holds links in both directions; the query methods below split them by comparing getSrc() or
	 * getDest() with this node.
	 */
	protected ArrayList<LogLink> _links = new ArrayList<LogLink>();

	public void addLink(LogLink link) {
		// A link already present (by equals) is ignored and no listener hook is called.
		if (_links.contains(link)) {
			return;
		}
		_links.add(link);
		fireLinkAdded(link);
	}

	public void removeLink(LogLink link) {
		// fireLinkRemoved is called whether or not the link was actually in the list.
		_links.remove(link);
		fireLinkRemoved(link);

	}

	public void addLink(int idx, LogLink link) {
		// Unlike addLink(LogLink), no duplicate check is made here, so the same link can end up
		// twice in the list.
		_links.add(idx, link);
		fireLinkAdded(link);
	}

	public int indexOfLink(LogLink link) {
		return _links.indexOf(link);
	}

	public LogLink getLink(int idx) {
		return _links.get(idx);
	}

	/**
	 * Empty hook run after each addition; subclasses may override it to react to new links.
	 */
	protected void fireLinkAdded(LogLink link) {
	}

	protected void fireLinkRemoved(LogLink link) {
	}

	public Iterator<LogLink> linkIterator() {
		// Callers get a read-only view, so remove() on this iterator throws
		// UnsupportedOperationException.
		return Collections.unmodifiableCollection(_links)
				.iterator();
	}

	public LogLink findLink(LogNode dst) {
		for (Iterator<LogLink> i = _links.iterator(); i.hasNext();) {
			LogLink cur = i.next();
			// A bidirectional link matches in either orientation, so A.findLink(B) also finds a
			// bidirectional link from B to A; a directed link matches only when this node is its
			// source.
			if (((CvtBool) cur.getProperty("bidirect")).Bool() == true) {
				if (cur.getSrc() == this && cur.getDest() == dst) {
					return cur;
				}
				if (cur.getDest() == this && cur.getSrc() == dst) {
					return cur;
				}
			}
			else {
				if (cur.getSrc() == this && cur.getDest() == dst) {
					return cur;
				}
			}
		}
		return null;
	}

	/**
	 * Rejects a self-loop and a second link to the same destination (or from it, for a
	 * bidirectional link), logging the reason into msgs and returning false.
	 */
	public boolean canAddLink(LogNode dst, GRIFMessages msgs) {
		// Cas des boucles
		if (this == dst) {
			GRIFMessageLog.addLogicalError(msgs, this,
					ResCvt.getString("VERIFY_LOOP"));
			return false;
		}

		LogLink find = findLink(dst);
		if (find != null) {
			GRIFMessageLog.addLogicalError(msgs, this,
					ResCvt.getString("DLG_MSG_LINK_ALREADY_EXISTS"));
			return false;
		}

		return true;
	}

	/**
	 * Accepts every source; subclasses can override it to restrict incoming links.
	 */
	public boolean canReceiveLink(LogNode src, GRIFMessages msgs) {
		return true;
	}

	public void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<node");
		writeAttributXML(out);
		out.write("/>");
	}

	public final List<LogNode> getNextNodes() {
		// Successors are the destinations of links whose source is this node, listed once per
		// link, so two links to the same node list it twice.
		List<LogNode> result = new ArrayList<LogNode>(_links.size());
		for (Iterator i = _links.iterator(); i.hasNext();) {
			LogLink cur = (LogLink) i.next();
			if (cur.getSrc() == this) {
				result.add(cur.getDest());
			}
		}
		return result;
	}

	public final List<LogNode> getPreviousNodes() {
		// Predecessors are the sources of links whose destination is this node, one entry per
		// link.
		List<LogNode> result = new ArrayList<LogNode>(_links.size());
		for (Iterator i = _links.iterator(); i.hasNext();) {
			LogLink cur = (LogLink) i.next();
			if (cur.getDest() == this) {
				result.add(cur.getSrc());
			}
		}
		return result;
	}

	public final java.util.ArrayList<LogLink> getInLinks() {
		java.util.ArrayList<LogLink> result = new java.util.ArrayList<LogLink>();
		for (Iterator i = _links.iterator(); i.hasNext();) {
			LogLink cur = (LogLink) i.next();
			if (cur.getDest() == this) {
				result.add(cur);
			}
		}
		return result;
	}

	public java.util.ArrayList<LogLink> getOutLinks() {
		java.util.ArrayList<LogLink> result = new java.util.ArrayList<LogLink>();
		for (Iterator i = _links.iterator(); i.hasNext();) {
			LogLink cur = (LogLink) i.next();
			if (cur.getSrc() == this) {
				result.add(cur);
			}
		}
		return result;
	}

	/*
	 * Retourne le nombre de liens sortant
	 */
	public final int getCountNext() {
		int result = 0;
		for (Iterator i = _links.iterator(); i.hasNext();) {
			LogLink cur = (LogLink) i.next();
			if (cur.getSrc() == this) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Retourne le nombre de lien entrant
	 */
	public final int getCountPrev() {
		int result = 0;
		for (Iterator i = _links.iterator(); i.hasNext();) {
			LogLink cur = (LogLink) i.next();
			if (cur.getDest() == this) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Spreads an additive mark: a node is handled only while its flag is below incFlag, and adding
	 * incFlag lifts it. Example: flag 0 and incFlag 4 give 4, so a second visit sees 4 < 4 as
	 * false and stops. Bidirectional links are followed both ways whatever previous and next say.
	 */
	public final void propageIncFlag(int incFlag, boolean previous, boolean next) {
		if (_flag < incFlag) {
			_flag += incFlag;
			for (Iterator<LogLink> i = _links.iterator(); i.hasNext();) {
				LogLink cur = i.next();
				boolean all = ((CvtBool) cur.getProperty("bidirect")).Bool();
				if ((next || all) && cur.getSrc() == this) {
					cur.getDest()
							.propageIncFlag(incFlag, previous, next);
				}
				if ((previous || all) && cur.getDest() == this) {
					cur.getSrc().propageIncFlag(incFlag, previous, next);
				}
			}
		}
	}

	public final void propageFlag(long flag, boolean previous, boolean next) {

		// The anonymous Consumer hands itself (its own this) to each recursive call, so the whole
		// walk reuses this one recursion step.
		Consumer<LogNode> consumer = new Consumer<LogNode>() {
			@Override
			public void accept(LogNode node) {
					node.propageFlag(flag, previous, next, this);
			}
		};

		propageFlag(flag, previous, next, consumer);
	}

	public void propageFlag(long flag, boolean previous, boolean next,
							Consumer<LogNode> consumer) {
		// A node already at flag ends the walk here, which also stops cycles; the flag is set
		// before the neighbours are passed to consumer, which decides how far propagation goes.
		if (_flag == flag) {
			return;
		}

		setFlag(flag);
		for (Iterator<LogLink> i = _links.iterator(); i.hasNext();) {
			LogLink cur = i.next();
			if (next && cur.getSrc() == this) {
					consumer.accept( cur.getDest());
			}
			if (previous && cur.getDest() == this) {
					consumer.accept(cur.getSrc());
			}
		}
	}

	@Override
	public Collection<CvtTreeUserObject> getChilds() {
		Collection<CvtTreeUserObject> childNodes = new ArrayList<CvtTreeUserObject>();
		for (LogNode child : this.getPreviousNodes()) {
			childNodes.add(child);
		}

		return childNodes;
	}

	/**
	 * Depth-first over predecessors: valCurrent marks nodes on the current path and blocks
	 * recursion back into them, and valClose marks finished nodes. A node already closed is not
	 * skipped, so it is added again if reached through another path.
	 */
	public void getPreviousNodesRec(Collection<LogNode> nodes,
			int valCurrent, int valClose) {
		if (getFlag() == valCurrent) {
			return;
		}
		setFlag(valCurrent);
		nodes.add(this);
		for (LogNode logNode : this.getPreviousNodes()) {
			logNode.getPreviousNodesRec(nodes, valCurrent, valClose);
		}
		setFlag(valClose);
	}

	/**
	 * Filter for the recursive collectors: accept decides whether a node is added, stop decides
	 * whether the walk continues past it.
	 */
	public interface AcceptNode {
		boolean accept(LogNode comp);

		boolean stop(LogNode comp, boolean accepted);
	}

	/**
	 * Noeud d'entrée de la simulation
	 */
	public static AcceptNode inputs = new AcceptNode() {
		@Override
		public boolean accept(LogNode comp) {
			return comp.getCountPrev() == 0;
		}

		@Override
		public boolean stop(LogNode comp, boolean accepted) {
			return false;
		}

	};

	/**
	 * Noeud de sortie de la simulation
	 */
	public static AcceptNode outputs = new AcceptNode() {
		@Override
		public boolean accept(LogNode comp) {
			return comp.getCountNext() == 0;
		}

		@Override
		public boolean stop(LogNode comp, boolean accepted) {
			return false;
		}

	};

	/**
	 * Collecte les noeuds précédents (récursivement) acceptés par accepter
	 */
	public final void getAllPrevious(Set<LogNode> previous, AcceptNode accepter,
			long flag) {

		// The node is marked before its predecessors are walked, so a cycle leads back to an
		// already marked node and ends.
		if (getFlag() == flag) {
			return;
		}
		setFlag(flag);
		boolean accept = accepter.accept(this);
		if (accept) {
			previous.add(this);
		}

		// When stop returns true the node may still have been added, but its predecessors are not
		// explored.
		if (!accepter.stop(this, accept)) {
			List<LogNode> prevs = getPreviousNodes();
			for (LogNode prev : prevs) {
				prev.getAllPrevious(previous, accepter, flag);

			}
		}

	}

	/**
	 * Collecte les noeuds suivants (récursivement) acceptés par accepter
	 */
	public final void getAllNexts(Set<LogNode> nexts, AcceptNode accepter, long flag) {

		if (getFlag() == flag) {
			return;
		}
		setFlag(flag);
		boolean accept = accepter.accept(this);
		if (accept) {
			nexts.add(this);
		}

		if (!accepter.stop(this, accept)) {
			List<LogNode> nextNodes = getNextNodes();
			for (LogNode next : nextNodes) {
				next.getAllNexts(nexts, accepter, flag);
			}

		}

	}

	/**
	 * Obtient les sorties de la branche. Les sorties sont les noeuds sans
	 * liens sortant
	 *
	 * @return Les noeuds sans liens sortant
	 */
	public final Collection<LogNode> getOutputs() {
		Set<LogNode> nodes = new LinkedHashSet<LogNode>();
		// The value from UniqFlag.get() is the visited mark for this walk; the LinkedHashSet keeps
		// discovery order and drops repeats.
		long flag = UniqFlag.get();
		getAllNexts(nodes, outputs, flag);
		return nodes;
	}

	/**
	 * Obtien les entrées de la branche Les inputs sont les noeuds sans liens
	 * entrant
	 *
	 * @return Les noeuds sans liens entrant
	 */
	public final Collection<LogNode> getInputs() {
		Set<LogNode> nodes = new LinkedHashSet<LogNode>();
		long flag = UniqFlag.get();
		getAllPrevious(nodes, inputs, flag);
		return nodes;
	}

	public final Collection<LogNode> getInputs(Predicate<Logical> p) {
		Set<LogNode> nodes = new LinkedHashSet<LogNode>();
		long flag = UniqFlag.get();
		getAllPrevious(nodes, new AcceptNode() {

			@Override
			public boolean accept(LogNode comp) {
				// The predicate is combined with the no-incoming-link test only; the walk still
				// passes through nodes that fail p.
				return inputs.accept(comp) && p.test(comp);
			}

			@Override
			public boolean stop(LogNode comp, boolean accepted) {
				return false;
			}
		}, flag);
		return nodes;
	}

	/**
	 * Depth-first cycle search along outgoing links with three states: unmarked, valCurrent (on
	 * the path) and valClose (finished). On a cycle it returns false and logs holds the path plus
	 * the repeated node; for A to B to A it holds [A, B, A]. Each node that finishes without a
	 * cycle removes itself from logs.
	 */
	public boolean findLoop(List<Logical> logs, long valCurrent, long valClose) {
		// coupe l'execution si une boucle est detectee
		logs.add(this);
		if (getFlag() == valCurrent) {
			// noeud déjà en cours de visite : boucle détectée, logs garde le
			// chemin de la boucle
			return false;
		}
		if (getFlag() == valClose) {
			logs.remove(this);
			return true;
		}
		// Marking before exploring successors is what lets a path returning here be recognised as
		// a cycle.
		setFlag(valCurrent);
		for (Iterator i = _links.iterator(); i.hasNext();) {
			LogLink cur = (LogLink) i.next();
			if (cur.getSrc() == this) {
				LogNode next = cur.getDest();
				if (!next.findLoop(logs, valCurrent, valClose)) {
					// Stops at the first cycle without closing or removing this node, so the path
					// stays in logs and keeps its valCurrent flags.
					return false;
				}
			}
		}
		// Closed nodes return true at once in later calls with the same values, so a shared
		// subgraph is explored once.
		setFlag(valClose);
		logs.remove(this);
		return true;
	}

	/**
	 * Test l'equalité du noeud
	 * 
	 * @param obj
	 *            Objet à comparer
	 * @param diffs
	 *            Liste des différences
	 * @return Si @diff est null, retourn vrai si l'objet passe en parametre est égale avec le seul noeud fils et parent.
	 *            Sinon la liste des fils est donnée et indique la différence avec le noeud.
	 */
	@Override
	public boolean equals(Object obj, CvtDifferences diffs, String parentProp) {
		if (obj == null) {
			return false;
		}

		if (obj == this) {
			return true;
		}

		if (!(obj instanceof LogNode)) {
			return false;
		}

		final LogNode o = (LogNode) obj;

		// Predecessors and then successors of both nodes are paired by LogIdentifier; a node left
		// unpaired on either side counts as a difference.
		List<LogNode> prevs1 = this.getPreviousNodes();
		List<LogNode> prevs2 = o.getPreviousNodes();
		LogIdentifier identifier = LogIdentifier.getInstance();
		List<CvtPair<Logical, Logical>> idts = identifier.identify(prevs1, prevs2);
		boolean ret = addDiffs(diffs, "PREVIOUS_ADDED", "PREVIOUS_REMOVED", idts);
		// addDiffs returns false only when diffs is null, so with a diffs object every neighbour
		// difference is recorded and the comparison goes on to super.equals.
		if (!ret) {
			return false;
		}

		List<LogNode> nexts1 = this.getNextNodes();
		List<LogNode> nexts2 = o.getNextNodes();
		LogIdentifier identifier1 = LogIdentifier.getInstance();
		List<CvtPair<Logical, Logical>> idts1 = identifier1.identify(nexts1, nexts2);
		boolean ret1 = addDiffs(diffs, "NEXT_ADDED", "NEXT_REMOVED", idts1);
		if (!ret1) {
			return false;
		}

		return super.equals(obj, diffs, parentProp);
	}

	/**
	 * Keys under which addDiffs records neighbour differences; equals passes the same strings as
	 * literals.
	 */
	public static final String PREVIOUS_ADDED = "PREVIOUS_ADDED";
	public static final String PREVIOUS_REMOVED = "PREVIOUS_REMOVED";
	public static final String NEXT_ADDED = "NEXT_ADDED";
	public static final String NEXT_REMOVED = "NEXT_REMOVED";

	/**
	 * Ajout les différences dans diffs si elles existent
	 * 
	 * @param diffs Liste des différences
	 * @param prop_added Propriété "objet ajouté à l'objet original"
	 * @param prop_removed Propriété "objet supprimé à l'objet original"
	 * @param idts Liste des correspondances entres deux groupes de noeuds
	 * @return true si aucune différence n'est relevée
	 */
	protected final boolean addDiffs(CvtDifferences diffs, String prop_added, String prop_removed, List<CvtPair<Logical, Logical>> idts) {
		// A pair with no first element is a node only the compared object has (added); one with no
		// second element exists only in this node (removed). Added nodes are gathered in the
		// second slot of the pair stored under the key and removed nodes in the first, reusing the
		// list already stored there.
		for (CvtPair<Logical, Logical> idt : idts) {
			if (idt.getE1() == null) {
				if (diffs == null) {
					return false;
				} else {
					List<Logical> adds = null;
					if (diffs._propertiesDiffs.containsKey(prop_added)) {
						CvtPair<List<Logical>, List<Logical>> p = (CvtPair<List<Logical>, List<Logical>>) (CvtPair) diffs._propertiesDiffs.get(prop_added);
						adds = p.getE2();
					}
					else {
						adds = new ArrayList<Logical>();
					}
					adds.add(idt.getE2());
					diffs.add(prop_added, null, adds);
				}
			}
			if (idt.getE2() == null) {
				if (diffs == null) {
					return false;
				} else {
					List<Logical> rems = null;
					if (diffs._propertiesDiffs.containsKey(prop_removed)) {
						CvtPair<List<Logical>, List<Logical>> p = (CvtPair<List<Logical>, List<Logical>>) (CvtPair) diffs._propertiesDiffs.get(prop_removed);
						rems = p.getE1();
					}
					else {
						rems = new ArrayList<Logical>();
					}
					rems.add(idt.getE1());
					diffs.add(prop_removed, rems, null);
				}
			}
		}
		
		// With diffs supplied, the result is true even after differences were recorded.
		return true;
	}
}
