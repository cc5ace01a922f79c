/*
 * Graphic group tool that carries a capacity setting (Nk) for a group, either an absolute value or
 * a percentage of a reference capacity. The five Nk fields are copied by copy, written as
 * attributes by writeAttributXML and restored by readExternalXML, so a new field must be added to
 * all three. getNkReferences scans the graphics of this group's page for rotating machines and
 * sub-system groups whose relative capacity resolves to this group, getNkLogicalReferences
 * flattens those to machines, and getNk turns the settings into an export expression string.
 * Groups on pages of type 1001 are drawn with a separate paint configuration.
 */
package Petro.Doc;

import Cvt.Bloc.BlocToolGroup;
import Cvt.Bloc.ToolGlueGroup;
import Cvt.Bloc.ToolTagInput;
import Cvt.Bloc.ToolTagOutput;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogNode;
import Cvt.Mediator;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Xml.LogXMLUtils;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.Blocs.OToolRotatingMachine;
import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Export.OPagesAndGroupsExport;
import Petro.Util.CapacityRelativeToUtils;

import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.UniqFlag;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXParseException;

public class OBlocToolGroup extends BlocToolGroup {

    /**
     * Paint configuration id used for groups on pages of type 1001; getDefaultShapePainCfg maps it
     * to the document option RectPaintCfgUtilityGrp.
     */
    public static final int GRP_UTIL_CONFIG_ID=3;
    /**
     * Absolute capacity, returned as text by getNk when _withNkRel is false; the default 100 gives
     * "100.0".
     */
    private double _nkReal=100;
    /**
     * Percentage applied by getNk to the reference capacity expression when _withNkRel is true.
     */
    private double _nkRel=100;
    /**
     * Reference level passed to CapacityRelativeToUtils.getGroupForLvl; -1 instead makes getNk
     * derive the reference from flow nodes linked to the group's input or output tags.
     */
    private long _nkRelTo=-1;
    /**
     * Selects relative (percentage of a reference) versus absolute capacity in getNk, and decides
     * whether a sub-system group is counted by getNkReferences.
     */
    private boolean _withNkRel=true;
    /**
     * Chooses which side getNk walks in the -1 case: AVAL walks downstream from the output tags,
     * any other value upstream from the input tags.
     */
    private OComponentWithFlow.FlowDir _direction=OComponentWithFlow.FlowDir.AMONT;


    public OBlocToolGroup() {
    }
    public OBlocToolGroup(Group grp){
        super(grp);
    }

    /**
     * Requires src to be an OBlocToolGroup; the assert only checks this when assertions are
     * enabled, otherwise a wrong type fails at the cast after super.copy has already run.
     */
    public void copy(ToolGraph src) {
        assert ( src instanceof OBlocToolGroup);
        super.copy(src);
        OBlocToolGroup tg = (OBlocToolGroup)src;
        _nkReal = tg._nkReal;
        _nkRel  = tg._nkRel;
        _nkRelTo = tg._nkRelTo;
        _withNkRel = tg._withNkRel;
        _direction = tg._direction;
    }

    /**
     * Groups whose page type is 1001 use the GRP_UTIL_CONFIG_ID paint configuration; a null group
     * or any other page type keeps the inherited background.
     */
    protected ShapePaintConfiguration getBackGroundShapeCfg() {
        ShapePaintConfiguration res ;
        if(_group!=null && _group.getPageType()== 1001)
            res = getShapePaintCfg(GRP_UTIL_CONFIG_ID);
        else
            res = super.getBackGroundShapeCfg();
        return res;
    }

    /**
     * Returns the document option RectPaintCfgUtilityGrp for GRP_UTIL_CONFIG_ID when it is set; a
     * missing option or any other id falls back to the inherited default.
     */
    protected  ShapePaintConfiguration getDefaultShapePainCfg(int cfgID){
        if(cfgID==GRP_UTIL_CONFIG_ID){
            ShapePaintConfiguration cfg = (ShapePaintConfiguration)getParentDoc().getDocOptions()
                    .getProperty(getOptionKey(), "RectPaintCfgUtilityGrp");
            if(cfg!=null)
                return cfg;
        }
        return super.getDefaultShapePainCfg(cfgID);
    }

    /**
     * Clones the group too, then copies this tool's state and points the cloned group back at the
     * clone, so the new pair reference each other rather than the original.
     */
    public Object clone(){
        if(_group==null)return cloneWithoutGroup();
        ToolGroup clone = new OBlocToolGroup((Group)_group.clone());
        clone.copy(this);
        clone.getGroup().setToolGroup(clone);
        return clone;
    }
    public ToolGroup cloneWithoutGroup(){
        ToolGroup clone = new OBlocToolGroup();
        clone.copy(this);
        return clone;
    }

