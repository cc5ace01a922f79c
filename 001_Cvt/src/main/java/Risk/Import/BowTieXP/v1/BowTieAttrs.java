/*
 * Collects attribute values from rows and later writes them onto elements that other steps
 * imported. For each row, start takes the attribute name from the row's entity, stores the row
 * name as the value under the row's parent ID, and records the row's ID-to-parent link.
 * createAttribut is called separately afterwards. It creates or reuses one string attribute per
 * name and sets the values on parents found in the shared ID map, so those parents must already
 * exist.
 */
package Risk.Import.BowTieXP.v1;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdLogChgAttVal;
import Cvt.Document;
import Cvt.Logical.Logical;

import Risk.Import.BowTieXP.BowTieEntityEnum;
import Risk.Import.BowTieXP.BowTieRow;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Attributes
 */
public class BowTieAttrs extends BowTieAbs {

    private Map<String, String> mapIDtoParentID;
    private Map<String, Set<Integer>> mapAttrNameToDataTypes;
    private Map<String, Map<String, String>> mapAttrNameToMapParentIDToValue;


    public BowTieAttrs(Document doc, GRIFMessages msgs, List<BowTieRow> rows, Map<String, String> mapLogNameToID, Map<String, Element> mapIDToElem) {
        super(doc, msgs, rows, mapLogNameToID, mapIDToElem);
        mapIDtoParentID = new HashMap<>();
        mapAttrNameToDataTypes = new HashMap<>();
        mapAttrNameToMapParentIDToValue = new HashMap<>();
    }


    @Override
    public void start() throws GrifException {
        // With no rows nothing is collected, and createAttribut later does nothing.
        if (_rows == null || _rows.isEmpty()) {
            return;
        }

        iterate(mapAttrNameToDataTypes, mapAttrNameToMapParentIDToValue);
    }

    private void iterate(Map<String, Set<Integer>> mapAttrNameToDataTypes, Map<String, Map<String, String>> mapAttrNameToMapParentIDToValue) {

        for (BowTieRow row : _rows) {
            BowTieEntityEnum entity = row.getEntity();
            String attrName = entity.getAttrName();
            // Every attribute name gets a data type set, which stays empty unless a DOCUMENTLINK
            // row adds 48.
            if (mapAttrNameToDataTypes.get(attrName) == null) {
                mapAttrNameToDataTypes.put(attrName, new HashSet<>());
            }
            if (entity == BowTieEntityEnum.DOCUMENTLINK) {
                mapAttrNameToDataTypes.get(attrName).add(48);
            }
            mapAttrNameToMapParentIDToValue.computeIfAbsent(attrName, k -> new HashMap<>());
            // A later row for the same attribute and parent replaces the earlier value.
            mapAttrNameToMapParentIDToValue.get(attrName).put(row.getParentId(), row.getName());
            mapIDtoParentID.put(row.getId(), row.getParentId());
        }

    }


    /**
     * Runs one CmdLogChgAttVal for each attribute and parent pair.
     */
    public void createAttribut() {
        if (!mapAttrNameToDataTypes.isEmpty()) {
            for (String attrName : mapAttrNameToDataTypes.keySet()) {
                Set<Integer> dataTypes = mapAttrNameToDataTypes.get(attrName);


                Attribut attr = createAttribut(attrName, AttDomain.STRING, new ArrayList<Integer>(dataTypes));

                Map<String, String> mapParentIDtoAttrValue = mapAttrNameToMapParentIDToValue.get(attrName);

                for (Map.Entry<String, String> entryParentIDtoAttrValue : mapParentIDtoAttrValue.entrySet()) {
                    String parentID = entryParentIDtoAttrValue.getKey();
                    String attrValue = entryParentIDtoAttrValue.getValue();

                    Element elem = _mapIDToElem.get(parentID);

                    Logical log = elem.getLog();

                    CmdLogChgAttVal cmd = new CmdLogChgAttVal(_doc, log, attr, attrValue);
                    cmd.firstdo();
                }
            }
        }
    }

    /**
     * This step registers no elements of its own.
     */
    @Override
    protected Logical createElement(BowTieRow row, String name, String desc) throws GrifException {
        return null;
    }

    /**
     * Returns the map object itself, holding row ID to parent ID for every collected row.
     */
    public Map<String, String> getMapAttrIDtoParentID() {
        return mapIDtoParentID;
    }
}
