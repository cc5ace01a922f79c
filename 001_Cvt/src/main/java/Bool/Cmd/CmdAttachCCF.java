/*
 * Attaches selected failure modes to one or more CCF logicals under the "Logicals" property,
 * through the generic attach flow of CmdAttachLog. Parents are either passed to a constructor or,
 * when none are given, picked by the user in a modal selection box. The selection is reduced to
 * failure modes, taking the delegate of any object that wraps one.
 */
package Bool.Cmd;

import Bool.Doc.FailureMode;
import Bool.Doc.LogCCF;
import Bool.Ihm.BoxSelectCCF;

import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CmdAttachCCF extends CmdAttachLog {
    public CmdAttachCCF(Document doc, List objs) {
	super(doc, objs);
    }
    public CmdAttachCCF(Document doc, LogCCF parent, Logical child) {
	super(doc, parent, "Logicals" , child);
    }

    public CmdAttachCCF(Document doc, LogCCF parent, List<? extends Logical> childs) {
	super(doc, parent, "Logicals" , childs);
    }

    @Override
    public void askUserForParents() {
	_newParentsOfLogs = new ArrayList<Logical>();
	// Choose the CCF to attach to.
	BoxSelectCCF dlg = BoxSelectCCF.create(_doc.getAppl().getCurrentModal());
	// Cancelling leaves the parent list empty, which the inherited firstdo treats as no effect.
	if ( !dlg.DoModal())
	    return;
	if (null != dlg._logCCF)
	    for (Logical log : dlg._logCCF)
		if (log instanceof LogCCF)
		    _newParentsOfLogs.add(log);
    }

    @Override
    public Set<Logical> filterSelection(List<Logical> logs) {
	return filterSelectionStatic(logs);
    }
    /**
     * Shared with CmdAttachNewCCF. A wrapper whose delegate is null or not a failure mode is
     * dropped, and the set removes duplicates: a failure mode plus a wrapper of that same failure
     * mode yield one entry.
     */
    public static Set<Logical> filterSelectionStatic(Collection<Logical> logs) {
	Set<Logical> logsSelection = new HashSet<Logical>();
        Iterator<Logical> it = logs.iterator();
        while(it.hasNext()){
            Logical log = it.next();
	    if (log instanceof WithLogDelegate) {
		Logical logDel = ((WithLogDelegate)log).getLogDelegate();
		if (null != logDel && logDel instanceof FailureMode)
		    logsSelection.add(logDel);
	    }
	    else if (log instanceof FailureMode)
                logsSelection.add(log);
	}
	return logsSelection;

    }
}
