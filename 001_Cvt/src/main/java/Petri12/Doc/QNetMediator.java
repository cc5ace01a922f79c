package Petri12.Doc;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petri.Doc.PNetMediator;
import Petri.Doc.PToolPlace;
import Petri.Doc.PToolTrans;

/**
 * Link between the graphics and the logicals of a Petri12 net: places, transitions and arcs get
 * Petri12 logicals, numbered as in the Petri net.
 */
public class QNetMediator extends PNetMediator {

	public QNetMediator(Document document, GraphManager graphMgr, DataManager mathMgr) {
		super(document, graphMgr, mathMgr);
	}

	@Override
	public Logical createLogical(ToolGraph graph) {
		// Places, transitions and arcs get Petri12 logicals; every other graphic is handled by the
		// Petri net mediator.
		if (graph instanceof PToolPlace) {
			return new QLogPlace();
		}
		else if (graph instanceof PToolTrans) {
			return new QLogTrans();
		}
		else if (graph instanceof ToolLink) {
			return new QLogLink();
		}
		return super.createLogical(graph);
	}
}
