/*
 * Defines a connector logical that keeps two ordered lists of its neighbours as FormatLogicals
 * properties: the sources of links into it and the destinations of links out of it. It also
 * carries an attribute map, PM and planning data and a generic model part, all of which go through
 * XML read/write and the format compiler. fireLinkAdded and fireLinkRemoved keep both lists in
 * step with the links by rebuilding them through updateList, unless auto-update is switched off.
 * isCorrect runs the usual checks, then builds a Petri 12 exporter. It derives the keys each
 * branch should expose and warns about any key the referenced Petri model lacks.
 */
package Flex.Doc;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCollectionCompiler;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;

import Flex.Cmd.UCmdEditConnectGeneric;
import Flex.Export.UExpLogConnectGeneric;
import Flex.Export.UExportRdpKeys;

import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithPM;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OComponentWithStoppedAffectation;
import Petro.Doc.OLogConnect;
import Petro.Doc.PetroDoc;
import Petro.Doc.WithGeneric;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportPetri12;
import Petro.Export.OExportRdpKeys;
import Petro.Export.OExportUtils;
import Petro.OAppl;
import Petro.Res.ResPetro;
import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.GenericPropDefine;
import Petro.Util.OLogBlocGenericUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import Wind.Log.WithIconCustom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.xml.sax.SAXParseException;

/**
 * A link's ends decide which list a neighbour joins: a source joins the AmontOrder list, a
 * destination joins the AvalOrder list.
 */
public class ULogConnectGeneric extends OLogConnect implements OComponentWithRdp, OComponentWithAttributs, OComponentWithPM, OComponentWithStoppedAffectation, WithGeneric, WithIconCustom.Log {
    /**
     * Both order lists start empty and the attribute map starts empty, so writeContentXML,
     * compilFormat and isCorrect find a value under these keys from the start.
     */
    public ULogConnectGeneric() {
        setProperty(PROP_CONNECTOR_AMONT_ORDER, new FormatLogicals(""));
        setProperty(PROP_CONNECTOR_AVAL_ORDER, new FormatLogicals(""));
        setProperty("Atts", new AssocValues());

        createInstancePM();
        createInstancePlanning();
    }

    /**
     * Key of the list ordering the sources of links whose destination is this connector.
     */
    public static final String PROP_CONNECTOR_AMONT_ORDER= "AmontOrder";
    /**
     * Key of the list ordering the destinations of links whose source is this connector.
     */
    public static final String PROP_CONNECTOR_AVAL_ORDER = "AvalOrder";

    /**
     * The new instance first gets the constructor's defaults, and then copy fills it from this
     * one.
     */
    public Logical clone() {
        ULogConnectGeneric clone = new ULogConnectGeneric();
        clone.copy(this);
        return clone;
    }

    public Class getToolClass() {
        return UToolConnectGeneric.class;
    }

    @Override
    public int getDataType() {
        return DataTypes.PROCESS_CONNECT_GENERIC;
    }

    @Override
    public String getBaseName() {
        return "U";
    }

     /// This Logical Block is associated to a XML key
    public String getXMLKey() {
        return "conex-gen";
    }

    @Override
    public Object setProperty(String key, Object value) {
        // A key "periodics_<n>" addresses element n of the "periodic" list property, e.g.
        // "periodics_2" sets index 2. A suffix that is not an integer makes Integer.valueOf throw
        // NumberFormatException.
        if (key.startsWith("periodics_")) {
            String iStr = key.substring("periodics_".length());
            return setPropertyLst("periodic", Integer.valueOf(iStr), value);
        } else {
            return super.setProperty(key, value);
        } // end else
    } // end setProperty

    @Override
    public Object getProperty(String key) {
        // Mirrors setProperty: "periodics_0" returns the first element. An index beyond the list
        // makes List.get throw IndexOutOfBoundsException.
        if (key.startsWith("periodics_")) {
            String iStr = key.substring("periodics_".length());
            List lst = getLstProperty("periodic");
            return lst.get(Integer.valueOf(iStr));
        } // end if periodic
        return super.getProperty(key);
    } // end getProperty

