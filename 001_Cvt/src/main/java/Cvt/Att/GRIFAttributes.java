/*
 * Defines the predefined attributes as enum entries and installs or updates the matching attribute
 * in a document's logical manager. Each entry holds a definition, and `create` turns that
 * definition into an undoable command. When the name is not yet registered, `create` builds a new
 * attribute, with optional pre-commands placed ahead of it. When the name exists, `create`
 * rewrites the existing attribute's domain and constraint. Every command is executed with
 * `firstdo` before it is returned, so callers only register it for undo. The interface's default
 * methods decide whether an entry may appear in, or be created by a user in, a given document.
 */
package Cvt.Att;

import Cvt.Att.Cmd.CmdLogModifierAttConstraint;
import Cvt.Att.Cmd.CmdLogModifierAttLinkedDataTypes;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Att.Constraint.AttConstraintEnumValue;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdArrayFailable;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Option.NumberListOption;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.ResCvt;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Petri12.QDoc;

import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.PetroDoc;

import Plugins.TE.RiskCo.BarrierStatus;
import Plugins.TE.RiskCo.BarrierStatusMode;
import Plugins.TE.TEAttributes;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import lombok.Getter;

/** Description :
 * Is used to centralize the definitions of predefined attributes and internal attributes
 */
public abstract class GRIFAttributes {
    /**
     * Fixed attribute names, referenced by the enum entries below, so that name lookups in a
     * document and in the definitions use the same strings.
     */
    public static final String ATT_DEVSUBTREE_STOP_NAME = "DevelopSubTreeStop";
    public static final String ATTR_SYSTEM_NAME = "System";
    public static final String ATT_STATE = "_State";
    public static final String ATT_COMPONENT =  "_Component";
    public static final String ATT_KEY_NAME = "_Keyname";
    public static final String ATT_TODELETE = "TODELETE";
    public static final String ATT_SEQGEN = "SEQGEN";
    public static final String ATT_FORCED_INSTANTANEOUS = "_ForcedInstantaneous";
    public static final String ATT_GROUP_POS = "GROUP_POS";
    public static final String ATT_TABNAME = "TabName";


    /**
     * Builds one command per requested attribute and gathers them in a single CmdArray, so one
     * undo reverts the whole batch.
     */
    public static void create(Document doc, PredefinedAttr... atts) {
        CmdArray cmds = new CmdArray(doc);
        for(PredefinedAttr att: atts){
            Command cmd = create(doc, att.getDefine());
            if(cmd!=null){
                cmds.add(cmd);
            }
        }
        // With no attributes passed, or no command produced, nothing is pushed to the undo stack.
        if(cmds.sizeOfCmds()>0){
            doc.addCommandUndo(cmds);
        }
    }

    /**
     * Looks the attribute up by its exact name. The returned command has already been applied, so
     * callers must register it for undo rather than run it again.
     */
    public static Command create(Document doc, GRIFAttributesDefine define) {
        String attrName = define.getName();
        Attribut attr = (Attribut) doc.getLogicalManager().findByName(DataTypes.ATTRIBUTS, attrName);
        if (attr==null) {
            attr = new Attribut();

            //pre cmd
            Command cmd = null;
            // Pre-commands run before the attribute is built. Their command is placed ahead of the
            // add in the returned array, so undo reverts the add first.
            if(define.getDoPreCmds()!=null){
                cmd = define.getDoPreCmds().apply(doc);
            }

            //properties
            attr.setProperty("Name", attrName);
            attr.setProperty("AutoName", new CvtBool(false));
            attr.setProperty("Desc", define.getDesc());
            attr.setProperty("Domain", define.getDomain());
            // The constraint supplier is called once per creation, so each new attribute receives
            // the object it produces at that moment. The entries below pass `clone` or build a
            // fresh constraint.
            if(define.getConstraint()!=null){
                attr.setProperty("Constraint", define.getConstraint().get());
            }
            // Every created attribute starts with an empty default value and AutoName off.
            attr.setProperty("LinkedTypes", new NumberListOption<>(define.getDataTypes()));
            attr.setProperty("DefValue", new FormatLogicals(""));
            // IDs follow the highest ATTRIBUTS ID in the document. For example, if the last ID is
            // 41, the new attribute gets 42. This relies on a new Attribut already holding a
            // CvtLong under "ID".
            long id = doc.getLogicalManager().getLastID(DataTypes.ATTRIBUTS) + 1;
            CvtLong ID = (CvtLong) attr.getProperty("ID");
            ID.setValue(id);

            //create the attribut
            CmdLogDataAdd addNewAtt = new CmdLogDataAdd(doc, doc.getLogicalManager(), attr);
            // The attribute is added to the logical manager here, before the command is handed
            // back.
            addNewAtt.firstdo();


            if(cmd!=null){
                CmdArray cmds = new CmdArray(doc);
                cmds.add(cmd);
                cmds.add(addNewAtt);
                return cmds;
            }else{
                return addNewAtt;
            }
        } else {
            // For an existing attribute only Domain and the constraint are brought in line with
            // the definition. Name, description and linked types stay as they are. Each step rolls
            // back the batch if it fails.
            CmdArrayFailable cmds = new CmdArrayFailable(doc);
            //modifier
            CmdLogChgDataProperty cmdDomain = new CmdLogChgDataProperty(doc, attr, "Domain", define.getDomain());
            cmds.add(cmdDomain, CmdArrayFailable.RollBackMode.RollBack_On_Failure);
            if(define.getConstraint()!=null) {
                // Without a constraint in the definition, the existing constraint is left
                // untouched.
                CmdLogModifierAttConstraint cmdUpdate = new CmdLogModifierAttConstraint(doc, attr, (AttConstraint) define.getConstraint().get());
                cmdUpdate.setShowMessage(true);
                cmds.add(cmdUpdate, CmdArrayFailable.RollBackMode.RollBack_On_Failure);
            }
            // Runs the domain and constraint changes now and returns the already-applied batch.
            cmds.firstdo();
            return cmds;
        }
    }

