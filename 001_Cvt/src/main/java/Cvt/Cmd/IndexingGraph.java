/*
 * Pairs a graphic with its position in its page, with both fields public and changeable.
 */
package Cvt.Cmd;

import Cvt.Graphic.ToolGraph;

/**
 * A graphic element with its index in its page
 */
public class IndexingGraph {
    public ToolGraph graf;
    public int idx;

    public IndexingGraph(ToolGraph graf, int idx) {
        this.graf = graf;
        this.idx = idx;
    }

    @Override
    public String toString(){
    	// Gives, for example, "IndexingGraph : <graph text> : Idx = 3", and a null graph shows as
    	// "null".
    	StringBuffer sb = new StringBuffer();
    	sb.append ("IndexingGraph : ");
    	sb.append (this.graf == null ? "null" : this.graf.toString());
    	sb.append (" : Idx = ");
    	sb.append (String.valueOf(this.idx));
    	
    	return sb.toString();
    }
}
