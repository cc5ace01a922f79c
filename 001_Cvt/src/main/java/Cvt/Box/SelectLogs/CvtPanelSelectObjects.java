/*
 * Dialog panel that shows the pages and graphs of a GraphManager as a searchable tree, preselects
 * given graphs and logicals, and reads the user's choice back. doCreate builds the tree and search
 * bar. copyToCtrl then builds a fresh GraphicalTreeModel, filtered by LogicalFilter, and turns the
 * preset lists into selected paths. copyFromCtrl converts the selected nodes back into graph and
 * logical lists. The isAllowed predicate is shared by the filter, the preselection and the
 * renderer, so setting it changes what can be seen, preselected and highlighted.
 */
package Cvt.Box.SelectLogs;

import Cvt.Arbo.CvtTree;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Arbo.GraphicalTreeModel;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.tree.CvtTreeSearchFilterPanel;
import Cvt.Util.Swing.tree.FilterWithCache;
import Cvt.Util.Swing.tree.SearchTxtFilter;
import Cvt.Util.Swing.tree.TreeFilter;

import Util.Exception.DialogException;
import Util.LanguageChangeListener;
import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import lombok.Setter;

public class CvtPanelSelectObjects extends BoxDialogEXPanel implements ICvtTabbedablePanel, LanguageChangeListener
{
	public List<Logical> getSelectedLogicals()
	{
		return _selectedLogicals;
	}

	public List<ToolGraph> getSelectedGraphs()
	{
		return _selectedGrphs;
	}

	protected GraphManager _grphMng;
	protected CvtTree _tree;
	protected GraphicalTreeModel _treeModel;
	protected List<Logical> _selectedLogicals;
	protected List<ToolGraph> _selectedGrphs;
	/**
	 * Read only in doCreate, so it must be set before doCreate to affect the tree's selection
	 * mode.
	 */
	protected boolean _multiSelectionAllowed = true;
	/**
	 * Decides which logicals may be chosen; the default accepts every logical.
	 */
	@Setter
	protected Predicate<Logical> isAllowed = (log) -> true;

	public CvtPanelSelectObjects(GraphManager mng)
	{
		_grphMng = mng;
	}

	/**
	 * The manager stays null here, so setGrphMng must be called before copyToCtrl, which
	 * dereferences it.
	 */
	public CvtPanelSelectObjects()
	{
		_grphMng = null;
	}

	@Override public void doCreate()
	{
		// The tree starts without a model; copyToCtrl supplies one on each call.
		_tree = new CvtTree(null);
		_tree.init();
		_tree.setCellRenderer(new CvtTreeNodeRenderer());
		_tree.getSelectionModel().setSelectionMode(_multiSelectionAllowed ? //
				TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION :
				TreeSelectionModel.SINGLE_TREE_SELECTION);

		CvtTreeSearchFilterPanel searchPanel = new CvtTreeSearchFilterPanel(_tree);
		searchPanel.doCreate();

		add(searchPanel, new GBC(0, 0)
			.setFill(GBC.HORIZONTAL)
			.setWeight(100, 0)
			.setInsets(0, 5, 2, 2));

		add(new CvtJScrollPane(_tree), new GBC(0, 1)
			.setAnchor(GBC.CENTER)
			.setFill(GBC.BOTH)
			.setWeight(100, 100));
	}

	public void setMultiSelectionAllowed(boolean multiSelectionAllowed)
	{
		_multiSelectionAllowed = multiSelectionAllowed;
	}

	public void setSelectedLogical(List<Logical> logs)
	{
		_selectedLogicals = logs;
	}

	public void setSelectedGraph(List<ToolGraph> tgs)
	{
		_selectedGrphs = tgs;
	}

	public void setGrphMng(GraphManager grphMng)
	{
		_grphMng = grphMng;
	}

	public void clearSelection()
	{
		_tree.clearSelection();
	}

	@Override public void copyToCtrl()
	{
		// Selection is cleared before the model is replaced so that no paths from the old model
		// remain selected.
		_tree.clearSelection();
		// A new model on every call makes the tree reflect the manager's current pages and graphs.
		_treeModel = new GraphicalTreeModel(_grphMng);
		_treeModel.setFilter(new LogicalFilter());
		_treeModel.reload();
		_tree.setModel(_treeModel);

		//Expand pages.
		{
			// Each page is expanded so that the graphs beneath it, and therefore the preselected
			// paths, are visible.
			for (Page page : _grphMng.getPages())
			{
				TreeNode[] path = _treeModel.getPathToRoot(page);
				TreePath tpath = new TreePath(path);
				_tree.expandPath(tpath);
			}
		}

		// Graphs given directly and the graphs of the given logicals are merged into one list;
		// logicals that have no graph are skipped.
		List<ToolGraph> tgs = new ArrayList<ToolGraph>();

		if (_selectedGrphs != null)
		{
			tgs.addAll(_selectedGrphs);
		}

		if (_selectedLogicals != null)
		{
			for (Logical log : _selectedLogicals)
			{
				ToolGraph tg = _grphMng.getMediator().getGraph(log);
				if (tg != null)
				{
					tgs.add(tg);
				}
			}
		}

		// Select components.
		ArrayList<TreePath> paths = new ArrayList<TreePath>();

		for (ToolGraph tg : tgs)
		{
			Logical log = _grphMng.getDocument().getMediator().getLogical(tg);
			// A graph without a logical is still preselected, while a graph whose logical fails
			// isAllowed is left unselected.
			if (log==null || isAllowed.test(log))
			{
				TreeNode[] p = _treeModel.getPathToRoot(tg);
				TreePath path = new TreePath(p);
				paths.add(path);
			}
		}
		// An empty array leaves nothing selected, so with no presets the tree opens with no
		// selection.
		_tree.setSelectionPaths(paths.toArray(new TreePath[0]));
		
		if (!paths.isEmpty())
			// Scroll to the first selected element.
			_tree.scrollPathToVisible(paths.get(0));
	}

