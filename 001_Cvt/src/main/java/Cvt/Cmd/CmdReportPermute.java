package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Permute a report with another node
 */
public class CmdReportPermute extends Command {
	/**
	 * Both nodes swap places, so the same method does redo and undo with its arguments reversed.
	 */
	private ToolReport _report;
	private ToolNode _source;

	public CmdReportPermute(Document doc, ToolReport report) {
		super(doc);
		_report = report;
		_source = report.getSource();
	}

	public void firstdo() {
		redo();
	}

	public boolean isUndoable() {
		return true;
	}

	public void redo() {
		switchGraph(_report, _source);
	}

	public void undo() {
		switchGraph(_source, _report);
	}

	public ToolNode getSource() {
		return _source;
	}

	public void setSource(ToolNode src) {
		_source = src;
	}

	private void switchGraph(ToolNode tg1, ToolNode tg2) {
		// memorise les relations entres les nodes et les links
		// et enleve ces relations
		Page tg1Page = tg1.getParentPage();
		// The clip area is taken before the move, so the old spot is repainted too.
		addClipArea(tg1.getBounds(true));
		Point2D tg1Coord = new Point2D.Double(tg1.getX(), tg1.getY());
		ArrayList<ToolLink> t1Links = new ArrayList<ToolLink>();
		Iterator it1 = tg1.getObservers().iterator();
		while (it1.hasNext()) {
			NodeObserver obs = (NodeObserver) it1.next();
			if (obs instanceof ToolLink) {
				t1Links.add((ToolLink) obs);
			}
		}
		Page tg2Page = tg2.getParentPage();
		addClipArea(tg2.getBounds(true));
		Point2D tg2Coord = new Point2D.Double(tg2.getX(), tg2.getY());
		ArrayList<ToolLink> t2Links = new ArrayList<ToolLink>();
		Iterator it2 = tg2.getObservers().iterator();
		while (it2.hasNext()) {
			NodeObserver obs = (NodeObserver) it2.next();
			if (obs instanceof ToolLink) {
				t2Links.add((ToolLink) obs);
			}
		}
		// Links are detached from both nodes before they move, so no link stays attached to a node
		// on the wrong page.
		for (ToolLink toolLink : t1Links) {
			tg1.detach(toolLink);
		}
		for (ToolLink toolLink : t2Links) {
			tg2.detach(toolLink);
		}

		// positionne graphique et page
		int indexTG1 = tg1Page.indexOf(tg1);
		int indexTG2 = tg2Page.indexOf(tg2);

		tg1Page.remove(tg1);
		tg1.setParentPage(tg2Page);
		tg1.setCoord((int) tg2Coord.getX(), (int) tg2Coord.getY());

		tg2Page.remove(tg2);
		tg2.setParentPage(tg1Page);
		tg2.setCoord((int) tg1Coord.getX(), (int) tg1Coord.getY());

		// Lower slot first, so that on a shared page the higher slot is still valid.
		if (indexTG1 < indexTG2) {
			tg1Page.add(indexTG1, tg2);
			tg2Page.add(indexTG2, tg1);
		} else {
			tg2Page.add(indexTG2, tg1);
			tg1Page.add(indexTG1, tg2);
		}

		// repositionne les liens
		// les liens partent du report ou vont vers le report
		// et ces liens ne sont pas attaches
		for (ToolLink toolLink : t1Links) {
			if (toolLink.getDestination() == tg1) {
				toolLink.setDestination(tg2);
			}
			if (toolLink.getSource() == tg1) {
				toolLink.setSource(tg2);
			}
		}

		for (ToolLink toolLink : t2Links) {
			if (toolLink.getDestination() == tg2) {
				toolLink.setDestination(tg1);
			}
			if (toolLink.getSource() == tg2) {
				toolLink.setSource(tg1);
			}
		}

		// reinsere les liens inverse les relations complementaires
		// entre les nodes et les liens
		for (ToolLink toolLink : t2Links) {
			// The lists are crossed: each node now takes the links that belonged to the other.
			tg1.attach(toolLink, true);
		}
		for (ToolLink toolLink : t1Links) {
			tg2.attach(toolLink, true);
		}

		// court circuite les eventuelles relations internes
		// entre index et hyperlink
		tg1.updateRessources(null);
		tg2.updateRessources(null);

		addClipArea(tg1.getBounds(true));
		addClipArea(tg2.getBounds(true));

		ToolGlue glueTg1 = tg1.getGlue();
		ToolGlue glueTg2 = tg2.getGlue();
		// Glues are swapped, and each glue replaces its old member with the node that took its
		// place.
		tg2.setInGlue(glueTg1);
		tg1.setInGlue(glueTg2);

		if (glueTg1 != null) {
			glueTg1.switchToolGraph(tg1, tg2);
		}

		if (glueTg2 != null) {
			glueTg2.switchToolGraph(tg2, tg1);
		}

		refresh();
		_doc.setModified(true);
	}
}
