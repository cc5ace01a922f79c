/*
 * Holds a component's profile setting as a property set: a calculation mode, a table expression
 * with its coefficient, and a list of per-flow attribute/value pairs. The constructor always
 * creates all four properties, so every getter finds a value, and the mode decides which of them
 * matter. XML export, toString, toHTML, isCorrect and recupFL all branch on it. toHTML and
 * fromHTML form a round trip through a brace-wrapped string split on "!-!". The static compile
 * methods sort the mode's expressions into flow, expression and table groups, can syntax-check
 * them, and pass each group to an initialised OCompilHelper with its own parsing type.
 */
package Petro.Doc.LogProp;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.Associable;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri12.Doc.QLogTabProfils;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentOutput;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;
import Petro.Util.Compiler.OCompilHelper;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtPair;
import Util.EnumWithDesc;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.WithToolTip;
import Util.Xml.HTMLExportable;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.xml.sax.SAXParseException;

/**
 * Entries are keyed by the PROP_ constants, and clone and the round-trip methods rely on the four
 * entries that the constructor sets.
 */
public class OTabProfile extends CvtProperties implements CompilFormater, HTMLExportable {

    /** mode de calcul l'objet OProfils en cours */
    public static final String PROP_PROFILES_MODE = "ProfilesMode";
    /** Tableau de valeurs de profils */
    public static final String PROP_PROFILES = "Profiles";
    /** Coefficients appliqués à chaque valeur de profil */
    public static final String PROP_PROFILES_COEFF = "Profiles_Coeff";
    /** Coefficient par défaut en chaine */
    public static final String PROP_PROFILES_COEFF_DEFAULT_VALUE = "1.0";
    /** Valeurs auxquelles sont appliquées une loi de profil */
    public static final String PROP_PROFILES_VARS = "ProfilesVars";
    /**
     * Liste des modes de calcul de l'objet OProfils
     */
    public static enum ProfilesMode implements EnumWithDesc, WithToolTip {

        /**
         * INFINI is the mode the constructor sets. It is also the fallback that readExternalXML
         * passes to readEnumPropertyXML.
         */
        INFINI("DLG_PROFILS_INFINI", "DLG_PROFILS_INFINI_TOOLTIP"),
        AUTO("DLG_PROFILS_AUTOMATIC", "DLG_PROFILS_AUTOMATIC_TOOLTIP"),
        VARS("DLG_PROFILS_VARS", "DLG_PROFILS_VARS_TOOLTIP"),
        TAB("DLG_PROFILS_TAB", "DLG_PROFILS_TAB_TOOLTIP");

        /**
         * Resource keys are resolved through ResPetro only when getDesc or getToolTip is called,
         * so the displayed text follows the loaded resources.
         */
        private final String _descKey, _tipKey;

        private ProfilesMode(String descKey, String tipKey) {
            _descKey = descKey;
            _tipKey = tipKey;
        }

        @Override
        public String getToolTip() {
            return ResPetro.getString(_tipKey);
        }

        @Override
        public String getDesc() {
            return ResPetro.getString(_descKey);
        }

        @Override
        public EnumWithDesc[] getValues() {
            return ProfilesMode.values();
        }

        /**
         * Modes offered to components that are neither outputs nor process inputs, as chosen by
         * valuesForComponent.
         */
        public static EnumWithDesc[] valuesWithoutAuto() {
            return new EnumWithDesc[]{
                ProfilesMode.INFINI, //
                ProfilesMode.VARS,
                ProfilesMode.TAB
            };
        }

        /**
         * Subset for process input blocs: only INFINI and TAB.
         */
        public static EnumWithDesc[] valuesForInputs() {
            return new EnumWithDesc[]{
                ProfilesMode.INFINI, //
                ProfilesMode.TAB
            };
        }

        /**
         * OComponentOutput is tested first, so an output gets all four modes including AUTO. A
         * process input gets two modes, and any other component, null included, gets the three
         * modes without AUTO.
         */
        public static EnumWithDesc[] valuesForComponent(OComponent comp) {
            if (comp instanceof OComponentOutput) {
                return values();
            }
            if (comp instanceof OLogBlocProcessInput) {
                return valuesForInputs();
            }
            return valuesWithoutAuto();
        }
    }

