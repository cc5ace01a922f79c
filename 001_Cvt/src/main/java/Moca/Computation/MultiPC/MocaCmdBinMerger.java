/*
 * Merges the Moca result files (.bin) of separate runs of one model into a single case analysis.
 * firstdo verifies the model and writes its options and data to a temporary data file. It then
 * builds a temporary script that loads every bin under MocaCmdGenerateMultiPC.MULTI_PC_NET_NAME,
 * merges each one as bank "Lot"+i, and writes the XML results. It runs Moca behind a waiting box,
 * closes the XML, parses it into the document's result bank and keeps the case analysis for
 * getCaResult. The setters only take effect when called before firstdo, and every failure or
 * cancel sets withoutEffect.
 */
package Moca.Computation.MultiPC;

import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;
import Computation.ComputationException;
import Computation.ComputeManager;
import Computation.EngineManager;
import Computation.Ihm.CAResultBox;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Util.File.GrifDirectories;

import Moca.CmdsGenHelper.Moca12CmdGenerator;
import Moca.Computation.Ihm.MocaResultBoxForVars;
import Moca.Computation.MocaCaseAnalysis;
import Moca.Computation.MocaEngineManager;
import Moca.Computation.Process.SimpleMocaAction;
import Moca.MocaBoxWaitingWithResults;
import Moca.Res.ResMoca;

