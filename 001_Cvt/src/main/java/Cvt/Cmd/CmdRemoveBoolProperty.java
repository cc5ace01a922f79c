package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;

import java.util.Iterator;

/**
 * Met à false une propriété booléenne pour l'ensemble des objets d'un type donné.
 * Les commandes sont générées dans la méthode firstdo()
 */
public class CmdRemoveBoolProperty extends CmdArray {
    String _key;
    int _type;
    
    public CmdRemoveBoolProperty(Document doc, String key, int type) {
        super(doc);
        _key = key;
        _type = type;
    }
    @Override
    public void firstdo() {
        Iterator i = _doc.getLogicalManager().iterator(_type);
        while(i.hasNext()) {
            Logical log = (Logical) i.next();
            Object value = log.getProperty(_key);
            // Missing and non-CvtBool values are skipped.
            if((value == null) || !(value instanceof CvtBool)) {
                continue;
            }
            boolean val = ((CvtBool)value).Bool();
            // Only true values get a sub-command, so undo restores just those.
            if(val) {
                add(new CmdLogChgDataProperty(_doc, log, _key, new CvtBool(false)));
            }
        }
        // The sub-commands are built first, then run by the CmdArray.
        super.firstdo();
    }
}
