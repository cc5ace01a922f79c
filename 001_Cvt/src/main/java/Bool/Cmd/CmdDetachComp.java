/*
 * Detach command for components: it filters the selection as CmdAttachComp does, then removes each
 * kept logical from every BoolLogSysComponent listing it.
 */
package Bool.Cmd;

import Bool.Doc.BoolLogSysComponent;

import Cvt.Document;
import Cvt.Logical.Logical;

import java.util.List;
import java.util.Set;

public class CmdDetachComp extends CmdDetachLog{

	public CmdDetachComp(Document doc, List objs) {
		super(doc, objs);
	}

	@Override
	public Set<Logical> filterSelection(List<Logical> logs) {
		return CmdAttachComp.filterSelectionStatic(logs);
	}

	@Override
	public Class[] getLogSetClasses() {
		return new Class[] {BoolLogSysComponent.class};
	}
}
