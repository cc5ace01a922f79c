package Cvt.Box;

import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.SelectAction;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Exception.UserInterruptException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableRowSorter;

/** 
 * Boite de dialog pour les actions globales sur les donnees.
 * Voir {@link #addAction} pour ajouter les actions gérées par cette boite
 * @see #addType
 * @see #addSelect
 */
public class BoxGlobalAction extends BoxDialogEX implements SelectAction {
  private static final int BEGIN = 1;
  public static final int REPLACE = 1;
  public static final int RENUM = 2;
  public static final int SELECT = 4;
  public static final int SELECTALL = 16;
  public static final int READONLY_UNSELECT = 128;
  private static final int END = 128;

  /** Creation sans Document */
  public BoxGlobalAction(JFrame parent) {
    super(parent);
  }

  /** action possibles activees sur la boite
   * @see #addAction */
  protected int _actions = 0;

  /** 
   * Ajouter les actions possibles sur la boite :
   * <ul>
   * <li>{@link #REPLACE} : remplacer du texte par d'autre au sein du nommage (expressions régulieres)
   * <li>{@link #RENUM} : renumeroter les objets
   * <li>{@link #SELECT} : c'est une action pilotable par GlobalAction que de les selectionner/enlever les objets
   * <li>{@link #SELECTALL} : si le type est capable le forcer, selectionner/enlever tous les objets en une fois
   * <li>{@link #READONLY_UNSELECT} : l'action de selection ne sera visible que si le type ne propose pas lui meme l'action
   * </ul>
   */
  public void addAction(int type) {
    // Valid codes run from BEGIN to END (1..128). With asserts disabled an out-of-range code is
    // still shifted, and the shift count wraps modulo 32.
    assert(type >= BEGIN && type <= END);
    // Each action code is used as a bit position, not as a mask: REPLACE (1) sets bit 1 (value 2)
    // and SELECTALL (16) sets bit 16 (value 65536). READONLY_UNSELECT (128) shifts by 128, which
    // Java reduces modulo 32 to 0, so it sets bit 0 (value 1).
    _actions |= (1 << type);
  }
  /** si l'action passee en parametre est active sur la boite
   * @see #addAction */
  protected boolean withAction(int type) {
    assert(type >= BEGIN && type <= END);
    // This must use the same shift as addAction, so READONLY_UNSELECT is tested on bit 0 here as
    // well.
    return (_actions & (1 << type))!= 0;
  }

  /** types passes a la boite pour gerer les onglets, un GlobalActionType par onglet */
  protected ArrayList _types = new ArrayList();
  /** types passes a la boite pour gerer les onglets 
   * @see #_types */
  public void addType(GlobalActionType type) {
    _types.add(type);
  }
  /** types passes a la boite pour gerer les onglets 
   * @see #_types */
  protected GlobalActionType getType(int idx) {
    return (GlobalActionType)_types.get(idx);
  }

  /** collections de donnees a gerer, une collection par type */
  protected ArrayList _collects = null;
  /** tableaux d'affichage des collections 
   * @see #_collects */
  protected ArrayList _tables = null;
  /** collections filtrees des donnees (uniquement celles contenant effectivement des données) */
  protected ArrayList _selCollects;

  /** les onglets contenant les collections a editer */
  protected JTabbedPane _ctrlCollects;
  /** controle de la chaine a chercher */
  protected JTextField _txtFind;
  /** controle de la chaine de remplacement */
  protected JTextField _txtReplace;
  /** controle de la mention si la chaine a chercher est une expression régulière */
  protected JCheckBox _checkRegex;
  /** controle de la mention si l'option action de selection / unselect est active */
  protected JCheckBox _checkSelect;
  /** le premier nombre de la numerotation (mis à jour dans le controle lors de la création de la boite) */
  protected JTextField _txtRenumFirst;
  /** le pas de la numerotation (mis à jour dans le controle lors de la création de la boite) */
  protected JTextField _txtRenumStep;
  /** le pas de la numerotation au lieu de premier + pas */
  protected JTextField _txtRenumAdd;

