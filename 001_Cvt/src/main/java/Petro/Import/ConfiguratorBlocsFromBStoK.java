/*
 * Fills in imported blocks and connectors of a flow model from a property map read from the import
 * source. Each configureBloc or configureConnect overload first runs the inherited configureLog
 * for the common fields, then sets its type's own properties through getProp. getProp renames keys
 * through getProtoProperties for team, spare and CCF resources. Process input and output blocks
 * with a usable NK value also get a profile table, registered in the manager and linked through an
 * OTabProfile. Separator connectors get a table of coefficients per downstream node and per flow,
 * parsed by getCoefFloatDiv.
 */
package Petro.Import;

import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri12.Doc.QLogTabProfils;

import Petro.Doc.Blocs.OLogBlocGeneric;
import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogBlocRessourceCCF;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OLogFlow;
import Petro.Import.BStoK.KLogBlocRefCCF;
import Petro.Import.BStoK.KLogBlocRefSpare;
import Petro.Import.BStoK.KLogBlocRefTeam;

import Util.Bean.CvtBool;
import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;

public class ConfiguratorBlocsFromBStoK extends ConfiguratorFromBStoK {

    public ConfiguratorBlocsFromBStoK(Document doc, GRIFMessages msgs) {
        super(doc, msgs);
    }

    @Override
    protected Map<String, String> getProtoProperties(Logical log) {
        // Each resource type returns its own map from property names to source keys; getProp reads
        // the source key when the map has an entry.
        if (log instanceof OLogBlocRessourceTeam) {
            return KLogBlocRefTeam.__propMap;
        } else if (log instanceof OLogBlocRessourceSpare) {
            return KLogBlocRefSpare.__propMap;
        } else if (log instanceof OLogBlocRessourceCCF) {
            return KLogBlocRefCCF.__propMap;
        } else {
            // A null map makes getProp read the properties under their own names.
            return null;
        }
    }

    public void configureBloc(OLogBlocProcessInput log, Map<String, Object> properties) {
        configureLog(log, properties);

        // cration de la table de profils associe
        FormatLogicals fl = (FormatLogicals) getProp(log, properties, "NK");
        // An NK text equal to Double.MAX_VALUE, the value the base class uses as infinite, skips
        // the profile table. A non-numeric text makes Double.valueOf throw NumberFormatException.
        if (fl != null && Double.valueOf(fl.getFormatedText()) < Double.MAX_VALUE) {
            QLogTabProfils tab = createProfils(log, properties, "NK");
            // The name must be set before addToManager, which asserts a non-null Name; a block
            // exported as B1 gives B1_NK.
            tab.setProperty("Name", getExportName(log, "NK"));
            addToManager(_mng, tab);
            // on cre la proprit de profils pour le bloc
            OTabProfile profile = new OTabProfile();
            profile.setProperty("ProfilesMode", OTabProfile.ProfilesMode.TAB);
            // The profile points to the new table through a formula reference whose parent is the
            // block.
            profile.setProperty("Profiles", FormatLogicals.createUnAttachedFormatLogicals(tab, log));
            log.setProperty("Profiles", profile);
        }
    }

    public void configureBloc(OLogBlocProcessOutput log, Map<String, Object> properties) {
        configureLog(log, properties);

        // cration de la table de profils associe
        FormatLogicals fl = (FormatLogicals) getProp(log, properties, "NK");
        if (fl != null && Double.valueOf(fl.getFormatedText()) < Double.MAX_VALUE) {
            QLogTabProfils tab = createProfils(log, properties, "NK");
            tab.setProperty("Name", getExportName(log, "NK"));
            addToManager(_mng, tab);
            OTabProfile profile = new OTabProfile();
            profile.setProperty("ProfilesMode", OTabProfile.ProfilesMode.TAB);
            profile.setProperty("Profiles", FormatLogicals.createUnAttachedFormatLogicals(tab, log));
            log.setProperty("Profiles", profile);
        }

        // on initialise le premier dbit  zero
        OLogFlow flow = (OLogFlow) log.getDoc().getLogicalManager().iterator(DataTypes.PETRO_FLOW).next();
        AssocValue newValue = new AssocValue();
        FormatLogicals flAtt = FormatLogicals.createUnAttachedFormatLogicals(flow, log);
        newValue.setProperty("attribut", flAtt);
        newValue.setProperty("value", new FormatLogicals("0.0"));
        // ComputedFlows must already hold an AssocValues; the zero entry is appended to it, not
        // put in its place.
        AssocValues attValues = (AssocValues) log.getProperty("ComputedFlows");
        attValues.add(newValue);
    }

