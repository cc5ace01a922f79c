/*
 * Renumbers gate and event IDs so that they follow the tree's hierarchy, one character per level.
 * firstdo reads the roots from the tree manager and sorts them, then sorts each gate's children by
 * page and horizontal position. It numbers the roots 1 to 9 and walks each tree, appending a
 * child's rank to its parent's ID. The string IDs are then parsed into CvtLong values, auto-named
 * nodes get a matching name, and redo applies both. undo restores the saved IDs and names the same
 * way.
 */
package Tree.Cmd;

import Bool.Doc.BoolMultiManager;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;

import Tree.Doc.LogGate;
import Tree.Doc.ToolGate;
import Tree.Doc.TreeManager;

import Util.Bean.CvtLong;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TCmdRenumberByHierarchy extends Command
{
	/**
	 * Old IDs of every gate and event, so undo restores all of them even though only numbered
	 * nodes get a new ID.
	 */
	private Map<Logical, CvtLong> _oldIds = new HashMap<Logical, CvtLong>();
	private Map<Logical, String> _oldNames = new HashMap<Logical, String>();
	private Map<Logical, CvtLong> _newIds = new HashMap<Logical, CvtLong>();
	private Map<Logical,String> _newNames = new HashMap<>();
	/**
	 * Hierarchical IDs built by processNodeRec, e.g. "132" for the second child of the third child
	 * of root 1.
	 */
	private Map<Logical, String> _newStringIds = new HashMap<Logical, String>();
	/**
	 * Each gate's children, sorted by _sorter so that ranks follow page order and then x position.
	 */
	private Map<ToolNode, Set<ToolNode>> _nodeToChildren = new HashMap<ToolNode, Set<ToolNode>>();
	private ToolNodeComparator _sorter = new ToolNodeComparator();
	private Set<ToolNode> _roots = new TreeSet<ToolNode>(_sorter);
	private Mediator _mediator;

	public TCmdRenumberByHierarchy(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo()
	{
		_mediator = _doc.getMediator();
		DataManager datamng = _doc.getLogicalManager();
		TreeManager mng;
		// With a multi-manager, the tree sub-manager is used; otherwise the logical manager itself
		// is cast to TreeManager.
		if (datamng instanceof BoolMultiManager) {
			mng = (TreeManager)((BoolMultiManager)datamng).getSubManager(DataManagerTypes.TREE);
		} else {
			mng = (TreeManager) datamng;
		}
		List<LogGate> logRoots = mng.getRoots();
		// Each root takes a single digit 1 to 9, so more than nine roots stops the command with a
		// message and no change.
		if (logRoots.size() > 9) {
			CvtOptionPane.showMessageDialog(getView(), "Too much roots:" + logRoots.size());
			withoutEffect = true;
			return;
		}
		for (LogNode logNode : logRoots) {
			_roots.add((ToolNode) _mediator.getGraph(logNode));
		}
		// Save old IDs
		Iterator<? extends Logical> nodes = _doc.getLogicalManager().iterator(DataTypes.GATES, DataTypes.EVENTS);
		while (nodes.hasNext())
		{
			Logical logical = nodes.next();
			_oldIds.put(logical, (CvtLong)logical.getProperty("ID"));
		}
		// Gates
		Iterator<? extends Logical> gates = _doc.getLogicalManager().iterator(DataTypes.GATES);
		while (gates.hasNext())
		{
			Logical gate = gates.next();
			ToolGate tgate = (ToolGate) _mediator.getGraph(gate);
			List<ToolNode> sons = tgate.getPrevs();
			TreeSet<ToolNode> sortedSons = new TreeSet<ToolNode>(_sorter);
			sortedSons.addAll(sons);
			_nodeToChildren.put(tgate, sortedSons);
		}
		int num = 1;
		for (ToolNode root : _roots) {
			processNodeRec(root, String.valueOf(num++));
		}
		
		// If any string ID fails to parse, the error is logged, a message is shown and the command
		// is left without effect before redo, so no ID has changed.
		try {
			for (Map.Entry<Logical, String> entry : _newStringIds.entrySet()) {
				Logical log = entry.getKey();
				CvtLong newID = new CvtLong(entry.getValue());
				_newIds.put(log, newID);
				// Only nodes with the AutoName flag are renamed, to their base name followed by
				// the new ID.
				if (log.isBoolProperty("AutoName")) {
					_oldNames.put(log,(String)log.getProperty("Name"));
					_newNames.put(log, log.getBaseName() + newID.toString());
				} 
			}
		} catch (NumberFormatException e) {
			Loggeur.log(e);
			CvtOptionPane.showMessageDialog(getView(), ResCvt.getString("MENU_EDIT_HIERARCHICAL_IDS_TOOLTIP"));
			withoutEffect = true;
			return;
		}
		redo(); // Assigning new IDs and refreshing
	}

	private void processNodeRec(ToolNode tNode, String currentID) {
		// A report takes no ID of its own; it gives the report's position ID to its source only if
		// the source has none yet.
		if (tNode instanceof ToolReport) {
			ToolNode src = tNode.getSource();
			Logical logNode = _mediator.getLogical(src);
			if (_newStringIds.get(logNode) == null) {
				this.processNodeRec(src, currentID); // the report's source has not been processed yet
			}
			return;
		}
		Logical logNode = _mediator.getLogical(tNode);
		// A node reached a second time keeps its first ID, and its subtree is not walked again.
		if (_newStringIds.get(logNode) != null) return; // already numbered: the node is ignored
		_newStringIds.put(logNode, currentID);
		if (!(tNode instanceof ToolGate)) return;
		Set<ToolNode> sons = _nodeToChildren.get(tNode);
		int num = 1;
		for (ToolNode toolNode : sons) {
			// Children beyond the ninth get letters, starting at 'A'
			String newID = (num <= 9 ?
					currentID + num :
					currentID + (char)((int)'A' + (num - 10)));
			processNodeRec(toolNode, newID);
			num++;
		}
	}

	/**
	 * Orders nodes by page first, then by increasing x; nodes at the same x fall back to hash code
	 * order.
	 */
	private class ToolNodeComparator implements Comparator<ToolNode> {
		PageComparator pageComp = new PageComparator();
		@Override
		public int compare(ToolNode o1, ToolNode o2) {
			if (o1 == o2) return 0;
			Page page1 = o1.getParentPage();
			Page page2 = o2.getParentPage();
			if (page1 != page2) {
				return pageComp.compare(page1, page2);
			}
			// The two graphs are on the same page
			double res = o1.getX()-o2.getX();
			if (res != 0.0) return (res > 0.0 ? 1 : -1);
			return o1.hashCode()-o2.hashCode();

		}
	}

	/**
	 * Orders pages by root page index, then by the position of their diverging groups within the
	 * shared parent page, then puts the shallower page first.
	 */
	private class PageComparator implements Comparator<Page> {
		@Override
		public int compare(Page o1, Page o2) {
			if (o1 == o2) return 0;
			List<Page> path1 = o1.getPathList();
			List<Page> path2 = o2.getPathList();
			// Both paths are at least of size 1
			Iterator<Page> it1 = path1.iterator();
			Iterator<Page> it2 = path2.iterator();
			Page root1 = it1.next();
			Page root2 = it2.next();
			if (root1 != root2) {
				return TCmdRenumberByHierarchy.this._grfManager.getRootPageIndex(root1) -
						TCmdRenumberByHierarchy.this._grfManager.getRootPageIndex(root2);
			}  
			// The two pages o1 and o2 are in the same page tree, not equal, executing
			// both paths until they divert
			while(it1.hasNext() && it2.hasNext()) {
				Page pgToCompare1 = it1.next();
				Page pgToCompare2 = it2.next();
				// The first pages that differ are sibling groups under one parent page, ordered by
				// the index of their group tools in that page.
				if (pgToCompare1 != pgToCompare2) {
					ToolGroup tg1 = ((Group)pgToCompare1).getToolGroup();
					ToolGroup tg2 = ((Group)pgToCompare2).getToolGroup();
					Page parent = tg1.getParentPage();
					return (parent.indexOf(tg1) - parent.indexOf(tg2));
				}
			}
			assert path1.size() != path2.size();
			// At least one of the two iterators has been exhausted, so the other one is
			// pointing on a sub-page of the page that can be accessed by the other.
			// The longer path sorts after the shorter one.
			return (path1.size() - path2.size());
		}
		
	}
	
	@Override
	public void undo()
	{
		setIDs(_oldIds, _oldNames);
	}

	@Override
	public void redo()
	{
		setIDs(_newIds, _newNames);
	}
	
	/**
	 * Writes every ID and then every name from the given maps, then notifies listeners of gate and
	 * event changes and refreshes all views.
	 */
	private void setIDs(Map<Logical, CvtLong> ids, Map<Logical, String> names) {
		for (Map.Entry<Logical, CvtLong> entry : ids.entrySet())
		{
			entry.getKey().setProperty("ID", entry.getValue());
		}
		for (Map.Entry<Logical, String> entry  : names.entrySet()) {
			entry.getKey().setProperty("Name", entry.getValue());
		}
		_doc.getLogicalManager().fireLogicalModified(DataTypes.GATES);
		_doc.getLogicalManager().fireLogicalModified(DataTypes.EVENTS);
		refresh();
	}
	
	
	/**
	 * This method is used to know if it is possible the undo command.
	 *
	 * @return True if undoable, false otherwise
	 * @see #undo
	 * @see #redo
	 */
	@Override
	public boolean isUndoable()
	{
		return true;
	}

	@Override
	protected void refresh() {
		updateAllView();
	}

}
