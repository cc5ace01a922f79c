/*
 * Extends the variable-editing command for links with one more property, "SpecificLaw". Its name,
 * old value and new value are each appended to the end of the base arrays, so position i in all
 * three arrays refers to the same property. toDlg and fromDlg move the flag to and from the
 * dialog, and redoProperties and undoProperties write it after the base properties. getLaw falls
 * back to a barrier's law when the link has none of its own, and firstdo adds a page-reorganising
 * command unless canceled.
 */
package ETree.Cmd;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Box.BoxEditVarAralia;
import Cvt.Cmd.CmdEditVarAralia;
import Cvt.Document;
import Cvt.Law.Law;

import ETree.Box.EBoxEditLink;
import ETree.Doc.ELogBarrier;
import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.ELogLink;
import ETree.Doc.ELogNode;
import ETree.Doc.EToolLink;

import Util.Bean.CvtBool;

import java.awt.Window;
import java.util.Arrays;

public class ECmdEditLink extends CmdEditVarAralia {
	public ECmdEditLink(Document doc, EToolLink grph)   { super(doc, grph); }
    public ECmdEditLink(Document doc, ELogLink log)     { super(doc, log); }
    
    @Override protected String[] getModifiedProps() {
    	String[] origin = super.getModifiedProps();
    	// Example: if the base returns 3 names, the copy has length 4 and "SpecificLaw" goes at
    	// index 3. getOldValues and getNewValues put their value at that same index.
    	String[] dest   = Arrays.copyOf(origin, origin.length+1);
    	dest[origin.length] = "SpecificLaw";
    	return dest;
    }
    @Override protected Object[] getOldValues() {
        Object[] origin = super.getOldValues();
        Object[] dest   = Arrays.copyOf(origin, origin.length+1);
        dest[origin.length] = _oldSpecificLaw;
        return dest;
    }
    @Override protected Object[] getNewValues() {
        Object[] origin = super.getNewValues();
        Object[] dest   = Arrays.copyOf(origin, origin.length+1);
        dest[origin.length] = _newSpecificLaw;
        return dest;
    }
    
    protected CvtBool _oldSpecificLaw;
    protected CvtBool _newSpecificLaw;

    @Override public void firstdo() { super.firstdo();
    	if (!isCanceled()) {
        	ECmdOrganisePage cmd = new ECmdOrganisePage(_doc); cmd.firstdo(); cmds.add(cmd);
        }
    }
    
    protected static BoxEditVarAralia _dlg         = null;
    protected static int              _codeRefresh = -1;
    /**
     * Uses the same caching rule as the other edit commands, but builds the dialog through
     * EBoxEditLink.create.
     */
    @Override protected BoxEditVarAralia getDlg() {
        Window parent = _doc.getAppl().getCurrentModal();
        int    newCodeRefresh = _doc.getAppl().getCodeRefresh(); 
        if ((_dlg == null) || (newCodeRefresh != _codeRefresh) || (_dlg.getParentWindow() != parent)) {
                    _dlg = EBoxEditLink.create(parent);
            _codeRefresh = newCodeRefresh;
        }
        return _dlg;
    }
    @Override protected void toDlg(BoxEditLogNameIDDesc iDlg) {
        super.toDlg(iDlg);
        EBoxEditLink dlg = (EBoxEditLink)iDlg;

        // The current flag is wrapped in a CvtBool for storage, and the dialog receives the plain
        // boolean from Bool().
        _oldSpecificLaw = new CvtBool(log.getBoolProperty("SpecificLaw"));
        dlg._specificLaw = _oldSpecificLaw.Bool();
    }
    @Override protected void fromDlg(BoxEditLogNameIDDesc iDlg) {
        super.fromDlg(iDlg);
        EBoxEditLink dlg  = (EBoxEditLink)iDlg;
        
        _newSpecificLaw   = new CvtBool(dlg._specificLaw);
    }
    @Override protected Law getLaw() {
    	// If the link has no "Law", the chain is followed: the link's source node, then its column
    	// as an ELogBarrier, then that column's boolean reference as an ELogBarrierLaw, then its
    	// "Law". Each cast throws ClassCastException if an object has another type.
    	Law oldLaw = (Law)log.getProperty("Law");
    	if (oldLaw != null) return oldLaw;
    	ELogLink logLink = (ELogLink)this.log;
    	ELogNode    src  = (ELogNode)logLink.getSrc();
    	ELogBarrier col  = (ELogBarrier)src.getColumn();
    	ELogBarrierLaw bar = (ELogBarrierLaw)col.getBooleanReference();
		return (Law)bar.getProperty("Law");
    }
    @Override public void redoProperties() {
        super.redoProperties();
        
        // The flag is written after the base properties; undoProperties restores it in the same
        // order.
        log.setProperty("SpecificLaw", _newSpecificLaw);
    }
    @Override public void undoProperties() {
        super.undoProperties();
        
        log.setProperty("SpecificLaw", _oldSpecificLaw);
    }

}
