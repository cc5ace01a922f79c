package Cvt.Law;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Help.CvtHelp;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItemLawList;
import Cvt.Option.StringListOption;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextArea;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;
import Util.Txt.TextWrapper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.ChangeListener;

/**
 * Contient la liste des types de lois et les paramêtres associés (via JParamsPanel)
 */
public abstract class JLawPanel extends BoxDialogEXPanel {

   /**
    * Position dans le Grid Bag Layout
    */
   private static final int LAW_PANEL_POSITION = 0;
   /**
    * Position dans le Grid Bag Layout
    */
   protected final static int PARAM_PANEL_POSITION = 1;
   /**
    * Gestionnaire de lois pour obtenir la liste des lois disponibles
    */
   protected LawManager _lawManager;
   /**
    * Gestionnaire de données pour accéder aux données
    */
   protected DataManager _dataManager;
   /**
    * Pile des commandes
    */
   protected CmdArray _otherCmds;
   /**
    * Stocke la loi courante
    */
   protected Law _law;
   /**
    * Logique de calcul associé à la loi
    */
   protected Logical _log;
   // Controles de la loi
   /**
    * Description de la loi courante
    */
   protected JTextArea _lawDesc;
   /**
    * Combo box des différetes types de lois
    */
   protected CvtComboBox _ctrlTypes;
   /**
    * Composant de gestion de paramêtres de la loi
    */
   protected JParamsPanel _ctrlParams;
   /**
    * Composant de gestion des paramètres spécifiques de la loi
    */
   protected JParamsPanel _specLawPanel;
   /**
    * Map des lois qui ont été créée
    */
   protected HashMap _hashLaws;
   /**
    * Tableau des id possible de lois (renseigné si la loi ne peut être qu'une
    * de ces lois)
    */
   protected int[] _idLaws;
   /**
    * Tableau des id possible de lois renseignée à partir des lois filtrées
    * dans un site
    */
   protected int[] _idLawsFiltered;

   private JLabel _lawLbl;

   ChangeListener _paramListener;

   /**
    * Crée un nouveau contrôle à partir d'un gestionnaire de lois
    */
   public JLawPanel(LawManager mng) {
      // Delegates with no id restriction, so getLaws falls back to every law the manager knows
      // unless a site filter applies.
      this(mng, null);
   }

   /**
    * Crée un nouveau contrôle à partir d'un gestionnaire de lois et avec une
    * restriction sur les lois possibles pour le site (par défaut on ne peut
    * choisir que parmi ces lois)
    */
   public JLawPanel(LawManager mng, int[] ids) {
      super();
      CvtHelp.setHelpID(this, "Lois.Lois");
      _lawManager = mng;
      _hashLaws = new HashMap();
      // The array is kept as given, not copied; a null means no restriction at this level.
      _idLaws = ids;
   }

   // Stocke les commandes d'annulation
   protected CmdArray _undoableCmds = null;

   /**
    * Crée un nouveau contrôle à partir d'un gestionnaire de lois et avec une
    * restriction sur les lois possibles pour le site (par défaut on ne peut
    * choisir que parmi ces lois)
    */
   public JLawPanel(LawManager mng, int[] ids, CmdArray cmds) {
      this(mng, ids);
      // Assigned after the chained constructor so the command stack survives the two-argument
      // setup.
      _undoableCmds = cmds;
   }

   /**
    * Prépare l'objet avec un gestionnaire de données et une pile de commandes
    * et une loi (qui sert de copie locale et n'est pas appliqué dans les données)
    * Le gestionnaire de données sert à la gestion des données d'un site.
    */
   public final void init(DataManager mng, CmdArray cmds, Law law, Logical log) {
      // Only stores the references; nothing is shown until copyToCtrl runs.
      _dataManager = mng;
      _otherCmds = cmds;
      // Clone pour ne pas modifier la loi dans les données
      if ((law != null) && law.isAttachedToModel()) {
         // A law still attached to the model is replaced by an uncompiled clone, so edits in this
         // panel never reach the stored data until the caller takes getLaw. A detached law is used
         // as is.
         _law = law.createUncompiledClone();
      }
      else {
         _law = law;
      }
      _log = log;
   }

   /**
    * Met à jour le filtre de sélection des lois
    */
   private void refreshLawFiler() {
      // Reset first so that every early return below leaves the list unfiltered and getLaws falls
      // back to _idLaws or the full manager list.
      _idLawsFiltered = null;
      if (_lawManager.getParamManager() == null) {
         return;
      }
      if (_log == null) {
         return;
      }
      String optKey = _log.getOptionKey();
      if (optKey == null) {
         return;
      }
      // Recherche les lois nécessiare au site
      StringListOption opt = (StringListOption)_dataManager.getDoc().getDocOptions().getProperty(optKey, "Law.List");
      // When the site option is missing or empty, all laws stay allowed. When it has entries, they
      // take precedence over _idLaws entirely.
      List<Integer> inLst = OptionItemLawList.parseLaws(opt);
      if ((inLst == null) || inLst.isEmpty()) {
         // Contrairement à Loi - Ensemble (JLawPropertiesPanel), comme l'option du site n'existe pas ou est vide
         // on autorise toutes les lois => on laisse _idLawsFiltered à null
         return;
      }
      _idLawsFiltered = new int[inLst.size()];
      for (int i = 0; i < inLst.size(); i++) {
         // Each element is unboxed, so a null entry in the parsed list would throw here.
         _idLawsFiltered[i] = inLst.get(i);
      }
   }

