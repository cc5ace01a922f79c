/*
 * Writes the document's DAG to a file. It first checks that export is allowed, then asks for a
 * file through the save-as chooser when none is set, then verifies the document. It configures a
 * clone of the document options, with the selected DagVariables as targets, and writes with it.
 * Afterwards the file can be opened. Input/output and GrifException failures are shown to the user
 * and leave the command without effect.
 */
package Bool.Cmd;

import Bool.AraliaOptions;
import Bool.Computation.ComputationTarget;
import Bool.Export.CmdExportBoolFormula;

import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Option.OptionsTools;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.File.FileUtility;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class CmdExportDag extends CmdExportBoolFormula {

    public CmdExportDag (Document doc) {
	    // By default the expression is not evaluated and all targets are exported.
	    this (doc, false, ComputationTarget.TARGET_ALL);
	}

	/**
	 * @param ev Evaluation de l'expression
	 */
	public CmdExportDag(Document doc, boolean ev, ComputationTarget target) {
		super(doc);
		setEvaluateExpression(ev);
		setTarget(target);
	}    
   
	public void firstdo() {
		//verification si autorise
		GRIFMessages msgs = new GRIFMessages();
		if (_doc.isExportForbiden(msgs)) {
			GRIFMessagesBox.showMessages(_doc.getAppl().getCurrentWindowFocusOwner(), msgs);
			// When export is refused, the collected messages are shown and nothing is written.
			return;
		}
		//choix de fichier
		if (getDestFile() == null) {
		   setDestFile (_doc.getAppl ().chooserSaveAsFile ("dag", null, false));
		}
		// A cancelled chooser leaves no file, so the export stops here.
		if (getDestFile() == null) {
			return;
		}
	    StringBuffer warnings = new StringBuffer ();
         
	    try {
    		//verification
	    	boolean b = verifyDoc ();
	    	if (!b) {
	    		withoutEffect = true;
	    		return;
	    	}
	            // configureOption and the target selection act on the object returned by clone(),
	            // not on getDocOptions() itself.
	            OptionsTools opts = getDoc ().getDocOptions ().clone ();
	            configureOption (opts);
	            AraliaOptions.setTargetsSelected (opts, CmdChangeAraliaData.getSelectedDagVariable(_doc));
	            // The variable mode is always 0 here.
	            writeDag (getDestFile (), 0, opts);
			if (warnings.length () > 0) {
			      CvtOptionPane.showMessageDialog (_doc.getAppl ().getCurrentModal(), warnings.toString ());
			}
			if (isOpenFile ()) {
	            FileUtility.open (getDestFile());
	        }
			return;
	    }
	    catch (IOException e) {
			CvtOptionPane.showMessageDialog(getView(), e);
			withoutEffect = true;
			return;
	    }
	    catch (GrifException e) {
			CvtOptionPane.showMessageDialog(getView(), e);
			withoutEffect = true;
			return;
	    }
	}
	
	private void writeDag(File file, long variableMode, OptionsToolsInterface options) throws IOException, GrifException {
		// Try-with-resources closes the writer even when writing throws.
		try (FileWriter fw = new FileWriter (file)) {
			writeDag (fw, variableMode, options);
		}
	}
}
