/*
 * Builds a dialog panel for browsing template libraries: a row of action buttons and a library
 * combo box on top, and below a split pane with the template tree above and an info/preview tab
 * pane beneath. Choosing a combo entry calls selectLibrary, which swaps in a new tree root for
 * that directory, or an application-level root for the "all" entry. Selecting a document node in
 * the tree fills the info text and the SVG preview. Extra library directories added or removed in
 * the combo are written back to the application options by refreshOptions. doCreate must run
 * before copyToCtrl, since copyToCtrl uses the tree panel and combo that doCreate builds.
 */
package Cvt.Util.Templates;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplOptionsCreator;
import Cvt.Arbo.CvtDefaultMutableTreeNode;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Images.DocImage;
import Cvt.Images.SvgCanvas;
import Cvt.Import.DocumentProvider;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.File.GrifDirectories;
import Cvt.Util.Templates.Tree.TemplateTree;
import Cvt.Util.Templates.Tree.TemplateTreeModel;
import Cvt.Util.Templates.Tree.TemplateTreeNode;
import Cvt.Util.Templates.Tree.TemplateTreeNodeAppl;
import Cvt.Util.Templates.Tree.TemplateTreeNodeBiblio;
import Cvt.Util.Templates.Tree.TemplateTreeNodeDoc;
import Cvt.Util.Templates.Tree.TemplateTreeNodeFile;
import Cvt.Util.Templates.Tree.TemplateTreePanel;
import Cvt.Util.Templates.Tree.TemplateUtils;

import Util.Exception.DialogException;
import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtOptionPane;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.batik.swing.JSVGCanvas;
import org.w3c.dom.svg.SVGDocument;

public class TemplateManagePanel extends BoxDialogEXPanel
{
  private Appl _appl;

  private JPanel _butsPanel = null ;

  /**
   * User library for this application's ID and the built-in library; both back fixed combo entries
   * that can't be removed, and selectLibrary shows them under localized names instead of their
   * folder names.
   */
  private final File _userTemplateDir;
  private final File _buildIdTemplateDir;

  public TemplateManagePanel(Appl appl)
  {
    this._appl = appl;

    _userTemplateDir = GrifDirectories.getUserTemplateDir(_appl.getID());
    _buildIdTemplateDir = GrifDirectories.getBuiltInTemplateDir();

    // These two entries need the directories, so they are built here; the two directory-less
    // entries come from field initializers, which run before this constructor body.
    _itemUserDir = new TemplateLibComboEntry(_userTemplateDir);
    _itemBuildDir = new TemplateLibComboEntry(_buildIdTemplateDir);
  }

  @Override
  public String getTitle()
  {
    return ResCvt.getString("DLG_TEMPLATE_TITLE");
  }

  @Override
  public void doCreate()
  {
    // The button row is built first because createButtonsPanel also creates _templateCombo; the
    // combo's listener uses _arboPanel, created just below, but it only fires on later selection
    // changes.
    _butsPanel = new CvtJPanel();
    _butsPanel.setBorder(new EmptyBorder(0,0,0,0));
    _butsPanel.add(createButtonsPanel(), new GBC(0,0).setFill(GBC.HORIZONTAL).setInsets(2,0,0,0));
    this.add(_butsPanel, new GBC(0,0).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.NORTH).setInsets(0));

