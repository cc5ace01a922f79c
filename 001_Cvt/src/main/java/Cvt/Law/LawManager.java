package Cvt.Law;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Registry of law definitions for one export target: laws are lists of parameter ids, parameters
 * are kept by id in a shared table, and a law parameter can itself be a law taken from a second
 * manager.
 */
public abstract class LawManager {

    /*
     * type est stocker en negatif (optionnel affecter de 2^31)
     */
    public static final int OPTIONAL_MASK = 0x80000000; // first bit à 1
    /**
     * A parameter option with the top bit set is optional; e.g. 0x65 becomes 0x80000065 (negative
     * as an int) and masking with REAL_MASK gives back 0x65.
     */
    public static final int REAL_MASK = 0x7fffffff;     // Inverse de OPTIONAL_MASK

    /**
     * These flags sit below the optional bit, so getRealOption keeps them.
     */
    public static final int TYPE_NOTDATA = 0x40000000;
    public static final int NODEFAULT = 0x20000000;

    public static boolean isFacultativOption(int option)
      { return ((option & OPTIONAL_MASK) == OPTIONAL_MASK); }

    /**
     * Setting the bit twice has no extra effect, so the call can be repeated.
     */
    public static int getFacultativOption(int realOption)
      { return (realOption | OPTIONAL_MASK); }

    public static int getRealOption(int option)
      { return (option & REAL_MASK); }

    /**
     * Le numero de la Loi par default
     */
    public static final int IDLAW_DEFAULT = -1;

    // ---------------------------------------------------------------------------------
    // Attribut static (interne pour connaître les classes des differents moca)
    // ---------------------------------------------------------------------------------
    private static final Map<String, String> __classFactories = new HashMap<>();

    static {
        // Managers named here are loaded by reflection on first use and need a public no-argument
        // constructor.
        __classFactories.put("Delay10", "Moca.MoK10LawManager");
        __classFactories.put("Delay12", "Moca.MoK12DelayManager");
        __classFactories.put("Fire12", "Moca.MoK12FireManager");
        __classFactories.put("Aralia", "Bool.Law.ArlLawManager");

    }

    // ---------------------------------------------------------------------------------
    // Attribut static
    // ---------------------------------------------------------------------------------

    private static final Map<String, LawManager> __managers = new HashMap<>();

    /**
     * Registers a manager under its id, then its parameter manager as well, so parsing through
     * either id finds the same objects. With assertions off, a second manager with the same id
     * replaces the first.
     */
    public static void addManager(LawManager mng) {
        assert __managers.containsKey(mng._id) == false : "LawManager [" + mng._id + "] already added\n";
        __managers.put(mng._id, mng);

        // Recursion stops at a manager with no parameter manager; a manager that ends up as its
        // own parameter manager would recurse without end.
        LawManager paramMng = mng.getParamManager();
        if (paramMng != null)
          addManager(paramMng);
    }

    /**
     * Returns a registered manager, or builds one from the factory table; an unknown id gives a
     * null class name and ends in a RuntimeException, never a null return.
     */
    public static LawManager getManager(String id) {
        LawManager mng = __managers.get(id);
        if (mng == null) {
            // Si le manager n'est pas charge, on va essayer de le charger automatiquement
            String cl = __classFactories.get(id);
            try {
                // Instanciation de la classe
                mng = (LawManager) Class.forName(cl).getConstructor().newInstance();
                // .on l'ajoute
                addManager(mng);
            } catch (Exception e) {
                // Any reflection failure is rethrown unchecked, so callers such as profile reading
                // do not see a null here.
                throw new RuntimeException(e);
            }
        }
        return mng;
    }

    // ---------------------------------------------------------------------------------
    // Attribute
    // ---------------------------------------------------------------------------------
    protected String _id;   // ID du LawManager (c'ets le nom de l'export du logiciel)
    /**
     * Order matters: findLaw, findLawId and parseLaw return the first match, while the export and
     * XML key lookups return the last one.
     */
    protected ArrayList<LawData> _laws;  // liste des lois diponibles
    /**
     * Parameters are shared by all laws of this manager and are looked up by id.
     */
    protected HashMap<Integer, ParamData> _params;  // Liste des parameter défini pour log cette liste
    /**
     * Used when a parameter's text is itself a law, and for asking about laws this manager does
     * not hold.
     */
    protected LawManager _paramManager; // LawManager Of _params
    /**
     * Law used by createLaw when IDLAW_DEFAULT is passed.
     */
    protected int _defaultLaw; // ID Of _laws

