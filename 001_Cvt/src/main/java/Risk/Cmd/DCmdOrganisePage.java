/*
 * Bloc page organiser with fixed spacing of 50 horizontally and 15 vertically; onSelection
 * defaults to false.
 */
package Risk.Cmd;

import Cvt.Bloc.CmdOrganiseBlocPage;
import Cvt.Document;

public class DCmdOrganisePage extends CmdOrganiseBlocPage {

	public DCmdOrganisePage(Document doc) {
		this(doc, false);
	}

	public DCmdOrganisePage(Document doc, boolean onSelection) {
		super(doc, onSelection);
		setSpaceX(50);
		setSpaceY(15);
	}
}
