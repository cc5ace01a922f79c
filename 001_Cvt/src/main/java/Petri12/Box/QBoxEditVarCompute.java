/*
 * Lets the user edit how statistics are computed for one logical variable: which stat types, the
 * chronogram and convergence graph, the computation times, and the histogram kinds. initFromVar
 * copies the logical's properties and the document's "Moca" time defaults into private fields.
 * BoxDialogEX then builds the two tabs through doCreate, and copyToCtrl pushes the fields into the
 * controls. copyFromCtrl reads the controls back, validates them, and throws a DialogException on
 * bad input. Callers then read the result through the getters or through getConfigMap, which uses
 * the same property keys that initFromVar reads.
 */
package Petri12.Box;

import Cvt.Ctrl.CvtJLabel;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.MocaFullTimeSelectionPanel;
import Moca.MocaStatTypesSelectionPanel;
import Moca.Res.ResMoca;

import Petri12.Doc.WithEtatStat;
import Petri12.Res.ResPetri12;
import Petri12.Utils.EtatStatUtils;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Gestion du type de calcul des statistiques dans l'objet Variable
 */
public class QBoxEditVarCompute extends BoxDialogEX
{

   // ____________________________________________________________________________
   // Data
   // ____________________________________________________________________________

   protected Document _doc;

   /**
    * Holds the compute tab and the histogram tab, in that order, built by doCreate.
    */
   protected JTabbedPane _tabbedPane;

   /**
    * Stat-type checkboxes; copyFromCtrl reads the boolean array from it and copyToCtrl writes it
    * back.
    */
   private MocaStatTypesSelectionPanel _computeStatTypeSelPanel;

   /**
    * Time editor that either shows this variable's own times (enabled) or the document defaults
    * (disabled), depending on _computeSpecificTimesChbx.
    */
   private MocaFullTimeSelectionPanel _computeTimeSelPanel;

   /**
    * Drives the time panel through its item listener; copyToCtrl toggles it with doClick so that
    * listener always runs.
    */
   private JCheckBox _computeSpecificTimesChbx;

   private JCheckBox _computeChronoChbx;

   private JCheckBox _computeMergGrfChbx;

   private JCheckBox _histolistOfValuesChbx;

   private JCheckBox _histoFixStepChbx;

   /**
    * Free text parsed as a long in copyFromCtrl; only checked while _histoFixStepChbx is selected.
    */
   private JTextField _histoFixStepNbJTF;

   private JCheckBox _histoEquiChbx;

   /**
    * Class count for the equiprobable histogram, validated like _histoFixStepNbJTF.
    */
   private JTextField _histoEquiClassNbJTF;

   private JCheckBox _histoDefinedChbx;

   /**
    * Holds the user-defined histogram intervals as a string plus a left-inclusion flag.
    */
   private IntervalSelectionPanel _histoDefinedIntervalsPanel;

   // Variables pour gerer le comportement des parametres temporels
   private String _timeOfManager = "";
   /**
    * Document-level defaults read in initFromVar from the "Moca" section of the document options;
    * the time listener restores them when specific times are turned off.
    */
   private Long _timeTypeOfManager = 0L;
   private String _timeUnitOfManager = TimeUnit.HOUR.name();

   // Valeurs locales
   private boolean _observed = false;

   /**
    * One flag per stat type in panel order; getConfigMap reads indexes 0 to 8, so the array needs
    * at least nine entries before it is called.
    */
   private boolean[] _computeTypes;

   /**
    * True means the variable uses its own times; it is stored inverted as the "DefTime" property.
    */
   private boolean _computeSpecifTimes;

   private boolean _computeChro;

   private boolean _computeMergGrf;

   /**
    * Effective times: the variable's own when _computeSpecifTimes is true, otherwise a copy of the
    * document defaults.
    */
   private String _computeTimes;

   /**
    * Compared with 2 in copyFromCtrl to reject the stat types TS7 and TS9.
    */
   private Long _computeTimesType;

   private String _computeTimesUnit;

   // Histogramme
   private boolean _histoListOfValue;

   private boolean _histoFixStep;

   /**
    * Kept from initFromVar unless the fixed-step box is checked when copyFromCtrl runs.
    */
   private long _histoFixStepNb;

