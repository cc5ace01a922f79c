/*
 * Replaces the selected node with a new node of its paired type (event and gate, report event and
 * report gate), chosen by a rule table keyed on the node's exact class. firstdo runs each step as
 * its own sub-command right away: create the new node, move incoming and outgoing links onto it,
 * switch the source's reports the same way with the new node as their observed node, carry over
 * name and description, then delete the source. Every executed sub-command is stored in one
 * CmdArray, which undo and redo replay, so the command holds no other undo state.
 */
package Tree.Cmd;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgLinkDestination;
import Cvt.Cmd.CmdChgLinkSource;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdCreateToolReport;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Logical.LogNode;

import Tree.Doc.TReportEvent;
import Tree.Doc.TReportGate;
import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;

import Util.Bean.CvtBool;
import Util.Logging.Loggeur;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TCmdSwitchNode extends AbstractContextualCommand
{
    private ToolNode _srcToolNode;
    private ToolNode _dstToolNode;
    /**
     * Sub-commands in the order they were executed by firstdo; undo and redo only delegate to this
     * array, so any step not added here cannot be undone.
     */
    private CmdArray _cmds;

    /**
     * Keyed by exact runtime class, because lookups use getClass(); a subclass of a registered
     * type finds no rule, and a second rule for the same source class replaces the first.
     */
    private Map<Class<? extends ToolNode>, SwitchRule> _dataTypeRules;

    /**
     * Indicates if a switch_node is allowed or not
     */
    private static interface Rule
    {
        public boolean switchAllowed(ToolNode src);
    }

	// une porte ne devient un evenement que si elle n'a pas d'entree
	private static final Rule GATE_TO_EVT_RULE = new Rule()
	{
		public boolean switchAllowed(ToolNode src)
		{
			return src.getCountPrev() == 0;
		}
	};	

    private class SwitchRule
    {
        private Class<? extends ToolNode> _srcDataType;
        private Class<? extends ToolNode> _dstDataType;

        private Rule _rule;

        public SwitchRule(Class<? extends ToolNode> srcDataType,
                          Class<? extends ToolNode> dstDataType,
                          Rule rule)
        {
            _srcDataType = srcDataType;
            _dstDataType = dstDataType;

            _rule = rule;
        }

        public SwitchRule(Class<? extends ToolNode> srcDataType,
                          Class<? extends ToolNode> dstDataType)
        {
            this(srcDataType, dstDataType, null);
        }

        /**
         * A SwitchRule built without a Rule allows every switch for its source type.
         */
        public boolean switchAllowed(ToolNode src)
        {
            if (_rule != null)
                return _rule.switchAllowed(src);
            else
                return true;
        }
    }

    public TCmdSwitchNode(Document doc)
    {
        super(doc);

        _dataTypeRules = new HashMap<Class<? extends ToolNode>, SwitchRule>();
        _cmds = new CmdArray(_doc);

        // Four rules, one per direction; only gate to event has a condition, so an event, report
        // event or report gate can always be switched.
        addRule(new SwitchRule(ToolEvent.class, ToolGate.class));
        addRule(new SwitchRule(TReportEvent.class, TReportGate.class));
        addRule(new SwitchRule(ToolGate.class, ToolEvent.class, GATE_TO_EVT_RULE));
        addRule(new SwitchRule(TReportGate.class, TReportEvent.class));
    }

    public ToolNode getDstToolNode() {
        return _dstToolNode;
    }

    private void addRule(SwitchRule rule)
    {
        _dataTypeRules.put(rule._srcDataType, rule);
    }

    private ToolNode switchNode(ToolNode srcToolNode, ToolNode obervedToolNode)
    {
        // Returns null when the node's class has no rule or the rule refuses, so the same method
        // serves both plain nodes and the reports handled from firstdo.
        SwitchRule rule = _dataTypeRules.get(srcToolNode.getClass());
        if (rule != null && rule.switchAllowed(srcToolNode))
        {
            ToolNode dstToolNode;

            // a new node (either TNode or ToolReport)
            try
            {
                // newInstance needs an accessible no-argument constructor on the target class; on
                // failure the error is logged and null is returned, and the assert only stops
                // execution when assertions are enabled.
                dstToolNode = rule._dstDataType.newInstance();
            }
            catch (InstantiationException | IllegalAccessException e)
            {
                // should never reach this code
                Loggeur.log(e);
                assert(false);
                return null;
            }

            dstToolNode.setCoord(srcToolNode.getCoord());

            Page currentPage = srcToolNode.getParentPage();
            if (dstToolNode instanceof ToolReport)
            {
                ToolReport report = (ToolReport) dstToolNode;
                // The observed node must be set before the creation command runs, since that
                // command registers the report as it is.
                report.setObserved(obervedToolNode);

                CmdCreateToolReport cmd = new CmdCreateToolReport(_doc, report);
                cmd.setCurrentPage(currentPage);
                cmd.firstdo();
                _cmds.add(cmd);
            }
            else
            {
                CmdCreateNode cmd = new CmdCreateNode(_doc, dstToolNode);
                cmd.setCurrentPage(currentPage);
                cmd.firstdo();
                _cmds.add(cmd);
            }

            // rediriger les liens entrants vers le nouveau noeud
            List<ToolLink> ins = srcToolNode.getArrivingLinks();
            for (ToolLink link : ins)
            {
                // One command per link, so undo restores each link's original end separately.
                CmdChgLinkDestination cmdLk = new CmdChgLinkDestination(_doc, link, dstToolNode);
                cmdLk.firstdo();
                _cmds.add(cmdLk);
            }

            // rediriger les liens sortants depuis le nouveau noeud
            List<ToolLink> outs = srcToolNode.getOutGoingLinks();
            for (ToolLink link : outs)
            {
                CmdChgLinkSource cmdLk = new CmdChgLinkSource(_doc, link, dstToolNode);
                cmdLk.firstdo();
                _cmds.add(cmdLk);
            }

            return dstToolNode;
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void firstdo()
    {
        // The selection list is filled on demand; only its first element is used, so a multiple
        // selection switches one node.
        if (_graphsList == null)
            populateGraphListIfEmpty();

        ToolGraph selection = getFirst();

        if (selection instanceof ToolNode)
            _srcToolNode = (ToolNode) selection;

        if (_srcToolNode == null)
        {
            withoutEffect = true;
            return;
        }

        // cas où la source est un ToolReport
        // on le laisse inchangé
        if (_srcToolNode instanceof ToolReport)
        {
            // Reports are never switched from the selection; they only follow the node they
            // observe, through the loop further down.
            withoutEffect = true;
            return;
        }

        SwitchRule rule = _dataTypeRules.get(_srcToolNode.getClass());
        if (rule != null && rule.switchAllowed(_srcToolNode))
        {
            // Passing null as observed node is correct here because the created node is not a
            // report in any rule whose source is a plain node.
            _dstToolNode = switchNode(_srcToolNode, null);

            // echec de la création du nouveau noeud
            if (_dstToolNode == null)
            {
                withoutEffect = true;
                return;
            }

            // traitement des rapports dont obs=_srcToolNode
            List<ToolReport> reports = _srcToolNode.getReports();
            // The return value is ignored, so a report whose class has no rule is left as it is,
            // without stopping the command.
            for (ToolReport report : reports) switchNode(report, _dstToolNode);

            // recuperer les noms logiques
            LogNode srcLogNode = (LogNode) _doc.getMediator().getLogical(_srcToolNode);
            LogNode dstLogNode = (LogNode) _doc.getMediator().getLogical(_dstToolNode);

            // pour garder une cohérence avec les autoNames
            if (_doc.getLogicalManager().isAutonameAllowed(srcLogNode)
                    && !srcLogNode.isBoolProperty("AutoName"))
            {
                // cas où la propriété autoname est à false :
                // reprendre le nom de la source dans le nouveau noeud,
                // puis désactiver l'autoname
                CmdLogChgDataProperty cmdName = new CmdLogChgDataProperty(_doc, dstLogNode, "Name", srcLogNode.getProperty("Name"), true);
                cmdName.firstdo();
                _cmds.add(cmdName);

                CmdLogChgDataProperty cmdAutoname = new CmdLogChgDataProperty(_doc, dstLogNode, "AutoName", new CvtBool(false));
                cmdAutoname.firstdo();
                _cmds.add(cmdAutoname);
            }
            
            // copier la description
            CmdLogChgDataProperty cmdDesc = new CmdLogChgDataProperty(_doc, dstLogNode, "Desc", srcLogNode.getProperty("Desc"));
            cmdDesc.firstdo();
            _cmds.add(cmdDesc);

            _dstToolNode.updateRessources(null);

            // sélectionner la source (pour la suppression)
            _doc.getGraphicManager().setSelected(_page, false);
            _doc.getGraphicManager().setSelected(_srcToolNode, true);

            // supprimer le noeud source
            CmdClipboardDelete cmdDel = new CmdClipboardDelete(_doc);
            cmdDel.setCurrentPage(_page);
            cmdDel.firstdo();

            _cmds.add(cmdDel);
        }
        else
        {
            withoutEffect = true;
            return;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void undo()
    {
        // Undo and redo rely entirely on the CmdArray; firstdo must have run before either is
        // called, otherwise the array is empty and nothing changes.
        _cmds.undo();
    }

    /**
     * {@inheritDoc}
     */
    public void redo()
    {
        _cmds.redo();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isUndoable()
    {
        return true;
    }
}
