/*
 * Shows the logical tree in a scrolling panel and keeps it in step with the application's current
 * document. The constructor only stores the application. init builds the model and tree, loads the
 * current document and sets the help ID, so it must run before refreshUI or before the getters
 * return anything. A listener on the document reloads the model on every change, and dispose
 * empties the model and detaches it from the tree.
 */
package Tree.ArboLog;

import Cvt.Appl;
import Cvt.Arbo.CvtTree;
import Cvt.Document;
import Cvt.Help.CvtHelp;

import Util.LanguageChangeListener;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TLogSelectionPanel extends JPanel implements LanguageChangeListener {

  private TLogTreeModel _treeModel;
  private TTreeEX _tree;
  private JPanel _rootPanel;
  private Appl _appl;

  public TLogSelectionPanel(Appl appl) {
    super(new BorderLayout());
    _appl=  appl;
  }

  /**
   * Call once after construction; createTree attaches the tree to the model before refreshDoc
   * gives the model its first data.
   */
  public void init() {
    _rootPanel= new JPanel(new BorderLayout());
    _rootPanel.add(new JScrollPane(createTree()), BorderLayout.CENTER);
    add(_rootPanel, BorderLayout.CENTER);

    _treeModel.refreshDoc(_appl.getDocument());

    CvtHelp.setHelpID(this, "Reseau.Tableaux");
  }

  private JTree createTree() {
    _treeModel= new TLogTreeModel();
    _tree= new TTreeEX(_treeModel, _appl);
    _tree.init();
    _treeModel.setTree(_tree);

    // The view is hidden and disabled while there is no document; the _tree null check makes the
    // listener do nothing after dispose.
    _appl.getDoc().addChangeListener(new ChangeListener() {
      @Override
			public void stateChanged(ChangeEvent e) {
        if (_tree == null) {
          return;
        }
        Document doc= _appl.getDocument();
        _tree.setVisible(doc != null);
        _treeModel.refreshDoc(doc);
        setEnabled(doc !=  null);
      }
    });
    return _tree;
  }

  public void dispose() {
    if (_treeModel != null) {
      _treeModel.refreshDoc(null);
      _treeModel= null;
    }
    if (_tree != null) {
      _tree.setModel(null);
      _tree= null;
    }
  }

  @Override
	public void refreshUI() {
    _tree.refreshUI();
  }

  public TLogTreeModel getTreeModel() {
    return _treeModel;
  }

  public CvtTree getTree() {
    return _tree;
  }
}
