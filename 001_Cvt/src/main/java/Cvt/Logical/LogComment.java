/*
 * Marks a comment logical with the COMMENTS data type and clones it into a new LogComment. Its XML
 * attributes are the inherited ones followed by t="cmt".
 */
package Cvt.Logical;

import Util.IO.IndentWriter;

import java.io.IOException;

public class LogComment extends LogicalUtil {

	public final static String ID_XML = "cmt";

	@Override
	public int getDataType() {
		return DataTypes.COMMENTS;
	}

	@Override
	public Logical clone() {
		LogComment clone = new LogComment();
		// copy fills the new instance from this one, so the clone is still a LogComment.
		clone.copy(this);
		return clone;
	}

	//======================================================================
	// Entrées / Sorties
	//======================================================================

	/**
	 * Ecriture de la liste des attributs.
	 *
	 * @param out
	 *
	 * @throws IOException
	 */
	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		// The type marker is written after the parent's attributes, inside the same opening tag.
		out.write(" t=\""); out.write(ID_XML); out.write("\"");
	}

	public String getBaseName() {
		return "Cmt";
	}

}