    /**
     * Returns null in three cases: the logical has no document, the document lacks this attribute,
     * or the logical's value is null or blank. Otherwise the string value is mapped to the
     * attribute's enum value.
     */
    public static AttConstraintEnumValue getEnumValue(Logical log, PredefinedAttr define) {
        if(log.getDoc()==null){
            return null;
        }
        Attribut att = (Attribut) log.getDoc().getLogicalManager().findByName(DataTypes.ATTRIBUTS, define.getDefine().getName());
        if(att==null){
            return null;
        }
        String val = log.getAttValueStr(att);
        if(val!=null && !val.isBlank()){
            return att.getValueOf(val);
        }
        return null;
    }

    /**
     * Adds one data type to the attribute's linked types through a command, and returns null when
     * the type is already linked.
     */
    public static Command ensureDataType(Attribut attr, int dataType){
        NumberListOption lst = (NumberListOption) attr.getProperty("LinkedTypes");
        if(lst!=null && lst.getList().contains(dataType)){
            return null;
        }
        List<Integer> newLst;
        if(lst==null){
            newLst = new ArrayList<>();
        }else {
            // The current list is copied so it is not changed in place. For example, linked
            // [GATES] plus EVENTS gives a new list [GATES, EVENTS] passed to the command.
            newLst = new ArrayList<>(lst.getList());
        }
        newLst.add(dataType);
        CmdLogModifierAttLinkedDataTypes cmd = new CmdLogModifierAttLinkedDataTypes(attr.getDoc(), attr, newLst);
        // Applied immediately, like the commands in `create`; the caller only registers it.
        cmd.firstdo();
        return cmd;
    }

    // finds the predefined attribute whose name matches the attribute's name, ignoring case
    public static PredefinedAttr valueOf(Attribut log) {
        // Scans the constants in declaration order and returns the first whose name matches. Null
        // means no predefined name matches.
        String name = log.getProperty("Name").toString();
        for (PredefinedAttr att : PredefinedAttr.values()) {
            if (att.getDefine().getName().equalsIgnoreCase(name)) {
                return att;
            }
        }
        return null;
    }

    /**
     * Each constant builds its definition once, when the enum is initialised, including the
     * localized description from ResCvt. The `canBeUsed` predicates limit entries to certain
     * document kinds.
     */
    public enum PredefinedAttr implements PredefinedAttrInterface{
        //**********************
        //*  predefined atts   *
        //**********************