    // ---------------------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------------------
    public LawManager(String id) {
        this(id, IDLAW_DEFAULT);
    }

    public LawManager(String id, int defaultLaw) {
        // parameter
        _id = id; // Unique identifiant add on declaring (eg: Delay12)

        _laws = new ArrayList<>();
        _params = new HashMap<>();

        _paramManager = null;
        _defaultLaw = defaultLaw;
    }

    public void setParamManager(LawManager mng)
      { _paramManager = mng; }

    public LawManager getParamManager()
      { return _paramManager; }

    // ---------------------------------------------------------------------------------
    // Gestion des functions specifiques au loi
    // ---------------------------------------------------------------------------------

    // Verification
    public abstract boolean containsFunction(String name);

    // ---------------------------------------------------------------------------------
    // Gestion des Laws / parameters
    // ---------------------------------------------------------------------------------

    public String getID()
      { return _id; }

    //
    // Les objets de classes qui gère les parametres des lois
    //

    /**
     * Gestion de data sur une loi L'ensemble des informations qui permette l'utilisation d'une loi dans le ParamLaw
     */
    protected class LawData extends ArrayList {
        /**
         * Each element of this list is an Integer parameter id, in the order the parameters are
         * written and parsed.
         */
        public int _lawDataId;       // identifiant de la loi
        public String _label;        // Nom de la loi (cle de ressource du label)
        public String _desc;         // Description de la loi (en fait constante de la description)
        public String _exportEngine; // Nom de la loi dans le logiciel
        /**
         * Defaults to the export name; defineLaw sets it to "export-id" on an older law when a
         * second law reuses that export name.
         */
        public String _XmlKey;        // Replace _exportEngine Lors de l'export
        public String _helpID;     // Identifiant de l'aide associé à la loi
        public int _version;
        public boolean _expressionList;  // La loi attend une liste d'argument séparer par un espace
        /**
         * Upper-case text before the first '/' of the resolved label; null when the label has no
         * '/', and such laws are never found by findLawId.
         */
        public String _lawCode; // Code de la loi (debut du label avant le '/')

        public LawData(int id,
                       String lbl,
                       String export,
                       String xmlexport,
                       String helpID,
                       int version,
                       boolean exprList) {
            _lawDataId = id;
            _label = lbl;
            // The label is resolved through the resource bundle here, so resources must be loaded
            // before any law is defined.
            _lawCode = getCodeFromLawDesc(ResCvt.getString(lbl));
            _exportEngine = export;
            _XmlKey = xmlexport;
            _version = version;
            _helpID = helpID;
            _desc = lbl + "_DESC";

            _expressionList = exprList;
        }
    }

    protected final LawData findLaw(int id) {
        for (LawData cur : _laws) {
            if (cur._lawDataId == id)
              return cur;
        }
        return null;
    }
    /**
     * Matching ignores surrounding spaces and case of the code passed in; e.g. " ab " finds a law
     * whose label starts "Ab/". Returns -1 when none matches.
     */
    public final int findLawId(String code)
    {
      String reformatCode = code.trim().toUpperCase();
      for (LawData cur : _laws) {
            if (reformatCode.equals(cur._lawCode))
              return cur._lawDataId;
        }
        return -1;
    }

    /**
     * Returns null, not an empty string, when the text has no '/'.
     */
    public static String getCodeFromLawDesc(String lawName) {
        int sepIdx = lawName.indexOf("/");
        if (sepIdx >= 0)
        {
          return lawName.substring(0, sepIdx).trim().toUpperCase();
    }
        return null;
    }

    //
    // Definition de la structure des Laws
    //
    /**
     * Defini une loi stockée dans le vecteur _laws->LawData
     */
    public final boolean defineLaw(int id, String lbl, String export) {
        return defineLaw(id, lbl, export, 0, false);
    }

    public final boolean defineLaw(int id, String lbl, String export, int version) {
        return defineLaw(id, lbl, export, version, false);
    }

    /**
     * With no XML key given, the XML key is the export name.
     */
    public final boolean defineLaw(int id, String lbl, String export, int version, boolean exprList) {
        return defineLaw(id, lbl, export, null, version, exprList, null);
    }