	/**
	 * Any selected node that is not a ToolGraph, such as a page, aborts with a DialogException
	 * aimed at the tree, and the previous lists stay unchanged. Graphs with no logical go only
	 * into the graph list, so the two lists can differ in length.
	 */
	@Override public void copyFromCtrl() throws DialogException
	{

		List<CvtTreeNode> selecteds = _tree.getSelectedNodes();
		List<ToolGraph> selectedGrphs = new ArrayList<ToolGraph>();
		List<Logical> selectedLogs = new ArrayList<Logical>();

		for (CvtTreeNode cvtTreeNode : selecteds)
		{
			if (cvtTreeNode instanceof ToolGraph tg)
				selectedGrphs.add(tg);
			else
				throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _tree);

			Logical log = _grphMng.getMediator().getLogical(tg);
			if (log != null)
			{
				selectedLogs.add(log);
			}

		}

		_selectedGrphs = selectedGrphs;
		_selectedLogicals = selectedLogs;
	}

	@Override public String getKeyTitle()
	{
		return "DLG_SELECT_GRAPHICAL_TREE";
	}

	@Override public Icon getIcon()
	{
		return ResIcon.getIcon("expand.gif");
	}

	/**
	 * The model is reloaded only when the panel goes from disabled to enabled, and only after
	 * copyToCtrl has created a model.
	 */
	@Override public void setEnabled(boolean enabled)
	{
		boolean old = isEnabled();
		super.setEnabled(enabled);
		
		// Refresh the tree content.
		if (isEnabled() && !old && _treeModel != null)
		{
			_treeModel.reload();
		}
	}
	
	/**
	 * Tree filter that keeps a node only when it passes both the allowed check and the search
	 * text. The delegate's test is routed back to this filter, so whenever the search filter calls
	 * test it gets the combined answer.
	 */
	protected class LogicalFilter extends FilterWithCache implements TreeFilter
	{
		private final SearchTxtFilter _delegateSearchTxtFilter = new SearchTxtFilter()
		{
			@Override
			public boolean test(Object obj)
			{
				return LogicalFilter.this.test(obj);
			}
		};

		public LogicalFilter()
		{

		}

		/**
		 * Cached results depend on the search text, so the cache must be cleared whenever the text
		 * changes.
		 */
		@Override public void setSearchTxt(String searchTxt)
		{
			_delegateSearchTxtFilter.setSearchTxt(searchTxt);
			clearCache();
		}

		@Override
		public boolean performFilter(Object obj)
		{
			boolean ok = matchFilterLog(obj);
			if (!ok)
				return false;
			return matchFilterSearch(obj);

		}

		private boolean matchFilterSearch(Object obj)
		{
			return _delegateSearchTxtFilter.performFilter(obj);
		}

		@Override public Object getMatchingValue()
		{
			return _delegateSearchTxtFilter.getMatchingValue();
		}

		/**
		 * A graph passes only if it has a logical accepted by isAllowed. Any other tree node
		 * passes when at least one child passes test, checked recursively, so a page with two
		 * graphs of which one is allowed stays visible, and a page with none disappears. Objects
		 * that are not tree nodes are rejected.
		 */
		private boolean matchFilterLog(Object obj)
		{
			if (obj instanceof ToolGraph tg)
			{
				Logical log = _grphMng.getMediator().getLogical(tg);
				if (log == null)
				{
					return false;
				}
				return isAllowed.test(log);
			}
			else if (obj instanceof TreeNode)
			{
				Enumeration<? extends TreeNode> childrens = ( (TreeNode) obj).children();
				if (childrens == null)
					return false;
				while (childrens.hasMoreElements())
				{
					TreeNode c = childrens.nextElement();
					if (test(c))
						return true;
				}
			}
			return false;
		}
	}

	/**
	 * Shows each node's own name and icon, keeping the default icon when the node gives none, and
	 * paints graphs whose logical is allowed light gray.
	 */
	protected class CvtTreeNodeRenderer extends DefaultTreeCellRenderer
	{
		public CvtTreeNodeRenderer()
		{
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
																	 boolean leaf, int row, boolean focus)
		{
			JLabel lbl = (JLabel)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, focus);
			if (value instanceof CvtTreeNode)
			{
				lbl.setText(((CvtTreeNode)value).getDisplayedName());
				Icon icon = ((CvtTreeNode)value).getDisplayedIcon();
				if (icon != null)
				{
					lbl.setIcon(icon);
				}
				if (value instanceof ToolGraph tg)
				{
					Logical log = _grphMng.getMediator().getLogical(tg);
					if (log != null && isAllowed.test(log))
						lbl.setBackground(Color.LIGHT_GRAY);
				}
			}
			return lbl;
		}
	}
}
