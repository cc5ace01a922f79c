/*
 * Renumbers the logicals of one or more data types in three passes per type. Base-named logicals
 * are first marked AutoName, IDs 1, 2, 3 and so on are then assigned in iteration order, and
 * finally each Name is replaced by the export ID. The command is not undoable, and undo and redo
 * do nothing.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Logging.Loggeur;

/**
 * Action de renumérotation des noeuds
 */
public class CmdRenumberNodes extends Command {
    int[] _dataTypes;
    public CmdRenumberNodes(Document doc, int dataType) {
        this(doc, new int[] {dataType});
    }
    public CmdRenumberNodes(Document doc, int... dataType) {
        super(doc);
        _dataTypes = dataType;
    }
    @Override
    public void firstdo() {
        for (int dataType : _dataTypes) {
            renumberdataType(dataType);
        }
    }
    private void renumberdataType(int dataType) {
        try {
            for (Object log : _doc.getLogicalManager().logicals(dataType)) {
                Logical logical = (Logical)log;
                // Marking happens before renumbering, while isBaseName still reflects the old
                // names.
                if (logical.isBaseName()) {
                    logical.setProperty("AutoName", new CvtBool(true));
                }                    
            }    
            // The counter restarts for each data type: three logicals of a type get IDs 1, 2 and
            // 3.
            long i = 1;
            for (Object log : _doc.getLogicalManager().logicals(dataType)) {
                Logical logical = (Logical)log;
                logical.setProperty("ID", new CvtLong(i++));
            }            
            for (Object log : _doc.getLogicalManager().logicals(dataType)) {
                Logical logical = (Logical)log;
                // The export ID is read after the new ID is assigned, so the name follows the new
                // numbering.
                String newName = logical.getExportID();
                Loggeur.log(Loggeur.FINEST, "(" + dataType + ") " + logical.getUserUnderstandableName() + "->" + newName);
                logical.setProperty("Name", newName);
            }
        } catch (Exception e) {
            GRIFMessagesBox.showMessages(getView(), e);
        }        
    }
    @Override
    public void undo() {
        // not implement yet
    }
    @Override
    public void redo() {
        // not implement yet
    }
    @Override
    public boolean isUndoable() {
        return false;
    }    
}