    public final boolean defineLaw(int id, String lbl, String export, int version, boolean exprList, String helpID) {
        return defineLaw(id, lbl, export, null, version, exprList, helpID);
    }

    public final boolean defineLaw(int id, String lbl, String export, String xmlExport, int version, boolean exprList) {
        return defineLaw(id, lbl, export, xmlExport, version, exprList, null);
    }

    /**
     * Redefining an id replaces the law and drops its parameters; it is appended again at the end
     * of the list. Returns true only for a new id.
     */
    public final boolean defineLaw(int id, String lbl, String export, String xmlExport, int version, boolean exprList, String helpID) {
        LawData old = findLaw(id);

        if (old != null)
          _laws.remove(old);

        // Lorsque l'on definit un nouvelle loi, il faut s'assurer que l'on a pas deja un export identique
        int oldIDExport = findIdLawFromExport(export);
        // Two laws may share an export name; the older one gets a unique XML key so XML reading
        // can still tell them apart, while parsing by export name finds the first in list order.
        if (oldIDExport != -1 // Si il y a dejà une loi avec le meme export
                && xmlExport == null) // Et on a pas de cle XML
        {
            // On passe l'ancien en nom unique pour l'import noXML
            LawData oldExport = findLaw(oldIDExport);
            // e.g. export "X" on law 4 gets XML key "X-4".
            oldExport._XmlKey = oldExport._exportEngine + "-" + oldIDExport;
        }
        // Si xmlExport == null
        if (xmlExport == null)
          xmlExport = export;

        // The new law starts with no parameters; addParam fills it.
        _laws.add(new LawData(id, lbl, export, xmlExport, helpID, version, exprList));

        return (old == null);
    }

    //
    // Getters des Laws
    //

    public final int getNbrLaw()
      { return _laws.size(); }

    /**
     * Ids in definition order, with redefined laws moved to the end.
     */
    public final int[] getLaws() {
        int result[] = new int[_laws.size()];
        for (int i = 0; i < _laws.size(); i++)
          result[i] = _laws.get(i)._lawDataId;
        return result;
    }

    /**
     * -1 marks an unknown law; 0 is a law with no parameters.
     */
    public final int getNbrParam(int idLaw) {
        LawData law = findLaw(idLaw);
        if (law == null)
          return -1;
        return law.size();
    }

    /**
     * Returns null, not an empty array, for an unknown law.
     */
    public final int[] getParams(int idLaw) {
        int result[] = null;
        LawData law = findLaw(idLaw);

        if (law != null) {
            result = new int[law.size()];
            for (int i = 0; i < law.size(); i++)
              result[i] = ((Integer) law.get(i)).intValue();
        }
        return result;
    }

    /**
     * Permer d'obtenir le Label de la loi
     */
    public final String getLawLabel(int idLaw) {
        LawData law = findLaw(idLaw);
        if (law == null)
          return "";
        return (ResCvt.getString(law._label));
    }

    /**
     * Permer d'obtenir la description de la loi
     */
    public final String getLawDesc(int idLaw) {
        LawData law = findLaw(idLaw);
        if (law == null)
          return "";
        return (ResCvt.findString(law._desc));
    }

    /**
     * Permer d'obtenir l'export de la loi
     */
    public final String getLawExport(int idLaw) {
        LawData law = findLaw(idLaw);
        if (law == null)
          return "";
        return (law._exportEngine);
    }

    /**
     * Builds the help key from the law id, e.g. law 7 gives "Lois.Lois.7"; an unknown id gives
     * only "Lois.Lois". The stored help id is not used.
     */
    public final String getLawHelp(int idLaw) {
        LawData law = findLaw(idLaw);

        StringBuilder sb = new StringBuilder("Lois.Lois");
        if (law != null) {
            sb.append(".");
            sb.append(idLaw);
        }
        return (sb.toString());
    }

    public final int getLawVersion(int idLaw) {
        LawData law = findLaw(idLaw);
        if (law == null)
          return 0;
        return law._version;
    }

    /**
     * Returns the last law with this export name, or -1.
     */
    protected final int findIdLawFromExport(String export) {
        int i = -1;
        for (LawData lawData : this._laws) {
            if (export.equals(lawData._exportEngine))
              i = lawData._lawDataId;
        }
        return i;
    }

