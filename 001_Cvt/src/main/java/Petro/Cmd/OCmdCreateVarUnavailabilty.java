/*
 * Builds boolean unavailability variables for a selected, contiguous stretch of the diagram.
 * firstdo first checks the selection (one leftmost node, one rightmost node, divergences and
 * convergences properly paired through AssocConnectorsUtils). It then walks the divergence
 * connectors from the greatest depth down and defines one variable per associated convergence,
 * built from the terms of the nodes on each branch. Variables already stored in _createdVars are
 * referenced by name in later expressions rather than expanded again. Every add and define step
 * goes into one CmdArray, so undo, redo and a failure part-way all act on the whole set.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Bloc.LogConnect;
import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Doc.LogProp.OModelDataSet;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OLogConnect;
import Petro.Doc.OLogVar;
import Petro.Res.ResPetro;
import Petro.Util.AssocConnectorsUtils;
import Petro.Util.BlocUtils;
import Petro.Util.ConditionUser.LineModelData;

import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;
import Util.Swing.CvtOptionPane;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * Create var indisponibility
 * */
public class OCmdCreateVarUnavailabilty extends AbstractContextualCommand {
  /**
   * A node's export name is appended to this prefix to form the suggested variable name, e.g. a
   * convergence exported as "C3" gives "UnAvailability_C3".
   */
  private static final String PREF_UNAVAILABILITY = "UnAvailability_"; //TODO while changing name recalculate event_pk variable 
  private String _varName;
  /**
   * Holds every add and define sub-command in the order they ran, so a failure, undo or redo
   * reverts or replays all of them together.
   */
  private CmdArray _cmds;
  /**
   * Built by verifySelection and used afterwards for divergence depths and for
   * divergence/convergence pairing; null until verifySelection has run.
   */
  private AssocConnectorsUtils _utils;
  private LogNode _leftNode, _rightNode;
  
  /**
   * Keyed by convergence, or for the whole-selection variable by the node after _rightNode (which
   * may be null). getUnAvailability reads this map so an enclosing expression refers to an inner
   * block's variable.
   */
  private Map<LogNode, OLogVar> _createdVars = new HashMap<>();
  
  
  public OCmdCreateVarUnavailabilty(Document doc) {
    super(doc);
    _cmds = new CmdArray(doc);
  }
  
  /**
   * @param varName  predefined name of the var; if null the user is asked for it
   */
  public OCmdCreateVarUnavailabilty(Document doc, String varName) {
    super(doc);
    _cmds = new CmdArray(doc);
    // When non-null, getUserName returns this name directly and never opens the input dialog.
    _varName = varName;
  }

  /**
   * @return the _createdVars
   */
  public List<OLogVar> getCreatedVar() {
    // Returns a new list each call; its order follows the HashMap, not the order of creation.
    return new ArrayList<>(_createdVars.values());
  }
  
  /**
   * Gives the term one node contributes: a component gives its quoted Pk attribute reference, e.g.
   * export "P1" gives 'P1§Pk'. A connector with more than one predecessor gives its unavailability
   * variable name, and any other node gives null and is skipped.
   */
  private String getVarNamePk(LogNode n) {
    if(n instanceof OComponentWithAttributs) {
      StringBuilder sb = new StringBuilder();
      sb.append("'");
      sb.append(n.getExport());
      sb.append("§");
      sb.append(OComponentWithAttributs.ComponentVar.Pk.name());
      sb.append("'");
      return sb.toString();
    }else if(n instanceof LogConnect && ((LogConnect)n).getCountPrev()>1) {
      return getVarNameUnAvailability(n);
    }else {
      return null;
    }
  }

