package Moca;

/**
 * Le manager associé aux lois de translation (Moca)
 *
 */
public class MoK12FireManager extends MoK12Manager {

    /**
     * Law ids, param ids and option code 105 follow the scheme of the base manager; params flagged
     * 105 are parsed as arrays and, in parseLaw, take the whole rest of the law text.
     */
    public MoK12FireManager() {
        super(ID);
        defineLaw(0, "DLG_LAW_MOCA_FIRE_DEF", "def");
        // The default law must be defined before it is selected, hence after defineLaw(0,...).
        _defaultLaw=0;
        defineLaw(SOL1, "DLG_LAW_MOCA_FIRE_SOLLICITATION", "sol");
        defineParam(0, "DLG_LAW_MOCA_FIRE_SOLLICITATION_ARRAY", 0, -1);
        setParamOpt(0,105);
        addParam(SOL1, 0);
        defineLaw(SOL2, "DLG_LAW_MOCA_FIRE_SOLLICITATION2", "sol2");
        defineParam(50, "DLG_LAW_MOCA_FIRE_SOLLICITATION2_PROBA", 0, -1);
        setParamOpt(50, 105);
        addParam(SOL2, 50);
        // The special law takes a number then an array; order matters because the array swallows
        // the remaining text.
        defineLaw(14, "DLG_LAW_MOCA_SPECIAL", "spec");
        defineParam(26, "DLG_LAW_MOCA_SPECIAL_NUMBER", 0, 0);
        defineParam(27, "DLG_LAW_MOCA_SPECIAL_ARRAY", 0, -1);
        setParamOpt(27, 105);
        addParam(14, 26);
        addParam(14, 27);
    }
    /** L'ID du manager */
    public final static String ID="Fire12";
    /** Les types de lois propres à ce manager */
    public final static int SOL1=1, SOL2=40;
    
    /** Le sépateur entre les paramètres des lois de type SOL2 */
    public static final String SOL2_PARAM_SEPARATOR    = ",/*#*/";
    /** Le sépateur entre les paramètres des lois de type SOL2 (regexp) */
    public static final String SOL2_PARAM_SEPARATOR_REGEXP = ",/\\*#\\*/";
    
}
