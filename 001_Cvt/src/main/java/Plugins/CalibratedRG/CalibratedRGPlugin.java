package Plugins.CalibratedRG;

import Bool.ApplAralia;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.Actions.GrifPluginDefineAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.Plugin.Res.ResPlugin;
import Cvt.Plugin.Table.PluginLogPropsValueEditPanel;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.PanelEditCst;
import Cvt.TableLog.PanelEditLog;

import Plugins.CalibratedRG.Res.ResCalibratedRGPlugin;
import Plugins.CalibratedRG.Res.ResCalibratedRGPluginIcon;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.xml.sax.SAXParseException;

/**
 * Plugin for boolean modules that attaches calibrated risk graph data to constants and matrices
 * (type 57) and offers a configuration action on constant panels.
 */
public class CalibratedRGPlugin extends LogicalDefinePlugin {

    public static final String VERSION = "1.1.0.0";
    public static final String PLUGIN_ID = "calibrated-risk-graph";
    /**
     * actions
     */
    private static final String ACTION_KEY_CONFIGURE = "grif.crg.configure";

    /**
     * @return récupère l'instance du plugin auprès du gestionnaire de greffons
     */
    public static CalibratedRGPlugin getInstance() {
        // Returns null if the manager has no plugin registered under PLUGIN_ID, and the cast fails
        // if another class is registered under that ID.
        return (CalibratedRGPlugin) PluginManager.getInstance().getPlugin(PLUGIN_ID);
    }

    /**
     * test si le plugin est compatible
     *
     * @param softYear
     * @param moduleID
     *
     * @return si le plugin est compatible, i.e. si le module est un module
     * booléen
     */
    @Override
    public boolean isCompatible(int softYear, String moduleID) {
        return QuabeVan_2.isBooleanModule(moduleID);
    }

    /**
     * Retourne les ressources du greffon.
     *
     * @return les ressources
     */
    @Override
    public ResPlugin getResources() {
        return ResCalibratedRGPlugin.getInstance();
    }

    /**
     * Retourne les ressources icônes du greffon.
     *
     * @return les ressources icônes du greffon
     */
    @Override
    public ResIconPlugin getIconResources() {
        return ResCalibratedRGPluginIcon.getInstance();
    }

    /**
     * Récupère l'ID du greffon.
     *
     * @return l'ID du greffon i.e. "calibrated-risk-graph"
     */
    @Override
    public String getPluginID() {
        return PLUGIN_ID;
    }

    /**
     * Récupère la version du greffon.
     *
     * @return la version du greffon
     */
    @Override
    public String getPluginVersion() {
        return VERSION;
    }

    /**
     * Récupère le nom du greffon.
     *
     * @return le nom du greffon
     */
    @Override
    public String getPluginName() {
        return ResCalibratedRGPlugin.getString("CALIBRATED_RISK_GRAPH_PLUGIN_NAME");
    }

    /**
     * Icône associée au greffon.
     *
     * @return <code>null</code>
     */
    @Override
    public Icon getIcon() {
        return null;
    }

    /*
     * PluginBase methods
     */
    /**
     * Charge la configuration du greffon, l'initialise si besoin, et ajoute
     * l'action de configuration.
     *
     * @throws GrifException en cas d'erreur de chargement de la
     * configuration
     */
    @Override
    public void loadConfigAndInit() throws GrifException {
        super.loadConfigAndInit();

        Loggeur.log(Loggeur.CONFIG, PLUGIN_ID + '=' + VERSION);
        // application menu
        addAction(getActionConfigure());
    }

    @Override
    public List<GrifPluginAction> getTableToolBarActions(final PanelEditLog panelLog) {
        List<GrifPluginAction> actions = new ArrayList<>();
        // Only constant edit panels get the configure button; any other panel gets an empty,
        // modifiable list rather than null.
        if (!(panelLog instanceof PanelEditCst panel)) {
            return actions;
        }
        if (!panel.isConstantPanel()) {
            return actions;
        }
        actions.add(getActionConfigure());
        return actions;
    }

