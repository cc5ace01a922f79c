/*
 * Stores and evaluates the settings of a beta-61508 plugin attached to a logical. The settings are
 * a D1 table "define" string, a KooN vote, the component nature, the failure type and a Note 4
 * flag. The define string is parsed into a TableD1Item map, scored item by item into a cached
 * score, and mapped to a beta value that updateValues turns into undoable property-change commands
 * on the logical. Every setProperty on the define, nature, failure type or Note 4 recomputes the
 * cached score. The same values are also written to XML, to the "!-!" HTML form and back, and to
 * an export table.
 */
package Plugins.Beta61508;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.GRIFVersions;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Res.ResCvt;
import Cvt.Res.ResLogProp;

import Plugins.Beta61508.Enum.BetaFailureType;
import Plugins.Beta61508.Enum.NatureComponent;
import Plugins.Beta61508.Enum.TableD1Cat;
import Plugins.Beta61508.Enum.TableD1Item;
import Plugins.Beta61508.Res.ResBetaPlugin;
import Plugins.Beta61508.Table.TableModelD1;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.DigitsFormater;
import Util.DigitsFormaterProvider;
import Util.EnumWithDesc;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtMath;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.logging.Level;

import javax.swing.table.TableModel;

/**
 * Property value for Beta 61508 plugin
 */
public class BetaLogProps extends PluginLogPropsValue {

    /**
     * Separator to separate D1 table items
     */
    private static final String SEP_ROW = ";";

    /**
     * Separator between key and value in D1 table items
     */
    private static final String SEP_KEYVALUE = ":";

    /**
     * Log plugin property key used to store defined bools in a {@link String} 
     * with format :<code>{@link Enum} ":" {@link boolean value} [";" ... ] </code>
     */
    public static final String PROP_DEFINE = "define"; //$NON-NLS-1$

    /**
     * Key under which getProperty returns the cached score object itself rather than a value
     * stored in the base property map.
     */
    public static final String PROP_SCORE = "score"; //$NON-NLS-1$
    /**
     * Cached total score, NaN until a computation has run; isCorrect rejects a NaN score, and
     * setProperty and updateValues refresh it.
     */
    private final CvtFloat _score = new CvtFloat(Double.NaN);

    /**
     * Log plugin property key : auto configure KooN
     */
    public static final String PROP_KOON_AUTO = "autokoon"; //$NON-NLS-1$

    /**
     * Log plugin property key : True display in % (100%), False in relative
     * value (1)
     */
    public static final String PROP_BETA_AS_PRCT = "betaPrct"; //$NON-NLS-1$

    /**
     * Key of the combined "KooN" text such as "2oo3", which setProperty and getProperty map onto
     * PROP_K and PROP_N instead of storing it.
     */
    public static final String PROP_KOON = "koon"; //$NON-NLS-1$

    /**
     * Key of the K of the vote, a CvtLong used by getBeta only when automatic KooN is off.
     */
    public static final String PROP_K = "cfgk"; //$NON-NLS-1$

    /**
     * Key of the N of the vote, a CvtLong paired with PROP_K.
     */
    public static final String PROP_N = "cfgn"; //$NON-NLS-1$

    /**
     * Log plugin property key : Nature of the component
     */
    public static final String PROP_NATURECOMP = "NatureComp"; //$NON-NLS-1$

    /**
     * Log plugin property key : Failure type 
     */
    public static final String PROP_FAILURETYPE = "FailureType"; //$NON-NLS-1$

    /**
     * Log plugin property key : Complies with Note 4 ?
     */
    public static final String PROP_NOTE4 = "CompliesNote4"; //$NON-NLS-1$
    
    /**
     * Creates a new LogPlugin Property Value instance
     */
    public BetaLogProps() {
        setProperty("plugin-id", "beta-61508"); //$NON-NLS-1$ //$NON-NLS-2$
        setProperty("plugin-version", "1.2.0.0"); //$NON-NLS-1$ //$NON-NLS-2$
        // These defaults (auto KooN, percent display, 1oo2, SF, BOTH, no Note 4) are the same
        // values passed as the last argument in writeContentsXML.
        setProperty(PROP_KOON_AUTO, new CvtBool(true));
        setProperty(PROP_BETA_AS_PRCT, new CvtBool(true));
        setProperty(PROP_DEFINE, ""); //$NON-NLS-1$
        setProperty(PROP_K, new CvtLong(1l));
        setProperty(PROP_N, new CvtLong(2l));
        setProperty(PROP_NATURECOMP, NatureComponent.SF);
        setProperty(PROP_FAILURETYPE, BetaFailureType.BOTH);
        setProperty(PROP_NOTE4, CvtBool.False);
    }

