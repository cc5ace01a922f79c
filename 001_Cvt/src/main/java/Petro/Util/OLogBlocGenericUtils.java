package Petro.Util;

import Cvt.Images.DocImage;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.QDoc;

import Petro.Doc.OComponentWithRdp;
import Petro.Doc.PetroDoc;
import Petro.Doc.WithGeneric;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * Outils des composants generiques: les proprietes du prototype (reseau de Petri) redefinies sur
 * le composant sont stockees sous le nom "PetriProp_" + nom dans le prototype.
 */
public class OLogBlocGenericUtils {

    /**
     * Keeps redefinitions apart from the component's own properties. For example, the prototype
     * property Debit is stored as PetriProp_Debit.
     */
    private static final String PETRO_PROP_PREFIX = "PetriProp_";
    /**
     * Holds the boolean telling whether the property of the same name is switchable.
     */
    private static final String PETRO_SWITCH_PREFIX = "PetriSwitch_";

    /** Variables of the prototype a component uses toward a maintenance team, a spare, a CCF. */
    private static final Set<String> TEAM_PROPERTIES = Set.of("Team_Ask", "Team_in");
    private static final Set<String> SPARE_PROPERTIES = Set.of("Spare_stock_r", "Spare_stock_p", "Spare_waiting_comp");
    private static final Set<String> CCF_PROPERTIES = Set.of("CCF_IN_SB");

    public static String toPetroPropName(String petriPropName) {
        return PETRO_PROP_PREFIX + petriPropName;
    }

    /**
     * Any object is accepted through String.valueOf. A name without the prefix is returned
     * unchanged, and null gives "null".
     */
    public static String toPetriPropName(Object petroPropName) {
        String name = String.valueOf(petroPropName);
        return name.startsWith(PETRO_PROP_PREFIX) ? name.substring(PETRO_PROP_PREFIX.length()) : name;
    }

    /** Name of the boolean property telling if the prototype property petriPropName is switchable. */
    public static String toPetroSwitchableName(String petriPropName) {
        return PETRO_SWITCH_PREFIX + petriPropName;
    }

    /**
     * These are Set.of sets: any change by a caller throws UnsupportedOperationException.
     */
    public static Set<String> getTeamProperties() {
        return TEAM_PROPERTIES;
    }

    public static Set<String> getSpareProperties() {
        return SPARE_PROPERTIES;
    }

    public static Set<String> getCCFProperties() {
        return CCF_PROPERTIES;
    }

    /**
     * Prototype redefinitions held by log, by petro property name.
     */
    public static Map<String, GenericPropDefine> getModelProperties(Logical log) {
        // A TreeMap, so writing and checking walk the redefinitions in name order.
        Map<String, GenericPropDefine> props = new TreeMap<String, GenericPropDefine>();
        for (String key : log.getPropertiesKeys()) {
            Object value = log.getProperty(key);
            // Only FormatLogicals values count; a prefixed key holding another type is ignored.
            // The flag is read from the matching PetriSwitch_ key.
            if (key.startsWith(PETRO_PROP_PREFIX) && value instanceof FormatLogicals) {
                boolean switchable = log.getBoolProperty(toPetroSwitchableName(toPetriPropName(key)));
                props.put(key, new GenericPropDefine((FormatLogicals) value, switchable));
            }
        }
        return props;
    }

    /** Names of the properties of ref that hold a prototype redefinition or its switchable flag. */
    public static Set<String> getPetriPropProperties(Logical ref) {
        // Keeps the order of ref's keys, each key once.
        Set<String> keys = new LinkedHashSet<String>();
        for (String key : ref.getPropertiesKeys()) {
            if (key.startsWith(PETRO_PROP_PREFIX) || key.startsWith(PETRO_SWITCH_PREFIX)) {
                keys.add(key);
            }
        }
        return keys;
    }

    public static List<FormatLogicals> getFLs(Collection<GenericPropDefine> defines) {
        List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
        // Defines without an expression are skipped, so the list can be shorter than defines.
        for (GenericPropDefine define : defines) {
            if (define.getDefine() != null) {
                fls.add(define.getDefine());
            }
        }
        return fls;
    }

    public static void writeContentXML(Logical log, IndentWriter out) throws IOException {
        for (String key : getModelProperties(log).keySet()) {
            log.writeFLRessource(out, key);
            String switchKey = toPetroSwitchableName(toPetriPropName(key));
            Object switchable = log.getProperty(switchKey);
            // Only a true flag is written; a false flag is simply absent from the XML.
            if (switchable instanceof CvtNumber && ((CvtNumber) switchable).Bool()) {
                ((CvtNumber) switchable).writeLogPropertyXML(out, switchKey);
            }
        }
    }