  private String getVarNameUnAvailability(LogNode n) {
    return PREF_UNAVAILABILITY+n.getExport();
  }
  
  
  @Override
  public void firstdo() {
    // Returning before any sub-command runs leaves _cmds empty, so undo on this command does
    // nothing.
    if (!verifySelection()) {
      withoutEffect = true;
      return;
    }
    assert(_leftNode!=null);
    assert(_rightNode!=null);
    assert(_utils!=null);
    
    
    
    // Groups the divergences by the depth AssocConnectorsUtils assigned them, so each depth level
    // can be processed together.
    Map<LogConnect, Integer> divDepth = _utils.getDivDepth();
    TreeMap<Integer, List<LogConnect>> divByDepth = new TreeMap<>();
    for(Entry<LogConnect, Integer> entry : divDepth.entrySet()) {
      List<LogConnect> lst = divByDepth.get(entry.getValue());
      if(lst == null) {
        lst = new ArrayList<>();
        divByDepth.put(entry.getValue(),lst );
      }
      lst.add(entry.getKey());
    }
    /*general var:  we will create for all divergence connector ion the subsytem var unavailbilty*/ 
    
    //TODO display Durations ?
    
    boolean userSelectionScopeDivConv =  _leftNode instanceof LogConnect &&  
        _utils.getAssoc((LogConnect)_leftNode)==_rightNode; 
    // Depths are visited from highest to lowest, so variables made for greater depths are already
    // in _createdVars when lower-depth blocks build their expressions.
    for(Entry<Integer, List<LogConnect>> entry : divByDepth.descendingMap().entrySet()) {
      for(LogConnect div: entry.getValue()) {
        LogConnect conv = _utils.getAssoc(div);
        assert(conv!=null);
        String define = createUnavailability(div, conv);
        
        // The variable is named after the convergence. The user is prompted, or _varName is used,
        // only when the selection is exactly this divergence/convergence pair.
        String newName = getVarNameUnAvailability(conv);
        if(userSelectionScopeDivConv && div == _leftNode && conv ==  _rightNode)
          newName=getUserName(newName);
        
        // A null result means the name was refused or the definition had no effect; every
        // sub-command so far, including those for earlier blocks, is undone.
        OLogVar var= createVar(newName, define);
        if(var==null) {
          _cmds.undo();
          withoutEffect=true;
          return;
        }
        // Once stored, any later branch walk that reaches this convergence uses this variable's
        // "?0:1" term in place of the whole block.
        _createdVars.put(conv,var );
      }
    }
    
    //if divconv scoppe is user scope select one we will create the general one for one next node for right
    if(!userSelectionScopeDivConv) {
      // When the selection is not a single div/conv pair, one more variable covers the whole
      // selection. Its walk runs from _leftNode up to, but not including, the first successor of
      // _rightNode, or to the end of the chain when _rightNode has no successor.
      LogNode endNode = _rightNode.getCountNext()>0? _rightNode.getNextNodes().get(0): null;
      // Uses the LogNode overload, which walks one chain and jumps each divergence to its
      // convergence.
      String define = createUnavailability(_leftNode, endNode);
      
      String newName = getUserName(getVarNameUnAvailability(_rightNode));
      OLogVar var= createVar(newName, define);
      if(var==null) {
        _cmds.undo();
        withoutEffect=true;
        return;
      }
      // endNode can be null here, and HashMap accepts a null key.
      _createdVars.put(endNode,var );
    }
  }
  