    /**
     * Permer d'obtenir CLE d'un loi
     */
    public final String getLawXmlKey(int idLaw) {
        LawData law = findLaw(idLaw);
        if (law == null)
          return "Error";
        return (law._XmlKey);
    }

    /**
     * Returns the last law with this key, or -1; "Error" from getLawXmlKey would only match a law
     * with that key.
     */
    public final int findIdLawFromXmlKey(String xmlKey) {
        int i = -1;
        for (LawData lawData : this._laws) {
            if (xmlKey.equals(lawData._XmlKey))
              i = lawData._lawDataId;
        }
        return i;
    }

    /**
     * Gestion de data sur un parametre L'ensemble des informations qui permette l'utilisation d'une parametre
     */
    protected class ParamData {
        public int _paramDataId;       // Identifiant Lexical et numerique du parametre
        public String _label;          // Nom du parametre Label (ou identifient)
        public String _symbol;          // Symbole du parametre
        public String _toolTip;
        private ParameterMathType _mathType;
        /**
         * One of the PARAM_TYPE_ constants.
         */
        public int _type;  // VALUE, FILE Or LIST_OF_VALUE
        public double _default;        // Default Value
        /**
         * May carry OPTIONAL_MASK; see isFacultativParam.
         */
        public int _opt; // parmter is facultative

        // Variable caracteristique à la creation et au changement d'etat des parametres dans les lois

        public int _numberDataPerRow = -1;

        public ParamData(int id, String lbl, int idType, double def, String symbol, String toolTip) {
            _paramDataId = id;
            _label = lbl;

            _type = idType;
            _default = def;
            _opt = 0;
            _symbol = symbol;

            if (toolTip != null) {
                _toolTip = toolTip;
            } else {
                // Without a tooltip, the key is the label key plus "_DESC".
                _toolTip = lbl + "_DESC";
            }
        }

        public int getType()
          { return _type; }

        public ParameterMathType getMathType() {

            return _mathType;
        }

        public void setMathType(ParameterMathType mathType)
          { _mathType = mathType; }

        public int getNumberDataPerRow()
          { return _numberDataPerRow; }

        public void setNumberDataPerRow(int nbr)
          { _numberDataPerRow = nbr; }
    }

    //
    // Methode pour definir les parametres,
    //

    public boolean defineParam(int id, String lbl, int type, double def) {
        return defineParam(id, lbl, type, def, null);
    }

    public boolean defineParam(int id, String lbl, int type, double def, String symbol) {
        return defineParam(id, lbl, type, def, symbol, null);
    }

    /**
     * Double.MIN_VALUE is refused as a default. A second definition of the same id replaces the
     * first, with an assertion error when assertions are on.
     */
    public boolean defineParam(int id, String lbl, int type, double def, String symbol, String toolTip) {
        if (def == Double.MIN_VALUE)
          throw new IllegalArgumentException("Default Value can't be Double.MIN_VALUE");

        ParamData old = _params.put(id, new ParamData(id, lbl, type, def, symbol, toolTip));
        assert old == null;
        return (old == null);
    }

    /**
     * Unknown ids are ignored.
     */
    public void setParamOpt(int idParam, int option) {
        ParamData param = _params.get(idParam);
        if (param != null)
          param._opt = option;

    }

    public void setParamNumberPerRows(int idParam, int numberPerRows) {
        ParamData param = _params.get(idParam);
        if (param != null)
          param._numberDataPerRow = numberPerRows;
    }

    //
    // Mettre un parametre dans une loi
    //

    /**
     * Ajout d'un parametre dans une loi
     *
     * @pre idParam doit etre defini
     */
    public boolean addParam(int idLaw, int idParam) {

        LawData law = findLaw(idLaw);
        ParamData param = _params.get(idParam);
        if (law != null && param != null) {
            // Le parametre ne doit pas etre dejà dans la loi
            assert (law.contains(idParam) == false);
            // The same parameter may be added twice when assertions are off.
            law.add(Integer.valueOf(idParam)); // on l'ajoute
            return true;
        }
        return false;
    }

    public boolean isLawExpressionList(int idLaw) {
        LawData law = findLaw(idLaw);
        return (law != null && law._expressionList);
    }

    //
    // Getters des Params
    //