    @Override
    public BetaLogProps clone() {
        // The new instance starts from constructor defaults, which copy then overwrites.
        BetaLogProps clone = new BetaLogProps();
        clone.copy(this);
        return clone;
    }

    @Override
    public void copy(CvtProperties src, String... excludeProperties) {
        super.copy(src, excludeProperties);
        // The score is a field, not a stored property, so it is copied on its own; src must be a
        // BetaLogProps or the cast throws.
        _score.setValue(((BetaLogProps)src)._score.Float());
    }

    @Override
    protected void writeContentsXML(IndentWriter out) throws IOException {
        // Eight stored properties are written; the score is not, since it is derived from the
        // define, nature, failure type and Note 4.
        XMLUtils.writeLogPropertyXML(out, PROP_DEFINE, getProperty(PROP_DEFINE), ""); //$NON-NLS-1$
        XMLUtils.writeLogPropertyXML(out, PROP_KOON_AUTO, getProperty(PROP_KOON_AUTO), CvtBool.True);
        XMLUtils.writeLogPropertyXML(out, PROP_BETA_AS_PRCT, getProperty(PROP_BETA_AS_PRCT), CvtBool.True);
        XMLUtils.writeLogPropertyXML(out, PROP_K, getProperty(PROP_K), new CvtLong(1l));
        XMLUtils.writeLogPropertyXML(out, PROP_N, getProperty(PROP_N), new CvtLong(2l));
        XMLUtils.writeLogPropertyXML(out, PROP_NATURECOMP, getProperty(PROP_NATURECOMP), NatureComponent.SF);
        XMLUtils.writeLogPropertyXML(out, PROP_FAILURETYPE, getProperty(PROP_FAILURETYPE), BetaFailureType.BOTH);
        XMLUtils.writeLogPropertyXML(out, PROP_NOTE4, getProperty(PROP_NOTE4), CvtBool.False);
    }

