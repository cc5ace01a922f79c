package Cvt.Graphic;

import java.util.EventObject;

/** Evenement lie aux graphes (geres par la classe Page) */
public class GraphEvent extends EventObject {
	protected ToolGraph _graph;
	/**
	 * Position of the graph in the page, meaningful only for events that carry one.
	 */
	protected int       _index;  // index du graphe (pour setGraph)
	protected Page      _page;

	public GraphEvent(Page page, ToolGraph grph, int idx) {
		// The event source is the application of the page's document, so page must be non-null
		// here; the later assert comes too late to catch a null.
		super(page.getParentDoc().getAppl());
		assert(page != null);
		_graph  = grph;
		_index = idx;
		_page = page;
	}

	public ToolGraph getToolGraph()	{ return _graph; }
	public Page      getPage()		{ return _page; }
	public int       getIndex()		{ return _index;  }
}
