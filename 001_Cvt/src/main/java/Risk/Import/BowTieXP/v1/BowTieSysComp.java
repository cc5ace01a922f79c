/*
 * Base for the system and component imports, which start runs in three steps: create the
 * attributes, register each row as a SysCompElem under its short name, then build and create the
 * logicals. Names shared by several rows are made distinct by prefixing ancestor names joined with
 * '_', and the registration step marks which elements need that prefix. linkSystems runs once
 * after both imports and attaches each created logical to its parent system.
 */
package Risk.Import.BowTieXP.v1;

import Bool.Doc.BoolLogSysComponent;

import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Risk.Import.BowTieXP.BowTieRow;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parent class for all the differents elements "SysComp".
 */
public abstract class BowTieSysComp extends BowTieAbs {
    
    /**
     * Keyed by short name; each list holds every element registered under that name, in
     * registration order.
     */
    protected Map<String, List<SysCompElem>> _mapIDtoNewName = new HashMap<>();
    /**
     * Keyed by row ID; generateElement reads it for each row and for the parent chain.
     */
    protected Map<String, SysCompElem> _mapIDToSysComp = new HashMap<>();
    
    public BowTieSysComp(Document doc, GRIFMessages msgs, List<BowTieRow> rows, Map<String, String> mapLogNameToID, Map<String, BowTieAbs.Element> mapIDToElem) {
        super(doc, msgs, rows, mapLogNameToID, mapIDToElem);
    }
    
    public void setMapIDtoNewName(Map<String, List<SysCompElem>> mapIDtoNewName) {
        _mapIDtoNewName = mapIDtoNewName;
    }
    
    public Map<String, List<SysCompElem>> getMapIDtoNewName() {
        return _mapIDtoNewName;
    }
    
    public void setMapIDToSysComp(Map<String, SysCompElem> mapIDToSysComp) {
        _mapIDToSysComp = mapIDToSysComp;
    }
    
    public Map<String, SysCompElem> getMapIDToSysComp() {
        return _mapIDToSysComp;
    }
    
    @Override
    public void start() throws GrifException {
        generateAttributes();
        checkDuplicateNames();
        // generateElement looks up each row's element, so every row must have been registered by
        // checkDuplicateNames first.
        generateElement();
    }
    
    protected abstract void generateAttributes();
    
    protected abstract void checkDuplicateNames() throws GrifException;
    
    protected void generateElement() throws GrifException {
        for (BowTieRow row : _rows) {
            String id = row.getId();
            SysCompElem elem = _mapIDToSysComp.get(id);
            StringBuilder sb = new StringBuilder();
            // Walks up while the current element is flagged and its parent is registered. Two rows
            // named Pump under parents A and B give A_Pump and B_Pump. If both parents were named
            // A under X and Y, the parents are flagged too, the names become X_A_Pump and
            // Y_A_Pump, and the parents themselves become X_A and Y_A.
            while (true) {
                sb.insert(0, elem._nomElem);
                if (elem._isLinkedToParent && elem._parentID != null && _mapIDToSysComp.get(elem._parentID) != null) {
                    sb.insert(0, '_');
                    elem = _mapIDToSysComp.get(elem._parentID);
                } else {
                    break;
                }
            }
            // The row's name becomes the description, while the built name becomes the Name.
            String desc = row.getName();
            
            startElement(row, sb.toString(), desc);
        }
    }
    
    @Override
    protected Logical createElement(BowTieRow row, String name, String desc) throws GrifException {
        // The ID is one past the last system-component ID known to the logical manager, taken
        // before the add command runs.
        Logical comp = new BoolLogSysComponent();
        ((CvtLong) comp.getProperty("ID")).setValue(_doc.getLogicalManager().getLastID(DataTypes.SYSCOMPS) + 1L);
        comp.setProperty("AutoName", CvtBool.False);
        comp.setProperty("Name", name);
        comp.setProperty("Desc", desc);
        
        CmdLogDataAdd cmd = new CmdLogDataAdd(_doc, _doc.getLogicalManager(), comp);
        cmd.firstdo();
        return comp;
    }
    
