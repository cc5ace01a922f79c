/*
 * Detach command for CCF groups: it filters the selection as CmdAttachCCF does, then removes each
 * kept logical from every LogCCF that lists it.
 */
package Bool.Cmd;

import Bool.Doc.LogCCF;

import Cvt.Document;
import Cvt.Logical.Logical;

import java.util.List;
import java.util.Set;

public class CmdDetachCCF extends CmdDetachLog{

	public CmdDetachCCF(Document doc, List objs) {
		super(doc, objs);
	}

	@Override
	public Set<Logical> filterSelection(List<Logical> logs) {
		return CmdAttachCCF.filterSelectionStatic(logs);
	}

	@Override
	public Class[] getLogSetClasses() {
		return new Class[] {LogCCF.class};
	}

}