        //TE attributes
        ATT_FL(new GRIFAttributesDefine.GRIFAttributesDefineBuilder()
                .name("FunctionalLocation").dataType(DataTypes.ETREE_BARRIER_LAWS).desc(ResCvt.getString("ATTR_PREDEFINED_FL"))
                .domain(AttDomain.STRING).canBeUsed(doc -> TEAttributes.withTEAttributes()).build()),
        /**
         * Boolean attribute whose enum values use fixed default shape and text configurations from
         * TEAttributes, with their style not editable.
         */
        ATT_CRITICALITY(new GRIFAttributesDefine.GRIFAttributesDefineBuilder()
                .name("BarrierCriticality").dataType(DataTypes.ETREE_BARRIER_LAWS).desc(ResCvt.getString("ATTR_PREDEFINED_CRITICALITY"))
                .domain(AttDomain.BOOL).constraint(AttConstraint.BOOL_CONSTRAINT::clone).enumValueStyleEditable(false)
                .enumValueDefaultShapeConf(TEAttributes.ATT_CRITICALITY_SHAPE_CONF)
                .enumValueDefaultTextConf(TEAttributes.ATT_CRITICALITY_TEXT_CONF).canBeUsed(doc -> TEAttributes.withTEAttributes()).build()),
        ATT_STATUS(new GRIFAttributesDefine.GRIFAttributesDefineBuilder()
                .name("BarrierStatus").dataType(DataTypes.ETREE_BARRIER_LAWS).desc(ResCvt.getString("ATTR_PREDEFINED_STATUS"))
                .domain(AttDomain.STRING).constraint(() -> {
                    AttConstraintEnumerate constraints = new AttConstraintEnumerate();
                    // A blank value is added first so the attribute can be left empty. After it,
                    // each BarrierStatus contributes its code, description and color.
                    constraints.addPossibleVal("");
                    for (var status : BarrierStatus.values()) {
                        var val = constraints.addPossibleVal(status.getCode());
                        val.setProperty("desc", status.getDesc());
                        val.setColor(status.getColor());
                    }
                    return constraints;
                }).canBeUsed(doc -> TEAttributes.withTEAttributes()).build()),
        ATT_STATUS_MODE(new GRIFAttributesDefine.GRIFAttributesDefineBuilder()
                .name("BarrierStatusMode").dataType(DataTypes.ETREE_BARRIER_LAWS).desc(ResCvt.getString("ATTR_PREDEFINED_STATUS_MODE"))
                .domain(AttDomain.STRING).constraint(() -> {
                    AttConstraintEnumerate constraints = new AttConstraintEnumerate();
                    // Blank first, then one value per BarrierStatusMode, keyed by its short
                    // description.
                    constraints.addPossibleVal("");
                    for (var mode : BarrierStatusMode.values()) {
                        var val = constraints.addPossibleVal(mode.getShortDesc());
                        val.setProperty("desc", mode.getDesc());
                        // Each mode gets a rounded, fit-to-text rectangle filled with its
                        // background color and drawn with arc 5, plus a bold font in its
                        // foreground color.
                        ShapePaintConfiguration shapeConf = new ShapePaintConfiguration(AttConstraintEnumValue.__DEFAULT_RECT);
                        shapeConf.setColor(mode.getBgColor());
                        shapeConf.setBgColor(mode.getBgColor());
                        shapeConf.setRoundedRect(true);
                        shapeConf.setFitToText(true);
                        shapeConf.setArc(5);
                        val.setConfiguration(shapeConf);
                        val.setConfiguration(AttConstraintEnumValue.__DEFAULT_FONT.clone().setFontBold(true).setColor(mode.getFgColor()));
                    }
                    return constraints;
                }).canBeUsed(doc -> TEAttributes.withTEAttributes()).build()),
        ATT_CATEGORY(new GRIFAttributesDefine.GRIFAttributesDefineBuilder()
                .name("BarrierCategory").dataType(DataTypes.ETREE_BARRIER_LAWS).desc(ResCvt.getString("ATTR_PREDEFINED_CATEGORY"))
                .domain(AttDomain.STRING).constraint(() -> {
                    AttConstraintEnumerate constraints = new AttConstraintEnumerate();
                    // Blank value on white. Values with dark fills (black, blue and the two custom
                    // colors) get a white font so their text stays readable.
                    constraints.addPossibleVal("", "", Color.white);
                    AttConstraintEnumValue cst = constraints.addPossibleVal("Struct & F", "Structures & foundations", Color.black);
                    cst.setConfiguration(AttConstraintEnumValue.__DEFAULT_FONT.clone().setColor(Color.WHITE));
                    constraints.addPossibleVal("Prim Cont", "Primary Process containment", Color.yellow);
                    constraints.addPossibleVal("Safe Op W", "Safe Operating Window control & trip", Color.green);
                    constraints.addPossibleVal("Mech prot", "Mechanical protection systems", Color.cyan);
                    cst = constraints.addPossibleVal("Ext Impact P", "External Impact & external aggression prevention systems", Color.blue);
                    cst.setConfiguration(AttConstraintEnumValue.__DEFAULT_FONT.clone().setColor(Color.WHITE));
                    cst = constraints.addPossibleVal("Leak control", "Leak control", new Color(51, 82, 149));
                    cst.setConfiguration(AttConstraintEnumValue.__DEFAULT_FONT.clone().setColor(Color.WHITE));
                    cst = constraints.addPossibleVal("Effect control", "Effect control", new Color(140, 0, 255));
                    cst.setConfiguration(AttConstraintEnumValue.__DEFAULT_FONT.clone().setColor(Color.WHITE));
                    constraints.addPossibleVal("Fire, Bl & Sp", "Fire, blast & Spill protection", Color.orange);
                    constraints.addPossibleVal("EE & Rescue", "Escape, Evacuation & Rescue", Color.pink);
                    return constraints;
                }).doPreCmds(doc -> {
                    // Turns on display of attributes, and of their colors, for RiskBarrierNode in
                    // the document options. Each option change is applied at once and collected,
                    // so `create` can put these changes ahead of the attribute add.
                    CmdArray cmds = new CmdArray(doc);
                    CmdChgOptionDoc cmdShowAtts = new CmdChgOptionDoc(doc, "RiskBarrierNode", "Attributs", new ViewOrToolTipOption(true, true));
                    cmdShowAtts.firstdo();
                    cmds.add(cmdShowAtts);
                    CmdChgOptionDoc cmdShowAttsColor = new CmdChgOptionDoc(doc, "RiskBarrierNode", "Attributs.Color", Boolean.TRUE);
                    cmdShowAttsColor.firstdo();
                    cmds.add(cmdShowAttsColor);
                    return cmds;
                }).canBeUsed(doc -> TEAttributes.withTEAttributes()).build()),