   /**
    * Remise à blanc de la liste déroulante des lois
    */
   private void refreshLawCombo() {
      // Combo indices must match getLaws() positions one to one, because getSelectedLawID and
      // getLawIdx translate between them by index.
      _ctrlTypes.removeAllItems();
      int[] laws = getLaws();
      for (int i = 0; i < laws.length; i++) {
         _ctrlTypes.addItem(_lawManager.getLawLabel(laws[i]));
      }
   }

   public int getSelectedLawID() {
      int idx = _ctrlTypes.getSelectedIndex();
      if (idx != -1) {
         // Assumes the combo was filled from the same getLaws() result; if the filter changed
         // without refreshLawCombo, the index can point at another law or past the end.
         return getLaws()[idx];
      }
      return -1;
   }

   public Law getLaw() {
      // Returns a copy so the caller cannot change the panel's working law. Throws if no law has
      // been applied yet.
      return (_law.clone());
   }

   private final void applyLaw() {
      if (_law == null) {
         // Id -1 asks the manager for its default law.
         _law = _lawManager.createLaw(-1);
      }
      // The assert stops only in test runs; with assertions off, the following check returns
      // quietly and leaves the combo unselected.
      assert (_law != null);
      if (_law == null) {
         return;
      }
      int lawIdx = getLawIdx(_law);
      // The fallback order is: current law, then the default law, then the first allowed id.
      if (lawIdx == -1) {
         // Loi inconnu ou n'appartiensne pas à la liste => loi par défaut
         _law = _lawManager.createLaw(-1);
         lawIdx = getLawIdx(_law);
      }
      if (lawIdx == -1) {
         // La loi par défaut n'est pas dans la liste autorisée => on sélectionne la première disponible
         int id = getLaws()[0];
         _law = _lawManager.createLaw(id);
         lawIdx = 0;
      }
      _ctrlTypes.setSelectedIndex(lawIdx);
      // Seeds the history so switching away and back in the combo restores this instance with its
      // edited parameters.
      _hashLaws.put(_law.getID(), _law);
      updateParams();
   }

   /**
    * Retourne l'indice de la loi dans la liste
    */
   protected int getLawIdx(Law law) {
      int idLaw = law.getID();
      int[] laws = getLaws();
      for (int i = 0; i < laws.length; i++) {
         if (laws[i] == idLaw) {
            return i;
         }
      }
      return -1;
   }

