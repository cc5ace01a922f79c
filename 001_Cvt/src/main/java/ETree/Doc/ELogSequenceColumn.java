/*
 * A column variant that reports data type 47 and base name "SequenceColumn" and is saved to XML as
 * a "colseq" element holding only its attributes. clone builds a new instance and copies this
 * one's state into it.
 */
package ETree.Doc;

import Cvt.Logical.Logical;

import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * @role Columns
 */
public class ELogSequenceColumn extends ELogColumn {
	
    public ELogSequenceColumn() {
    }

    @Override
    public Logical clone() {
    	ELogSequenceColumn clone = new ELogSequenceColumn();
    	clone.copy(this);
    	return clone;
    }

    @Override
    public int getDataType() {
        return 47;
    }
    
    @Override
    public String getBaseName() {
    	return BASE_NAME;
    }
    
	/** XML*/
	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<"+ID_XML);
		writeAttributXML(out);
		// No child elements are written, so the element closes right after its attributes.
		out.write("/>");
	}
	
	// -----------------------------------------------------
    // CONSTANTES 
	// -----------------------------------------------------
	public final static String BASE_NAME="SequenceColumn";
	public final static String ID_XML="colseq";
}
