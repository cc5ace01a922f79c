/*
 * Prepares one Moca computation to be run on several PCs. firstdo asks for the number of PCs (2 to
 * 10) and a destination directory, checks the document, and splits the run with MocaHistoSplitter.
 * For each lot it writes ComputationPC<n>.mk13 with options and model data, and
 * ComputationPC<n>.ini with the options and a fingerprint. Each lot gets its own history and try
 * counts, a distinct seed and bank name "Lot"+i. The public constants are shared with
 * MocaCmdBinMerger, which later merges the lots' bin results.
 */
package Moca.Computation.MultiPC;

import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;

import Cvt.ApplProperties;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Moca.CmdsGenHelper.Moca12CmdGenerator;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.Process.MocaHistoInfo;
import Moca.Computation.Process.MocaHistoSplitter;
import Moca.MocaOptions;

import Util.Exception.GrifException;
import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.Swing.CvtOptionPane;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;

public class MocaCmdGenerateMultiPC extends Command {
    public static final String MULTI_PC_FILE_PREFIX = "ComputationPC";
    public static final String MULTI_PC_NET_NAME = "MultiPCPN";
    /**
     * Key of the fingerprint entry stored in each .ini file.
     */
    public static final String OPTION_FINGERPRINT_KEY = "FingerPrint";
    
    /**
     * Number of PCs chosen by the user. It is set only after the dialog is confirmed.
     */
    public int _nbPC;
    public File _destDir;

    /**
     * Constructor
     * @param doc
     */
    public MocaCmdGenerateMultiPC(Document doc) {
        super(doc);  
    }

    /* (non-Javadoc)
     * @see Cvt.Cmd.Command#firstdo()
     */
    public void firstdo() 
    {
        //Ask the number of PCs
        this.withoutEffect = true;
        // The dialog returns the index of the chosen button, not its label.
        int res = CvtOptionPane.showOptionDialog(this.getView(),                                                                    
                ResCvt.getString("DLG_MANY_COMPUTERS_COMPUTATION_NB_PC"), //$NON-NLS-1$                                                                         
                ResCvt.getString("DLG_MANY_COMPUTERS_COMPUTATION_TITLE") + " 2025.10", //$NON-NLS-1$                                                                                                                                                                      
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                new Object[] { 2, 3, 4, 5, 6, 7, 8, 9, 10},
                2);
        // Closing the dialog stops the command. withoutEffect was already set to true above, and
        // nothing in this method resets it.
        if (res == JOptionPane.CLOSED_OPTION)
            return;
              
        // Index to PC count: choosing the button labelled 4 returns index 2, which gives 4.
        this._nbPC = res + 2;
        this._destDir = FileChooserUtility.chooserSaveAsDirectory(this.getView(), 
                                                             GrifDirectories.getModuleHomeForUser("Moca-Launcher"), 
                                                             false);
        if (this._destDir == null)
            return;
                
        if (!this.verifyDoc()) {
            return;
        }
             
        //Generate many files
        final CaseAnalysis ca = new MocaCaseAnalysisForVars();
        final CAParams opts = ca.getParams();
        opts.copy(this._doc.getDocOptions(), true);
        opts.setProperty("Moca",
                         "NetName",
                         MULTI_PC_NET_NAME);             
        // NbProc and MultiProc are set before the split, which receives these same options.
        opts.setProperty("Moca",
                         "NbProc",
                         new Long(_nbPC));
        opts.setProperty("Moca",
                         "MultiProc",
                         new Boolean(true));
	    // The base seed is read once, because the loop overwrites the Seed property for every lot.
	    long seed = opts.getLongProperty("Moca", "Seed");
	    
        try {
            List<MocaHistoInfo> lotInfos = MocaHistoSplitter.split(opts);
            // The same opts object is changed on every pass. Each pass sets the counts, seed and
            // bank name again before writing its files.
            for (int i=0; i<lotInfos.size(); i++) {
                MocaHistoInfo lotInfo = lotInfos.get(i);
                // The history and try counts come from the lot's splitter entry.
                MocaOptions.setStoriesNb(opts, new Long(lotInfo.nbHisto));
                MocaOptions.setTriesNb(opts, new Long(lotInfo.nbTries));
                
                //Change Seed
                opts.setProperty("Moca",
                                 "Seed",
                                 new Long(seed+123456L*i));      
                //Change the bank
                opts.setProperty("Moca", 
                                 "BankName",
                                 String.valueOf("Lot"+i)); //$NON-NLS-1$
                
                
                //NOW WRITES DATA TO FILE  
                File dataFile = new File(this._destDir, MULTI_PC_FILE_PREFIX+(i+1)+".mk13");    //$NON-NLS-1$//$NON-NLS-2$
                // File numbers start at 1 while bank names start at 0, so lot 0 is written to
                // ComputationPC1.mk13 with bank Lot0.
                BufferedWriter dataWr = new BufferedWriter(new FileWriter(dataFile));
                Moca12CmdGenerator.generateOptions(dataWr,opts);
                this._doc.getLogicalManager().getComputeHelper().writeDataEngine(ca,dataWr);                                
                dataWr.flush();
                dataWr.close();
                
                //Now saving ini options file                          
                final File iniFile = new File(this._destDir, MULTI_PC_FILE_PREFIX+(i+1)+".ini"); //$NON-NLS-1$//$NON-NLS-2$
                ApplProperties ini = new ApplProperties();
                // The .ini file receives the full option profile of this lot.
                opts.writeProfile(ini);
                
                final long dataFileSize = dataFile.length();
                // Fingerprint: the data file's byte length as a decimal string, then that string's
                // hashCode, then back to text. A length of 10 gives "10".hashCode() = 49*31+48 =
                // 1567, stored as "1567".
                final String code = String.valueOf(String.valueOf(dataFileSize).hashCode());
                ini.put(OPTION_FINGERPRINT_KEY, code);
                
                FileWriter iniWr = new FileWriter(iniFile);                
                ini.store(iniWr, "Moca Ini File from GRIF");
                iniWr.flush();
                iniWr.close();
            }
            //opening destination
            FileUtility.open(this._destDir);
        } catch (IOException e) {
            // On an I/O or GrifException the message is shown. Files already written for earlier
            // lots stay in the directory, and the directory is not opened.
            CvtOptionPane.showMessageDialog(this.getView(), e.getMessage());
        } catch (GrifException e) {
            CvtOptionPane.showMessageDialog(this.getView(), e.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see Cvt.Cmd.Command#undo()
     */
    public void undo() {
       
    }

    /* (non-Javadoc)
     * @see Cvt.Cmd.Command#redo()
     */
    public void redo() {
        
    }

    /* (non-Javadoc)
     * @see Cvt.Cmd.Command#isUndoable()
     */
    public boolean isUndoable() {
        
        // Generating the files cannot be undone, so undo and redo do nothing.
        return false;
    }

}