    @Override
    public boolean isUsed(Logical log, String propKeyDefined) {
        String define = (String) getProperty(PROP_DEFINE);
        // The plugin counts as used only once some D1 item has been defined.
        return !define.isEmpty();
    }

    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts, Logical log, String propKeyPlugin) {
        String definePropKey = LogicalDefinePlugin.getLogPropKeyDefined("beta-61508", propKeyPlugin); //$NON-NLS-1$
        String propDesc = ResLogProp.getString(ResLogProp.getLogPropCode(definePropKey));
        String define = (String) getProperty(PROP_DEFINE);
        NatureComponent nature = (NatureComponent) getProperty(PROP_NATURECOMP);
        // An empty define and a score that was never computed both report the same severe message
        // and stop the check.
        if (define.isEmpty()) {
            mess.addMessage(new GRIFMessageLog(log, Level.SEVERE, ResBetaPlugin.msgFormat("VERIFY_DEFINE_INCORRECT", propDesc))); //$NON-NLS-1$
            return false;
        }
        if (Double.isNaN(_score.Float())) {
            mess.addMessage(new GRIFMessageLog(log, Level.SEVERE, ResBetaPlugin.msgFormat("VERIFY_DEFINE_INCORRECT", propDesc))); //$NON-NLS-1$
            return false;
        }
        // Each D1 category must reach a twentieth of the total score; for a total of 100 the
        // threshold is 5, so a category scoring 4 adds a warning.
        double note1 = 20;
        double scoreTot = _score.Float();
        // The total is the cached score, which uses DU for BOTH, while the category scores below
        // use the DD Z value, so the two can differ when Note 4 applies.
        double threshold = scoreTot/note1;
        boolean isCorrect = true;
        EnumMap<TableD1Item, Object> map = convertToEnumMap(nature, define);
        EnumMap<TableD1Cat, EnumMap<TableD1Item, Object>> mapByCat = getItemsByCat(map);
        BetaFailureType type = (BetaFailureType) getProperty(PROP_FAILURETYPE);
        if (type == BetaFailureType.BOTH)
            type = BetaFailureType.DD;// dans ls et les deux, tester le score des dd
        // Z is computed once from the full map and reused for every category, since the Z entries
        // sit in their own category.
        double z = getZ(type, map);
        for (Map.Entry<TableD1Cat, EnumMap<TableD1Item, Object>> entryCat : mapByCat.entrySet()) {
            TableD1Cat cat = entryCat.getKey();
            if (cat == TableD1Cat.Z_VALUE)
                continue; // ne pas compter la ligne zvalue
            double score = computeScore(nature, entryCat.getValue(), z);
            if (score < threshold) {
                // Each failing category adds its own warning, so the loop checks all categories
                // instead of stopping at the first one.
                mess.addMessage(new GRIFMessageLog(log, Level.WARNING, ResBetaPlugin.msgFormat("VERIFY_DEFINE_UNIFORMITY", cat.getDesc(), score, scoreTot))); //$NON-NLS-1$
                isCorrect = false;
            }
        }
        return isCorrect;
    }

    @Override
    public Command updateValues(Logical log, GRIFMessages msgs, String propKeyDefined, String[] properties, Object... params) {
        assert (log != null);
        assert (properties != null && (properties.length == 1 || properties.length == 2));
        
        Document doc = log.getDoc();
        if (doc == null)
            return null;
        // The cached score is refreshed first so that it matches the define used for the beta
        // values below.
        _score.setValue(computeScore());
        
        // One target property means a single failure type; two target properties mean BOTH, with
        // one beta for DD and one for DU.
        if (properties.length == 1) {
            BetaFailureType type = (BetaFailureType) getProperty(PROP_FAILURETYPE);
            assert (type != BetaFailureType.BOTH);
            // getBeta receives the caller's params, which in automatic KooN mode supply M and N.
            CvtNumber beta = getBeta(type, params);
            if (beta != null)
                return new CmdLogChgDataProperty(doc, log, properties[0], beta, true);
        }
        else if (properties.length == 2) {
            // Both changes are grouped in one command so they are applied and undone together.
            CmdArray cmds = new CmdArray(doc);
            assert (getProperty(PROP_FAILURETYPE) == BetaFailureType.BOTH);
            CvtNumber betaDD = getBeta(BetaFailureType.DD, params);
            CvtNumber betaDU = getBeta(BetaFailureType.DU, params);
            // assigner aux differentes proprietes
            String propA = properties[0]; //indifférent en ordre de grandeur,
            String propB = properties[1]; //mais bon on assigne selon si possible 
            
            // A property is given to DD if it is among the DD concerned properties, otherwise the
            // other one is used; the same rule picks the DU target.
            String propDD = BetaFailureType.DD.getConcernedProperties().contains(propA) ? propA : propB;
            String propDU = BetaFailureType.DU.getConcernedProperties().contains(propA) ? propA : propB;
            if (propDD == null || propDU == null || betaDD == null || betaDU == null)
                return null;
            cmds.add(new CmdLogChgDataProperty(doc, log, propDD, betaDD, true));
            cmds.add(new CmdLogChgDataProperty(doc, log, propDU, betaDU, true));
            return cmds;
        }
        return null;
    }

    @Override
    public String getUserDisplayInformation(OptionsToolsInterface options, Document doc) {
        StringBuilder sb = new StringBuilder();
        // The score uses the options' digit formatter when there is one, and plain Double text
        // otherwise.
        if (options instanceof DigitsFormaterProvider) {
            DigitsFormater df = ((DigitsFormaterProvider) options).getFormater();
            sb.append(df != null? df.format(_score.Float()) : String.valueOf(_score.Float()));
        }
        else {
            sb.append(String.valueOf(_score.Float()));
        }
        sb.append(" ("); //$NON-NLS-1$
        // The vote shows as "conf. auto" in automatic mode, or as K "oo" N, for example "2oo3".
        if (getBoolProperty(PROP_KOON_AUTO)) {
            sb.append("conf. auto"); //$NON-NLS-1$
        }
        else {
            int M = getLongProperty(PROP_K).intValue();
            int N = getLongProperty(PROP_N).intValue();
            sb.append(String.valueOf(M));
            sb.append("oo"); //$NON-NLS-1$
            sb.append(String.valueOf(N));
        }
        sb.append(")\n"); //$NON-NLS-1$
        // Two-argument helper that appends one "label : description" line; its boolean result is
        // not used.
        BiPredicate<String, EnumWithDesc> func = (ress, enumerate) -> {
            sb.append(ResBetaPlugin.getString(ress)).append(" : "); //$NON-NLS-1$
            sb.append(enumerate.getDesc()).append('\n');
            return true;
        };
        EnumWithDesc type = (EnumWithDesc) getProperty(PROP_FAILURETYPE);
        // BOTH is displayed as DU, the same type the no-argument computeScore uses for the cached
        // score.
        if (type == BetaFailureType.BOTH)
            type = BetaFailureType.DU;
        func.test("BETA_BETA_FAILURE_TYPE", type); //$NON-NLS-1$
        func.test("BETA_COMPONENT_NATURE", (EnumWithDesc) getProperty(PROP_NATURECOMP)); //$NON-NLS-1$
        return sb.toString();
    }

    public CvtNumber getBeta(BetaFailureType type, Object... params) {
        int M = 1;
        int N = 2;
        // In automatic mode M and N come from the params; a wrong type is logged and falls back to
        // 1oo2, as does a missing or wrong-length params array when assertions are off.
        if (isBoolProperty(PROP_KOON_AUTO)) {
            assert (params != null && params.length == 2);
            assert (params[0] instanceof Integer);
            assert (params[1] instanceof Integer);
            if (params != null && params.length == 2) {
                try {
                    M = (Integer) params[0];
                    N = (Integer) params[1];
                }
                catch (ClassCastException e) {
                    Loggeur.log(Level.SEVERE, e);
                    M = 1;
                    N = 2;
                }
            }
        }
        else {
            // In manual mode the stored K and N are used and any params are ignored.
            M = getLongProperty(PROP_K).intValue();
            N = getLongProperty(PROP_N).intValue();
        }

        double factor = getBoolProperty(PROP_BETA_AS_PRCT) ? 100d : 1d;
        NatureComponent nature = (NatureComponent) getProperty(PROP_NATURECOMP);
        // Beta is the tier value times the KooN factor, scaled to percent if asked; for example an
        // SF score of 80 gives 0.02, 1oo3 gives 0.5, so 0.01, which shows as 1.0 in percent.
        double value = computeBeta(computeScore(type), nature == NatureComponent.LS) * getBetaIntFactor(M, N) * factor;
        // The result is floored to two decimals, so 1.239 becomes 1.23; NaN from an unsupported
        // vote passes through.
        return new CvtFloat(CvtMath.floor(value, 2));
    }

    /**
     * Set Property
     * @param key String Key
     * @param value new Value
     * @return old Value
     */
    @Override
    public Object setProperty(String key, Object value) {
        // The KooN text is split into K and N, so "2oo3" stores K=2 and N=3, and null or empty
        // resets to 1oo2; nothing is stored under "koon" itself and null is returned.
        if ("koon".equals(key)) { //$NON-NLS-1$
            if (value == null || value.toString().isEmpty()) {
                setProperty(PROP_K, new CvtLong(1l));
                setProperty(PROP_N, new CvtLong(2l));
            }
            else {
                String[] kn = value.toString().split("oo"); //$NON-NLS-1$
                // The text must contain exactly one "oo"; otherwise the assert fails, or with
                // assertions off the CvtLong construction receives the wrong parts.
                assert (kn.length == 2);
                setProperty(PROP_K, new CvtLong(kn[0]));
                setProperty(PROP_N, new CvtLong(kn[1]));
            }
            return null;
        }
        
        Object val = value;
        if (PROP_DEFINE.equals(key) && GRIFVersions.compareTo((String)getProperty("plugin-version"), "1.2.0.0")<0) //$NON-NLS-1$ //$NON-NLS-2$
            val = adjustDefine((String)val);

        Object old = super.setProperty(key, val);
        // The cached score depends on the define, the nature, the failure type and Note 4, so it
        // is recomputed whenever one of them changes.
        if (PROP_DEFINE.equals(key) || PROP_NATURECOMP.equals(key) || PROP_FAILURETYPE.equals(key) || PROP_NOTE4.equals(key)) {
            _score.setValue(computeScore());
        }
        return old;
    }

    /**
     * Get Property
     * @param key String Key
     * @return {@link Object} value
     */
    @Override
    public Object getProperty(String key) {
        // The live score object is returned, so a caller that changes it changes the cache.
        if (PROP_SCORE.equals(key)) {
            return _score;
        }
        // Rebuilds the KooN text from K and N, so K=1 and N=2 give "1oo2", the form setProperty
        // accepts back.
        if ("koon".equals(key)) { //$NON-NLS-1$
            StringBuilder sb = new StringBuilder();
            sb.append(getProperty(PROP_K));
            sb.append("oo"); //$NON-NLS-1$
            sb.append(getProperty(PROP_N));
            return sb.toString(); //$NON-NLS-1$
        }
        return super.getProperty(key);
    }

    private double computeScore() {
        // BOTH is reduced to DU for the cached score.
        BetaFailureType type = (BetaFailureType)getProperty(PROP_FAILURETYPE);
        if (type == BetaFailureType.BOTH)
            type = BetaFailureType.DU;
        return computeScore(type);
    }

    public double computeScore(BetaFailureType type) {
        String define = (String) getProperty(PROP_DEFINE);
        NatureComponent nature = (NatureComponent) getProperty(PROP_NATURECOMP);
        // An empty define yields an empty map, so the score is 0 and getZ returns 0.
        EnumMap<TableD1Item, Object> map = convertToEnumMap(nature, define);
        return computeScore(nature, map, getZ(type, map));
    }

    public double getZ(BetaFailureType type, EnumMap<TableD1Item, Object> map) {
        boolean compliesWithNote4 = getBoolProperty(PROP_NOTE4);
        // A non-zero Z applies only to DD with Note 4 set and a non-empty map; in every other case
        // Z is 0 and item weights count once.
        if (type == BetaFailureType.DD && map != null && !map.isEmpty() && compliesWithNote4) {
            Object coverage = map.get(TableD1Item.PROCEDURE_5);
            Object interval = map.get(TableD1Item.Z_VALUE_INTERVAL_DIAGNOSTIC);
            // Both stored entries are resource keys; their texts pick the Z score from
            // TableD1Item, which is parsed as a double.
            if (coverage != null && interval != null)
                return Double.parseDouble(TableD1Item.getScoreZValue(ResBetaPlugin.getString((String) coverage), ResBetaPlugin.getString((String) interval)));
            return 0d;
        }
        return 0d;
    }

    /**
     * Get multiplicity factor
     * @param m
     * @param n
     * @return beta multiplicity factor
     */
    private static double getBetaIntFactor(int m, int n) {
        // m == n is tested first, so a vote such as 2oo2 gets factor 0 and beta 0 before any other
        // check.
        if (m == n)
            return 0d;
        // m of 0 has no factor; only 1 <= m < n <= 5 have entries, and any other pair, such as
        // 3oo2 or 1oo6, gives NaN.
        if (m == 0)
            return Double.NaN;
        // Table lookup by m then n; for example 1oo3 gives 0.5 and 2oo3 gives 1.5.
        switch (m) {
            case 1:
                switch (n) {
                    case 2:
                        return 1d;
                    case 3:
                        return 0.5d;
                    case 4:
                        return 0.3d;
                    case 5:
                        return 0.2d;
                    default:
                        return Double.NaN;
                }
            case 2:
                switch (n) {
                    case 3:
                        return 1.5d;
                    case 4:
                        return 0.6d;
                    case 5:
                        return 0.4d;
                    default:
                        return Double.NaN;
                }
            case 3:
                switch (n) {
                    case 4:
                        return 1.75d;
                    case 5:
                        return 0.8d;
                    default:
                        return Double.NaN;
                }
            case 4:
                switch (n) {
                    case 5:
                        return 2d;
                    default:
                        return Double.NaN;
                }
            default:
                return Double.NaN;
        }
    }

    /**
     * get items by lines
     * @return a map of list of Items by lines
     */
    public EnumMap<TableD1Cat, EnumMap<TableD1Item, Object>> getItemsByCat(EnumMap<TableD1Item, Object> map) {
        // Categories with no items get no entry, so callers only iterate over categories that were
        // defined.
        EnumMap<TableD1Cat, EnumMap<TableD1Item, Object>> mapByCat = new EnumMap<>(TableD1Cat.class);
        for (Map.Entry<TableD1Item, Object> entry : map.entrySet()) {
            // Each item's own category decides where it goes; the item order within a category
            // stays the enum order of EnumMap.
            EnumMap<TableD1Item, Object> mapForCat = mapByCat.get(entry.getKey().getCat());
            if (mapForCat == null) {
                mapForCat = new EnumMap<>(TableD1Item.class);
                mapByCat.put(entry.getKey().getCat(), mapForCat);
            }
            mapForCat.put(entry.getKey(), entry.getValue());
        }
        return mapByCat;
    }

    /**
     * Score according to a definition
     * @param nature Component Nature
     * @param map items of the definition
     * @param z Z value
     * @return score
     */
    private static double computeScore(NatureComponent nature, EnumMap<TableD1Item, Object> map, double z) {
        double score = 0d;
        // The score is the plain sum of per-item scores, with Z passed to each item.
        for (Map.Entry<TableD1Item, Object> entry : map.entrySet()) {
            score += score(nature, entry.getKey(), entry.getValue(), z);
        }
        return score;
    }

    /**
     * Score Table D1
     * @param nature Component Nature
     * @param item current item
     * @param value {@link Boolean} true if item is selected, false otherwise
     * @return score
     */
    public static double score(NatureComponent nature, TableD1Item item, Object value, double z) {
        double score = 0d;
        // PROCEDURE_5 holds a resource key, not a boolean; its X part is scaled by (z + 1) and its
        // Y part is added once.
        if (item == TableD1Item.PROCEDURE_5) {
            score += TableD1Item.getValueScoreProcedure5((String) value, nature, TableD1Item.IDX_X) * (z +  1d);
            score += TableD1Item.getValueScoreProcedure5((String) value, nature, TableD1Item.IDX_Y);
        }
        else {
            // The Z interval entry only selects Z in getZ and adds nothing itself.
            if (item == TableD1Item.Z_VALUE_INTERVAL_DIAGNOSTIC) {
                return 0d;
            }
            else {
                // A plain item scores only when its value is Boolean true; false or any String
                // value adds 0.
                if (Boolean.TRUE.equals(value)) {
                    // SF takes the SF weights and any other nature takes the LS weights; for x=2,
                    // y=1 and z=1 the item scores 2*2+1=5.
                    double x = (nature == NatureComponent.SF) ? item.getXsf() : item.getXls();
                    double y = (nature == NatureComponent.SF) ? item.getYsf() : item.getYls();
                    score += x * (z + 1d);
                    score += y;
                }
            }
        }
        return score;
    }

    /**
     * Get Beta value according to score
     * @param score score
     * @param ls if true, {@link NatureComponent} is {@link NatureComponent#LS}, else {@link NatureComponent#SF}
     * @return beta value
     */
    public static double computeBeta(double score, boolean ls) {
        // Tiers run from the highest score down; for example 50 gives 0.05 for SF and 0.02 for LS,
        // and a NaN score fails every test and gets the last tier.
        if (score >= 120d) {
            return ls ? 5.0E-3d : 1.0E-2d;
        }
        if (score >= 70d) {
            return ls ? 1.0E-2d : 2.0E-2d;
        }
        if (score >= 45d) {
            return ls ? 2.0E-2d : 5.0E-2d;
        }
        return ls ? 5.0E-2d : 1.0E-1d;
    }

    /**
     * Convert {@link String} define to an {@link EnumMap}
     * @param nature
     * @param define
     * @return a map of the entries of define :<br>
     * <code>{@link Enum} ":" {@link boolean value} {";" [...] }</code>
     */
    public static EnumMap<TableD1Item, Object> convertToEnumMap(NatureComponent nature, String define) {
        EnumMap<TableD1Item, Object> map = new EnumMap<>(TableD1Item.class);
        // An empty define returns early without the two default entries added below.
        if (define.isEmpty())
            return map;
        // Each ";" part must be one NAME ":" value pair; for example "PROCEDURE_6:true" gives
        // PROCEDURE_6 mapped to Boolean true.
        String[] values = define.split(SEP_ROW);
        for (String value : values) {
            String[] kv = value.split(SEP_KEYVALUE);
            assert (kv.length == 2);
            if (kv.length == 2) {
                try {
                    // An unknown item name throws IllegalArgumentException, which is logged below
                    // and skips only that entry.
                    TableD1Item item = TableD1Item.valueOf(kv[0]);           // lancera IEE si problème avec l'item
                    String obj = kv[1];
                    // "true" and "false" in any case become Boolean; anything else is kept as the
                    // String resource key.
                    if (obj.equalsIgnoreCase("true") || obj.equalsIgnoreCase("false")) //$NON-NLS-1$ //$NON-NLS-2$
                        map.put(item, Boolean.valueOf(Boolean.parseBoolean(kv[1])));
                    else
                        map.put(item, obj);
                }
                catch (Exception e) {
                    Loggeur.log(Level.WARNING, e.getMessage());
                }
            }
            else {
                Loggeur.log(Level.SEVERE, "Beta plugin : invalid enum map in log property : " + define); //$NON-NLS-1$
            }
        }
        // A define without PROCEDURE_5 gets a default coverage key, and one without the Z interval
        // gets a default that depends on the nature, so score and getZ always find both.
        if (!map.containsKey(TableD1Item.PROCEDURE_5))
            map.put(TableD1Item.PROCEDURE_5, "D1_PROCEDURE5_COVERAGE_1"); //$NON-NLS-1$
        if (!map.containsKey(TableD1Item.Z_VALUE_INTERVAL_DIAGNOSTIC)) {
            String interval = nature == NatureComponent.LS ? "D1_Z_VALUE_LS_INTERVAL3" : "D1_Z_VALUE_SF_INTERVAL4"; //$NON-NLS-1$ //$NON-NLS-2$
            map.put(TableD1Item.Z_VALUE_INTERVAL_DIAGNOSTIC, interval);
        }
        return map;
    }

    /**
     * Transform an {@link EnumMap} to a define returned as a {@link String} 
     * @param map transformed {@link EnumMap}
     * @return a String in the format :<br>
     * <code>{@link Enum} ":" {@link boolean value} {";" [...]}</code>
     */
    public static String convertToDefine(EnumMap<TableD1Item, Object> map) {
        StringBuilder sb = new StringBuilder();
        boolean prec = false;
        // EnumMap iterates in enum order, so the output is ordered by item and reads back through
        // convertToEnumMap to the same map; an empty map gives "".
        for (Map.Entry<TableD1Item, Object> entry : map.entrySet()) {
            if (prec)
                sb.append(SEP_ROW);
            sb.append(entry.getKey().name());
            sb.append(SEP_KEYVALUE);
            // Booleans print as "true" or "false", which convertToEnumMap turns back into Boolean.
            sb.append(String.valueOf(entry.getValue()));
            prec = true;
        }
        return sb.toString();
    }
    // HTML

    @Override
    /**
    * Virtual : get the number of Properties
    * @return number (int)
    */
    protected int getPropHTMLCount() {
        // The 10 matches the count of fields that toHTML appends and fromHTML reads after the base
        // fields.
        return super.getPropHTMLCount() + 10;
    }

    @Override
    /**
    * Virtual : HTML Save (StringBuilder)
    * @param sb : StringBuilder
    */
    protected void toHTML(StringBuilder sb) {
        super.toHTML(sb);
        // Each field is preceded by "!-!"; the order here is the one fromHTML reads.
        sb.append("!-!").append(getProperty(PROP_DEFINE).toString()); //$NON-NLS-1$
        sb.append("!-!").append(getProperty(PROP_BETA_AS_PRCT).toString()); //$NON-NLS-1$
        sb.append("!-!").append(getProperty(PROP_K).toString()); //$NON-NLS-1$
        sb.append("!-!").append(getProperty(PROP_N).toString()); //$NON-NLS-1$
        sb.append("!-!").append(getProperty(PROP_KOON).toString()); //$NON-NLS-1$
        sb.append("!-!").append(getProperty(PROP_KOON_AUTO).toString()); //$NON-NLS-1$
        sb.append("!-!").append(getProperty(PROP_SCORE).toString()); //$NON-NLS-1$
        sb.append("!-!").append(getProperty(PROP_FAILURETYPE).toString()); //$NON-NLS-1$
        sb.append("!-!").append(getProperty(PROP_NATURECOMP).toString()); //$NON-NLS-1$
        sb.append("!-!").append(getProperty(PROP_NOTE4).toString()); //$NON-NLS-1$
    }

    @Override
    /**
    * Virtual : HTML load
    * @param strs : arrays of String
    */
    protected void fromHTML(String[] strs) {
        // Fields are read back in exactly the order toHTML writes them, as the types the other
        // methods read. The score is recomputed again as the failure type, nature and Note 4 are
        // restored after the define.
        int idx = super.getPropHTMLCount();
        // The first index after the base fields is given by the base count.
        setProperty(PROP_DEFINE, strs[idx++]);
        setProperty(PROP_BETA_AS_PRCT, new CvtBool(strs[idx++]));
        setProperty(PROP_K, strs[idx++]);
        setProperty(PROP_N, strs[idx++]);
        setProperty(PROP_KOON, strs[idx++]);
        setProperty(PROP_KOON_AUTO, new CvtBool(strs[idx++]));
        setProperty(PROP_SCORE, strs[idx++]);
        setProperty(PROP_FAILURETYPE, BetaFailureType.valueOf(strs[idx++]));
        setProperty(PROP_NATURECOMP, NatureComponent.valueOf(strs[idx++]));
        setProperty(PROP_NOTE4, new CvtBool(strs[idx++]));
    }

    //La propriété définie à changée (avant version 1.2.0.0)
    private String adjustDefine(String define) {
        // Only a define containing OLD_PROCEDURE_8 is rewritten; any other define is returned as
        // given.
        if (define != null && !define.isEmpty()) {
            if (!define.contains(TableD1Item.OLD_PROCEDURE_8))
                return define;
            // The old entry's value is the text after its ":" up to the next ";" or the end of the
            // define.
            String procedure8Val = define.substring(define.indexOf(TableD1Item.OLD_PROCEDURE_8), define.length());
            int end = procedure8Val.indexOf(";");
            procedure8Val = procedure8Val.substring(procedure8Val.indexOf(":")+1, end < 0 ? procedure8Val.length() : end);
            StringBuilder oldValToReplace = new StringBuilder();
            // Builds the regular expression OLD_PROCEDURE_8 ":" "(true|false)", which matches the
            // old entry with either boolean value.
            oldValToReplace.append(TableD1Item.OLD_PROCEDURE_8).append(":").append('(').append(Boolean.TRUE.toString()).append('|').append(Boolean.FALSE.toString()).append(')');
            StringBuilder sb = new StringBuilder();
            sb.append(TableD1Item.PROCEDURE_6.name()).append(":").append(procedure8Val);
            // Every old entry is replaced by a PROCEDURE_6 entry carrying the extracted value, so
            // an old entry holding true becomes "PROCEDURE_6:true".
            return define.replaceAll(oldValToReplace.toString(), sb.toString());
        }
        // A null or empty define is returned unchanged.
        return define;
    }

    @Override
    public TableModel export() {
        // The export starts with the global parameter rows, then appends one row per D1 table row.
        CvtDefaultTableModel mainModel = getModelGlobalParameters();

        // The D1 model reads the nature and failure type live from this instance each time it asks
        // for them.
        TableModelD1 d1Model = new TableModelD1() {
            @Override
            public NatureComponent getNatureComponent() {
                return (NatureComponent) BetaLogProps.this.getProperty(PROP_NATURECOMP);
            }

            @Override
            public BetaFailureType getFailureType() {
                return (BetaFailureType) BetaLogProps.this.getProperty(PROP_FAILURETYPE);
            }
        };
        d1Model.updateModel(convertToEnumMap((NatureComponent) getProperty(PROP_NATURECOMP), (String) getProperty(PROP_DEFINE)));
        //TODO ne pas exporter les lignes si elles sont vides ?
        for (int i = 0 ; i < d1Model.getRowCount() ; i++) {
            List<Object> objs = new ArrayList<>();
            for (int j = 0 ; j < d1Model.getColumnCount() ; j++) {
                Object val = d1Model.getValueAt(i, j);
                // Cells are converted to display text: String resource keys through the plugin
                // resources, enums to their description, Booleans to yes or no, and null to empty.
                if (val instanceof String) {
                    val = ResBetaPlugin.getString((String)val);
                }
                else if (val instanceof EnumWithDesc) {
                    val = ((EnumWithDesc) val).getDesc();
                }
                else if (val instanceof Boolean) {
                    val = ResCvt.getString(((Boolean) val) ? "GLOBAL_YES" : "GLOBAL_NO"); //$NON-NLS-1$ //$NON-NLS-2$
                }
                else if (val == null) {
                    val = ""; //$NON-NLS-1$
                }
                objs.add(val);
            }
            mainModel.addRow(objs);
        }
        return mainModel;
    }

    private CvtDefaultTableModel getModelGlobalParameters() {
        // Column widths follow the D1 table defaults, so the global rows line up with the D1 rows
        // added after them.
        CvtDefaultTableModel model = new CvtDefaultTableModel() {
            @Override
            public int getColPreferedSize(int col) {
                return TableModelD1.getColPreferedSizeDefault(col);
            };
        };
        NatureComponent nature = (NatureComponent) getProperty(PROP_NATURECOMP);
        String KooN = (String) getProperty(PROP_KOON);
        int k = (int) ((CvtLong) getProperty(PROP_K)).Long();
        int n = (int) ((CvtLong) getProperty(PROP_N)).Long();
        BetaFailureType type = (BetaFailureType) getProperty(PROP_FAILURETYPE);
        model.addRow(ResBetaPlugin.getString("BETA_COMPONENT_NATURE"), nature.getDesc()); //$NON-NLS-1$
        model.addRow(ResBetaPlugin.getString("BETA_PLUGIN_KOON"), KooN); //$NON-NLS-1$
        // BOTH exports both rows. The '%' suffix is added only when PROP_BETA_AS_PRCT is true, as
        // getBeta then gives a percentage.
        String unit = getBoolProperty(PROP_BETA_AS_PRCT) ? "%" : ""; //$NON-NLS-1$ //$NON-NLS-2$
        // The stored K and N are passed as params, so in both automatic and manual mode the
        // exported beta uses the stored vote.
        if (type != BetaFailureType.DU)
            model.addRow(ResBetaPlugin.getString("BETA_EXPORT_BETA_FAILURE_TYPE_DD"), getBeta(BetaFailureType.DD, k, n).Float() + unit); //$NON-NLS-1$
        if (type != BetaFailureType.DD)
            model.addRow(ResBetaPlugin.getString("BETA_EXPORT_BETA_FAILURE_TYPE_DU"), getBeta(BetaFailureType.DU, k, n).Float() + unit); //$NON-NLS-1$
        model.addRow(ResBetaPlugin.getString("BETA_COMPONENT_NOTE4"), ResCvt.getString(getBoolProperty(PROP_NOTE4) ? "GLOBAL_YES" : "GLOBAL_NO")); //$NON-NLS-1$ //$NON-NLS-2$
        return model;
    }
    
}