  /**
   * @param name n if _varname != null this is the firstSuggestion else its the name
   */
  private String getUserName(String name) {
    if(_varName!=null)//name is predefine
      return _varName;
    DataManager  mng =  _doc.getLogicalManager();
    Window parent = Appl.getAppl().getCurrentWindowFocusOwner();
    String newName = mng.getNewName(name, DataTypes.VARS);

    // Repeats until the name passes verifyName and no VARS entry has that name yet; cancelling the
    // dialog returns null.
    for(;;) {
      newName = CvtOptionPane.showInputDialog(getView(),  ResPetro.getString("DLG_EDIT_VARNAME_UNAVAILABLE"), newName);
      if(newName == null)
        return newName;
      else {
        GRIFMessages msgs=new GRIFMessages();
        if(!mng.verifyName( msgs, DataTypes.VARS,newName)) {
          CvtOptionPane.showMessageDialog(parent, msgs.getMessages());
          continue;
        }//else test existence
        Logical var = mng.findByNamespace(DataTypes.VARS, newName);
        if(var == null)
          break;
        else
          CvtOptionPane.showMessageDialog(parent, ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
      }
      //continue
    }
    return  newName;
  }

  /**
   * Adds a boolean variable (initial value 0.0) and, when define is non-null, sets its "modeldata"
   * expression. Both steps are recorded in _cmds. Returns null if getNewName gives null or the
   * define command has no effect; completed steps stay in _cmds for the caller to undo.
   */
  private OLogVar createVar(String name, String define) {
    DataManager  mng =  _doc.getLogicalManager();
    String newName = mng.getNewName(name, DataTypes.VARS);
    if(newName==null)
      return null;
    OLogVar log  = (OLogVar) mng.createVar(newName, 0.0, CvtDomain.BOOL, CvtDimension.BOOLEAN, false);
    CmdLogDataAdd cmd = new CmdLogDataAdd(_doc, mng, log);
    cmd.firstdo();
    _cmds.add(cmd);
    //define
    if(define!=null) {
      OModelDataSet dataset = LineModelData.createDataset(define);
      CmdLogModifierFormatLogicalsExpression cmdData = new CmdLogModifierFormatLogicalsExpression(_doc, log,"modeldata", dataset);
      cmdData.firstdo();
      _cmds.add(cmdData);
      // The define command is added to _cmds before this check, so the caller's _cmds.undo also
      // reverts it.
      if(cmdData.noEffect())
        return null;
    }
    return log;
  }

  /**
   * creation  dune variable d'indispobilite
  */
  private String createUnavailability(LogConnect div,LogConnect conv) {
    // Walks each outgoing branch of div up to conv and drops branches that yield null. Three
    // branch terms A, B, C give "@(3)(A,B,C)", a single term is returned unchanged, and no terms
    // give null.
    List<String> indispos = new ArrayList<>();
    List<LogNode> nexts = div.getNextNodes();
    for(LogNode n : nexts) {
      String indispoN = createUnavailability(n, conv);
      if(indispoN!=null)
        indispos.add(indispoN);
    }
    //if branch have no unavailble expression it means it contains at leat all resources
    if(indispos.isEmpty())
      return null;
    if(indispos.size()==1)
      return indispos.get(0);
    StringBuilder define = new StringBuilder();
    define.append("@(");
    define.append(indispos.size());
    define.append(")(");
    for(int i = 0; i<indispos.size(); i++) {
      define.append(indispos.get(i));
      if(i+1<indispos.size())
        define.append(",");
    }
    define.append(")");
    return define.toString(); 
  }
   
  private String getUnAvailability(LogNode n) {
    OLogVar v = _createdVars.get(n);
    // A created variable V gives "V?0:1", which is 0 when V is true; other nodes fall back to
    // their Pk term.
    if(v!=null) {
      StringBuilder sb = new StringBuilder();
      sb.append((String)v.getProperty("Name"));
      sb.append("?0:1");
      return sb.toString();
    }
    return getVarNamePk( n);
  }
  
  private String createUnavailability(LogNode n, LogNode end) {
    List<String> indispos = new ArrayList<>();
    // The walk stops at end, which is excluded, or at null when the chain runs out before reaching
    // end.
    for(LogNode next=n; next != null && next!=end; ) {//!stop on first divergece
      String indispoN = getUnAvailability(next);
      if(indispoN!=null)
        indispos.add(indispoN);
      next = getNextNode(next);
    }
    //if branch have no unavailble expression it means it contains at leat all resources
    if(indispos.isEmpty())
      return null;
    // One term T gives "(T) == 0", and several give "min(T1,T2,...) == 0". With terms of 0 or 1,
    // the expression is true as soon as any term is 0.
    if(indispos.size()==1)
      return "(" + indispos.get(0) + ") == 0";
    StringBuilder define = new StringBuilder();
    define.append("min(");
    for(int i = 0; i<indispos.size(); i++) {
      define.append(indispos.get(i));
      if(i+1<indispos.size())
        define.append(",");
    }
    define.append(") == 0");
    return define.toString();
  }
  
  
  private LogNode  getNextNode(LogNode n) {
    List<LogNode> nexts = n.getNextNodes();
    if(nexts.isEmpty())
      return null;
    // A node with several successors is cast to LogConnect, and the walk jumps to its associated
    // convergence, which then stands for the whole block.
    if(nexts.size() > 1) {//divergence: jump to its associated convergence
      return _utils.getAssoc((LogConnect)n);
    }else
      return nexts.get(0);
  }

 /**
  * selectin semms to be contiguous and no sous systme
  * @return  if verification is ok
  */
  private boolean verifySelection() {
    List<Logical> selectedLogs = getSelectedLogs();
    // An empty selection fails silently, without any dialog.
    if(selectedLogs.isEmpty())
      return false;
    List<LogNode> nodes=new ArrayList<>();
    for(Logical log : selectedLogs) {
      if(log instanceof LogNode)
        nodes.add( (LogNode)log);
    }
    //--- rule 1: must have only 1 begin et 1 end node
    List<LogNode> mostLefts=BlocUtils.getMostLeft(nodes);
    List<LogNode> mostRights=BlocUtils.getMostRight(nodes);
    // The selection must have exactly one leftmost node and exactly one rightmost node; otherwise
    // an error is shown and nothing is created.
    if(mostLefts.size()!=1 ||mostRights.size()!=1) {
      CvtOptionPane.showErrorDialog(getView(),ResPetro.getString("VERIFY_SELECTION_SUBSYS"));
      return false;
    }
    _leftNode =mostLefts.get(0);
    _rightNode=mostRights.get(0);
    
    // --- rule 2: no convergence and no designated convergence DIV without its convergence
    GRIFMessages msgs = new GRIFMessages();
    // A new helper is built on every check, pairing connectors between the chosen left and right
    // nodes.
    _utils = new AssocConnectorsUtils(_doc.getLogicalManager());
    _utils.run(msgs, _leftNode, _rightNode);
    if(msgs.containsErrors()) {
      GRIFMessagesBox.showMessages(getView(), msgs);
      return false;
    }
    //--- rule 3: no convergence without its divergences within the selected scalar
    for(LogNode n: nodes) {
      if(!(n instanceof OLogConnect))
        continue;
      OLogConnect c = (OLogConnect) n;
      OLogConnect d = (OLogConnect) _utils.getAssoc(c);
      // A connector without an associated partner is rejected when its convergence value is 1 or
      // 0, each value with its own message; any other value passes.
      int type = c.getConvergence();
      if(d == null) {
        if(type == 1) {
         CvtOptionPane.showErrorDialog(getView(),
              ResCvt.msgFormat("VERIFY_SELECTION_SUBSYS_DIV_CONV", c.getUserUnderstandableName()));
         return false;
        } else if(type == 0) {
          CvtOptionPane.showErrorDialog(getView(),
              ResCvt.msgFormat("VERIFY_SELECTION_SUBSYS_CONV_DIV", c.getUserUnderstandableName()));
         return false;
        }
      }
    }
    return true;
  }

  @Override
  public void undo() {
    _cmds.undo();
  }

  @Override
  public void redo() {
    _cmds.redo();
  }

  @Override
  public boolean isUndoable() {
    // Reports undoable even when withoutEffect is set, in which case _cmds is empty or already
    // undone.
    return true;
  }

}