   /**
    * Met à jour les paramêtres de la loi
    */
   protected void updateParams() {
      if (_ctrlParams != null) {
         // The old parameter panel is removed before a new one is built, so the grid cell
         // PARAM_PANEL_POSITION holds only one panel.
         remove(_ctrlParams);
      }
      _ctrlParams = getJParamsPanel(_lawManager, _law);
      _ctrlParams.init(_dataManager, _otherCmds);
      if (_paramListener != null) {
         // The listener is re-attached on every rebuild because each call creates a fresh panel
         // with no listeners.
         _ctrlParams.addListener(_paramListener);
      }
      _ctrlParams.setLaw(_law, _log);
      int lawID = (_law != null) ? _law.getID() : -1;
      // Description
      final String keyDesc = _lawManager.getLawDesc(lawID);
      if (keyDesc != null) {
         // Descriptions longer than 150 characters show the first 150 plus " ...". For example,
         // 200 characters become 150 + 4. The tooltip keeps the full text, wrapped at 70.
         final int charLimit = 150;
         if (keyDesc.length() > charLimit) {
            _lawDesc.setText(keyDesc.substring(0, charLimit) + " ..."); // On tronque la description trop longue
         }
         else {
            _lawDesc.setText(keyDesc);
         }
         _lawDesc.setToolTipText(TextWrapper.wrapToHtml(keyDesc, 70));
      }
      else {
         _lawDesc.setText("");
         _lawDesc.setToolTipText(null);
      }
      //
      String helpID = _lawManager.getLawHelp(lawID);
      CvtHelp.setHelpID(this, helpID);
      //
      _ctrlParams.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("GLOBAL_PARAMETER_S")));
      add(_ctrlParams, new Util.Swing.GBC(0, PARAM_PANEL_POSITION).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH).setWeight(100.0D, 100.0D));

      // Paramètres spécifiques de la loi
      if (_specLawPanel != null) {
         remove(_specLawPanel);
      }
      _specLawPanel = getSpecLawPanel(_lawManager, _law);
      if (_specLawPanel != null) {
         _specLawPanel.init(_dataManager, _otherCmds);
         _specLawPanel.setLaw(_law, _log);
         // Placed in the row right after the main parameters, with no vertical weight, so the main
         // panel takes the extra height.
         add(_specLawPanel, new Util.Swing.GBC(0, PARAM_PANEL_POSITION + 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH).setWeight(100.0, 0.0).setInsets(5));
      }

      validate();
      repaint();
      //
      packParentBox();
   }

   protected void setLawFromCombo(Law law) {
      _law = law;
      updateParams();
   }

   /**
    * Retourne la liste des lois disponibles
    */
   protected int[] getLaws() {
      // Priority is site filter, then constructor ids, then every law from the manager.
      return ((_idLawsFiltered != null) ? _idLawsFiltered :
            ((_idLaws != null) ? _idLaws : _lawManager.getLaws()));
   }

   @Override
   public void setEnabled(boolean enable) {
      super.setEnabled(enable);
      // Controls built in doCreate must exist first; _ctrlParams must also have been built by
      // updateParams, or this throws.
      _lawLbl.setEnabled(enable);
      _ctrlTypes.setEnabled(enable);
      _ctrlParams.setEnabled(enable);
      _lawDesc.setEnabled(enable);
   }

   public void validateParamsEx() throws DialogException {
      if (_law == null) {
         // The error is attached to the type combo so the dialog can point the user there.
         throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _ctrlTypes);
      } 
      _ctrlParams.validateParamsEx();
   }

   @Override
   public void doCreate() {
      _lawLbl = new JLabel(ResCvt.getString("GLOBAL_LAW"));
      _lawLbl.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      // Création des controles
      _ctrlTypes = new CvtComboBox();
      _ctrlTypes.addUserActionListener(e -> {
         // Changement de type de loi
         int id = getSelectedLawID();
         if (id != -1) {
            if ((_law != null) && (id == _law.getID())) {
               // Loi déjà sélectionnée, rien à faire
               return;
            }
            // On recherche dans l'historique si le type de loi a été déjà
            // parametré
            Law select = (Law)_hashLaws.get(id);
            if (select == null) {
               select = _lawManager.createLaw(id);
               _hashLaws.put(id, select);
            }
            setLawFromCombo(select);
         }
      });
      // Ajoute
      JPanel lawNorth = new JPanel(new GridBagLayout());
      lawNorth.add(_lawLbl, new Util.Swing.GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(0.0D, 0.0D).setAnchor(GridBagConstraints.WEST).setInsets(5, 5, 0, 5));
      lawNorth.add(_ctrlTypes, new Util.Swing.GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0D, 0.0D).setInsets(5, 0, 0, 5).setAnchor(GridBagConstraints.WEST));
      // Description de la loi
      _lawDesc = new CvtJTextArea();
      _lawDesc.setLineWrap(true);
      _lawDesc.setWrapStyleWord(true);
      _lawDesc.setEditable(false);
      // Fond
      _lawDesc.setBackground(lawNorth.getBackground());
      lawNorth.add(_lawDesc, new Util.Swing.GBC(0, 1, 2, 2).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 5, 10, 5));
      add(lawNorth, new Util.Swing.GBC(0, LAW_PANEL_POSITION).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0D, 0.0D));
   }

   /**
    * Retourne le composant ainsi que ses paramêtres pour une loi particulière
    */
   protected abstract JParamsPanel getJParamsPanel(LawManager lawManager, Law law);

   /**
    * Retourne les paramètres spécifiques de la loi
    */
   protected JParamsPanel getSpecLawPanel(LawManager manager, Law law) {
      // Returns null by default, meaning no extra panel; subclasses override it to add one below
      // the main parameters.
      return null;
   }

   public JComponent getCtrlAt(int i) {
      return (_ctrlParams.getCtrlAt(i));
   }

   @Override
   public void copyToCtrl() {
      // Met à jour les lois possibles
      refreshLawFiler();
      refreshLawCombo();
      // Paramètres
      applyLaw();
   }

   @Override
   public void copyFromCtrl() throws DialogException {
      validateParamsEx();
   }

   @Override
   public void onCancel() {
      // Cancelling re-applies the working law, rebuilding the parameter panel from it and
      // discarding unvalidated table edits.
      applyLaw();
   }

   public void refreshUndoCmd(CmdArray undoableCmds) {
   }

   public List<String> getCurrentParams() {
      // Returns an empty list before any parameter panel exists.
      return _ctrlParams!=null ? _ctrlParams.getCurrentParams(): new ArrayList<>();
  }

   public void setParamListener( ChangeListener paramListener){
      // Applies only to panels built afterwards by updateParams; an existing _ctrlParams is not
      // updated.
      _paramListener = paramListener;
   }
}