  /** la boite contenant les éléments des différentes actions 
   * @see #refreshActions */
  protected Box _ctrlActions;
  /** la boite contenant les éléments de l'action de remplacement 
   * @see #_ctrlActions */
  protected JPanel _ctrlReplace;
  /** la boite contenant les éléments de l'action de renumerotation 
   * @see #_ctrlActions */
  protected JPanel _ctrlRenum;
  /** la boite contenant les éléments de l'action de sélection 
   * @see #_ctrlActions */
  protected JPanel _ctrlSelect;
  /** la boite contenant les éléments de l'action de sélection de tous les objets 
   * @see #_ctrlActions */
  protected JPanel _ctrlSelectAll;
  /** taille de la boite contenant les éléments de l'action de remplacement (signé) 
   * @see #_ctrlActions @see #refreshActions */
  protected int _heightReplace;
  /** taille de la boite contenant les éléments de l'action de renumerotation
   * @see #_heightReplace */
  protected int _heightRenum;
  /** taille de la boite contenant les éléments de l'action de sélection
   * @see #_heightReplace */
  protected int _heightSelect;
  /** taille de la boite contenant les éléments de l'action de sélection de tous les objets
   * @see #_heightReplace */
  protected int _heightSelectAll;


  /** 
   * Ouvrir la boite avec des collections déjà remplies et prêtes à afficher.
   * Appeler après avoir appelé {@link #addType} et après en avoir ajouté autant que d'onglets
   * ou l'inverse, peu importe
   * Appeler {@link #addSelect} pour ajouter des sélections
   */
  public void open() {
    // The list is reused when the box is opened again, so any selections added since the previous
    // open are discarded.
    if(_collects == null) {
      _collects = new ArrayList();
    } else {
      _collects.clear();
    }
    for(int i = 0; i < _types.size(); i++) {
      // There is one collection per registered type, in the order addType was called. The index of
      // a collection in _collects therefore matches the index passed to getType.
      _collects.add(new GlobalActionCollection(getType(i), _actions));
    }
  }
  /** ajouter une selection, l'objet est affecte a la bonne collection (ou type d'objet)<br>
   * <strong>ATTENTION</strong> : tous les ajouts sont a faire avant le {@link #close}
   * @see #_collects
   * @see GlobalActionCollection#add */
  public void addSelect(Object data) {
    // A data item goes only to the first collection that accepts it. An item that no collection
    // accepts is silently dropped.
    for(int i = 0; i < _collects.size(); i++) {
      GlobalActionCollection collect = (GlobalActionCollection)_collects.get(i);
      if(collect.add(data)) {
        break;
      }
    }
  }
  /** 
   * Fermer l'ouverture faite avec {@link #open}.
   * Une fois appelé, impossible d'ajouter des sélections
   *
   * @param doc Document a utiliser par les lignes
   *
   * @see open
   * @see addSelect
   */
  public void close(Document doc) {
    // The controls have to exist before _ctrlCollects is used below.
    create();
    if(_selCollects == null) {
      _selCollects = new ArrayList();
    } else {
      _selCollects.clear();
    }
    if(_tables == null) {
      _tables = new ArrayList();
    } else {
      _tables.clear();
    }
    // Removing and adding tabs fires the tab change listener. Refreshes are held back until every
    // tab is rebuilt, because _selCollects is still incomplete during the rebuild.
    _noRefreshActions = true;
    _ctrlCollects.removeAll();
    for(int i = 0; i < _collects.size(); i++) {
      GlobalActionCollection collect = (GlobalActionCollection)_collects.get(i);
      // Empty collections get no tab, so a tab index matches _selCollects and _tables, not
      // _collects.
      if(collect.size() > 0) {
        collect.init(this, doc);
        JTable tb = new JTable(collect);
        tb.setRowSorter(new TableRowSorter(collect));
        // eviter le debut d'edition dès une touche
        tb.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
        // la selection de masse ainsi mais pas de colonne
        tb.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tb.setColumnSelectionAllowed(false);
        tb.setDefaultRenderer(String.class, collect.getCellRenderer());
        _selCollects.add(collect);
        _tables.add(tb);
        // The tab title comes from getType(i) with i the index in _collects, which is correct
        // because i follows _collects here.
        _ctrlCollects.addTab(getType(i).getTypeName(doc), new JScrollPane(tb));
      }
    }
    _noRefreshActions = false;
    // The result is -1 when no collection has data, and refreshActions then returns without doing
    // anything.
    refreshActions(_ctrlCollects.getSelectedIndex());
  }
  /** collections de donnees a gerer, une collection par type, non vide (du coup TableModel)
   * @see #_collects */
  public List getCollects() {
    return _selCollects;
  }
  protected boolean onlyIntern(GlobalActionCollection collect) {
    // This answers true when the action applies only to rows marked as selected in the collection,
    // as opposed to rows selected in the table.
    if(!collect.withAction(SELECT)) {
      // action sur toutes les donnees
      return false;
    } else if(collect.withAction(READONLY_UNSELECT)) {
      // action sur certaines données (uniquement sélectionnées)
      return true;
    } else {
      return _checkSelect.isSelected();
    }
  }