    _arboPanel = new TemplateTreePanel(_appl, null);
    _arboPanel.doCreate();
    // Any change of tree selection refreshes the info and preview tabs.
    _arboPanel.getTree().getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
      @Override
      public void valueChanged(TreeSelectionEvent e) {
        updtateFields();
      }
    });

    _infoTxt = new CvtJTextArea();
    _infoTxt.setEditable(false);
    _infoTxt.setBackground(UIManager.getColor("MenuItem.background"));
    JScrollPane infoPane = new JScrollPane(_infoTxt);
    _previewPanel = new SvgCanvas();

    _ctrlTab = new JTabbedPane();
    _ctrlTab.addTab(ResCvt.getString("GLOBAL_INFO"),infoPane);
    _ctrlTab.addTab(ResCvt.getString("GLOBAL_PREVIEW"), _previewPanel);

    _jSplit = new CvtSplitPane(JSplitPane.VERTICAL_SPLIT, _arboPanel, _ctrlTab);
    // The tree gets the top 300 pixels at first, and the tab pane takes the rest of the 600-pixel
    // preferred height.
    _jSplit.setDividerLocation(300);
    this.add(_jSplit, new GBC(0,1).setFill(GBC.BOTH).setWeight(100,100));

    setPreferredSize(new Dimension(500,600));
  }

  /**
   * Only document nodes update the tabs; a folder, a library root or an empty selection returns
   * early, so the info and preview of the last shown document stay visible.
   */
  protected void updtateFields()
  {
    TemplateTreeNode selection = getCurrentSelectionNode();
    if (!(selection instanceof TemplateTreeNodeDoc node))
      return;

    updateInfo(node);
    updatePreview(node);
  }

  private void updateInfo(TemplateTreeNodeDoc node)
  {
    // Update basic info (properties)
    StringBuffer sbInfo = new StringBuffer(64) ;

    sbInfo.append(ResCvt.getString("GLOBAL_FILE"));
    sbInfo.append(" : ");
    sbInfo.append(node.getFileAbsolutePath());
    sbInfo.append("\n");

    sbInfo.append(ResCvt.getString("GLOBAL_NAME"));
    sbInfo.append(" : ");
    sbInfo.append(node.getName());
    sbInfo.append("\n");

    sbInfo.append(ResCvt.getString("GLOBAL_VERSION"));
    sbInfo.append(" : ") ;
    sbInfo.append(node.getVersion());
    sbInfo.append("\n");

    sbInfo.append(ResCvt.getString("GLOBAL_PID"));
    sbInfo.append(" : ");
    sbInfo.append(node.getPID()) ;
    sbInfo.append("\n");

    sbInfo.append(ResCvt.getString("GLOBAL_AUTHOR")) ;
    sbInfo.append(" : ");
    sbInfo.append(node.getAuthor());
    sbInfo.append("\n");

    sbInfo.append(ResCvt.getString("GLOBAL_DATE")) ;
    sbInfo.append(" : ");
    sbInfo.append(node.getDate());
    sbInfo.append("\n");

    sbInfo.append(ResCvt.getString("GLOBAL_COMMENT"));
    sbInfo.append(" : \n");
    sbInfo.append(node.getComment());

    _infoTxt.setText(sbInfo.toString());
  }

  private void updatePreview(TemplateTreeNodeDoc node)
  {
    DocImage preview = node.getPreview();
    // With no preview image the canvas is left as it was, so the previous document's preview
    // remains displayed.
    if (preview != null) {
      _previewPanel.setSVGDocument((SVGDocument)preview.getImageSVG());
    }
  }

  @Override
  public void copyToCtrl()
  {
    // The combo starts on its first entry, the "all" item, so selecting the user entry is a real
    // change that also fires the combo listener, which reloads the same library a second time.
    selectLibrary(_userTemplateDir);
    _templateCombo.setSelectedItem(_itemUserDir);
  }

  /**
   * Nothing to read back: every change takes effect at once through the combo and action handlers.
   */
  @Override
  public void copyFromCtrl()
          throws DialogException
  {
  }

  @Override
  public void onCancel()
  {
  }

  /**
   * Returns the directory of the selected combo entry; it is null for the "all" and "add" entries,
   * which carry no directory, so callers must check for null.
   */
  public File getCurrentLibrary()
  {
    TemplateLibComboEntry item = (TemplateLibComboEntry)_templateCombo.getSelectedItem();

    return item._libDirectory;
  }

  /**
   * Unwraps the tree's selected node to the TemplateTreeNode stored as its user object; null when
   * nothing is selected.
   */
  public TemplateTreeNode getCurrentSelectionNode()
  {
    DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)_arboPanel.getTree().getSelectedNode();
    if (treeNode == null) return null;

    return (TemplateTreeNode)treeNode.getUserObject();
  }

  /**
   * Gives a File only for a selected document node; folders, library roots and an empty selection
   * yield null, which the edit action treats as nothing to open.
   */
  public File getCurrentSelectionDoc()
  {
    TemplateTreeNode node = getCurrentSelectionNode();
    if (node == null) return null;

    if (node instanceof TemplateTreeNodeDoc) {
      return new File(((TemplateTreeNodeFile)node).getFileAbsolutePath());
    }

    return null;
  }

  /**
   * Replaces the tree model's root and reloads it, discarding the previous nodes and selection. A
   * directory gets a library root node; null, passed for the "all" entry, gets a
   * TemplateTreeNodeAppl root instead.
   */
  private void selectLibrary(final File library)
  {
    TemplateTreeNode root = null;

    if (library != null) {
      root = new TemplateTreeNodeBiblio(_appl, _arboPanel, library)
      {
        @Override
        public String getDisplayedName()
        {
          // Fixed libraries show localized names; any other directory shows its folder name.
          if (library.equals(_userTemplateDir)) {
            return ResCvt.getString("DLG_TEMPLATE_TREENODE_USER");
          } else
          if (library.equals(_buildIdTemplateDir)) {
            return ResCvt.getString("DLG_TEMPLATE_TREENODE_BUILD");
          }

          return library.getName();
        }
      };
    } else {
      root = new TemplateTreeNodeAppl(_appl, this);
    }

    // The template node becomes the user object of a tree node, which getCurrentSelectionNode
    // unwraps again.
    CvtDefaultMutableTreeNode node = new CvtDefaultMutableTreeNode(root);

    // Create Model With new root
    TemplateTreeModel model = (TemplateTreeModel)_arboPanel.getTreeModel();
    model.setRoot(node);
    model.reload();
  }