    public static boolean isCorrect(Logical log, GRIFMessages mess, OptionsToolsInterface opts) {
        boolean result = true;
        for (Map.Entry<String, GenericPropDefine> entry : getModelProperties(log).entrySet()) {
            // &= does not short-circuit, so every expression is checked and all errors are
            // reported.
            result &= OComponentUtils.isCorrectExpression(log, mess, opts, entry.getValue().getDefine(), toPetriPropName(entry.getKey()));
        }
        return result;
    }

    /**
     * Reads the prototype on demand; a missing file gives null, reading errors go to the messages.
     */
    public static Function<GRIFMessages, QDoc> getQDocModel(PetroDoc doc, String filePath) {
        // The prototype is read only when the function is applied. A blank path gives null with no
        // message.
        return msgs -> {
            if (filePath == null || filePath.trim().isEmpty()) {
                return null;
            }
            try {
                return doc.getExportData().getModel(filePath);
            } catch (GrifException e) {
                msgs.addException(e);
                return null;
            }
        };
    }

    /**
     * Logicals of the given type in the prototype, interns only if asked, by petro property name.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Logical> Map<String, T> getProtoProperties(Function<GRIFMessages, QDoc> qDocSupplier, int dataType,
                                                                     boolean withInterns) throws GrifException {
        Map<String, T> props = new LinkedHashMap<String, T>();
        GRIFMessages msgs = new GRIFMessages();
        // A null supplier is taken as no prototype.
        QDoc qDoc = qDocSupplier == null ? null : qDocSupplier.apply(msgs);
        // This is tested before the null check, so a failed read throws instead of returning an
        // empty map.
        if (msgs.containsErrors()) {
            throw new GrifException(msgs);
        }
        if (qDoc == null) {
            return props;
        }
        Iterator<? extends Logical> it = qDoc.getLogicalManager().iterator(dataType);
        while (it.hasNext()) {
            Logical log = it.next();
            // Logicals flagged Intern are skipped unless withInterns is true.
            if (withInterns || !log.getBoolProperty("Intern")) {
                // The cast is unchecked: a T that does not match dataType fails in the caller. A
                // repeated export name overwrites the earlier entry.
                props.put(toPetroPropName(log.getExport()), (T) log);
            }
        }
        return props;
    }

    /** Text of the value given by the prototype to var: its definition, else its initial value. */
    public static String getProtoValue(LogVar var) {
        Object define = var.getProperty(LogVar.PROP_DEFINE);
        // An empty definition falls back to the initial value.
        if (define instanceof FormatLogicals && !((FormatLogicals) define).getText().isEmpty()) {
            return ((FormatLogicals) define).getFormatedText();
        }
        return String.valueOf(var.getProperty(LogVar.PROP_INIT));
    }

    /** Image named name in the prototype of rdp, null when there is none. */
    public static DocImage getProtoImage(PetroDoc doc, OComponentWithRdp rdp, String name) {
        try {
            // Any read error gives null, the same as a missing image.
            QDoc qDoc = doc.getExportData().getModel(rdp.getPetriFilePath());
            return qDoc == null ? null : qDoc.getGenInfo().getImages().getWithName(name);
        } catch (GrifException e) {
            return null;
        }
    }

    /** Variable, else constant, named name. */
    public static Logical getLogical(DataManager mng, String name) {
        Logical log = mng.findByName(DataTypes.VARS, name);
        // A variable shadows a constant of the same name.
        return log != null ? log : mng.findByName(DataTypes.CSTS, name);
    }

    /**
     * Variables of the prototypes of the generic components of the document, each with the names
     * of the components using it.
     */
    public static Map<String, Set<String>> getAllGlobalsProperties(PetroDoc doc) {
        // Keys are sorted prototype variable names. Each set keeps component order and lists a
        // component once.
        Map<String, Set<String>> globals = new TreeMap<String, Set<String>>();
        Iterator<? extends Logical> it = doc.getLogicalManager().iterator();
        while (it.hasNext()) {
            Logical log = it.next();
            if (!(log instanceof WithGeneric)) {
                continue;
            }
            try {
                String path = ((WithGeneric) log).getPetriFilePath();
                Map<String, LogVar> vars = getProtoProperties(getQDocModel(doc, path), DataTypes.VARS, false);
                for (String petroProp : vars.keySet()) {
                    // Keyed by the prototype name, without the PetriProp_ prefix.
                    globals.computeIfAbsent(toPetriPropName(petroProp), k -> new LinkedHashSet<String>()).add(log.getExport());
                }
            } catch (GrifException e) {
                // a component without readable prototype brings no variable
            }
        }
        return globals;
    }
}
