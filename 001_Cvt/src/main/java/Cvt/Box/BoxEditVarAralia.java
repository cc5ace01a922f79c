/*
 * Edits a variable with an Aralia law. It extends the name/ID/description box with a General tab
 * (law panel, optional "safe" and negate checkboxes), an Attributes tab and an Advanced tab for
 * the compute behavior. The caller sets the enable flags, calls `init(mng, cmds)` and the value
 * setters, then `copyToCtrl` loads the controls and `copyFromCtrl` writes the law, flags,
 * attributes and behavior back. The law and attribute panels record their edits in the shared
 * `CmdArray`, which `onCancel` undoes. The law panel stays editable only while behavior is DEFAULT
 * and the variable is not marked safe.
 */
package Cvt.Box;

import Bool.Doc.ComputeBehavior;
import Bool.Law.ArlLawPanel;
import Bool.Res.ResAralia;

import Cvt.Att.Attribut;
import Cvt.Att.Box.PanelEditAttValues;
import Cvt.Cmd.CmdArray;
import Cvt.Law.JLawPanel;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * BoxEditVarAralia. Use an <code>Aralia</code> law manager.
 */
public class BoxEditVarAralia extends BoxEditLogNameIDDesc
{

   /**
    * The enable flags are read when the General tab is built and again when copying values. They
    * must be set before the panel is created, since `copyToCtrl` and `copyFromCtrl` use checkboxes
    * that exist only if the flag was on at that point.
    */
   private boolean _reliabEnable = false;
   private boolean _negateEnable = false;


   protected boolean _reliab;
   protected boolean _negate;

   protected transient Law _law; 
   protected JCheckBox _ctrlReliable;
   protected JCheckBox _ctrlNegate;
   protected JLawPanel _ctrlLaw;
   private PanelEditAttValues _attributsPanel;
   private transient CmdArray _innerCmds;
   protected JComboBoxForEnum _ctrlBehavior;
   public ComputeBehavior _behavior;
   
   private String _helpKey;


   /**
    * The help key is stored before `init()` builds the law panel, and `init` is called from the
    * constructor, so an override runs before subclass fields are initialized.
    */
   public BoxEditVarAralia(Window parent, String helpKey)
   {
      super(parent);
      setJavaHelpID(helpKey);
      init();
   }

   public BoxEditVarAralia(Window parent)
   {
      this(parent, null);
   }

   public void setJavaHelpID(String helpKey)
   {
      _helpKey = helpKey;
   }

   @Override
   public String getJavaHelpID()
   {
      // With no key given, the help ID falls back to the superclass's.
      if (_helpKey != null)
         return _helpKey;
      return super.getJavaHelpID();
   }

   
   protected void init()
   {
      // One law panel, bound to the "Aralia" law manager, is built per dialog and reused on every
      // `copyToCtrl`.
      _ctrlLaw = new ArlLawPanel(LawManager.getManager("Aralia"), true);
      _ctrlLaw.doCreate();
   }

   /**
    * Builds a split pane: header and description on top, tabs below.
    * @return The split pane.
    */
   protected final JComponent createPanel()
   {
      JSplitPane maintSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

      JPanel topPanel = new CvtJPanel();

      int y = 0;
      // Our header
      JComponent nameAndIdHeader = createHeader();
      // When the header is null it is skipped without advancing `y`, so the description takes row
      // 0.
      if (nameAndIdHeader != null)
         topPanel.add(nameAndIdHeader, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(
            100, 0).setInsets(5));

      // Then descriptor
      JPanel descPanel = createDescPanel();
      topPanel.add(descPanel, new GBC(0, y++).setFill(GridBagConstraints.BOTH).setWeight(100, 50));

      maintSplit.add(topPanel);

      JTabbedPane tabs = new JTabbedPane();
      tabs.addTab(ResCvt.getString("GLOBAL_GENERAL"), createGeneralTab());
      tabs.addTab(ResCvt.getString("GLOBAL_ATTRIBUTS"), createAttributTab());
      // The tab added comes from a second `createAdvancedTab` call, so `_ctrlBehavior` refers to
      // the combo box inside the displayed tab.
      JComponent advTab = createAdvancedTab();
      if (advTab != null)
         tabs.addTab(ResCvt.getString("GLOBAL_ADVANCED"), createAdvancedTab());

      maintSplit.add(tabs);

      return maintSplit;
   }