   private boolean _histoEquiProb;

   private long _histoEquiProbNb;

   private boolean _histoDefineStep;

   /**
    * Only refreshed from the interval panel when the defined-step box is checked; otherwise the
    * value from initFromVar stays.
    */
   private String _histoDefineStepIntervals;

   private boolean _histoDefineStepLeftIncl;

   // ____________________________________________________________________________
   // Constructor
   // ____________________________________________________________________________

   /**
    * Constructeur
    * @param parent
    */
   public QBoxEditVarCompute(Window parent)
   {
      // The dialog content is not built here; BoxDialogEX calls doCreate.
      super(parent);
   }

   // ____________________________________________________________________________
   // Title
   // ____________________________________________________________________________

   /**
    * Renvoie le titre de la boite
    */
   @Override
   public String getTitle()
   {
      // Default title; initFromVar replaces it with one naming the logical's export.
      return ResMoca.getString("DLG_ETATSTAT_TITLE");
   }

   // ____________________________________________________________________________
   // InitFromVariable
   // ____________________________________________________________________________

   /**
    * Init de la boite a partir du document
    * @param log
    */
   public void initFromVar(Logical log)
   {
      // Verification du type de Log
      if ( ! (log instanceof WithEtatStat)) {
         // Refuses logicals that do not implement WithEtatStat before any field is touched, so a
         // failed call leaves the dialog state unchanged.
         throw new IllegalArgumentException("Must be a logical with Observed values [WithEtatStat]");
      }

      // Titre
      setTitle(ResCvt.msgFormat("DLG_VAR_VAR_CONFIG_MF", log.getExport()));

      // Recupere les types de stats du logical
      _computeTypes = EtatStatUtils.getTypes(EtatStatUtils.getProperties(log));


      // Recupere les temps de calcul et se copier leurs valeurs
      _computeSpecifTimes = !log.getBoolProperty("DefTime");

      // The document defaults are read on every call, whichever branch follows, because the time
      // listener needs them later to restore the default display.
      _timeOfManager = log.getDoc().getDocOptions().getProperty("Moca", "ComputeTimes").toString();
      // The cast assumes the "TimesType" option is stored as a Long.
      _timeTypeOfManager = (Long) log.getDoc().getDocOptions().getProperty("Moca", "TimesType");
      _timeUnitOfManager = log.getDoc().getDocOptions().getProperty("Moca", "ComputeTimesUnit").toString();

      // Example: DefTime=false gives _computeSpecifTimes=true, so the variable's own Time,
      // TimeType and TimeUnit are used; DefTime=true copies the three document defaults instead.
      if (_computeSpecifTimes) {
         _computeTimes = String.valueOf(log.getProperty("Time"));
         _computeTimesType = log.getLongProperty("TimeType");
         _computeTimesUnit = String.valueOf(log.getProperty("TimeUnit"));

      } else {
         _computeTimes = _timeOfManager;
         _computeTimesType = _timeTypeOfManager;
         _computeTimesUnit = _timeUnitOfManager;

      }

      // Recuperer l'ensemble des settings
      _computeChro = log.getBoolProperty("Chrono");
      // Convergence graph flag, shown by the check box placed outside the stat group.
      _computeMergGrf = log.getBoolProperty("ConvergenceGrf");

      // Recuperer si le log est observe !
      _observed = log.getBoolProperty("Observed");

      // Histogramme
      _histoListOfValue = log.getBoolProperty("Histo");

      // Each histogram kind has a flag and a parameter; the parameter is loaded even when the flag
      // is off, so the field shows the last stored value.
      _histoFixStep = log.getBoolProperty("HstFix");
      _histoFixStepNb = log.getLongProperty("HstFixNb");

      _histoEquiProb = log.getBoolProperty("HstEq");
      _histoEquiProbNb = log.getLongProperty("HstEqNb");

      _histoDefineStep = log.getBoolProperty("HstDef");
      // String.valueOf turns whatever object is stored into its text form for the interval panel.
      _histoDefineStepIntervals = String.valueOf(log.getProperty("HstDefInt"));
      _histoDefineStepLeftIncl = log.getBoolProperty("HstDefLeftIncl");

      // Variables de links
      _doc = log.getDoc();
   }