    //-- External Implementation --//
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        // Reading order is base, PM, planning, then the generic part. The generic part is reached
        // through the interface's default method, because plain super here means OLogConnect.
        super.readExternalXML(attMap, helper);
        readExternalXMLPM(attMap, helper);
        readExternalXMLPlanning(attMap, helper);
        WithGeneric.super.readExternalXML(attMap, helper);
    }

    /**
     * Only PM and planning attributes are added to the base ones; the generic part is written as
     * content by OLogBlocGenericUtils.
     */
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        writeAttributXMLPM(out);
        writeAttributXMLPlanning(out);
    }

    /**
     * Content order is Petri file, icon, attribute map, the two order lists, planning, then the
     * generic part.
     */
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        writeFLRessource(out, "PetriFile");
        writeFLRessource(out, "Icon");
        AssocValues attValues = (AssocValues) getProperty("Atts");
        attValues.writeExternalXML(out, "Atts");

        writeFLRessource(out, PROP_CONNECTOR_AMONT_ORDER);
        writeFLRessource(out, PROP_CONNECTOR_AVAL_ORDER);

        writeContentXMLPlanning(out);
        OLogBlocGenericUtils.writeContentXML(this, out);
    }

    /**
     * Every format held by this connector goes through the same compiler, including one define per
     * generic model property.
     */
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);

        lfc.action(getFLProperty("PetriFile"));
        lfc.action(getFLProperty("Icon"));
        lfc.action(getFLProperty(PROP_CONNECTOR_AMONT_ORDER));
        lfc.action(getFLProperty(PROP_CONNECTOR_AVAL_ORDER));
        compilFormatPlanning(lfc);

        Map<String, GenericPropDefine> map = OLogBlocGenericUtils.getModelProperties(this);
        for (String propName : map.keySet()) {
            GenericPropDefine define = map.get(propName);
            lfc.action(define.getDefine());
        }
    }

    @Override
    protected boolean withN_N() {
        return true;
    }

    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        // Results are combined with &=, so later checks still run and add their messages after an
        // earlier one fails. Only an unreadable Petri file path or a failed model load ends the
        // check early with false.
        boolean isCorrect = super.isCorrect(mess, opts);

        // Verification du schema Rdp
        String petriFilePath;
        try {
            petriFilePath = getPetriFilePath();
        } catch (GrifException e) {
            GRIFMessageLog.addLogicalError(mess, this, e.getMessage());
            return false;
        }

        // A connector lacking incoming or outgoing links only gets a warning; the result is
        // unchanged.
        if (getInLinks().isEmpty() || getOutLinks().isEmpty())
            mess.addMessage(new GRIFMessageLog(this, Level.WARNING,
                    ResCvt.msgFormat("VERIFY_CONNECTED_NETWORK", toString()))
            );

        isCorrect &= isCorrectPlanning(this, mess, opts, ResPetro.getString("DLG_EDIT_TAB_PERIOD_MAINTENANCE"));

        isCorrect &= OLogBlocGenericUtils.isCorrect(this, mess, opts);

        // Index 0 checks the source order and index 1 the destination order.
        isCorrect &= OLogConnectConvDiv.isCorrectOrder(mess, opts, this, 0, getFLProperty(PROP_CONNECTOR_AMONT_ORDER));
        isCorrect &= OLogConnectConvDiv.isCorrectOrder(mess, opts, this, 1, getFLProperty(PROP_CONNECTOR_AVAL_ORDER));

        /*Verifier les clés
        Il faut generer le modele et voir les cles dans le model
        * */

        // Generation du schema
        OAppl appl = (OAppl)Appl.getAppl();
        // The exporter is built for the whole document; its define keys are the ones each branch
        // of this connector must expose.
        OExportPetri12 exporter = appl.createPetri12Exporter((PetroDoc) getDoc(), null, false, false, true);
        Collection<OExportRdpKeys> defineKeys = exporter.getDefineKeys();

        List<OExportRdpKeys> defineKeysIn = new ArrayList<>();
        List<OExportRdpKeys> defineKeysOut = new ArrayList<>();
        // AMONT with an OUT component or AVAL with an IN component counts as an input-branch key.
        // AMONT with IN or AVAL with OUT counts as an output-branch key. Any other combination is
        // ignored.
        for (OExportRdpKeys key: defineKeys) {
            if (key._direction == OComponentWithFlow.FlowDir.AMONT && key._comp == OExportRdpKeys.ComponentKey.OUT)
                defineKeysIn.add(key);
            else if (key._direction == OComponentWithFlow.FlowDir.AVAL && key._comp == OExportRdpKeys.ComponentKey.IN)
                defineKeysIn.add(key);
            else if (key._direction == OComponentWithFlow.FlowDir.AMONT && key._comp == OExportRdpKeys.ComponentKey.IN)
                defineKeysOut.add(key);
            else if(key._direction == OComponentWithFlow.FlowDir.AVAL && key._comp == OExportRdpKeys.ComponentKey.OUT)
                defineKeysOut.add(key);
        }


        // Each input key is cloned once per attached source and numbered from 1. For example, 2
        // sources and 3 input keys give 6 expected keys with branch indexes 1,1,1,2,2,2. Output
        // keys are multiplied the same way by the attached destinations.
        int countIn = getFLProperty(PROP_CONNECTOR_AMONT_ORDER).getAttachedCount();
        int countOut = getFLProperty(PROP_CONNECTOR_AVAL_ORDER).getAttachedCount();
        List<UExportRdpKeys> shouldBeExistInProto = new ArrayList<>();
        for (int i = 0; i < countIn; i++)
            for (OExportRdpKeys defineKey: defineKeysIn) {
                UExportRdpKeys key = (UExportRdpKeys)defineKey.clone();
                key._branchIndex = i + 1;
                shouldBeExistInProto.add(key);
            }

        for (int i = 0; i < countOut; i++)
            for (OExportRdpKeys defineKey: defineKeysOut) {
                UExportRdpKeys key = (UExportRdpKeys)defineKey.clone();
                key._branchIndex = i + 1;
                shouldBeExistInProto.add(key);
            }

        // Generation du schema
        try {
            // The model must load before getRdpKeys can list its keys. A load failure returns
            // false without adding a message here.
            exporter.getModel((PetroDoc) getDoc(), petriFilePath);
        } catch (GrifException e) {
            return false;
        }

        //Calcule des cles dans le modele
        List<OExportRdpKeys> keys = exporter.getRdpKeys(petriFilePath);
        // removeAll matches by the keys' equals. Each expected key left over is absent from the
        // model and produces one warning naming it and the file.
        shouldBeExistInProto.removeAll(keys);
        isCorrect &= shouldBeExistInProto.isEmpty();

        for (UExportRdpKeys key : shouldBeExistInProto)
            mess.addMessage(new GRIFMessageLog(this, Level.WARNING,
                ResCvt.msgFormat("VERIFY_MISSING_KEY", key.toString(), petriFilePath))
        );

        return isCorrect;
    }

    public OComponentExportPetri12 getPetri12Exporter() {
        return new UExpLogConnectGeneric();
    } // end getPetri12Exporter

    //-- Implements OComponentWithRdp --//

    @Override
    public String getPetriFilePath() throws GrifException {
        return WithGeneric.super.getPetriFilePath();
    }

    @Override
    public List<OModelVar> getModelVar() {
        // Appends the generic model's variables, with both flags set, after the base ones.
        List<OModelVar> vars = super.getModelVar();
        vars.addAll(WithGeneric.super.getModelVar(true, true));
        return vars;
    }

    //-- Implements OComponentWithPM --//
    @Override
    public boolean changeToUtilityAllowed() {
        return true;
    }

    @Override
    public boolean changeToProcessAllowed() {
        return true;
    }

    @Override
    public OLogBlocRessourceTeam getPMTeam() {
        // No PM team is attached to this connector, so callers receive null.
        return null;
    }

    @Override
    public Command getCmdEditProvider(Document doc, Object source) {
        return new UCmdEditConnectGeneric(doc, this);
    }

    /**
     * The Ak, Pk, Nk and state variable names are looked up from the Petri model by these
     * suffixes.
     */
    @Override
    public String getVarNameAk() {
        return OExportUtils.getVarNameFromRdp(this, "Ak");
    }

    @Override
    public String getVarNamePk() {
        return OExportUtils.getVarNameFromRdp(this, "Pk");
    }

    @Override
    public String getVarNameNk() {
        return OExportUtils.getVarNameFromRdp(this, "Nk");
    }

    @Override
    public String getVarNameState() {
        return OExportUtils.getVarNameFromRdp(this, "state");
    }

    @Override
    public String getVarNameRealState() {
        // No real-state variable name exists for this connector.
        return null;
    }

    /**
     * Takes the first link touching comp. If comp is its source, the result is comp's position in
     * the source order; if comp is its destination, the result is its position in the destination
     * order. Returns -1 when no link touches comp, or when comp is missing from that list.
     */
    public int getIndexOf(OComponentWithFlow comp) {
        for (int i = 0; i < _links.size(); i++) {
            LogLink cur = _links.get(i);
            if (cur.getSrc() == comp) {
                List flNodes = getFLProperty(PROP_CONNECTOR_AMONT_ORDER).getLogicals();
                return flNodes.indexOf(comp);
            } else if (cur.getDest() == comp) {
                List flNodes = getFLProperty(PROP_CONNECTOR_AVAL_ORDER).getLogicals();
                return flNodes.indexOf(comp);
            } // end else if
        } // end for i
        return -1;
    } // end getIndexOf

    /**
     * getPreviousOrdered().
     *
     * @return List<OComponentWithFlow>
     */
    public List<OComponentWithFlow> getPreviousOrdered () {
        return getPreviousOrdered(OComponentWithFlow.class);
    } // end getPreviousOrdered

    /**
     * getPreviousOrdered(Class<T>) : methode generique
     *
     * @param clazz Class<T>
     * @return List<T>
     */
    public <T> List<T> getPreviousOrdered (Class<T> clazz) {
        // Reads the source order list, so the result follows the stored order rather than the link
        // order.
        return getFLProperty(PROP_CONNECTOR_AMONT_ORDER).getAttachedLogicals(clazz);
    } // end getPreviousOrdered

    /**
     * getNextOrdered().
     *
     * @return List<OComponentWithFlow>
     */
    public List<OComponentWithFlow> getNextOrdered() {
        return getNextOrdered(OComponentWithFlow.class);
    } // end getNextOrdered

    /**
     * getNextOrdered(Class<T>).
     *
     * @param clazz Class<T>
     * @return List<T>
     */
    public <T> List<T> getNextOrdered (Class<T> clazz) {
        return getFLProperty(PROP_CONNECTOR_AVAL_ORDER).getAttachedLogicals(clazz);
    } // end getNextOrdered

    // implementation de ordered
    private final FormatLogsCollectionCompiler _compiler = new FormatLogsCollectionCompiler(this);

    /**
     * The new format is compiled while still unattached. The old one is then detached, the new one
     * stored under the same key and only then attached, so the two lists are never attached
     * together.
     */
    private void updateList(String propKey, List<Logical> newLogs) {
        // Garder les pointeurs en l'etat
        FormatLogicals flOld = getFLProperty(propKey);

        // Re construire le format et y attacher le callback
        FormatLogicals flNew = FormatLogicals.createUnAttachedFormatLogicals(newLogs, this);

        // Compile le nouveau format et tout attacher
        _compiler.action(flNew);
        flOld.detachs();
        setProperty(propKey, flNew);
        flNew.attachs();
    } // end updateList

    /**
     * When false, both fire methods return before calling super, so neither the base notification
     * nor the order update happens.
     */
    private boolean _autoUpdateOrder = true;

    public void setAutoUpdateOrder(boolean autoUpdate) {
        _autoUpdateOrder = autoUpdate;
    }

    /**
     * The far end of the new link is appended to the matching list, e.g. sources [A, B] plus a
     * link from C give [A, B, C]. An end already listed is skipped, so this path adds no
     * duplicates.
     */
    protected void fireLinkAdded(LogLink link) {
        if (!_autoUpdateOrder)
            return;

        super.fireLinkAdded(link);

        Logical logToAdd = null;
        String propKey = null;

        // case connector direct
        if (link.getSrc() == this) {
            propKey = PROP_CONNECTOR_AVAL_ORDER;
            logToAdd = link.getDest();
        } else {
            // The assert only runs with assertions enabled; otherwise any link not starting here
            // is treated as incoming.
            assert link.getDest() == this;
            propKey = PROP_CONNECTOR_AMONT_ORDER;
            logToAdd = link.getSrc();
        } // fin if/else

        // ignorer les logiques absents du document (effacés sans terminer la cmd)
        if (!_doc.getLogicalManager().contains(logToAdd.getDataType(), logToAdd))
            return;

        FormatLogicals flOld = getFLProperty(propKey);
        List<Logical> flNodes = flOld.getLogicals();
        // A null list counts as empty, and a copy is extended so the old format stays intact until
        // updateList swaps it.
        if (flNodes != null && flNodes.contains(logToAdd))
            return;

        List<Logical> newLogs = new ArrayList<Logical>();
        if (flNodes != null)
            newLogs.addAll(flNodes);
        newLogs.add(logToAdd);
        updateList(propKey, newLogs);
    } // end fireLinkAdded

    /**
     * Removes the far end of the link from the matching list; nothing changes when it is not
     * listed. List.remove drops only its first occurrence.
     */
    protected void fireLinkRemoved(LogLink link) {
        if (!_autoUpdateOrder)
            return;

        super.fireLinkRemoved(link);
        Logical logToDel = null;
        String propKey = null;

        if (link.getSrc() == this) {
            propKey = PROP_CONNECTOR_AVAL_ORDER;
            logToDel = link.getDest();
        } else {
            assert link.getDest() == this;
            propKey = PROP_CONNECTOR_AMONT_ORDER;
            logToDel = link.getSrc();
        } // fin if/else

        FormatLogicals flOld = getFLProperty(propKey);
        List<Logical> flNodes = flOld.getLogicals();
        if (flNodes == null || !flNodes.contains(logToDel))
            return;

        List<Logical> newLogs = new ArrayList<Logical>();
        newLogs.addAll(flNodes);
        newLogs.remove(logToDel);
        updateList(propKey, newLogs);
    } // end fireLinkRemoved

    @Override
    public boolean verifyPossibleModel() throws GrifException {
        // Every logical found by findLogicalsUsed that has a graphic in the mediator adds a
        // message. If the messages hold errors, they are thrown together as one GrifException;
        // otherwise the result is true.
        GRIFMessages messages = new GRIFMessages();

        // verifier les log Block connectés : aucun ne doit avoir de graphique
        Set<Logical> logs = new HashSet<>();
        findLogicalsUsed(logs);

        Mediator med = getDoc().getMediator();
        GRIFMessageLog msgLogical = null;
        for (Logical log: logs) {
            if (med.getGraph(log) == null) continue;

            msgLogical = new GRIFMessageLog(this, ResCvt.msgFormat("DLG_MODEL_SAVE_AS_DEFAULT_NOTPOSSIBLE", log.getExport()));
            messages.addMessage(msgLogical);
         }

        if (messages.containsErrors())
            throw new GrifException(messages);
        return true;
    }
} // end ULogConnectGeneric
