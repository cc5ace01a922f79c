/*
 * Records, as an undoable command, the replacement of one neighbour of a connector node, from an
 * old node to a new one, in the connector's ordered property. The constructors resolve the source,
 * old and new nodes to logical nodes. firstdo picks the property from the source's type and runs a
 * move sub-command at once. It keeps that sub-command in _cmds only if it changed something, and
 * undo and redo replay what was kept.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierAssocMove;
import Cvt.Cmd.CmdLogModifierFLMove;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Logical.LogNode;
import Cvt.Mediator;

import Flex.Doc.ULogConnectGeneric;

import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.Connector.OLogConnectTorch;

public class OCmdUpdateTopology extends Command {

  public OCmdUpdateTopology(Document doc, LogNode logSrc, LogNode oldLog, LogNode newLog) {
    super(doc);
    _logSrc = logSrc;
    _oldLog = oldLog;
    _newLog = newLog;
    // Holds at most one sub-command, since each branch of firstdo adds at most one.
    _cmds = new CmdArray(doc);
  }

  public OCmdUpdateTopology(Document doc, ToolNode ToolSrc, ToolNode oldTool, ToolNode newTool) {
    super(doc);

    Mediator med = _doc.getMediator();
    _logSrc = (LogNode) med.getLogical(ToolSrc);
    // A ToolReport is resolved through its source tool, so the node stored is the logical of the
    // tool the report belongs to.
    _oldLog = (oldTool instanceof ToolReport) ? (LogNode) med.getLogical(oldTool.getSource()) : (LogNode) med.getLogical(oldTool);
    _newLog = (newTool instanceof ToolReport) ? (LogNode) med.getLogical(newTool.getSource()) : (LogNode) med.getLogical(newTool);
    _cmds = new CmdArray(doc);
  }

  // --------------------------------------------------------------
  // Command interface
  // --------------------------------------------------------------

  // --------------------------------------------------------------
  @Override
  public void firstdo() {
    // The type tests run in this order, so a source matching more than one type takes the first
    // matching branch.
    if (_logSrc instanceof OLogConnectConvDiv) {
      CmdLogModifierFLMove cmd = new CmdLogModifierFLMove(_doc, _logSrc, "CompOrder", _oldLog, _newLog);
      cmd.firstdo();
      if (!cmd.noEffect()) {
        _cmds.add(cmd);
      }
    } else if (_logSrc instanceof OLogConnectSep) {
      // Separators use an associative move on CoeffRep, while the other connector types use a list
      // move.
      CmdLogModifierAssocMove cmd = new CmdLogModifierAssocMove(_doc, _logSrc, "CoeffRep", _oldLog, _newLog);
      cmd.firstdo();
      if (!cmd.noEffect()) {
        _cmds.add(cmd);
      }
    } else if (_logSrc instanceof OLogConnectTorch) {
      CmdLogModifierFLMove cmd = new CmdLogModifierFLMove(_doc, _logSrc, "TorchOutput", _oldLog, _newLog);
      cmd.firstdo();
      if (!cmd.noEffect()) {
        _cmds.add(cmd);
      }
    } else if (_logSrc instanceof ULogConnectGeneric) {
      ULogConnectGeneric conn = (ULogConnectGeneric) _logSrc;
      // For a generic connector, the old node is looked for first among upstream (previous) nodes,
      // then among downstream ones. If it is in neither list, no command is added and
      // withoutEffect is left as it was.
      if (conn.getPreviousOrdered().contains(_oldLog)) {
        CmdLogModifierFLMove cmd = new CmdLogModifierFLMove(_doc, _logSrc, "AmontOrder", _oldLog, _newLog);
        cmd.firstdo();
        if (!cmd.noEffect()) {
          _cmds.add(cmd);
        }
      } else if (conn.getNextOrdered().contains(_oldLog)) {
        CmdLogModifierFLMove cmd = new CmdLogModifierFLMove(_doc, _logSrc, "AvalOrder", _oldLog, _newLog);
        cmd.firstdo();
        if (!cmd.noEffect()) {
          _cmds.add(cmd);
        }
      }
    } else {
      // Any source type not handled above marks the whole command as having no effect.
      withoutEffect = true;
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
  // Instance Variables
  // --------------------------------------------------------------
  private LogNode _logSrc;
  private LogNode _oldLog;
  private LogNode _newLog;
  private CmdArray _cmds;
}
// End of OCmdUpdateTopology.java
