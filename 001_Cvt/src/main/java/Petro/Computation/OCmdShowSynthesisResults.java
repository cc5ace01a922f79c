/*
 * Handles the ShowSynthesisResults menu choice through the inherited command, changing only which
 * loop analysis dialog it builds: the Petro variant, OBoxLoopAnalysis.
 */
package Petro.Computation;

import Cvt.Document;

import Moca.Computation.MocaCaseAnalysisForVars;

import Petri12.Box.QBoxLoopAnalysis;
import Petri12.Computation.QCmdShowSynthesisResults;

import Petro.Box.OBoxLoopAnalysis;

import java.awt.Window;

/** Handle menu choice "ShowSynthesisResults" */
public class OCmdShowSynthesisResults extends QCmdShowSynthesisResults {
    
    public OCmdShowSynthesisResults(Window parent, Document doc,
                                     MocaCaseAnalysisForVars ca) {
        
        super(parent, doc, ca);
    }
    
    public OCmdShowSynthesisResults(Window parent, Document doc) {
        
        super(parent, doc);
    }

   
   /**
    * The inherited command calls this factory hook; the constructors only delegate, so returning
    * the Petro box is the one behaviour this subclass changes.
    */
   protected QBoxLoopAnalysis createLoopAnalysisBox(Window parent, Document document){
        return new OBoxLoopAnalysis(parent,document);
    }
}
