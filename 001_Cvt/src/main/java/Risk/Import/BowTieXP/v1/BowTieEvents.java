/*
 * Creates the bow tie states: for each root row, one state for the row itself, then one for each
 * THREAT or CONSEQUENCE child, all passed to startElement. createElement builds the state node for
 * a row. Hazard nodes are flagged CCE and collected in creation order, and consequence states get
 * a dangerous character and a linked consequence. Each child state is remembered with its row's
 * parent ID, and the importer hands that map to the barrier import that runs afterwards.
 */
package Risk.Import.BowTieXP.v1;

import Bool.Doc.LogConsequence;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import ETree.Doc.StateCharacter;

import Risk.Cmd.DCmdCreateState;
import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Import.BowTieXP.BowTieEntityEnum;
import Risk.Import.BowTieXP.BowTieRow;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * To create the logstates.
 */
public class BowTieEvents extends BowTieAbs {
    
    /**
     * Regex for a run of eight or more spaces, which separates a name from its description inside
     * a threat or consequence name.
     */
    private static final String NAME_SEPARATOR = " {8,}";
    
    private Map<Logical, String> mapStateToParentID = new HashMap<>();
    /**
     * Insertion-ordered, so the importer's first entry is the first hazard created.
     */
    private Set<Logical> createdERC = new LinkedHashSet<>();
    
    public BowTieEvents(Document doc, GRIFMessages msgs, List<BowTieRow> roots, Map<String, String> mapLogToID, Map<String, BowTieAbs.Element> mapIDToElem) {
        super(doc, msgs, roots, mapLogToID, mapIDToElem);
    }
    
    @Override
    public void start() throws GrifException {
        generateEvents();
    }
    
    private void generateEvents() throws GrifException {
        for (BowTieRow row : _rows) {
            createHazardState(row);
            // Create state
            for (BowTieRow child : row.getChilds()) {
                if (child.getEntity().equals(BowTieEntityEnum.THREAT) || child.getEntity().equals(BowTieEntityEnum.CONSEQUENCE)) {
                    createState(child);
                }
            }
        }
    }
    
    private void createHazardState(BowTieRow row) throws GrifException {
        // The root's code becomes the state name and its name becomes the description.
        startElement(row, row.getCode(), row.getName());
    }
    
    private void createState(BowTieRow row) throws GrifException {
        String name = row.getName();
        String desc = row.getDescription();
        String nameNode = null;
        String descNode = null;
        
        // Without an eight-space gap, nameNode stays null, so createElement sets neither Name nor
        // AutoName. The whole name then becomes the description, followed by the row description
        // on a new line when one is present.
        if (!name.matches(".*" + NAME_SEPARATOR + ".*")) {
            descNode = name;
            if (desc != null) {
                descNode += "\n" + desc;
            }
        } else {
            
            // Example: "T1" followed by 10 spaces and "Gas leak" splits into "T1" and "Gas leak".
            // A name with two such gaps yields three parts and falls to the warning branch, where
            // the full name serves as both.
            String[] nameSplited = name.split(NAME_SEPARATOR);
            if (nameSplited.length != 2) {
                // Each threat/consequence as 2 colonnes : name & description.
                // A name can not be 8 spaces long and not have a description
                _msgs.addWarning("The name " + name + " can not be separated in a name and a desc.");
                nameNode = name;
                descNode = name;
            } else {
                nameNode = nameSplited[0];
                descNode = nameSplited[1];
            }
        }
        Logical state = startElement(row, nameNode, descNode);
        // Keyed by the logical that startElement returns and mapped to the row's parent ID; the
        // barrier import receives this map through the importer.
        mapStateToParentID.put(state, row.getParentId());
    }
    
    /**
     * Any name is accepted.
     */
    @Override
    protected boolean isCorrectName(String newName) {
        return true;
    }
    
    @Override
    protected Logical createElement(BowTieRow row, String name, String desc) throws GrifException {
        DCmdCreateState cmd = new DCmdCreateState(_doc);
        // The create command is executed at once, and the created logical is cast to a state node
        // whose state carries the text properties.
        cmd.firstdo();
        DLogStateNode node = (DLogStateNode) cmd.getCreatedLog();
        DLogState state = node.getState();
        
        if (name != null) {
            state.setProperty("Name", name);
            state.setProperty("AutoName", CvtBool.False);
        }
        state.setProperty("Desc", desc);
        
        if (row._entity == BowTieEntityEnum.HAZARD) {
            String cceDesc = row.getDescTopEvent();
            state.setProperty("CCEDescription", cceDesc);
            // CCE is set on the node, not on the state, and the node is recorded for the
            // importer's page layout.
            node.setProperty("CCE", CvtBool.True);
            createdERC.add(node);
        } else if (row._entity == BowTieEntityEnum.CONSEQUENCE) {
            // create consequence
            state.setProperty("Character", StateCharacter.DANGEROUS);
            LogConsequence csq = new LogConsequence();
            CvtLong id = (CvtLong) csq.getProperty("ID");
            // The consequence ID is one past the last consequence ID in the logical manager. Its
            // name is the state's Name with "_Csq" appended, and it is added before being linked
            // to the state.
            id.setValue(_doc.getLogicalManager().getLastID(DataTypes.CONSEQUENCES) + 1L);
            csq.setProperty("AutoName", CvtBool.False);
            csq.setProperty("Name", state.getProperty("Name") + "_Csq");
            
            CmdLogDataAdd cmdCsq = new CmdLogDataAdd(_doc, _doc.getLogicalManager(), csq);
            cmdCsq.firstdo();
            
            // Linker
            CmdLogModifierFormatLogical cmdLinkCsq = new CmdLogModifierFormatLogical(_doc, state, "Consequence", FormatLogicals.createUnAttachedFormatLogicals(csq, state));
            cmdLinkCsq.firstdo();
        }
        
        String accountableStr = row.getAccountable();
        // Only values longer than 36 characters are used, and only the part after the first 36: a
        // 40-character value stores its last 4 characters. A shorter or null value adds no
        // Accountable attribute.
        if (accountableStr != null && accountableStr.length() > 36) {
            accountableStr = accountableStr.substring(36);
            Attribut accountable = createAttribut("Accountable", AttDomain.STRING, List.of(300));
            assignAssocValues(state, new Attribut[]{accountable}, new String[]{accountableStr});
        }
        
        // Returns the node rather than the state, so createdERC and callers deal with nodes.
        return node;
    }
    
    public Map<Logical, String> getMapStateToParentID() {
        return mapStateToParentID;
    }
    
    public Set<Logical> getCreatedERC() {
        return createdERC;
    }
}