    /**
     * Permer d'obtenir le Label de la cle
     */
    public String getParamLabel(int idParam) {
        ParamData param = _params.get(idParam);
        if (param == null)
          return "Error";
        return (ResCvt.getString(param._label));
    }

    /**
     * Permer d'obtenir le Smybole de la cle (si il en a un)
     */
    public String getParamSymbol(int idParam) {
        ParamData param = _params.get(idParam);
        if (param == null)
          return "Error";
        if (param._symbol == null)
          return null;
        return (ResCvt.getString(param._symbol));
    }

    /**
     * Permer d'obtenir le ToolTop de la cle
     */
    public String getParamToolTip(int idParam) {
        ParamData param = _params.get(idParam);
        if (param == null)
          return "Error";
        if (param._toolTip == null)
          return null;
        return (ResCvt.findString(param._toolTip));
    }

    public ParameterMathType getParamMathType(int idParam) {
        ParamData param = _params.get(idParam);
        if (param == null)
          return null;

        return param.getMathType();
    }

    /**
     * Unknown ids end in a NullPointerException when assertions are off.
     */
    public void setParamMathType(int idParam, ParameterMathType mathType) {
        ParamData param = _params.get(idParam);
        assert param != null;
        param.setMathType(mathType);
    }

    /**
     * Permer d'obtenir type de la cle VALE ou FILE
     */
    public int getParamType(int idParam) {
        ParamData param = _params.get(idParam);

        if (param == null)
          return -1;

        return param.getType();
    }

    /**
     * Renvoie le nombre d'element par ligne d'un parametre (si différent de -1)
     */
    public int getParamNumberPerRow(int idLaw, int i) {
        LawData law = findLaw(idLaw);
        // Gestion interne des parametres de l'incertitudes
        if (law == null && getParamManager() != null)
            return getParamManager().getParamNumberPerRow(idLaw, i);

        if (law == null)
          return -1;

        int idParam = ((Integer) law.get(i)).intValue();
        if (idParam == -1)
          return -1;

        ParamData param = _params.get(idParam);
        // Only list-of-value parameters report a count; other types give -1 even when set.
        if (param != null && param.getType() == PARAM_TYPE_LIST_OF_VALUE)
            return param.getNumberDataPerRow();
        else
          return -1;
    }

    public boolean isParamWithList(int idLaw, int i) {
        LawData law = findLaw(idLaw);
        // Gestion interne des parametres de l'incertitudes
        if (law == null && getParamManager() != null)
            return getParamManager().isParamWithList(idLaw, i);

        if (law == null)
          return false;

        int idParam = ((Integer) law.get(i)).intValue();
        if (idParam == -1)
          return false;

        int paramType = getParamType(idParam);
        return paramType == PARAM_TYPE_LIST_OF_VALUE;
    }

    /**
     * Permer d'obtenir la valeur par defaut du parametre
     */
    public double getDefValue(int idParam) {
        ParamData param = _params.get(idParam);
        if (param == null)
          return (0);
        return (param._default);
    }

    /**
     * Permer de savoir si l'option du parametre vaut optType
     */
    public boolean isParamOpt(int idParam, int optType) {
        ParamData param = _params.get(idParam);
        assert param != null;

        if (param == null)
          return false;

        return (param._opt == optType);
    }
    /**
     * Permer de savoir si le parametre est facultatif
     */
    public boolean isFacultativParam(int idParam) {
        ParamData param = _params.get(idParam);
        assert param != null;

        if (param == null)
          return false;

        return isFacultativOption(param._opt);
    }

    /**
     * Subclasses may override; the base class uses "txt" for every parameter.
     */
    public String getParamFileExtension(int idParam)
      { return "txt"; }

    public final int getOpt(int idParam) {
        ParamData param = _params.get(idParam);
        if (param == null)
          return 0;
        return (param._opt);
    }

    /**
     * Méthodes pour l'instanciation des differents élements de cette classe
     */
    public final Law createLaw(int idLaw) {

        // le Manager ajoute une regle par default
        if (idLaw == IDLAW_DEFAULT)
          idLaw = _defaultLaw;

        // With no default law set, the id stays -1 and findLaw finds nothing.
        assert idLaw != IDLAW_DEFAULT; // la loi par default n'a pas ete definie

        LawData datalaw = findLaw(idLaw);
        assert datalaw != null : "No law (" + idLaw + ")";

        int i;
        Param par;
        Law create = new Law(idLaw, this);

        for (i = 0; i < datalaw.size(); i++) {
            // Parameters are created fresh for each law, so laws do not share Param objects.
            par = createParam(((Integer) datalaw.get(i)).intValue());
            if (par == null)
              return null;
            create.setParamAt(i, par);
        }
        return create;
    }

