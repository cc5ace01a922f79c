/*
 * Runs a Moca computation on a .mk13 data file chosen in a small Swing window and stores the
 * engine's binary result next to that file. The constructor installs a minimal Application whose
 * option getters all return the options the launcher builds, then sets up logging, English
 * resources and the form. The compute button runs verifyPath, then updateOptionFromIni, creates a
 * lock file and drives a ComputeManager with a Moca engine and SimpleComputeHelper inside a modal
 * waiting box. Afterwards it copies the result to the sibling .bin file and removes the lock.
 */
package Moca.Computation.MultiPC;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineComputeHelper;

import Cvt.ApplOptionsCreator;
import Cvt.ApplProperties;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.File.GrifDirectories;
import Cvt.Util.Swing.WindowIconUtils;

import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaEngineManagerForVars;
import Moca.MocaBoxWaitingWithResults;
import Moca.MocaOptions;
import Moca.Res.ResMoca;

import Util.Action.ActionStoppable;
import Util.Appl.Application;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.File.FileChooserUtility;
import Util.File.FileCopyUtility;
import Util.Logging.CvtHandler;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The File fields are derived from the text field by verifyPath and then reused by
 * updateOptionFromIni and compute, so they match the current text only after verifyPath has run.
 */
public class MocaJavaLauncher extends JFrame {

    /**
     * Path of the .mk13 data file; the .ini, .lock and .bin paths are all derived from this text.
     */
    private JTextField  _mk13JTF;
    /**
     * Process-count choice; compute turns index 0 into 1 process and index 11 into 12.
     */
    private JComboBox   _cpuCombo;
    private CvtJLabel   _infos;
    /**
     * Rebuilt from the .ini on each compute attempt; until the first attempt it is null, and so is
     * every option getter of the launcher's application.
     */
    private OptionsTools _opts;
    private File        _dataFile;
    private File        _iniFile;
    private File        _binFile;
    /**
     * Sibling .lock file; while it exists, verifyPath refuses to start a run.
     */
    private File        _lockPath;

