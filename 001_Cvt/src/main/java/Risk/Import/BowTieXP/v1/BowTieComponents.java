/*
 * Turns component rows into system-component logicals through the steps of BowTieSysComp, adding
 * two string attributes to each one. The importer runs this after the systems and hands it the
 * systems' maps, so short names shared by a system and a component are detected too.
 */
package Risk.Import.BowTieXP.v1;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Document;
import Cvt.Logical.Logical;

import Risk.Import.BowTieXP.BowTieRow;
import Risk.Import.BowTieXP.BowTieUtils;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.util.List;
import java.util.Map;

/**
 * To generate the BoolLogSysComponents.
 */
public class BowTieComponents extends BowTieSysComp {
    
    private Attribut _attrFonctionalLocation;
    private Attribut _attrStatus;
    
    public BowTieComponents(Document doc, GRIFMessages msgs, List<BowTieRow> rows, Map<String, String> mapLogNameToID, Map<String, BowTieAbs.Element> mapIDToElem) {
        super(doc, msgs, rows, mapLogNameToID, mapIDToElem);
    }
    
    @Override
    protected void generateAttributes() {
        _attrStatus = createAttribut(BowTieUtils.attributeNameAdpater("Status"), AttDomain.STRING, List.of(52));
        List<Integer> dataTypes;
        // The functional location gets the extra data type 10 only when the running application's
        // ID is "Bool"; elsewhere both attributes use type 52 alone.
        if ("Bool".equals(_doc.getAppl().getID())) {
            dataTypes = List.of(52, 10);
        } else {
            dataTypes = List.of(52);
        }
        _attrFonctionalLocation = createAttribut(BowTieUtils.attributeNameAdpater("FonctionalLocation"), AttDomain.STRING, dataTypes);
    }
    
    @Override
    protected void checkDuplicateNames() {
        for (BowTieRow row : _rows) {
            String name = row.getCode();
            try {
                // Keeps only the text after the last '/', trimmed: "Site/Unit/ Pump " gives
                // "Pump". A code without '/' gives lastIndexOf -1, so the whole code is kept,
                // trimmed.
                name = name.substring(name.lastIndexOf('/') + 1).trim();
            } catch (Exception error) {
                _msgs.addException(error);
            }
            createSysComp(row, name);
        }
    }
    
    @Override
    protected Logical createElement(BowTieRow row, String name, String desc) throws GrifException {
        Logical log = super.createElement(row, name, desc);
        
        // Values pair with attributes by position, and the functional location receives the
        // untrimmed code, not the short name used as Name.
        assignAssocValues(log, new Attribut[]{_attrFonctionalLocation, _attrStatus}, new String[]{row.getCode(), row.getStatus()});
        
        return log;
    }
    
    
}
