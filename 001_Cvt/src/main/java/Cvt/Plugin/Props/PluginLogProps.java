package Cvt.Plugin.Props;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.Logical;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Plugin.Plugins.LogicalActionPlugin;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Plugins.UnknownPlugin;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.DefaultGRIFMessage;
import Util.Logging.GRIFMessages;
import Util.Xml.HTMLExportable;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.xml.sax.SAXParseException;

/**
 * Cette classe sera la classe parent des property de log qui vont etre utilisé par les plugins.
 * Il est necessaire de personnaliser plusieurs methodes de CvtProperties pour etre compatible XML ...
 */
public abstract class PluginLogProps extends CvtProperties implements CompilFormater, HTMLExportable {

    /** Propriete contenant l'identifiant du plugin ayant créé la properties. */
    public static final String PROP_PLUGIN_ID      = "plugin-id";
    /** Propriete contenant l'identifiant de la version du plugin ayant créé la properties. */
    public static final String PROP_PLUGIN_VERSION = "plugin-version";

    /** Identifiant de l'xml */
    public static final String ID_XML = "plugin-props";

    /**
     * Contructeur.
     */
    protected PluginLogProps() {
        super();
    }

    @Override
    public abstract PluginLogProps clone();

    /**
     * Retourne l'identifiant du plugin ayant créé ces properties.
     * @return l'identifiant du plugin ayant créé ces properties.
     */
    public final String getPluginID() {
        return (String) getProperty(PROP_PLUGIN_ID);
    }

    // ========================================================================
    // Getion du nom.

    @Override
    public final String getUserUnderstandableName() {
        Appl appl = Appl.getAppl();
        Document doc = appl.getDocument();
        if (doc != null) {
            // Document options are preferred so names follow the open document's settings;
            // application options are used when no document is open.
            return getUserDisplayInformation(doc.getDocOptions(), doc);
        } else {
            return getUserDisplayInformation(appl.getApplOptions(), null);
        }
    }

    /**
     * Retourne la chaine contenant l'information a afficher a l'utilisateur pour les propertes sur la table des logicals.
     * @param opts options de l'application afin de pouvoir afficher de maniere naturelle les informations.
     * @param doc le document (PAS OBLIGATOIRE).
     * @return la chaine contenant l'information a afficher a l'utilisateur pour les propertes sur la table des logicals.
     */
    public abstract String getUserDisplayInformation(OptionsToolsInterface opts, Document doc);

    // ========================================================================
    // Getion du CompilFormater.

