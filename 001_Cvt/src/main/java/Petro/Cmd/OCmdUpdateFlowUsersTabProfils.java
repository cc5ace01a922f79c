/*
 * Rebuilds each flow-based profile table so that its columns match the document's current list of
 * flows, as one undoable command. For each table of type FLOWS, FLOWS_LOOP or FLOWS_QTY, firstdo
 * reads the row-major values and the column headers. It keeps the first column, and the last one
 * for FLOWS_LOOP. Each flow that is still listed keeps its old column, each new flow gets "0.0"
 * cells, and columns of flows no longer listed are dropped. The new values, headers and column
 * count are applied through sub-commands that run at once and are stored in _cmds, which undo and
 * redo replay.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;

import Petro.Doc.OLogFlow;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OCmdUpdateFlowUsersTabProfils extends Command {

  public OCmdUpdateFlowUsersTabProfils(Document doc) {
    super(doc);
    // Each rebuilt table adds one composite command here, so a single undo or redo covers every
    // table this command changed.
    _cmds = new CmdArray(doc);
  }

  // --------------------------------------------------------------
  // Command interface
  // --------------------------------------------------------------

  // --------------------------------------------------------------
  @Override
  public void firstdo() {
    DataManager mng = _doc.getLogicalManager();
    Iterator itProfs = mng.iterator(DataTypes.TABS_PROFIL);
    while (itProfs.hasNext()) {
      QLogTabProfils tabProf = (QLogTabProfils) itProfs.next();
      ProfilsType type = (ProfilsType) tabProf.getProperty("Type");
      // Tables of any other type are left untouched and add nothing to _cmds.
      if ((type == ProfilsType.FLOWS) || (type == ProfilsType.FLOWS_LOOP) || (type == ProfilsType.FLOWS_QTY)) {
        List<FormatLogicals> args = (List<FormatLogicals>) tabProf.getProperty("Args");
        List<FormatLogicals> colNames = (List<FormatLogicals>) tabProf.getProperty("colnames");
        // Maps each flow that headed an old column to that column's index, so its values can be
        // moved to the flow's new position.
        Map<OLogFlow, Integer> oldModelFlowIndices = new HashMap<OLogFlow, Integer>();
        // Tabulation basée sur les flux : on reformate son contenu selon la liste courante des flux.
        int colsCount = tabProf.getColumnCount();
        int valuesCount = args.size();
        // Rows are counted by ceiling division: for example, 6 values over 3 columns give 2 rows,
        // and 7 values would give 3.
        int rest = valuesCount % colsCount;
        int rowsCount = (rest == 0) ? valuesCount / colsCount : (valuesCount / colsCount) + 1;
        // Starts at 1 because column 0 holds the times, or the reference flow for FLOWS_QTY,
        // rather than a flow's data. Headers whose first logical is not a flow are skipped.
        for (int i = 1; i < colsCount; i++) {
          FormatLogicals fl = colNames.get(i);
          Logical flLog = fl.getFirstLogical();
          if ((flLog != null) && (flLog instanceof OLogFlow)) {
            oldModelFlowIndices.put((OLogFlow) flLog, i);
          }
        }
        List<FormatLogicals> newArgs = new ArrayList<FormatLogicals>();
        List<FormatLogicals> newColumns = new ArrayList<FormatLogicals>();
        // Column 0 is carried over as it is, unless the FLOWS_QTY branch below replaces it.
        List<FormatLogicals> times = getColumn(args, rowsCount, 0);
        if (type == ProfilsType.FLOWS_QTY) {
          OLogFlow refflow = (OLogFlow) colNames.get(0).getFirstLogical();
          // If the reference flow is missing, detached from any document or no longer in the
          // manager's flow list, the first current flow replaces it and the column-0 values are
          // reset to "0.0".
          if (refflow == null || refflow.getDoc() == null || mng.indice(DataTypes.PETRO_FLOW, refflow) == -1) {
            refflow = (OLogFlow) mng.iterator(DataTypes.PETRO_FLOW).next();
            times = makeNewColumn("0.0", rowsCount);
          }
          newColumns.add(FormatLogicals.createUnAttachedFormatLogicals(refflow, tabProf));
        } else if (type == ProfilsType.FLOWS) {
          newColumns.add(new FormatLogicals(""));
        } else if (type == ProfilsType.FLOWS_LOOP) {
          newColumns.add(new FormatLogicals(""));
        }
        // newArgs starts empty, so this call makes it a single column of rowsCount values. Each
        // later call then appends at index k, which equals the current column count.
        newArgs = addColumn(newArgs, times, 0);
        int k = 1;
        Iterator it = mng.iterator(DataTypes.PETRO_FLOW);
        while (it.hasNext()) {
          OLogFlow flow = (OLogFlow) it.next();
          // A flow with no old column gets rowsCount "0.0" cells. Old columns whose flow is gone
          // are never read, so their values are dropped.
          Integer oldModelFlowIdx = oldModelFlowIndices.get(flow);
          List<FormatLogicals> values = null;
          if (oldModelFlowIdx == null) {
            values = makeNewColumn("0.0", rowsCount);
          } else {
            values = getColumn(args, rowsCount, oldModelFlowIdx);

          }
          newColumns.add(FormatLogicals.createUnAttachedFormatLogicals(flow, tabProf));
          newArgs = addColumn(newArgs, values, k++);
        }
        // For FLOWS_LOOP, the old last column is moved to the end, after all flow columns, under
        // an empty header.
        if (type == ProfilsType.FLOWS_LOOP) {
          newColumns.add(new FormatLogicals(""));
          newArgs = addColumn(newArgs, getColumn(args, rowsCount, colsCount - 1), k++);
        }
        OCmdTabProfilsDefine cmdDefine = new OCmdTabProfilsDefine(_doc, tabProf, newArgs);
        CmdLogModifierCollectionFLOParamCompiler cmdCols = new CmdLogModifierCollectionFLOParamCompiler(_doc,
            tabProf, "colnames", newColumns);
        cmdCols.setParsingType(OCompilHelper.FLOWPARSING);
        cmdCols.setType(1);
        CmdLogChgDataProperty cmdColsCount = new CmdLogChgDataProperty(_doc, tabProf, "colcount",
            new CvtLong(newColumns.size()));
        // Values, headers (parsed as flows) and column count are grouped so that one undo restores
        // all three. firstdo applies them now, before the group is stored.
        CmdArray cmds = new CmdArray(_doc);
        cmds.add(cmdDefine);
        cmds.add(cmdCols);
        cmds.add(cmdColsCount);
        cmds.firstdo();
        _cmds.add(cmds);
      }
    }

  }

  // --------------------------------------------------------------
  @Override
  public void undo() {
    _cmds.undo();
  }

  // --------------------------------------------------------------
  @Override
  public void redo() {
    _cmds.redo();
  }

  // --------------------------------------------------------------
  @Override
  public boolean isUndoable() {
    return true;
  }

  // --------------------------------------------------------------
  // Internal Stuff
  // --------------------------------------------------------------
  private List<FormatLogicals> addColumn(List<FormatLogicals> args, List<FormatLogicals> col, int columnIdx) {
    // Inserts col as column columnIdx of a row-major table whose row count is col.size(), and
    // returns a new list. For example, args [a,b,c,d] (2 rows of 2) with col [x,y] at index 1
    // gives [a,x,b,c,y,d]. With empty args the result is just col, since colsCount is then 0.
    final int valuesCount = args.size();
    final int rowsCount = col.size();
    assert (rowsCount == 0 || valuesCount % rowsCount == 0);
    final int colsCount = (rowsCount == 0) ? valuesCount : valuesCount / rowsCount;

    List<FormatLogicals> newArgs = new ArrayList<FormatLogicals>();
    for (int i = 0; i < rowsCount; i++) {
      for (int j = 0; j < columnIdx; j++) {
        newArgs.add(args.get(i * colsCount + j));
      }
      newArgs.add(col.get(i));
      for (int j = columnIdx; j < colsCount; j++) {
        newArgs.add(args.get(i * colsCount + j));
      }
    }
    return newArgs;
  }

  // --------------------------------------------------------------
  private List<FormatLogicals> removeColumn(List<FormatLogicals> args, int rowsCount, int columnIdx) {
    final int valuesCount = args.size();
    assert (rowsCount == 0 || valuesCount % rowsCount == 0);
    final int colsCount = (rowsCount == 0) ? valuesCount : valuesCount / rowsCount;

    List<FormatLogicals> newArgs = new ArrayList<FormatLogicals>();
    for (int i = 0; i < rowsCount; i++) {
      for (int j = 0; j < columnIdx; j++) {
        newArgs.add(args.get(i * colsCount + j));
      }

      for (int j = columnIdx + 1; j < colsCount; j++) {
        newArgs.add(args.get(i * colsCount + j));
      }
    }
    return newArgs;
  }

  // --------------------------------------------------------------
  private List<FormatLogicals> getColumn(List<FormatLogicals> args, int rowsCount, int columnIdx) {
    // Reads row i at offset i * colsCount + columnIdx. colsCount is derived from the list size and
    // rowsCount, which must divide that size.
    final int valuesCount = args.size();
    assert (rowsCount == 0 || valuesCount % rowsCount == 0);
    final int colsCount = (rowsCount == 0) ? valuesCount : valuesCount / rowsCount;

    List<FormatLogicals> newArgs = new ArrayList<FormatLogicals>();
    for (int i = 0; i < rowsCount; i++) {
      newArgs.add(args.get(i * colsCount + columnIdx));
    }

    return newArgs;
  }

  // --------------------------------------------------------------
  private List<FormatLogicals> makeNewColumn(String defValue, int rowsCount) {
    // Each row gets its own FormatLogicals built from defValue, so the cells are separate objects.
    List<FormatLogicals> newArgs = new ArrayList<FormatLogicals>();
    for (int i = 0; i < rowsCount; i++) {
      newArgs.add(new FormatLogicals(defValue));
    }

    return newArgs;
  }

  // --------------------------------------------------------------
  // Instance Variables
  // --------------------------------------------------------------
  private final CmdArray _cmds;
}
// End of OCmdUpdateFlowUsersTabProfils.java
