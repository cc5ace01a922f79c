/*
 * Copies report parameters from a SIF stored in an XML file into a given SIF as one undoable
 * command. firstdo asks for a file when none was given and reads the first logical of the
 * requested type from it into a temporary document. It then changes Desc and each PropReport
 * property of the target through SCmdBDDVarChange sub-commands gathered in _cmdProps, which undo
 * and redo replay.
 */
package SIL.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.DocumentProvider;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import SIL.Doc.PropReport;
import SIL.Doc.SSIF;

import Util.Swing.CvtOptionPane;

import java.io.File;
import java.util.Set;

public class SCmdSifUseReportModel extends Command {
    /** file to read this SIF parameters */
    private File _file;
    /** SIF where parameters need to be modified */
    private SSIF _sif;
    /** Commands for properties */
    private CmdArray _cmdProps;

    /**
     * @param doc To apply command
     * @param sif SIF where parameters need to be modified
     * @param file on .xml to import parameters in this SIF
     */
    public SCmdSifUseReportModel(Document doc, SSIF sif, File file) {
        super(doc); 
        _file = file;
        _sif = sif;
        _cmdProps = new CmdArray(_doc);
    }
    
    @Override
    public void firstdo(){
        // A null file opens a chooser filtered to *.xml. Cancelling it, a missing file or an
        // unreadable model each end the command with no effect, before any sub-command runs.
        if ( _file == null )
            _file = _doc.getAppl().chooserOpenFile("*.xml");
        if ( _file == null ){
            withoutEffect = true;
            return;
        }
        // reading file
        if ( _file.exists() == false ){
            CvtOptionPane.showMessageDialog(getDoc().getAppl().getCurrentModal(),
                    ResCvt.msgFormat("DLG_SIFCOMP_MODEL_USE_NO_MODEL", _file.getAbsolutePath()));
            withoutEffect = true;
            return;
        }
        SSIF model = readModel();
        if ( model == null ){
            CvtOptionPane.showMessageDialog(getDoc().getAppl().getCurrentModal(),
                    ResCvt.msgFormat("DLG_SIFCOMP_MODEL_USE_BAD_MODEL_MF", _file.getAbsolutePath()));
            withoutEffect = true;
            return;
        }
        String[] props = PropReport.getProperties(); 
        // newVals holds Desc at index 0 and property i at index i+1; for example, three report
        // properties give four slots.
        Object[] newVals = new Object[props.length+1];
        // setting valus of model
        newVals[0] = model.getSRS().getProperty("Desc").toString();
        // commande to create datas
        SCmdBDDVarChange cmd = new SCmdBDDVarChange(_doc, _sif, "Desc", newVals[0]);
        cmd.firstdo();
        _cmdProps.add(cmd);
        for(int i =0 ; i < props.length ; i++){
            // Values are read from the model's SRS and converted with toString.
            newVals[i+1] = model.getSRS().getProperty(props[i]).toString();
            cmd = new SCmdBDDVarChange(_doc, _sif, props[i], newVals[i+1]);
            cmd.firstdo();
            _cmdProps.add(cmd);
        }
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    @Override
    public void redo() {
        _cmdProps.redo();
    }

    @Override
    public void undo() {
        _cmdProps.undo();
    }

    private SSIF readModel(){
        Document docTmp = Appl.getAppl().createDocumentTmp();
        // Only the first logical of the returned set is used; an empty set gives null.
        Set<Logical> logs = DocumentProvider.readModel(docTmp, _file, new int[]{501});
        for(Logical log: logs) {
            return (SSIF)log;
        }
        return null;
    }
}
