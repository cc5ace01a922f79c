package Petro.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardCut;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Group;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolNode;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.Associable;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupLogicals;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;
import Cvt.Util.LogicalRenamer;

import Petro.Doc.Blocs.OLogBlocTank;
import Petro.Doc.Blocs.OLogBlocUtilityInput;
import Petro.Doc.Blocs.OLogBlocUtilityOutput;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.Blocs.OToolBlocUtilityInput;
import Petro.Doc.Blocs.OToolBlocUtilityOutput;
import Petro.Doc.Blocs.OToolRotatingMachine;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OModelDataSet;
import Petro.Doc.OBlocToolGroup;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogContrib;
import Petro.Doc.OLogVar;
import Petro.Doc.OToolConnect;
import Petro.Doc.OToolLink;
import Petro.Doc.OToolTagInput;
import Petro.Doc.OToolTagOutput;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;
import Petro.Util.Compiler.OCompilHelper;
import Petro.Util.ConditionUser.LineCondition;
import Petro.Util.ConditionUser.LineConditionUtility;
import Petro.Util.ConditionUser.LineModel;
import Petro.Util.ConditionUser.LineModelData;
import Petro.Util.ConditionUser.OModelVarBloc;
import Petro.Util.OComponentUtils;

import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtBool;
import Util.Logging.GRIFMessageEx;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtDimension;
import Util.Swing.CvtOptionPane;

import java.awt.Window;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

/**
 * Commande qui créé le "composant idéal" sur la sélection du schéma
 *
 * (attention les contraintes fonctionnelles ne le sont pas nécessairement)
 *
 * puis qui substitue ces composants par des input utilités des output utilités
 *
 * Utilise largement le copié collé
 */
public class OCmdOptimComponents extends Command {

    /** Médiateur */
    private Mediator _med;
    /** Manager logique */
    private PetroManager _mng;
    /** Manager graphique */
    private GraphManager _grphMng;
    /** Array des commandes réalisées */
    private CmdArray _cmds;
    /** Les Objets graphiques qui sont sélectionnés */
    private List<ToolGraph> _tgs;
    /** Les logicals associés */
    private List<Logical> _logs;
    /** L'interface entrée */
    private LogNode _in;
    /** L'interface sortie */
    private LogNode _out;

    /**
     * Nom du composant idéal
     */
    private String _name;

    /**
     * Le composant "idéal"
     */
    private OLogRotatingMachine _perfectComp = null;
    /**
     * L'input utilités pour le composant idéal
     */
    private OLogBlocUtilityInput _utilityInputComp = null;
    /**
     * l'output utilités pour le composant idéal
     */
    private OLogBlocUtilityOutput _utilityOutPutComp = null;

    /**
     * Constructeur minimal de la commande pour exécution différée.
     *
     * @param doc     le document
     * @param tgs     les ToolGraph sélectionnés
     */
    public OCmdOptimComponents(Document doc, List<ToolGraph> tgs) {
        super(doc);
        _med = _doc.getMediator();
        _mng = (PetroManager) doc.getLogicalManager();
        _grphMng = _doc.getGraphicManager();
        _cmds = new CmdArray(doc);
        _tgs = tgs;
    }

    /**
     * Constructeur minimal de la commande pour exécution différée.
     * 
     * Tous les fils des LogNode dont passés, ils doivent être complets !
     *
     * @param doc   le document
     * @param ins   les LogNode des composants sélectionnés
     * @param in    le noeud d'entré interface
     * @param out   le noeud de sortie interface
     */
    public OCmdOptimComponents(Document doc, List<LogNode> ins, LogNode in, LogNode out) {
        super(doc);
        _med = _doc.getMediator();
        _mng = (PetroManager) doc.getLogicalManager();
        _grphMng = _doc.getGraphicManager(); 
        _cmds = new CmdArray(doc);
        _tgs = new ArrayList();
        _logs = new ArrayList();
        for (LogNode ln : ins) {
            _logs.add(ln);
            _tgs.add(_med.getGraph(ln));
        }
        // The internal links are added to the selection so they are cut and pasted along with the
        // nodes.
        Collection<LogLink> llnks = getAllLinks(ins);        
        for (LogLink lln : llnks) {
            _logs.add(lln);
            _tgs.add(_med.getGraph(lln));
        }
        _in = in;
        _out = out;
    }

