/*
 * Expands a gate, or a report that points to a gate, into its full subtree on the page as one
 * undoable step built from sub-commands. firstdo first turns the main report into its real gate
 * through a TCmdDevelopShortCut in treatmentDevelop. It then walks every descendant of that gate:
 * report events are swapped with their source by CmdReportPermute, and report gates start a nested
 * TCmdDevelopSubtree. All levels of the recursion share one node set, _nodesOfTheSubtree, so a
 * source already placed is skipped. Every sub-command lands in _cmds, which undo and redo replay.
 */
package Tree.Cmd;

import Cvt.Att.Attribut;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdReportPermute;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataTypes;

import Tree.Doc.TReportEvent;
import Tree.Doc.TReportGate;
import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;
import Tree.Doc.ToolGlueSubTree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TCmdDevelopSubtree extends Command {
  /**
   * Sub-commands run during firstdo, kept in execution order; undo and redo delegate to this
   * array.
   */
  protected final CmdArray _cmds;
  protected final ToolNode _mainGate;// TReportGate ou ToolGate
  /**
   * Visited set of nodes already part of the developed tree; in nested commands this is the
   * parent's own set object, so additions made deep in the recursion are seen by every level.
   */
  protected Set<ToolNode> _nodesOfTheSubtree;// potentiellement des ToolEvent ou des ToolGate

  public TCmdDevelopSubtree(Document doc, ToolNode gate)
  {
    super(doc);
    _cmds=new CmdArray(getDoc());
    _mainGate=gate;
    // Seeds the set with the gate itself, the events under it and, recursively, the nodes of its
    // sub-gates.
    _nodesOfTheSubtree=getAllNodes(gate);
  }

  // if we know the entire subtree
  public TCmdDevelopSubtree(Document doc, ToolNode gate, Set<ToolNode> listOfKnownEvents) {
    this(doc, gate);
    Set<ToolNode> tmpSet=new HashSet<>(_nodesOfTheSubtree);
    // Adopts the caller's set instead of copying it, then merges this gate's own nodes into it;
    // this aliasing is what lets the whole recursion share one visited set.
    _nodesOfTheSubtree=listOfKnownEvents;
    _nodesOfTheSubtree.addAll(tmpSet);
  }

  public void firstdo() {
    ToolGate mainGate=null;
    // Null when the document defines no such attribute; every stop check below then treats nodes
    // as not stopped.
    final Attribut attr=(Attribut)_doc.getLogicalManager().findByName(DataTypes.ATTRIBUTS,"DevelopSubTreeStop");

    if( _mainGate instanceof TReportGate) {
      ToolGate tmainGateSrc=(ToolGate)_mainGate.getSource();
      assert (tmainGateSrc!=null);
      // A report whose source gate has the stop attribute set to true is left untouched, and the
      // command is flagged as having no effect.
      if (attr!=null && Boolean.parseBoolean(tmainGateSrc.getLogical().getAttValue(attr).toString())) {
        withoutEffect=true;
        return;
      }
      // Replaces the report by the real gate on the page and continues from that gate.
      mainGate=treatmentDevelop();
    } else {
      mainGate=(ToolGate)_mainGate;
    }
    addClipArea(_page);
    // Flattened list of all descendants, gates included, so events nested under sub-gates are
    // reached in this same loop.
    List<ToolNode> nodes=getChildren(mainGate);

    for(final ToolNode node:nodes) {
      if(node instanceof TReportEvent) {
        final ToolEvent tEventSrc=(ToolEvent)node.getSource();

        // Il faut ignorer ce traitement si deja vu
        if(tEventSrc!=null && !_nodesOfTheSubtree.contains(tEventSrc) && (attr==null||!Boolean.parseBoolean(tEventSrc.getLogical().getAttValue(attr).toString()))) {

          boolean alreadyTreated=false;
          // If a parent of the source event is already in the tree, the event counts as developed
          // there and its report is left as it is.
          for(final ToolNode parent:tEventSrc.getNexts()) {
            if(_nodesOfTheSubtree.contains(parent)) {
              alreadyTreated=true;
              break;
            }
          }
          if(!alreadyTreated) {
            // Exchanges the report with its source event; the command runs at once and is kept for
            // undo.
            final CmdReportPermute permuteCmd=new CmdReportPermute(getDoc(),(TReportEvent)node);
            permuteCmd.firstdo();
            _cmds.add(permuteCmd);
            _nodesOfTheSubtree.add(tEventSrc);
          }
        }
      } else if(node instanceof TReportGate) {
        final ToolGate tGateSrc=(ToolGate)node.getSource();
        // Il faut ignorer ce traitement si deja vu
        if(tGateSrc!=null && !_nodesOfTheSubtree.contains(tGateSrc) && (attr==null||!Boolean.parseBoolean(tGateSrc.getLogical().getAttValue(attr).toString()))) {

          // The nested command shares the visited set; the source gate is recorded afterwards, so
          // a later report of the same gate in this loop is skipped.
          doCommandDevelopSubtree(node);
          _nodesOfTheSubtree.add(tGateSrc);
        }
      }
    }
  }

  /**
   * Runs a TCmdDevelopShortCut on the main report and returns the gate it produced through getSrc;
   * the shortcut and any group-develop command are appended to _cmds.
   */
  protected ToolGate treatmentDevelop() {
    final TCmdDevelopShortCut cmdReportPermute=new TCmdDevelopShortCut(getDoc());
    cmdReportPermute.setCurrentPage(_mainGate.getParentPage());

    // Grouped report: the glue, its group and its report gate are selected together so the
    // shortcut develops the whole group.
    if( _mainGate.getGlue() instanceof ToolGlueSubTree) { // Groupe
      final ToolGlueSubTree glueSubTree=(ToolGlueSubTree)_mainGate.getGlue();
      final List<ToolGraph> listSelection=Arrays.asList(glueSubTree,glueSubTree.getToolGroup(),glueSubTree.getTReportGate());
      cmdReportPermute.setSelected(listSelection);
    } else {// Pas groupe;
      if(_mainGate instanceof TReportGate) {
        final TReportGate rGate=(TReportGate)_mainGate;
        TCmdDevelopShortCut.createReportIfStop(rGate.getSource(),_cmds,_doc);
        final ToolGate src=(ToolGate)rGate.getSource();
        // Another report of the same source gate that sits in a group is developed first; only the
        // first such report is handled because of the break.
        for(final NodeObserver obs:src.getObservers()) {
          if(obs instanceof TReportGate&&obs!= _mainGate) {
            final TReportGate rpt=(TReportGate)obs;
            if(rpt.getGlue() instanceof ToolGlueSubTree) {
              final TCmdDevelopShortCut cmdDevelopGrp=new TCmdDevelopShortCut(_doc,(ToolGlueSubTree)rpt.getGlue());
              cmdDevelopGrp.firstdo();
              _cmds.add(cmdDevelopGrp);
              break;
            }
          }
        }
      }
      cmdReportPermute.setSelected(_mainGate);
    }
    cmdReportPermute.firstdo();
    _cmds.add(cmdReportPermute);
    return cmdReportPermute.getSrc();
  }

  /**
   * Only nested commands that changed something are kept, so stopped reports add nothing to the
   * undo history.
   */
  protected void doCommandDevelopSubtree(ToolNode node) { // Récursion sur le même type de commande
    final TCmdDevelopSubtree cmdDev=new TCmdDevelopSubtree(getDoc(),node,_nodesOfTheSubtree);
    cmdDev.firstdo();
    if(!cmdDev.withoutEffect) {
      _cmds.add(cmdDev);
    }
  }

  public void undo() {
    // The clip area is marked before the replay so the page region is repainted after the
    // sub-commands change it.
    addClipArea(_page);
    _cmds.undo();
    refresh();
  }

  public void redo() {
    addClipArea(_page);
    _cmds.redo();
    refresh();
  }

  public boolean isUndoable() {
    return true;
  }

  // Collects the gate, its events and, recursively, the nodes of its sub-gates
  private Set<ToolNode> getAllNodes(ToolNode gate)
  {
    // LinkedHashSet keeps insertion order: the gate first, then its prevs depth-first; prevs that
    // are neither events nor gates are skipped.
    final Set<ToolNode> nodes=new LinkedHashSet<>();
    nodes.add(gate);
    for(final ToolNode node:gate.getPrevs()) {
      if(node instanceof ToolEvent) {
        nodes.add(node);
      } else if(node instanceof ToolGate) {
        nodes.addAll(getAllNodes(node));
      }
    }
    return nodes;
  }

  /**
   * Variant used for cloning: a report already inside a subtree group resolves directly to its
   * source gate without running a shortcut, and nested commands are recorded even when they had no
   * effect.
   */
  public static class TCmdDevelopSubtreeForCloning extends TCmdDevelopSubtree {
    public TCmdDevelopSubtreeForCloning(Document doc, ToolNode gate) {
      super(doc,gate);
    }

    public TCmdDevelopSubtreeForCloning(Document doc, ToolNode gate, Set<ToolNode> listOfKnownEvents) {
      super(doc,gate,listOfKnownEvents);
    }

    protected ToolGate treatmentDevelop() {
      if(_mainGate instanceof TReportGate&& _mainGate.getTopGlue()!=null&& _mainGate.getTopGlue() instanceof ToolGlueSubTree) {
        return (ToolGate)_mainGate.getSource();
      } else {
        return super.treatmentDevelop();
      }
    }

    protected void doCommandDevelopSubtree(ToolNode node) { // Récursion sur le même type de commande
      final TCmdDevelopSubtree.TCmdDevelopSubtreeForCloning cmdDevelop=new TCmdDevelopSubtree.TCmdDevelopSubtreeForCloning(_doc,node,_nodesOfTheSubtree);
      cmdDevelop.firstdo();
      _cmds.add(cmdDevelop);
    }
  }

  // this method is needed to get the prevs of a group
  public List<ToolNode> getChildren(ToolGate gate){
    List<ToolNode> children=new ArrayList<>();
    ToolGate g;
    for(ToolNode child:gate.getPrevs()){
      children.add(child);
      if (child instanceof ToolGate){
        // let's recurse
        g=(ToolGate) child;
        children.addAll(getChildren(g));
      }
    }
    return children;
  }
}
