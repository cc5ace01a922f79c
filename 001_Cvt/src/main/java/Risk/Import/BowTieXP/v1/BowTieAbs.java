/*
 * Turns BowTie rows into document logicals for one import step, while each subclass supplies
 * createElement and its own passes. For each row, startElement resolves a unique name through
 * verifyNewName, wraps the description, builds the logical and records it with addLog. The
 * name-to-ID and ID-to-Element maps come from the caller and are updated in place. Every step
 * built on the same maps therefore sees the elements that earlier steps registered and can resolve
 * parent IDs against them. createAttribut and assignAssocValues let subclasses create or reuse
 * attributes and attach values to a logical.
 */
package Risk.Import.BowTieXP.v1;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.GRIFAttributes;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.Logical;
import Cvt.Option.NumberListOption;

import Risk.Import.BowTieXP.BowTieEntityEnum;
import Risk.Import.BowTieXP.BowTieRow;
import Risk.Res.ResRisk;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Txt.TextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for BowTie import steps
 */
public abstract class BowTieAbs implements IBowTie {
    /**
     * Document
     */
    protected final Document _doc;
    /**
     * Message
     */
    protected final GRIFMessages _msgs;
    /**
     * All rows
     */
    protected final List<BowTieRow> _rows;
    /**
     * Map log name to ID Node
     */
    protected final Map<String, String> _mapLogNameToID;
    /**
     * Map ID to Element log
     */
    protected final Map<String, Element> _mapIDToElem;


    public BowTieAbs(Document doc, GRIFMessages msgs, List<BowTieRow> rows, Map<String, String> mapLogNameToID, Map<String, Element> mapIDToElem) {
        _doc = doc;
        _msgs = msgs;
        _rows = rows;
        _mapLogNameToID = mapLogNameToID;
        _mapIDToElem = mapIDToElem;
    }


    /**
     * Returns null, with nothing created or registered, when isCorrectName rejects the resolved
     * name. In the base class that happens when verifyNewName returns null, for a null name or for
     * an ID already imported with the same entity and name. The subclass receives the description
     * wrapped at about 50 characters, with lines joined by newlines.
     */
    protected final Logical startElement(BowTieRow row, String name, String desc) throws GrifException {
        String newName = verifyNewName(row, name);
        if (!isCorrectName(newName)) {
            return null;
        }
        desc = TextWrapper.wrap(desc, 50, "\n");
        Logical log = createElement(row, newName, desc);
        // Runs after createElement because the name key is read from the created logical's Name
        // property, which may differ from newName.
        addLog(row, log);
        return log;
    }

    protected boolean isCorrectName(String newName) {
        return newName != null;
    }

    protected abstract Logical createElement(BowTieRow row, String name, String desc) throws GrifException;


    /**
     * An attribute already present under this name is returned unchanged, so domain and dataTypes
     * only count the first time a name is seen. A new attribute takes the highest attribute ID
     * plus one (last ID 12 gives 13) and is added through CmdLogDataAdd.firstdo.
     */
    protected Attribut createAttribut(String name, AttDomain domain, List<Integer> dataTypes) {
        Attribut attr = (Attribut) _doc.getLogicalManager().findByName(DataTypes.ATTRIBUTS, name);
        if (attr != null) {
            return attr;
        } else {
            attr = new Attribut();
            DataManager mng = _doc.getLogicalManager();
            long id = mng.getLastID(DataTypes.ATTRIBUTS) + 1;
            CvtLong ID = (CvtLong) attr.getProperty("ID");
            ID.setValue(id);
            attr.setProperty("Name", name);
            attr.setProperty("Domain", domain);
            attr.setProperty("AutoName", CvtBool.False);
            // Boolean attributes get a copy of the shared boolean constraint and default "true";
            // every other domain defaults to an empty value.
            if (domain == AttDomain.BOOL) {
                attr.setProperty("Constraint", AttConstraint.BOOL_CONSTRAINT.clone());
                attr.setProperty("DefValue", new FormatLogicals("true"));
            } else {
                attr.setProperty("DefValue", new FormatLogicals(""));
            }
            NumberListOption<Integer> dataTypesList = new NumberListOption<>(dataTypes);
            attr.setProperty("LinkedTypes", dataTypesList);
            CmdLogDataAdd cmd = new CmdLogDataAdd(_doc, mng, attr);
            cmd.firstdo();
        }
        return attr;
    }


