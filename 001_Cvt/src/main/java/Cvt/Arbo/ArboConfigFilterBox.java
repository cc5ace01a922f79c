/*
 * Dialog listing one check box per element class offered by the tree model's document, used to
 * choose which classes the graphical tree shows. The caller seeds the current choice with
 * setSelectedClasses and calls DoModal. DoModal builds the window on first use, ticks the boxes
 * from the stored list, then shows the dialog modally. Pressing OK copies the ticked classes into
 * a new list before the base class handles the button, and getSelectedClasses returns that list
 * afterwards. The select-all and clear-all buttons only toggle the boxes.
 */
package Cvt.Arbo;

import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialog;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ArboConfigFilterBox extends BoxDialog
{

/**
 * One box per offered class, in the order the document returns them; refilled each time
 * createPanel runs.
 */
private List<JClassCheckBox> _boxs;
/**
 * Classes to show: read by copyToCtrl to tick boxes, replaced by copyFromCtrl on OK; a list given
 * to setSelectedClasses is stored by reference.
 */
private List<Class> _selectedClasses;
private final GraphicalTreeModel _treeModel;

/**
 * Construit la boite de dialogue
 *
 * @param parent Frame parent de la fenetre
 */
public static ArboConfigFilterBox createBox(Window parent, GraphicalTreeModel treeModel)
  {
  // Any other kind of window yields null, so callers must pass a frame or dialog as owner.
  if (parent instanceof JFrame)
    return new ArboConfigFilterBox((JFrame)parent,treeModel);
  else if (parent instanceof JDialog)
    return new ArboConfigFilterBox((JDialog)parent,treeModel);
  else
    return null;
  }

private ArboConfigFilterBox(JFrame parent, GraphicalTreeModel treeModel)
  {
  super(parent, false);
  _treeModel=treeModel;
  _selectedClasses = new ArrayList<>();
  }

private ArboConfigFilterBox(JDialog parent, GraphicalTreeModel treeModel)
  {
  super(parent, false);
  _treeModel=treeModel;
  _selectedClasses = new ArrayList<>();
  }

  /** Initialisation de la fenetre
   */
@Override
protected boolean create()
  {
  if (!super.create())
    return false;
  setTitle(ResCvt.getString("DLG_ARBO_FILTER_CONFIGURE_DISPLAY"));
  _root.add(BorderLayout.CENTER, createPanel());
  getContentPane().add(_root);
  addButtons();
  pack();
  centerBox();
  return true;
  }


private JComponent createPanel()
  {
  _boxs= new ArrayList<>();
  JPanel panel= new JPanel(new GridBagLayout());
  JLabel lbl= new JLabel(ResCvt.getString("DLG_ARBO_FILTER_CONFIGURE_SELECT_ELTS"));
  panel.add(lbl, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(10));
  int i=1;
  // Rows start at 1, under the label in row 0, and i ends one past the last box, where the button
  // row goes; with three classes the boxes fill rows 1 to 3 and the buttons take row 4.
  for (Class clazz: _treeModel.getDocument().getAvalaibleElements())
    {
    JClassCheckBox cbx= new JClassCheckBox(_treeModel.getDocument().getElementName(clazz), clazz);
    _boxs.add(cbx);
    panel.add(cbx, new GBC(0,i++).setAnchor(GridBagConstraints.WEST));
    }
  JPanel onAllButs= new JPanel(new GridBagLayout());
  JButton selectAll=new JButton(ResCvt.getString("GLOBAL_SELECT_ALL"));
  selectAll.addActionListener(new ActionListener()
    {
    @Override
    public void actionPerformed(ActionEvent e)
      {
      selectAll(true);
      }
    });
  JButton clearAll=new JButton(ResCvt.getString("GLOBAL_UNSELECT_ALL"));
  clearAll.addActionListener(new ActionListener()
    {
    @Override
    public void actionPerformed(ActionEvent e)
      {
      selectAll(false);
      }
    });
  onAllButs.add(selectAll,new GBC(0, 0).setInsets(5));
  onAllButs.add(clearAll,new GBC(1, 0).setInsets(5));
  panel.add(onAllButs,new GBC(0, i++));
  return panel;
  }

/**
 * Only the boxes change here; _selectedClasses stays as it was until OK runs copyFromCtrl.
 */
private void selectAll(boolean selectAll)
  {
  for (int i=0; i<_boxs.size(); i++)
    _boxs.get(i).setSelected(selectAll);
  }


public void setSelectedClasses(List<Class> selected)
  {
  // A null list becomes an empty one, so copyToCtrl then leaves every box unticked.
  if (selected==null)
    _selectedClasses=new ArrayList<Class>();
  else
    _selectedClasses=selected;
  }

public List<Class> getSelectedClasses()
  {
  return _selectedClasses;
  }

@SuppressWarnings(value= {"unchecked"})
protected void copyToCtrl()
  {
  // A box is ticked only if its class is in the stored list; listed classes without a box are
  // ignored.
  for (int i=0; i<_boxs.size(); i++)
    {
    _boxs.get(i).setSelected(_selectedClasses.contains(_boxs.get(i).getCbxClasss()));
    }
  }

  /**
   * Copie les valeur du control dans les donnees
   */
@SuppressWarnings(value= {"unchecked"})
protected void copyFromCtrl()
  {
  // A fresh list is built rather than editing the old one, so a list passed to setSelectedClasses
  // is left unchanged.
  ArrayList selectedClasses= new ArrayList();
  for (int i=0; i<_boxs.size(); i++)
    {
    if (_boxs.get(i).isSelected())
      {
      selectedClasses.add(_boxs.get(i).getCbxClasss());
      }
    }
  _selectedClasses= selectedClasses;
  }

  /**
   * Valide une action de l'utilisateur sur un des boutons de la fenetre
   *
   * @param event L'evenement particulier intercepte
   */
@Override
@SuppressWarnings(value= {"fallthrough"})
public void actionPerformed(ActionEvent event)
  {
  assert event != null;
  String cmd= event.getActionCommand();
  // Boxes are read back only on OK; any other button keeps the list the dialog opened with.
  if ("OK".equals(cmd)) // est-ce le bouton OK ???
    copyFromCtrl();
  // appel de la methode de la classe de base
  super.actionPerformed(event);
  }

@Override
public boolean DoModal()
  {
  // Reset before each showing; the value returned is whatever the base class's button handling
  // leaves here.
  _response = false;
  // The window is built only while _isCreate is false; later calls reuse it and only refresh the
  // ticks.
  if (!_isCreate)
    {
    create();
    }
  copyToCtrl();
  // On a modal dialog setVisible returns once the dialog is hidden, so _response is read after the
  // user has closed it.
  setModal(true);
  setVisible(true);
  return _response;
  }

/**
 * Check box carrying the class it stands for, letting copyFromCtrl map ticks back to classes.
 */
class JClassCheckBox extends JCheckBox
{
private final Class _classs;
public JClassCheckBox(String txt, Class classs)
  {
  super(txt);
  _classs=classs;
  }

public Class getCbxClasss()
  {
  return _classs;
  }
}
}
