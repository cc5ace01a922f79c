/*
 * Applies a reversible model change, supports copies, and writes itself to XML.
 */
package Computation.Batch;

import Util.IO.IndentWriter;

import java.io.IOException;

public interface ModelModifier {
    public void modify();
    public void unmodify();
    
    public ModelModifier clone();
    
    public void writeExternalXML(IndentWriter out) throws IOException;
    
}
