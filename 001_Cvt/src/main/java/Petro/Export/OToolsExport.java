/*
 * Turns components of a Petro document into drawing objects on a page of a target QDoc, each
 * created by a command object whose firstdo runs it. createConnector, createComment and
 * createComponentGroup each build a line, a comment or an empty group shaped after the source
 * node, copy the node's outgoing links as plain lines (the group does so only when asked), and
 * record the result in a shared map keyed by component. createDynField then builds text of "name =
 * $data..." value references for the node's flow variables and attributes. It places a dynamic
 * field under the tool recorded for that node, so one of the other create methods must run first
 * for that node. clear empties the map between exports.
 */
package Petro.Export;

import Cvt.Cmd.CmdCommentDynEdit;
import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Cmd.CmdCreateLine;
import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Graphic.Group;
import Cvt.Graphic.LinkPoint;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolComment;
import Cvt.Graphic.ToolDynaField;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLine;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogComment;
import Cvt.Logical.LogDynaField;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogVar;
import Cvt.Util.Draw.LinePaintConfiguration;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.Connector.OLogConnectTorch;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.PetroDoc;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OToolsExport {
    
    /**
     * Holds one tool per exported component and is read by getTool and createDynField; a later
     * create call for the same component replaces the entry, except createComponentGroup, which
     * returns the group already stored.
     */
    private final Map<OComponent, ToolGraph> _componentsTool = new HashMap<OComponent, ToolGraph>();

    /**
     * Drops every recorded tool, so getTool and createDynField no longer see anything created by
     * earlier calls.
     */
    public void clear() {
        _componentsTool.clear();
    }

    /**
     * Returns null for a component that no create method has recorded since the last clear.
     */
    public ToolGraph getTool(OComponent comp) {
        return _componentsTool.get(comp);
    }

    /**
     * Builds a reference to a whole table by name; for example, displayName "K" and varName "K_a"
     * give "K = $data.<T>.name(K_a).values", where <T> is the short name the manager gives the
     * TABS type.
     */
    private static String getDynValuesOfTab(DataManager mng, String displayName, String varName) {
        StringBuffer codeArea = new StringBuffer();
        codeArea.append(displayName);
        codeArea.append(" = ");
        codeArea.append("$data");
        codeArea.append(".");
        codeArea.append(mng.getTypeShortName(DataTypes.TABS));
        codeArea.append(".");
        codeArea.append("name");
        codeArea.append("(");
        codeArea.append(varName);
        codeArea.append(").");
        codeArea.append("values");
        return codeArea.toString();
    }

    /**
     * Same shape as getDynValuesOfTab, but it uses the VARS type's short name and ends in the
     * singular "value", so it reads one variable rather than a table.
     */
    private static String getDynValuesOfVar(DataManager mng, String displayName, String varName) {
        StringBuffer codeArea = new StringBuffer();
        codeArea.append(displayName);
        codeArea.append(" = ");
        codeArea.append("$data");
        codeArea.append(".");
        codeArea.append(mng.getTypeShortName(DataTypes.VARS));
        codeArea.append(".");
        codeArea.append("name");
        codeArea.append("(");
        codeArea.append(varName);
        codeArea.append(").");
        codeArea.append("value");
        return codeArea.toString();
    }

    /**
     * Builds "name = [v1; v2; ...]" with one value reference per non-null variable; an empty array
     * gives "name = []".
     */
    private static String getDynValuesOfTabVar(DataManager mng, String displayName, LogVar[] vars) {
        StringBuffer codeArea = new StringBuffer();
        codeArea.append(displayName);
        codeArea.append(" = [");
        for(int i=0;i<vars.length;i++) {
            if(vars[i] == null) {
                continue;
            }
            // Only the first written entry follows the opening bracket directly; every later one
            // is preceded by "; ", so entries x and y give "name = [ref(x); ref(y)]".
            if(codeArea.charAt(codeArea.length() - 1) != '[') {
                codeArea.append("; ");
            }
            codeArea.append("$data");
            codeArea.append(".");
            codeArea.append(mng.getTypeShortName(DataTypes.VARS));
            codeArea.append(".");
            codeArea.append("name");
            codeArea.append("(");
            // Null entries, which getLogTab can return for a missing index, are skipped above.
            codeArea.append(vars[i].getExport());
            codeArea.append(").");
            codeArea.append("value");
        }
        codeArea.append("]");
        return codeArea.toString();
    }

    /**
     * Searches variables first and falls back to constants, so a variable wins over a constant of
     * the same name; returns null when neither type holds the name.
     */
    protected static final LogVar getLogVar(QNetManager qMng, String varName) {
        LogVar qLog = (LogVar) qMng.findByName(DataTypes.VARS, varName);
        if (qLog == null) {
            qLog = (LogVar) qMng.findByName(DataTypes.CSTS, varName);
        }
        return qLog;
    }

    /**
     * Returns a QLogTab in table-flow mode, otherwise a LogVar array or null, so callers must test
     * the type of the result.
     */
    protected static final Object getLogTab(QNetManager qMng, String varName, int flowSize) {
        if (OExportUtils.isTabsFlow()) {
            QLogTab tab = (QLogTab) qMng.findByName(DataTypes.TABS, varName);
            return tab;
        } else {
            // Each flow index i from 1 to flowSize maps to a separate variable named varName_i_;
            // with flowSize 3 and varName "Q" the lookups are Q_1_, Q_2_ and Q_3_.
            LogVar[] tabVar = new LogVar[flowSize];
            boolean notNull = false;
            for(int i=0;i<flowSize;i++) {
                tabVar[i] = getLogVar(qMng, varName + "_" + String.valueOf(i+1) + "_");
                if(tabVar[i] != null) {
                    notNull = true;
                }
            }
            // The array is returned only if at least one lookup succeeded, and it may still hold
            // nulls at the missing indexes; a flowSize of 0 always gives null.
            return notNull ? tabVar : null;
        }
    }

    /**
     * K, P and N are named by the upstream component relative to its downstream neighbour, while
     * Dr and Dp are named by the downstream component relative to its upstream one; callers pass
     * null for the neighbour when the node has no link on that side.
     */
    private String getVarName(OComponentWithFlow.OutputFlow var, OComponentWithFlow amont, OComponentWithFlow aval) {
        switch(var) {
            case K:
                return amont.getVarNameK(aval);
            case P:
                return amont.getVarNameP(aval);
            case N:
                return amont.getVarNameN(aval);
            case Dr:
                return aval.getVarNameDr(amont);     
            case Dp:
                return aval.getVarNameDp(amont);
            default:
                return null;
        }
    }

    /**
     * Only Dp is read as a single variable; K, P, N and Dr are read as per-flow tables.
     */
    private boolean getIsTable(OComponentWithFlow.OutputFlow var) {
        switch(var) {
            case Dp:
                return false;
            default:
                 return true;
        }
    }

    /**
     * Appends nothing when a table lookup finds neither a QLogTab nor any indexed variable, while
     * the scalar Dp reference is written without checking that the variable exists.
     */
    private void appendCodeArea(QNetManager dstMng, StringBuffer codeArea, int flowSize, OComponentWithFlow.OutputFlow var,
            String displayName, String varName) {
        if(getIsTable(var)) {
            Object obj = getLogTab(dstMng, varName, flowSize);
            if(obj != null && obj instanceof QLogTab) {
                codeArea.append(getDynValuesOfTab(dstMng, displayName, varName));
            } else if(obj != null && obj instanceof LogVar[]) {
                codeArea.append(getDynValuesOfTabVar(dstMng, displayName, (LogVar[]) obj));
            }            
        } else {
            codeArea.append(getDynValuesOfVar(dstMng, displayName, varName));
        }
    }
    
    /**
     * With several downstream nodes each gets its own line, labelled by its variable name so the
     * lines can be told apart; with one or none the label is just the flow name, such as "K".
     * Always reports true, even when appendCodeArea wrote nothing.
     */
    private boolean appendCodeAreaForAval(QNetManager dstMng, StringBuffer codeArea, LogNode logNodePetro, OComponentWithFlow.OutputFlow var) {
        OComponentWithFlow comp = (OComponentWithFlow) logNodePetro;
        int flowSize = comp.getFlowSize();
        List<LogNode> avals = logNodePetro.getNextNodes();
        if(avals != null && avals.size() > 1) {
            Iterator<LogNode> itAvals = avals.iterator();
            while(itAvals.hasNext()) {
                LogNode aval = itAvals.next();
                String varName = getVarName(var, (OComponentWithFlow) logNodePetro, (OComponentWithFlow) aval);
                appendCodeArea(dstMng, codeArea, flowSize, var, varName, varName);
                if(itAvals.hasNext()) {
                    codeArea.append("\n");
                }
            }
        } else if(avals != null && avals.size() == 1) {
            String varName = getVarName(var, (OComponentWithFlow) logNodePetro, (OComponentWithFlow) avals.get(0));
            appendCodeArea(dstMng, codeArea, flowSize, var, var.name(), varName);            
        } else {
            // No downstream node: the name is asked of this component with a null neighbour.
            String varName = getVarName(var, (OComponentWithFlow) logNodePetro, null);
            appendCodeArea(dstMng, codeArea, flowSize, var, var.name(), varName);
        }                
        return true;
    }

    /**
     * Mirrors appendCodeAreaForAval over upstream nodes, with this node passed as the downstream
     * side of getVarName, which is the side Dr and Dp are named from.
     */
    private boolean appendCodeAreaForAmont(QNetManager dstMng, StringBuffer codeArea, LogNode logNodePetro, OComponentWithFlow.OutputFlow var) {
        OComponentWithFlow comp = (OComponentWithFlow) logNodePetro;
        int flowSize = comp.getFlowSize();
        List<LogNode> amonts = logNodePetro.getPreviousNodes();
        if(amonts != null && amonts.size() > 1) {
            Iterator<LogNode> itAmont = amonts.iterator();
            while(itAmont.hasNext()) {
                LogNode amont = itAmont.next();
                String varName = getVarName(var, (OComponentWithFlow) amont, (OComponentWithFlow) logNodePetro);
                appendCodeArea(dstMng, codeArea, flowSize, var, varName, varName);
                if(itAmont.hasNext()) {
                    codeArea.append("\n");
                }
            }
        } else if(amonts != null && amonts.size() == 1) {
            String varName = getVarName(var, (OComponentWithFlow) amonts.get(0), (OComponentWithFlow) logNodePetro);
            appendCodeArea(dstMng, codeArea, flowSize, var, var.name(), varName);            
        } else {
            // No upstream node: the name is asked of this component with a null upstream
            // neighbour.
            String varName = getVarName(var, null, (OComponentWithFlow) logNodePetro);
            appendCodeArea(dstMng, codeArea, flowSize, var, var.name(), varName);
        }                
        return true;
    }
    
    /**
     * The flags select sections in the fixed order K, P, N, Dr, Dp, Ak, state, and needCR puts a
     * line break between sections.
     */
    public void createDynField(LogNode logNodePetro, PetroDoc petroDoc, QDoc docRef, Page pageRef,
            boolean dynaK, boolean dynaP, boolean dynaN, boolean dynaDr, boolean dynaDp, boolean dynaAk, boolean dynaState) {
        StringBuffer codeArea = new StringBuffer();
        QNetManager dstMng = (QNetManager) docRef.getLogicalManager();
        boolean needCR = false;
        if(dynaK) {
            needCR = appendCodeAreaForAval(dstMng, codeArea, logNodePetro, OComponentWithFlow.OutputFlow.K);
        }
        if(dynaP) {
            // Because the flow helpers always return true, every enabled flow section is followed
            // by a break before the next section, while Ak and state set needCR only when their
            // variable is found.
            if(needCR) codeArea.append("\n");
            needCR = appendCodeAreaForAval(dstMng, codeArea, logNodePetro, OComponentWithFlow.OutputFlow.P);
        }
        if(dynaN) {
            if(needCR) codeArea.append("\n");
            needCR = appendCodeAreaForAval(dstMng, codeArea, logNodePetro, OComponentWithFlow.OutputFlow.N);
        }
        if(dynaDr) {
            if(needCR) codeArea.append("\n");
            needCR = appendCodeAreaForAmont(dstMng, codeArea, logNodePetro, OComponentWithFlow.OutputFlow.Dr);
        }
        if(dynaDp) {
            if(needCR) codeArea.append("\n");
            needCR = appendCodeAreaForAmont(dstMng, codeArea, logNodePetro, OComponentWithFlow.OutputFlow.Dp);
        }
        if(dynaAk) {
            if(needCR) codeArea.append("\n");
            String varNameAk = ((OComponentWithAttributs) logNodePetro).getVarNameAk();
            // Ak is written only if the manager finds the variable by namespace; otherwise the
            // section is dropped and needCR keeps its earlier value.
            if(dstMng.findByNamespace(DataTypes.VARS, varNameAk) != null) {
                codeArea.append(getDynValuesOfVar(dstMng, OComponentWithAttributs.ComponentVar.Ak.name(), varNameAk));
                needCR = true;
            }
        }
        if(dynaState) {
            if(needCR) codeArea.append("\n");
            String varNameState = ((OComponentWithAttributs) logNodePetro).getVarNameState();
            if(dstMng.findByNamespace(DataTypes.VARS, varNameState) != null) {
                codeArea.append(getDynValuesOfVar(dstMng, OComponentWithAttributs.ComponentVar.state.name(), varNameState));
                needCR = true;
            }
        }
        // Nothing was selected or found, so no field is created.
        if(codeArea.length() == 0) {
            return;
        }
        ToolDynaField toolDynaK = new ToolDynaField();
        toolDynaK.setParentDoc(docRef);
        // The command creates the field's logical object; CmdCommentDynEdit then puts the built
        // text into it.
        CmdCreateLogicalUtil cmdCreate = new CmdCreateLogicalUtil(docRef, toolDynaK);
        cmdCreate.setCurrentPage(pageRef);
        cmdCreate.firstdo();
        LogDynaField logDynaField = (LogDynaField) cmdCreate.getCreatedLog();
        CmdCommentDynEdit cmd = new CmdCommentDynEdit(docRef, logDynaField, codeArea.toString());
        cmd.firstdo();
        // Reads the tool recorded for this node by an earlier create call and places the field at
        // that tool's left edge, 5 units below its bottom.
        ToolGraph tg = _componentsTool.get(logNodePetro);
        Rectangle2D grpBounds = tg.getAlignBounds();
        toolDynaK.setCoord(grpBounds.getX(), grpBounds.getMaxY() + 5.0);
    }
    
    public void createConnector(LogNode logNodePetro, PetroDoc petroDoc, QDoc docRef, Page pageRef) {
        // The connector becomes a single line running from the node's destination point to its
        // source point.
        ToolNode toolNodePetro = (ToolNode) petroDoc.getMediator().getGraph(logNodePetro);
        ToolLine lineCon = new ToolLine();
        List<LinkPoint> lstPts = new ArrayList<LinkPoint>();
        lstPts.add(new LinkPoint(toolNodePetro.getPtDst()));
        lstPts.add(new LinkPoint(toolNodePetro.getPtSrc()));
        lineCon.setLinkPoints(lstPts, true);
        // The colour marks the connector kind: magenta for OLogConnectSep, red for
        // OLogConnectTorch and black for any other; all other paint settings are the same for all
        // three.
        if(logNodePetro instanceof OLogConnectSep) {
            lineCon.setConfiguration(new LinePaintConfiguration(Color.MAGENTA, 0, 1, false, true, 8, 8));
        } else if(logNodePetro instanceof OLogConnectTorch) {
            lineCon.setConfiguration(new LinePaintConfiguration(Color.RED, 0, 1, false, true, 8, 8));
        } else {
            lineCon.setConfiguration(new LinePaintConfiguration(Color.BLACK, 0, 1, false, true, 8, 8));
        }
        CmdCreateLine cmdCreateLineCon = new CmdCreateLine(docRef, lineCon);
        cmdCreateLineCon.setCurrentPage(pageRef);
        cmdCreateLineCon.firstdo();
        // Each outgoing link of the node is recreated as a separate line on the target page, apart
        // from the connector line.
        List<ToolLink> links = toolNodePetro.getOutGoingLinks();
        for(ToolLink link : links) {
            ToolLine line = new ToolLine();
            line.copy(link);
            CmdCreateLine cmdCreateLine = new CmdCreateLine(docRef, line);
            cmdCreateLine.setCurrentPage(pageRef);
            cmdCreateLine.firstdo();
        }
        lineCon.updateRessources(null);
        // The connector line, not the copied links, is what getTool and createDynField later see
        // for this node.
        _componentsTool.put((OComponent) logNodePetro, lineCon);
    }
    
    public void createComment(LogNode logNodePetro, PetroDoc petroDoc, QDoc docRef, Page pageRef) {
        ToolNode toolNodePetro =  (ToolNode) petroDoc.getMediator().getGraph(logNodePetro);
        // The comment carries the node's displayed name as its Desc property and takes the node's
        // position and aligned size, so it covers the same area as the source block.
        ToolComment cmt = new ToolComment();
        cmt.setParentDoc(docRef);
        cmt.setParentPage(pageRef);
        CmdCreateLogicalUtil cmdCreate = new CmdCreateLogicalUtil(docRef, cmt);
        cmdCreate.setCurrentPage(pageRef);
        cmdCreate.firstdo();
        LogComment log = (LogComment) cmdCreate.getCreatedLog();
        log.setProperty("Desc", logNodePetro.getDisplayedName());
        Rectangle2D blocBounds = toolNodePetro.getAlignBounds();
        cmt.setCoord(toolNodePetro.getCoord());
        cmt.setWidth(blocBounds.getWidth());
        cmt.setHeight(blocBounds.getHeight());
        cmt.updateRessources(null);
        // Outgoing links are copied as independent lines, as in createConnector.
        List<ToolLink> links = toolNodePetro.getOutGoingLinks();
        for(ToolLink link : links) {
            ToolLine line = new ToolLine();
            line.copy(link);
            CmdCreateLine cmdCreateLine = new CmdCreateLine(docRef, line);
            cmdCreateLine.setCurrentPage(pageRef);
            cmdCreateLine.firstdo();
        }
        _componentsTool.put((OComponent) logNodePetro, cmt);
    }

    public Group createComponentGroup(LogNode logNodePetro, ToolNode toolNodePetro,
            QDoc docRef, Page pageRef, boolean exportInformalTools) {
        // A component that was already exported returns its existing group, so repeated calls
        // leave one group per component.
        ToolGroup tgrp = (ToolGroup) _componentsTool.get(logNodePetro);
        if(tgrp != null) {
            return tgrp.getGroup();
        }
        String groupName = pageRef.findAvailableGroupName(logNodePetro.getDisplayedName());
        // The group is created empty at the node's position, then sized to the node's aligned
        // bounds with no border.
        CmdCreateGroupEmpty cmdCreateGroupEmpty = new CmdCreateGroupEmptyQ(docRef, groupName, toolNodePetro.getCoord());
        cmdCreateGroupEmpty.setCurrentPage(pageRef);
        cmdCreateGroupEmpty.firstdo();
        Group groupRef = cmdCreateGroupEmpty.getCreatedGroup();
        tgrp =  groupRef.getToolGroup();
        Rectangle2D blocBounds = toolNodePetro.getAlignBounds();
        tgrp.setWidth(blocBounds.getWidth());
        tgrp.setHeight(blocBounds.getHeight());
        tgrp.setBorderSize(0);
        tgrp.updateRessources(null);
        // Outgoing links are copied as lines only when informal tools are exported; otherwise the
        // group is drawn with no connections.
        if(exportInformalTools) {
            List<ToolLink> links = toolNodePetro.getOutGoingLinks();
            for(ToolLink link : links) {
                ToolLine line = new ToolLine();
                line.copy(link);
                CmdCreateLine cmdCreateLine = new CmdCreateLine(docRef, line);
                cmdCreateLine.setCurrentPage(pageRef);
                cmdCreateLine.firstdo();
            }
        }
        _componentsTool.put((OComponent) logNodePetro, tgrp);
        return groupRef;
    }
}