    /**
     * A new profile is INFINI with empty table text, coefficient "1.0" and an empty pair list.
     * clone and convertStringToOTabProfile both start from this state.
     */
    public OTabProfile() {
        setProperty(PROP_PROFILES_MODE, ProfilesMode.INFINI);
        setProperty(PROP_PROFILES, new FormatLogicals(""));
        setProperty(PROP_PROFILES_COEFF, new FormatLogicals(PROP_PROFILES_COEFF_DEFAULT_VALUE));
        setProperty(PROP_PROFILES_VARS, new AssocValues());
    }

    /**
     * Builds a default instance, then overwrites its properties from this one through the
     * inherited copy.
     */
    @Override
    public OTabProfile clone() {
        OTabProfile clone = new OTabProfile();
        clone.copy(this);
        return clone;
    }

    public static final String ID_XML = "otabprofile";

    /**
     * The mode is always written as an attribute. Only TAB and VARS get a body: TAB writes the
     * table and the coefficient, with "1.0" passed as the coefficient's default, and VARS writes
     * the pair list under PROP_PROFILES_VARS. INFINI and AUTO close the element at once.
     */
    public void writeExternalXML(IndentWriter out, String propName) throws IOException {
        ProfilesMode mode = (ProfilesMode) getProperty(PROP_PROFILES_MODE);
        out.append("<" + ID_XML);
        XMLUtils.writePropertyXML(out, "name", propName);
        writePropertyXML(out, PROP_PROFILES_MODE);
        if (mode == ProfilesMode.TAB || mode == ProfilesMode.VARS) {
            out.append(">\n");
            out.addIndent(1);
            if (mode == ProfilesMode.TAB) {
                writeFLRessource(out, PROP_PROFILES);
                writeFLRessource(out, PROP_PROFILES_COEFF, PROP_PROFILES_COEFF_DEFAULT_VALUE);
            } else if (mode == ProfilesMode.VARS) {
                AssocValues attValues = (AssocValues) getProperty(PROP_PROFILES_VARS);
                attValues.writeExternalXML(out, PROP_PROFILES_VARS);
            }
            out.addIndent(-1);
            out.append("</" + ID_XML + ">\n");
        } else {
            out.append(" />\n");
        }
    }

    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        // Reads the mode attribute, with INFINI as the fallback.
        readEnumPropertyXML(attMap, helper, PROP_PROFILES_MODE, ProfilesMode.class, ProfilesMode.INFINI);
    }

    @Override
    public String toString() {
        // Gives a short label per mode: fixed words for INFINI and AUTO, the pair list's own text
        // for VARS, and the formatted table text for TAB.
        ProfilesMode mode = (ProfilesMode) getProperty(PROP_PROFILES_MODE);
        switch (mode) {
            case INFINI:
                return "infinity";
            case AUTO:
                return "automatic";
            case VARS:
                AssocValues attValues = (AssocValues) getProperty(PROP_PROFILES_VARS);
                return attValues.toString();
            case TAB:
                return getFLProperty(PROP_PROFILES).getFormatedText();
        }
        return "";
    }

    /**
     * Convertit la chaine d'entrée en OTabProfile
     * 
     * @param value
     * @return
     * @throws GrifException
     */
    public static OTabProfile convertStringToOTabProfile(String value) throws GrifException {
        // Null or empty input gives the default INFINI profile. Any other input goes through
        // fromHTML, and its GrifException propagates.
        OTabProfile set = new OTabProfile();
        if (value != null && !value.isEmpty()) {
            set.fromHTML(value);
        }
        return set;
    }

    @Override
    public String toHTML() {
        // Builds "{MODE...}" with "!-!" separators. INFINI and AUTO give only the name, as in
        // "{INFINI}", and TAB adds table and coefficient, as in "{TAB!-!T!-!1.0}". VARS adds the
        // pair count and then each attribute and value, so two pairs give
        // "{VARS!-!2!-!a1!-!v1!-!a2!-!v2}". fromHTML needs the count to know how many pairs to
        // read.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        ProfilesMode mode = (ProfilesMode) getProperty(PROP_PROFILES_MODE);
        sb.append(mode.name());
        switch (mode) {
            case VARS:
                AssocValues attValues = (AssocValues) getProperty(PROP_PROFILES_VARS);
                Collection<AssocValue> values = attValues.getAttValues();
                sb.append("!-!");
                sb.append(values.size());
                Iterator<AssocValue> itVal = values.iterator();
                while (itVal.hasNext()) {
                    AssocValue val = itVal.next();
                    sb.append("!-!");
                    sb.append(((FormatLogicals) val.getProperty("attribut")).getFormatedText());
                    sb.append("!-!");
                    sb.append(((FormatLogicals) val.getProperty("value")).getFormatedText());
                }
                break;
            case TAB:
                sb.append("!-!");
                sb.append(getFLProperty(PROP_PROFILES).getFormatedText());
                sb.append("!-!");
                sb.append(getFLProperty(PROP_PROFILES_COEFF).getFormatedText());
                break;
        }
        sb.append("}");
        return sb.toString();
    }

    @Override
    public HTMLExportable fromHTML(String s) throws GrifException {
        try {
            // Drops the first and last characters, the braces, and splits with limit -1. The limit
            // keeps empty trailing fields such as an empty coefficient, so field positions stay
            // fixed.
            String[] strs = s.substring(1, s.length() - 1).split("!-!", -1);
            if (strs.length > 0) {
                int idx = 0;
                // valueOf throws on an unknown name. That error, like any other in this block
                // (null input, a too-short string, a bad count), is caught below and rethrown as
                // the generic value error.
                ProfilesMode mode = ProfilesMode.valueOf(strs[idx++]);
                setProperty(PROP_PROFILES_MODE, mode);
                switch (mode) {
                    case VARS:
                        AssocValues attValues = new AssocValues();
                        // This count decides how many attribute/value pairs are consumed. For
                        // example, "{VARS!-!1!-!a!-!v}" reads one pair from fields 2 and 3.
                        int count = Integer.parseInt(strs[idx++]);
                        for (int i = 0; i < count; i++) {
                            AssocValue val = new AssocValue();
                            val.setProperty("attribut", new FormatLogicals(strs[idx++]));
                            val.setProperty("value", new FormatLogicals(strs[idx++]));
                            attValues.add(val);
                        }
                        // The pair list is replaced as a whole, so pairs that existed before the
                        // call are dropped.
                        setProperty(PROP_PROFILES_VARS, attValues);
                        break;
                    case TAB:
                        setProperty(PROP_PROFILES, new FormatLogicals(strs[idx++]));
                        setProperty(PROP_PROFILES_COEFF, new FormatLogicals(strs[idx++]));
                        break;
                }

            } else {
                throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
            }
            return this;
        } catch (Exception e) {
            throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        }
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        // Hands both table expressions and every pair in the list to the compiler, whatever the
        // current mode is.
        lfc.action(getFLProperty(PROP_PROFILES));
        lfc.action(getFLProperty(PROP_PROFILES_COEFF));

        AssocValues attValues = (AssocValues) getProperty(PROP_PROFILES_VARS);
        attValues.compilFormat(lfc);
    }

    @Override
    public String getUserUnderstandableName() {
        assert false;
        return "";
    }

    /**
     * 
     * @param mess
     * @param opts
     * @param parent
     * @param desc
     * @return true si l'objet est correct
     */
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts, Logical parent, String desc) {
        // In TAB mode the checks run in order: the table expression through isWithoutDetach, then
        // a non-empty resolved table (logged as SEVERE), then the coefficient expression. Each
        // step runs only if the earlier ones passed. VARS defers to the pair list, and AUTO fails
        // only for a component with flow that has no inputs. INFINI, and AUTO on any other parent,
        // pass.
        ProfilesMode mode = (ProfilesMode) getProperty(PROP_PROFILES_MODE);
        if (mode == ProfilesMode.TAB) {
            boolean isCorrect = OComponentUtils.isWithoutDetach(parent, mess, opts, getFLProperty(PROP_PROFILES), desc);
            QLogTabProfils tab = getTabProfils();
            if (isCorrect && (tab == null || tab.isEmpty())) {
                GRIFMessageLog.addLogicalMessage(mess, parent,
                        ResCvt.msgFormat("DLG_PROFILS_TAB_EMPTY", tab == null ? "" : tab.getUserUnderstandableName()), Level.SEVERE);
                isCorrect = false;
            }
            if (isCorrect) {
                isCorrect = OComponentUtils.isCorrectExpression(parent, mess, opts, getFLProperty(PROP_PROFILES_COEFF), desc + " " + ResPetro.getString("DLG_PROFILS_TAB_COEFF_TOOLTIP"));
            }
            return isCorrect;
        } else if (mode == ProfilesMode.VARS) {
            AssocValues assoc = (AssocValues) getProperty(PROP_PROFILES_VARS);
            return assoc.isCorrect(mess, opts, parent);
        } else if (mode == ProfilesMode.AUTO) {
            if (parent instanceof OComponentWithFlow) {
                Collection<LogNode> inputs = OComponentWithFlow.getInputs((OComponentWithFlow) parent);
                if (inputs.isEmpty()) {
                    GRIFMessageLog.addLogicalMessage(mess, parent,
                            ResPetro.getString("DLG_PROFILS_AUTOMATIC_NOINPUTS"), Level.SEVERE);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @return le tableau de profils
     */
    public QLogTabProfils getTabProfils() {
        // Returns null outside TAB mode or when there is no table property. Otherwise it returns
        // the first logical of the table expression, cast to QLogTabProfils.
        ProfilesMode mode = (ProfilesMode) getProperty(PROP_PROFILES_MODE);
        if (mode != ProfilesMode.TAB) {
            return null;
        }
        FormatLogicals flProf = getFLProperty(PROP_PROFILES);
        return flProf == null ? null : (QLogTabProfils) flProf.getFirstLogical();
    }

    /**
     * @param propKey la clé de la propriété racine
     * @param associable la valeur clé
     * @return la valeur associé à la variable pour la loi de profil
     */
    private CloneableLogProperty getAssocValue(String propKey, Associable associable) {
        // Looks up the pair for the given key object. When there is no pair, or its value reports
        // withDetach, the key object supplies its own default through getDefaultAssocValue, given
        // this profile and the property key.
        AssocValues attValues = (AssocValues) getProperty(propKey);
        assert attValues != null;
        if (attValues == null) {
            return null;
        }
        AssocValue value = attValues.get(associable);
        if (value == null || value.withDetach()) {
            return associable.getDefaultAssocValue(this, propKey);
        }
        return (CloneableLogProperty) value.getProperty("value");
    }

    /**
     * @param flow OLogFlow
     * @return la valeur associé à la variable pour la loi de profil
     */
    public CloneableLogProperty getAttValue(OLogFlow flow) {
        // Flows serve as the keys of the VARS pair list.
        return getAssocValue(PROP_PROFILES_VARS, flow);
    }

    /**
     * @param doc la composant logique courant (compilation)
     * @param oCompil compilateur déjà initialisé pour une utilisation
     * @return la liste des FormatLogicals pouvant potentiellement contenir des
     * computables
     */
    public static List<FormatLogicals> compile(Document doc, Logical log, OTabProfile tab,
            OCompilHelper oCompil) {
        // Runs compile without verification, so no syntax check is done and no command list is
        // kept. A GrifException is logged, and an empty list is returned instead.
        try {
            CvtPair<List<FormatLogicals>, CmdArray> ret = compile(doc, log, tab, oCompil, false);
            if (ret != null) {
                return ret.getE1();
            }
        } catch (GrifException e) {
            Loggeur.log(e);
            assert false;
        }
        return new ArrayList<FormatLogicals>();
    }

    /**
     * <b>Attention, lorsque cette méthode est utilisée pour la vérification du
     * fonctionnement du panel associé à la propriété, il ne faut pas oublier de
     * faire un undo() sur le CmdArray pour tout annuler.</b>
     * 
     * @param doc la composant logique courant (compilation)
     * @param oCompil compilateur déjà initialisé pour une utilisation
     * @param verify si true demande au compilateur de vérifier la syntaxe et
     * l'existence des variables utilisées
     * @return la liste des FormatLogicals pouvant potentiellement contenir des
     * computables et les commandes de déclaration ainsi que de blindage de
     * l'entier créé
     * @throws GrifException si un problème de syntaxe apparait (verify = true)
     */
    public static CvtPair<List<FormatLogicals>, CmdArray> compile(Document doc, Logical log, OTabProfile tab,
            OCompilHelper oCompil, boolean verify) throws GrifException {
        // Flow attributes, pair values and the table expression are kept in separate lists because
        // each list is compiled with its own parsing type.
        List<FormatLogicals> lstFlows = new ArrayList<FormatLogicals>();
        List<FormatLogicals> lstExprs = new ArrayList<FormatLogicals>();
        List<FormatLogicals> lstTabs = new ArrayList<FormatLogicals>();
        recupFL(tab, lstFlows, lstExprs, lstTabs);
        PetroManager mng = (PetroManager) doc.getLogicalManager();
        CmdArray cmds = new CmdArray(doc);
        // Only the pair-value expressions are syntax-checked, not the flow attributes or the
        // table. An exception whose containsErrors is true is rethrown, and other GrifExceptions
        // are ignored. A user interrupt undoes the commands gathered so far and returns null.
        if (verify) {
            FormatLogsVerifyHelper syntVerif = mng.getSyntaxVerifyHelper();
            for (FormatLogicals fl : lstExprs) { // on ne vérifie pas la partie fixe(des flows)...
                if (fl != null && fl.getText() != null && fl.getText().length() > 0) {
                    try {
                        syntVerif.verifySyntax(mng, cmds, false, 1, false, fl.getFormatedText());
                    } catch (GrifException e) {
                        if (e.containsErrors()) {
                            throw e;
                        }
                    }
                    if (syntVerif.getUserInterrupt()) {
                        cmds.undo();
                        return null;
                    }
                }
            }
        }
        // init must come before setParsingType and setTarget. Each group then sets its parsing
        // type and resets the target to 1.
        oCompil.init(mng, log);
        // chaque groupe (flux, expressions, tableaux) est compilé avec son propre type d'analyse
        oCompil.setParsingType(OCompilHelper.FLOWPARSING);
        oCompil.setTarget(1);
        for (FormatLogicals fl : lstFlows) {
            // Each expression is reparented to the logical being compiled even when its text is
            // empty. Only non-empty text reaches the compiler.
            fl.setParent(log);
            if (fl.getText() != null && fl.getText().length() > 0) {
                oCompil.action(fl);
            }
        }
        oCompil.setParsingType(OCompilHelper.EXPRPARSING);
        oCompil.setTarget(1);
        for (FormatLogicals fl : lstExprs) {
            fl.setParent(log);
            if (fl.getText() != null && fl.getText().length() > 0) {
                oCompil.action(fl);
            }
        }
        oCompil.setParsingType(OCompilHelper.TABPROFILPARSING);
        oCompil.setTarget(1);
        for (FormatLogicals fl : lstTabs) {
            fl.setParent(log);
            if (fl.getText() != null && fl.getText().length() > 0) {
                oCompil.action(fl);
            }
        }
        // The result lists flows first, then expressions, then tables. The command list is
        // returned only when verifying, so the caller can undo it.
        List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
        fls.addAll(lstFlows);
        fls.addAll(lstExprs);
        fls.addAll(lstTabs);
        return new CvtPair<List<FormatLogicals>, CmdArray>(fls, (verify ? cmds : null));
    }

    private static void recupFL(OTabProfile tab, List<FormatLogicals> lstFlows, List<FormatLogicals> lstExprs, List<FormatLogicals> lstTabs) {
        // VARS puts each pair's attribute into the flow list and its value into the expression
        // list, at matching positions. TAB puts the table expression into the table list. INFINI
        // and AUTO add nothing, so compile then returns an empty list.
        ProfilesMode mode = (ProfilesMode) tab.getProperty(PROP_PROFILES_MODE);
        if (mode == ProfilesMode.VARS) {
            AssocValues assocValues = (AssocValues) tab.getProperty(PROP_PROFILES_VARS);
            for (AssocValue value : assocValues.getAttValues()) {
                lstFlows.add((FormatLogicals) value.getProperty("attribut"));
                lstExprs.add((FormatLogicals) value.getProperty("value"));
            }
        } else if (mode == ProfilesMode.TAB) {
            lstTabs.add((FormatLogicals) tab.getProperty(PROP_PROFILES));
        }
    }
}