        /**
         * Linked to gates and events, with no document-kind predicate. Its availability depends
         * only on whether the document defines one of those types.
         */
        ATT_DEVSUBTREE_STOP(new GRIFAttributesDefine.GRIFAttributesDefineBuilder()
                .name(ATT_DEVSUBTREE_STOP_NAME).dataTypes(Arrays.asList(DataTypes.GATES, DataTypes.EVENTS))
                .desc(ResCvt.getString("ATTR_PREDEFINED_DEVSUBTREESTOP")).domain(AttDomain.BOOL)
                .constraint(AttConstraint.BOOL_CONSTRAINT::clone).build()),

        /**
         * Logical-domain attribute whose value is constrained to SYSCOMPS logicals.
         */
        ATT_SYSTEM(new GRIFAttributesDefine.GRIFAttributesDefineBuilder()
                .name(ATTR_SYSTEM_NAME).dataType(DataTypes.ETREE_BARRIER_LAWS).desc(ResCvt.getString("ATTR_PREDEFINED_SYSTEM"))
                .domain(AttDomain.LOGICAL).constraint(() -> new AttConstraintDataType(DataTypes.SYSCOMPS))
                .build()),

        ATTR_KEYNAME(new GRIFAttributesDefine.GRIFAttributesDefineBuilder()
                .name(ATT_KEY_NAME).dataType(DataTypes.TRANSS).desc(ResCvt.getString("ATTR_PREDEFINED_KEYNAME"))
                .domain(AttDomain.STRING).build()),

        /**
         * Only for QDoc documents. Its value is a logical constrained to the CSTS type.
         */
        ATTR_TODELETE(new GRIFAttributesDefine.GRIFAttributesDefineBuilder()
                .name(ATT_TODELETE).dataTypes(Arrays.asList(DataTypes.TRANSS, DataTypes.PLACES, DataTypes.VARS, DataTypes.TABS))
                .desc(ResCvt.getString("ATTR_PREDEFINED_TODELETE"))
                .domain(AttDomain.LOGICAL).constraint(() -> new AttConstraintDataType(DataTypes.CSTS))
                .canBeUsed(doc -> doc instanceof QDoc)
                .build()),

        ATTR_FORCEDINSTANTANEOUS(new GRIFAttributesDefine.GRIFAttributesDefineBuilder()
                .name(ATT_FORCED_INSTANTANEOUS).dataType(DataTypes.TRANSS).desc(ResCvt.getString("ATTR_PREDEFINED_FORCEDINSTANTANEOUS"))
                .domain(AttDomain.BOOL).constraint(AttConstraint.BOOL_CONSTRAINT::clone)
                .build()),

