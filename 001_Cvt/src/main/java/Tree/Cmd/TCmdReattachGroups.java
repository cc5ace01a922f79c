/*
 * Attaches each ungrouped-by-glue group to a report of its root gate, by gluing the report and the
 * group together in a subtree glue. firstdo collects every unglued group on the given pages,
 * nested groups included. For each group whose only root is a ToolGate, it picks a report gate
 * observing that gate, preferring reports on the group's own page. If none is on that page, it
 * first moves the group to a report's page. Every page move and glue creation is run at once and
 * stored in _cmds, which undo and redo then replay.
 */
package Tree.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.CmdPageChange;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;

import Tree.Doc.TReportGate;
import Tree.Doc.TToolNodeAbstract;
import Tree.Doc.ToolGate;
import Tree.Doc.ToolGlueSubTree;

import Util.Graphics.RectangleUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class TCmdReattachGroups extends Command {

	/**
	 * Pages to scan; null when the constructor gets a null array, which makes firstdo mark the
	 * command without effect.
	 */
	private final List<Page> _pages;
	/**
	 * Holds every sub-command run by firstdo (page moves and glue creations) in run order, so undo
	 * and redo only delegate to it.
	 */
	private final CmdArray _cmds;

	public TCmdReattachGroups(Document doc, Page ... page) {
		super(doc);
		_pages = page != null ? Arrays.asList(page) : null;
		_cmds = new CmdArray(doc);
	}

	public TCmdReattachGroups(Document doc) {
		// Scans every page of the document; a null page list gives a null array and thus a command
		// without effect.
		this(doc, (doc.getPages() != null ? doc.getPages().toArray(new Page[(doc.getPages().size())] ) : null));
	}

	@Override
	public void firstdo() {
		if (_pages == null) {
			withoutEffect = true; 
			return;
		}
		// A set, so a group reached twice is handled once; HashSet order is unspecified, so groups
		// are processed in no fixed order.
		Set<ToolGroup> groupToModify = new HashSet<>();
		for (Page page : _pages) {
			if (page == null) continue;
			addAllGroupRec(groupToModify, page);
		}
		for (ToolGroup toolGroup :  groupToModify) {
			Group grp = toolGroup.getGroup();
			Set<TToolNodeAbstract> roots = getRoots(grp);
			// Groups with no root, or with several roots (nodes without a next node), are skipped.
			if (roots.size() != 1) continue;

			TToolNodeAbstract root = roots.iterator().next();
			if (!(root instanceof ToolGate)) continue;
			ToolGate gate = (ToolGate) root;

			// Only reports on the group's own page are considered first; with several, the one
			// nearest by bounds is chosen.
			Set<TReportGate> reports = getReports(gate, toolGroup.getParentPage());

			TReportGate report = null;

			if (!reports.isEmpty()) {
				report = 
						(reports.size() == 1 ? 
								reports.iterator().next() :
									getCloserReport(reports, toolGroup));
			} else {
				// No report on this page: take the first observing report anywhere, in observer
				// order, and move the group to that report's page now, before doReattach reads the
				// group's parent page.
				reports = getReports(gate);
				if (reports.isEmpty()) continue;

				report = reports.iterator().next();

				CmdPageChange cmdChgPage = new CmdPageChange(_doc);
				cmdChgPage.setSelected(Arrays.asList(toolGroup));
				cmdChgPage.setCurrentPage(toolGroup.getParentPage());
				cmdChgPage.setDestinationPage(report.getParentPage());
				cmdChgPage.firstdo();

				_cmds.add(cmdChgPage);

			}

			doReattach(toolGroup, report);

		} 	

	}


	@Override
	public void undo() {
		_cmds.undo();

	}

	@Override
	public void redo() {
		_cmds.redo();
	}
	@Override
	public boolean isUndoable() {
		return true;
	}

	private Set<TToolNodeAbstract> getRoots(Group grp) {
		Set<TToolNodeAbstract> roots = new HashSet<>();
		if (grp == null) return roots;

		// A node of the group whose getNexts list is empty has no successor and counts as a root.
		for (ToolGraph grf : grp) {
			if (!(grf instanceof TToolNodeAbstract)) continue;
			TToolNodeAbstract toolGate = (TToolNodeAbstract)grf;
			if (toolGate.getNexts().isEmpty()) roots.add(toolGate);
		}
		return roots;
	}

	private Set<TReportGate> getReports(ToolGate root, Page page) {
		Set<TReportGate> reports = getReports(root);
		if (page == null) return reports;
		return reports.stream().filter(e -> e.getParentPage() == page).collect(Collectors.toSet());
	}
	private Set<TReportGate> getReports(ToolGate root) {
		// LinkedHashSet keeps observer order, so firstdo's fallback picks the first report in the
		// observer list.
		Set<TReportGate> reports = new LinkedHashSet<>();
		if (root == null || root.getObservers() == null) return reports;
		List<NodeObserver> nodes = root.getObservers();
		for (NodeObserver node : nodes) { 
			if (!(node instanceof TReportGate)) continue;
			reports.add((TReportGate) node);
		}
		return reports;
	} 

	/**
	 * Returns the report whose bounds are the closest to the group's bounds.
	 */
	private TReportGate getCloserReport(Set<TReportGate> reports, ToolGroup toolGroup) {
		if (toolGroup == null || reports.isEmpty()) return null;
		TReportGate closestReport = reports.iterator().next(); 
		double closestDistance = RectangleUtil.distance(toolGroup.getBounds(), closestReport.getBounds());

		// The strict less-than keeps the earliest report when two distances are equal.
		for (TReportGate report : reports) {
			if (report == closestReport) continue;
			double distance = RectangleUtil.distance(toolGroup.getBounds(), report.getBounds());
			if (distance < closestDistance) {
				closestReport = report;
				closestDistance = distance;
			}
		}

		return closestReport;
	}

	private void doReattach(ToolGroup toolGroup, TReportGate report) {
		if (toolGroup == null || report == null) {
			return;
		}
		// Builds a subtree glue on the group's current page holding the report first and the group
		// second.
		ToolGlueSubTree glue = new ToolGlueSubTree();
		glue.setParentDoc(_doc);
		glue.setParentPage(toolGroup.getParentPage());

		List<ToolGraph> inGlue = new ArrayList<>();
		inGlue.add(report);
		inGlue.add(toolGroup);
		glue.setGluedList(inGlue, true);


		glue.computePosition(0);

		// Undo detaches the glued graphs before removing the glue; redo re-creates the glue before
		// attaching them, the same order as firstdo below.
		CmdCreateGraph cmdCreateGraphGlue = new CmdCreateGraph(_doc, glue) {
			@Override
			public void undo() {
				glue.detachGraphs();
				super.undo();
			}

			@Override
			public void redo() {	
				super.redo();
				glue.attachGraphs();
			}
		};
		cmdCreateGraphGlue.setCurrentPage(toolGroup.getParentPage());
		cmdCreateGraphGlue.firstdo();
		_cmds.add(cmdCreateGraphGlue);

		glue.attachGraphs();

	}

	private void addAllGroupRec(Set<ToolGroup> groups, Page page) {
		for (ToolGraph grf : page) {

			if (! (grf instanceof ToolGroup) ) continue;

			ToolGroup toolGroup = (ToolGroup)grf; 

			Group grp = toolGroup.getGroup();
			// Recurses before the glue check, so groups nested in an already glued group are still
			// collected.
			addAllGroupRec(groups, grp);

			if(toolGroup.getGlue() != null) continue; // Already glued groups are not reattached

			groups.add(toolGroup);
		}
	}
}
