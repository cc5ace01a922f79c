/*
 * Holds the property keys for a logical's statistics settings, together with static helpers that
 * use them. PROPERTIES joins the TS keys and the other keys into one array. createPropertiesMap
 * turns a map of strings into typed values for every key. updateObserved keeps the "Observed" flag
 * consistent with the observable keys by adding commands to a caller-supplied CmdArray rather than
 * applying them. Implementors report whether they use these states and write them out through the
 * three abstract methods.
 */
package Petri12.Doc;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Proriété et méthode pour gérer les états fourni par PN 12 (stats en général)
 */
public interface WithEtatStat
{
    public static final String PROPERTY_TS1 = "TS1";
    public static final String PROPERTY_TS2 = "TS2";
    public static final String PROPERTY_TS3 = "TS3";
    public static final String PROPERTY_TS4 = "TS4";
    public static final String PROPERTY_TS5 = "TS5";
    public static final String PROPERTY_TS6 = "TS6";
    public static final String PROPERTY_TS7 = "TS7";
    public static final String PROPERTY_TS8 = "TS8";
    public static final String PROPERTY_TS9 = "TS9";
    public static final String PROPERTY_DEF_TIME = "DefTime";
    public static final String PROPERTY_TIME = "Time";
    public static final String PROPERTY_TIMETYPE = "TimeType";
    public static final String PROPERTY_TIME_UNIT = "TimeUnit";
    public static final String PROPERTY_CHRONO = "Chrono";
    public static final String PROPERTY_CONVERGENCE = "ConvergenceGrf";
    public static final String PROPERTY_OBSERVED = "Observed";
    public static final String PROPERTY_HISTO = "Histo";
    public static final String PROPERTY_HISTO_FIXSTEP = "HstFix";
    public static final String PROPERTY_HISTO_FIXSTEP_NB = "HstFixNb";
    public static final String PROPERTY_HISTO_EQUIPROB = "HstEq";
    public static final String PROPERTY_HISTO_EQUIPROB_NB = "HstEqNb";
    public static final String PROPERTY_HISTO_DEFINEDSTEP = "HstDef";
    public static final String PROPERTY_HISTO_DEFINEDSTEP_INTERVALS = "HstDefInt";
    public static final String PROPERTY_HISTO_DEFINEDSTEP_LEFTINCL = "HstDefLeftIncl";
    public static final String[] PROPERTIES_TSX = { PROPERTY_TS1, PROPERTY_TS2, PROPERTY_TS3, PROPERTY_TS4, PROPERTY_TS5, PROPERTY_TS6, PROPERTY_TS7, PROPERTY_TS8, PROPERTY_TS9 };
    public static final String[] PROPERTIES_NON_TSX = {
        PROPERTY_DEF_TIME,
        PROPERTY_TIME,
        PROPERTY_TIMETYPE,
        PROPERTY_TIME_UNIT,
        PROPERTY_CHRONO,
        PROPERTY_CONVERGENCE,
        PROPERTY_OBSERVED,
        PROPERTY_HISTO,
        PROPERTY_HISTO_FIXSTEP,
        PROPERTY_HISTO_FIXSTEP_NB,
        PROPERTY_HISTO_EQUIPROB,
        PROPERTY_HISTO_EQUIPROB_NB,
        PROPERTY_HISTO_DEFINEDSTEP,
        PROPERTY_HISTO_DEFINEDSTEP_INTERVALS,
        PROPERTY_HISTO_DEFINEDSTEP_LEFTINCL
    };
    /**
     * Nine TS keys come first, then the fifteen others, for twenty-four keys in all.
     */
    public static final String[] PROPERTIES = Stream.of(PROPERTIES_TSX, PROPERTIES_NON_TSX).flatMap(Stream::of).toArray(String[]::new);

    public boolean withGRIFEtatStat();

    public void printESToMoca(OptionsToolsInterface optionsGRIF, Appendable app) throws IOException;

    public void printHistoFormatXML(Appendable app) throws IOException;