    public final Param createParam(int idParam) {

        ParamData data = _params.get(idParam);
        if (data == null)
          return null;

        int paramType = data.getType();
        if (paramType == PARAM_TYPE_VALUE)
          return new ParamValue(idParam, this, data._default);
        else if (paramType == PARAM_TYPE_FILE)
          return new ParamFile(idParam, this);
        else if (paramType == PARAM_TYPE_LIST_OF_VALUE)
          return new ParamValue(idParam, this, data._default);
        else
          assert false;

        return null;
    }

    // ---------------------------------------------------------------------------------
    // static interne
    // ---------------------------------------------------------------------------------

    //
    // Pour les lextures
    //
    public static final int PARAM_TYPE_VALUE = 0;
    public static final int PARAM_TYPE_FILE = 1;
    public static final int PARAM_TYPE_LIST_OF_VALUE = 2;

    // On separe la regle qui regise le nom de la loi et la regle qui regire les noms des param
    protected static Pattern __lawIdentifierPattern = Pattern.compile("[a-zA-Z][a-zA-Z0-9\\-_]*");
    protected static Pattern __identifierPattern = Pattern.compile("[a-zA-Z_][a-zA-Z0-9\\-_\\.]*");

    public static void main(String args[]) {
        int pl = 0x65;

        System.out.println("type = " + String.valueOf(pl));
        System.out.println("optionel :" + isFacultativOption(pl));

        int opt = getFacultativOption(pl);
        System.out.println("valeu opt =" + opt);
        System.out.println("valeu opt est optionelle :" + isFacultativOption(opt));
        System.out.println("reelle depuis opt = " + (getRealOption(opt)));
    }

    public boolean isLawIdentifier(String str) {

        return __lawIdentifierPattern.matcher(str).matches();
    }

    public boolean isIdentifier(String str)
      { return __identifierPattern.matcher(str).matches(); }

    /**
     * Subclasses may use another separator for expression-list laws.
     */
    public String separator(boolean exprListParam) {
        return " ";
    }

    //
    // Parsage d'un texte
    //

    /**
     * Permet le parsage d'un parametre
     */
    public Param parseParam(String str, int idLaw, int idParam) throws LawException {
        StringTokenizer st = new StringTokenizer(str);
        return parseParam(st, idLaw, idParam);
    }

    /**
     * Reads one parameter from the shared tokenizer, so each call consumes tokens the next
     * parameter would otherwise get.
     */
    protected Param parseParam(StringTokenizer st, int idLaw, int idParam) throws LawException { // le separateur est exterieur
        // a la fonction

        if (!st.hasMoreTokens()) {
            // When the text runs out, an optional parameter becomes empty and a required one is an
            // error.
            if (isFacultativParam(idParam)) {
                return new ParamOpt(idParam, this);
            } else {
                throw new LawException(ResCvt.getString("VERIFY_LAW_BAD_PARAM")); // throw exc
            }
        }

        String token = null; // token represent un param (chiffre, identifiant, autre)

        //
        // On determine le type de parametre attendu
        // Par defaut c'est un Value
        //
        boolean isLawExpressionList = isLawExpressionList(idLaw);
        // A list-of-value parameter takes every remaining token, so it only works as the last
        // parameter of a law.
        boolean listOfValueParameter = getParamType(idParam) == PARAM_TYPE_LIST_OF_VALUE;

        //
        // Puis on recupere ce qui apparait comme etant un parametre en separant
        //
        if (listOfValueParameter) {
            // on recupere tous les elements et on remonte tout dans un même string
            StringBuilder params = new StringBuilder();
            while (st.hasMoreElements()) {
                params.append(st.nextElement());
                if (st.hasMoreElements())
                  params.append(separator(isLawExpressionList));
            }
            token = params.toString();
        } else
          token = st.nextToken(separator(isLawExpressionList));

        //
        // Ensuite, soit directement ce mot clef correspond à un parametre nommé
        //
        // Soit ce qu'on a recuperer c'est une loi qu'il faut parser
        //
        // Si ce n'est pas une liste de valeur, le token doit etre un identifiant quelconque
        if (listOfValueParameter == false && isIdentifier(token)) {
            // Si le parametre appartien aux parametres de l'incertitude
            if (this._paramManager != null) {

                // An identifier is first tried as a nested law of the parameter manager; when that
                // fails it is kept as a named value.
                try {

                    // On essaye de le parser
                    Law law = this._paramManager.parseLaw(token, st);

                    //ATTENTION, si le param n'est pas un param Law, il contient le premier mot d'une expressionList

                    return createParamLaw(idParam, law);
                } catch (LawException exc) {}
            }
            // On a pas réussi à le convertir (donc ce n'est pas une loi mais un nommé)
            return new ParamNamed(idParam, this, token);
        } else if (listOfValueParameter) {
            // on le garde en texte
            return new ParamNamed(idParam, this, token);
        } else {
            // Si c'est pas un identifiant, il doit s'agir d'un nombre
            try {
                // Anything that is neither an identifier nor a number is rejected.
                double value = Double.parseDouble(token);
                return new ParamValue(idParam, this, value);
            } catch (NumberFormatException ne) {
                throw new LawException(ResCvt.getString("VERIFY_LAW_BAD_PARAM")); // throw exc ...
            }
        }
    }