    @SuppressWarnings("unused")
    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        // DO NOTHING
    }

    // ========================================================================
    // Statiques

    /**
     * Verifie que les properties sont correctement defini.
     * @param mess la gestion des message d'erreurs afin d'indiquer les erreurs rencontrees.
     * @param opts options de l'application afin de pouvoir afficher de maniere naturelle les informations.
     * @param log le Logical dont on recherche les erreurs.
     * @return vrai si aucune erreur n'a ete trouve
     */
    public static boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts, Logical log) {
        boolean isCorrect = true;
        // 1) On commence par recuperer les props des plugins.
        Map<String, PluginLogProps> props = getAllProps(log);
        for (Map.Entry<String, PluginLogProps> entry : props.entrySet()) {
            PluginLogProps prop = entry.getValue();
            String propKeyPlugin = entry.getKey();
            boolean check = true;
            //2) On verifie que le plugin choisi par l'utilisateur est bien celui de ces properties.
            if (prop instanceof PluginLogPropsValue) {
                // Only value-computing properties are filtered by the user's plugin choice; the
                // other kinds are always checked.
                String pluginID = (String) (prop).getProperty(PluginLogProps.PROP_PLUGIN_ID);
                String propKeyPluginChoice = LogicalDefinePlugin.getLogPropKeyPluginChoice(log.getDataType(), pluginID,
                        propKeyPlugin);
                // Properties whose plugin is not the one chosen for this group on the logical are
                // skipped, so only the active plugin's values are checked.
                if (!pluginID.equals(log.getProperty(propKeyPluginChoice))) {
                    // Ce ne sont pas ces properties qui doivent etre utilisees
                    check = false;
                }
            }
            if (check) {
                //3) Maintenant on peut tester le fond du probleme est savoir si le plugin a des verifications
                //specifiques a faire.
                if (!prop.isCorrect(mess, opts, log, propKeyPlugin)) {
                    isCorrect = false;
                }
            }
        }
        return isCorrect;
    }

    /**
     * Verifie que la propriete est correctement defini.
     * @param mess la gestion des message d'erreurs afin d'indiquer les erreurs rencontrees.
     * @param opts options de l'application afin de pouvoir afficher de maniere naturelle les informations.
     * @param log le Logical dont on recherche les erreurs.
     * @param propKey le nom de la propriete dans le logical.
     * @return vrai si aucune erreur n'a ete trouve
     */
    @SuppressWarnings("static-method")
    public boolean isCorrect(@SuppressWarnings("unused") GRIFMessages mess, @SuppressWarnings("unused") OptionsToolsInterface opts, 
    		@SuppressWarnings("unused") Logical log, @SuppressWarnings("unused") String propKey) {
        return true;
    }

    /**
     * Verifie que la proprite est utilisee.
     * @param log le Logical dont modifier (qui sera possible...).
     * @param propKey le nom de la propriete dans le logical.
     * @return vrai si la propriete est utilisee.
     */
    @SuppressWarnings("static-method")
    public boolean isUsed(@SuppressWarnings("unused") Logical log, @SuppressWarnings("unused") String propKey) {
        return true;
    }

    /**
     * Accesseur de la cle XML
     * @return nom de la cle dans l'XML
     */
    protected final String getXMLKey() {
        return ID_XML;
    }

    // ========================================================================
    // Gestion du compile format et toString.

    /**
     * Permet de recuperer toutes les props de tous les plugins.
     * @param log logical contenant les proprietes à aller querir.
     * @return les proprietes a utiliser.
     */
    private static Map<String, PluginLogProps> getAllProps(Logical log) {
        int dataType = log.getDataType();
        List<LogicalActionPlugin> plugins = PluginManager.getInstance().getLogicalActionPlugins(dataType);
        Map<String, PluginLogProps> pluginProps = new HashMap<>();
        for (LogicalActionPlugin plugin : plugins) {
            // putAll means a later plugin returning the same key overwrites an earlier one; the
            // HashMap gives no order for the loops that use it.
            pluginProps.putAll(plugin.getAllProps(log));
        }
        return pluginProps;
    }

    /**
     * Applique le compilateur de format a toutes les proprietes des plugins du logical.
     * @param log logical contenant les proprietes à modifier.
     * @param lfc le compilateur.
     */
    public static void compilFormat(Logical log, FormatLogsCompiler lfc) {
        Map<String, PluginLogProps> props = getAllProps(log);
        for (Map.Entry<String, PluginLogProps> prop : props.entrySet()) {
            prop.getValue().compilFormat(lfc);
        }
    }

    // ========================================================================
    // Gestion du XML (ecriture).

    /**
     * Retourne vrai si il y a le contenu de des plugin a faire sortir.
     * @param log logical contenant les proprietes ayant besoin d'etre exporte
     * @return vrai si il y a le contenu de des plugin a faire sortir dans l'XML.
     */
    public static boolean hasContentXML(Logical log) {
        return !getAllProps(log).isEmpty();
    }

    /**
     * Sauve les attributs relatif a cette classe.
     * @param out la ou sauver ces infos.
     * @param log logical contenant les proprietes ayant besoin d'etre exporte
     * @param propKey cle qui représente la property dans le map.
     * @throws IOException si il y a un probleme avec l'ecriture.
     */
    public static void writeAttributXML(IndentWriter out, Logical log, String propKey) throws IOException {
        // No attribute is written when no plugin-choice key exists for this data type and key;
        // readExternalXML makes the same test, so writing and reading stay symmetric.
        String propKeyPluginChoice = LogicalDefinePlugin.getLogPropKeyPluginChoice(log.getDataType(), propKey);
        if (propKeyPluginChoice != null) {
            log.writeStringPropertyXML(out, propKeyPluginChoice, false, "");
        }
    }

    /**
     * Lit l'attribut indiquant le plugin choisi pour un groupe de proprietes.
     * @param attMap le Map des attributs lus.
     * @param helper helper utilise pour lire des données.
     * @param log logical dans lequel stocker le choix.
     * @param propKeyGroup cle du groupe de proprietes.
     */
    public static void readExternalXML(Map attMap, XMLHelperReader helper, Logical log, String propKeyGroup) {
        String propKeyPluginChoice = LogicalDefinePlugin.getLogPropKeyPluginChoice(log.getDataType(), propKeyGroup);
        if (propKeyPluginChoice != null) {
            log.readStringPropertyXML(attMap, helper, propKeyPluginChoice, false, null);
        }
    }

    /**
     * Methode permettant d'ajouter au document XML externe le contenu necessaire (si besoin).
     * @param out la ou sauver ces infos.
     * @param log logical contenant les proprietes ayant besoin d'etre exporte
     * @throws IOException si il y a un probleme avec l'ecriture.
     */
    public static void writeContentXML(IndentWriter out, Logical log) throws IOException {
        Map<String, PluginLogProps> props = getAllProps(log);
        for (Map.Entry<String, PluginLogProps> prop : props.entrySet()) {
            prop.getValue().writeExternalXML(out, prop.getKey());
        }
    }

    // ========================================================================
    // Gestion du XML (lecture).

    /**
     * Methode de lecture du document XML.
     * @param attMap le Map où l'element doit etre places.
     * @param helper helper utilisé pour lire des données.
     * @throws SAXParseException si il y a un probleme avec la lecture.
     */
    public static void startLogical(Map attMap, XMLDocumentHandler helper) throws SAXParseException {
        // On retrouve le plugin de facon dynamique.
        String pluginID = helper.getAttribut(attMap, PluginLogProps.PROP_PLUGIN_ID.toLowerCase());
        LogicalActionPlugin plugin = (LogicalActionPlugin) PluginManager.getInstance().getPlugin(pluginID);
        if (plugin == null) {
            // Le plugin n'a pas ete trouve : 3 cas sont possibles ...
            // 1. le plugin n'est pas installe.
            // 2. le plugin n'est pas ete charge ...
            // 3. le nom est invalide.
            // Dans tous les cas, on avertit l'utilisateur et on utilise un plugin inconnu ...
            DefaultGRIFMessage msg = new DefaultGRIFMessage(Level.WARNING, ResCvt.msgFormat("DLG_PLUGINS_MISSING", pluginID));
            // Localisation du warning ...
            msg.setLocalisation("line=" + helper.getLocator().getLineNumber());
            // Origine du warning ...
            Logical log = (Logical) helper.getFatherAttribut("@Log");
            if (log != null) {
                msg.setOrigin(log.getUserUnderstandableName());
            }
            helper.getMessages().addMessage(msg);

            // Falling back to the unknown plugin keeps the file loadable; its properties are still
            // read and stored below.
            plugin = UnknownPlugin.getInstance();
        }
        PluginLogProps props = plugin.readPluginsLogProps(attMap, helper);
        // Stored under both keys: "@LogProp" is taken back by endLogical, and "@LogPropParent"
        // lets nested elements attach themselves to these properties.
        attMap.put("@LogProp", props);
        attMap.put("@LogPropParent", props);
    }

    /**
     * Methode de lecture du document XML.
     * @param attMap le Map où l'element doit etre places.
     * @param helper helper utilisé pour lire des données.
     * @throws SAXParseException si il y a un probleme avec la lecture.
     */
    public static void endLogical(Map attMap, XMLDocumentHandler helper) throws SAXParseException {
        String propKey = helper.getAttribut(attMap, "name");
        // With no parent the property read is silently discarded.
        LogPropParent propParent = (LogPropParent) helper.getFatherAttribut("@LogPropParent");
        Object prop = attMap.get("@LogProp");
        if (propParent != null) {
            // Drops a property that the named plugin no longer declares for this data type, so
            // stale entries in the file are not set on the parent.
            if (!isDefinedByPlugin(attMap, propParent, propKey)) {
                return;
            }
            propParent.setProperty(propKey, prop);
        }
    }

    // ========================================================================
    // Ecriture du XML.

    /**
     * Methode permettant d'ajouter au document XML externe le contenu necessaire (si besoin).
     * @param out la ou sauver ces infos.
     * @param propName le nom du plugin.
     * @throws IOException si il y a un probleme avec l'ecriture.
     */
    public final void writeExternalXML(IndentWriter out, String propName) throws IOException {
        // 1. Attributs.
        out.append("<");
        out.append(getXMLKey());
        writeAttributesXML(out, propName);
        out.append(">\n");

        // 2. Contenu
        out.addIndent(1);
        writeContentsXML(out);
        out.addIndent(-1);

        // 3. Balie de fin.
        out.append("</");
        out.append(getXMLKey());
        out.append(">\n");
    }

    /**
     * Methode permettant d'ajouter au XML externe les attributs liées a ce plugin.
     * @param out la ou sauver ces infos.
     * @param propName le nom du plugin.
     * @throws IOException si il y a un probleme avec l'ecriture.
     */
    protected final void writeAttributesXML(IndentWriter out, String propName) throws IOException {
        // The "name" attribute holds the map key that endLogical reads back as propKey.
        XMLUtils.writePropertyXML(out, "name", propName);
        // Nom du plugin.
        writePropertyXML(out, PluginLogProps.PROP_PLUGIN_ID);
        // Version du plugin.
        writePropertyXML(out, PluginLogProps.PROP_PLUGIN_VERSION);
    }

    /**
     * Methode permettant d'ajouter au document XML externe le contenu necessaire (si besoin).
     * @param out la ou sauver ces infos.
     * @throws IOException si il y a un probleme avec l'ecriture.
     */
    @SuppressWarnings("static-method")
    protected void writeContentsXML(@SuppressWarnings("unused") IndentWriter out) throws IOException {
        // DO NOTHING
    }

    // ========================================================================
    // Recuperation ifnormation provnaient du XML.

    /**
     * Methode de lecture des attributs du document XML.
     * @param attMap le Map où l'element doit etre places.
     * @param helper helper utilise pour lire des données.
     * @throws SAXParseException si il y a un probleme avec la lecture.
     */
    public void readAttributsXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        // Nom du plugin
        readStringPropertyXML(attMap, helper, PluginLogProps.PROP_PLUGIN_ID, false);
        // version du plugin
        readStringPropertyXML(attMap, helper, PluginLogProps.PROP_PLUGIN_VERSION, false);
    }

    // ========================================================================
    // Les methodes de HTMLExportable.

    /**
     * Methode sauvegardant sous forme de texte la donnĂ©e.
     * <br>
     * Attention elle doit contenir le gestion des {}
     * @return les donnees sous forme de chaine.
     */
    @Override
    public final String toHTML() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        toHTML(sb);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Methode permettant de recuperer les donnees sous forme de texte.
     * @param s les donnees a transformer. ATTENTION: elle contient des { a traiter.
     * @return l objet lui-même.
     * @throws GrifException si il y a un probleme avec l'extraction du probleme.
     */
    @Override
    public final HTMLExportable fromHTML(String s) throws GrifException {
        try {
            // Strips the surrounding braces added by toHTML, then splits on the separator with
            // limit -1 so trailing empty fields are kept; "{A!-!}" gives ["A", ""], a count of 2.
            String[] strs = s.substring(1, s.length() - 1).split("!-!", -1);
            if (strs != null) {
                // A field count other than getPropHTMLCount leaves the properties unchanged and
                // still returns this without error; only an exception, such as a string shorter
                // than two characters, raises GrifException.
                if (strs.length == getPropHTMLCount()) {
                    fromHTML(strs);
                }
            }
            return this;
        } catch (@SuppressWarnings("unused") Exception e) {
            throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        }
    }

    /**
     * Permet a la classe de redefinir le nombre de props a aller recuperer ainsi que leur emplacement.
     *
     * @return nombre de proprietes.
     */
    @SuppressWarnings("static-method")
    protected int getPropHTMLCount() {
        // Subclasses that add fields to toHTML must raise this count to match, or fromHTML ignores
        // the input.
        return 2;
    }

    /**
     * Methode sauvegardant sous forme de texte la donnĂ©e.
     * <br>
     * Attention elle doit contenir le gestion des {}
     * @param sb buffer a utiliser pour sauver les données.
     */
    @SuppressWarnings("static-method")
    protected void toHTML(StringBuilder sb) {
        // Both properties must be set: toString on a missing value would fail. The order and the
        // "!-!" separator must match fromHTML.
        sb.append(getProperty(PluginLogProps.PROP_PLUGIN_ID).toString());
        sb.append("!-!");
        sb.append(getProperty(PluginLogProps.PROP_PLUGIN_VERSION).toString());
    }

    /**
     * Methode permettant de recuperer les donnees sous forme de texte.
     * @param strs les proprietes a modifier.
     */
    @SuppressWarnings("static-method")
    protected void fromHTML(String[] strs) {
        // Indexes follow the order written by toHTML.
        setProperty(PluginLogProps.PROP_PLUGIN_ID, strs[0]);
        setProperty(PluginLogProps.PROP_PLUGIN_VERSION, strs[1]);
    }

    // ========================================================================
    // Diverses methodes.

    @Override
    public String toString() {
        return getUserUnderstandableName();
    }

    /**
     * Verifie que la proprite actuel est autorise a etre utilisé pour l'instant.
     * @param propKey l'identifiant de la proprite de log dans le parent.
     * @return vrai si c'est le cas.
     */
    private static boolean isDefinedByPlugin(Map attMap, LogPropParent propParent, String propKey) {
        // Only a Logical parent is filtered; other parents, and plugins that do not define
        // properties, accept every key.
        if (propParent instanceof Logical) {
            String propLog = LogicalDefinePlugin.getLogPropKeyDefined((String) attMap.get(PluginLogProps.PROP_PLUGIN_ID),
                    propKey);
            Logical log = (Logical) propParent;
            String pluginID = (String) attMap.get(PluginLogProps.PROP_PLUGIN_ID);
            GRIFPlugin plugin = PluginManager.getInstance().getPlugin(pluginID);
            if (plugin instanceof LogicalDefinePlugin) {
                String[][] props = ((LogicalDefinePlugin) plugin).getLogPropDefines(log.getDataType());
                for (String[] propDefined : props) {
                    // Each definition row holds the defined property key in index 0; null entries
                    // are skipped.
                    if (propDefined[0] != null && propDefined[0].equals(propLog)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return true;
    }

    // ========================================================================
    // Gestion des differences.

    /**
     * Retourne l'ensemble des propriétes comparables.
     * Cela ne prend pas en compte la version (ainsi le chqngement de version du plugin <br>
     * n'entrenera pas de differency).
     * @return l'ensemble des propriétes comparables.
     */
    @Override
    public Set<String> getComparableProperties() {
        Set<String> comparableProps = super.getComparableProperties();
        // The version is excluded from comparison so a plugin upgrade alone reports no difference.
        comparableProps.remove(PluginLogProps.PROP_PLUGIN_VERSION);
        return comparableProps;
    }
}
