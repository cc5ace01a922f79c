/*
 * Attaches selected logicals that carry a Boolean reference to system components the user picks in
 * a logical-selection dialog. Only picked items that are BoolLogSysComponent are kept. The whole
 * choice is refused when any of them already uses another system component, which clears the
 * parents so the inherited firstdo ends without effect.
 */
package Bool.Cmd;

import Bool.Doc.BoolLogSysComponent;
import Bool.Res.ResAralia;
import Bool.WithBooleanReference;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CmdAttachComp extends CmdAttachLog {
    public CmdAttachComp(Document doc, List objs) {
	super(doc, objs);
    }

    @Override
    public void askUserForParents() {
	DataManager dataMng = getDoc().getLogicalManager();
	_newParentsOfLogs = new ArrayList<Logical>();
        PanelSelectLogicals panel = new PanelSelectLogicals();
        panel.init(_grfManager, dataMng);
        panel.setDataTypes(dataMng, 52);
        DefaultBoxDialogEx dlg = new DefaultBoxDialogEx(_doc.getAppl().getCurrentModal(),panel);
        if ( !dlg.DoModal())
            return;
	List<Logical> logicals = panel.getSelectedItems();
	if (logicals != null) {
	    for (Logical log : logicals) {
		if (log instanceof BoolLogSysComponent)
		    _newParentsOfLogs.add(log);
	    }
	}
	// Each chosen component is checked, and one offending component drops every choice, not just
	// itself.
	for (Logical logical : _newParentsOfLogs) {
	    BoolLogSysComponent boolComp = (BoolLogSysComponent)logical;
	    Set<Logical> logs = boolComp.getLogicalsUsed();
	    for (Logical log : logs) {
		if (log instanceof BoolLogSysComponent) {
		    CvtOptionPane.showErrorDialog(getView(), ResAralia.getString("ACTION_COMP_ERROR_SYSTEM_SELECTED"));
		    // Emptying the list is what makes the inherited firstdo stop before building any
		    // modifier command.
		    _newParentsOfLogs.clear();
		    withoutEffect = true;
		    return;
		}
	    }
	}
    }
    @Override
    public Set<Logical> filterSelection(List<Logical> logs) {
	return filterSelectionStatic(logs);
    }
    /**
     * Shared with CmdAttachNewComp; keeps only logicals implementing WithBooleanReference, with
     * duplicates removed by the set.
     */
    public static Set<Logical> filterSelectionStatic(Collection<Logical> logs) {
	Set<Logical> logsSelection = new HashSet<Logical>();
        Iterator<Logical> it = logs.iterator();
        while(it.hasNext()){
            Logical log = it.next();
            if (log instanceof WithBooleanReference) {
		logsSelection.add(log);
	    }
	}
	return logsSelection;

    }
}