   /**
    * Renvoie la Map des settings
    * @return
    */
   public Map<String, Object> getConfigMap()
   {
      // Rebuilds the property set with the keys initFromVar reads; booleans are wrapped in
      // CvtBool, numbers in CvtLong, and strings are stored as they are.
      Map<String, Object> map = new HashMap<>();
      // Inverted back: specific times true gives DefTime false.
      map.put("DefTime", new CvtBool(!_computeSpecifTimes));
      map.put("Time", _computeTimes);
      map.put("TimeType", new CvtLong(_computeTimesType));
      map.put("TimeUnit", _computeTimesUnit);

      map.put("Chrono", new CvtBool(_computeChro));
      map.put("ConvergenceGrf", new CvtBool(_computeMergGrf));

      // TS1 to TS9 map to array indexes 0 to 8, so a shorter array throws
      // ArrayIndexOutOfBoundsException here.
      map.put("TS1", new CvtBool(_computeTypes[0]));
      map.put("TS2", new CvtBool(_computeTypes[1]));
      map.put("TS3", new CvtBool(_computeTypes[2]));
      map.put("TS4", new CvtBool(_computeTypes[3]));
      map.put("TS5", new CvtBool(_computeTypes[4]));
      map.put("TS6", new CvtBool(_computeTypes[5]));
      map.put("TS7", new CvtBool(_computeTypes[6]));
      map.put("TS8", new CvtBool(_computeTypes[7]));
      map.put("TS9", new CvtBool(_computeTypes[8]));

      // Passed through unchanged from initFromVar; the dialog has no control for it.
      map.put("Observed", new CvtBool(_observed));

      map.put("Histo", new CvtBool(_histoListOfValue));

      map.put("HstFix", new CvtBool(_histoFixStep));
      map.put("HstFixNb", new CvtLong(_histoFixStepNb));

      map.put("HstEq", new CvtBool(_histoEquiProb));
      map.put("HstEqNb", new CvtLong(_histoEquiProbNb));

      map.put("HstDef", new CvtBool(_histoDefineStep));
      // The String constructor makes a distinct copy of the interval text.
      map.put("HstDefInt", new String(_histoDefineStepIntervals));
      map.put("HstDefLeftIncl", new CvtBool(_histoDefineStepLeftIncl));

      return map;
   }

   // ____________________________________________________________________________
   // Getter
   // ____________________________________________________________________________

   /**
    * Renvoie les types de stats
    * @return
    */
   public boolean[] getComputeTypes()
   {
      // Returns the internal array itself, so changes made by the caller alter the dialog's state.
      return _computeTypes;
   }

   /**
    * Renvoie si l'on utilise les temps specifiques
    * @return
    */
   public boolean isSpecificTimes()
   {
      return _computeSpecifTimes;
   }

   /**
    * Renvoie si le Chronogramme doit etre calcule
    * @return
    */
   public boolean isChronogram()
   {
      return _computeChro;
   }

   /**
    * Renvoie si l'on calcule le graph de convergence
    * @return
    */
   public boolean withMergingGraph()
   {
      return _computeMergGrf;
   }

   /**
    * Renvoie si l'on a un histogramme
    * @return
    */
   public boolean isHistogram()
   {
      return _histoListOfValue;
   }

   /**
    * Renvoie le parametre de temps
    * @return
    */
   public String getSelectedTimes()
   {
      return _computeTimes;
   }

   /**
    * Renvoie le type de temps
    * @return
    */
   public Long getSelectedTimestype()
   {
      return _computeTimesType;
   }

   /**
    * Renvoie l'unite de temps
    * @return
    */
   public String getSelectedTimesUnit()
   {
      return _computeTimesUnit;
   }

   /**
    * Renvoie le flag de l'histo Fix Step
    * @return
    */
   public boolean isHistoFixStep()
   {
      return _histoFixStep;
   }

   /**
    * Renvoie le nombre de pas de l'histo Fix Step
    * @return
    */
   public long getHistoFixStepNb()
   {
      return _histoFixStepNb;
   }

   /**
    * Renvoie le flag de l'histo Equi Prob
    * @return
    */
   public boolean isHistoEquiProb()
   {
      return _histoEquiProb;
   }

