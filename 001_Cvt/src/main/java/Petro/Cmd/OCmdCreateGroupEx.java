/*
 * After the base class builds a group, the boundary connectors get their topology rewired on both
 * sides. The connectors rewired are the logical behind each left output tag and the logical behind
 * the source of each right input tag. The rewiring runs OCmdUpdateTopology sub-commands, and only
 * those that changed something are kept in _cmds. While the base class cuts a link, each generic
 * connector end has its automatic order update switched off. A finally block switches it back on.
 */
package Petro.Cmd;

import Cvt.Bloc.ToolTagInput;
import Cvt.Bloc.ToolTagOutput;
import Cvt.Cmd.CmdCreateGroupEx;
import Cvt.Document;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.LogNode;
import Cvt.Mediator;

import Flex.Doc.ULogConnectGeneric;
import Flex.Doc.UToolConnectGeneric;

import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.Connector.OLogConnectTorch;
import Petro.Doc.OLogConnect;
import Petro.Doc.OToolLink;
import Petro.Doc.OToolTagInput;
import Petro.Doc.OToolTagOutput;

public class OCmdCreateGroupEx extends CmdCreateGroupEx {

    public OCmdCreateGroupEx(final Document doc) {
        super(doc);
    }
    @Override
    public void firstdo() {
        // The boundary tag collections are read only after the base creation has run.
        super.firstdo();
        final Mediator med = _doc.getMediator();
        for (final ToolTagOutput leftTag : _leftInputs) {
            // The logical of a left output tag is cast straight to OLogConnect, so any other kind
            // of logical raises ClassCastException here.
            final OLogConnect newNode = (OLogConnect) med.getLogical(leftTag);
            updateTopologyAtLeftAndRight(newNode);
        }
        for (final ToolTagInput rightTag : _rightOuputs) {
            // For a right input tag the connector is the logical of the tag's source node, not of
            // the tag itself.
            final OLogConnect newNode =
                (OLogConnect) med.getLogical(rightTag.getSource());
            updateTopologyAtLeftAndRight(newNode);
        }
    }
    @Override
    protected void cutLink(final ToolNode toolNode1,
                           final ToolNode toolNode2) {
        // Only UToolConnectGeneric ends are paused; other node types go to the base cut unchanged.
        if ((toolNode1 != null) && (toolNode1 instanceof UToolConnectGeneric)) {
            setAutoUpdateOrder((UToolConnectGeneric) toolNode1, false);
        }

        if ((toolNode2 != null) && (toolNode2 instanceof UToolConnectGeneric)) {
            setAutoUpdateOrder((UToolConnectGeneric) toolNode2, false);
        }
        // The finally block re-enables order updating even when the base cut throws, so a failed
        // cut does not leave the connectors with auto update off.
        try {
            super.cutLink(toolNode1, toolNode2);
        } finally {
            if ((toolNode1 != null) &&
                (toolNode1 instanceof UToolConnectGeneric)) {
                setAutoUpdateOrder((UToolConnectGeneric) toolNode1, true);
            }
            if ((toolNode2 != null) &&
                (toolNode2 instanceof UToolConnectGeneric)) {
                setAutoUpdateOrder((UToolConnectGeneric) toolNode2, true);
            }
        }
    }
    private void setAutoUpdateOrder(final UToolConnectGeneric tool,
                                            final boolean update) {
        final Mediator med = _doc.getMediator();
        // The mediator's logical for a UToolConnectGeneric tool must be a ULogConnectGeneric, or
        // the cast fails.
        final ULogConnectGeneric connect =
            (ULogConnectGeneric) med.getLogical(tool);
        connect.setAutoUpdateOrder(update);

    }
    private void updateTopologyAtLeftAndRight(final OLogConnect newNode) {
        // For each predecessor that modifyTopo accepts, every successor is passed as the node
        // being replaced. The second loop does the same with the roles swapped. For example, with
        // predecessor A and successors B and C, the first loop issues updates (A, B, new) and (A,
        // C, new).
        for (final LogNode src : newNode.getPreviousNodes()) {
            if (modifyTopo(src)) {
                for (final LogNode oldNode : newNode.getNextNodes()) {
                    updateTopology(src, oldNode, newNode);
                }
            }
        }
        for (final LogNode src : newNode.getNextNodes()) {
            if (modifyTopo(src)) {
                for (final LogNode oldNode : newNode.getPreviousNodes()) {
                    updateTopology(src, oldNode, newNode);
                }
            }
        }
    }
/**
 * Convergence/divergence connectors qualify only when their "CompOrder" property has a first
 * logical. Separators, torches and any ULogConnectGeneric always qualify. Anything else, including
 * null, returns false.
 */
protected boolean modifyTopo(final LogNode src) {
    if (src instanceof OLogConnectConvDiv) {
        return src.getFLProperty("CompOrder").getFirstLogical() != null;       
    } else if ((src instanceof OLogConnectSep) ||
               (src instanceof OLogConnectTorch)) {
        return true;
    } else {
        if (src instanceof ULogConnectGeneric) {
            return true;
        }
    }
    return false;
}
    private void updateTopology(final LogNode src,
                                final LogNode oldNode,
                                final LogNode newNode) {
        // The sub-command runs at once but is recorded only if it had an effect, so undo and redo
        // never replay no-op updates.
        final OCmdUpdateTopology cmd =
            new OCmdUpdateTopology(_doc, src, oldNode, newNode);
        cmd.firstdo();
        if (!cmd.noEffect()) {
            _cmds.add(cmd);
        }
    }
    /**
     * These factory overrides make the base grouping build Petro tag and link types.
     */
    @Override
    protected ToolTagOutput createTagOutPut() {
        return new OToolTagOutput();
    }
    @Override
    protected ToolTagInput createTagInPut() {
        return new OToolTagInput();
    }
    @Override
    protected ToolLink createLink() {
        return new OToolLink();
    }
}