    public void configureBloc(OLogBlocRessourceTeam log, Map<String, Object> properties) {
        configureLog(log, properties);
        log.setProperty("TeamCount", getProp(log, properties, "TeamCount"));
        // Boolean fields are wrapped in CvtBool built from the raw imported value.
        log.setProperty("WithMob", new CvtBool(getProp(log, properties, "WithMob")));
        log.setProperty("MobTime", getProp(log, properties, "MobTime"));
        log.setProperty("NbFailToStart", getProp(log, properties, "NbFailToStart"));
        log.setProperty("WithHours", new CvtBool(getProp(log, properties, "WithHours")));
        log.setProperty("StartHour", getProp(log, properties, "StartHour"));
        log.setProperty("StopHour", getProp(log, properties, "StopHour"));
    }

    public void configureBloc(OLogBlocRessourceSpare log, Map<String, Object> properties) {
        configureLog(log, properties);
        log.setProperty("InitStock", getProp(log, properties, "InitStock"));
        log.setProperty("MinParts", getProp(log, properties, "MinParts"));

        // AskSupplyCal must be present, since toString is called on it; its text is mapped to a
        // SupplyType.
        log.setProperty("AskSupplyCal",
                OLogBlocRessourceSpare.SupplyType.getEnumFromVal(getProp(log, properties, "AskSupplyCal").toString()));
        log.setProperty("TimeToSupply", getProp(log, properties, "TimeToSupply"));
        log.setProperty("SupplyPeriod", getProp(log, properties, "SupplyPeriod"));
        log.setProperty("SupplyPeriodTheta", getProp(log, properties, "SupplyPeriodTheta"));
    }

    public void configureBloc(OLogBlocRessourceCCF log, Map<String, Object> properties) {
        configureLog(log, properties);
        Law ccf_law = (Law) getProp(log, properties, "CCFLaw");
        // Only an exponential law gives a rate here, and invers is false, so the rate itself is
        // kept. Any other law returns null and lambdaCCF is left unchanged. A missing CCFLaw fails
        // on the law's getID call.
        FormatLogicals ccf_fl = getExponentialRateFromLaw(log, ccf_law, false);
        if (ccf_fl != null) {
            log.setProperty("lambdaCCF", ccf_fl);
        }
    }

    public void configureBloc(OLogBlocGeneric log, Map<String, Object> properties) {
        configureLog(log, properties);
        // on ajoute un message d'avertissement
        GRIFMessageLog msg = new GRIFMessageLog(log, Level.WARNING, ResCvt.msgFormat("MSG_IMPORT_BSTOK_GENERIC", log.getExport(), properties.get("@ProtoModel")));
        _msgs.addMessage(msg);
    }

    public void configureConnect(OLogConnectConvDiv log, Map<String, Object> properties) {
        configureLog(log, properties);

        // KofN is only set when present; its value is turned into text before being wrapped as a
        // formula.
        if (getProp(log, properties, "KofN") != null) {
            log.setProperty("KofN", new FormatLogicals(String.valueOf(getProp(log, properties, "KofN"))));
        }
        // Runs again because configureLog computed the autoname before KofN was set.
        log.updateAutoname();
    }

    /**
     * Key of the separator's coefficient formula, whose text has the form $1=0.3,$2=0.7 and whose
     * references are the downstream nodes.
     */
    public static final String CONNECT_FLOAT_DIV_PROP_COEFS = "coefs";
    public static final String CONNECT_FLOAT_DIV_PROP_REF = "ref";

