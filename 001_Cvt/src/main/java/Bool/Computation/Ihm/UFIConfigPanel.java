/*
 * Edits UFI computation options for an initiator part and a normal part. Each part has a
 * manual-config checkbox, a BDD/MIF radio pair and a MIF algorithm combo; the initiator part also
 * has a "without" checkbox. doCreate builds the widgets, lays them out and wires one listener that
 * keeps enabled states consistent. copyToCtrl loads the widgets from the "Aralia" options section
 * and copyFromCtrl writes them back. doCreate must run first so the widgets exist, and setOptions
 * must be called before either copy method, as both read _options.
 */
package Bool.Computation.Ihm;

import Bool.Res.ResAralia;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Help.CvtHelp;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class UFIConfigPanel extends BoxDialogEXPanel {

   // UI objects
   private JCheckBox _initPartManualUFI;
   private JRadioButton _initPartUFIBDD;
   private JRadioButton _initPartUFIMIF;
   private MIFAlgoComboBox _initPartMIFAlgo;
   private JCheckBox _initPartUFIWithout;

   private JCheckBox _normalPartManualUFI;
   private JRadioButton _normalPartUFIBDD;
   private JRadioButton _normalPartUFIMIF;
   private MIFAlgoComboBox _normalPartMIFAlgo;

   private OptionsToolsInterface _options;

   @Override
   public String getTitle() {
      return ResAralia.getString("DLG_DATABOX_UFI_CONFIG_TITLE");
   }

   @Override
   public void doCreate() {
      // Links this panel to its help entry.
      CvtHelp.setHelpID(this, "Calculs.Albizia.UFI.Cfg");

      // Initiator part //////////////////////////////////////////////////////
      JPanel initPart = new CvtJPanel();
      initPart.setBorder(BorderFactory.createTitledBorder(ResAralia
            .getString("DLG_DATABOX_UFI_CONFIG_INITIATOR_PART_TITLE")));

      _initPartManualUFI = new JCheckBox(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_MANUAL_CFG"));
      initPart.add(_initPartManualUFI, new GBC(0, 0).setAnchor(GBC.WEST));

      JPanel initPartSubPanel = new CvtJPanel();

      _initPartUFIBDD = new JRadioButton(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_BDD"));
      _initPartUFIMIF = new JRadioButton(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_MIF"));
      // Each part has its own ButtonGroup, so BDD and MIF exclude each other within a part while
      // the two parts choose independently.
      final ButtonGroup grp = new ButtonGroup();
      grp.add(_initPartUFIBDD);
      grp.add(_initPartUFIMIF);

      _initPartMIFAlgo = new MIFAlgoComboBox();

      _initPartUFIWithout = new JCheckBox(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_UFI_WITHOUT"));
      _initPartUFIWithout.setToolTipText(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_UFI_WITHOUT_TOOLTIP"));

      // Row 0 holds BDD, MIF and the algorithm combo in columns 0 to 2; the "without" checkbox
      // sits on row 1 spanning those three columns.
      initPartSubPanel.add(_initPartUFIBDD, new GBC(0, 0).setAnchor(GBC.WEST).setWeight(0.0, 0.0).setInsets(5));
      initPartSubPanel.add(_initPartUFIMIF, new GBC(1, 0).setAnchor(GBC.WEST).setWeight(0.0, 0.0).setInsets(5));
      initPartSubPanel
            .add(_initPartMIFAlgo, new GBC(2, 0).setAnchor(GBC.WEST).setWeight(0.0, 0.0).setInsets(5, 0, 5, 5));
      initPartSubPanel.add(_initPartUFIWithout, new GBC(0, 1, 3, 1).setAnchor(GBC.WEST).setInsets(5));
      initPart.add(initPartSubPanel, new GBC(0, 1).setFill(GBC.BOTH));

      // Normal part //////////////////////////////////////////////////////
      JPanel normalPart = new CvtJPanel();
      normalPart.setBorder(BorderFactory.createTitledBorder(ResAralia
            .getString("DLG_DATABOX_UFI_CONFIG_NORMAL_PART_TITLE")));

      _normalPartManualUFI = new JCheckBox(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_MANUAL_CFG"));
      normalPart.add(_normalPartManualUFI, new GBC(0, 0).setAnchor(GBC.WEST));

      JPanel normalPartSubPanel = new CvtJPanel();

      _normalPartUFIBDD = new JRadioButton(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_BDD"));
      _normalPartUFIMIF = new JRadioButton(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_MIF"));
      final ButtonGroup grpNormal = new ButtonGroup();
      grpNormal.add(_normalPartUFIBDD);
      grpNormal.add(_normalPartUFIMIF);

      _normalPartMIFAlgo = new MIFAlgoComboBox();

      normalPartSubPanel.add(_normalPartUFIBDD, new GBC(0, 0).setAnchor(GBC.WEST).setWeight(0.0, 0.0).setInsets(5));
      normalPartSubPanel.add(_normalPartUFIMIF, new GBC(1, 0).setAnchor(GBC.WEST).setWeight(0.0, 0.0).setInsets(5));
      normalPartSubPanel.add(_normalPartMIFAlgo,
            new GBC(2, 0).setAnchor(GBC.WEST).setWeight(0.0, 0.0).setInsets(5, 0, 5, 5));

      normalPart.add(normalPartSubPanel, new GBC(0, 1).setFill(GBC.BOTH));

      // Main panel //////////////////////////////////////////////////////////
      add(initPart, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5));
      add(normalPart, new GBC(0, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5));

      ///////// Listeners //////////////////
      ItemListener update = new ItemListener() {
         @Override
         public void itemStateChanged(ItemEvent e) {
            updateEnabledStatus();
         }
      };

      _initPartManualUFI.addItemListener(update);
      _initPartUFIBDD.addItemListener(update);
      _initPartUFIMIF.addItemListener(update);

      _normalPartManualUFI.addItemListener(update);
      _normalPartUFIBDD.addItemListener(update);
      _normalPartUFIMIF.addItemListener(update);

      // BDD is the default in both parts until copyToCtrl loads stored options.
      _initPartUFIBDD.setSelected(true);
      _normalPartUFIBDD.setSelected(true);

      // Called directly so the initial enabled states are right even when no item event fired;
      // with both manual boxes unchecked, every sub-control starts disabled.
      updateEnabledStatus();
   }

   /**
    * Radio buttons and the "without" checkbox are enabled only when their part's manual box is
    * checked; the algorithm combo also needs MIF selected. Manual checked with BDD selected
    * enables the radios but leaves the combo disabled.
    */
   private void updateEnabledStatus() {
      boolean manualInitCfg = _initPartManualUFI.isSelected();
      boolean algoMIFInit = _initPartUFIMIF.isSelected();
      _initPartUFIBDD.setEnabled(manualInitCfg);
      _initPartUFIMIF.setEnabled(manualInitCfg);
      _initPartMIFAlgo.setEnabled(manualInitCfg && algoMIFInit);
      _initPartUFIWithout.setEnabled(manualInitCfg);

      boolean manualnormalCfg = _normalPartManualUFI.isSelected();
      boolean algoMIFNormal = _normalPartUFIMIF.isSelected();
      _normalPartUFIBDD.setEnabled(manualnormalCfg);
      _normalPartUFIMIF.setEnabled(manualnormalCfg);
      _normalPartMIFAlgo.setEnabled(manualnormalCfg && algoMIFNormal);
   }

   public OptionsToolsInterface getOptions() {
      return _options;
   }

   public void setOptions(OptionsToolsInterface options) {
      _options = options;
   }

   @Override
   public void copyFromCtrl() throws DialogException {
      // Each widget state is written whether or not the widget is enabled, so the algorithm is
      // saved even while its combo is disabled.
      _options.setProperty("Aralia", "MIFManualAlgoUFIInit", Boolean.valueOf(_initPartManualUFI.isSelected()));
      _options.setProperty("Aralia", "MIFTypeUFIInit", _initPartMIFAlgo.getAlgo());
      // Stores "not BDD", so the flag is true exactly when MIF is selected.
      _options.setProperty("Aralia", "UFINormInit", Boolean.valueOf(!_initPartUFIBDD.isSelected()));
      _options.setProperty("Aralia", "UFIWithoutInit", Boolean.valueOf(_initPartUFIWithout.isSelected()));

      _options.setProperty("Aralia", "MIFManualAlgoUFINormal", Boolean.valueOf(_normalPartManualUFI.isSelected()));
      _options.setProperty("Aralia", "MIFTypeUFINormal", _normalPartMIFAlgo.getAlgo());
      _options.setProperty("Aralia", "UFINormNormal", Boolean.valueOf(!_normalPartUFIBDD.isSelected()));
   }

   @Override
   public void copyToCtrl() {
      _initPartManualUFI.setSelected(_options.isProperty("Aralia", "MIFManualAlgoUFIInit"));
      // The stored property must be a Long, or this cast throws.
      final Long algoInitPart = (Long) _options.getProperty("Aralia", "MIFTypeUFIInit");
      _initPartMIFAlgo.setAlgo(algoInitPart);
      // Both radios read the same flag; true selects MIF, false selects BDD.
      _initPartUFIBDD.setSelected(!_options.isProperty("Aralia", "UFINormInit"));
      _initPartUFIMIF.setSelected(_options.isProperty("Aralia", "UFINormInit"));
      _initPartUFIWithout.setSelected(_options.isProperty("Aralia", "UFIWithoutInit"));

      _normalPartManualUFI.setSelected(_options.isProperty("Aralia", "MIFManualAlgoUFINormal"));
      final Long algoNormalPArt = (Long) _options.getProperty("Aralia", "MIFTypeUFINormal");
      _normalPartMIFAlgo.setAlgo(algoNormalPArt);
      // The normal part has no "without" checkbox, so only its manual flag, algorithm and BDD/MIF
      // choice are loaded.
      _normalPartUFIBDD.setSelected(!_options.isProperty("Aralia", "UFINormNormal"));
      _normalPartUFIMIF.setSelected(_options.isProperty("Aralia", "UFINormNormal"));

   }

   /**
    * Cancelling leaves the options untouched; they change only through copyFromCtrl.
    */
   @Override
   public void onCancel() {
   }

}