    public static void linkSystems(List<BowTieRow> rows, Document doc, Map<String, BowTieAbs.Element> mapIDToElem) {
        // For all system
        // Get all sub elems
        Map<BoolLogSysComponent, List<Logical>> mapSysToChildren = new HashMap<>();
        
        for (BowTieRow row : rows) {
            String id = row.getId();
            String parentID = row.getParentId();
            
            BowTieAbs.Element elem = mapIDToElem.get(parentID);
            // Only rows whose parent element is a system component are grouped; rows whose parent
            // is missing or of another kind are not linked.
            if (elem != null && elem.getLog() instanceof BoolLogSysComponent) {
                BoolLogSysComponent parentSys = (BoolLogSysComponent) mapIDToElem.get(parentID).getLog();
                
                if (parentSys != null) {
                    mapSysToChildren.computeIfAbsent(parentSys, parent -> new ArrayList<>());
                    mapSysToChildren.get(parentSys).add(mapIDToElem.get(id).getLog());
                }
            }
        }
        // Link each system to its children
        for (Map.Entry<BoolLogSysComponent, List<Logical>> entry : mapSysToChildren.entrySet()) {
            BoolLogSysComponent parent = entry.getKey();
            List<Logical> children = entry.getValue();
            
            // One command per parent sets its Logicals to the collected children in row order;
            // parents themselves are visited in HashMap order.
            CmdLogModifierFormatLogical cmdMod = new CmdLogModifierFormatLogical(doc, parent, "Logicals", children);
            cmdMod.firstdo();
        }
    }
    
    protected void checkElems_rec(List<SysCompElem> elems) {
        Map<String, List<SysCompElem>> mapParentNameToSysComps = new HashMap<>();
        
        for (SysCompElem elem : elems) {
            // Elements without a registered parent are skipped, so the climb stops at the top of
            // the tree.
            SysCompElem parent = _mapIDToSysComp.get(elem._parentID);
            if (parent == null) {
                continue;
            }
            String nameParent = parent._nomElem;
            mapParentNameToSysComps.computeIfAbsent(nameParent, str -> new ArrayList<>());
            // Each element contributes its parent, so a parent shared by two elements is listed
            // twice.
            mapParentNameToSysComps.get(nameParent).add(parent);
        }
        
        for (List<SysCompElem> listParents : mapParentNameToSysComps.values()) {
            // Parents whose name is shared are flagged, and their own parents are checked the same
            // way, one level up per call.
            if (listParents.size() > 1) {
                listParents.forEach(e -> e._isLinkedToParent = true);
                checkElems_rec(listParents);
            }
        }
    }
    
    protected void createSysComp(BowTieRow row, String name) {
        SysCompElem elem = new SysCompElem();
        elem._ID = row.getId();
        elem._nomElem = name;
        elem._isLinkedToParent = false;
        elem._parentID = row.getParentId();
        
        _mapIDToSysComp.put(elem._ID, elem);
        _mapIDtoNewName.computeIfAbsent(name, str -> new ArrayList<>());
        List<SysCompElem> list = _mapIDtoNewName.get(name);
        list.add(elem);
        
        // When a second element arrives under the same name, every holder of that name is flagged
        // and their parents are checked; each later arrival repeats this for the whole list.
        if (list.size() > 1) {
            list.forEach(e -> e._isLinkedToParent = true);
            checkElems_rec(list);
        }
    }
    
    /**
     * _nomElem is the short name; _isLinkedToParent says whether the parent's name is prefixed to
     * it.
     */
    protected static class SysCompElem {
        boolean _isLinkedToParent;
        String _nomElem;
        String _ID;
        String _parentID;
    }
    
}