    /**  Annule les opérations de la commande.*/
    @Override
    public void undo() {  
        _cmds.undo();
    }

    /**  Re-exécute les opérations annulées de la commande.*/
    @Override
    public void redo() {     
        _cmds.redo();
    }

    /** Retourne vrai si la commande peut être annulée. */
    @Override
    public boolean isUndoable() {
        return true;
    }
    
    /**
     * Exécute la commande pour la 1ère fois. 
     */
    @Override
    public void firstdo() {
        // première fois ?
        if (_logs == null) {
            // Création des listes           
            _logs = new ArrayList();            
            for (ToolGraph tg : _tgs) {
                Logical log= _med.getLogical(tg);
                if (log != null) {
                    _logs.add(log);
                }
            }
            
            // vérifications des sélections
            GRIFMessages msgs = new GRIFMessages();
            // isCorrect also sets _in and _out as a side effect, which createGraphics relies on.
            if (!isCorrect(msgs, _tgs,_logs)) {
                int res = GRIFMessagesBox.showMessages(getView(), msgs);
                // pas d'annulation ou erreur --> fin
                if (res == -1 || msgs.containsErrors()) {
                    // A result of -1 means the message box was cancelled; errors stop the command
                    // even when the user accepted.
                    withoutEffect = true;
                    return;
                }
            }
        }
        
        // The name is asked for on both paths, the deferred one included.
        _name = getName();
        if (_name == null){
            withoutEffect = true;
            return;
        }
        
        // Each step adds its sub-commands to _cmds as it succeeds, so undoing _cmds rolls back
        // whatever was partly built before the failure.
        if (!createGraphics()) {
            _cmds.undo();
            withoutEffect = true;
            return;
        }
        
        if (!configureLogicals()) {
            _cmds.undo();
            withoutEffect = true;
            return;
        }
    }
    
