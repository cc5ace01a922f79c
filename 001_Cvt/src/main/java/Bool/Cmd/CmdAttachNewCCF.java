/*
 * Creates a new CCF logical and attaches the selected failure modes to it, reusing the
 * failure-mode filter of CmdAttachCCF.
 */
package Bool.Cmd;

import Cvt.Cmd.CmdCreateLog;
import Cvt.Document;
import Cvt.Logical.Logical;

import java.util.List;
import java.util.Set;

public class CmdAttachNewCCF extends CmdAttachNewLog {
    public CmdAttachNewCCF(Document doc, List objs) {
	super(doc, objs);
    }   
    @Override
    protected CmdCreateLog createCmdLog() {
	CmdCreateCCF cmdCreate = new CmdCreateCCF(_doc);
	cmdCreate.setAllowImpactedChange(false);
	// Runs here because the parent firstdo only checks the result for effect.
	cmdCreate.firstdo();
	return cmdCreate;
    }
    @Override
    public Set<Logical> filterSelection(List<Logical> logs) {
	return CmdAttachCCF.filterSelectionStatic(logs);
    }

}
