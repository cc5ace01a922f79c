/*
 * Shows a tree whose root lists the SIF systems of the current document, each system holding its
 * SIFs as leaves. init must be called once after construction. It links tree selection to the
 * view, listens for document changes and builds the first tree. refreshDoc moves the logical
 * listener from the old manager to the new one. Any logical event, document change or language
 * change rebuilds the whole tree from scratch and expands every row.
 */
package SIL.ArboLog;

import Bool.ViewOneLogSelection;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListenerAdapter;
import Cvt.Logical.Logical;

import SIL.Doc.SLogSys;
import SIL.Res.ResSIL;

import Util.LanguageChangeListener;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Panel showing the systems of SIFs of the current document, each with its SIFs. A click on an
 * element selects it in the view. The tree follows the changes of the document and of its
 * logicals.
 */
public class SLogSysTreePanel extends JPanel implements LanguageChangeListener {

  private final Appl _appl;
  private final DefaultMutableTreeNode _root = new DefaultMutableTreeNode();
  private final DefaultTreeModel _treeModel = new DefaultTreeModel(_root);
  private final JTree _tree = new JTree(_treeModel);
  private DataManager _mng;

  /**
   * Every logical event rebuilds the whole tree. The events themselves are not inspected.
   */
  private final LogListenerAdapter _logListener = new LogListenerAdapter() {
    @Override
    public void added(LogEvent... evts) {
      refreshTree();
    }

    @Override
    public void removed(LogEvent... evts) {
      refreshTree();
    }

    @Override
    public void modified(LogEvent... evts) {
      refreshTree();
    }
  };

  public SLogSysTreePanel(Appl appl) {
    super(new BorderLayout());
    _appl = appl;
  }

  public void init() {
    _tree.setRootVisible(true);
    // Only nodes holding a Logical select anything, and only when the view is a
    // ViewOneLogSelection. The root holds a string, so clicking it does nothing.
    _tree.addTreeSelectionListener(e -> {
      Object node = e.getPath().getLastPathComponent();
      Object obj = ((DefaultMutableTreeNode) node).getUserObject();
      if (obj instanceof Logical && _appl.getView() instanceof ViewOneLogSelection)
        ((ViewOneLogSelection) _appl.getView()).setSelection((Logical) obj, true);
    });
    add(new JScrollPane(_tree), BorderLayout.CENTER);
    // Each document change re-reads the current document rather than using the event.
    _appl.getDoc().addChangeListener(e -> refreshDoc(_appl.getDocument()));
    refreshDoc(_appl.getDocument());
  }

  private void refreshDoc(Document doc) {
    // The old manager is detached first, so only the current manager's logicals trigger rebuilds.
    if (_mng != null)
      _mng.removeLogicalListener(_logListener);
    _mng = doc == null ? null : doc.getLogicalManager();
    if (_mng != null)
      _mng.addLogicalListener(_logListener);
    setEnabled(doc != null);
    refreshTree();
  }

  private void refreshTree() {
    _root.removeAllChildren();
    // The root label is read on every rebuild, so refreshUI picks up a new language.
    _root.setUserObject(ResSIL.getString("GLOBAL_SIFSYS"));
    if (_mng != null) {
      for (Object obj : _mng.logicals(DataTypes.SIF_SYS)) {
        SLogSys sys = (SLogSys) obj;
        DefaultMutableTreeNode sysNode = new DefaultMutableTreeNode(sys);
        for (Logical sif : sys.getFLProperty(SLogSys.PROP_SIFS).getLogicals())
          sysNode.add(new DefaultMutableTreeNode(sif, false));
        _root.add(sysNode);
      }
    }
    // reload drops the expansion state, so every row is expanded again afterwards. getRowCount
    // grows as rows expand, so the loop also reaches rows that appear during it.
    _treeModel.reload();
    for (int i = 0; i < _tree.getRowCount(); i++)
      _tree.expandRow(i);
  }

  @Override
  public void refreshUI() {
    refreshTree();
  }
}
