/*
 * Sets up profile tables for this document type. It narrows the offered profile types when
 * onlyFlows is set and fills each table's column count and names by type, giving flow profiles one
 * column per flow. Static factories build and configure a table outside any command. When a
 * profile variable is requested, it adds an OLogVar through a recorded sub-command and compiles
 * the table name against it. It then attaches that name as the variable's "profils" property, and
 * undo and redo detach and reattach it around the base behaviour.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Cmd.QCmdCreateTabProfils;
import Petri12.Cmd.QCmdEditTabProfils;
import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;

import Petro.Doc.OLogFlow;
import Petro.Doc.OLogVar;
import Petro.Doc.PetroManager;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtLong;
import Util.Exception.GrifRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.Setter;

public class OCmdCreateTabProfils extends QCmdCreateTabProfils {
    /**
     * Stays null until generateProfil runs; undo and redo skip the property step while it is null.
     */
    private OLogVar createdVar  = null;
    /**
     * Holds the FormatLogicals whose users are added and removed; redo reattaches element 0 as the
     * "profils" value.
     */
    private final List<FormatLogicals> newFormatLogicals = new ArrayList<FormatLogicals>();
    /**
     * When true, getItems offers only the three flow profile types.
     */
    private @Setter boolean onlyFlows = false;
    public OCmdCreateTabProfils(final Document doc) {
        this(doc, null);
    }

    public OCmdCreateTabProfils(final Document doc, final ProfilsType choice) {
        super(doc, choice);
    }
    @Override
    protected ProfilsType[] getItems() {
        if(onlyFlows)
            return new ProfilsType[] {ProfilsType.FLOWS, ProfilsType.FLOWS_LOOP, ProfilsType.FLOWS_QTY};
        return ProfilsType.values();
    }
    @Override
    protected void configureTabProfil(final QLogTabProfils tab) {
        configureTabProfil(_doc.getLogicalManager(), tab, profilsType);
    }
    private static void configureTabProfil(final DataManager mng, final QLogTabProfils tab,
                                           final ProfilsType profType) {
        // TIME_VALUE gets 2 columns and TIME_VALUE_LOOP gets 3. Profile types with no case here
        // leave the table's properties untouched.
        switch (profType) {
        case TIME_VALUE:
             tab.setProperty("colcount", new CvtLong(2));
             break;
        case TIME_VALUE_LOOP:
             tab.setProperty("colcount", new CvtLong(3));
             break;
        case FLOWS:
        case FLOWS_LOOP:
        case FLOWS_QTY:
            // One unattached FormatLogicals is built per flow, in the manager's iteration order.
            final List<FormatLogicals> colNames = new ArrayList<FormatLogicals>();
             // 89: flow data type
             final Iterator<? extends Logical> it = mng.iterator(DataTypes.PETRO_FLOW);
         while (it.hasNext()) {
             final OLogFlow flow = (OLogFlow) it.next();
             final FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(flow,null);
             colNames.add(fl);
         }

             // With flows F1 and F2, FLOWS gives ["", F1, F2] with colcount 3. FLOWS_LOOP gives
             // ["", F1, F2, ""] with colcount 4. FLOWS_QTY gives [copy of F1, F1, F2] with
             // colcount 3. With no flows, FLOWS_QTY stays empty with colcount 0.
             if ( profType == ProfilsType.FLOWS) {
              colNames.add(0, new FormatLogicals(""));
             } else if(profType == ProfilsType.FLOWS_LOOP) {
              colNames.add(0, new FormatLogicals(""));
                  colNames.add( new FormatLogicals(""));
             } else if( colNames.isEmpty() == false) {
                  colNames.add(0, colNames.get(0).clone());
             }
             tab.setProperty("colcount", new CvtLong(colNames.size()));
             tab.setProperty("colnames", colNames);
             break;
        }
    }
    /**
     * Builds a table with a caller-chosen id; configuration is passed as a callback so it follows
     * the same per-type rules as the command.
     */
    public static QLogTabProfils createLogical(final DataManager mng,
                                              final String name, final long id,
                                              final ProfilsType profType) {
        return QCmdCreateTabProfils.createTabProfile(mng, name, id, profType,
                                                     tab -> configureTabProfil(mng, tab, profType));
    }
    /**
     * The id is the last profile-table id plus one; for example, 12 gives 13.
     */
    public static QLogTabProfils createLogical(final DataManager mng,
                                              final String name,
                                              final ProfilsType profType) {
        // 107: profile table data type
        return QCmdCreateTabProfils.createTabProfile(mng, name, mng.getLastID(DataTypes.TABS_PROFIL) + 1, profType,
                                                     tab -> configureTabProfil(mng, tab, profType));
    }
    @Override
    protected QCmdEditTabProfils getCmdEditTabProfils() {
         // The edit command creates a variable only for time-value profiles and is always told to
         // create a step.
         final OCmdEditTabProfils cmd = new OCmdEditTabProfils(_doc, createLog);
     cmd.setCreateVar(createLog.isTimeValueProfile());
     cmd.setCreateStep(true);
         return cmd;
    }
     /**
      * The helper is created on the first call and shared by every later caller, which is why
      * generateProfil calls init before each use.
      */
     private static OCompilHelper oCompil = null;
     public static OCompilHelper getCompilHelper(){
         if (oCompil == null) {
         oCompil = new OCompilHelper();
         }
         return oCompil;
     }

    @Override
    protected void generateProfil(final String varName) {
        final PetroManager mng = (PetroManager) _doc.getLogicalManager();
        // Multi-dimensional tables are rejected before anything is added, so no variable or
        // sub-command is left behind.
        if (createLog.isMultipleDimension()) {
            throw new GrifRuntimeException(
                                    "Unable to generate a profile variable for a multi-dimensional array");
        }
        // The variable starts at 0.0 and is added through CmdLogDataAdd, recorded in the cmds list
        // the base command holds.
        createdVar = new OLogVar(varName, 0.0);
        final CmdLogDataAdd cmdaddVar = new CmdLogDataAdd(_doc, mng, createdVar);
        cmdaddVar.firstdo();
        cmds.add(cmdaddVar);
        // The profile reference is the table's "Name" property as text.
        final FormatLogicals prof = new FormatLogicals(createLog.getProperty("Name").toString());
            newFormatLogicals.add(prof);

        final OCompilHelper oCompil = getCompilHelper();
        oCompil.init(mng, createdVar);
        oCompil.setParsingType(OCompilHelper.TABPROFILPARSING);
        oCompil.setTarget(1);
        // The helper targets the new variable with table-profile parsing, and entries with null or
        // empty text are skipped.
        for (final FormatLogicals fl : newFormatLogicals) {
            if ((fl == null) || (fl.getText() == null) || fl.getText().isEmpty()) {
                continue;
            }
            oCompil.action(fl);
        }
        // willBeModified and modified bracket the property change so listeners see it as one
        // modification of the variable.
        final LogEvent evt = new LogEvent(createdVar, true);
        mng.willBeModified(evt);
        createdVar.setProperty("profils", prof);
        mng.modified(evt);

       FormatLogicals.addUsers(newFormatLogicals);
    }
       @Override
       public void undo() {
           // Undo detaches the profile, removes the users, and only then lets the base command
           // undo its sub-commands.
           if (createdVar != null) {
               createdVar.setProperty("profils", null);
           }
           FormatLogicals.delUsers(newFormatLogicals);
        super.undo();
       }
       @Override
       public void redo() {
        // Redo runs in reverse order. The base redo comes first, then the first stored
        // FormatLogicals is reattached. That entry is the one generateProfil added right after
        // creating the variable.
        super.redo();
        if (createdVar != null) {
            final PetroManager mng = (PetroManager) _doc.getLogicalManager();
            final LogEvent evt = new LogEvent(createdVar, true);
            mng.willBeModified(evt);
            createdVar.setProperty("profils", newFormatLogicals.get(0));
            mng.modified(evt);
        }
           FormatLogicals.addUsers(newFormatLogicals);
       }
}
