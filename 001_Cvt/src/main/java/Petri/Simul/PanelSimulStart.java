/*
 * Builds the option page shown before a simulation run and moves its values between an
 * OptionsTools store and Swing controls. init must run before doCreate, because createPanelSol
 * reads _withPanelSol and the predefined-solution button later uses the stored document and
 * commands. copyToCtrl fills the controls from "Simul", "Trans" and "Moca" properties, with a
 * default for most of them when the property is null. copyFromCtrl checks every enabled input
 * first and writes options only after all checks pass, so a DialogException leaves the store
 * unchanged. Auto-fire, trace and graphic each pair a checkbox with a sub-panel whose controls
 * follow that checkbox.
 */
package Petri.Simul;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Option.OptionsTools;

import Moca.MocaOptions;
import Moca.MocaOptions.PrepareFireSol;

import Petri.Res.ResPetri;

import Petri12.Res.ResPetri12;
import Petri12.Simul.QPanelSimulSolChoices;

import Util.Exception.DialogException;
import Util.File.FileChooserUtility;
import Util.Math.Interval;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.JCRLabel;
import Util.Swing.ToggleBorderLayout;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class PanelSimulStart extends BoxDialogEXPanel
{

 /**
  * Only stores the references and the flag; nothing is built here, so this must be called before
  * doCreate for the solution panel to appear.
  */
 public void     init(Document doc, CmdArray cmds, OptionsTools opts,
						boolean withPanelSol)
 {
  _doc = doc;
  _cmds = cmds;
  _opts = opts;

  _withPanelSol = withPanelSol; 
  }

 /**
  * Returns the trace, graphic and solution panels in that order; they are null until doCreate has
  * run, and the third is an empty placeholder when the solution choice is off.
  */
 public JPanel []getOptionalPanels()
 {
  return new JPanel []
  {
   _panelTrace,
   _panelGraphic,
   _panelSol,
   };
  }

 /**
  * Creates every control, wires the enable and disable listeners, then stacks the groups in one
  * column.
  */
 public void  doCreate()
 {
  _panelSeed = new JPanel(new GridBagLayout());
   _lblSeed = new JLabel(ResPetri.getString("SIMUL_DLG_START_SEED"));
   _ctrlSeed = new CvtJTextField(10);
   _panelSeed.add(_lblSeed, new GBC(0, 0).setAnchor(GBC.WEST).
  	  setFill(GBC.NONE).setWeight(5, 0).setInsets(3));
   _panelSeed.add(_ctrlSeed, new GBC(1, 0).setAnchor(GBC.EAST).
	  setFill(GBC.HORIZONTAL).setWeight(5, 0).setInsets(3));

  _ctrlVerifyTrans = new JCheckBox(ResPetri.getString("OPTION_TRANS_VERIFY"));
  _ctrlVerifyTrans.setToolTipText(ResPetri12.getString("OPTION_DESC_TRANS_VERIFY"));

  _panelAutoFire = new JPanel(new ToggleBorderLayout());
   _ctrlAutoFire = new JCheckBox(ResPetri.getString("SIMUL_DLG_START_AUTOFIRE"));
   JPanel panelAutoFireLoop = new JPanel(new GridBagLayout());
    _lblAutoFireLoop = new JCRLabel(ResPetri.getString("SIMUL_DLG_START_LOOP"));
    // The combo is editable, so the presets are only suggestions: copyFromCtrl parses whatever
    // item is selected or typed, so a typed "250" is accepted as well.
    _ctrlAutoFireLoop = new JComboBox(); _ctrlAutoFireLoop.setEditable(true);
     _ctrlAutoFireLoop.addItem("10");
     _ctrlAutoFireLoop.addItem("100");
     _ctrlAutoFireLoop.addItem("1000");
    panelAutoFireLoop.add(_lblAutoFireLoop, new GBC(0, 0).setAnchor(GBC.WEST).
	    setFill(GBC.NONE).setWeight(5, 0).setInsets(3));
    panelAutoFireLoop.add(_ctrlAutoFireLoop, new GBC(1, 0).setAnchor(GBC.EAST).
	    setFill(GBC.HORIZONTAL).setWeight(5, 0).setInsets(3));
   // The checkbox and the loop sub-panel are handed to ToggleBorderLayout inside _panelAutoFire,
   // the same pattern used for the trace and graphic groups.
   ToggleBorderLayout.configure(_panelAutoFire, _ctrlAutoFire, panelAutoFireLoop);

   // Keeps the loop label and combo enabled only while auto-fire is ticked.
   _ctrlAutoFire.addActionListener(new ActionListener()
	  {
	   public void actionPerformed(ActionEvent e)
	   {
		boolean b = _ctrlAutoFire.isSelected();
		_lblAutoFireLoop.setEnabled(b);
		_ctrlAutoFireLoop.setEnabled(b);
   	   }
	  });
	// setSelected fires no ActionEvent, so this listener does not run here; copyToCtrl sets the
	// enabled states itself.
	_ctrlAutoFire.setSelected(true);

  _panelTrace = new JPanel(new ToggleBorderLayout());
   _ctrlTrace = new JCheckBox(ResPetri.getString("SIMUL_DLG_START_TRACE"));
   JPanel panelTraceFile = new JPanel(new GridBagLayout());
    _lblTraceFile = new JCRLabel(ResPetri.getString("SIMUL_DLG_START_TRACEPATH"));
    _ctrlTraceFile = new CvtJTextField(30);
    _butTraceFile = new JButton("...");
   panelTraceFile.add(_lblTraceFile, new GBC(0, 0).setAnchor(GBC.WEST).
	    setFill(GBC.NONE).setWeight(0, 0).setInsets(3));
   // The path field spans both columns of row 1, under the label and browse button of row 0.
   panelTraceFile.add(_ctrlTraceFile, new GBC(0, 1, 2, 1).setAnchor(GBC.WEST).
	    setFill(GBC.HORIZONTAL).setWeight(10, 0).setInsets(3));
   panelTraceFile.add(_butTraceFile, new GBC(1, 0).setAnchor(GBC.EAST).
	    setFill(GBC.NONE).setWeight(0, 0).setInsets(3));
   ToggleBorderLayout.configure(_panelTrace, _ctrlTrace, panelTraceFile);

   _ctrlTrace.addActionListener(new ActionListener()
	  {
	   public void actionPerformed(ActionEvent e)
	   {
		boolean b = _ctrlTrace.isSelected();
		_lblTraceFile.setEnabled(b);
		_ctrlTraceFile.setEnabled(b);
		_butTraceFile.setEnabled(b);
   	   }
	  });
   _ctrlTrace.setSelected(true);
   _butTraceFile.addActionListener(new ActionListener()
	  {
	   public void actionPerformed(ActionEvent e)
	   {
		// When the chooser returns null, the field keeps its current text.
		File file = FileChooserUtility.chooserOpenFile(_ctrlTraceFile,
			null, 
			null);
		if (file != null)
		 _ctrlTraceFile.setText(file.getAbsolutePath());
   	   }
	  });
  
  _panelGraphic = new JPanel(new ToggleBorderLayout());
   _ctrlGraphic = new JCheckBox(ResPetri.getString("SIMUL_DLG_START_GRAPHIC"));
   JPanel panelGraphicDelay = new JPanel(new GridBagLayout());
    _lblGraphicDelay = new JCRLabel(ResPetri.getString("SIMUL_DLG_START_GRAPHICDELAY"));
    // Editable like the loop combo; copyFromCtrl parses the text as a delay, with presets from 25
    // to 1000.
    _ctrlGraphicDelay = new JComboBox(); _ctrlGraphicDelay.setEditable(true);
     _ctrlGraphicDelay.addItem("25");
     _ctrlGraphicDelay.addItem("100");
     _ctrlGraphicDelay.addItem("200");
     _ctrlGraphicDelay.addItem("500");
     _ctrlGraphicDelay.addItem("1000");
   panelGraphicDelay.add(_lblGraphicDelay, new GBC(0, 0).setAnchor(GBC.WEST).
	    setFill(GBC.NONE).setWeight(5, 0).setInsets(3));
   panelGraphicDelay.add(_ctrlGraphicDelay, new GBC(1, 0).setAnchor(GBC.EAST).
	    setFill(GBC.HORIZONTAL).setWeight(5, 0).setInsets(3));
   ToggleBorderLayout.configure(_panelGraphic, _ctrlGraphic, panelGraphicDelay);

   _ctrlGraphic.addActionListener(new ActionListener()
	  {
	   public void actionPerformed(ActionEvent e)
	   {
		boolean b = _ctrlGraphic.isSelected();
		_lblGraphicDelay.setEnabled(b);
		_ctrlGraphicDelay.setEnabled(b);
   	   }
	  });
   _ctrlGraphic.setSelected(true);

  // Depends on _withPanelSol set in init, so init must come first.
  _panelSol = createPanelSol();

  // y is increased after each add, giving seed, verify, auto-fire, solution, trace and graphic one
  // row each in column 0.
  int y = 0;

  add(_panelSeed, new GBC(0, y++).setFill(GBC.HORIZONTAL).setWeight(10, 0).
	 setInsets(10, 5, 5, 5));
  add(_ctrlVerifyTrans, new GBC(0, y++).setFill(GBC.HORIZONTAL).setWeight(10, 0).
	 setInsets(5));
  add(_panelAutoFire, new GBC(0, y++).setFill(GBC.HORIZONTAL).setWeight(10, 0).
	 setInsets(5));
  add(_panelSol, new GBC(0, y++).setFill(GBC.HORIZONTAL).setWeight(10, 0).
	 setInsets(5));
  add(_panelTrace, new GBC(0, y++).setFill(GBC.HORIZONTAL).setWeight(10, 0).
	 setInsets(5));
  add(_panelGraphic, new GBC(0, y++).setFill(GBC.HORIZONTAL).setWeight(10, 0).
	 setInsets(5));
  }

 /**
  * With the flag off, an empty panel is returned and the three radio buttons and the button stay
  * null; every later use of them is guarded by _withPanelSol or only reachable through their own
  * listeners.
  */
 protected JPanel createPanelSol()
 {
  if (!_withPanelSol) return new JPanel();

  _solAutoCtrl = new JRadioButton(PrepareFireSol.AUTO.getDesc());
  _solAutoCtrl.setToolTipText(PrepareFireSol.AUTO.getToolTip());
  // All three radio buttons call updateSolPredef, so the "..." button follows whichever choice is
  // made.
  _solAutoCtrl.addActionListener(new ActionListener()
	  {
	   public void actionPerformed(ActionEvent e)
	   {
		updateSolPredef();
  	   }
	  });

  _solManualCtrl = new JRadioButton(PrepareFireSol.MANUAL.getDesc());
  _solManualCtrl.setToolTipText(PrepareFireSol.MANUAL.getToolTip());
  _solManualCtrl.addActionListener(new ActionListener()
	  {
	   public void actionPerformed(ActionEvent e)
	   {
		updateSolPredef();
  	   }
	  });

  _solPredefCtrl = new JRadioButton(PrepareFireSol.PREDEFINED.getDesc());
  _solPredefCtrl.setToolTipText(PrepareFireSol.PREDEFINED.getToolTip());
  _solPredefCtrl.addActionListener(new ActionListener()
	  {
	   public void actionPerformed(ActionEvent e)
	   {
		updateSolPredef();
  	   }
	  });

  _solPredefButton = new JButton("...");
  _solPredefButton.addActionListener(new ActionListener()
	  {
	   public void actionPerformed(ActionEvent e)
	   {
		// Opens the predefined-choice editor as a modal dialog over the application frame, titled
		// with the PREDEFINED description.
		QPanelSimulSolChoices panel = new QPanelSimulSolChoices(_doc.getAppl());
		panel.init(_doc, _cmds);
		DefaultBoxDialogEx dialog = new DefaultBoxDialogEx(_doc.getAppl().getFrame(), 
			panel, PrepareFireSol.PREDEFINED.getDesc());
		if (!dialog.DoModal())
		 return;
  	   }
	  });
  
  // The group makes the three choices mutually exclusive.
  ButtonGroup grp = new ButtonGroup();
  grp.add(_solAutoCtrl);
  grp.add(_solManualCtrl);
  grp.add(_solPredefCtrl);

  int y = 0;
  JPanel solPanel = new CvtJPanel();
  solPanel.setBorder(BorderFactory.createTitledBorder(ResPetri.getString("OPTION_SIMUL_PREPARE_FIRE")));
  solPanel.add(_solAutoCtrl, new GBC(0, y++, 2, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).
	 setInsets(10, 5, 5, 5));
  solPanel.add(_solManualCtrl, new GBC(0, y++, 2, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).
	 setInsets(5));
  // The predefined radio and its button share one row, so y is only increased on the button's
  // line.
  solPanel.add(_solPredefCtrl, new GBC(0, y, 1, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).
	 setInsets(5).setAnchor(GBC.WEST));
  solPanel.add(_solPredefButton, new GBC(1, y++, 1, 1).setFill(GBC.NONE).setWeight(0, 0).
	 setInsets(5).setAnchor(GBC.EAST));

  return solPanel;
  }

 /**
  * The button is usable only while the predefined choice is selected.
  */
 private void updateSolPredef()
 {
  _solPredefButton.setEnabled(_solPredefCtrl.isSelected());
  }

 /**
  * Loads every control from the options; defaults for null properties are run true, loop 100,
  * redirect true, path "./simul.txt", graphic true and delay 100.
  */
 public void     copyToCtrl()
 {
  String seed = _opts.getProperty("Simul", "Seed").toString();
  _ctrlSeed.setText(seed);

  _ctrlVerifyTrans.setSelected(_opts.isProperty("Trans", "Verify"));

  // The casts require these properties to be stored as Boolean and Long, as copyFromCtrl writes
  // them.
  Boolean autofire = (Boolean)_opts.getProperty("Simul", "Run");
  if (autofire == null)
   autofire = new Boolean(true);
   // The enabled states are set by hand because setSelected does not fire the checkbox listeners.
   _ctrlAutoFire.setSelected(autofire.booleanValue());
  _lblAutoFireLoop.setEnabled(autofire.booleanValue());
  _ctrlAutoFireLoop.setEnabled(autofire.booleanValue());
  Long loop = (Long)_opts.getProperty("Moca", "LoopDetect");
  if (loop == null) loop = new Long(100);
  // For an editable combo a value absent from the list is still shown, e.g. a stored 250 appears
  // as "250".
  _ctrlAutoFireLoop.setSelectedItem(loop.toString());

  Boolean trace = (Boolean)_opts.getProperty("Simul", "Redirect");
  if (trace == null) trace = new Boolean(true);
  _ctrlTrace.setSelected(trace.booleanValue());
  _lblTraceFile.setEnabled(trace.booleanValue());
  _ctrlTraceFile.setEnabled(trace.booleanValue());
  _butTraceFile.setEnabled(trace.booleanValue());
  String traceFile = (String)_opts.getProperty("Simul", "Redirect.Path");
  if (traceFile == null) traceFile = "./simul.txt";
  _ctrlTraceFile.setText(traceFile);

  Boolean graphic = (Boolean)_opts.getProperty("Simul", "Graphic");
  if (graphic == null) graphic = new Boolean(true);
  _ctrlGraphic.setSelected(graphic.booleanValue());
  _lblGraphicDelay.setEnabled(graphic.booleanValue());
  _ctrlGraphicDelay.setEnabled(graphic.booleanValue());
  Long delay = (Long)_opts.getProperty("Simul", "Delay");
  if (delay == null) delay = new Long(100);
  _ctrlGraphicDelay.setSelectedItem(delay.toString());

  if (_withPanelSol)
  {
   // After the three setSelected calls, updateSolPredef brings the button into line with the
   // loaded choice.
   MocaOptions.PrepareFireSol opt = MocaOptions.PrepareFireSol.getEnum(_opts);
   _solAutoCtrl.setSelected(opt == PrepareFireSol.AUTO);
   _solManualCtrl.setSelected(opt == PrepareFireSol.MANUAL);
   _solPredefCtrl.setSelected(opt == PrepareFireSol.PREDEFINED);
   updateSolPredef();
   }
  }

 /**
  * Runs in two phases: every enabled field is checked and may throw, then all values are written;
  * no option is set before the last check.
  */
 public void     copyFromCtrl()
	throws DialogException
 {
  // The seed must lie in Interval.POSITIV_INTERVAL; the message is used when it does not.
  long seed = _ctrlSeed.getLong(Interval.POSITIV_INTERVAL, 
	 ResPetri.getString("SIMUL_DLG_START_SEED_ERROR"));
  // -1 stays when auto-fire is off and is never stored, since LoopDetect is written only in the
  // selected branch below.
  int loop = -1;
  if (_ctrlAutoFire.isSelected())
  {
   try
   {
    // Text such as "abc" raises NumberFormatException and gets the same error as "0" or "-5".
    loop = Integer.parseInt(_ctrlAutoFireLoop.getSelectedItem().toString());
    if (loop <= 0)
     throw new DialogException(ResPetri.getString("SIMUL_DLG_START_LOOP_ERROR"), _ctrlAutoFireLoop);
    } catch(NumberFormatException e)
    {
	 throw new DialogException(ResPetri.getString("SIMUL_DLG_START_LOOP_ERROR"), _ctrlAutoFireLoop);
     }
   }
  // An existing path must be a writable file, not a directory; a new path needs an existing,
  // writable parent directory. A bare "simul.txt" that does not exist yet has no parent File and
  // is rejected, while "./simul.txt" has parent "." and can pass.
  String path = null;
  if (_ctrlTrace.isSelected())
  {
   path = _ctrlTraceFile.getText();
   if (path.isEmpty())
    throw new DialogException(ResPetri.getString("SIMUL_DLG_START_TRACEPATH_ERROR"), _ctrlTraceFile);
   File file = new File(path);
   if (file.exists())
   {
    if (file.isDirectory())
     throw new DialogException(ResPetri.getString("SIMUL_DLG_START_TRACEPATH_ERROR"), _ctrlTraceFile);
    if (!file.canWrite())
     throw new DialogException(ResPetri.getString("SIMUL_DLG_START_TRACEPATH_ERROR"), _ctrlTraceFile);
    }
   else
   {
    file = file.getParentFile();
    if (file == null)
     throw new DialogException(ResPetri.getString("SIMUL_DLG_START_TRACEPATH_ERROR"), _ctrlTraceFile);
    if (!file.exists())
     throw new DialogException(ResPetri.getString("SIMUL_DLG_START_TRACEPATH_ERROR"), _ctrlTraceFile);
    if (!file.isDirectory())
     throw new DialogException(ResPetri.getString("SIMUL_DLG_START_TRACEPATH_ERROR"), _ctrlTraceFile);
    if (!file.canWrite())
     throw new DialogException(ResPetri.getString("SIMUL_DLG_START_TRACEPATH_ERROR"), _ctrlTraceFile);
    }
   }
  // Same rules as the loop count: a positive int, and -1 is kept and not stored when graphics are
  // off.
  int delay = -1;
  if (_ctrlGraphic.isSelected())
  {
   try
   {
    delay = Integer.parseInt(_ctrlGraphicDelay.getSelectedItem().toString());
    if (delay <= 0)
     throw new DialogException(ResPetri.getString("SIMUL_DLG_START_GRAPHICDELAY_ERROR"), _ctrlGraphicDelay);
    } catch(NumberFormatException e)
    {
	 throw new DialogException(ResPetri.getString("SIMUL_DLG_START_GRAPHICDELAY_ERROR"), _ctrlGraphicDelay);
     }
   }

  // Everything is ok, save values

  _opts.setProperty("Simul", "Seed", new Long(seed));

  // The boolean is autoboxed, so copyToCtrl can read it back with isProperty.
  _opts.setProperty("Trans", "Verify", _ctrlVerifyTrans.isSelected());

  // When a group is off only its flag is written; LoopDetect, Redirect.Path and Delay keep their
  // earlier values, so copyToCtrl shows them again when the group is re-enabled.
  if (_ctrlAutoFire.isSelected())
  {
   _opts.setProperty("Simul", "Run", new Boolean(true));
   _opts.setProperty("Moca", "LoopDetect", new Long(loop));
   }
  else
   _opts.setProperty("Simul", "Run", new Boolean(false));

  if (_ctrlTrace.isSelected())
  {
   _opts.setProperty("Simul", "Redirect", new Boolean(true));
   _opts.setProperty("Simul", "Redirect.Path", path);
   }
  else
   _opts.setProperty("Simul", "Redirect", new Boolean(false));

  if (_ctrlGraphic.isSelected())
  {
   _opts.setProperty("Simul", "Graphic", new Boolean(true));
   _opts.setProperty("Simul", "Delay", new Long(delay));
   }
  else
   _opts.setProperty("Simul", "Graphic", new Boolean(false));

  if (_withPanelSol)
  {
   // AUTO is the starting value; the enum is stored by name() as a String under "PrepareFire".
   MocaOptions.PrepareFireSol sol = MocaOptions.PrepareFireSol.AUTO;
   if (_solAutoCtrl.isSelected())
    sol = MocaOptions.PrepareFireSol.AUTO;
   else if (_solManualCtrl.isSelected())
    sol = MocaOptions.PrepareFireSol.MANUAL;
   else if (_solPredefCtrl.isSelected())
    sol = MocaOptions.PrepareFireSol.PREDEFINED;
   else
    assert(false);
   _opts.setProperty("Simul", "PrepareFire", sol.name());
   }
  }

 /**
  * Field indentation mirrors nesting: each group panel is followed by the controls placed inside
  * it.
  */
 private JPanel 	_panelSeed;
  private JLabel	_lblSeed;
  private CvtJTextField _ctrlSeed;
 private JCheckBox 	_ctrlVerifyTrans;
 private JPanel 	_panelAutoFire;
  private JCheckBox 	_ctrlAutoFire;
  private JCRLabel	_lblAutoFireLoop;
  private JComboBox 	_ctrlAutoFireLoop;
 private JPanel 	_panelTrace;
  private JCheckBox 	_ctrlTrace;
  private JCRLabel	_lblTraceFile;
  private JTextField 	_ctrlTraceFile;
  private JButton	_butTraceFile;
 private JPanel 	_panelGraphic;
  private JCheckBox 	_ctrlGraphic;
  private JCRLabel	_lblGraphicDelay;
  private JComboBox 	_ctrlGraphicDelay;
 private JPanel 	_panelSol;
  private JRadioButton	_solAutoCtrl;
  private JRadioButton	_solManualCtrl;
  private JRadioButton	_solPredefCtrl;
  private JButton	_solPredefButton;
 /**
  * Set by init; _doc and _cmds are used only by the predefined-solution dialog, _opts by
  * copyToCtrl and copyFromCtrl.
  */
 private Document	_doc;
 private CmdArray	_cmds;
 private OptionsTools   _opts;
 private boolean	_withPanelSol;
 }
