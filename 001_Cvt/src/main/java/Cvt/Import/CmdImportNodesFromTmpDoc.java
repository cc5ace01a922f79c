/*
 * Imports nodes from a temporary document read from another file. Attributes of that document are
 * matched by Name to the destination document or created there, and then copied over. Imported
 * constants take their initial value and unit from their source. Every change runs at once through
 * firstdo() and is added to a command list so it can be undone, and trash() releases the temporary
 * document.
 */
package Cvt.Import;

import Cvt.Att.Attribut;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.CmdLogModifierUnit;

import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Logging.GRIFMessages;

import java.util.Collection;
import java.util.Iterator;

/**
 * Represent a command of the Undo/Redo mechanism to import nodes from another Grif saved document.
 */
public abstract class CmdImportNodesFromTmpDoc extends CmdImportNodes {
    
    /**
     * Set by subclasses before updateNewData and prepareSwitchMap run, and both read from it; it
     * stays null until then.
     */
    protected Document _tmpDoc;

    public CmdImportNodesFromTmpDoc(
            Document doc) {
        super(doc);
    }

    /**
     * {@inheritDoc}
     * <br/>
     * Overload in order to define a custom update.
     * @param createdData
     * @param msgs
     * @param cmds 
     */
    @Override
    protected void updateNewData(Collection<? extends Logical> createdData, GRIFMessages msgs, CmdArray cmds) {
        // Each created logical is matched to the constant with the same Name in the temporary
        // document, then gets a clone of that constant's Init and a copy of its unit.
        for (Logical logVar : createdData) {
            Logical srcInTmpDoc = _tmpDoc.getLogicalManager().findByNamespace(DataTypes.CSTS, (String) logVar.getProperty("Name"));
            assert srcInTmpDoc != null; // (?)verifier les unites
            if (srcInTmpDoc == null) {
                continue;
            }
            CmdLogChgDataProperty cmdUpdateBaseVal = new CmdLogChgDataProperty(_doc, logVar, "Init", 
                    ((CvtNumber)srcInTmpDoc.getProperty("Init")).clone(), true);
            // firstdo() applies the change now, and adding it to cmds keeps it for undo and redo.
            cmdUpdateBaseVal.firstdo();
            cmds.add(cmdUpdateBaseVal);
            
            CmdLogModifierUnit cmdUpdateUnit = new CmdLogModifierUnit(_doc, logVar, ((LogCst) srcInTmpDoc).getUnit());
            cmdUpdateUnit.firstdo();
            cmds.add(cmdUpdateUnit);
        }
    }
    
    @Override
    protected void prepareSwitchMap() {
        // The base mapping is prepared first, and then attributes are mapped in two passes.
        super.prepareSwitchMap();
        DataManager mng = _tmpDoc.getLogicalManager();
        Iterator<? extends Logical> attsIt = mng.iterator(DataTypes.ATTRIBUTS);
        Logical att ;

        // First pass: each attribute of the temporary document maps to the destination attribute
        // with the same Name, so an existing attribute is reused rather than duplicated; otherwise
        // a new attribute is added to the destination.
        while(attsIt.hasNext()) {
            att = attsIt.next();
            Attribut existingAtt = (Attribut)_mng.findByNamespace(DataTypes.ATTRIBUTS, (String) att.getProperty("Name"));
            if (existingAtt != null) {
                _tmpToDoc.put(att, existingAtt);
                continue;
            }
            Attribut attComponent = new Attribut();
            // The ID comes from the last ID of the destination document's manager; for a last ID
            // of 7 the new attribute gets ID 8 and the name base name plus 8.
            long id = _doc.getLogicalManager().getLastID(DataTypes.ATTRIBUTS) + 1;
            attComponent.setProperty("ID", new CvtLong(id));
            attComponent.setProperty("Name", attComponent.getBaseName() + id);

            CmdLogDataAdd createAttCmd = new CmdLogDataAdd(_doc, _doc.getLogicalManager(), attComponent);
            createAttCmd.firstdo();
            // Recorded in _createdLogs so the second pass can tell new attributes from reused
            // ones.
            _createdLogs.add(attComponent);
            _cmds.add(createAttCmd);
            
            _tmpToDoc.put(att, attComponent);
        }
        // The second pass runs only after every attribute is mapped, so each copy command receives
        // the full switch map.
        attsIt = mng.iterator(DataTypes.ATTRIBUTS);
        while (attsIt.hasNext()) {
            att = attsIt.next();
            Logical attInDestDoc = _tmpToDoc.get(att);
            // The flag is true only for attributes created in the first pass.
            CmdImportCopyFromLog update = new CmdImportCopyFromLog(_doc, _createdLogs.contains(attInDestDoc));
            update.setReferenceLog(att);
            update.setToBeModifiedLog(attInDestDoc);
            update.setSwitchMap(_tmpToDoc);
            update.firstdo();
            _cmds.add(update);
        }
    }
    
    @Override
    protected void trash() {
        // _tmpDoc is still null when no file was read, so it is checked before trashing.
        if (_tmpDoc != null) {
            _tmpDoc.trash();
        }
    }
}