    /**
     * Appends the Nk settings after the inherited attributes under the names readExternalXML
     * expects, e.g. nkReal="100.0" nkRel="100.0" nkRelTo="-1" withNkRel="true".
     */
    public void writeAttributXML(IndentWriter out)throws IOException {
        super.writeAttributXML(out);
        out.write(" nkReal=\"");
        out.write( String.valueOf(_nkReal) );
        out.write("\" nkRel=\"");
        out.write( String.valueOf(_nkRel) );
        out.write("\" nkRelTo=\"");
        out.write( String.valueOf(_nkRelTo) );
        out.write("\" withNkRel=\"");
        out.write( String.valueOf(_withNkRel) );
        out.write("\" ");
        // AMONT is the default here and in readExternalXML, so both sides must agree if it
        // changes.
        LogXMLUtils.writeEnumPropertyXML( out,"NkSpecDir",OComponentWithFlow.FlowDir.AMONT,_direction);

    }

    public void readExternalXML(Map attMap,XMLHelperReader helper)throws SAXParseException{
        // The four Nk attributes are only read when nkReal is present, so files without it keep
        // the field defaults; a read failure is ignored, leaving fields assigned before it updated
        // and the rest unchanged.
        Object obj = attMap.get("nkReal");
        if( obj!=null ){
            try{
                _nkReal = helper.getFloatAttribut(attMap,"nkReal");
                _nkRel  = helper.getFloatAttribut(attMap,"nkRel");
                _nkRelTo = helper.getLongAttribut(attMap,"nkRelTo");
                _withNkRel = helper.getBoolAttribut(attMap,"withNkRel");
            }catch(Exception e){
                //pas grave
            }
        }
        // Read before super.readExternalXML, falling back to AMONT when absent.
        _direction = (OComponentWithFlow.FlowDir) LogXMLUtils.readEnumPropertyXML( attMap,helper,"NkSpecDir",OComponentWithFlow.FlowDir.class,OComponentWithFlow.FlowDir.AMONT);
        super.readExternalXML(attMap,helper);
    }


    public double getNkReal() {
        return _nkReal;
    }

    public void setNkReal(double nkReal) {
        this._nkReal = nkReal;
    }

    public double getNkRel() {
        return _nkRel;
    }

    public void setNkRel(double nkRel) {
        this._nkRel = nkRel;
    }

    public long getNkRelTo() {
        return _nkRelTo;
    }

    public void setNkRelTo(long nkRelTo) {
        this._nkRelTo = nkRelTo;
    }

    public boolean getWithNkRel() {
        return _withNkRel;
    }

    public void setWithNkRel(boolean withNkRel) {
        this._withNkRel = withNkRel;
    }

    public OComponentWithFlow.FlowDir getDirection() {
        return _direction;
    }

    public void setDirection(OComponentWithFlow.FlowDir direction) {
        _direction = direction;
    }

    /**
     * Collects tools on this group's page whose relative capacity refers back to this group:
     * rotating machines whose logical has WithNkRel and whose NkRelTo level resolves here, and
     * sub-system groups with _withNkRel whose _nkRelTo level resolves here. The set is empty when
     * none match.
     */
    public Set<ToolGraph> getNkReferences() {
        Set<ToolGraph> tools = new HashSet<ToolGraph>();
        Page grp = getGroup();
        Iterator<ToolGraph> it = m_ParentDoc.getGraphicManager().graphicIterator(grp);
        Mediator  med = m_ParentDoc.getMediator();
        while (it.hasNext()) {
            ToolGraph tg = it.next();
            if (tg instanceof OToolRotatingMachine) {
                OLogRotatingMachine log = (OLogRotatingMachine)med.getLogical(tg);
                if (log.getBoolProperty("WithNkRel")) {
                    int parentLvl = log.getLongProperty("NkRelTo").intValue();
                    Object refPage= CapacityRelativeToUtils.getGroupForLvl(tg,parentLvl);
                    // Identity comparison: the level must resolve to this very group object.
                    if (refPage==grp) tools.add(tg);
                }

            }
            else if (tg instanceof OBlocToolGroup) {
                OBlocToolGroup btg = (OBlocToolGroup)tg;
                // Groups that are not sub-systems are skipped even when their _withNkRel is set.
                if ( btg.getGroup().isSubSystem() && btg._withNkRel) {
                    int parentLvl = (int) btg._nkRelTo;
                    Object refPage= CapacityRelativeToUtils.getGroupForLvl(tg,parentLvl);
                    if (refPage==grp) tools.add(tg);
                }
            }

        }
        return tools;
    }

