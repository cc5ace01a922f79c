/*
 * Panel that shows the current document's graphic elements as a filterable tree, under a toolbar
 * with a text search field, a class-filter button and a new-page button. doCreate builds the model
 * and tree, then the toolbar, and then loads the document. Text search and class choice both call
 * ensureInitFilter, which installs a GraphFilter seeded with the document's default classes when
 * none exists. They then update that one shared filter and reload the model, restoring the tree
 * state saved by CvtTreeUtil. A change listener on the application's document holder refreshes the
 * tree while the panel is visible.
 */
package Cvt.Arbo;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Help.CvtHelp;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.tree.CvtTreeSearchFilterPanel;

import Util.Exception.DialogException;
import Util.LanguageChangeListener;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ArboPanel extends BoxDialogEXPanel implements LanguageChangeListener
{
private final Appl _appl;

private GraphicalTreeModel _treeModel;
private CvtTreeEX _tree;
private JPanel _rootPanel;
private CvtTreeSearchFilterPanel _searchPanel;
private JButton _configureFilterBut;
private JButton _newPageBut;

public ArboPanel(Appl appl)
  {
  super(new BorderLayout());
  _appl=appl;
  }

@Override
public void copyFromCtrl() throws DialogException
  {
  }

@Override
public void copyToCtrl()
  {
  }

@Override
public void onCancel()
  {
  }

@Override
public void doCreate()
  {
  // createLayout must run first because it creates _treeModel; inside it the tree is built before
  // the toolbar, whose search panel is given _tree.
  createLayout();
  _treeModel.refreshDoc(_appl.getDocument());
  CvtHelp.setHelpID(this, "Reseau.Tableaux");
  }

private void createLayout()
  {
  _rootPanel= new JPanel(new BorderLayout());
  _rootPanel.setBorder(BorderFactory.createEtchedBorder());

  JScrollPane scroll= new JScrollPane(createTree());
  scroll.setBorder(BorderFactory.createEmptyBorder());
  _rootPanel.add(scroll,BorderLayout.CENTER);

  JToolBar buts= createButtonsPanel();
  _rootPanel.add(buts,BorderLayout.NORTH);

  add(_rootPanel,BorderLayout.CENTER);
  }

private JToolBar createButtonsPanel()
  {
  JToolBar bar= new JToolBar();
  bar.setLayout(new GridBagLayout());
  bar.setFloatable(false);


  _searchPanel= new CvtTreeSearchFilterPanel(_tree, this::applyFilter);
  _searchPanel.doCreate();

  _configureFilterBut= new JButton(ResIcon.getIcon("filter.gif"));
  _configureFilterBut.setToolTipText(ResCvt.getString("GLOBAL_FILTRE"));
  _configureFilterBut.addActionListener((ActionEvent e) ->
    {
    assert _appl!=null;
    // Without a document there are no element classes to list, so the dialog is not opened.
    if (_appl.getDocument()==null)
      return;
    ArboConfigFilterBox confBox= ArboConfigFilterBox.createBox(getParentWindow(),_treeModel);
    // Seeds the dialog with the classes the current filter shows; with no filter the dialog starts
    // with every box unticked.
    GraphFilter filter= (GraphFilter)_treeModel.getFilter();
    if (filter!=null)
      confBox.setSelectedClasses(filter.getVisibleClass());
    // Only OK changes the filter; applyFilter installs one first if needed.
    if (confBox.DoModal())
      {
      applyFilter(confBox.getSelectedClasses());
      }
    });

  _newPageBut= new JButton(ResIcon.getIcon("NEW_PAGE"));
  _newPageBut.setToolTipText(ResCvt.getString("MENU_TOOLS_PAGE_NEW"));
  _newPageBut.addActionListener((ActionEvent e) ->
    {
    // No page is created when the tree forbids model changes or the document is missing or
    // read-only.
    if (!_tree.canModifyModel())
      return;
    Document doc= _appl.getDocument();
    if ((doc==null)||(doc.isReadOnly()))
      return;
    doc.selectedPageNew(true);
    });

  bar.add(_searchPanel, new GBC(0,0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setWeight(100,0));
  bar.add(_configureFilterBut, new GBC(1,0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setWeight(0,0));
  bar.add(_newPageBut, new GBC(2,0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.EAST).setWeight(100,0));
  return bar;
  }

private JTree createTree()
  {
  Document doc= _appl.getDocument();
  // With no open document the model starts without a graphic manager; refreshDoc in doCreate and
  // in the listener below updates it later.
  _treeModel= new GraphicalTreeModel((doc==null) ? null : doc.getGraphicManager());
  _tree= createTree(_treeModel, _appl);
  _tree.init();
  _appl.getDoc().addChangeListener(new ChangeListener()
    {
    @Override
    public void stateChanged(ChangeEvent e)
      {
      // Changes arriving while the panel is hidden are skipped.
      if (!isVisible())
        return; // ignore changes when not visible
      Document currentDoc= _appl.getDocument();
      _tree.setVisible(currentDoc!=null);
      _treeModel.refreshDoc(currentDoc);
      ArboPanel.this.setEnabled(currentDoc!=null);
      // Once a document is loaded, installs the default class filter if there is none yet.
      ensureInitFilter();
      }
    }
    );
  return _tree;
  }

protected CvtTreeEX createTree(GraphicalTreeModel model, Appl appl)
  {
  return new CvtTreeEX(model, appl);
  }

@Override
public void refreshUI()
  {
  _searchPanel.refreshUI();
  _configureFilterBut.setToolTipText(ResCvt.getString("GLOBAL_FILTRE"));
  _newPageBut.setToolTipText(ResCvt.getString("MENU_TOOLS_PAGE_NEW"));
  _tree.refreshUI();
  }

public <T extends TreeNode> void selectNode(T node)
  {
  TreeNode treeNode=node;
  // When the filter reports isUseFull and rejects a leaf, the leaf's parent is selected instead.
  if (treeNode.isLeaf() && _treeModel.getFilter()!=null && _treeModel.getFilter().isUseFull() && !_treeModel.getFilter().test(treeNode))
    treeNode=treeNode.getParent();
  TreeNode[] path= _treeModel.getPathToRoot(treeNode);
  if ((path!=null)&&(path.length>0))
    {
    // The tree's selection listener is paused so that selecting from code does not trigger its own
    // selection handling; it is switched back on right after.
    _tree.setActivateSelListener(false);
    TreePath tpath=new TreePath(path);
    _tree.scrollPathToVisible(tpath);
    _tree.setSelectionPath(tpath);
    _tree.setActivateSelListener(true);
    }
  }

public <T extends TreeNode> void selectNode(List<T> nodes)
  {
  if ((nodes==null)||(nodes.isEmpty()))
    {
    _tree.clearSelection();
    return;
    }
  // A path is built for every node, but only the last one is selected and scrolled to; with three
  // nodes that is paths[2].
  TreePath[] paths= new TreePath[nodes.size()];
  for (int i=0; i<nodes.size(); i++)
    {
    TreeNode node= nodes.get(i);
    if (node.isLeaf()&&_treeModel.getFilter()!=null&&_treeModel.getFilter().isUseFull()&&!_treeModel.getFilter().test(node))
      {
      node=node.getParent();
      }
    paths[i]=new TreePath(_treeModel.getPathToRoot(node));
    }
  _tree.setActivateSelListener(false);
  _tree.setSelectionPath(paths[paths.length-1]);

  _tree.scrollPathToVisible(paths[paths.length-1]);
  _tree.setActivateSelListener(true);
  }

public void expandNode(TreeNode node)
  {
  TreeNode[] path= _treeModel.getPathToRoot(node);
  if ((path!=null)&&(path.length>0))
    {
    TreePath tpath=new TreePath(path);
    _tree.expandPath(tpath);
    _tree.scrollPathToVisible(tpath);
    }
  }

public CvtTree getTree()
  {
  return _tree;
  }

public GraphicalTreeModel getTreeModel()
  {
  return _treeModel;
  }

private void ensureInitFilter()
  {
  // The filter is created only once; later calls find it in the model and do nothing, so the
  // default classes never replace a user's choice.
  GraphFilter filter= (GraphFilter)_treeModel.getFilter();
  if (filter==null)
    { // ajout du filtre
    filter= new GraphFilter();
    Document doc= _treeModel.getDocument();
    if (doc!=null)
      filter.setClasses(doc.getDefaultElements());
    _treeModel.setFilter(filter);
    applyFilter();
    }
  }

private void applyFilter()
  {
  // Tree state is saved before the reload and restored after it, with the root expanded one level
  // in between.
  CvtTreeUtil.TreeState state= CvtTreeUtil.saveState(_tree);
  _treeModel.reload();
  _tree.expandRecursiv(_tree.getRoot(), 1);
  CvtTreeUtil.restoreState(_tree, state);
  }

  /** Applique un filtrage de type texte.
   * La méthode doit être appelée depuis la thread graphique
   *
   * @param searchTxt la chaine utilisée pour le filtrage
   * @see CvtTreeSearchFilterPanel
   */
protected void applyFilter(String searchTxt)
  {
  // Ignored while no document is loaded, so no filter gets created without the document's default
  // classes.
  if (_treeModel.getDocument()==null)
    return;
  ensureInitFilter();
  GraphFilter filter= (GraphFilter)_treeModel.getFilter();
  filter.setSearchTxt(searchTxt);
  applyFilter();
  }

/**
 * Same path as the text variant, but this one sets the visible classes on the shared filter.
 */
protected void applyFilter(List<Class> classes)
  {
  if (_treeModel.getDocument()==null)
    return;
  ensureInitFilter();
  GraphFilter filter= (GraphFilter)_treeModel.getFilter();
  filter.setClasses(classes);
  applyFilter();
  }

}