    /**
     * Récupère le nom
     * 
     * @return le nom saisi, ou null si annulé
     */
    public String getName(){
        PetroManager mng = (PetroManager) _doc.getLogicalManager();
        Window parent = Appl.getAppl().getCurrentWindowFocusOwner();
        boolean more = false;
        String name = null;
        do {
            more = false;
            name = CvtOptionPane.showInputDialog(parent, 
                    ResPetro.getString("DLG_TOOLS_OPTIMIZE_IN_UTILITY_NAME"));
           if (name == null) {
                return null;
            }
            GRIFMessages msgs = new GRIFMessages();
            if (!mng.verifyName(msgs, DataTypes.PETRO_ROTATINGMACHINE, name)) {
                CvtOptionPane.showMessageDialog(parent, msgs);
                more = true;
            } else {
                Logical existing = mng.findByNamespace(DataTypes.PETRO_ROTATINGMACHINE, name);
                if (existing != null) {
                    CvtOptionPane.showMessageDialog(parent,
                            ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));

                    more = true;
                }
            }
        } while (more);
        return name;
    }

    /**
     * Vérifie que l'on peut exécuter la commande sur les pièces données en
     * paramètre. Méthode publique car appelable aussi via le test d'
     * exécution différée.
     *
     * @param msgs  les messages d'informations sur les composants
     * @param tgs   les ToolGraph à déplacer
     * @param logs  les Logical associés
     * @return vrai si correct
     */
    public boolean isCorrect(GRIFMessages msgs, List<ToolGraph> tgs, List<Logical> logs) {
        List<LogNode> ins = new ArrayList();
        
        // présence d'un connecteur
        boolean withConnectors = false;
        for (ToolGraph tg : tgs) {
            if (tg instanceof OToolConnect) {
                withConnectors = true;
                break;
            }
        }
        
        for (ToolGraph tg : tgs) {
            if (tg instanceof OBlocToolGroup) {
                msgs.addMessage(new GRIFMessageEx(Level.SEVERE, tg.getDisplayedName(),
                        tg.getParentPage(), ResCvt.getString("DLG_MSG_CLIPBORD_PASTE_NOT_ALLOWED")));
            } else if (tg instanceof OToolTagInput) {
                msgs.addError(ResPetro.getString("DLG_ERROR_ALMOST_ONE_AMONT"));
            } else if (tg instanceof OToolTagOutput) {
                msgs.addError(ResPetro.getString("DLG_ERROR_ALMOST_ONE_AVAL"));
            }
        }

        for (Logical log : logs) {
            if (log instanceof OComponent) {
                OComponent comp = (OComponent) log;
                isCorrectComponent(msgs,logs,comp,withConnectors);
            }
            if (log instanceof LogNode) {
                ins.add((LogNode) log);
            }
        }
        
        // vérification des nœuds amonts
        Collection<LogLink> col = getIngoingLinks(ins);
        if (col.size() == 0) {
            msgs.addError(ResPetro.getString("DLG_ERROR_ALMOST_ONE_AMONT"));
        } else if (col.size() != 1) {
            msgs.addError(ResPetro.getString("DLG_ERROR_ONLY_ONE_AMONT"));
        }
        // vérification des nœuds avals
        Collection<LogLink> colOut = getOutgoingLinks(ins);

        if (colOut.size() == 0) {
            msgs.addError(ResPetro.getString("DLG_ERROR_ALMOST_ONE_AVAL"));
        } else if (colOut.size() != 1) {
            msgs.addError(ResPetro.getString("DLG_ERROR_ONLY_ONE_AVAL"));
        }
        if (!msgs.containsErrors()) {  
            // Recup des nœuds d'entrées et de sorties
            // un seul lien entrant et un seul lien sortant, vérifié plus haut
            _in = col.iterator().next().getDest();
            _out = colOut.iterator().next().getSrc();
        }
        // Returns false on warnings as well as errors; firstdo then shows the messages and still
        // continues when none is an error and the box is not cancelled.
        return msgs.isEmpty();
    }
    
    /**
     * Création des éléments graphiques
     * 
     */
    private boolean createGraphics() {
        // La page source et les noeuds frontières
        _page = _tgs.get(0).getParentPage();
        // coordonnées autour des noeuds
        ToolNode inTg = (ToolNode) _med.getGraph(_in);
        ToolNode outTg = (ToolNode) _med.getGraph(_out);
        // Assumes the boundary input node has a predecessor and the output node a successor
        // outside the selection; isCorrect guarantees one incoming and one outgoing boundary link.
        ToolNode amontNode = inTg.getPrevs().get(0);
        ToolNode avalNode = outTg.getNexts().get(0);
        
        List<ToolGraph> tgNodesInOut = new ArrayList();
        tgNodesInOut.add(inTg);
        tgNodesInOut.add(outTg);
        
        // Bounds of the two boundary nodes; the new group and the ideal component are centred on
        // it, before the selection is cut away.
        Rectangle2D bb = _grphMng.getAlignBounds(tgNodesInOut);
        // Création du group 
        String groupName = _page.findAvailableGroupName(_name+"_");
        double widthGroup = 45.;
        double heightGroup = 68.;
        double x = bb.getCenterX() - (widthGroup / 2) ;
        // Places a 45 by 68 group centred on the box and 10 units higher. For a centre at (200,
        // 100), the group origin is (177.5, 56).
        double y = bb.getCenterY() - (heightGroup / 2) - 10.;
        
        CmdCreateGroupEmpty cmdGroup = new CmdCreateGroupEmpty(_doc,groupName, 
                new Point2D.Double(x, y), 1001);
        cmdGroup.setCurrentPage(_page);
        cmdGroup.firstdo();
        if (cmdGroup.noEffect()) {
            return false;
        }
        _cmds.add(cmdGroup);
        
        Group dstPage = cmdGroup.getCreatedGroup();
        // Couper/coller des éléments sélectionnés dans le groupe
        Point2D pastePoint = new Point2D.Double(100., 50.);
        // Cut acts on the current selection, so it is reset to exactly the selected ToolGraph
        // first.
        _grphMng.clearAllSelection();
        _grphMng.setSelected(_tgs, true);
        CmdClipboardCut cmdCut= new CmdClipboardCut(_doc);
        cmdCut.setCurrentPage(_page);
        cmdCut.firstdo();
        if (cmdCut.noEffect()) {
            return false;
        }
        _cmds.add(cmdCut);
        
        OCmdClipboardPaste cmdPaste = new OCmdClipboardPaste(_doc);
        // Pasted objects reuse existing logicals on name conflicts and get a no-rename renamer for
        // every renamable type, so the pasted boundary nodes keep their names and can be found by
        // name below.
        cmdPaste.setUsedExistingLogWhenConflictsName(true);
        cmdPaste.setAutoRenumAndRename(true);
        int[] types = _mng.getRenamableLogTypes();
        LogicalRenamer renamer = new LogicalRenamer(LogicalRenamer.RenamerType.NORENAME);
        Map<Integer, LogicalRenamer> mapDatatypeRenamer = new HashMap();
        for (int i = 0; i < types.length; i++) {
            mapDatatypeRenamer.put(types[i], renamer);
        }
        cmdPaste.setRenamers(mapDatatypeRenamer);
        cmdPaste.setCurrentPage(dstPage);
        cmdPaste.setPastePoint(pastePoint);
        cmdPaste.firstdo();
        if (cmdPaste.noEffect()) {
            return false;
        }
        _cmds.add(cmdPaste);
        
        // Recherche des nœuds d'entrées et de sorties collés, par leur nom
        LogNode inLog = (LogNode) _mng.findByName(_in.getDataType(),
                _in.getProperty("Name").toString());
        LogNode outLog = (LogNode) _mng.findByName(_out.getDataType(),
                _out.getProperty("Name").toString());
        assert (inLog != null && outLog != null);
        if (inLog == null || outLog == null) {
            Loggeur.log(Loggeur.SEVERE, "Noeuds d'entr\u00e9e et de sortie impossibles a retrouver dans les \u00e9l\u00e9ments d\u00e9plac\u00e9s");
            return false;
        } 
        
        // Création du noeud amont (input utilité)
        ToolNode inputTg = (ToolNode) _med.getGraph(inLog);
        ToolNode outputTg = (ToolNode) _med.getGraph(outLog);
        // Création de entre amont
        OToolBlocUtilityInput inTag = new OToolBlocUtilityInput();
        // The utility input is placed 15 units left of the pasted input node, vertically centred
        // on it.
        x = inputTg.getX() - 15. - inTag.getRectWidth();
        y = inputTg.getY() + (inputTg.getHeight() / 2) - (inTag.getRectHeight() / 2); 
        inTag.setCoord(x, y);
        CmdCreateNode cmdCreate = new CmdCreateNode(_doc, inTag);
        cmdCreate.setCurrentPage(dstPage);
        cmdCreate.firstdo();
        if (cmdCreate.noEffect()) {
            return false;
        }
        OLogBlocUtilityInput inputLog = (OLogBlocUtilityInput) cmdCreate.getCreatedLog();
        _cmds.add(cmdCreate);
        // Création de sortie aval
        OToolBlocUtilityOutput outTag = new OToolBlocUtilityOutput();
        // The utility output is placed 15 units right of the pasted output node, vertically
        // centred on it.
        x = outputTg.getX() + outputTg.getWidth() + 15.;
        y = outputTg.getY() + (outputTg.getHeight() / 2) - (outTag.getRectHeight() / 2);
        outTag.setCoord(x, y);
        cmdCreate = new CmdCreateNode(_doc, outTag);
        cmdCreate.setCurrentPage(dstPage);
        cmdCreate.firstdo();
        if (cmdCreate.noEffect()) {
            return false;
        }
        OLogBlocUtilityOutput outputLog = (OLogBlocUtilityOutput) cmdCreate.getCreatedLog();
        _cmds.add(cmdCreate);
        // connexion amont
        OToolLink link = new OToolLink();
        link.setConnect(inTag, inputTg);
        CmdCreateLink cmdCreateLk = new CmdCreateLink(_doc, link);
        cmdCreateLk.setCurrentPage(dstPage);
        cmdCreateLk.firstdo();
        if (cmdCreateLk.noEffect()) {
            return false;
        }
        _cmds.add(cmdCreateLk);
        // connexion aval
        link = new OToolLink();
        link.setConnect(outputTg, outTag);
        cmdCreateLk = new CmdCreateLink(_doc, link);
        cmdCreateLk.setCurrentPage(dstPage);
        cmdCreateLk.firstdo();
        if (cmdCreateLk.noEffect()) {
            return false;
        }
        _cmds.add(cmdCreateLk);
        // création du composant idéal
        OToolRotatingMachine perfectComponentTg = new OToolRotatingMachine(
                OLogRotatingMachine.EngineType.ROTATING_GENERIC_STD); 
        // coordonnees 
        x = bb.getCenterX() - (perfectComponentTg.getRectWidth() / 2);
        y = bb.getCenterY() - (perfectComponentTg.getRectHeight() / 2);
        perfectComponentTg.setCoord(x, y);
        cmdCreate = new CmdCreateNode(_doc, perfectComponentTg);
        // The ideal component goes on the source page, at the centre of the old boundary box, and
        // is linked to the outer upstream and downstream nodes in place of the cut selection.
        cmdCreate.setCurrentPage(_page);
        cmdCreate.firstdo();
        if (cmdCreate.noEffect()) {
            return false;
        }
        OLogRotatingMachine perfectComponentLog = (OLogRotatingMachine) cmdCreate.getCreatedLog();
        _cmds.add(cmdCreate);
        // Création des liens avec les nœuds amonts et avals
        // câblage :  nœud amont -> nouveau composant idéal              
        link = new OToolLink();
        link.setConnect(amontNode, perfectComponentTg);
        cmdCreateLk = new CmdCreateLink(_doc, link);
        cmdCreateLk.setCurrentPage(_page);
        cmdCreateLk.firstdo();
        if (cmdCreateLk.noEffect()) {
            return false;
        }
        _cmds.add(cmdCreateLk);
        // câblage :  nouveau composant idéal -> nœud aval             
        link = new OToolLink();
        link.setConnect(perfectComponentTg, avalNode);
        cmdCreateLk = new CmdCreateLink(_doc, link);
        cmdCreateLk.setCurrentPage(_page);
        cmdCreateLk.firstdo();
        if (cmdCreateLk.noEffect()) {
            return false;
        }
        _cmds.add(cmdCreateLk);
        
        // configuration du Groupe
        ToolGroup toolGroup = dstPage.getToolGroup();
        // The group icon is set to 80 by 60, then centred horizontally over the ideal component
        // and placed above it.
        toolGroup.setWidth(80.);
        toolGroup.setHeight(60.);
        toolGroup.setDisplayPage(true); // avec page
        bb = toolGroup.getAlignBounds();
        x = perfectComponentTg.getX() + perfectComponentTg.getRectWidth()/ 2 - toolGroup.getWidth() / 2;
        y = perfectComponentTg.getY() - perfectComponentTg.getRectHeight() / 2 - bb.getHeight();
        toolGroup.setCoord(x, y);
        
        // note les logicals à configurer
        _perfectComp = perfectComponentLog;
        _utilityInputComp = inputLog;
        _utilityOutPutComp = outputLog;
        
        return true;
    }

    /**
     * Configuration des éléments logiques des éléments créé (composant idéal)
     * 
     */
    private boolean configureLogicals() {
        // Le composant idéal lui.
        _perfectComp.setProperty("Name", _name);
        _perfectComp.updateAutoname();
        
                  
        // nommage des input/output utilités
        _utilityInputComp.setProperty("Name", _name +"_in");
        _utilityInputComp.updateAutoname();
        
        _utilityOutPutComp.setProperty("Name",_name+"_out");
        _utilityOutPutComp.updateAutoname();
        
        // Nk
        OLogVar varNk = (OLogVar) _mng.createVar(_name+"_capa", 0., CvtDomain.FLOAT, CvtDimension.OTHER, false);
        CmdLogDataAdd cmdCreateVar = new CmdLogDataAdd(_doc, _mng, varNk);
        cmdCreateVar.firstdo();
        _cmds.add(cmdCreateVar);
        
        // Edition de la variable avec model data et edition des model data
        OModelDataSet modelDataSet = new OModelDataSet();
        List<LineModel> linesModelData = new ArrayList();
        linesModelData.add(new  LineModelData(_utilityOutPutComp,
                new OModelVarBloc(OComponentWithFlow.OutputFlow.P.name(), 0)) );
        List<FormatLogicals> args = LineModelData.computeModelDatas(linesModelData);
        modelDataSet.setProperty("args", args);
        CmdLogModifierForVar cmdEditVar =new CmdLogModifierForVar(_doc,
                varNk,"modeldata" , modelDataSet);
        cmdEditVar.firstdo();
        _cmds.add(cmdEditVar);
        
        // Transformation en composant parfait
        Command cmdChangeToPerfect = (Command) OCmdInsertPerfectComponent.changeToPerfectComponent(_doc, _perfectComp);
        cmdChangeToPerfect.firstdo();
        _cmds.add(cmdChangeToPerfect);
        
        // pas de Nk
        CmdLogChgDataProperty cmdEditWithNk = new CmdLogChgDataProperty(_doc, _perfectComp,
                "WithNkRel",new CvtBool(false));
        cmdEditWithNk.firstdo();
        _cmds.add(cmdEditWithNk);
        // = edition du Nk au travers du flo param compileur      
        FormatLogicals flNk = new FormatLogicals(varNk.getProperty("Name").toString());
        CmdLogModifierFLOParamCompiler cmdEditNk = new CmdLogModifierFLOParamCompiler(_doc,
                _perfectComp, "Nk", flNk);
        cmdEditNk.setParsingType(OCompilHelper.EXPRPARSING);
        cmdEditNk.setTargetType(1);
        cmdEditNk.setModeCheck(CmdLogChgPropertyEX.MODE_CHECK_VAR);
        cmdEditNk.firstdo();
        _cmds.add(cmdEditNk);
        
        // conditions utilités : la sortie utilité doit être strictement positive
        OConditionSet conditionSet = new OConditionSet();
        List<LineModel> linesConditionUtility = new ArrayList();
        // The condition requires the utility output to be strictly above 0.0.
        linesConditionUtility.add(new LineConditionUtility(_utilityOutPutComp,
                LineCondition.Op.SUP, "0.0"));
        List<FormatLogicals> conditions = LineConditionUtility.computeConditions(linesConditionUtility);
        conditionSet.setProperty("args", conditions);
        // activation de l'attribut withUtilities en premier
        CmdLogChgDataProperty cmdEditWithUtility = new CmdLogChgDataProperty(_doc, 
                _perfectComp,"withUtilities",new CvtBool(true));
        cmdEditWithUtility.firstdo();
        _cmds.add(cmdEditWithUtility);
        // puis les info
        CmdLogModifierFormatLogicalsExpression cmdEditCond = new CmdLogModifierFormatLogicalsExpression(_doc,
                _perfectComp, "Utilities", conditionSet);
        cmdEditCond.firstdo();
         _cmds.add(cmdEditCond);
        
        // Always true: the sub-commands here are not checked for noEffect.
        return true;
    }
    
     private void isCorrectComponent(GRIFMessages msgs,List<Logical> logs,OComponent comp, boolean withConnectors) {        
        // test que ces composants ne sont pas déjà des composants utilités 
        // test des données de fonctionnement pour avoir les précisions nécessaires
        if (comp.isUtility() || comp.changeToUtilityAllowed() == false) {
            // rien ne peut-être fait
            msgs.addMessage(new GRIFMessageLog((Logical) comp, Loggeur.SEVERE,
                ResPetro.getString("DLG_ERROR_CONVERT_COMP")));
        } else {
            // Test de quelques données
            if (comp instanceof OLogRotatingMachine) {
                OLogRotatingMachine log = (OLogRotatingMachine) comp;
                if (log.getBoolProperty("WithNkRel")){
                    // attribut Nk présent
                    msgs.addMessage(new GRIFMessageLog(log, Loggeur.WARNING,
                    ResPetro.getString("DLG_ERROR_NK_REL")));
                }
                if (log.getBoolProperty("WithCapacityFlow")) {
                    // mais la caractéristique doit être connue
                    msgs.addMessage(new GRIFMessageLog(log, Loggeur.WARNING,
                        ResCvt.msgFormat("DLG_ERROR_NK_CALIBRATE",
                            log.getFLProperty("CapacityFlow").toString())));
                } else if (OComponentWithFlow.ComponentFlowType.ALL != log.getProperty("CapacityFlowType")) {
                        
                    OComponentWithFlow.ComponentFlowType e = (OComponentWithFlow.ComponentFlowType) log.getProperty("CapacityFlowType");
                    msgs.addMessage(new GRIFMessageLog(log, Loggeur.WARNING,
                    ResCvt.msgFormat("DLG_ERROR_NK_CALIBRATE", e.getDesc())));
                }
                // Pas de pertes de charges si on place des connecteurs ...
                if (withConnectors) {
                    FormatLogicals fl = log.getFLProperty("GammaFTS");
                    Double gamma = OComponentUtils.getCstValueIfPossible(_mng, log, msgs,fl.getFormatedText(), 
                        null);
                    if (gamma != null && gamma != 0.) {   
                        msgs.addMessage(new GRIFMessageLog(log, Loggeur.WARNING,
                            ResPetro.getString("DLG_ERROR_GAMMA")));
                    } 
                }    
            }
            
            // Aucun composants ne doivent être utilisés par d'autres composants 
            if (comp instanceof OComponentWithFlow) {
                Logical compLog= (Logical) comp;
                Collection<Logical> parents = compLog.getParentUsers();
                if (parents != null){
                    for(Logical logPar : parents) {
                        // Users inside the selection move with it and are ignored; only outside
                        // users may block the command.
                        if (logs.contains(logPar)) {
                            continue;
                        }
                        if (logPar instanceof OLogBlocTank) {
                            // condition de démarrage
                            OConditionSet cond =(OConditionSet)logPar.getProperty("UserCondStart"); 
                            // Use in a start condition is severe, use in stop and repair
                            // conditions only a warning; the stop condition is treated as severe
                            // here too.
                            isCorrectComponentCond(msgs, compLog,logPar, cond, true);
                        } else if (logPar instanceof OLogRotatingMachine){
                            // condition de démarrage
                            OConditionSet cond =(OConditionSet)logPar.getProperty("UserCondStart"); 
                            isCorrectComponentCond(msgs, compLog,logPar, cond, true);
                            // condition d'arrêt
                            cond =(OConditionSet)logPar.getProperty("UserCondStop"); 
                            isCorrectComponentCond(msgs, compLog,logPar, cond, true);
                            // les conditions de réparation sont testées aussi, mais warning suffisment
                            cond =(OConditionSet)logPar.getProperty("CondToPM"); 
                            isCorrectComponentCond(msgs, compLog,logPar, cond, false);
                            cond =(OConditionSet)logPar.getProperty("CondToEffectivePM"); 
                            isCorrectComponentCond(msgs, compLog,logPar, cond, false);
                            cond =(OConditionSet)logPar.getProperty("UserCondRepairA"); 
                            isCorrectComponentCond(msgs, compLog,logPar, cond, false);
                            cond =(OConditionSet)logPar.getProperty("UserCondRepairC"); 
                            isCorrectComponentCond(msgs, compLog,logPar, cond, false);
                            cond =(OConditionSet)logPar.getProperty("UserCondRepairD"); 
                            isCorrectComponentCond(msgs, compLog,logPar, cond, false);
                            cond =(OConditionSet)logPar.getProperty("UserCondRepairH"); 
                            isCorrectComponentCond(msgs, compLog,logPar, cond, false);
                        } else if (logPar instanceof OLogContrib) {
                            if (compLog instanceof Associable) {
                                // bloc contributeur
                                AssocValues assoc =(AssocValues) logPar.getProperty("Contributors");
                                // Only contributor values that are condition sets are checked, as
                                // warnings.
                                AssocValue assocVal = assoc.get((Associable)compLog);
                                CloneableLogProperty value= (CloneableLogProperty) assocVal.getProperty("value");
                                if (value instanceof OConditionSet) {
                                    OConditionSet cond = (OConditionSet) value;
                                    isCorrectComponentCond(msgs, compLog,logPar, cond, false);
                                }
                            }
                        }
                    }
                }
            } 
        }
    }
    
    /** Récupérateur de logical  */
    private static final RecupLogicals __recupLogs = new RecupLogicals();
    
    /**
     * Verifie une condition sur la valeur d'un composants  
     * 
     * @param msgs          le GRIFmessages associé à l'objet Log
     * @param log           le composants pour lequel l'attribut est inspecté
     * @param parentUser    le composant sur le quel la condition est testé
     * @param cond          la condition à tester
     * @param condtostart   vrai si condition de démarrage
     */
    private void isCorrectComponentCond(GRIFMessages msgs,Logical log,Logical parentUser,
            OConditionSet cond,boolean condtostart) {   
        // The shared static collector gathers the logicals the condition refers to and is cleared
        // after each check, so results do not carry over between calls.
        cond.compilFormat(__recupLogs);
        if (__recupLogs.getLogicals().contains(log)) {
            if (condtostart) {
                msgs.addMessage(new GRIFMessageLog(log, Loggeur.SEVERE,
                ResCvt.msgFormat("DLG_ERROR_USED_BY_CONDITION_TO_START",
                    parentUser.getUserUnderstandableName())));
            } else {
                msgs.addMessage(new GRIFMessageLog(log, Loggeur.WARNING,
                    ResCvt.msgFormat("DLG_ERROR_USED_BY_CONDITION",
                        parentUser.getUserUnderstandableName())));
            }
        }    
        __recupLogs.clear();
    }
        
    /**
    * Retourne les liens entrans d'une collection de nœuds dont les liens
    * sources ne sont pas contenues dans la collection.
    * 
    * @param nodes liste d'entrée
    * @return une collection de lien entrant
    */
   private Collection<LogLink> getIngoingLinks(Collection<LogNode> nodes) {

       // TreeSet removes duplicate links.
       Set<LogLink> set = new TreeSet();
       for (LogNode node : nodes) {
           List<LogLink> ins = node.getInLinks();
           for (LogLink in : ins) {
               // Keeps only links coming from outside the collection.
               if (nodes.contains(in.getSrc()) == false) {
                   set.add(in);
               }
           }
       }
      return set;
   }

   /**
    * Retourne les liens sortants d'une collection de nœuds dont les liens
    * destinations ne sont pas contenues dans la collection.
    * 
    * @param nodes liste d'entrée
    * @return une collection de lien sortant
    * 
    */
   private Collection<LogLink> getOutgoingLinks(Collection<LogNode> nodes) {

       Set<LogLink> set = new TreeSet();
       for (LogNode node : nodes) {
          List<LogLink> outs = node.getOutLinks();
           for (LogLink out : outs) {
               // Keeps only links leaving the collection.
               if (nodes.contains(out.getDest()) == false) {
                   set.add(out);
               }
           }
       }
       return set;
   }
   
   /**
    * Retourne les liens internes d'une collection de nœuds,
    * c'est-à-dire les liens entrants dont la source est contenue dans la collection.
    * 
    * @param nodes liste d'entrée
    * @return une collection de liens internes
    * 
    */
   private Collection<LogLink> getAllLinks(Collection<LogNode> nodes) {
       Set<LogLink> set = new TreeSet();
       for (LogNode node : nodes) {
           List<LogLink> ins = node.getInLinks();
           for (LogLink in : ins) {
               // Keeps only links between nodes of the collection; each is found once, through the
               // in-links of its destination.
               if (nodes.contains(in.getSrc())) {
                   set.add(in);
               }
           }
       }
       return set;
   }
}