  /** 
   * Creer la boite a la demande (premiere ouverture)
   */
  protected void doCreate() {
    final BoxGlobalAction thisBox = this;

    JPanel root = new JPanel(new BorderLayout());
    root.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
    getContentPane().add(_root);
    _root.add(root, BorderLayout.CENTER);

    GridBagConstraints c = new GridBagConstraints();
    c.weighty = 100;
    c.weightx = 100;
    c.gridheight = 1;
    c.gridwidth = 1;
    c.insets = new Insets(2,5,2,5);
    _ctrlCollects = new JTabbedPane();
    // This placeholder tab only gives the tabbed pane a size for pack(). close() removes it.
    _ctrlCollects.addTab("Title", new JScrollPane(new JTable(10, 4)));
    _ctrlCollects.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        thisBox.refreshActions(thisBox._ctrlCollects.getSelectedIndex());
      }
    });
    root.add(_ctrlCollects, BorderLayout.CENTER);

    _ctrlReplace = new JPanel(new GridBagLayout());
    _ctrlReplace.setBorder(BorderFactory.createTitledBorder(
          BorderFactory.createEtchedBorder(),
          ResCvt.getString("DLG_GLOBALACTION_REPLACE_BORDER")));

    c.gridy = 0; c.gridx = 0;
    _ctrlReplace.add(new JLabel(ResCvt.getString("DLG_GLOBALACTION_FIND")), c);
    c.gridx = 1;
    _ctrlReplace.add(_txtFind = new CvtJTextField(20), c);
    JButton findNextButton = new JButton(ResCvt.getString("DLG_GLOBALACTION_NEXT"));
    findNextButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        thisBox.replace(true, true);
      }
    });
    c.gridx = 2;
    _ctrlReplace.add(findNextButton, c);
    _checkRegex = new JCheckBox(ResCvt.getString("DLG_GLOBALACTION_REGEX"));
    c.gridx = 3;
    _ctrlReplace.add(_checkRegex, c);

    c.gridy = 1; c.gridx = 0;
    _ctrlReplace.add(new JLabel(ResCvt.getString("DLG_GLOBALACTION_REPLACE_BY")), c);
    c.gridx = 1;
    _ctrlReplace.add(_txtReplace = new CvtJTextField(20), c);
    JButton replaceButton = new JButton(ResCvt.getString("DLG_GLOBALACTION_REPLACE"));
    replaceButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        thisBox.replace(false, true);
      }
    });
    c.gridx = 2;
    _ctrlReplace.add(replaceButton, c);
    JButton replaceAllButton = new JButton(ResCvt.getString("DLG_GLOBALACTION_REPLACE_ALL"));
    replaceAllButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
        thisBox.replace(false, false);
      }
    });
    c.gridx = 3;
    _ctrlReplace.add(replaceAllButton, c);

    _ctrlRenum = new JPanel(new GridBagLayout());
    _ctrlRenum.setBorder(BorderFactory.createTitledBorder(
          BorderFactory.createEtchedBorder(),
          ResCvt.getString("DLG_GLOBALACTION_RENUM_BORDER")));

    c.gridy = 0; c.gridx = 0;
    _ctrlRenum.add(new JLabel(ResCvt.getString("DLG_GLOBALACTION_RENUM_FIRST")), c);
    c.gridx = 1;
    _ctrlRenum.add(_txtRenumFirst = new CvtJTextField(5), c);
    c.gridx = 2;
    _ctrlRenum.add(new JLabel(ResCvt.getString("DLG_GLOBALACTION_RENUM_STEP")), c);
    c.gridx = 3;
    _ctrlRenum.add(_txtRenumStep = new CvtJTextField(3), c);
    JButton renumButton = new JButton(ResCvt.getString("DLG_GLOBALACTION_RENUM"));
    renumButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        thisBox.renum(false, true);
      }
    });
    c.gridx = 4;
    _ctrlRenum.add(renumButton, c);
    JButton renumAllButton = new JButton(ResCvt.getString("DLG_GLOBALACTION_RENUM_ALL"));
    renumAllButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
        thisBox.renum(false, false);
      }
    });
    c.gridx = 5;
    _ctrlRenum.add(renumAllButton, c);
    //valeurs par défaut
    _txtRenumFirst.setText("1");
    _txtRenumStep.setText("1");

    c.gridy = 1; c.gridx = 0;
    _ctrlRenum.add(new JLabel(ResCvt.getString("DLG_GLOBALACTION_RENUM_ADD")), c);
    c.gridx = 1;
    _ctrlRenum.add(_txtRenumAdd = new CvtJTextField(5), c);
    JButton renumAddButton = new JButton(ResCvt.getString("DLG_GLOBALACTION_RENUM"));
    renumAddButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        thisBox.renum(true, true);
      }
    });
    c.gridx = 4;
    _ctrlRenum.add(renumAddButton, c);
    JButton renumAddAllButton = new JButton(ResCvt.getString("DLG_GLOBALACTION_RENUM_ALL"));
    renumAddAllButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
        thisBox.renum(true, false);
      }
    });
    c.gridx = 5;
    _ctrlRenum.add(renumAddAllButton, c);
    //valeurs par défaut
    _txtRenumAdd.setText("10");

    _ctrlSelectAll = new JPanel(new GridBagLayout());
    JButton selectAll = new JButton(ResCvt.getString("DLG_GLOBALACTION_SELECTALL"));
    selectAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        thisBox.selectAll(true);
      }
    });
    JButton selectNone = new JButton(ResCvt.getString("DLG_GLOBALACTION_SELECTNONE"));
    selectNone.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        thisBox.selectAll(false);
      }
    });
    _ctrlSelectAll.add(selectAll, new GBC(0, 0).setInsets(15, 0, 0, 0));
    _ctrlSelectAll.add(selectNone, new GBC(1, 0).setInsets(15, 0, 0, 0));

    _ctrlSelect = new JPanel();
    _ctrlSelect.setBorder(BorderFactory.createTitledBorder(
          BorderFactory.createEtchedBorder(),
          ResCvt.getString("DLG_GLOBALACTION_SELECT_BORDER")));
    _checkSelect = new JCheckBox(ResCvt.getString("DLG_GLOBALACTION_ACTION_SELECT"));
    _ctrlSelect.add(_checkSelect);

    _ctrlActions = Box.createVerticalBox();

    // The declaration order SELECTALL, SELECT, RENUM, REPLACE sets the vertical order of the
    // panels. refreshActions must keep the same order.
    boolean previous = false;
    if(withAction(SELECTALL)) {
      if(previous) {
        _ctrlActions.add(Box.createVerticalStrut(5));
      }
      _ctrlActions.add(_ctrlSelectAll);
      previous = true;
    }
    if(withAction(SELECT) && !withAction(READONLY_UNSELECT)) {
      if(previous) {
        _ctrlActions.add(Box.createVerticalStrut(5));
      }
      _ctrlActions.add(_ctrlSelect);
      previous = true;
    }
    if(withAction(RENUM)) {
      if(previous) {
        _ctrlActions.add(Box.createVerticalStrut(5));
      }
      _ctrlActions.add(_ctrlRenum);
      previous = true;
    }
    if(withAction(REPLACE)) {
      if(previous) {
        _ctrlActions.add(Box.createVerticalStrut(5));
      }
      _ctrlActions.add(_ctrlReplace);
      previous = true;
    }
    root.add(_ctrlActions, BorderLayout.SOUTH);

    addButtons();
    // Heights are read after pack() because the panels have no size before layout. A panel that
    // was not added to _ctrlActions keeps height 0.
    pack();

    _heightReplace = _ctrlReplace.getSize().height;
    _heightRenum = _ctrlRenum.getSize().height;
    _heightSelect = _ctrlSelect.getSize().height;
    _heightSelectAll = _ctrlSelectAll.getSize().height;

    Dimension size = getSize();
    // The box is kept at least 480 pixels tall so the table stays usable.
    size.height = Math.max(size.height, 480);
    setSize(size);
    centerBox();
  }

  /** 
   * Selectionner/enlever d'un clic toutes les données
   * @param all a true alors tout selectionner sinon tout enlever
   */
  protected void selectAll(boolean all) {
    int idxSel = _ctrlCollects.getSelectedIndex();
    // This assumes a tab is selected. With no tab, index -1 makes get() throw.
    JTable tb = (JTable)_tables.get(idxSel);
    GlobalActionCollection collect = (GlobalActionCollection)_selCollects.get(idxSel);

    // The loop goes over the table rows but indexes the model directly. This matches only while
    // the sorter neither filters nor reorders.
    for(int i = 0; i < tb.getRowCount(); i++) {
      collect.setSelected(i, all);
      collect.fireTableRowsUpdated(i, i);
    }
  }

  /** 
   * Remplacement des chaines
   * @param onlyFind ne pas remplacer seulement trouver
   * @param onySelect que les objets sélectionnés
   */
  protected void replace(boolean onlyFind, boolean onySelect) {
    String find = _txtFind.getText();
    if(find.length() == 0) {
      CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_GLOBALACTION_FIND_ERROR"));
      _txtFind.requestFocus();
      return;
    }
    // In literal mode each regex metacharacter is escaped with a backslash. For example, "a.b"
    // becomes "a\.b".
    if(!_checkRegex.isSelected()) {
      // le find n'est pas une expression reguliere => la transformer
      StringBuffer sb = new StringBuffer((find.length() + 1) * 2);
      String regexChar = ".*?()[]{}\\^$|+&";
      for(int i = 0; i < find.length(); i++) {
        char car = find.charAt(i);
        if(regexChar.indexOf(car) != -1) {
          sb.append('\\');
        }
        sb.append(car);
      }
      find = sb.toString();
    }
    Pattern findPattern = null;
    try {
      findPattern = Pattern.compile(find);
    } catch(PatternSyntaxException e) {
      CvtOptionPane.showMessageDialog
        (this, ResCvt.getString("DLG_GLOBALACTION_FIND_ERROR") + "\n" + e.getMessage());
      _txtFind.requestFocus();
      return;
    }
    int idxSel = _ctrlCollects.getSelectedIndex();
    JTable tb = (JTable)_tables.get(idxSel);
    GlobalActionCollection collect = (GlobalActionCollection)_selCollects.get(idxSel);
    boolean onlyIntern = onlyIntern(collect);

    int[] idxs = null;
    // getSelectedRows returns view indices in ascending order, and the "next" search below relies
    // on that order.
    if(onySelect) {
      // dans l'ordre de premier à dernier
      // ( -> option onlyIntern : pas compliquer le code )
      idxs = tb.getSelectedRows();
    }

    if (!onlyFind) {
      String replace = _txtReplace.getText();
      // In literal mode only \ and $ are special in a replacement string, so only they are
      // escaped. The result cannot be an invalid replacement.
      if(!_checkRegex.isSelected()) {
        // le find n'est pas une expression reguliere => la transformer
        // => donc le replace est aussi toujours une chaine literale
        StringBuffer sb = new StringBuffer((replace.length() + 1) * 2);
        String regexChar = "\\$";
        for(int i = 0; i < replace.length(); i++) {
          char car = replace.charAt(i);
          if(regexChar.indexOf(car) != -1) {
            sb.append('\\');
          }
          sb.append(car);
        }
        replace = sb.toString();
        // => donc on ne verifie pas l'erreur
      } else if(replace.length() > 0) {
        // $ et \ sont a proteger si ceux sont terminaux
        char last = replace.charAt(replace.length() - 1);
        // A trailing unescaped \ or $ would make replaceAll throw, so it is rejected before any
        // row is changed. For example, "a$" is refused while "a\$" is accepted.
        if("\\$".indexOf(last) != -1
            && (replace.length() == 1 || replace.charAt(replace.length() - 2) != '\\')) {
          Toolkit.getDefaultToolkit().beep();
          CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_GLOBALACTION_REPLACE_ERROR"));
          _txtReplace.requestFocusInWindow();
          return;
        }
      }
      String txt = "";
      boolean change = false;
      // Rows are changed one by one. When a row fails, the rows already changed stay changed.
      for(int i = 0; i < (onySelect?idxs.length:collect.size()); i++) {
        int idx = (onySelect?idxs[i]:i);
        // The row index is converted from view to model so the sorted display hits the right
        // object.
        int modelIdx = tb.convertRowIndexToModel(idx);
        if(onlyIntern && !collect.isSelected(modelIdx)) {
          // les unselected sont ignores de l'action
          continue;
        }
        try {
          txt = findPattern.matcher(collect.getNName(modelIdx)).replaceAll(replace);
        } catch(IndexOutOfBoundsException e) {
          CvtOptionPane.showMessageDialog
            (this, ResCvt.getString("DLG_GLOBALACTION_REPLACE_ERROR") + "\n" + e.getMessage());
          _txtReplace.requestFocusInWindow();
          return;
        }
        if(!(txt.equals(collect.getNName(modelIdx)))) {
          GRIFMessages msgs = new GRIFMessages();
          if(!collect.setNName(msgs, modelIdx, txt)) {
            if(msgs.isEmpty()) {
              CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_GLOBALACTION_VERIFY_NAME"));
            } else {
              CvtOptionPane.showMessageDialog(this, msgs.getMessages());
            }
            tb.clearSelection();
            // comme un selectLine
            tb.setRowSelectionInterval(idx, idx);
            return;
          }
          collect.fireTableRowsUpdated(modelIdx, modelIdx);
          change = true;
        }
      }

      if(!change) {
        // The beep tells the user that nothing matched or nothing changed.
        Toolkit.getDefaultToolkit().beep();
      }
    }
    // The collision check runs even for a find-only request.
    collect.verifyCollision(null);

    if(onySelect) {
      int last = -1;
      // With no selection the search acts as if row 0 were selected. The wrap-around loop below
      // then scans nothing, because it stops before idxs[0] = 0.
      if(idxs.length == 0) {
        idxs = new int[1];
        idxs[0] = 0;
      } else {
        last = idxs[idxs.length -1];
      }
      // dernier à prendre en compte
      boolean stop = false;
      // The search runs forward from the row after the last selected one. If nothing is found
      // there, the second loop wraps around from the top up to the first selected row.
      for(int i = last + 1; i < collect.size() && !stop; i++) {
        int modelIdx = tb.convertRowIndexToModel(i);
        if(onlyIntern && !collect.isSelected(modelIdx)) {
          // les unselected sont ignores de l'action
          continue;
        }
        if(findPattern.matcher(collect.getNName(modelIdx)).find()) {
          last = i;
          stop = true;
        }
      }
      // premier à prendre en compte
      for(int i = 0; i < idxs[0] && !stop; i++) {
        int modelIdx = tb.convertRowIndexToModel(i);
        if(onlyIntern && !collect.isSelected(modelIdx)) {
          // les unselected sont ignores de l'action
          continue;
        }
        if(findPattern.matcher(collect.getNName(modelIdx)).find()) {
          last = i;
          stop = true;
        }
      }
      if(stop) {
        tb.clearSelection();
        // comme un selectLine
        tb.setRowSelectionInterval(last, last);
      } else {
        Toolkit.getDefaultToolkit().beep();
      }
    }

  }

  /** 
   * Renumeroter des objets ascendants par défaut
   * @param add ajouter le nombre d'où la première valeur n'a pas a etre gérée
   * @param onlySelect uniquement sur les lignes selectionnees
   */
  protected void renum(boolean add, boolean onlySelect) {
    int first = 1;
    int step = 1;
    if(add) {
      String txt = _txtRenumAdd.getText();
      boolean error = false;
      // The !error test is always true at this point. It only keeps the same pattern as the other
      // checks.
      if(!error && txt.length() == 0) {
        error = true;
      }
      if(!error) {
        try {
          step = Integer.parseInt(txt);
        } catch(NumberFormatException e) {
          error = true;
        }
      }
      if(error) {
        CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_GLOBALACTION_RENUM_ADD_ERROR"));
        _txtRenumAdd.requestFocus();
        return;
      }
    } else {
      String txt = _txtRenumFirst.getText();
      boolean error = false;
      if(!error && txt.length() == 0) {
        error = true;
      }
      if(!error) {
        try {
          first = Integer.parseInt(txt);
        } catch(NumberFormatException e) {
          error = true;
        }
      }
      // A starting number must be strictly positive. The step may be zero or negative, and the
      // check pass below catches any result that drops to zero or below.
      if(!error && first <= 0) {
        error = true;
      }
      if(error) {
        CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_GLOBALACTION_RENUM_FIRST_ERROR"));
        _txtRenumFirst.requestFocus();
        return;
      }
      txt = _txtRenumStep.getText();
      if(!error && txt.length() == 0) {
        error = true;
      }
      if(!error) {
        try {
          step = Integer.parseInt(txt);
        } catch(NumberFormatException e) {
          error = true;
        }
      }
      if(error) {
        CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_GLOBALACTION_RENUM_STEP_ERROR"));
        _txtRenumStep.requestFocus();
        return;
      }
    }
    int idxSel = _ctrlCollects.getSelectedIndex();
    JTable tb = (JTable)_tables.get(idxSel);
    GlobalActionCollection collect = (GlobalActionCollection)_selCollects.get(idxSel);
    boolean onlyIntern = onlyIntern(collect);

    int[] idxs = null;
    if(onlySelect) {
      // dans l'ordre de premier à dernier
      // ( -> option onlyIntern : pas compliquer le code )
      idxs = tb.getSelectedRows();
    }

    // d'abord verifier que l'ordre se passera bien
    int cur = 0;
    for(int i = 0; i < (onlySelect?idxs.length:collect.size()); i++) {
      int idx = (onlySelect?idxs[i]:i);
      int modelIdx = tb.convertRowIndexToModel(idx);
      if(onlyIntern && !collect.isSelected(modelIdx)) {
        // les unselected sont ignores de l'action
        continue;
      }
      // For example, first=1 and step=10 give 1, 11, 21… over the rows that are processed. cur
      // counts only the rows not skipped.
      int newId = add?(collect.getNId(modelIdx)+step):(first+(cur++)*step);
      if(newId <= 0) {
        CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_GLOBALACTION_RENUM_IDNEG"));
        return;
      }
    }
    cur = 0;


    for(int i = 0; i < (onlySelect?idxs.length:collect.size()); i++) {
      int idx = (onlySelect?idxs[i]:i);
      int modelIdx = tb.convertRowIndexToModel(idx);
      if(onlyIntern && !collect.isSelected(modelIdx)) {
        // les unselected sont ignores de l'action
        continue;
      }
      int oldId = collect.getNId(modelIdx);
      int newId = oldId;
      if(add) {
        newId += step;
      } else {
        // This uses the same processed-row counter as the check pass, so the ids match the ones
        // validated above even when rows are skipped or the selection is non-contiguous.
        newId = first+(cur++)*step;
      }
      if(oldId != newId) {
        collect.setNId(modelIdx, newId);
        collect.fireTableRowsUpdated(modelIdx, modelIdx);
      }
    }

    // garder le select sur le verify pour le message d'erreur
    collect.verifyCollision(onlySelect?idxs:null);
  }


  /** si pendant l'appel du refreshActions, inhiber les refresh */
  protected boolean _noRefreshActions = false;

  /** 
   * Mettre a jour l'affichage des actions, recalcul avec le type
   * @param i l'indice de la table en cours d'edition
   */
  protected void refreshActions(int i) {
    if(_noRefreshActions) {
      return;
    }
    // -1 is what JTabbedPane returns when no tab exists.
    if(i == -1) {
      // aucun onglet
      return;
    }
    GlobalActionCollection collect = (GlobalActionCollection)_selCollects.get(i);

    boolean previous = false;
    int chgHeight = 0;
    _ctrlActions.removeAll();
    if(withAction(SELECTALL)) {
      if(previous) {
        _ctrlActions.add(Box.createVerticalStrut(5));
      }
      if(collect.getType().canAction(SELECTALL)) {
        // A negative height marks a panel as hidden. Its absolute value is added to the change and
        // the sign is flipped back. Nothing in the code shown ever makes a height negative, so
        // chgHeight stays 0 unless a subclass does so.
        if(_heightSelectAll < 0) {
          _heightSelectAll *= -1;
          chgHeight += _heightSelectAll;
        }
        _ctrlActions.add(_ctrlSelectAll);
      } else if(_heightSelectAll < 0) {
        _heightSelectAll *= -1;
        chgHeight += _heightSelectAll;
      }
      previous = true;
    }
    if(withAction(SELECT) && !withAction(READONLY_UNSELECT)) {
      if(previous) {
        _ctrlActions.add(Box.createVerticalStrut(5));
      }
      if(collect.getType().canAction(SELECT)) {
        if(_heightSelect < 0) {
          _heightSelect *= -1;
          chgHeight += _heightSelect;
        }
        _ctrlActions.add(_ctrlSelect);
      } else if(_heightSelect < 0) {
        _heightSelect *= -1;
        chgHeight += _heightSelect;
      }
      previous = true;
    }
    if(withAction(RENUM)) {
      if(previous) {
        _ctrlActions.add(Box.createVerticalStrut(5));
      }
      if(collect.getType().canAction(RENUM)) {
        if(_heightRenum < 0) {
          _heightRenum *= -1;
          chgHeight += _heightRenum;
        }
        _ctrlActions.add(_ctrlRenum);
      } else if(_heightRenum < 0) {
        _heightRenum *= -1;
        chgHeight += _heightRenum;
      }
      previous = true;
    }
    if(withAction(REPLACE)) {
      if(previous) {
        _ctrlActions.add(Box.createVerticalStrut(5));
      }
      if(collect.getType().canAction(REPLACE)) {
        if(_heightReplace < 0) {
          _heightReplace *= -1;
          chgHeight += _heightReplace;
        }
        _ctrlActions.add(_ctrlReplace);
      } else if(_heightReplace < 0) {
        _heightReplace *= -1;
        chgHeight += _heightReplace;
      }
      previous = true;
    }

    // The height change is applied to the window size so the table does not shrink when panels are
    // shown again.
    Dimension size = getSize();
    size.height += chgHeight;
    setSize(size);
    // doLayout is called explicitly because removeAll and add do not lay the box out again on
    // their own.
    this.getContentPane().doLayout();
  }

  /* 
   * reecrire la copie du controle pour vérifier les collections à l'affichage :
   * les erreurs bloquent, les fusions demandent confirmation
   */
  protected void copyFromCtrl() throws DialogException {
    // Every collection is scanned first, and the first error is reported before any merge
    // confirmation. Status 5 blocks validation, while status 4 needs the user's agreement.
    super.copyFromCtrl();
    int error = -1;
    int merge = -1;
    // chercher les erreurs d'abord
    for(int i = 0; i < _selCollects.size(); i++) {
      GlobalActionCollection collect = (GlobalActionCollection)_selCollects.get(i);
      int chg = collect.verifyChange();
      if(chg == GlobalActionCollection.CHG_ERROR && error == -1) {
        error = i;
      }
      if(chg == GlobalActionCollection.CHG_MERGE && merge == -1) {
        merge = i;
      }
    }
    if(error != -1) {
      CvtOptionPane.showMessageDialog(this,
        ResCvt.getString("DLG_GLOBALACTION_ERROR"),
        ResCvt.getString("GLOBAL_ERROR"),
        JOptionPane.ERROR_MESSAGE);
        // The dialog switches to the failing tab before aborting, so the user sees the faulty
        // rows.
        _ctrlCollects.setSelectedIndex(error);      
        throw new UserInterruptException(null, null);
    }

    if(merge != -1) {
      int res = CvtOptionPane.showConfirmDialog(this,
          ResCvt.getString("DLG_GLOBALACTION_MERGE"),
          ResCvt.getString("GLOBAL_ERROR"),
          JOptionPane.YES_NO_OPTION);
      if(res != JOptionPane.YES_OPTION) {
        _ctrlCollects.setSelectedIndex(merge);      
        // Answering anything other than YES cancels closing, and the box stays open on the merge
        // tab.
        throw new UserInterruptException(null, null);
      }
    }

  }

  public String getJavaHelpID() {
    return "AideSaisie.ModifGlobal";
  }

}