    private GrifPluginAction getActionConfigure() {
        return new GrifPluginAction("CRG_ACTION_CONFIG") {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Without an open document there is nothing to configure, so the action does
                // nothing.
                Document doc = CalibratedRGPlugin.this.getDocument();
                if (doc == null) {
                    return;
                }
                DataManager mng = doc.getLogicalManager();
                // The configuration panel works on matrices, so a document with no matrix of type
                // 57 gets one created first.
                if (mng.collect(DataTypes.MATRIX_MODELS).isEmpty()) {
                    ApplAralia.initDocWithMatrixe(doc);
                }
                // Edits from the dialog are collected here and not applied until the user
                // confirms.
                CmdArray cmds = new CmdArray(doc);
                PanelCalibratedPanelMainMat panel = new PanelCalibratedPanelMainMat();
                panel.init(doc, cmds);
                DefaultBoxDialogEx box = new DefaultBoxDialogEx(CalibratedRGPlugin.this.getFrame(), panel);
                // On cancel the collected commands are dropped and the document stays unchanged.
                if (!box.DoModal()) {
                    return;
                }
                // Commands are executed first and only then registered, so undo sees an already
                // applied change.
                cmds.firstdo();
                doc.addCommandUndo(cmds);
            }

            @Override
            public String getActionKey() {
                return ACTION_KEY_CONFIGURE;
            }
        };
    }

    /**
     * Retourne l'action de définition sur une propriété donnée d'une logique.
     *
     * @param log la logique
     * @param propKey la clé de la propriété
     *
     * @return <code>null</code>
     */
    @Override
    public GrifPluginDefineAction getDefineAction(final Logical log, final String propKey) {
        return null;
    }

    /**
     * Retourne la commande d'action de définition sur une propriété donnée d'une
     * logique.
     *
     * @param log la logique
     * @param propKey la clé de la propriété
     *
     * @return <code>null</code>
     */
    @Override
    public Command getDefineActionCmd(final Logical log, final String propKey) {
        return null;
    }

    /**
     * Retourne la commande de notification de définition sur une propriété donnée
     * d'une logique.
     *
     * @param log la logique
     * @param propKey la clé de la propriété
     * @param nVal nouvelle valeur de la propriété
     *
     * @return <code>null</code>
     */
    @Override
    public Command getDefineActionCmd(final Logical log, final String propKey, final Object nVal) {
        return null;
    }

    /*
     * LogicalDefinePlugin methods
     */
    /**
     * Informe si le greffon gère un type de logique donné.
     *
     * @param type le type de logique à tester
     *
     * @return {@code true} si le greffon gère ce type, {@code false} sinon
     */
    @Override
    public boolean manageLogical(final int type) {
        // A type is managed only if it has an entry in __propDefines (101, 57 or 55).
        return __propDefines.containsKey(type);
    }

    /**
     * Définitions des propriétés gérées.
     */
    private static final Map<Integer, String[][]> __propDefines = new HashMap<>();

    static {
        // Each managed logical type maps to its property keys: "Init" for 101, "CrgDefine" for
        // matrices (57), and "requirementPluginValue" for 55.
        __propDefines.put(101, new String[][]{
            {"Init"}});
        __propDefines.put(57, new String[][]{
            {"CrgDefine"}});
        __propDefines.put(55, new String[][]{
            {"requirementPluginValue"}});
    }

    /**
     * Retourne les définitions de propriété (pour un type donné).
     *
     * @param dataType le type de la donnée (formule, matrice, etc.)
     *
     * @return les définitions de la propriété
     */
    @Override
    public String[][] getLogPropDefines(final int dataType) {
        // Returns null for any type not in __propDefines.
        return __propDefines.get(dataType);
    }

    /**
     * Retourne les définitions des propriétés.
     *
     * @return les définitions des propriétés
     */
    @Override
    protected Map<Integer, String[][]> getLogPropDefines() {
        return __propDefines;
    }

    @Override
    public List<GrifPluginAction> getTableCtxActions(final CvtJXTableLog tableLog) {
        return new ArrayList<>();
    }

    @Override
    public ModelTableLogDelegate getTableModel(final ModelTableLogWithDelegates model) {
        return null;
    }

    @Override
    public ModelTableLogDelegate getTableModel(final ModelTableLogWithDelegates model, final String propKeyPluginChoice) {
        return null;
    }

    @Override
    public PluginLogProps readPluginsLogProps(final Map attMap, final XMLDocumentHandler helper) throws SAXParseException {

        // Keys ending in "CrgDefine" hold matrix definitions; any other key is read as constant
        // data, so an unknown key is never rejected.
        String propKey = helper.getAttribut(attMap, "name");
        //definition
        if (propKey.endsWith("CrgDefine")) {
            CalibratedRGLogPropsMat prop = new CalibratedRGLogPropsMat();
            prop.readAttributsXML(attMap, helper);
            return prop;
        }
        CalibratedRGLogProps prop = new CalibratedRGLogProps();
        prop.readAttributsXML(attMap, helper);
        return prop;
    }

    //-----------------------------------------------------------------------------
    // PluginLogProps du greffon
    //-----------------------------------------------------------------------------
    static private final CalibratedRGLogProps DEFAULT_VALUE_CST = new CalibratedRGLogProps();

    static private final CalibratedRGLogPropsMat DEFAULT_VALUE_MAT = new CalibratedRGLogPropsMat();

    @Override
    public PluginLogPropsValue getPluginLogPropsDefaultValueStatic(final int dataType) {
        // Types 101 and 55 take the constant default; every other type, including 57, gets the
        // matrix default.
        if (dataType == DataTypes.CSTS
                || dataType == DataTypes.SRS) {
            // The shared static instance is returned itself, not a copy.
            return DEFAULT_VALUE_CST;
        }
        return DEFAULT_VALUE_MAT;
    }

    @Override
    public PluginLogPropsValueEditPanel getPanelEditLogPropsValue() {
        return new PanelCalibratedPanelMain();
    }

    @Override
    public Command initCmdPlugins() {
        if (getDocument() != null) {
            // Asks whether to create a matrix when none exists; if the user declines or there is
            // no document, null means no init command.
            if (getDocument().getLogicalManager().isEmpty(DataTypes.MATRIX_MODELS)) {//need matrix
                if (CvtOptionPane.showConfirmDialog(Appl.getAppl().getFrame(), ResCalibratedRGPlugin.getString("CRG_NEEDS_ONE_MATRICE")) == JOptionPane.OK_OPTION) {
                    return ApplAralia.initDocWithMatrixe(getDocument());
                }
            }
        }
        return null;
    }

}