    public MocaJavaLauncher() {
        // The launcher application is installed only when none exists, so an application already
        // set up is kept along with its options.
        if (Application.getApplication() == null) {
            Application mocaLauncherAppl = new Application() {
                // These getters read _opts when called, so they always return whichever
                // OptionsTools compute built last.
                @Override
                public OptionsToolsInterface getOptionsTools(int type) {
                    return _opts;
                }
                @Override
                public OptionsToolsInterface getDocOptions() {
                    return _opts;
                }
                @Override
                public OptionsToolsInterface getApplOptions() {
                    return _opts;
                }
                @Override
                public String getUserHomeDir() {
                    return "GRIF";
                }
                @Override
                public String getLogPropertiesPath() {
                    return new File(GrifDirectories.getGRIFBinDir(), "log.properties").getAbsolutePath();
                }
                @Override
                public Frame getFrame() {
                    return MocaJavaLauncher.this;
                }
        };
            // This must happen before construct, which asks the application for its frame when
            // setting the window icon.
            Application.setAppl(mocaLauncherAppl);
        }
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the window ends the whole JVM, including a computation still in
                // progress.
                System.exit(0);
            }
        });
        construct();
        setLocationRelativeTo(null); // fenetre au centre de l'ecran
    }

    /**
     * Logging and English resources are set up first because the labels built afterwards read
     * ResCvt and ResMoca strings; rows are the process count, then the file row with browse and
     * compute buttons, then a status label.
     */
    public void construct() {
        // logger
        CvtHandler.setLogRoot(GrifDirectories.getModuleHomeForUser("Moca-Launcher"));
        Loggeur.logSystemConfig();
        // traductions
        ResCvt.updateLocale(Locale.ENGLISH);
        ResMoca.initWithAllString(Locale.ENGLISH);
        ResIcon.updateLocale();

        // icône de la fenêtre
        WindowIconUtils.setIcon(Application.getApplication().getFrame(), "Petri.svg");
        setTitle("Moca-Launcher 2025.10");

        JPanel launcherPanel = new CvtJPanel();
        JLabel mocaDataLbl = new JLabel("Moca file:");
        _mk13JTF = new CvtJTextField(20);
        _mk13JTF.setPreferredSize(new Dimension(150, 27));
        JButton fileChooser = new JButton("...");
        fileChooser.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                File selectedFile = FileChooserUtility.chooserOpenFile(MocaJavaLauncher.this,
                        ".mk13", GrifDirectories.getModuleHomeForUser("Moca-Launcher").getAbsolutePath());
                // Cancelling the chooser returns null and leaves the current path unchanged.
                if (selectedFile == null) {
                    return;
                }
                _mk13JTF.setText(selectedFile.getAbsolutePath());
            }
        });
        JButton compute = new JButton(ResIcon.getIcon("COMPUTE_RESTART"));
        compute.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                compute();
            }
        });
        launcherPanel.add(mocaDataLbl, new GBC(0,0).setInsets(0,0,0,5));
        launcherPanel.add(_mk13JTF, new GBC(1,0).setInsets(0,0,0,5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
        launcherPanel.add(fileChooser, new GBC(2, 0));
        launcherPanel.add(compute, new GBC(3,0));

        JPanel cpuPanel = new CvtJPanel();
        JLabel cpuLbl = new JLabel(ResMoca.getString("DLG_DATABOX_NB_PROC")+":");
        cpuPanel.add(cpuLbl, new GBC(0,0).setInsets(0,0,0,5));
        // The list is fixed at 1 to 12 whatever the machine's processor count.
        _cpuCombo = new JComboBox(new Object[] {
                1,2,3,4,5,6,7,8,9,10,11,12
        });
        cpuPanel.add(_cpuCombo, new GBC(1,0));

        JPanel mainPanel = new CvtJPanel();
        mainPanel.add(cpuPanel, new GBC(0,0).setInsets(10,10,0,10).setAnchor(GBC.WEST));
        mainPanel.add(launcherPanel, new GBC(0,1).setInsets(5,10,10, 10));
        _infos = new CvtJLabel("");
        mainPanel.add(_infos, new GBC(0,2).setInsets(5,10,10, 10));

        getContentPane().add("Center", mainPanel);
        pack();
    }

    /**
     * Returns true only when verifyPath succeeds, the .ini loads and its FingerPrint matches the
     * data file; every failure shows a dialog and returns false, so compute stops before creating
     * a lock.
     */
    private boolean updateOptionFromIni() {
        if (!verifyPath()) {
            return false;
        }
        try {
            Reader reader = new BufferedReader(new FileReader(_iniFile));
            ApplProperties ini = new ApplProperties();
            ini.load(reader);
            // Options are rebuilt from scratch: Moca computation options, then compute-manager
            // options sized to this machine's processor count, and finally the .ini profile, which
            // overrides those defaults.
            _opts = new OptionsTools();
            MocaOptions.addComputationOptions(null, _opts);
            int maxCPU = Runtime.getRuntime().availableProcessors();
            ApplOptionsCreator.createComputeManageOptions(_opts, maxCPU);
            _opts.readProfile(ini);

            String codeInIni = ini.getProperty("FingerPrint", "");
            // The expected code is the hash of the data file's length written as decimal text; a
            // 1234-byte file gives String.valueOf("1234".hashCode()), so only the length matters.
            String goodCode  = String.valueOf(String.valueOf(_dataFile.length()).hashCode());
            if (codeInIni.equals(goodCode)) {
                return true;
            } else {
                CvtOptionPane.showMessageDialog(this, "Corrupted Data");
                return false;
            }
        } catch (Exception e) {
            CvtOptionPane.showMessageDialog(this, e.getMessage());
            return false;
        }
    }

    /**
     * Replaces the extension of the typed path: "/d/run.mk13" gives "/d/run.ini", "/d/run.lock"
     * and "/d/run.bin". It requires non-blank text, an existing data file and .ini and no lock. A
     * missing .bin passes, and an existing one needs confirmation. Any exception becomes a message
     * and false.
     */
    private boolean verifyPath() {
        try {
            String dataPath = _mk13JTF.getText();
            if (dataPath.trim().length()==0) {
                CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"));
                return false;
            }
            // Canonical form resolves relative paths and "..", so all later file operations use
            // one absolute location.
            _dataFile = new File(dataPath).getCanonicalFile();
            if (!_dataFile.exists()) {
                CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR")+dataPath);
                return false;
            }
            // Cuts at the last dot in the whole path; a path with no dot makes lastIndexOf return
            // -1, substring throws, and the catch below reports it.
            String baseBath = dataPath.substring(0, dataPath.lastIndexOf("."));
            String iniPath = baseBath + ".ini";
            _iniFile = new File(iniPath).getCanonicalFile();
            if (!_iniFile.exists()) {
                CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR")+iniPath);
                return false;
            }
            String lockPath = baseBath + ".lock";
            _lockPath = new File(lockPath).getCanonicalFile();
            if (_lockPath.exists()) {
                CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_MANY_COMPUTERS_COMPUTATION_LOCK_IS_ON"));
                return false;
            }
            String binPath = dataPath.substring(0, dataPath.lastIndexOf("."));
            binPath = binPath +".bin";
            _binFile = new File(binPath).getCanonicalFile();
            if (!_binFile.exists()) {
                return true;
            }
            // Only the confirming answer continues; any other answer, including closing the
            // dialog, rejects the run so the existing result stays.
            int res = CvtOptionPane.showConfirmDialog(this, ResCvt.getString("DLG_MANY_COMPUTERS_COMPUTATION_RESULT_ALREADY_EXISTS"), ResCvt.getString("GLOBAL_WARNING"), CvtOptionPane.YES_NO_OPTION);
            if (res == CvtOptionPane.OK_OPTION) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            CvtOptionPane.showMessageDialog(this, e.getMessage());
            return false;
        }
    }

    private void compute() {
        _infos.setText("");
        // only a lock created by this run may be removed afterwards
        boolean lockCreated = false;
        try {
            if (!updateOptionFromIni()) {
                return;
            }
            // createNewFile returns false if the lock appeared after verifyPath checked; the run
            // still proceeds, but the finally block then leaves that lock alone.
            lockCreated = _lockPath.createNewFile();
            // The combo holds 1..12 in order, so index plus one is the chosen count; choosing 4
            // gives NbProc 4 and MultiProc true.
            long nbProc = _cpuCombo.getSelectedIndex()+1;
            _opts.setProperty("Moca", "NbProc", new Long(nbProc));
            _opts.setProperty("Moca", "MultiProc", new Boolean(nbProc>1));
            MocaCaseAnalysisForVars mocaCA= new MocaCaseAnalysisForVars();
            // The case analysis works on its own copy of the options, so the NbProc and MultiProc
            // values set just above must already be in place.
            mocaCA.getParams().copy(_opts, true);
            MocaEngineManagerForVars engine = new MocaEngineManagerForVars();
            SimpleComputeHelper helper = new SimpleComputeHelper(_dataFile);
            ComputeManager manager = ComputeManager.create();
            manager.addEngineManager(engine);
            manager.init(Application.getApplication());
            Loggeur.log(Loggeur.FINE, ResMoca.getString("DLG_DATABOX_NB_H")+_opts.getLongProperty("Moca","NbrHistory"));
            if (_opts.isProperty("Moca", "ActivateTries")) {
                Loggeur.log(Loggeur.FINE, ResMoca.getString("DLG_DATABOX_NB_TRIES") + _opts.getLongProperty("Moca", "NbrTries"));
            }
            // The waiting box runs the action created by the manager; helper supplies the engine
            // input, and the null first argument is passed unchanged.
            MocaBoxWaitingWithResults wait = new MocaBoxWaitingWithResults(this, mocaCA);
            ActionStoppable action = manager.createAction(null, mocaCA, helper);
            wait.setAction(action);
            wait.setDefaultTitle(mocaCA.getName());
            // DoModal blocks until the action ends; true leads to the finished message, false to
            // the error message.
            if (wait.DoModal()) {
                _infos.setText(ResCvt.getString("DLG_MSG_COMPUTATION_FINISHED"));
                CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_MSG_COMPUTATION_FINISHED"));
            } else {
                _infos.setText(ResCvt.getString("DLG_MSG_COMPUTATION_ERROR"));
                CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_MSG_COMPUTATION_ERROR"));
            }
            // The copy runs after both outcomes: whatever file the engine named in BinResName
            // replaces the sibling .bin, and a copy failure falls to the catch below.
            String binResMoca = (String) mocaCA.getParams().getProperty("Moca", "BinResName");
            FileCopyUtility.copyFile(new File(binResMoca), _binFile);
        } catch (Exception e) {
            _infos.setText(e.getMessage());
            CvtOptionPane.showMessageDialog(this, e.getMessage());
        } finally {
            if (lockCreated) {
                _lockPath.delete();
            }
        }
        // Re-packing lets the frame grow to fit the status text just set.
        pack();
    }

    /**
     * Hands the .mk13 content to the engine as is; it performs no model check, builds no
     * connection map and provides no target.
     */
    class SimpleComputeHelper implements EngineComputeHelper {
        private final File _engineDataFile;
        
        public SimpleComputeHelper(File dataFile) {
            _engineDataFile = dataFile;
        }

        @Override
        public void writeDataEngine(CaseAnalysis ca, Appendable wr) throws IOException, GrifException {
            // The data file is copied into the engine's writer unchanged, so the .mk13 must
            // already be in the engine's input format.
            FileCopyUtility.read(_engineDataFile, wr);
        }
        
        @Override
        public boolean verifyModel(CaseAnalysis ca, GRIFMessages sb) {
            // Every model passes; the only check on the data is the FingerPrint comparison in
            // updateOptionFromIni.
            return true;
        }

        @Override
        public void createConnectionMap(CaseAnalysis ca) {
        }

        @Override
        public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {
            return null;
        }
    }

    /**
     * An optional first argument prefills the data path; the computation still starts only from
     * the compute button.
     */
    public static void main(String[] args) {
        MocaJavaLauncher starter = new MocaJavaLauncher();
        if (args!=null && args.length>0) {
            starter._mk13JTF.setText(args[0]);
        }
        starter.setVisible(true);
    }

}