   protected JComponent createHeader()
   {
      return super.createPanel();
   }

   protected JComponent createOther()
   {
      return null;
   }

   /**
    * Create the panel "General"
    * @return The form for the "General" tab.
    */
   protected JComponent createGeneralTab()
   {
      JPanel generalPanel = new CvtJPanel();
      int y = 0;
      generalPanel.add(createLawComponent(), new GBC(0, y++).setFill(GridBagConstraints.BOTH).setWeight(
         100, 0));

      if (_negateEnable)
      {
         _ctrlNegate = new JCheckBox(ResCvt.getString("GLOBAL_NEGATE"));
         generalPanel.add(_ctrlNegate, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL));
      }

      JComponent other = createOther();
      if (other != null)
         generalPanel.add(other, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));

      // An empty filler with a large vertical weight takes the spare height, keeping the rows
      // above at the top.
      generalPanel.add(new CvtJPanel(), new GBC(0, y++).setFill(GridBagConstraints.BOTH).setWeight(100,
         1000));

      return generalPanel;
   }

   protected JComponent createLawComponent()
   {
      // Without reliability the bare law panel is returned and `_ctrlReliable` stays null, which
      // `updateLawVisibility` relies on.
      if (!_reliabEnable)
      {
         return _ctrlLaw;
      }

      _ctrlReliable = new JCheckBox(ResAralia.getString("GLOBAL_SAFE"));
      // The checkbox is drawn in the titled border of the law's panel; toggling it re-evaluates
      // whether the law can be edited.
      _ctrlReliable.addActionListener(e -> updateLawVisibility());

      JPanel law = new CvtJPanel();
      law.setBorder(new ComponentTitledBorder(_ctrlReliable, law, false));
      law.add(_ctrlLaw, new GBC(0, 0).setFill(GridBagConstraints.BOTH));

      return law;
   }

   /**
    * Create the panel "Attributes"
    * @return The form for the "Attributes" tab.
    */
   protected JComponent createAttributTab()
   {
      _attributsPanel = new PanelEditAttValues();
      _attributsPanel.doCreate();
      return _attributsPanel;
   }

   /**
    * Create the panel "Advanced"
    * @return The form for the "Advanced" tab.
    */
   protected JComponent createAdvancedTab()
   {
      // Behavior combo-box
      JLabel behaviorLbl = new JLabel(ResAralia.getString("DLG_BEHAVIOR"));
      _ctrlBehavior = new JComboBoxForEnum(ComputeBehavior.values());
      _ctrlBehavior.addUserActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent arg0)
         {
            updateLawVisibility();
         }
      });

      CvtJPanel advancedTab = new CvtJPanel();
      int gridy = 0;
      advancedTab.add(behaviorLbl, new GBC(0, gridy).setAnchor(GridBagConstraints.WEST).setFill(
         GridBagConstraints.NONE).setWeight(100, 0).setInsets(5));
      advancedTab.add(_ctrlBehavior, new GBC(1, gridy++).setAnchor(GridBagConstraints.EAST).setFill(
         GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5));
      advancedTab.add(new JPanel(), new GBC(0, gridy++).setFill(GridBagConstraints.BOTH));

      return advancedTab;
   }

   protected void updateLawVisibility()
   {
      // Example: DEFAULT behavior with "safe" checked gives `isSafe` true, so the law is disabled.
      // Any other behavior disables and unchecks "safe" and disables the law. With no checkbox,
      // the law is enabled exactly when behavior is DEFAULT.
      boolean defaultBehavior = _ctrlBehavior.getSelectedItem() == ComputeBehavior.DEFAULT;
      boolean isSafe = false;
      if (_ctrlReliable != null)
      {
         isSafe = !_reliabEnable || _ctrlReliable.isSelected();
         _ctrlReliable.setEnabled(defaultBehavior);
         if (!defaultBehavior)
            _ctrlReliable.setSelected(false);
      }

      _ctrlLaw.setEnabled(defaultBehavior && !isSafe);
   }

   /**
    * `mng` is the inherited data manager field. The same command array is later given to the law
    * and attribute panels, so all their edits are undoable together.
    */
   public void init(DataManager mng, CmdArray cmds)
   {
      this.mng = mng;
      _innerCmds = cmds;
   }

   @Override
   protected void copyToCtrl()
   {
      // The superclass fills name, ID and description first; the law panel is then bound to the
      // manager, commands, current law and the inherited Logical.
      super.copyToCtrl();

      _ctrlLaw.init(mng, _innerCmds, _law, log);
      _ctrlLaw.copyToCtrl();

      if (_reliabEnable)
      {
         _ctrlReliable.setVisible(true);
         _ctrlReliable.setSelected(_reliab);
      }
      if (_negateEnable)
      {
         _ctrlNegate.setVisible(true);
         _ctrlNegate.setSelected(_negate);
      }

      // The attributes offered are those the manager collects for the Logical's data type.
      _attributsPanel.init(mng, _innerCmds, mng.collectAttributs(log.getDataType()), log);
      _attributsPanel.copyToCtrl();

      // A null behavior is normalized to DEFAULT before selection. `updateLawVisibility` runs last
      // so the enabled states match the values just loaded.
      if (_behavior == null)
      {
         _behavior = ComputeBehavior.DEFAULT;
      }
      _ctrlBehavior.setSelectedItemCvt(_behavior);
      updateLawVisibility();
   }

   @Override
   protected void copyFromCtrl() throws DialogException
   {
      super.copyFromCtrl();

      // The law panel's law is kept only when reliability is disabled or "safe" is unchecked;
      // otherwise `_law` is replaced by a new law from the Aralia manager created with -1.
      boolean lawUsed = !_reliabEnable  || !_ctrlReliable.isSelected();
      if (lawUsed)
      {
         _ctrlLaw.copyFromCtrl();
         _law = _ctrlLaw.getLaw();
      }
      else
         _law = LawManager.getManager("Aralia").createLaw(-1);

      // With negate disabled, `_negate` keeps whatever the caller set.
      if (_negateEnable)
         _negate = _ctrlNegate.isSelected();

      // `_reliab` is true only when reliability is enabled and the box is checked.
      _reliab = _reliabEnable && _ctrlReliable.isSelected();
      _attributsPanel.copyFromCtrl();
      _behavior = (ComputeBehavior) _ctrlBehavior.getSelectedItem();
      if (_behavior == null)
         _behavior = ComputeBehavior.DEFAULT;
   }

   @Override
   protected void onCancel()
   {
      super.onCancel();
      _attributsPanel.onCancel();

      // undo all commands
      _innerCmds.undo();
      _innerCmds.clear();
   }

   public void setReliabEnable(boolean reliabEnable)
   {
      _reliabEnable = reliabEnable;
   }

   public void setNegateEnable(boolean negateEnable)
   {
      _negateEnable = negateEnable;
   }

   public void setLaw(Law law)
   {
      _law = law;
   }

   public Law getLaw()
   {
      return _law;
   }

   public boolean isReliab()
   {
      return _reliab;
   }

   public void setReliab(boolean reliab)
   {
      _reliab = reliab;
   }

   public boolean isNegate()
   {
      return _negate;
   }

   public void setNegate(boolean negate)
   {
      _negate = negate;
   }
   
   /**
    * Delegates to the attributes panel, which exists only once the Attributes tab has been built.
    */
   public Map<Attribut,Object> getValues()
   {
      return _attributsPanel.getValues();
   }

}
