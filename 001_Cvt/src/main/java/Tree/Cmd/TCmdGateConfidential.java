/*
 * Sets the "Confidentiality" property of each selected gate to one value and records each previous
 * value for undo. The selected graphs are fetched once, in the constructor, not when the command
 * runs. firstdo simply calls redo. Graphs that are not gates are skipped, and every view is
 * refreshed after each pass.
 */
package Tree.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import Tree.Doc.LogGate;
import Tree.Doc.ToolGate;

import Util.Bean.CvtBool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TCmdGateConfidential extends Command {

  boolean _confidentialValue;
  List<ToolGraph> _gates;
  /**
   * Keyed by graph and rewritten on every redo, so undo restores the values that were in place
   * just before the latest redo.
   */
  Map<ToolGraph, Boolean> _oldValues = new HashMap<>();

  public TCmdGateConfidential(Document doc, boolean confidential) {
    super(doc);
    _confidentialValue = confidential;
    _gates = doc.getGraphicManager().getSelectedGraphs();
  }

  @Override
  public void firstdo() {
    redo();
  }

  /**
   * Writes back each gate's value from before the last redo.
   */
  @Override
  public void undo() {
    Document doc = getDoc();

    if (_gates == null || _gates.isEmpty()) return;

    for (ToolGraph graph : _gates) {
      if (!(graph instanceof ToolGate)) continue;

      LogGate gate = (LogGate) doc.getMediator().getLogical(graph);
      gate.setProperty("Confidentiality", new CvtBool(_oldValues.get(graph)));
      // Refreshes the graphic after its property changes, so the view matches the new value.
      graph.updateRessources(null);
    }

    doc.getAppl().updateAllView();
  }

  @Override
  public void redo() {
    Document doc = getDoc();

    if (_gates == null || _gates.isEmpty()) return;

    for (ToolGraph graph : _gates) {
      if (!(graph instanceof ToolGate)) continue;

      LogGate gate = (LogGate) doc.getMediator().getLogical(graph);
      // The old value must be saved before it is overwritten.
      _oldValues.put(graph, gate.getBoolProperty("Confidentiality"));
      gate.setProperty("Confidentiality", new CvtBool(_confidentialValue));
      graph.updateRessources(null);
    }

    doc.getAppl().updateAllView();
  }

  @Override
  public boolean isUndoable() {
    return true;
  }
}
