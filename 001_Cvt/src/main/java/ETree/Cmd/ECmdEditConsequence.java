/*
 * Edits a consequence logical through a modal dialog and records the changes as undoable
 * sub-commands. firstdo fills the dialog with toDlg, shows it, and reads the results with fromDlg.
 * It then works out which parent logicals gained or lost this consequence and builds one
 * "Consequence" modifier command for each changed parent, plus one coefficient command. redo and
 * undo replay those two command arrays before handing over to the base class.
 */
package ETree.Cmd;

import Bool.Doc.LogConsequence;
import Bool.Doc.MatrixCoeff;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import ETree.Box.EBoxEditConsequence;
import ETree.Box.EPanelEditCoeff;

import Util.Collection.CvtCollections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ECmdEditConsequence extends CmdEditBasicProp {
    public ECmdEditConsequence(Document aDoc, LogConsequence log) { super(aDoc, log); }

    protected List<Logical> _oldSequences;
    protected List<Logical> _newSequences;
    protected Map<MatrixCoeff, String> _oldCoeffs;
    protected Map<MatrixCoeff, String> _newCoeffs;
    protected CmdArray _cmdUpdateCsqs;
    protected CmdArray _cmdUpdateCoeffs;

    /**
     * The dialog is shared through static fields by every instance of this command. It is rebuilt
     * only when appl.needRefresh(__dlg, __codeRefresh) returns true, and the application's refresh
     * code is stored at that point.
     */
    private static EBoxEditConsequence __dlg  = null;
    private static int                 __codeRefresh = -1;
    @Override protected EBoxEditConsequence getDlg() {
        Appl       appl    = _doc.getAppl();
        if (appl.needRefresh(__dlg, __codeRefresh)) {
            __dlg = new EBoxEditConsequence(appl.getCurrentModal());
            __codeRefresh = appl.getCodeRefresh();
        }
        return __dlg;
    }

    @Override protected void toDlg(BoxEditLogNameIDDesc iDlg) {
        super.toDlg(iDlg);
        EBoxEditConsequence dlg = (EBoxEditConsequence)iDlg;
    	// The parents that reference this log through "Consequence" are copied into _oldSequences.
    	// The dialog edits its own second copy, so the original list is still intact for the
    	// comparison in firstdo.
    	_oldSequences  = new ArrayList<Logical>(log.getParentUsers("Consequence"));
    	dlg._sequences = new ArrayList<Logical>(_oldSequences);
    	_oldCoeffs     = EPanelEditCoeff.getMapCoeffs(_doc, log);
        dlg._coeffs    = EPanelEditCoeff.getMapCoeffs(_doc, log);
        dlg.setLog(log);
        dlg.setMng(_doc.getLogicalManager());
    }

    @Override protected void fromDlg(BoxEditLogNameIDDesc iDlg) {
        super.fromDlg(iDlg);
        EBoxEditConsequence dlg = (EBoxEditConsequence)iDlg;
        _newSequences = dlg._sequences;
        _newCoeffs    = dlg._coeffs;
    }

    @Override public void firstdo() {
    	EBoxEditConsequence dlg = getDlg();
        toDlg(dlg);
        // On cancel the command is flagged withoutEffect and returns before any sub-command is
        // built.
        if (!dlg.DoModal()) {
            withoutEffect = true;
            return;
        }
        fromDlg(dlg);
        
        _cmdUpdateCsqs = new CmdArray(_doc);
        
        
    	// delLogs is treated as the old parents dropped in the dialog, and addLogs as the newly
    	// chosen ones. For example, old {A,B} and new {B,C} remove this consequence from A and add
    	// it to C; B is left alone.
    	Collection<Logical> delLogs = CvtCollections.leftJoin(_oldSequences, _newSequences);
    	Collection<Logical> addLogs = CvtCollections.leftJoin(_newSequences, _oldSequences);
    	for (Logical log : delLogs) {
    		FormatLogicals fl = log.getFLProperty("Consequence");
    		assert fl.getLogicals() != null;
    		// The list is copied so the live list is not changed in place. The copy becomes a new
    		// unattached FormatLogicals that the modifier command installs.
    		List<Logical> csqs = new ArrayList<Logical>(fl.getLogicals());
    		boolean removed = csqs.remove(this.log); assert removed;
    		CmdLogModifierFormatLogical cmdCsq = new CmdLogModifierFormatLogical(_doc, log, "Consequence",
					FormatLogicals.createUnAttachedFormatLogicals(csqs, log));
    		// Each sub-command runs at once and is kept so redo and undo can replay it.
    		cmdCsq.firstdo();
    		_cmdUpdateCsqs.add(cmdCsq);
    	}
    	for (Logical log : addLogs) {
    		FormatLogicals fl = log.getFLProperty("Consequence");
    		List<Logical> csqs = fl.getLogicals();
    		// A parent that has no consequences yet returns a null list, so the code starts from
    		// an empty one.
    		if (csqs == null) csqs = new ArrayList<Logical>();
    		else csqs = new ArrayList<Logical>(fl.getLogicals());
    		csqs.add(this.log);
    		CmdLogModifierFormatLogical cmdCsq = new CmdLogModifierFormatLogical(_doc, log, "Consequence",
    				FormatLogicals.createUnAttachedFormatLogicals(csqs, log));
    		cmdCsq.firstdo();
    		_cmdUpdateCsqs.add(cmdCsq);
    	}
    	
        // All coefficient changes are combined into one command built from the old and new maps.
        _cmdUpdateCoeffs = EPanelEditCoeff.getModificationCmd(_doc, log, _oldCoeffs, _newCoeffs);
        myRedo();
    }
    @Override public void redo() {
    	// Arrays that recorded no effect are skipped.
    	if (!_cmdUpdateCsqs.noEffect()) _cmdUpdateCsqs.redo();
    	if (!_cmdUpdateCoeffs.noEffect()) _cmdUpdateCoeffs.redo();
        super.redo();
    }
    @Override public void undo() {
    	// Undo runs in the same order as redo: consequences first, then coefficients, then the
    	// base properties.
    	if (!_cmdUpdateCsqs.noEffect()) _cmdUpdateCsqs.undo();
    	if (!_cmdUpdateCoeffs.noEffect()) _cmdUpdateCoeffs.undo();
        super.undo();
    }
}