    public abstract ParamLaw createParamLaw(int idParam, Law law);

    /**
     * Permet de parser une loi qui peux etre n'importe quoi TYPE_VALUE TYPE_FILE ...
     */
    public Law parseLaw(String str) throws LawException {
        StringTokenizer st = new StringTokenizer(str);
        if (!st.hasMoreTokens()) {
            throw new LawException(ResCvt.getString("VERIFY_LAW_BAD_PARAM")); // throw exc
        }

        String token = st.nextToken();
        if (!isLawIdentifier(token)) {
            throw new LawException(ResCvt.getString("VERIFY_LAW_BAD_PARAM") + " " + token); // throw exc
        }

        Law law = parseLaw(token, st);

        return law;
    }

    /**
     * Matches the export name exactly and with case kept; the first matching law in list order
     * wins.
     */
    protected Law parseLaw(String token, StringTokenizer st) throws LawException {
        // Parse la loi
        Iterator iter = _laws.iterator();
        while (iter.hasNext()) {
            LawData cur = (LawData) iter.next();

            if (cur._exportEngine.compareTo(token) == 0)
              // La loi a était trouvée
            {
                // ReconsTruction de la loi à partir du parser
                Law result = new Law(cur._lawDataId, this);

                // verification des parametre
                for (int i = 0; i < cur.size(); i++) {
                    int idParam = ((Integer) cur.get(i)).intValue();
                    result.setParamAt(i, parseParam(st, cur._lawDataId, idParam));
                }

                return result;
            }
        }

        throw new LawException(ResCvt.getString("VERIFY_LAW_UNKNOWNID") + " " + token);
    }

    // Les methodes d'ecritures des loies

    /**
     * Methode d'ecrtiure des loies les parametres
     */
    protected final boolean writeForEngine(Law law,
                                           Appendable sb,
                                           EvaluateHelper evaluator, // Peux etre null
                                           boolean evaluate, // Evaluer les parametres sinon conserve le format un éditeu
                                           EngineManager engine, // Parmer le formateur

                                           String paramPrefix, // Le prefix avant les parametres
                                           String paramSuffix,  // Le suffixe juste apres les parametres
                                           OptionsToolsInterface opts) // Options de calcul
      throws IOException {
        FormatLogicals modifierFactor = law.getFactorModifier();
        if (modifierFactor != null && withLawFactor(opts)) {
            sb.append("factor(");
            // Without an engine, the factor is written in its formatted text.
            sb.append(engine != null ? engine.toEngineCode(modifierFactor) : modifierFactor.getFormatedText());
            sb.append(",");
        }
        // Ajout du nom de la loi
        sb.append(getLawExport(law.getID()));
        sb.append(paramPrefix);

        // Ajout des parametres de la loi
        boolean ret = writeForEngineParams(law, sb, evaluator, evaluate, engine);

        // Fin du parametre
        sb.append(paramSuffix);

        if (modifierFactor != null && withLawFactor(opts))
          sb.append(")");

        return ret;
    }