    public static Map<String, Object> createPropertiesMap(Map<String, String> resH)
    {
        HashMap<String, Object> resultMap = new HashMap<>();
        // The four groups below together cover all twenty-four keys, so the result always has one
        // entry per key, even for keys absent from resH.
        for (int i = 0; i < PROPERTIES_TSX.length; i++)
        {
            resultMap.put(PROPERTIES_TSX[i], new CvtBool(resH.get(PROPERTIES_TSX[i])));
        }
        String[] boolProps = { PROPERTY_DEF_TIME, PROPERTY_CHRONO, PROPERTY_CONVERGENCE, PROPERTY_OBSERVED, PROPERTY_HISTO, PROPERTY_HISTO_FIXSTEP, PROPERTY_HISTO_EQUIPROB, PROPERTY_HISTO_DEFINEDSTEP, PROPERTY_HISTO_DEFINEDSTEP_LEFTINCL };
        for (String key : boolProps)
        {
            resultMap.put(key, new CvtBool(resH.get(key)));
        }

        String[] stringProps = { PROPERTY_TIME, PROPERTY_TIME_UNIT, PROPERTY_HISTO_DEFINEDSTEP_INTERVALS };
        for (String key : stringProps)
        {
            String val = resH.get(key);
            // A missing string value becomes "" rather than null.
            resultMap.put(key, (val == null) ? "" : val);
        }

        String[] longProps = { PROPERTY_TIMETYPE, PROPERTY_HISTO_FIXSTEP_NB, PROPERTY_HISTO_EQUIPROB_NB };
        for (String key : longProps)
        {
            String val = resH.get(key);
            // The text is parsed as a double with 0.0 passed as the default, then truncated to
            // long: "12" gives 12 and "3.7" gives 3.
            Double d = CvtNumber.parseDouble(val, 0.0);
            resultMap.put(key, new CvtLong(d.longValue()));
        }
        return resultMap;
    }

    public static String[] getPropertiesObservable()
    {
        // Returns twelve keys: TS1 to TS9, then Histo, Chrono and ConvergenceGrf.
        List<String> props = new ArrayList<>();
        for (String propTSX : WithEtatStat.PROPERTIES_TSX)
        {
            props.add(propTSX);
        }
        props.add(WithEtatStat.PROPERTY_HISTO);
        props.add(WithEtatStat.PROPERTY_CHRONO);
        props.add(WithEtatStat.PROPERTY_CONVERGENCE);
        return props.toArray(new String[props.size()]);
    }

    /**
     * Met à jour la prop @Observed suivant la nouvelle valeur d'une prop observable.
     * @param cmds la liste de commandes à compléter
     * @param doc le document
     * @param log le logical concerné
     * @param excludeProp la prop d'entrée à changer, supposé déja updatée donc ignorée dans le test
     * @param newVal la valeur d'entrée de la prop
     */
    public static void updateObserved(CmdArray cmds, Document doc, Logical log, String excludeProp, CvtBool newVal)
    {
        // Setting a value to true adds a command only if Observed is still false. Setting one to
        // false adds a command only if no other observable key is true.
        boolean isObserved = log.getBoolProperty("Observed");
        if (newVal.Bool() && !isObserved)
        {
            cmds.add(new CmdLogChgDataProperty(doc, log, "Observed", CvtBool.True));
        }
        else if (!newVal.Bool())
        {
            // On est en retrait : si aucune autre prop observable n'est active, on passe @Observed à false
            boolean allObsPropsFalse = true;
            for (String prop : getPropertiesObservable())
            {
                // The excluded key's stored value may still be the old one, so only the new value
                // passed in counts for it.
                if (prop.equals(excludeProp))
                {
                    // pas de check sur cette prop
                    continue;
                }
                // One true key is enough to keep Observed set, e.g. clearing TS3 while Histo is
                // true adds no command.
                boolean isTSXObserved = log.getBoolProperty(prop);
                if (isTSXObserved)
                {
                    allObsPropsFalse = false;
                    break;
                }
            }
            if (allObsPropsFalse)
            {
                // This false command is added even when Observed is already false.
                cmds.add(new CmdLogChgDataProperty(doc, log, "Observed", CvtBool.False));
            }
        }
    }
}