//-----------------------------------------------------------------------------
  private JComboBox<TemplateLibComboEntry> _templateCombo;
  private TemplateTreePanel _arboPanel;

  private JTextArea _infoTxt;
  private JSVGCanvas _previewPanel;

  private JTabbedPane _ctrlTab;

  private CvtSplitPane _jSplit;

  /**
   * Lays out a single horizontal box: explorer and edit buttons on the left, the library label and
   * combo between two glues, then add and remove buttons on the right, separated by 10-pixel rigid
   * gaps.
   */
  private final CvtJPanel createButtonsPanel()
  {
    CvtJPanel buttons = new CvtJPanel();
    buttons.setBorder(new EmptyBorder(0,0,0,0));

    Box but;

    // ----
    buttons.add(but = Box.createHorizontalBox(), new GBC(0,0).setAnchor(GBC.NORTHEAST).setFill(GBC.HORIZONTAL));
    {
      // The 35-pixel-high rigid areas keep the row at least 35 pixels tall.
      but.setMinimumSize(new Dimension(200,35));
      but.add(Box.createRigidArea(new Dimension(10,35)));

      JButton explorer  = new JButton(createActionExplorer());
      explorer.setHideActionText(true);
      explorer.setBorder(BorderFactory.createEtchedBorder());
      but.add(explorer);
      but.add(Box.createRigidArea(new Dimension(10,35)));

      JButton edit  = new JButton(createActionEdit());
      edit.setHideActionText(true);
      edit.setBorder(BorderFactory.createEtchedBorder());
      but.add(edit);
      but.add(Box.createRigidArea(new Dimension(10,35)));

      but.add(Box.createRigidArea(new Dimension(10,35)));
      but.add(Box.createRigidArea(new Dimension(10,35)));

      but.add(Box.createHorizontalGlue());
      but.add(new JLabel(ResCvt.getString("DLG_TEMPLATE_SELECTION")));
      but.add(Box.createRigidArea(new Dimension(10,35)));

      // Collects problems reported while createCombo reads the configured template paths; they are
      // shown once the combo exists.
      GRIFMessages msgs = new GRIFMessages();

      _templateCombo = createCombo(_appl, msgs);
      // Preferred, minimum and maximum sizes are all 200x20, so the box layout neither stretches
      // nor shrinks the combo.
      _templateCombo.setPreferredSize(new Dimension(200,20));
      _templateCombo.setMinimumSize(new Dimension(200,20));
      _templateCombo.setMaximumSize(new Dimension(200,20));

      if (!msgs.isEmpty()) {
        GRIFMessagesBox.showMessages(this, msgs);
      }

      but.add(_templateCombo);

      but.add(Box.createHorizontalGlue());
      but.add(Box.createRigidArea(new Dimension(10,35)));

      JButton add  = new JButton( createActionAdd() ) ;
      add.setName("template.add.new.btn");
      add.setHideActionText(true) ;
      add.setBorder(BorderFactory.createEtchedBorder());

      but.add(add);
      but.add(Box.createRigidArea(new Dimension(10,35))) ;

      JButton remove  = new JButton( createActionRemove() ) ;
      remove.setHideActionText(true) ;
      remove.setBorder(BorderFactory.createEtchedBorder());
      but.add(remove);
      but.add(Box.createRigidArea(new Dimension(10,35))) ;
    }

    return buttons;
  }

  private GrifAbstractAction createActionExplorer()
  {
    // Opens the selected library directory with FileUtility.open; nothing happens for the "all"
    // and "add" entries, whose directory is null.
    return new GrifAbstractAction("DLG_TEMPLATE_EXPLORER", ResIcon.getIcon("explorer.gif"), null) {
      @Override
      public void actionPerformed(ActionEvent e) {
        File lib = getCurrentLibrary();

        if (lib != null) {
          FileUtility.open(lib);
        }
      }
    };
  }


  private GrifAbstractAction createActionEdit()
  {
    return new GrifAbstractAction("DLG_TEMPLATE_EDIT", ResIcon.getIcon("Global.Edit"), null) {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Opens the selected template document with QuabeVan_2.openFile; an IOException is only
        // logged and no dialog is shown.
        File doc = getCurrentSelectionDoc();

        if (doc != null) {
          try {
            QuabeVan_2.openFile(doc);
          } catch (IOException e1) {
            Loggeur.log(e1);
          }
        }
      }
    };
  }


  private GrifAbstractAction createActionAdd()
  {
    return new GrifAbstractAction("DLG_TEMPLATE_ADD", ResIcon.getIcon("ADD_NEW"), null) {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Same path as choosing the combo's "add" entry: only an existing directory is accepted,
        // added to the combo if new, then shown in the tree.
        File file = FileChooserUtility.chooserOpenDirectory(getParent(), null);
        if (file == null)
          return;
        if (file.exists() && file.isDirectory())
        {
          addTemplateLibComboEntry(_templateCombo, file);
          selectLibrary(file);
        }
      }
    } ;
  }

  private GrifAbstractAction createActionRemove()
  {
    return new GrifAbstractAction("DLG_TEMPLATE_REMOVE", ResIcon.getIcon("REMOVE"), null) {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Fixed entries are refused inside removeTemplateLibComboEntry and the user may decline;
        // the tree is reset to the user library in every case.
        removeTemplateLibComboEntry(_templateCombo, (TemplateLibComboEntry)_templateCombo.getSelectedItem());
        selectLibrary(_userTemplateDir);
      }
    } ;
  }

  /**
   * Asks for confirmation, then regenerates and saves the preview of every document leaf under the
   * current tree root, rebuilds the tree keeping the selection, and shows collected errors at the
   * end.
   */
  private GrifAbstractAction createActionGeneratePreview()
  {
    return new GrifAbstractAction("DLG_TEMPLATE_GENERATE_PREVIEW", ResIcon.getIcon("PREVIEW"), null)
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
         int res = CvtOptionPane.showConfirmDialog(TemplateManagePanel.this, ResCvt.getString("DLG_TEMPLATE_GENERATE_PREVIEW_CONFIRM"));
         if (res != JOptionPane.OK_OPTION)
           return;

        TemplateTree templateTree = (TemplateTree)_arboPanel.getTree();
        // The setCursor override pushes the wait cursor to the tree and preview as well;
        // setCursor(null) at the end lets the components inherit their parent's cursor again.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        TemplateTreeModel templateTreeModel = templateTree.getModel();
        // Gathering into a set collapses leaves that compare equal, so each such document is
        // processed once.
        Set<TemplateTreeNodeDoc> templates = new HashSet<>();
        templateTreeModel.getAllLeafsRec(templates, (CvtDefaultMutableTreeNode)templateTreeModel.getRoot());

        GRIFMessages msgs = new GRIFMessages();
        for (TemplateTreeNodeDoc template : templates) {
          generatePreview(template, msgs);
        }

        // Rebuilds the tree from the same library and restores the selection.
        updateIndex();

        setCursor(null);

        if (msgs.containsErrors()) {
          GRIFMessagesBox.showMessages(getParentBox(), msgs);
        }
      }
    };
  }

  // Propagate the cursor to the tree and the preview as well
  @Override
  public void setCursor(Cursor cursor)
  {
    super.setCursor(cursor);
    _arboPanel.setCursor(cursor);
    _arboPanel.getTree().setCursor(cursor);
    _previewPanel.setCursor(cursor);
  }

  /**
   * Saves the selection as a path of user objects rather than tree nodes, because selectLibrary
   * replaces every node; the saved objects are then handed to setSelectionUserObjects on the
   * rebuilt tree.
   */
  private void updateIndex()
  {
    TemplateTree templateTree = (TemplateTree)_arboPanel.getTree();
    // Store current selection
    Object[] userPath = templateTree.getSelectionUserObjects(false);

    // Reload tree of the selected library
    TemplateLibComboEntry selection = (TemplateLibComboEntry)_templateCombo.getSelectedItem();

    // For the "all" entry the directory is null, so the application-level root is rebuilt.
    selectLibrary(selection._libDirectory);

    // Restore selection
    templateTree.setSelectionUserObjects(userPath);
  }

  /**
   * Works on the template file in place: a missing file adds an error to msgs and is skipped;
   * otherwise the document is read, left alone if reading fails or saving is forbidden, and saved
   * back to the same file only when TemplateUtils.generatePreview reports success.
   */
  @Deprecated
  private void generatePreview(TemplateTreeNodeDoc template, GRIFMessages msgs)
  {
    File file = new File(template.getFileAbsolutePath());
    if (!file.exists()) {
      msgs.addError(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF", template.getFileAbsolutePath()));
      return;
    }

    Document doc = Appl.getAppl().readDocument(
            file,
            DocumentProvider.DEFAULT_IMPORT_FLAG,
            msgs,
            false);

    if (doc == null) {
      return;
    }

    if (doc.isSavingForbiden(msgs)) {
      return;
    }

    // A false result leaves the file on disk untouched.
    boolean ret = TemplateUtils.generatePreview(doc);

    if (ret) {
      doc.save(file, true);
    }

    doc.trash();
  }

  /**
   * One combo item per library directory. Four shared instances are fixed entries recognized by
   * identity; two of them carry no directory and act as the "all" and "add" commands.
   */
  private class TemplateLibComboEntry
  {
    File _libDirectory;

    public TemplateLibComboEntry()
    {
    }

    public TemplateLibComboEntry(File libDirectory)
    {
      this._libDirectory = libDirectory;
    }

    /**
     * Entries match on their directory, so a configured folder equal to one already listed is not
     * added twice; an entry without a directory equals only itself.
     */
    @Override
    public boolean equals(Object obj)
    {
      if (obj == this) {
        return true;
      }

      if (!(obj instanceof TemplateLibComboEntry)) {
        return false;
      }

      TemplateLibComboEntry entry = (TemplateLibComboEntry)obj;

      if (_libDirectory == null) {
        return false;
      }

      return _libDirectory.equals(entry._libDirectory);
    }

    @Override
    public String toString()
    {
      // Fixed entries are recognized by identity and show localized labels; any other entry shows
      // its folder name, e.g. a directory named Templates shows "Templates".
      if (this == _itemNoValue) return ResCvt.getString("DLG_TEMPLATE_ALL");
      if (this == _itemAddLibDir) return ResCvt.getString("DLG_TEMPLATE_ADD");
      if (this == _itemUserDir) return ResCvt.getString("DLG_TEMPLATE_TREENODE_USER");
      if (this == _itemBuildDir) return ResCvt.getString("DLG_TEMPLATE_TREENODE_BUILD");

      return _libDirectory.getName();
    }
  }

  /**
   * Directory-less command entries: selecting "all" passes null to selectLibrary, selecting "add"
   * opens a directory chooser.
   */
  private final TemplateLibComboEntry _itemNoValue = new TemplateLibComboEntry();
  private final TemplateLibComboEntry _itemAddLibDir = new TemplateLibComboEntry();
  private final TemplateLibComboEntry _itemUserDir;
  private final TemplateLibComboEntry _itemBuildDir;

  /**
   * Order is fixed: all, user, built-in, the configured paths not already present, then the add
   * entry last; addTemplateLibComboEntry relies on add being last when it inserts before it.
   */
  private JComboBox<TemplateLibComboEntry> createCombo(Appl appl, GRIFMessages msgs)
  {
    OptionsTools options = appl.getApplOptions();

    ArrayList<TemplateLibComboEntry> items = new ArrayList<>();
    items.add(_itemNoValue);
    items.add(_itemUserDir);
    items.add(_itemBuildDir);

    // Configured library paths; problems are added to msgs for the caller to show.
    List<File> userLibs = ApplOptionsCreator.getOptionTemplatePaths(msgs, options, true);
    for (File f : userLibs)
    {
      TemplateLibComboEntry entry = new TemplateLibComboEntry(f);
      if (!items.contains(entry)) {
        items.add(entry);
      }
    }

    items.add(_itemAddLibDir);

    TemplateLibComboEntry[] tabItems = items.toArray(new TemplateLibComboEntry[0]);

    DefaultComboBoxModel<TemplateLibComboEntry> model = new DefaultComboBoxModel<>(tabItems);

    JComboBox<TemplateLibComboEntry> combo = new JComboBox<>(model);

    // Runs on each selection change, including the setSelectedItem calls from copyToCtrl and the
    // add and remove helpers.
    combo.addActionListener(new ActionListener()
                            {
                              @Override
                              public void actionPerformed(ActionEvent e)
                              {
                                TemplateLibComboEntry selection = (TemplateLibComboEntry)combo.getSelectedItem();

                                if (selection == _itemNoValue) {
                                  selectLibrary(null);
                                } else
                                if (selection == _itemAddLibDir) {
                                  // If the chooser is cancelled or the choice isn't an existing
                                  // directory, the combo stays on the add entry and the tree is
                                  // not reloaded.
                                  File file = FileChooserUtility.chooserOpenDirectory(getParent(), null);
                                  if (file == null)
                                    return;
                                  if (file.exists() && file.isDirectory())
                                  {
                                    // Selecting the new entry inside addTemplateLibComboEntry
                                    // fires this listener again and reloads that library;
                                    // selectLibrary below then reloads it once more.
                                    addTemplateLibComboEntry(combo, file);
                                    selectLibrary(file);
                                  }
                                } else {
                                  selectLibrary(selection._libDirectory);
                                }
                              }
                            }
    );

    return combo;
  }

  /**
   * Looks for an entry with the same directory by a linear scan; if one exists, nothing changes.
   * Otherwise the new entry goes just before the trailing add entry, e.g. with 5 items it lands at
   * index 4, is selected, and the options are rewritten.
   */
  private void addTemplateLibComboEntry(JComboBox<TemplateLibComboEntry> combo, File f)
  {
    DefaultComboBoxModel<TemplateLibComboEntry> model = (DefaultComboBoxModel<TemplateLibComboEntry>)combo.getModel();

    boolean alreadyAdded = false;
    for (int i = 0; i < model.getSize(); ++i)
    {
      TemplateLibComboEntry entry = model.getElementAt(i);
      if (entry._libDirectory != null && entry._libDirectory.equals(f)) {
        alreadyAdded = true;
        break;
      }
    }

    if (!alreadyAdded)
    {
      TemplateLibComboEntry entry = new TemplateLibComboEntry(f);
      // Insert before the trailing "add" entry
      model.insertElementAt(entry, model.getSize() - 1);
      combo.setSelectedItem(entry);

      refreshOptions(_appl, combo);
    }
  }

  /**
   * The four fixed entries are refused with an error dialog; others need confirmation, then are
   * removed, the user library is selected, and the remaining custom paths are saved to the
   * options.
   */
  private void removeTemplateLibComboEntry(JComboBox<TemplateLibComboEntry> combo, TemplateLibComboEntry item)
  {
    if (item == _itemNoValue || item == _itemAddLibDir || item == _itemUserDir || item == _itemBuildDir) {
      CvtOptionPane.showErrorDialog(combo, ResCvt.getString("DLG_TEMPLATE_REMOVE_FORBIDDEN"));
      return;
    }

    int res = CvtOptionPane.showConfirmDialog(combo, ResCvt.msgFormat("DLG_TEMPLATE_REMOVE_CONFIRM", item.toString()));
    if (res != JOptionPane.OK_OPTION)
      return;

    DefaultComboBoxModel<TemplateLibComboEntry> model = (DefaultComboBoxModel<TemplateLibComboEntry>)combo.getModel();

    model.removeElement(item);
    combo.setSelectedItem(_itemUserDir);

    refreshOptions(_appl, combo);
  }

  /**
   * Writes the custom library directories, meaning every combo entry except the four fixed ones,
   * to the application options in combo order. With no open document it returns at once and the
   * options stay unchanged.
   */
  private void refreshOptions(Appl appl, JComboBox<TemplateLibComboEntry> combo)
  {
    Document doc = appl.getDocument();
    if (doc == null) return;
    // Wait cursor on both the application and this panel while the options are written; both are
    // reset to the default afterwards.
    appl.setApplCursor(Cursor.WAIT_CURSOR);
    setCursor(Cursor.WAIT_CURSOR);

    List<File> files = new ArrayList<>();

    DefaultComboBoxModel<TemplateLibComboEntry> model = (DefaultComboBoxModel<TemplateLibComboEntry>)combo.getModel();
    for (int i = 0; i < model.getSize(); ++i) {
      TemplateLibComboEntry entry = model.getElementAt(i);

      if (entry != _itemNoValue && entry != _itemAddLibDir && entry != _itemUserDir && entry != _itemBuildDir) {
        files.add(entry._libDirectory);
      }
    }

    OptionsTools options = appl.getApplOptions();
    ApplOptionsCreator.updateOptionTemplatePaths(options, files);

    setCursor(Cursor.DEFAULT_CURSOR);
    appl.setApplCursor(Cursor.DEFAULT_CURSOR);
  }
}