    public void configureConnect(OLogConnectSep log, Map<String, Object> properties) {
        configureLog(log, properties);
        FormatLogicals flCoeffs = (FormatLogicals) getProp(log, properties, CONNECT_FLOAT_DIV_PROP_COEFS);
        Map<LogNode, Double> coefs = new HashMap<LogNode, Double>();
        // With no coefficient formula the list is empty, so CoeffRep ends up as an empty table.
        List<Logical> nexts = flCoeffs != null ? flCoeffs.getLogicals() : new ArrayList<Logical>();
        for (Logical logNode : nexts) {
            // new Double parses the text from getCoefFloatDiv; a non-numeric value after = throws
            // NumberFormatException here.
            coefs.put((LogNode) logNode, new Double(getCoefFloatDiv(flCoeffs, (LogNode) logNode)));
        }

        // crer la classe AssocValues pour DFlow/DxxLogNode
        int flowSize = log.getFlowSize();
        AssocValues coeffByComps = new AssocValues();
        for (int i = 0; i < nexts.size(); i++) {
            LogNode aval = (LogNode) nexts.get(i);
            AssocValue valForComp = new AssocValue();
            valForComp.setProperty("attribut", FormatLogicals.createUnAttachedFormatLogicals(aval, log));
            AssocValues coeffByFlows = new AssocValues();
            // Every flow of one downstream node gets that node's single coefficient. With
            // $1=0.3,$2=0.7 and three flows, CoeffRep holds two nodes, each with three flow
            // entries of 0.3 and 0.7 respectively.
            for (int j = 0; j < flowSize; j++) {
                AssocValue valForFlow = new AssocValue();
                // Flows are fetched by index from 0 to getFlowSize minus one.
                valForFlow.setProperty("attribut", FormatLogicals.createUnAttachedFormatLogicals(_mng.get(DataTypes.PETRO_FLOW, j), log));
                valForFlow.setProperty("value", new FormatLogicals(String.valueOf(coefs.get(aval))));
                coeffByFlows.add(valForFlow);
            }
            valForComp.setProperty("value", coeffByFlows);
            coeffByComps.add(valForComp);
        }
        log.setProperty("CoeffRep", coeffByComps);

        // traiter les dpendances
        RecupFL recup = new RecupFL();
        // Gathers every formula in the nested table so that addUsers can record the dependencies
        // of each one.
        coeffByComps.compilFormat(recup);
        FormatLogicals.addUsers(recup.getFormatLogicals());
    }

    /**
     * Finds the node's 0-based position in the formula's references and returns the value of the
     * token whose $ index equals that position plus one. Example: the node at index 1 with text
     * $1=0.3,$2=0.7 gives 0.7. An empty reference list or a node not referenced gives 0.0.
     */
    public static String getCoefFloatDiv(FormatLogicals coefs, LogNode node) {
        List<Logical> logs = coefs.getLogicals();
        if (logs == null || logs.size() == 0) {
            return "0.0";
        }
        int nodePos = logs.indexOf(node);
        if (nodePos == -1) {
            return "0.0";
        }

        try {
            StringTokenizer st = new StringTokenizer(coefs.getText(), ",");
            while (st.hasMoreTokens()) {
                String egalite = st.nextToken();
                StringTokenizer st2 = new StringTokenizer(egalite, "=");
                String logIdx = st2.nextToken();
                // Every $ is removed before parsing; a token such as " $2" with a space throws, so
                // the whole call returns Double.MIN_VALUE even when a later token would match.
                int pos = Integer.parseInt(logIdx.replace("$", ""));
                if (pos == nodePos + 1) {
                    // A token without a value after = throws NoSuchElementException, which the
                    // catch below turns into Double.MIN_VALUE.
                    return st2.nextToken();
                }
            }
        } catch (Exception e) {
            return String.valueOf(Double.MIN_VALUE);
        }
        // No matching index gives the text of Double.MIN_VALUE, 4.9E-324, rather than 0.0.
        return String.valueOf(Double.MIN_VALUE);
    }
}