import Util.File.DocFileFilter;
import Util.File.FileChooserUtility;
import Util.File.TemporaryFileCreator;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class MocaCmdBinMerger extends Command {
    /**
     * Bin files to merge. When this is still null at firstdo, the user picks them in a file
     * chooser, and the choice is kept here.
     */
    private File[] _bins = null;
    private boolean _displayResults = true;
    private boolean _verify = true;
    private CaseAnalysis _newCA = null;
    /**
     * XML text written into the result file after Moca finishes and before the closing tag. When
     * null, the generated script writes the closing tag itself.
     */
    private StringBuffer _lotsInfos = null;
    
    public MocaCmdBinMerger(Document doc, File[] bins) {
        super(doc);
        _bins = bins;
     }
     
     public MocaCmdBinMerger(Document doc) {
         this(doc, null);    
     }
     
     /**
      * @param display The _displayResults to set.
      */
     public void setDisplayResults(boolean display) {
         _displayResults = display;
     }
     
     public void setVerifyModel(boolean verify) {
         _verify = verify;
     }

    /**
     * @return Returns the _newCA.
     */
    public CaseAnalysis getCaResult() {
        return _newCA;
    }
         
    /**
     * Shows newCA in its result box, with a save button that saves into the document's default
     * "moca" case analysis. The cast requires the Moca engine to return a MocaResultBoxForVars.
     */
    public void displayResults(CaseAnalysis newCA) {
        CaseAnalysis dest = this._doc.getResultBank().getDefaultCaseAnalysis("moca");         
        MocaResultBoxForVars box =(MocaResultBoxForVars) newCA.getResultBox(_doc.getAppl().getCurrentModal(), _doc);
        box.setSaveLocation(dest);
        box.setType(CAResultBox.NEW_RESULT_WITH_SAVE_BUTTON);
        box.DoModal();
    }
    
    public void setXMLLotsInformation(StringBuffer lotsInfo) {
        _lotsInfos = lotsInfo;
    }
     
     public void firstdo()             
     {          
        DataManager mng = _doc.getLogicalManager();                 
         //Preverify
         
         try {            
             // When verifying, a logical model whose iterator(0) yields nothing stops the command
             // with a message before any file is created.
             if (_verify && !mng.iterator(0).hasNext()) {
                 CvtOptionPane.showMessageDialog(this._doc.getAppl().getCurrentModal(), ResMoca.getString("DLG_MSG_MERGE_EMPY_FILE"));
                 this.withoutEffect = true;
                 return;         
             }
             
             EngineManager engine = ComputeManager.getEngine("moca");
             // The options are copied from the document, and then NetName is overridden with the
             // same net name that MocaCmdGenerateMultiPC writes into each PC's data. The load and
             // merge commands below also use that name.
             final MocaCaseAnalysis newCA = (MocaCaseAnalysis)engine.createEmptyCaseAnalysis("default");
             final CAParams opts = newCA.getParams();
             opts.copy(this._doc.getDocOptions(),true);
             opts.setProperty("Moca",
                              "NetName",
                              MocaCmdGenerateMultiPC.MULTI_PC_NET_NAME);             
             
             if (_verify) {             
                 GRIFMessages err = new GRIFMessages();
                 // Errors in the messages abort through ComputationException. A failed check with
                 // warnings only shows them, and only a -1 answer from the box aborts.
                 if (!mng.getComputeHelper().verifyModel(newCA,err)) {            
                     if (err.containsErrors())
                         throw new ComputationException(newCA, err);
                     else { 
                         int result = GRIFMessagesBox.showMessages(Appl.getAppl().getCurrentModal(),
                                                                   err,
                                                                   null);
                         if (result == -1)
                             throw new ComputationException(newCA, (GRIFMessages) null);                        
                     }
                 }           
             }
             
             //COMPUTING DATA            
             //opening the output file           
             File mocaDataFile =  TemporaryFileCreator.createTempFile("MocaData4Merge", ".mk13");
             // The data file is the model description passed to Moca. deleteOnExit removes it when
             // the JVM exits, not when this command ends.
             mocaDataFile.deleteOnExit();             
             Writer mocaDataWr = new BufferedWriter(new FileWriter(mocaDataFile));
             
             //generating and saving the options
             Moca12CmdGenerator.generateOptions(mocaDataWr,opts);
             
             //generating and saving the data
             mng.getComputeHelper().createConnectionMap(newCA);
             // The connection map of newCA is built first, then the engine data is written after
             // the options in the same file.
             mng.getComputeHelper().writeDataEngine(newCA,mocaDataWr);             
             
             // The writer is flushed so that Moca reads the complete data file.
             mocaDataWr.flush();                       
             
             //CHOOSE File
             if (this._bins == null) {
                 this._bins = FileChooserUtility.chooserOpenFilesChooser(    
                                         this._doc.getAppl().getCurrentModal(),
                                 new DocFileFilter(".bin"),
                                 GrifDirectories.getModuleHomeForUser("Moca-Launcher").getAbsolutePath(),
                                 true);                 
             }
             
             // Still null means the chooser was dismissed. The command ends with no effect, though
             // the temporary data file already exists.
             if (this._bins == null) {
                 withoutEffect = true;
                 return;
             }
             
             //Set xml result path
             final String xmlResultPath = newCA.getFile("Result").getCanonicalPath();
             Loggeur.log(Loggeur.FINER, "writing xml file results in "+xmlResultPath);
             //Moca action result
             final File mergeOutputFile =  TemporaryFileCreator.createTempFile("MocaSimpleMergeStdOutErr", ".txt");
             Loggeur.log(Loggeur.FINER, "writing moca merging action output "+mergeOutputFile.getAbsolutePath());
             
             
             //CREATE CMD File
             //The created file is not added to the case analysis
             File mocaCmdsFile =  TemporaryFileCreator.createTempFile("MocaMergeScript", ".mk13");
             mocaCmdsFile.deleteOnExit();
             Writer mocaScriptCmd = new BufferedWriter(new FileWriter(mocaCmdsFile));
             
        
             //generating and saving the options
             Moca12CmdGenerator.generateOptions(mocaScriptCmd,opts);
           
             //Generate result load prolog command
              for (int i = 0; i < this._bins.length; i++) {
                  // First pass: every bin is loaded before any merge. For bins a.bin and b.bin
                  // this emits two lines of the form result load MultiPCPN "<canonical path>";.
                  mocaScriptCmd.append("result load ");
                  mocaScriptCmd.append(MocaCmdGenerateMultiPC.MULTI_PC_NET_NAME);
                  mocaScriptCmd.append(" \"");
                  mocaScriptCmd.append(this._bins[i].getCanonicalPath());
                  mocaScriptCmd.append("\";\n");
              }    
              //Generate result merging
              mocaScriptCmd.append("\n");
              // Second pass, one line per bin, in the same order. With two bins and a BankName
              // option of X it emits result merge MultiPCPN=>X Lot0; and result merge MultiPCPN=>X
              // Lot1;. BankName must be set in the options, or toString throws.
              for (int i = 0; i < this._bins.length; i++) {
                  mocaScriptCmd.append("result merge ");
                  mocaScriptCmd.append(MocaCmdGenerateMultiPC.MULTI_PC_NET_NAME);
                  mocaScriptCmd.append("=>");
                  mocaScriptCmd.append(opts.getProperty("Moca",
                          "BankName").toString());
                  mocaScriptCmd.append(" ");
                  mocaScriptCmd.append("Lot"+i);
                  mocaScriptCmd.append(";\n");
              }              
                
              //Now generating the display Cmds
              Moca12CmdGenerator.generateResultDisplayCommand(mng,mocaScriptCmd,opts,xmlResultPath, true, false,null, newCA.getFile("StdOut").getAbsolutePath(), true);
              //creating the final section that allows storing the values
              if (_lotsInfos == null) {
                  // Without lot information, Moca itself appends the closing </moca> tag to the
                  // XML through the >> redirection, right after the display commands.
                  mocaScriptCmd.append("display \"\n</moca>\" >> \""); //$NON-NLS-1$
                  mocaScriptCmd.append(xmlResultPath);
                  mocaScriptCmd.append("\";\n"); //$NON-NLS-1$
              }
              
              // The script is flushed before Moca reads it.
              mocaScriptCmd.flush();
             
              //RUNNING MOCA              
              SimpleMocaAction moca = new SimpleMocaAction(         
                      new File(MocaEngineManager.getMocaPath(this._doc.getAppl())),
                      mocaDataFile,
                      mocaCmdsFile,
                      "MocaMerge",
                      mergeOutputFile,
                      mergeOutputFile);                
              
             // The waiting box runs the Moca action. A false return from DoModal is handled as a
             // user cancel, and no result is parsed.
             MocaBoxWaitingWithResults wait = new MocaBoxWaitingWithResults(this._doc.getAppl().getFrame(), newCA);
             wait.setAction(moca);
             if (wait.DoModal()) {
                 // With lot information, the text "\n" + lot info + "\n</moca>\n" is appended to
                 // the XML in append mode. An IOException here is only logged, and parsing still
                 // goes ahead.
                 if (_lotsInfos != null) {                     
                     FileWriter writer = null;
                     String text = "\n";
                     text += _lotsInfos.toString();
                     text += "\n</moca>\n";
                     try {
                         writer = new FileWriter(xmlResultPath, true);
                         writer.write(text, 0, text.length());
                     } catch (IOException e) {
                         Loggeur.log(e);
                     }
                     finally {
                         if (writer != null)
                             writer.close();
                     }       
                 }
                 
                 // Parsing happens only after a completed run. _newCA is assigned only after
                 // parsing succeeds, so getCaResult stays null after a cancel or failure.
                 this._doc.getAppl().getComputeManager().parseResult(newCA,mng.getComputeHelper(),this._doc.getResultBank());
                 this._newCA = newCA;
                 if (_displayResults) {
                     displayResults(this._newCA);
                 }
             } else { //Cancel by the user                 
                 withoutEffect = true;
                 return;                 
             }    
         }
         catch (ComputationException e) {
             // A computation error, including an abort from the verification step, is shown to the
             // user, logged, and marks the command as without effect.
             CvtOptionPane.showMessageDialog(this._doc.getAppl().getCurrentModal(), e.getMessage());
             Loggeur.log(e);
             withoutEffect = true;
         }
         catch (Throwable t) {
             // Any other throwable, such as an I/O failure on the temporary files, is handled the
             // same way.
             CvtOptionPane.showMessageDialog(this._doc.getAppl().getCurrentModal(), t.getMessage());
             Loggeur.log(t);
             withoutEffect = true;
         }         
      }             
      
      public void undo() 
      {                    
      }
      
      public void redo() 
      {                                     
      }
      
      public boolean isUndoable()
      {
          // Merging cannot be undone, so undo and redo do nothing.
          return false;
      }
}