    protected boolean withLawFactor(OptionsToolsInterface opts)
      { return true; }

    private final boolean writeForEngineParams(Law law,
                                               Appendable sb,
                                               EvaluateHelper evaluator, // Peux etre nul
                                               boolean evaluate, // Evaluate or currentPrint ???
                                               EngineManager engine) throws IOException // Parmeter le formateur
    {
        for (int i = 0; i < law.getNbrParam(); i++) {

            StringBuffer paramStr = new StringBuffer();
            Param param = law.getParamAt(i);

            // Stops at the first parameter that cannot be written and returns false, leaving
            // partial text in sb.
            if (param.writeForEngine(paramStr, evaluator, evaluate, engine) == false)
              return false;

            // If is a facultative parameter and it's empty we forget it.
            if (paramStr.length() != 0 || isFacultativParam(param.getID()) == false) {
                // No separator before the first parameter; the prefix passed by callers already
                // separates it from the law name.
                if (paramStr.length() > 0 && i > 0) // Si la chaine existe
                  sb.append(separator(law.isExpressionList()));
                sb.append(paramStr.toString());
            }
        }
        return true;
    }

    public boolean writeForEngine(Law law,
                                  Appendable sb,
                                  EvaluateHelper evaluator, // Peux etre nul
                                  boolean evaluate, // Evaluer les parametres sinon conserve le format un éditeur
                                  EngineManager engine, // Parametre le formateur
                                  OptionsToolsInterface computationOpts)  // Options de calcul
      throws IOException {
        // A transformable law is written in its transformed form; createTransformedLaw must then
        // return a law, since the base returns null.
        if (isTransformableLaw(law.getID())) {
            Law newlaw = createTransformedLaw(law, evaluator);
            return (writeForEngine(newlaw, sb, evaluator, evaluate, engine, " ", "", computationOpts));
      }

        return writeForEngine(law, sb, evaluator, evaluate, engine, " ", "", computationOpts);
    }

    public boolean writeForUser(Law law,
                                Appendable sb,
                                EvaluateHelper evaluator, // Peux etre nul
                                boolean evaluate, // Evaluer les parametres sinon conserve le format un éditeur
                                EngineManager engine, // Parametre le formateur
                                OptionsToolsInterface computationOpts)  // Options de calcul
      throws IOException // TODO Verifier la conformités des parametres
    {
        return writeForEngine(law, sb, evaluator, evaluate, engine, " ", "", computationOpts);
    }

    public boolean writeForModel(Law law,
                                 Appendable sb,
                                 EvaluateHelper evaluator, // Peux etre nul
                                 boolean evaluate, // Evaluer les parametres sinon conserve le format un éditeur
                                 EngineManager engine, // Parametre le formateur
                                 OptionsToolsInterface computationOpts)  // Options de calcul
      throws IOException // TODO Verifier la conformités des paramètres dans la loi
    {
        return writeForEngine(law, sb, evaluator, evaluate, engine, " ", "", computationOpts);
    }

    public boolean isTransformableLaw(int lawID)
      { return false; }

    /**
     * True when the id belongs to the parameter manager's laws, not this manager's.
     */
    public final boolean isIncertitudeLaw(int lawID) {
        if (getParamManager() != null)
            return getParamManager().findLaw(lawID) != null;

        return false;
    }

    public Law createTransformedLaw(Law law, EvaluateHelper evaluator)
      { return null; }

    /**
     * @param lawName the export name (or the code) of an uncertainty law
     * @return a new uncertainty law (a law of the parameter manager, of this one without it), null
     *         if none has this name
     */
    public Law createUncertaintyLaw(String lawName) {
        LawManager mng = getParamManager() != null ? getParamManager() : this;
        for (int id : mng.getLaws()) {
            if (lawName.equalsIgnoreCase(mng.getLawExport(id)))
                return mng.createLaw(id);
        }
        int id = mng.findLawId(lawName);
        return id == -1 ? null : mng.createLaw(id);
    }

    /**
     * Throws NullPointerException for an unknown id; returns null for a law whose label has no
     * '/'.
     */
    public final String getLawCode(int id) {
        LawData lawData = findLaw(id);
        return lawData._lawCode;
    }

    public int[] getAvailableLaws()
      { return getLaws(); }
}
