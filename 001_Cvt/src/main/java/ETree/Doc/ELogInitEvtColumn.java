/*
 * Column type whose XML form is a self-closing colievt element carrying only its attributes, with
 * data type 46.
 */
package ETree.Doc;

import Cvt.Logical.Logical;

import Util.IO.IndentWriter;

import java.io.IOException;

public class ELogInitEvtColumn extends ELogColumn {

	public static final String BASE_NAME = "InitEvtColumn";
	public static final String ID_XML = "colievt";

	public ELogInitEvtColumn() {
	}

	@Override
	public Logical clone() {
		ELogInitEvtColumn clone = new ELogInitEvtColumn();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType() {
		return 46;
	}

	@Override
	public String getBaseName() {
		return BASE_NAME;
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		// Nothing is written between attributes and close, so the column has no child content.
		out.write("<colievt");
		writeAttributXML(out);
		out.write("/>");
	}

}
