/*
 * Style options for one curve, written as courbe-options/courbe-option entities with the curve's
 * id as an attribute, which ties each written set to its curve.
 */
package Cvt.Courbe;

import Cvt.Option.OptionsTools;

import Util.IO.IndentWriter;

import java.io.IOException;

public class CourbeStyleOptions extends OptionsTools {
	private CourbeData _courbedata;

	public CourbeStyleOptions(CourbeData courbedata) {
		_courbedata = courbedata;
	}

	@Override
	public void writeAttibutsXML(IndentWriter out) throws IOException {
		out.write(" id=\"");
		out.write(String.valueOf(_courbedata.getID()));
		out.write("\"");
	}

	@Override
	public String getOptionEntityName() {
		return "courbe-option";
	}

	@Override
	public String getOptionsEntityName() {
		return "courbe-options";
	}

	@Override
	public OptionsTools clone() {
		// The clone points at the same curve object as the original, so both write the same id.
		CourbeStyleOptions clone = new CourbeStyleOptions(_courbedata);
		this.cloneKey(clone, null);
		clone._courbedata = _courbedata;
		return clone;
	}
}
