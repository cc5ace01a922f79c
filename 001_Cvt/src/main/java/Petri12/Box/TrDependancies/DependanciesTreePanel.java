/*
 * Shows a lazily expanded tree of dependencies between transitions or variables, and lets the user
 * temporarily rewrite transition priorities from that tree. One of four radio modes picks the root
 * (transitions or variables) and the direction: either what a node uses, or what uses the node.
 * copyToCtrl must run first, because it stores each transition's evaluated "Prio" under
 * OptimSuperviseurAlgo.PROP_PRIO_ORIGIN. doAffectPrio, doResetPrio and the tree's sort order all
 * read that stored value. onClosing clears it and turns tree rank access back on.
 */
package Petri12.Box.TrDependancies;

import Cvt.Arbo.CvtDefaultMutableTreeNode;
import Cvt.Arbo.CvtTreeModelLazy;
import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Arbo.LogicalHierarchyLazyTree;
import Cvt.Box.LogicalsHierarchyPanel;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Doc.QLogTrans;

import Util.Bean.CvtFloat;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Filter;
import Util.Logging.Loggeur;
import Util.Swing.GBC;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class DependanciesTreePanel extends LogicalsHierarchyPanel 
{
   /**
    * Source of every transition and variable that this panel iterates, and of the evaluator used
    * in copyToCtrl. It must be set before doCreate's listeners or copyToCtrl can run.
    */
   public DataManager _mng;
   private JButton   _computeDependanciesCtrl;
   private JButton   _modeSupMoreCtrl;
   private JButton   _modeSupLessCtrl;
   private JButton   _modeSupResetCtrl;
   private JRadioButton _modeTransitionUsed;
   private JRadioButton _modeTransitionUsers;
   private JRadioButton _modeVariableUsed;
   private JRadioButton _modeVariableUsers;
   private JCheckBox _supervisorCtrl;
   private JLabel    _descLabel;
  
   @Override
   protected CvtTreeUserObject createRoot() 
   {
      // The filter here follows the checkbox. The compute button instead takes its filter from
      // whether the prio buttons are visible, so the two only agree once refreshButtons has run.
      Filter filter = _supervisorCtrl.isSelected() ? OptimSuperviseurAlgo.__supervisorFilter : null;
      // The last branch also covers the case where no radio button is selected, which gives a
      // variable root in "users" direction.
      if (_modeTransitionUsed.isSelected())
         return new TrNodeRoot(_mng,filter,false);
      else if (_modeTransitionUsers.isSelected())
         return new TrNodeRoot(_mng,filter,true); 
      else if (_modeVariableUsed.isSelected())
         return new VarNodeRoot(_mng,filter,false);
      else
         return new VarNodeRoot(_mng,filter,true);
   }
   
   @Override
   public void doCreate()
   {
      _treeModel = new CvtTreeModelLazy();
      // The anonymous subclass returns true from canBeLooped, so the lazy tree may show a logical
      // again below itself when dependencies form a cycle.
      _tree = new LogicalHierarchyLazyTree((CvtTreeModelLazy)_treeModel) {
         @Override
         protected boolean canBeLooped() { return true; }
      };
      _tree.init();

      // This button and the next two start hidden in effect: refreshButtons shows them only in a
      // transition mode with the supervisor box checked. This matters because doAffectPrio casts
      // every root child to TrNode.
      _modeSupMoreCtrl = new JButton(new AbstractAction("Affect prio (+ used = + prio)"){@Override
        public void actionPerformed(ActionEvent e) {
            doAffectPrio(OptimSuperviseurAlgo.MORE_USED_MORE_PRIO);
        }});
      _modeSupLessCtrl = new JButton(new AbstractAction("Affect prio (- used = + prio)"){@Override
        public void actionPerformed(ActionEvent e) {
            doAffectPrio(OptimSuperviseurAlgo.LESS_USED_MORE_PRIO);
        }});
      _modeSupResetCtrl = new JButton(new AbstractAction("Reset prio"){@Override
        public void actionPerformed(ActionEvent e) {
            doResetPrio();
        }});
      _computeDependanciesCtrl = new JButton(new AbstractAction("Calculs des dépendances"){
         @Override
         public void actionPerformed(ActionEvent e) 
         {
            // The data type code given to the helper depends only on whether one of the two
            // transition modes is selected.
            int dataType = (!(_modeTransitionUsed.isSelected() || _modeTransitionUsers.isSelected())) ? 100 : 4;
            Filter filter = _modeSupMoreCtrl.isVisible() ? OptimSuperviseurAlgo.__supervisorFilter : null;
            // "Users" direction is true for either users radio button, whatever the data type.
            boolean usersp = (_modeVariableUsers.isSelected() || _modeTransitionUsers.isSelected());  
            // setNbLeaf fills in the use counts first. The root is then rebuilt, because
            // TrNodeRoot and VarNodeRoot sort their TreeSet once, when they are built, using the
            // "UseCount" values current at that moment.
            DependanciesHelper.getInstance().setNbLeaf(dataType,filter, usersp);
            _treeModel.setRoot(new CvtDefaultMutableTreeNode(createRoot()));
            _treeModel.reload();
         }});
      
      _modeTransitionUsed = new JRadioButton("Transitions (utilisation)");
      _modeTransitionUsed.setToolTipText("Affichage des données (enfants) dont la variation induit une modification sur le noeud parent");
      _modeTransitionUsed.addActionListener(e->refreshButtons());
      _modeVariableUsed = new JRadioButton("Variables (utilisation)");
      _modeVariableUsed.setToolTipText("Affichage des données (enfants) dont la variation induit une modification sur le noeud parent");
      _modeVariableUsed.addActionListener(e->refreshButtons());
      _modeTransitionUsers = new JRadioButton("Transitions (utilisateurs)");
      _modeTransitionUsers.setToolTipText("Affichage des données (enfants) qui seront impactées  par une modification du noeud parent");
      _modeTransitionUsers.addActionListener(e->refreshButtons());
      _modeVariableUsers = new JRadioButton("Variables (utilisateurs)");
      _modeVariableUsers.setToolTipText("Affichage des données (enfants) qui seront impactées par une modification du noeud parent");
      _modeVariableUsers.addActionListener(e->refreshButtons());
      
      // Putting all four modes in one group keeps exactly one of them selected once any has been
      // chosen.
      ButtonGroup grp = new ButtonGroup();
      grp.add(_modeTransitionUsers);
      grp.add(_modeTransitionUsed);
      grp.add(_modeVariableUsed);
      grp.add(_modeVariableUsers);
      
      _supervisorCtrl = new JCheckBox("N'afficher que les dirac 0");
      _supervisorCtrl.setToolTipText("Filtre les transitions pour n'afficher que les dirac 0");
      _supervisorCtrl.addActionListener(e->refreshButtons());
      // y is the grid row. It advances only after the last control on a row, so the bottom buttons
      // all share row 4 in columns 0 to 3.
      int y = 0;
      add(_modeVariableUsed,         new GBC(0,y).setWeight(100,0).setFill(GBC.NONE).setAnchor(GBC.CENTER).setInsets(5));
      add(_modeVariableUsers,        new GBC(1,y++).setWeight(100,0).setFill(GBC.NONE).setAnchor(GBC.CENTER).setInsets(5));
      add(_modeTransitionUsed,       new GBC(0,y).setWeight(100,0).setFill(GBC.NONE).setAnchor(GBC.CENTER).setInsets(5));
      add(_modeTransitionUsers,      new GBC(1,y).setWeight(100,0).setFill(GBC.NONE).setAnchor(GBC.CENTER).setInsets(5));
      add(_supervisorCtrl,           new GBC(2,y++).setWeight(100,0).setFill(GBC.NONE).setAnchor(GBC.CENTER).setInsets(5));
      _descLabel = new JLabel();
      add(_descLabel,          new GBC(0,y++,4,1).setWeight(100,0).setFill(GBC.BOTH).setInsets(5));
      add(new JScrollPane(_tree),   new GBC(0,y++,4,1).setWeight(100,100).setFill(GBC.BOTH));
      add(_computeDependanciesCtrl,  new GBC(0,y).setWeight(100,0).setFill(GBC.NONE).setAnchor(GBC.CENTER).setInsets(5));
      add(_modeSupMoreCtrl,          new GBC(1,y).setWeight(100,0).setFill(GBC.NONE).setAnchor(GBC.CENTER).setInsets(5));
      add(_modeSupLessCtrl,          new GBC(2,y).setWeight(100,0).setFill(GBC.NONE).setAnchor(GBC.CENTER).setInsets(5));
      add(_modeSupResetCtrl,   new GBC(3,y).setWeight(100,0).setFill(GBC.NONE).setAnchor(GBC.CENTER).setInsets(5));
   }
   
  /**
   * Every mode change and checkbox toggle comes through here. It wipes the use counts, so scores
   * only appear again after the compute button is pressed.
   */
  private void refreshButtons()
  {
    setCursor(Cursor.WAIT_CURSOR);
    boolean affecprio = (_modeTransitionUsed.isSelected() || _modeTransitionUsers.isSelected()) && _supervisorCtrl.isSelected();
    _modeSupMoreCtrl.setVisible(affecprio);
    _modeSupLessCtrl.setVisible(affecprio);
    _modeSupResetCtrl.setVisible(affecprio);
    
    // Resetting before building the root makes the new root sort on cleared counts rather than on
    // counts left from another mode.
    DependanciesHelper.getInstance().resetUseCount();
    _treeModel.setRoot(new CvtDefaultMutableTreeNode(createRoot()));
    _treeModel.reload();
    _descLabel.setText(getTextInfo());
    revalidate();
    setCursor(Cursor.DEFAULT_CURSOR);
  }
  /**
   * Returns the explanation shown above the tree for the selected direction, or an empty label
   * when no mode is selected.
   */
  private String getTextInfo()
  {
    if (_modeVariableUsed.isSelected() || _modeTransitionUsed.isSelected())
      return "<html>Les noeuds enfants sont ceux dont une modification va entrainer la mise a jour du parent.<br />Le score indique le nombre de dépendances qui entraineront la modification du noeud racine.</html>";
    else if (_modeVariableUsers.isSelected() || _modeTransitionUsers.isSelected())
      return "<html>Les noeuds enfants sont ceux qui seront impactés par une modification du noeuds parent.<br />" +
      		"Le score indique le nombre de mises à jour qu'entrainera la modification du noeud racine.</html>";
    else
      return "";
  }
  
   @Override
   @SuppressWarnings("unchecked")
   public void copyToCtrl() 
   {
      // Tree rank access stays off for as long as the panel is open; onClosing turns it back on.
      _mng.setTreeRankAccessible(false);
      Iterator<QLogTrans> itTr = (Iterator<QLogTrans>)_mng.iterator(DataTypes.TRANSS);
      while(itTr.hasNext()) 
      {
         QLogTrans tr = itTr.next();
         try {
            // The current "Prio" is evaluated and stored as a CvtFloat under "OldPrio". It is the
            // base that doAffectPrio adds offsets to and that doResetPrio restores.
            double prio = _mng.getEvaluateHelper().evaluate(tr.getFLProperty("Prio"));
            tr.setProperty(OptimSuperviseurAlgo.PROP_PRIO_ORIGIN,new CvtFloat(prio));
         } catch (GrifException e) {
            Loggeur.log(e);
            // A single transition that cannot be evaluated stops the loop, so transitions after it
            // get no stored origin.
            throw new GrifRuntimeException(e);
         }   
      }
      // setSelected does not fire the action listeners, so refreshButtons is called explicitly to
      // build the first tree.
      _modeTransitionUsed.setSelected(true);
      _supervisorCtrl.setSelected(true);
      refreshButtons();
   }

  @Override
  public void onCancel() 
  {
   super.onCancel();
   // Cancelling writes each transition's stored origin back into "Prio", undoing any doAffectPrio.
   doResetPrio();
  }
  @Override
  public void onClosing()
  {
    super.onClosing();
    @SuppressWarnings("unchecked")
    Iterator<QLogTrans> itTr = (Iterator<QLogTrans>)_mng.iterator(DataTypes.TRANSS);
    while(itTr.hasNext()) 
    {
       QLogTrans tr = itTr.next();
       // Removing the stored origin here means a later TrNode label or sort will no longer find
       // it.
       tr.setProperty(OptimSuperviseurAlgo.PROP_PRIO_ORIGIN,null);
    }
    _mng.setTreeRankAccessible(true);
  }
   public final void fireNodeNamesChanged() 
   {
      _tree.setRowHeight(20);
      _tree.repaint();
   }
   
  /**
   * Adds an offset between 1/n and 1 to each root child's stored origin and writes the result back
   * as the "Prio" text. Children are taken in the root's sort order: stored origin descending,
   * then use count descending, then creation. When the root has no children, n is 0 and neither
   * loop runs.
   */
  public void doAffectPrio(OptimSuperviseurAlgo algo) {
    setCursor(Cursor.WAIT_CURSOR);
    CvtDefaultMutableTreeNode root = (CvtDefaultMutableTreeNode)_tree.getRoot();
    int n= root.getChildCount();
    if (algo == OptimSuperviseurAlgo.MORE_USED_MORE_PRIO)
    {
      for (int i =0 ; i < n ; i++) 
      {
        CvtDefaultMutableTreeNode node = (CvtDefaultMutableTreeNode)root.getChildAt(i);
        TrNode userObj  = (TrNode)node.getUserObject();
        QLogTrans tr = (QLogTrans)userObj.getLogical();
        double prio = tr.getFloatProperty(OptimSuperviseurAlgo.PROP_PRIO_ORIGIN);
        tr.setProperty("Prio",new FormatLogicals(String.valueOf(prio+(((float)(n-i))/n))));
      }
    } else
    {
      // Offsets grow with the index, so the last child gets the largest. For example, with n = 4:
      // i=0 gets +0.25 and i=3 gets +1.0. Iterating downward does not change the result.
      for (int i = n-1; i >=0; i--) 
      {
        CvtDefaultMutableTreeNode node = (CvtDefaultMutableTreeNode)root.getChildAt(i);
        TrNode userObj  = (TrNode)node.getUserObject();
        QLogTrans tr = (QLogTrans)userObj.getLogical();
        double prio = tr.getFloatProperty(OptimSuperviseurAlgo.PROP_PRIO_ORIGIN);
        tr.setProperty("Prio",new FormatLogicals(String.valueOf(prio+(((float)(i+1))/n))));
      }
    }
    // The labels are rebuilt from "Prio" and "OldPrio", so they must be repainted to show the new
    // values.
    fireNodeNamesChanged();
    setCursor(Cursor.DEFAULT_CURSOR);
  }
  /**
   * Restores every transition's "Prio", not just those in the tree, from the origin stored by
   * copyToCtrl.
   */
  private void doResetPrio() 
  {
    @SuppressWarnings("unchecked")
    Iterator<QLogTrans> itTr = (Iterator<QLogTrans>)_mng.iterator(DataTypes.TRANSS);
    while(itTr.hasNext()) 
    {
      QLogTrans tr = itTr.next();
      double prio = tr.getFloatProperty(OptimSuperviseurAlgo.PROP_PRIO_ORIGIN);
      tr.setProperty("Prio",new FormatLogicals(String.valueOf(prio)));
    }
    fireNodeNamesChanged();
  }
}