   /**
    * Renvoie le nombre de classes de l'histo Equi Prob
    * @return
    */
   public long getHistoEquiProbNb()
   {
      return _histoEquiProbNb;
   }

   /**
    * Renvoie le flag de l'histo Defined Step
    * @return
    */
   public boolean isHistoDefinedStep()
   {
      return _histoDefineStep;
   }

   /**
    * Renvoie les intervalles Defined Step
    * @return
    */
   public String getHistoDefinedInterval()
   {
      return _histoDefineStepIntervals;
   }

   /**
    * Renvoie le type des intervalles
    * @return
    */
   public boolean isHistoDefinedLeftIncl()
   {
      return _histoDefineStepLeftIncl;
   }

   // ____________________________________________________________________________
   // Graphic init
   // ____________________________________________________________________________

   @Override
   protected void doCreate()
   {
      // Creation des onglets
      _tabbedPane = new CvtJTabbedPane();
      // Tab order: computation settings first, histogram second.
      _tabbedPane.addTab(ResMoca.getString("DLG_CONFIGBOX_COMPUTE_TAB_TITLE"), createComputeTabPanel());
      _tabbedPane.addTab(ResMoca.getString("DLG_CONFIGBOX_HISTO_TAB_TITLE"), createHistoTabPanel());

      // Inits
      classicInit(_tabbedPane);
   }