    /**
     * Recursively replaces each referring group by its own referring machines, so the result holds
     * only machines; e.g. one machine on this page plus a sub-system with two referring machines
     * yields three entries, with duplicates merged by the set.
     */
    public Set<OLogRotatingMachine> getNkLogicalReferences() {
        Set<ToolGraph> tools = getNkReferences();
        Set<OLogRotatingMachine> logs = new HashSet<OLogRotatingMachine>();
        Mediator med = m_ParentDoc.getMediator();
        for (ToolGraph tg : tools) {
            if (tg instanceof OBlocToolGroup) {
                OBlocToolGroup btg = (OBlocToolGroup)tg;
                logs.addAll(btg.getNkLogicalReferences());
            }
            else {
                OLogRotatingMachine log = (OLogRotatingMachine)med.getLogical(tg);
                logs.add(log);
            }
        }
        return logs;
    }

    /**
     * Builds the capacity expression for this group: with _withNkRel false it returns _nkReal as
     * text, with level -1 a percentage of a capacity computed from nodes beside the group, and
     * with any other level a percentage of the capacity variable of the ancestor group at that
     * level. Throws GrifException when that computation reports errors.
     */
    public String getNk(Set<OLogRotatingMachine> logs) throws GrifException {
        // logs must be non-empty in the -1 branch, where its first element supplies the concerned
        // flows; for a HashSet which element comes first depends on iteration order.
        assert !logs.isEmpty();
        ToolGlueGroup tggrp = (ToolGlueGroup) getGlue();
        Mediator med = m_ParentDoc.getMediator();
        if ( _withNkRel) {
            double prct = _nkRel;
            long parentLvl = _nkRelTo;
            assert (parentLvl!=-3);
            assert (parentLvl!=-2);
            // Levels -3 and -2 are asserted never to reach here and yield null when assertions are
            // off.
            if (parentLvl==-3) return null;
            else if (parentLvl==-2) return null;
            else
            if (parentLvl == -1) {
                PetroManager mng = (PetroManager)m_ParentDoc.getLogicalManager();
                OLogRotatingMachine first = logs.iterator().next();
                List<OLogFlow> concernedFlows = first.getComponentConcernedFlows();
                Set<LogNode> nodes = new LinkedHashSet<LogNode>();
                if (_direction== OComponentWithFlow.FlowDir.AVAL) {
                    List<ToolTagInput> outputs = tggrp.getOutPuts();
                    for (ToolTagInput output : outputs) {
                        LogNode log = (LogNode)med.getLogical(output.getSource());
                        // A fresh flag per traversal so nodes marked by an earlier walk are
                        // visited again; all results accumulate in the shared ordered set nodes.
                        final long flag = UniqFlag.get();
                        log.getAllNexts(nodes, OComponentWithFlow.targets,flag);
                    }
                }
                else {
                    List<ToolTagOutput> inputs = tggrp.getInputs();
                    for (ToolTagOutput input : inputs) {
                        OLogConnectConvDiv log = (OLogConnectConvDiv)med.getLogical(input);
                        final long flag = UniqFlag.get();
                        log.getAllPrevious(nodes, OComponentWithFlow.sources,flag);
                    }
                }
                final GRIFMessages msgs = new GRIFMessages();
                // Computes the reference capacity in MAX mode over the first machine's flows and
                // the collected nodes; problems are gathered in msgs rather than thrown.
                String nkRel = OComponentWithNkRel.getNkRel(msgs, mng, this, concernedFlows, nodes, CapacityRelativeToUtils.ComputeMode.MAX);
                // Only errors abort; anything else left in msgs is dropped.
                if (msgs.containsErrors())
                    throw new GrifException(msgs);
                // Applies the percentage prct to the computed reference expression.
                return OComponentWithNkRel.getPrctExpression(nkRel,prct);
            }
            else {
                // Resolves the ancestor page for the level and uses its group's exported capacity
                // variable; the page must be a Group owned by an OBlocToolGroup or the casts fail.
                Page subsys = (Page)CapacityRelativeToUtils.getGroupForLvl(this,(int)parentLvl);
                OBlocToolGroup tgg = (OBlocToolGroup)((Group)subsys).getToolGroup();
                String capa = OPagesAndGroupsExport.getVarNameGroupCapacity(tgg);
                return OComponentWithNkRel.getPrctExpression(capa,prct);
            }
        }
        else
            return String.valueOf(_nkReal);
    }
}