    /**
     * values[i] belongs to attrs[i], and arrays of different lengths throw
     * IllegalArgumentException. A pair with a null attribute or a null value is skipped, so
     * callers may pass attributes they have not created yet. Atts is still replaced when every
     * pair was skipped.
     */
    protected void assignAssocValues(Logical log, Attribut[] attrs, String[] values) {
        if (attrs.length != values.length) {
            throw new IllegalArgumentException("");
        }
        AssocValues attrValues = new AssocValues();
        for (int i = 0; i < attrs.length; i++) {
            Attribut attr = attrs[i];
            String value = values[i];
            if (attr == null || value == null) {
                continue;
            }

            GRIFAttributes.ensureDataType(attr, log.getDataType());
            AssocValue assVal = new AssocValue();
            assVal.setProperty("attribut", FormatLogicals.createUnAttachedFormatLogicals(attr, log));
            assVal.setProperty("value", new FormatLogicals(value));
            attrValues.add(assVal);
        }

        // compilFormat gathers each newly compiled FormatLogicals into newFLs, and addUsers
        // registers them before the values are set on the log.
        List<FormatLogicals> newFLs=new ArrayList<>();
        RecupFL recupNew=new RecupFL(newFLs);
        attrValues.compilFormat(recupNew);
        FormatLogicals.addUsers(newFLs);
        log.setProperty("Atts", attrValues);

    }


    /**
     * Verify if another element exists in Doc same name
     *
     * @param row  row in BowTie
     * @param name real name
     * @return real name or null (same ID and Name in Doc)
     */
    protected String verifyNewName(BowTieRow row, String name) throws GrifException {
        if (name == null) {
            return null;
        }
        BowTieEntityEnum entity = row.getEntity();
        String id = row.getId();
        // A row whose ID is already mapped to the same entity and name counts as a repeat and
        // yields null. The same ID with another entity or name throws.
        if (this.elemWithSameIDEntity(id, entity, name)) {
            return null;
        }

        String newName = _doc.getLogicalManager().normalizeName(row.getEntity().getDataType(), name);

        // While the normalized candidate is taken, its holder is renamed to "its name (its ID)"
        // under that new key, and the candidate becomes "row name (row ID)". Example: "Fire" held
        // by A1 and a new row "Fire" with ID B2 become "Fire (A1)" and "Fire (B2)".
        while (true) {
            String existingID = _mapLogNameToID.get(newName);
            if (existingID == null)
                break;

            Element elem = _mapIDToElem.get(existingID);

            String existingName = elem.getLog().getProperty("Name").toString();

            StringBuilder sb = new StringBuilder();
            sb.append(existingName).append(" (").append(existingID).append(')');
            String nameWithID = _doc.getLogicalManager().normalizeName(row.getEntity().getDataType(), sb.toString());

            elem._log.setProperty("Name", nameWithID);
            existingID = _mapLogNameToID.remove(newName);
            _mapLogNameToID.put(nameWithID, existingID);
            sb = new StringBuilder();
            sb.append(name).append(" (").append(id).append(')');

            newName = _doc.getLogicalManager().normalizeName(row.getEntity().getDataType(), sb.toString());
        }
        return newName;
    }

    /**
     * True only for a known ID with the same entity and exact name; any other element under that
     * ID throws GrifException, and an unknown ID gives false.
     */
    protected boolean elemWithSameIDEntity(String id, BowTieEntityEnum entity, String name) throws GrifException {
        Element elem = _mapIDToElem.get(id);
        if (elem != null) {
            String nameExisting = elem._log.getProperty("Name").toString();
            if (elem._entity == entity && nameExisting.equals(name)) {
                return true;
            }
            throw new GrifException(ResRisk.msgFormat("IMPORT_BOWTIE_ERROR_MULTIPLE_ROWS_SAME_ID_MF", id));
        }
        return false;
    }

    /**
     * A later element with the same name or ID replaces the earlier map entry.
     */
    protected void addLog(BowTieRow row, Logical log) {
        BowTieEntityEnum entity = row.getEntity();
        String id = row.getId();
        _mapLogNameToID.put(log.getProperty("Name").toString(), id);
        _mapIDToElem.put(id, new Element(entity, log));
    }


    public static class Element {
        final BowTieEntityEnum _entity;
        Logical _log;

        public Element(BowTieEntityEnum entity, Logical log) {
            _entity = entity;
            _log = log;
        }

        public BowTieEntityEnum getEntity() {
            return _entity;
        }

        public Logical getLog() {
            return _log;
        }

    }


}