        /**
         * Integer enumeration with one value per ComponentState, stored as CvtLong. The values
         * carry no description or styling.
         */
        ATTR_STATE(new GRIFAttributesDefine.GRIFAttributesDefineBuilder()
                .name(ATT_STATE).dataType(DataTypes.PLACES).desc(ResCvt.getString("ATTR_PREDEFINED_STATE"))
                .domain(AttDomain.INT)
                .constraint(() -> {
                    OComponentWithAttributs.ComponentState[] states = OComponentWithAttributs.ComponentState.values();
                    List<AttConstraintEnumValue> values = new ArrayList<>();
                    for (OComponentWithAttributs.ComponentState state: states) {
                        values.add(new AttConstraintEnumValue(new CvtLong(state.getValue())));
                    }
                    return new AttConstraintEnumerate(values);
                }).build()),

        /**
         * Free-text attribute linked to both transitions and places, with no constraint.
         */
        ATTR_COMPONENTS(new GRIFAttributesDefine.GRIFAttributesDefineBuilder()
                .name(ATT_COMPONENT).dataTypes(Arrays.asList(DataTypes.TRANSS, DataTypes.PLACES)).desc(ResCvt.getString("ATTR_PREDEFINED_COMPONENT"))
                .domain(AttDomain.STRING)
                .build()),

        ATTR_SEQGEN(new GRIFAttributesDefine.GRIFAttributesDefineBuilder()
                .name(ATT_SEQGEN).dataType(DataTypes.TRANSS)
                .domain(AttDomain.BOOL).constraint(AttConstraint.BOOL_CONSTRAINT::clone)
                .desc(ResCvt.getString("ATTR_PREDEFINED_SEQGEN"))
                .build()),

        /**
         * Restricted to PetroDoc documents through `canBeUsed`.
         */
        ATTR_GROUP_POS(new GRIFAttributesDefine.GRIFAttributesDefineBuilder()
                .name(ATT_GROUP_POS).dataType(DataTypes.BLOCS).dataType(DataTypes.CONNECTORS).dataType(DataTypes.PROCESS_CONNECT_GENERIC)
                .domain(AttDomain.STRING).desc(ResCvt.getString("ATTR_PREDEFINED_GROUP_POS")).canBeUsed(doc -> doc instanceof PetroDoc)
                .build()),

        /**
         * Restricted to QDoc documents.
         */
        ATTR_TABNAME(new GRIFAttributesDefine.GRIFAttributesDefineBuilder()
                .name(ATT_TABNAME).dataType(DataTypes.VARS).dataType(DataTypes.CSTS)
                .domain(AttDomain.STRING).desc(ResCvt.getString("ATTR_PREDEFINED_TABNAME"))
                .canBeUsed(doc -> doc instanceof QDoc)
                .build()),

        ;

        /**
         * The Lombok-generated getter supplies the interface's `getDefine`.
         */
        @Getter
        private final GRIFAttributesDefine define;

        PredefinedAttr(GRIFAttributesDefine define) {
            this.define = define;
        }
    }


    public interface PredefinedAttrInterface {
        GRIFAttributesDefine getDefine();

        /**
         * Delegates to `create`, so the returned command is already applied.
         */
        default Command createCmd(Document doc) {
            return GRIFAttributes.create(doc, getDefine());
        }

        /**
         * True only when the document's logical manager defines at least one of the entry's data
         * types, and the `canBeUsed` predicate is absent or accepts the document. For example, a
         * document defining EVENTS but not GATES passes for DevelopSubTreeStop. An empty data type
         * list always yields false.
         */
        default boolean canBeUsedInDoc(Document doc) {
            if(doc==null) {
                return false;
            }
            List<Integer> dataTypes = getDefine().getDataTypes();
            boolean withOneDataType = false;
            for (int dataType: dataTypes) {
                if(doc.getLogicalManager().getLogTypeDefine(dataType)!=null){
                    withOneDataType = true;
                    break;
                }
            }
            if(!withOneDataType) {
                return false;
            }
            Predicate<Document> pred = getDefine().getCanBeUsed();
            return pred==null || pred.test(doc);
        }

        /**
         * Refuses a null document, and refuses a document that already has an attribute of this
         * name. Otherwise it defers to `canBeCreated`, where no predicate means allowed. Unlike
         * `canBeUsedInDoc`, linked data types are not checked.
         */
        default boolean canBeCreatedByUserInDoc(Document doc) {
            if(doc==null) {
                return false;
            }
            //check already exists if not ok
            if(doc.getLogicalManager().findByName(DataTypes.ATTRIBUTS, getDefine().getName())!=null){
                return false;
            }
            Predicate<Document> pred = getDefine().getCanBeCreated();
            return pred==null || pred.test(doc);
        }
    }

}