   /**
    * TabPanel de selection des temps et des statistiques de calcul
    * @return
    */
   protected JPanel createComputeTabPanel()
   {
      // TabPane : Time
      JPanel computeTabPanel = new CvtJPanel();

      // Selection du type de stat (simples)
      _computeStatTypeSelPanel = new MocaStatTypesSelectionPanel();
      // The panel's own controls are built here; its values are loaded later in copyToCtrl.
      _computeStatTypeSelPanel.create();

      // Stats particulieres
      _computeChronoChbx = new JCheckBox(ResMoca.getString("DLG_DATABOX_CHRONOGRAM"));
      _computeMergGrfChbx = new JCheckBox(ResMoca.getString("DLG_DATABOX_CONVGRAPH"));

      // Panel des stats
      JPanel stat = new CvtJPanel();
      // Row counter for the GridBag layout of the stat group.
      int y = 0;
      stat.add(_computeStatTypeSelPanel, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL));
      stat.add(_computeChronoChbx, new GBC(0, y).setFill(GridBagConstraints.HORIZONTAL));
      // The note uses the hard-coded row 3 instead of y, so it lands below the chronogram row
      // whatever y holds.
      stat.add(new JLabel(ResMoca.getString("DLG_DATABOX_NOTA_BENE")), new GBC(0, 3).setAnchor(GridBagConstraints.WEST).setInsets(5));
      stat.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResMoca.getString("DLG_DATABOX_TYPES_SIMPLE")));

      // Gestion du panel time
      _computeTimeSelPanel = new MocaFullTimeSelectionPanel();
      // The time panel's options are set before create(false, false) builds it.
      _computeTimeSelPanel.setAtMinusOneAllowed(true);
      _computeTimeSelPanel.setAtBeforeFromToStep(true);
      _computeTimeSelPanel.setWithPartialChange(false);
      _computeTimeSelPanel.create(false, false);

      // Case a cocher et son panel
      _computeSpecificTimesChbx = new JCheckBox(ResMoca.getString("DLG_VAR_SPECIF_TIMES"));
      // ToggleBorderLayout.configure links the check box to the time panel it heads.
      ToggleBorderLayout toggleBL = new ToggleBorderLayout();
      JPanel times = new CvtJPanel(toggleBL);
      ToggleBorderLayout.configure(times, _computeSpecificTimesChbx, _computeTimeSelPanel);

      // Ajout d'un listener sur la case a cocher
      _computeSpecificTimesChbx.addItemListener(new ItemListener() {
         // Loads the time panel before it is enabled: the dialog's values when checked, the
         // document defaults when unchecked, then copies them into the controls and enables the
         // panel only in the checked case.
         @Override
         public void itemStateChanged(ItemEvent e)
         {
            //Recuperer l'etat
            boolean specif = _computeSpecificTimesChbx.isSelected();

            // Avant l'activation, mettre a jour les champs
            if (specif) {
               // Specific case: show the variable's own times, as loaded by initFromVar or kept
               // from the last copyFromCtrl.
               _computeTimeSelPanel.setComputeTimeSt(_computeTimes);
               _computeTimeSelPanel.setTimeType(_computeTimesType);
               _computeTimeSelPanel.setTimeUnit(_computeTimesUnit);

            } else {
               // Default case: show the document values, read-only because the panel is disabled
               // just after.
               _computeTimeSelPanel.setComputeTimeSt(_timeOfManager);
               _computeTimeSelPanel.setTimeType(_timeTypeOfManager);
               _computeTimeSelPanel.setTimeUnit(_timeUnitOfManager);

            }

            // Passage des valeurs
            _computeTimeSelPanel.copyToCtrl();

            // Enable false
            _computeTimeSelPanel.setEnabled(specif);

            // Init du panel avec les bons elements (si actif)
            if (specif) {
               // Radio refresh is only needed when the panel is editable.
               _computeTimeSelPanel.updateRadios();
            }

         }
      });

      // Packing du panel globale
      y = 0;
      // Three rows: the stat group, the convergence check box indented by 5, and the time group,
      // with the groups stretching horizontally.
      computeTabPanel.add(stat, new GBC(0, y++).setWeight(100, 0).setFill(GridBagConstraints.HORIZONTAL).setInsets(5));
      computeTabPanel.add(_computeMergGrfChbx, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 5, 0, 0));
      computeTabPanel.add(times, new GBC(0, y).setWeight(100, 0).setFill(GridBagConstraints.HORIZONTAL).setInsets(5));

      return computeTabPanel;
   }

   /**
    * Builds the histogram tab as a column of a limit label, the list-of-values box and three
    * toggle sections: fixed step count, equiprobable class count and user intervals.
    */
   protected JPanel createHistoTabPanel()
   {
      JPanel histoTabPanel = new CvtJPanel();
      int y = 0;

      // LIMIT
      CvtJLabel limitLbl = new CvtJLabel(ResMoca.getString("DLG_CONFIGBOX_HISTO_LIMIT"));
      histoTabPanel.add(limitLbl, new GBC(0, y++).setAnchor(GridBagConstraints.WEST).setInsets(5).setFill(GridBagConstraints.HORIZONTAL));

      // LIST OF VALUES
      _histolistOfValuesChbx = new JCheckBox(ResMoca.getString("DLG_CONFIGBOX_HISTO_LISTOFVALUE"));
      histoTabPanel.add(_histolistOfValuesChbx, new GBC(0, y++).setAnchor(GridBagConstraints.WEST).setInsets(5));

      // HISTO NB STEP
      _histoFixStepChbx = new JCheckBox(ResMoca.getString("DLG_CONFIGBOX_HISTO_FIXSTEP"), true);

      _histoFixStepNbJTF = new CvtJTextField();
      CvtJPanel nbStepPanel = new CvtJPanel();
      CvtJLabel nbStepLbl = new CvtJLabel(ResMoca.getString("DLG_CONFIGBOX_HISTO_FIXSTEP_NBSTEP"));
      nbStepPanel.add(nbStepLbl, new GBC(0, 0).setAnchor(GridBagConstraints.WEST));
      nbStepPanel.add(_histoFixStepNbJTF, new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL));
      ToggleBorderLayout toggleBLValues = new ToggleBorderLayout();
      JPanel fixStepPanel = new CvtJPanel(toggleBLValues);
      // Ties the fixed-step check box to its count field row, using configureEX with the extra
      // arguments 0 and true.
      ToggleBorderLayout.configureEX(fixStepPanel, _histoFixStepChbx, nbStepPanel, 0, true);
      histoTabPanel.add(fixStepPanel, new GBC(0, y++).setAnchor(GridBagConstraints.WEST).setInsets(5).setFill(GridBagConstraints.HORIZONTAL));

      // Equi-probable
      _histoEquiChbx = new JCheckBox(ResMoca.getString("DLG_CONFIGBOX_HISTO_EQUIPROB"), true);

      _histoEquiClassNbJTF = new CvtJTextField();
      CvtJPanel nbClassPanel = new CvtJPanel();
      CvtJLabel nbClassLbl = new CvtJLabel(ResMoca.getString("DLG_CONFIGBOX_HISTO_EQUIPROB_NB_CLASS"));
      nbClassPanel.add(nbClassLbl, new GBC(0, 0).setAnchor(GridBagConstraints.WEST));
      nbClassPanel.add(_histoEquiClassNbJTF, new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL));
      ToggleBorderLayout toggleBLEqui = new ToggleBorderLayout();
      JPanel equiProbPanel = new CvtJPanel(toggleBLEqui);
      ToggleBorderLayout.configureEX(equiProbPanel, _histoEquiChbx, nbClassPanel, 0, true);
      histoTabPanel.add(equiProbPanel, new GBC(0, y++).setAnchor(GridBagConstraints.WEST).setInsets(5).setFill(GridBagConstraints.HORIZONTAL));

      // Define by the user
      _histoDefinedChbx = new JCheckBox(ResMoca.getString("DLG_CONFIGBOX_HISTO_DEFINEDSTEP"), true);

      // The interval panel is built now and filled later by copyToCtrl.
      _histoDefinedIntervalsPanel = new IntervalSelectionPanel();
      _histoDefinedIntervalsPanel.create();
      ToggleBorderLayout toggleBLDefined = new ToggleBorderLayout();
      JPanel definePanel = new CvtJPanel(toggleBLDefined);
      ToggleBorderLayout.configure(definePanel, _histoDefinedChbx, _histoDefinedIntervalsPanel);
      histoTabPanel.add(definePanel, new GBC(0, y++).setAnchor(GridBagConstraints.WEST).setInsets(5).setFill(GridBagConstraints.HORIZONTAL));

      // Listener pour l'histo customise !
      _histoDefinedChbx.addItemListener(new ItemListener() {
         @Override
         public void itemStateChanged(ItemEvent e)
         {
            boolean specif = _histoDefinedChbx.isSelected();

            _histoDefinedIntervalsPanel.setEnabled(specif);

            // Init du panel avec les bons elements (si actif)
            if (specif) {
               _histoDefinedIntervalsPanel.updateRadios();
            }

         }
      });

      return histoTabPanel;
   }

   // ____________________________________________________________________________
   // Copy to-from function
   // ____________________________________________________________________________

   @Override
   protected void copyFromCtrl() throws DialogException
   {
      // Recuperer les types de stats
      _computeStatTypeSelPanel.copyFromCtrl();
      // The panel's copyFromCtrl runs first, so getTypes returns the current check box state.
      _computeTypes = _computeStatTypeSelPanel.getTypes();

      _computeSpecifTimes = _computeSpecificTimesChbx.isSelected();
      // When specific times are off, the time panel is not read from its controls; it still holds
      // the document defaults that the listener loaded, so the three getters below return those.
      if (_computeSpecifTimes) {
         _computeTimeSelPanel.copyFromCtrl();
      }

      _computeTimes = _computeTimeSelPanel.getComputeTimeSt();
      _computeTimesType = _computeTimeSelPanel.getTimeType();
      _computeTimesUnit = _computeTimeSelPanel.getTimeUnit();

      _computeChro = _computeChronoChbx.isSelected();
      _computeMergGrf = _computeMergGrfChbx.isSelected();

      // Recuperer les valeurs des Histogrammes
      _histoListOfValue = _histolistOfValuesChbx.isSelected();

      _histoFixStep = _histoFixStepChbx.isSelected();
      if (_histoFixStep) {
         try {
            // Example: "10" gives 10; "0" or "-3" fail the range check; "abc" or an empty field
            // throw NumberFormatException. Both failures raise the same DialogException pointing
            // at the field.
            _histoFixStepNb = Long.parseLong(_histoFixStepNbJTF.getText());
            if (_histoFixStepNb < 1) {
               throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _histoFixStepNbJTF);
            }
         } catch (NumberFormatException e) {
            throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _histoFixStepNbJTF);
         }
      }

      _histoEquiProb = _histoEquiChbx.isSelected();
      if (_histoEquiProb) {
         try {
            // Same rule as the fixed step: the class count must parse and be at least 1.
            _histoEquiProbNb = Long.parseLong(_histoEquiClassNbJTF.getText());
            if (_histoEquiProbNb < 1) {
               throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _histoEquiClassNbJTF);
            }
         } catch (NumberFormatException e) {
            throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _histoEquiClassNbJTF);
         }
      }

      _histoDefineStep = _histoDefinedChbx.isSelected();
      if (_histoDefineStep) {
         // The interval panel validates its controls first; its values are kept only while the box
         // is checked.
         _histoDefinedIntervalsPanel.copyFromCtrl();
         _histoDefineStepIntervals = _histoDefinedIntervalsPanel.getComputeTimeSt();
         _histoDefineStepLeftIncl = _histoDefinedIntervalsPanel.isLeftIncluded();
      }

      // VERIFICATION DES CALCULS EN FONCTION DES OPTIONS
      // On ne doit avoir *a minima* une stat (sauf pour l'option de convergence)
      if (_histoListOfValue || _histoFixStep || _histoEquiProb || _histoDefineStep) {
         // Vars
         boolean withStat = false;

         // Rechercher une case ou cochee
         for (int i = 0; i < _computeTypes.length; i++) {
            if (_computeTypes[i]) {
               withStat = true;
               break;
            }
         }

         // Si rien --> Message d'erreur specifique
         if (!withStat) {
            throw new DialogException(MessageFormat.format(ResPetri12.getString("VERIFY_VAR_OBS_NO_STAT_TYPE"), ""), _computeStatTypeSelPanel);
         }
      }

      // Re-check sur la gestion des stats gérant uniquement des temps normaux (ep-/+)
      if ((_computeTypes[MocaStatTypesSelectionPanel.TS7] || _computeTypes[MocaStatTypesSelectionPanel.TS9]) && _computeTimesType == 2) {
         throw new DialogException(ResPetri12.getString("VERIFY_STAT_INTERVAL_WITH_T_AFTER_EPSILON"), _computeStatTypeSelPanel);
      }
   }

   @Override
   protected void copyToCtrl()
   {
      // Recuperer les types de stats
      _computeStatTypeSelPanel.setDocument(_doc);
      _computeStatTypeSelPanel.setTypes(_computeTypes);
      _computeStatTypeSelPanel.copyToCtrl();

      // Stats particulieres
      _computeChronoChbx.setSelected(_computeChro);
      _computeMergGrfChbx.setSelected(_computeMergGrf);

      // Va declencher le bon comportement au travers du listener
      _computeTimeSelPanel.setComputeTimeSt(_computeTimes);
      _computeTimeSelPanel.setTimeType(_computeTimesType);
      _computeTimeSelPanel.setTimeUnit(_computeTimesUnit);
      _computeTimeSelPanel.copyToCtrl();

      // Setting the opposite state first makes doClick always flip the box to _computeSpecifTimes
      // and fire the listener, so the panel's content and enabled state match. Example: specific
      // true gives setSelected(false), then the click selects it and loads _computeTimes.
      _computeSpecificTimesChbx.setSelected(!_computeSpecifTimes);
      _computeSpecificTimesChbx.doClick(0);

      if (_computeSpecifTimes) {
         // Refreshes the radios once more after the click when the times are editable.
         _computeTimeSelPanel.updateRadios();
      }

      // Histo
      _histolistOfValuesChbx.setSelected(_histoListOfValue);
      _histoFixStepChbx.setSelected(_histoFixStep);
      // Counts are written as decimal text, which copyFromCtrl parses back with Long.parseLong.
      _histoFixStepNbJTF.setText(String.valueOf(_histoFixStepNb));
      _histoEquiChbx.setSelected(_histoEquiProb);
      _histoEquiClassNbJTF.setText(String.valueOf(_histoEquiProbNb));
      _histoDefinedIntervalsPanel.setComputeTimeSt(_histoDefineStepIntervals);
      _histoDefinedIntervalsPanel.setLeftIncluded(_histoDefineStepLeftIncl);
      _histoDefinedIntervalsPanel.copyToCtrl();
      // Same inverted set and click as for the times box, so the listener enables or disables the
      // interval panel to match _histoDefineStep.
      _histoDefinedChbx.setSelected(!_histoDefineStep);
      _histoDefinedChbx.doClick(0);
   }
}
