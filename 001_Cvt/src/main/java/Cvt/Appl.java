package Cvt;

import Computation.Bank.ResultBankPanel;
import Computation.ComputeManager;
import Computation.Ihm.ComputeManagerPanel;

import Cvt.Action.ContextualActionsManager;
import Cvt.Action.CvtContextualActionsManager;
import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Action.GrifActionMap;
import Cvt.Action.GrifUIAction;
import Cvt.Action.GrifUIActionVisitor;
import Cvt.Action.GrifUIDOM;
import Cvt.Action.GrifUIMenuEnabler;
import Cvt.Action.ReadOnlyActionEnabler;
import Cvt.Arbo.ArboPanel;
import Cvt.Arbo.CvtTreeModel;
import Cvt.Arbo.GraphFilter;
import Cvt.Assumption.PanelEditLogAssumption;
import Cvt.Att.Tables.PanelEditAttribut;
import Cvt.Box.BoxAbout;
import Cvt.Box.BoxContract;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectionInfo.CvtLogInfoPanelFactory;
import Cvt.Box.SelectionInfo.DefaultCvtLogInfoPanel;
import Cvt.Box.Update.UpdateToast;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Cmd.CmdImportDocument;
import Cvt.Comment.Table.PanelEditLogComment;
import Cvt.Ctrl.CvtComboZoom;
import Cvt.Ctrl.CvtJToolBarRef;
import Cvt.Ctrl.GlassCtrlAction;
import Cvt.Events.ApplPublisher;
import Cvt.Export.Pdf.TableProviderExportPDF;
import Cvt.File.PanelEditLogFile;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolComment;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolCross;
import Cvt.Graphic.ToolDynaField;
import Cvt.Graphic.ToolEllipse;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLine;
import Cvt.Graphic.ToolPolygon;
import Cvt.Graphic.ToolRectangle;
import Cvt.Graphic.ToolSelect;
import Cvt.Help.CvtHelp;
import Cvt.Images.ImageUtilities;
import Cvt.Import.DocumentEntityImporter;
import Cvt.Import.DocumentProvider;
import Cvt.Launcher.GRIFFileExtension;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Launcher.GRIFSetup;
import Cvt.Launcher.GRIFWindowsAssociation;
import Cvt.Launcher.LaunchFileInspector;
import Cvt.Launcher.LockUtility;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.LogDelegate;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Plugin.PluginActionUtils;
import Cvt.Plugin.PluginManager;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResCvt;
import Cvt.Res.ResDocbook;
import Cvt.Res.ResFont;
import Cvt.Res.ResIcon;
import Cvt.Res.ResLogProp;
import Cvt.Script.ScriptItemDataResolverFactory;
import Cvt.TableLog.PanelEditLog;
import Cvt.TableLog.PanelEditLogAction;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Update.GRIFUpdateManager;
import Cvt.UseMode.CentralisedUseMode;
import Cvt.UseMode.UseMode;
import Cvt.Util.File.GrifDirectories;
import Cvt.Util.FileIniUtils;
import Cvt.Util.MemoryUtils;
import Cvt.Util.Swing.CvtJTabbedPaneToolBar;
import Cvt.Util.Swing.JTabbedPanelEdits;
import Cvt.Util.Swing.WindowIconUtils;
import Cvt.Util.Templates.DefaultTemplateTreeFactory;
import Cvt.Util.Templates.TemplateChooserBox;
import Cvt.Util.Templates.TemplateDocProvider;
import Cvt.Util.Templates.Tree.TemplateTree;
import Cvt.Util.Templates.Tree.TemplateTreeNodeDoc;
import Cvt.Util.Templates.Tree.TemplateTreePanel;

import Dtd.DTDVersions;

import Plugins.TE.TEPage;

import Sentinel.CvtHasp;
import Sentinel.HaspException;

import Util.Action.ActionControler;
import Util.Action.CaptureAction;
import Util.Appl.ApplWithDocHelp;
import Util.Appl.ApplWithGRIFMonitoringAccess;
import Util.Appl.Application;
import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.Bean.CvtLong;
import Util.CvtDesktop;
import Util.CvtDropperReceiver;
import Util.Debug;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.File.FileChooserUtility;
import Util.File.FileCopyUtility;
import Util.File.FileDropTargetHandler;
import Util.File.FileUtility;
import Util.File.TemporaryFileCreator;
import Util.Filter;
import Util.Graphics.AntiAliasingUtility;
import Util.History;
import Util.LanguageChangeListener;
import Util.Logging.CvtHandler;
import Util.Logging.DefaultGRIFMessage;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;
import Util.Network.AutoDetect.ResProxy;
import Util.Network.ProxyCfg;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;
import Util.Swing.combo.CvtComboBox;
import Util.Txt.TextWrapper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SplashScreen;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.nio.charset.StandardCharsets;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TooManyListenersException;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class Appl extends Application
		implements ApplWithDocHelp, CvtDropperReceiver, ApplWithGRIFMonitoringAccess {

	public static final int			FRENCH_LANGAGE		= 0;
	public static final int			ENGLISH_LANGAGE		= 1;
	public static final String		INITIAL_COPYRIGHT	= " GRIF (c) Acme Industries ";
	/**
	 * Gestionnaire de ressource d'actions
	 */
	protected GrifActionMap			_actionMap;
	/**
	 * Langue en cours
	 */
	protected int					_language			= -1;
	/**
	 * Nom du fichier inifile
	 */
	protected String				m_PropertiesPath;
	/**
	 * Table des proprietes
	 */
	protected ApplProperties		m_Prop;
	/**
	 * Le nom du dernier repertoire ouvert
	 */
	protected String				m_CurrentPath		= null;
	/**
	 * Les fichiers recemments ouvert
	 */
	protected RecentFiles			_recentFiles;
	/**
	 * la collection des documents courants
	 */
	protected CurrentDocs			_currentDocs;
	/**
	 * Les frames des panels d'info (panel conteneur)
	 */
	protected HashMap<String, ExternalPane>	_otherFrames;

	/**
	 * Le presse papier
	 */
	protected Clipboard				m_Clipboard;

	private static final String[]	codes				= new String[] { "96a64251c842e25142870c988f8724fd769894867f80b0ff",
			"6709186641a471384d5aa92604c9ae44073f2d9b51fe0ac9", "c4eef109ad20a95e1b8021d574f7fea1fa55b3319a3c9cc7", null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			"154d597b896520b3f1d35b5a5ebd3296a3e0455b26cc5673", "b2010f24a20ab5fbcf142f9f50492c3d93216067397c346d",
			"808f175dda3e47b1424167b4341d555056d53bff69471cf7", "45a6acf8372ea700270e3387d5c7a6b58a7a8126cf90c3fa",
			"6f5e6ebb3afbb96b49139d42c91c93e8c8a70b0b36bae3e6", "51c6111b7f2d3418fd455a053dc20b4179d38dc8ad74d87b",
			null, "b54f723c16ffbc8738a3f8b8d0ffbeaabf4d82604298de4c",
			"febbccfe83a52b63552cf1f7426f0ec6b1f8e30fd32a3fa1", "664548ca718ffcb4739f52b0e64e1097e9f09c751cd7f711",
			"d68a14aff865b66d8366878aaf56d6328e1d0c3b44032c9a" };
	private String					_copyright			= INITIAL_COPYRIGHT;

	/**
	 * Fenetre principale
	 */
	private ApplFrame				_applFrame;

	/**
	 * Moteur de calcul
	 */
	protected ComputeManager		_computeManager;

	// tooltips
	public static final int			TOOLTIP_INITIAL_DELAY			= 750;
	public static final int			TOOLTIP_RESHOW_DELAY			= 500;
	public static final int			TOOLTIP_DISMISS_DELAY			= 10000;

	/**
	 * Conteneur des erreurs de lancement de l'application
	 */
	protected GRIFMessages			_launchingErrors				= new GRIFMessages();

	/**
	 * Liste des listeners du changement de langue
	 */
	private final ArrayList<LanguageChangeListener> _lggChgListeners			= new ArrayList<>();

	protected boolean				_filterNSort					= true;

	// Ensemble des bundle sources des contenus de ressources
	protected static ArrayList<String> _resBundlesStringPaths		= new ArrayList<>();
	protected static ArrayList<String> _resBundlesIconsPaths		= new ArrayList<>();
	protected static ArrayList<String> _resBundlesFontPaths			= new ArrayList<>();
	protected static ArrayList<String> _resBundlesLogPropsPaths	= new ArrayList<>();
	protected static ArrayList<String> _resDocBookPaths			= new ArrayList<>();

	private CentralizedZoom			_zoom							= null;
	private CentralizedZoomGlobal	_zoomGlobal						= null;
	private CvtComboZoom			_zoomComboCtrl					= null;

	// Internal use
	private CentralizedPages		_pages							= null;

	public static final String		TOOL_ID_SELECT					= "Select";
	public static final String		TOOL_ID_SIMUL					= "Simul";
	public static final String		TOOL_ID_GROUP					= "Group";
	/** A appeler setTemplate */
	public static final String		TOOL_ID_COMMENT					= "Comment";
	public static final String		TOOL_ID_DYNAFIELD				= "CommentDyn";
	public static final String		TOOL_ID_CURVE					= "Courbe";
	public static final String		TOOL_ID_CIRCLE					= "Circle";
	public static final String		TOOL_ID_POLYGON					= "Polygon";
	public static final String		TOOL_ID_ELLIPSE					= "Ellipse";
	public static final String		TOOL_ID_LINE					= "Line";
	public static final String		TOOL_ID_RECTANGLE				= "Rectangle";
	public static final String		TOOL_ID_CROSS					= "Cross";
	public static final String		TOOL_ID_ONELINK					= "OneLink";
	public static final String		TOOL_ID_LINK					= "Link";

	/**
	 * Les modes
	 */
	protected CentralizedMode		_modes							= null;

	protected CentralizedDocument	_doc							= null;

	private static ActionControler	controlerAction					= null;

	KeyboardFocusManager			_glassKeyboardLock				= null;
	KeyboardFocusManager			_glassKeyboardUnlock			= null;

	/**
	 * Les panneaux (parent peuvent etre frame, dlg ou window)
	 */
	public static final String		PanelInfoZoom					= "DLG_EDIT_ZOOM";
	public static final String		PanelInfoVar					= "DLG_EDIT_VAR";
	public static final String		PanelInfoCst					= "DLG_EDIT_CST";
	public static final String		PanelInfoAtt					= "DLG_EDIT_ATT";
	public static final String		PanelInfoFile					= "DLG_EDIT_FILE";
	public static final String		PanelInfoAssumption				= "GLOBAL_ASSUMPTIONS";
	public static final String		PanelInfoComment				= "GLOBAL_COMMENTS";
	public static final String		PanelInfoAction					= "GLOBAL_ACTIONS";
	public static final String		PanelInfoCstBdd					= "DLG_EDIT_CST_BDD";
	public static final String		PanelInfoResultBank				= "DLG_EDIT_RESULT_BANK";
	public static final String		PanelInfoCompute				= "DLG_COMPUTE_TITLE";
	public static final String		PanelInfoAllData				= "GLOBAL_DATAS";

	/**
	 * Options
	 */
	protected OptionsTools			_optTools;
	protected OptionsTools			_optAppl;

	protected static final String	CVT_FRAME_DEF_SIZE				= "Cvt.Frame.defSize";

	/**
	 * La classe pour le document
	 */
	protected Class					m_ClassDoc;

	/**
	 * Conteneur de fenetre
	 */
	public class ExternalPane {
		/**
		 * La fenetre
		 */
		public Window		_parent;
		/**
		 * Le contenu
		 */
		public JComponent	_content;
		/**
		 * La cle de titre
		 */
		public String		_title;

		class LockGlassPane extends JComponent implements MouseListener {
			@Override
			public void mouseClicked(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}
		}

		LockGlassPane _glassPane = new LockGlassPane();

		public ExternalPane(Window win, JComponent content, String title) {
			_parent = win;
			_glassPane = new LockGlassPane();
			// The glass pane only covers the window types that have one; any other Window keeps
			// its content reachable.
			if (_parent instanceof JFrame parentFrame) {
				parentFrame.setGlassPane(_glassPane);
			} else if (_parent instanceof JDialog parentDialog) {
				parentDialog.setGlassPane(_glassPane);
			} else if (_parent instanceof JWindow parentWindow) {
				parentWindow.setGlassPane(_glassPane);
			}
			_content = content;
			_title = title;
		}

		/**
		 * A glass pane with a mouse listener takes the clicks meant for the components below,
		 * which is how the window is blocked; removing the listener lets the clicks through again.
		 */
		public void setGlassVisible(boolean visible) {
			if (visible) {
				_glassPane.addMouseListener(_glassPane);
			} else {
				_glassPane.removeMouseListener(_glassPane);
			}
			_glassPane.setVisible(visible);
		}

	}

	protected TableProviderExportPDF	_tableProvider					= null;

	protected final GrifUIMenuEnabler	_menuEnabler					= new GrifUIMenuEnabler();
	private ReadOnlyActionEnabler		_readOnlyEnabler				= null;
	ContextualActionsManager			_contextualActionsManager;

	/**
	 * Option
	 */
	protected OptionManager			_optionManager;
	/**
	 * Nombre de nouveaux documents
	 */
	protected int					_nbrNewDocument					= 0;
	/**
	 * Timer pour le copyright
	 */
	private boolean					_stopTimerTask					= false;
	private Timer					_timerCopyright					= null;

	protected Boolean				_copyrightStopChecker			= false;

	public static String getFileEncoding() {
		// The system property overrides the ISO8859_15 default.
		return System.getProperty("GRIF.file.encoding", "ISO8859_15");
	}

	/**
	 * @return le pointeur de l'application
	 */
	public static Appl getAppl() {
		Application appl = Application.getApplication();
		if (appl instanceof Appl) {
			return (Appl) appl;
		}
		return null;
	}

	/**
	 * @return la fenetre de l'application
	 */
	@Override
	public ApplFrame getFrame() {
		return _applFrame;
	}

	@Override
	public String getUserHomeDir() {
		return "GRIF";
	}

	@Override
	public String getLogPropertiesPath() {
		return new File(GrifDirectories.getGRIFBinDir(), "log.properties").getAbsolutePath();
	}

	/**
	 * Initialize logs system
	 */
	public void initLogs() {
		CvtHandler.setLogRoot(GrifDirectories.getModuleHomeForUser(getID()));
		Loggeur.loadConfig(this);

		Loggeur.log(getClass(), Loggeur.INFO, "###############################################################");

		StringBuilder versionAndCopyright = new StringBuilder();
		versionAndCopyright.append("GRIF version ").append("2025.10");
		versionAndCopyright.append(" (").append("17.10.0.0").append(") ");
		versionAndCopyright.append(INITIAL_COPYRIGHT);

		Loggeur.log(Loggeur.INFO, versionAndCopyright);
		Loggeur.log(Loggeur.INFO, "Module : " + getID());
		Loggeur.logSystemConfig();

		Loggeur.log(Loggeur.INFO, "UserHome : " + GrifDirectories.getModuleHomeForUser(getID()).getAbsolutePath());
		Loggeur.log(Loggeur.INFO, "ModulePath : " + GrifDirectories.getModuleExecutionPath());
		Loggeur.log(Loggeur.INFO, "TmpPath : " + TemporaryFileCreator.getTmpDir().getAbsolutePath());
	}

	/**
	 * Run application
	 * 
	 * @param appl module's application to launch
	 * @param args arguments
	 */
	public static void run(final Appl appl, final String[] args) {
		// Startup runs on the event thread. A failure is shown to the user and ends with exit code
		// 1, except in test mode.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				Application.setAppl(appl);
				try {
					appl.initLogs();
					appl.create(args);

					Loggeur.log(Appl.class, Loggeur.INFO, "Application successfully started");
					Loggeur.log(Loggeur.class, Loggeur.FINE,
							"Available memory : " + CvtDesktop.getAvailableMemory() / (1024 * 1024) + " MB");
				} catch (Exception e) {
					Loggeur.log(Appl.class, Loggeur.SEVERE, e);
					appl.getLaunchingErrors().addException(e);
					appl.displayLaunchError();
					if (!CvtDesktop.isTUMode()) {
						System.exit(1);
					}
				}
				System.gc();
			}
		});
	}

	/**
	 * Restart a module
	 * 
	 * @param appl module's application to restart
	 * @return false if the user canceled the restart of a module
	 */
	public static boolean restart(Appl appl, boolean optionnal) {
		if (optionnal) {
			int res = CvtOptionPane.showConfirmDialog(appl.getFrame(),
					ResCvt.getString("DLG_MSG_APPLICATION_RESTART_OPTIONAL"), ResCvt.getString("GLOBAL_WARNING"),
					JOptionPane.YES_NO_OPTION);
			if (res != JOptionPane.YES_OPTION) {
				return false;
			}
		} else {
			CvtOptionPane.showConfirmDialog(appl.getFrame(),
					ResCvt.getString("DLG_MSG_APPLICATION_RESTART"), ResCvt.getString("GLOBAL_WARNING"),
					JOptionPane.YES_NO_OPTION);
		}
		return doRestart(appl);
	}

	private static boolean doRestart(Appl appl) {
		CurrentDocs docs = appl.getCurrentDocs();
		int size = docs.getSize();
		List<File> lstFiles = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			Document doc = docs.get(i);
			if (doc.getFile() != null && doc.isFileAlreadySaved()) {
				lstFiles.add(doc.getFile());
			}
		}

		// If exiting is canceled by user
		boolean more = appl.selectedExit(false);
		// Paths are collected before closing, since closing clears the document list; only
		// documents already saved to a file are reopened.
		if (!more) {
			return false;
		}

		final String[] paths = new String[lstFiles.size()];

		for (int i = 0; i < lstFiles.size(); i++) {
			paths[i] = lstFiles.get(i).getAbsolutePath();
		}
		try {
			QuabeVan_2.launchModule(appl.getID(), paths, false);
		} catch (IOException e) {
			Loggeur.log(e);
		}
		Loggeur.closeLogger();
		// The new launch is started before this JVM exits, even when starting it failed and was
		// only logged.
		System.exit(0);
		return true;
	}

	/**
	 * Returns the memory file
	 * 
	 * @return the file that contains all related information to GRIF module. The file is determined
	 *         according the module and the set options
	 */
	protected final String getModuleIniFile() {
		// Test mode takes priority over debug. For example, module "X" uses X_TU.ini in test mode,
		// X_Debug.ini in debug mode and X.ini otherwise.
		return GrifDirectories.getModuleHomeForUser(getID()) + File.separator + getID()
				+ (CvtDesktop.isTUMode() ? "_TU" : Debug.isDebug() ? "_Debug" : "") + ".ini";
	}

	/**
	 * Construction de l'application
	 * 
	 * @param args
	 */
	public final void create(String[] args) throws GrifException {
		// Verify the environment
		if (!CvtDesktop.isTUMode() && !CvtDesktop.isExternalTUMode()) {
			verifyEnvironement();
		}

		// Classe pour le document
		prepare(args);

		// For jsca and numerical solvers
		System.setProperty("file.encoding", getFileEncoding());

		// Customizes uncaughtException
		if (!CvtDesktop.isTUMode()) {
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread t, Throwable e) {
					// Runtime exceptions marked as not displayable are only logged at FINEST and
					// never reach the user.
					if (e instanceof GrifRuntimeException && !((GrifRuntimeException) e).isDisplayable()) {
						Loggeur.log(Loggeur.FINEST, e.getMessage());
						return;
					}

					Loggeur.log(Loggeur.SEVERE, e.getMessage());

					for (StackTraceElement trace : e.getStackTrace()) {
						Loggeur.log(Loggeur.SEVERE, trace.toString());
					}
					dump();

					final GRIFMessages msgs = new GRIFMessages();
					if (!(e instanceof GrifRuntimeException) && !(e instanceof GrifException)) {
						msgs.addError(ResCvt.getString("DLG_MSG_RESALER_CONTACT"));
					}

					msgs.addException(e);

					Window parent = Appl.this.getCurrentModal();

					// For a lethal error, the messages of an already open box are merged into the
					// new one and that box is closed, so only one is shown before exiting.
					if (e instanceof GrifRuntimeException && ((GrifRuntimeException) e).isLetal()) {

						if (parent instanceof GRIFMessagesBox) {
							msgs.addMessages(((GRIFMessagesBox) parent).getMessages());
							parent.setVisible(false);
							parent.dispose();
						}

						EventQueue.invokeLater(() -> {
							GRIFMessagesBox.showMessages(parent, msgs);
							try {
								Appl.this.doExit(true);
							} finally {
								// Exit code 1 is reached even if doExit throws.
								System.exit(1);
							}
						});
					} else {

						ApplPublisher.getInstance().notifyErrorOccured(e);
						if (!(parent instanceof GRIFMessagesBox)) {
							GRIFMessagesBox.showMessages(parent, msgs);
						}
					}
				}
			});

		}

		m_PropertiesPath = getModuleIniFile();

		// Ressources
		defineRessources();

		// Detection des clefs de securite
		GRIFMessages msgForLicences = new GRIFMessages();
		CvtHasp hasp = CvtHasp.getInstance();

		msgForLicences.addMessages(hasp.getMessages());

		Loggeur.log(Loggeur.CONFIG, "HaspID=" + hasp.getLicenseSerial());
		Loggeur.log(Loggeur.CONFIG, "License.Type=" + CvtHasp.getVersion());

		if (!msgForLicences.isEmpty()) {
			msgForLicences.log();
		}

		if (!hasp.isVersionUsable()) {
			msgForLicences.insertErrorFirst(ResCvt.getString("MSG_LICENCE_NOT_FOUND_EXIT"));
			throw new GrifException(msgForLicences);
		}

		if (hasp.isVersionDemo()) {
			DefaultGRIFMessage msg = new DefaultGRIFMessage(Loggeur.WARNING,
					ResCvt.msgFormat("MSG_LICENCE_UNDETECTED_DEMO_ACTIVATED_MF", msgForLicences.toString()));
			msg.setOrigin(ResCvt.getString("DLG_FIRSTSTART_LICENCE"));
			_launchingErrors.addMessage(msg);
		}

		// Attributs propres a l'application
		initAttributes();

		// Create comboboxes option
		createOptionsTools();
		getCentralisedUseMode().defineOptionsTab(_optionManager, _optAppl, _optTools);

		// Proprietes de l'application et du document
		m_Prop = new ApplProperties();
		readProperties();

		if (!CvtDesktop.isConsoleMode()) {
			initApplTheme();
		}

		// Splash d'attente
		SplashScreen javaSplash;
		try {
			javaSplash = SplashScreen.getSplashScreen();
		} catch (Exception e) {
			javaSplash = null;
		}
		if (!CvtDesktop.isConsoleMode() && javaSplash != null) {
			Graphics2D g2d = javaSplash.createGraphics();
			AntiAliasingUtility.setAA(g2d, true, true);

			g2d.setColor(Color.BLACK);
			Font f = new Font("SansSerif", Font.PLAIN, 20);
			g2d.setFont(f);

			String splashMessage;
			if (CvtHasp.getInstance().isVersionFullTotal()) {
				g2d.setColor(Color.RED);
				splashMessage = ResCvt.getString("DLG_SPLASH_VERSION_TE");
			} else if (CvtHasp.getInstance().isVersionFullStandard()) {
				g2d.setColor(Color.BLUE);
				splashMessage = ResCvt.getString("DLG_SPLASH_VERSION_COM");
			} else {
				g2d.setColor(Color.BLACK);
				splashMessage = ResCvt.getString("DLG_SPLASH_VERSION_DEMO");
			}

			int x = 725;
			int y = 315;

			for (String line : splashMessage.split("\n")) {
				// y is increased before drawing, so the first line sits one line height below 315.
				g2d.drawString(line, x, y += g2d.getFontMetrics().getHeight());
			}

			javaSplash.update();
		} else if (CvtDesktop.isConsoleMode() && javaSplash != null) {
			try {
				javaSplash.close();
			} catch (Exception e) {// NOSONAR Nothing to do
			}
		}

		// Now we check the installation file for first launch
		boolean firstLaunch = getApplOptions().isProperty("Appl", "First");
		if (firstLaunch) {
			firstLaunch();
			getApplOptions().setProperty("Appl", "First", false);
		}

		// At least we normalized TimeOutProperty which can ben inserted by end
		// user.
		String yearLenght = GRIFSetup.getInstance().getProperties().getProperty("Options.YearLength");
		System.setProperty("yearlenght", String.valueOf((TimeUnit.normalizeYearDuration(yearLenght))));

		if (CvtDesktop.isConsoleMode()) {
			Loggeur.log(Loggeur.CONFIG, "Console Mode");
		}

		// Load extensions if there are, so load plugins
		loadPlugins();

		// Application initialization
		initAppl();

		Loggeur.log(getClass(), Loggeur.INFO, "Module is initialized");

		if (!CvtDesktop.isConsoleMode()) {

			// Change title
			updateFrameTitle();

			Loggeur.log(Loggeur.INFO, "Setting frame visible");
			getFrame().setVisible(true);

			Loggeur.log(Loggeur.INFO,
					"Frame displayed on screen:" + getFrame().getGraphicsConfiguration().getDevice().getIDstring());

			// The desktop always starts with one document; failing to create it aborts the launch.
			if (selectedNew() == null) {
				throw new GrifException("Fatal error while creating first document");
			}
		}

		// Display Errors
		if (!getLaunchingErrors().isEmpty()) {
			Loggeur.log(getClass(), Loggeur.FINER, "Displaying errors");
			displayLaunchError();
		}

		LockUtility.createLock(getID());

		Loggeur.log(Loggeur.FINER, "Starting launcher inspection");
		LaunchFileInspector.startInspection(getID());

		Loggeur.log(Loggeur.FINER, "Displaying disclamer");

		if (firstLaunch && !CvtDesktop.isTUMode() && !CvtDesktop.isExternalTUMode() && !CvtDesktop.isConsoleMode()) {
			EventQueue.invokeLater(this::firstLaunchGUIDisplayed);
		}
		EventQueue.invokeLater(this::disclamer);

		Loggeur.log(Loggeur.FINER, "Reading arguments");

		ArgumentReader reader = createArgsReader(args);
		// A true result from start means the arguments asked for a run without interaction, so the
		// application exits once the queued actions are done.
		if (reader.start()) {
			waitQueueAndExit();
		}
	}

	/**
	 * Create the arguments reader. The reader must be created and ready to support the program
	 * arguments
	 * 
	 * @param args program arguments
	 * @return the reader or null
	 */
	protected abstract ArgumentReader createArgsReader(String[] args);

	public boolean isStarted() {
		return LockUtility.isLocked(getID());
	}

	protected void loadPlugins() {
		GRIFMessages pluginLoadingErrors = new GRIFMessages();
		PluginManager.getInstance().loadPlugins(getID(), pluginLoadingErrors, null);
		pluginLoadingErrors.log();
		if (pluginLoadingErrors.containsWarnings() || pluginLoadingErrors.containsErrors()) {
			_launchingErrors.addMessages(pluginLoadingErrors);
		}

		boolean monitoringMustBeActivated = GRIFSetup.getInstance().withGRIFMonitoringPlugin(null);
		if (!PluginManager.getInstance().hasPlugin("grif-monitoring")) {
			if (monitoringMustBeActivated) {
				GrifRuntimeException exception = new GrifRuntimeException("GRIF-monitoring plugin is missing");
				boolean letal = GRIFSetup.getInstance().isLetalGrifMonitoringException();
				exception.setLetal(letal);
				exception.setDisplayable(letal);
				throw exception;
			} else {
				Loggeur.log(Level.CONFIG, "GRIF-monitoring not activated");
			}
		}
	}

	/**
	 * Verifie l'environnement d'execution pour le desktop (non console)
	 * 
	 * @throws GrifException si on ne peut avancer.
	 */
	protected void verifyEnvironement() throws GrifException {
		String libraryPath = System.getProperty("java.library.path");
		if (!CvtDesktop.isConsoleMode()
				&& (libraryPath == null || !(libraryPath.toLowerCase().contains("../lib")
						|| libraryPath.toLowerCase().contains("..\\lib")
						|| libraryPath.toLowerCase().contains("./run/lib")))) {
			throw new GrifException("java.library.path not set, please use " + CvtDesktop.getBatchFileSuffix());
		}

		if (CvtDesktop.isWindows() && !CvtDesktop.isWindows5() && !CvtDesktop.isWindows6()
				&& !CvtDesktop.isWindows10()) {
			throw new GrifException("Windows version not supported");
		}
	}

	/**
	 * Gere le premier lancement de l'application
	 */
	protected void firstLaunch() {
		GRIFSetup setup = GRIFSetup.getInstance();
		Properties setupProperties = setup.getProperties();

		try {
			int lgg = Integer.parseInt(setupProperties.getProperty("Appl.Language"));
			getApplOptions().setProperty("Appl", "Language", String.valueOf(lgg));
			setLanguage(lgg, false);

		} catch (NumberFormatException error) {
			getApplOptions().setProperty("Appl", "Language", String.valueOf(ENGLISH_LANGAGE));
			setLanguage(ENGLISH_LANGAGE, false);
		}
	}

	protected void firstLaunchGUIDisplayed() {
		if (!CvtHasp.getInstance().isVersionFullTotal() && !CvtDesktop.isInstalledWithMSI()) {
			BoxContract boxContract = new BoxContract(this);
			DefaultBoxDialogEx box = new DefaultBoxDialogEx(getCurrentWindowFocusOwner(), boxContract) {
				@Override
				protected void addButtons() {
					addButtons(true, true, false);
				}
			};
			WindowIconUtils.setIcon(box, getApplIconKey());
			if (!box.DoModal()) {
				System.exit(0);
			}
		}

		if (CvtHasp.getInstance().isVersionFullTotal()) {
			// Display disclamer for this license type
			CvtOptionPane.showMessageDialog(getCurrentWindowFocusOwner(), ResCvt.getString("GLOBAL_DISCLAMER_TOTAL"));
		}

		// Perform if asked a file association
		boolean alreadyAsked = Boolean
				.parseBoolean(GRIFSetup.getInstance().getProperties().getProperty("Appl.FileAssociation"));
		if (CvtDesktop.isWindows() && !alreadyAsked && !CvtDesktop.isInstalledWithMSI()) {
			int resAssoc = CvtOptionPane.showConfirmDialog(getCurrentWindowFocusOwner(),
					ResCvt.getString("DLG_FIRSTSTART_FILE_ASSOCIATION"));
			if (resAssoc == JOptionPane.YES_OPTION) {
				new Thread(() -> GRIFWindowsAssociation.runFileAssociation(false)).start();
			}
			GRIFSetup.getInstance().getProperties().put("Appl.FileAssociation", String.valueOf(true));
			try {
				GRIFSetup.getInstance().saveProperties();
			} catch (IOException e) {
				_launchingErrors.addException(e);
			}
		}
	}

	protected void disclamer() {
		CvtHasp hasp = CvtHasp.getInstance();
		if (hasp.isVersionFullStandard()) {
			int actualYear = Calendar.getInstance().get(Calendar.YEAR);
			int lastPayedYear = hasp.getLicenseYear();
			if (actualYear > lastPayedYear) {
				// Calendar months start at 0; adding 1 gives 1 to 12, to compare with the stored
				// month.
				int actualMonth = Calendar.getInstance().get(Calendar.MONTH) + 1; // The month is 0 based
				Long lastMonthWarning = (Long) getApplOptions().getProperty("Appl", "Maintenance");

				// The maintenance message appears at most once per month. The stored month is
				// reset to 0 while the licence year is still current.
				if (lastMonthWarning < actualMonth) {
					CvtOptionPane.showMessageDialog(getCurrentWindowFocusOwner(),
							ResCvt.msgFormat("DLG_ABOUT_MAINTENANCE_LIMIT_MF", "" + lastPayedYear));
					getApplOptions().setProperty("Appl", "Maintenance", (long) actualMonth);
				}
			} else {
				getApplOptions().setProperty("Appl", "Maintenance", 0L);
			}
		}
	}

	/**
	 * @return Le nombre de cpu de la machine
	 */
	public int getMaxCPUNb() {
		Number nbProc = (Number) getApplOptions().getProperty("Compute", "CPUDetected");
		// A missing option or a value below 1 falls back to the processors the JVM sees.
		if (nbProc == null || nbProc.intValue() < 1) {
			nbProc = Runtime.getRuntime().availableProcessors();
		}

		int nbProcInt = nbProc.intValue();
		if (CvtHasp.getInstance().isVersionDemo()) {
			// Demo licences never use more than 2 CPUs, whatever the option or the hardware
			// reports.
			nbProcInt = Math.min(nbProc.intValue(), 2);
		}

		return nbProcInt;
	}

	protected void createComputeManager() {
		_computeManager = ComputeManager.create();
		_computeManager.init(this);
	}

	public ComputeManager getComputeManager() {
		return _computeManager;
	}

	/**
	 * To debug
	 */
	public void dump() {
		if (getDocument() != null) {
			getDocument().dump();
		}
	}

	/**
	 * Modifie le curseur du panel associe.
	 * 
	 * @param cursor le nouveau curseur
	 */
	public void setApplCursor(Cursor cursor) {
		if (CvtDesktop.isConsoleMode()) {
			return;
		}
		getFrame().setCursor(cursor);
		if (_otherFrames != null) {
			// Association entre le nom du panneaux et sa frame.
			for (ExternalPane xPanel : _otherFrames.values()) {
				xPanel._parent.setCursor(cursor);
			}
		}
	}

	/**
	 * Modifie le curseur du panel associe.
	 * 
	 * @param CursorID la valeur encodee (entier)
	 * @see java.awt.Cursor
	 */
	public void setApplCursor(int CursorID) {
		if (CvtDesktop.isConsoleMode()) {
			return;
		}
		Cursor cursor = Cursor.getPredefinedCursor(CursorID);
		setApplCursor(cursor);
	}

	/**
	 * @return le curseur en cours.
	 */
	public Cursor getApplCursor() {
		if (CvtDesktop.isConsoleMode()) {
			return null;
		}
		return getFrame().getCursor();
	}

	/**
	 * Reactualise l'application. Seulement si on n'est mis pas en console.
	 */
	public void refreshAppl() {
		ApplFrame frame = getFrame();
		if (frame == null) {
			return;
		}
		getFrame().getContentPane().doLayout();
		getFrame().validate();
		getFrame().repaint();
	}

	protected void defineLawManager() {
	}

	/**
	 * @return l'identifiant du module
	 */
	@Override
	public abstract String getID();

	public final int getHaspID() {
		String licenceTypeStr = GRIFSetup.getInstance().getProperties().getProperty("Options.LicenceType",
				GRIFSetup.LicenceType.PACKAGE.name());
		GRIFSetup.LicenceType licenceType = GRIFSetup.LicenceType.valueOf(licenceTypeStr);
		// With no setting, the licence type is PACKAGE. A name that is not a LicenceType constant
		// makes valueOf throw IllegalArgumentException.
		return licenceType == GRIFSetup.LicenceType.PACKAGE ? getPackageHaspID() : getModuleHaspID();
	}

	/**
	 * 
	 * @return the hasp ID for the package license if any
	 */
	public abstract int getPackageHaspID();

	/**
	 * 
	 * @return the hasp ID for the corresponding module
	 */
	public abstract int getModuleHaspID();

	public String getApplIconKey() {
		return "logo-total.gif";
	}

	/**
	 * Get launching errors
	 * 
	 * @return launchingErrors
	 */
	public GRIFMessages getLaunchingErrors() {
		return _launchingErrors;
	}

	/**
	 * Display launch error(s)
	 */
	public final void displayLaunchError() {
		// && binds before ||, so the box is always shown outside test modes; in test modes it is
		// shown only when there are errors, and the rest is just logged.
		if (!CvtDesktop.isTUMode() && !CvtDesktop.isExternalTUMode() || _launchingErrors.containsErrors()) {
			GRIFMessagesBox.showMessages(getFrame(), _launchingErrors,
					getApplTitle() + " " + ResCvt.getString("DLG_APPL_ERRORBOX_TITLE"));
		} else {
			Loggeur.log(Level.WARNING, _launchingErrors.getMessages());
		}
	}

	/**
	 * @param lgg objet a ajouter
	 */
	public void addLggChgListener(LanguageChangeListener lgg) {
		_lggChgListeners.add(lgg);
	}

	/**
	 * Avertit les listener de changement de langue qu'il y a eu rafraichissement de langue.
	 */
	private void fireListenerLggChg() {
		for (LanguageChangeListener listener : _lggChgListeners) {
			listener.refreshUI();
		}
	}

	/**
	 * Rafraichissement de la langue
	 */
	public void refreshUI() {
		PluginManager.getInstance().refreshUI();
		ContextualActionsManager ctxActionMng = getContextualActionManager();
		if (ctxActionMng != null) {
			ctxActionMng.refreshUI();
		}
		_actionMap.refreshUI();
		_optionManager.refreshUI();
		updateAllView();
		refreshExtPanelUI();
		fireListenerLggChg();
		refreshAppl();
	}

	/**
	 * @return la langue
	 */
	@Override
	public int getLanguage() {
		return _language;
	}

	public Locale getLocale() {
		Locale lgg = (_language == FRENCH_LANGAGE ? Locale.FRENCH : Locale.ENGLISH);
		return lgg;
	}

	/**
	 * Change la langue
	 * 
	 * @param language la nouvelle valeur
	 * @return vrai si on a change
	 */
	public boolean setLanguage(int language, boolean refreshUI) {
		// Setting the current language again returns false and refreshes nothing.
		if (_language == language) {
			return false;
		}
		_language = language;
		
		// Resources are switched before documents and the UI are refreshed, so both read texts in
		// the new language.
		refreshLanguageRessources();
		
		CurrentDocs docs = getCurrentDocs();
		if (docs != null) {
			docs.changeIndice();
		}
		if (refreshUI) {
			refreshUI();
		}
		return true;
	}
	
	
	public void refreshLanguageRessources() {
		Locale lgg = (_language == FRENCH_LANGAGE ? Locale.FRENCH : Locale.ENGLISH);
		Locale.setDefault(lgg);
		ResCvt.updateLocale(lgg);
		ResIcon.updateLocale();
		PluginManager.getInstance().updateLocale(lgg);
		ResLogProp.getInstance().updateLocale(lgg);
		ResProxy.updateLocale(lgg);
		if (CvtDesktop.isDocumentationMode()) {
			ResDocbook.getInstance().updateLocale(lgg);
		}
		System.setProperty("lang", _language == FRENCH_LANGAGE ? "fr" : "en");
	}

	/**
	 * Refreshes all Window(s) with a new language
	 */
	public void refreshExtPanelUI() {
		if (_otherFrames != null) {
			Iterator i = _otherFrames.values().iterator();
			while (i.hasNext()) {
				ExternalPane xPane = (ExternalPane) i.next();
				Window window = xPane._parent;
				if (window instanceof JFrame frame) {
					frame.setTitle(ResCvt.getString(xPane._title));
				} else if (window instanceof JDialog dialog) {
					dialog.setTitle(ResCvt.getString(xPane._title));
				}
				JComponent panel = xPane._content;
				if (panel instanceof LanguageChangeListener) {
					((LanguageChangeListener) panel).refreshUI();
				}
			}
		}
	}

	/**
	 * Positionne le filtre nsort sur les panels
	 * 
	 * @param filterNsort la nvelle valeur du filtre
	 */
	public void setFiltreNSort(boolean filterNsort) {
		if (_otherFrames != null) {
			Iterator i = _otherFrames.values().iterator();
			while (i.hasNext()) {
				ExternalPane xPane = (ExternalPane) i.next();
				JComponent panel = xPane._content;
				if (panel instanceof PanelEditLog) {
					((PanelEditLog) panel).setSortAndFilter(filterNsort);
				}
			}
		}
		getTabbedDataPanels().setSortNFilter(filterNsort);
		_filterNSort = filterNsort;
	}

	/**
	 * @return _actionMap.getCodeRefresh();
	 */
	public int getCodeRefresh() {
		return _actionMap.getCodeRefresh();
	}

	/**
	 * Informe si on doit reactualiser le composant (le composant doit etre un composant impliquant
	 * une fenetre pour la verification.)
	 * 
	 * @return vrai si il faut reactualiser
	 */
	public boolean needRefresh(Component dlg, int dlgCodeRefresh) {
		Window previousParent = (Window) SwingUtilities.getAncestorOfClass(Window.class, dlg);
		if (previousParent == null) {
			return true;
		}
		return dlgCodeRefresh != getCodeRefresh() || previousParent != getCurrentModal();
	}

	/**
	 * @param code
	 * @return the action registered for the code
	 */
	public GrifUIAction getAction(String code) {
		return _actionMap.getAction(code);
	}

	/**
	 * @return the GrifActionMap of the application
	 */
	public GrifActionMap getActionMap() {
		return this._actionMap;
	}

	/**
	 * Definition des fichiers de ressources par defaut
	 */
	protected void defineRessources() {
		_resBundlesStringPaths.add("Moca.MocaStringResources");

		_resBundlesStringPaths.add("Cvt.CvtStringResources");
		_resBundlesStringPaths.add("Cvt.GreekStringResources");
		_resBundlesStringPaths.add("Cvt.LatinStringResources");

		_resBundlesIconsPaths.add("Cvt.CvtIconResources");

		_resBundlesLogPropsPaths.add("Cvt.CvtLogPropResources");

		_resDocBookPaths.add("Cvt.CvtDocbookResources");
		_resDocBookPaths.add("Plugins.DBCst.DBDocbookResources");
		_resDocBookPaths.add("Moca.MocaDocbookResources");

		_resBundlesFontPaths.add("Cvt.CvtFontResources");
		ResFont.registerFonts();
	}

	/**
	 * @return _resBundlesStringPaths
	 */
	public static ArrayList<String> getResourceBundles() {
		return _resBundlesStringPaths;
	}

	/**
	 * @return _resBundlesIconsPaths
	 */
	public static ArrayList<String> getResourceIconsBundles() {
		return _resBundlesIconsPaths;
	}

	/**
	 * @return _resBundlesFontPaths
	 */
	public static ArrayList<String> getResourceFontBundles() {
		return _resBundlesFontPaths;
	}

	/**
	 * @return _resBundlesLogPropsPaths
	 */
	public static ArrayList<String> getResourceLogPropBundles() {
		return _resBundlesLogPropsPaths;
	}

	/**
	 * @return _resDocBookPaths
	 */
	public static ArrayList<String> getResourceDocBookBundles() {
		return _resDocBookPaths;
	}

	/**
	 * @return le zoom centralise
	 */
	public final CentralizedZoom getZoom() {
		if (_zoom == null) {
			_zoom = new CentralizedZoom();
			_zoom.setValue(_optTools.getFloatProperty("Document", "Zoom"));
			_zoom.addChangeListener(this::zoomValueChanged);
		}
		return _zoom;
	}

	/**
	 * La valeur du zoom a ete change
	 */
	protected void zoomValueChanged(ChangeEvent event) {
		View view = getView();
		Rectangle2D previousVisibleCenter = null;
		if (view != null) {
			previousVisibleCenter = view.getCurrentVisibleCenter();
		}

		double zoom = _zoom.doubleValue();
		boolean zoomGlobal = getZoomGlobal().booleanValue();

		// Mise a jour de la valeur du zoom pour le prochain lancement.
		_optTools.setProperty("Document", "Zoom", zoom);
		Document doc = getDocument();
		if (doc == null) {
			return;
		}

		doc.setZoom(zoom);
		if (zoomGlobal) {
			// With global zoom the view is scaled; otherwise the value is stored on the current
			// page.
			if (view == null) // si plus de document
			{
				return;
			}
			view.setScaleZoom(zoom);
		} else {
			Page page = doc.getCurrentPage();
			if (page == null) {
				return;
			}
			page.setZoom(zoom);
		}

		if (view != null) {
			view.updateAllView();
			view.scrollToSelection(previousVisibleCenter);
		}
	}

	/**
	 * @return Zoom global
	 */
	public final CentralizedZoomGlobal getZoomGlobal() {
		if (_zoomGlobal == null) {
			_zoomGlobal = new CentralizedZoomGlobal();
			_zoomGlobal.setValue(_optTools.isProperty("Document", "ZoomGlobal"));
			_zoomGlobal.addChangeListener((ChangeListener) e -> zoomGlobalChanged());
		}
		return _zoomGlobal;
	}

	/**
	 * La valeur du zoom a ete change
	 */
	protected void zoomGlobalChanged() {
		View view = getView();
		Rectangle2D previousVisibleCenter = null;
		if (view != null) {
			previousVisibleCenter = view.getCurrentVisibleCenter();
		}

		boolean zoomGlobal = _zoomGlobal.booleanValue();
		// Mise a jour de la valeur du zoom pour le prochain lancement.
		_optTools.setProperty("Document", "ZoomGlobal", zoomGlobal);

		Document doc = getDocument();
		if (doc == null) {
			return;
		}

		doc.setZoomGlobal(zoomGlobal);
		if (zoomGlobal) {
			if (view == null) {
				return;
			}
			Page page = doc.getCurrentPage();
			if (page != null) {
				view.setScaleZoom(page.getZoom());
			}
			// Global mode takes the current page's zoom as the shared value.
			getZoom().setValue(view.getScaleZoom());
		} else {
			Page page = doc.getCurrentPage();
			if (page == null) {
				return;
			}
			getZoom().setValue(page.getZoom());
		}

		if (view != null) {
			view.updateAllView();
			view.scrollToSelection(previousVisibleCenter);
		}
	}

	/**
	 * Cree si besoin, le composant ComboBox et le retourne
	 * 
	 * @return le composant ComboBox
	 */
	public final CvtComboZoom getZoomCtrl() {
		if (_zoomComboCtrl == null) {
			_zoomComboCtrl = new CvtComboZoom(getZoom());
		}
		return _zoomComboCtrl;
	}

	/**
	 * @return le centralisateur des pages
	 */
	public CentralizedPages getPages() {
		if (_pages == null) {
			_pages = new CentralizedPages();
			_pages.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					changePage();
				}
			});
		}
		return _pages;
	}

	/**
	 * La page a change
	 */
	protected void changePage() {
		Document doc = getDocument();
		if (doc == null) {
			return;
		}
		boolean zoomGlobal = getZoomGlobal().booleanValue();

		View view = getView();
		if (zoomGlobal) {
			if (view != null) {
				getZoom().setValue(view.getScaleZoom());
			}
		} else {
			Page page = doc.getCurrentPage();
			if (page != null) {
				getZoom().setValue(page.getZoom());
			}
		}

		if (view != null) {
			view.getParent().doLayout();
			view.updateAllView();
		}
		ArboPanel panelArbo = getArboPanel();
		if (panelArbo != null) {
			Page page = doc.getCurrentPage();
			if (page != null) {
				panelArbo.expandNode(page);
				panelArbo.selectNode(page);
			}
		}
		updateFrameTitle();
		doc.modifEnabledCommand();
	}

	/**
	 * Modifie l'outil en cours (en fonction de la clef).
	 * 
	 * @param key
	 */
	public static ToolGraph defineTool(String key) {
		if (key.equals(TOOL_ID_COMMENT)) {
			return new ToolComment();

		} else if (key.equals(TOOL_ID_DYNAFIELD)) {
			return new ToolDynaField();

		} else if (key.equals(TOOL_ID_GROUP)) {
			return new ToolGroup();

		} else if (key.equals(TOOL_ID_POLYGON)) {
			return new ToolPolygon();

		} else if (key.equals(TOOL_ID_CIRCLE)) {
			return new ToolEllipse(true);

		} else if (key.equals(TOOL_ID_ELLIPSE)) {
			return new ToolEllipse(false);

		} else if (key.equals(TOOL_ID_LINE)) {
			return new ToolLine();

		} else if (key.equals(TOOL_ID_RECTANGLE)) {
			return new ToolRectangle();
		} else if (key.equals(TOOL_ID_CROSS)) {
			return new ToolCross();

		} else if (key.equals(TOOL_ID_CURVE)) {
			return new ToolCourbe();

		} else if (key.equals(TOOL_ID_SIMUL)) {
			return new ToolSelect();

		} else {
			return new ToolSelect();
		}
	}

	/**
	 * Creates les modes de tous les modules.
	 */
	protected abstract void createModes();

	/**
	 * @return nouvel outil à partir d'un Group
	 * @param grp : Group à partir duquel on veut créer un nouvel outil
	 */
	public final ToolGroup createNewToolGroup(Group grp) {
		int mngType = -1;
		Page pageForType = grp.getParentPage();
		if (grp.getParentPage() != null) {
			mngType = grp.getParentPage().getMngType();
		} else {
			mngType = getDocument().getLogicalManager().getType();
			pageForType = getDocument().getCurrentPage();
		}

		ToolGroup tgrpInTools = (ToolGroup) getModes()
				.getCreateMode(mngType, pageForType.getPageType())
				.getTool(TOOL_ID_GROUP);

		if (tgrpInTools == null) {
			tgrpInTools = new ToolGroup();
		}
		// Each group gets its own clone, so the mode's prototype tool is never changed.
		ToolGroup tgrp = (ToolGroup) tgrpInTools.clone();
		tgrp.setGroup(grp);
		return tgrp;
	}

	/**
	 * Retourne les modes de l'application.
	 */
	public CentralizedMode getModes() {
		if (_modes == null) {
			_modes = new CentralizedMode();
			_modes.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					modeChanged();
				}
			});
		}
		return _modes;
	}

	/**
	 * Le mode change
	 */
	protected void modeChanged() {
		Document doc = getDocument();
		if (doc != null) {
			String mode = getCurrentMode().getID();
			doc.setDocMode(mode);
		}
	}

	/**
	 * @return le mode en cours de l'application.
	 */
	public ToolsMode getCurrentMode() {
		CentralizedMode modes = getModes();
		return modes.getMode();
	}

	/**
	 * @return l'outil graphique en cours de l'application
	 */
	public ToolGraph getCurrentTool() {
		ToolsMode mode = getCurrentMode();
		return (mode == null ? null : mode.getCurrentToolGraph());
	}

	/**
	 * Get the CentralizedDocument
	 * 
	 * @return _doc the CentralizedDocument
	 */
	public final CentralizedDocument getDoc() {
		if (_doc == null) {
			_doc = new CentralizedDocument();
			_doc.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					changeDocument();
				}
			});
		}
		return _doc;
	}

	/**
	 * When the document changes, we must update view parameters, views, title, menu states ...
	 */
	protected void changeDocument() {
		if(CvtDesktop.isConsoleMode()) {
			return;
		}
		Document doc = getDocument();
		if (doc == null) {
			getPages().changeDocument(null);
			getCentralisedUseMode().changeDocument(null);
			getModes().setToolsEnabled(false);
			getZoomCtrl().setEnabled(false);
		} else {
			getZoomCtrl().setEnabled(true);
			if (doc.isReadOnly()) {
				getModes().setToolsEnabled(false);
			} else {
				getModes().setToolsEnabled(true);
				getModes().refreshEnabledTools();
			}
			getZoom().setValue(doc.getZoom());
			getZoomGlobal().setValue(doc.getZoomGlobal());
			getPages().changeDocument(doc);
			getCentralisedUseMode().changeDocument(doc);
			setReadOnlyMode(doc.isReadOnly());

			ToolGraph tg = doc.getGraphicManager().getSelectedGraph();
			if(tg!=null) {
				displayGraphical(tg);
			}
			
		}

		// Only modules that provide a delay combo register the document; elsewhere the updater
		// stays idle.
		if (withDelayCombo()) {
			getDelayCtrl().setEnabled(doc != null);
			getDelayCtrl().setEditable(doc != null);
			_delayUpdater.registerDoc(doc);
		}

		updateAllView();
		updateFrameTitle();
		History navigationHistotyInTabs = getTabbedDataHistory();
		if (navigationHistotyInTabs != null) {
			navigationHistotyInTabs.clear();
		}
		Page currentPage = (doc == null ? null : doc.getCurrentPage());
		getPages().fireChangeState(null, currentPage);
		if (currentPage != null) {
			currentPage.applyPreviousCoordinates(getView());
		}
	}

	/**
	 * @return current document
	 */
	public Document getDocument() {
		CentralizedDocument doc = getDoc();
		if (doc.objectValue() != null) {
			return (Document) doc.objectValue();
		}
		return null;
	}

	/**
	 * Change le document en cours et ajoute current docs
	 * 
	 * @param doc le document
	 * @return true si on a pu le fermer
	 */
	public boolean addCurrentDoc(Document doc) {
		// A document that cannot be switched off blocks adding a new one, so the current one stays
		// active.
		if (getDocument() != null && !getDocument().canBeOnOff(false, false)) {
			return false;
		}
		_currentDocs.add(doc);
		updateFrameTitle();
		return true;
	}

	/**
	 * @return les documents courants
	 */
	public CurrentDocs getCurrentDocs() {
		return _currentDocs;
	}

	protected void setCurrentDocs(CurrentDocs doc) {
		_currentDocs = doc;
	}

	/**
	 * Retourne le controleur de commandes
	 * 
	 * @return ActionControler le controleur de commandes
	 */
	public ActionControler createControlerAction() {
		if (controlerAction == null) {
			controlerAction = new GlassCtrlAction(this);
		}
		return controlerAction;
	}

	/**
	 * Bloque ou libere l'application (utilise par les commandes)
	 * 
	 * @param lock si vrai on lock sinon on delock
	 */
	public void setLockApplication(boolean lock) {

		if (_glassKeyboardLock == null) {
			_glassKeyboardLock = new LockKeyboardFocusManager();
		}
		if (_glassKeyboardUnlock == null) {
			_glassKeyboardUnlock = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		}

		if (_otherFrames != null) {
			for (ExternalPane xPanel : _otherFrames.values()) {
				xPanel.setGlassVisible(lock);
			}
		}
		// The normal manager is captured on the first call, before any lock, so unlocking always
		// restores it.
		KeyboardFocusManager.setCurrentKeyboardFocusManager((lock ? _glassKeyboardLock : _glassKeyboardUnlock));
	}

	/**
	 * Reactualise tous les panneaux sauf panelZoom
	 */
	public void updateAllPanels() {
		getFrame().repaint();
		if (_otherFrames != null) {
			for (ExternalPane xPanel : _otherFrames.values()) {
				xPanel._parent.repaint();
			}
		}
	}

	public abstract String[] getKeysExternalPanel();

	/**
	 * Retourne les clefs de panel pour les onglets.
	 */
	protected String[] getKeysTabbedPanel() {
		List<String> keys = new ArrayList<>(Arrays.asList(getKeysExternalPanel()));
		// Result bank is moved to the front and followed by a null entry, which createDataTables
		// turns into a separator. Example: [A, RESULT_BANK, B] becomes [RESULT_BANK, null, A, B].
		keys.remove(PanelInfoResultBank);
		keys.add(0, null);
		keys.add(0, PanelInfoResultBank);
		// File, zoom and compute panels stay as external windows only and never become tabs.
		keys.remove(PanelInfoFile);
		keys.remove(PanelInfoZoom);
		keys.remove(PanelInfoCompute);
		return keys.toArray(new String[0]);
	}

	/**
	 * Retourne les clefs de panel pour les panels de type GLOBAL_DATAS.
	 */
	protected String[] getKeysTabbedPanelAllData() {
		return getKeysTabbedPanel();
	}

	/**
	 * Prepare la frame en taille et description.
	 */
	protected void prepareFrame(Window win, String titleKey, JComponent content, ApplProperties properties) {
		// on commence par positionner la taille
		Dimension defSize = (Dimension) content.getClientProperty(CVT_FRAME_DEF_SIZE);
		if (defSize == null) {
			win.pack();
			defSize = win.getSize();
		}
		Rectangle maxSize = CvtDesktop.getScreenSize(win);

		int width = (int) properties.readLongProperty("Window." + titleKey + ".Width", defSize.width);
		int height = (int) properties.readLongProperty("Window." + titleKey + ".Height", defSize.height);
		// Saved sizes are capped at 80% of the screen. Example: on a 1920x1080 screen, a saved
		// width of 2000 becomes 1536.
		win.setSize(new Dimension(Math.min((int) (maxSize.width * 0.8), width), 
								  Math.min((int) (maxSize.height * 0.8), height)));

		int x = (int) properties.readLongProperty("Window." + titleKey + ".X", -1);
		int y = (int) properties.readLongProperty("Window." + titleKey + ".Y", -1);
		// -1 means no saved position, and the window is centred relative to the screen.
		if (x >= 0 && y >= 0) {
			// on sarrasse de dire que si lecran ne permet pas de voir toute la
			// fenetre alors
			// on se centre
			if (x + win.getWidth() > maxSize.width || x < 0 || y + win.getHeight() > maxSize.height || y < 0) {
				win.setLocation((int) ((maxSize.getWidth() - win.getWidth()) / 2.0),
							    (int) ((maxSize.getHeight() - win.getHeight()) / 2.));
			} else {
				win.setLocation(x, y);
			}
		} else {
			CvtDesktop.setLocationRelativeTo(win, null);
		}

		class LocalWindow extends WindowAdapter {
			public LocalWindow() {
			}

			@Override
			public void windowClosing(WindowEvent e) {
				// Closing only hides the window, so the panel and its state are kept for the next
				// displayFrame.
				win.setVisible(false);
			}
		}
		win.addWindowListener(new LocalWindow());
	}

	/**
	 * @param title le titre
	 * @param content le contenu (doit implementer l'interface LanguageChangeListener
	 * @param properties le fichier
	 * @param frameKey la cle de la fenetre
	 * @return la fenetre cree
	 */
	public Window createFrame(String title, JComponent content, ApplProperties properties, String frameKey) {
		// Test pour savoir si la fenetre est une frame ou un dialogue
		Long windowType = (Long) getApplOptions().getProperty("Options", "Display.Window");
		// A missing option or 0 gives a free frame; any other value gives a non-modal dialog owned
		// by the main frame.
		if (windowType == null || windowType.longValue() == 0) {// Frame
			JFrame frm = new JFrame(title);
			frm.getContentPane().add(content);
			// Icon de la fenetre
			frm.setIconImages(getFrame().getIconImages());

			// Ajoute Actions (sur F1...)
			InputMap imap = frm.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			ActionMap amap = frm.getRootPane().getActionMap();

			addUniversalActionKey(imap, amap);
			CvtHelp.addHelpSystem(frm, "UserManual");

			CaptureAction.installCaptureAction(frm);
			
			prepareFrame(frm, frameKey, content, properties);

			return frm;

		} else {
			JDialog dlg = new JDialog(getFrame(), title, false);
			dlg.getContentPane().add(content);

			// Ajoute Actions (sur F1...)
			InputMap imap = dlg.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			ActionMap amap = dlg.getRootPane().getActionMap();

			addUniversalActionKey(imap, amap);
			CvtHelp.addHelpSystem(dlg, "UserManual");

			CaptureAction.installCaptureAction(dlg);
			
			prepareFrame(dlg, frameKey, content, properties);

			return dlg;
		}
	}

	/**
	 * Retourne la fenetre qui contient le focus
	 * 
	 * @return Fenetre de focus
	 */
	public Window getCurrentWindowFocusOwner() {
		
		if (CvtDesktop.isTUMode()) {
			return getFrame();
		}
		
		Window windowFocusOwner = KeyboardFocusManager
				.getCurrentKeyboardFocusManager()
				.getFocusedWindow();
		if (windowFocusOwner != null) {
			return windowFocusOwner;
		} else {
			return getFrame();
		}
	}

	/**
	 * Ajoute les touches d'actions pour la frame en cours. Effectue par createFrame.
	 */
	protected void addUniversalActionKey(InputMap imap, ActionMap amap) {
		_actionMap.addActionKey(imap, amap, "undo");
		_actionMap.addActionKey(imap, amap, "redo");
		_actionMap.addActionKey(imap, amap, "exit");
		_actionMap.addActionKey(imap, amap, "open");
		_actionMap.addActionKey(imap, amap, "returntoselecttool");
	}

	/**
	 * Display a information panel based on the type of panel
	 */
	protected JComponent createPanelInfo(String type) {
		if (type.equals(PanelInfoZoom)) {
			JPanel panel = new JPanel(new GridLayout(1, 1));
			panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			panel.add(new CvtComboZoom(getZoom()));
			panel.doLayout();
			return panel;

		} else if (type.equals(PanelInfoCst)) {
			assert (false);

		} else if (type.equals(PanelInfoAtt)) {
			PanelEditAttribut res = new PanelEditAttribut(this);
			res.init();
			res.putClientProperty(CVT_FRAME_DEF_SIZE, new Dimension(300, 300));
			return res;

		} else if (type.equals(PanelInfoFile)) {
			PanelEditLogFile res = new PanelEditLogFile( this);
			res.init();
			res.putClientProperty(CVT_FRAME_DEF_SIZE, new Dimension(500, 300));
			return res;

		} else if (type.equals(PanelInfoAssumption)) {
			PanelEditLogAssumption res = new PanelEditLogAssumption(this);
			res.init();
			res.putClientProperty(CVT_FRAME_DEF_SIZE, new Dimension(300, 300));
			return res;

		} else if (type.equals(PanelInfoComment)) {
			PanelEditLogComment res = new PanelEditLogComment(this);
			res.init();
			res.putClientProperty(CVT_FRAME_DEF_SIZE, new Dimension(300, 300));
			return res;

		} else if (type.equals(PanelInfoAction)) {
			PanelEditLogAction res = new PanelEditLogAction(this);
			res.init();
			res.putClientProperty(CVT_FRAME_DEF_SIZE, new Dimension(300, 300));
			return res;

		} else if (type.equals(PanelInfoResultBank)) {
			ResultBankPanel res = new ResultBankPanel(this);
			res.registerDocumentChanging();
			res.putClientProperty(CVT_FRAME_DEF_SIZE, new Dimension(300, 300));
			return res;
			
		} else if (type.equals(PanelInfoCompute)) {
			ComputeManagerPanel res = new ComputeManagerPanel(this);
			res.doCreate();
			res.register();
			res.putClientProperty(CVT_FRAME_DEF_SIZE, new Dimension(700, 300));
			return res;
		} else if (type.equals(PanelInfoAllData)) {
			return createDataTables(getKeysTabbedPanelAllData());
		}

		return null;
	}

	public TableProviderExportPDF getTableProviderExportPDF() {
		if (_tableProvider == null) {
			_tableProvider = new TableProviderExportPDF();
		}

		return _tableProvider;
	}

	/**
	 * Remove the associated frames to the key
	 * 
	 * @param key la cle du pannel
	 */
	public final void clearFrame(String key) {
		assert (false);
		_otherFrames.remove(key);
	}

	/**
	 * Retourne la frame correspondante a la cle.
	 */
	public final ExternalPane getFrame(String key, boolean create) {
		if (CvtDesktop.isConsoleMode()) {
			return null;
		}
		if (_otherFrames == null) {
			_otherFrames = new HashMap<>();
		}
		ExternalPane xPane = _otherFrames.get(key);
		if (xPane == null && create) {
			JComponent panel = createPanelInfo(key);

			if (panel == null) {
				Loggeur.log(Loggeur.SEVERE, "error create panel in displayFrame(" + key + ")");
				return null;
			}

			xPane = new ExternalPane(createFrame(ResCvt.getString(key), panel, m_Prop, key), panel, key);
			if (panel instanceof CvtJPanelWithTitleAndIcon) {
				Icon icon = ((CvtJPanelWithTitleAndIcon) panel).getIcon();
				if (icon != null) {
					Image imageIco = ImageUtilities.getImage(icon);
					xPane._parent.setIconImage(imageIco);
				}
			}
			_otherFrames.put(key, xPane);
		}

		return xPane;
	}

	/**
	 * Retourne la frame correspondante a la cle.
	 */
	public final ExternalPane getFrame(String key) {
		return getFrame(key, true);
	}

	/**
	 * The visible display is assumed to be true
	 * 
	 * @param key la cle
	 * @see {@link #displayFrame(String key, boolean visible)}
	 */
	public ExternalPane displayFrame(String key) {
		return displayFrame(key, true);
	}

	/**
	 * Affiche le panneaux. Ne fait rien si l'on est en mode console
	 * 
	 * @param key la cle
	 * @param visible si vrai, affiche les donnees, si false, masque les donnees, mais ne detruits
	 *            pas la classe
	 */
	public ExternalPane displayFrame(String key, boolean visible) {
		ExternalPane xPane = getFrame(key, visible);
		if (xPane == null) {
			return null;
		}

		if (visible) {
			if (xPane._parent.isVisible()) {
				xPane._parent.toFront();
			} else {
				xPane._parent.setVisible(visible);
			}
		} else {
			xPane._parent.setVisible(visible);
		}

		return xPane;
	}

	/**
	 * @return JTabbedPanelEdits
	 */
	public JTabbedPanelEdits getTabbedDataPanels() {
		ApplFrame frame = getFrame();
		if (frame == null) {
			return null;
		}
		return (JTabbedPanelEdits) (frame.getPanel("dataTables"));
	}

	/**
	 * @param type le type du panel
	 */
	public PanelEditLog getTabbedPanelEdit(int type) {
		return getTabbedDataPanels().getPanelEditLog(type);
	}

	/**
	 * @param type le type du panel
	 */
	public PanelEditLog getTabbedPanelEdit(int type, String key) {
		return getTabbedDataPanels().getPanelEditLog(type, key);
	}

	/**
	 * Display panel when the mode has no panel but must know the value
	 * 
	 * @param type
	 */
	public void displayTabbedPanelEdit(int type) {
		if (CvtDesktop.isConsoleMode()) {
			return;
		}
		getTabbedDataPanels().displayTabbedPanelEdit(type);
	}

	/**
	 * Display panel when the mode has no panel but must know the value
	 * 
	 * @param key
	 */
	public void displayTabbedPanelEdit(String key) {
		if (CvtDesktop.isConsoleMode()) {
			return;
		}
		getTabbedDataPanels().displayTabbedPanelEdit(key);
	}

	/**
	 * @param key
	 * @return the panel of the key
	 */
	public ICvtTabbedablePanel getTabbedPanelEdit(String key) {
		if (CvtDesktop.isConsoleMode()) {
			return null;
		}
		return getTabbedDataPanels().getTabbedPanelEdit(key);
	}

	/**
	 * Enable the given key
	 * 
	 * @param key the key of the tab
	 * @param enable true to enable or false to desable
	 */
	public void setTabbedDataEnable(String key, boolean enable) {
		if (CvtDesktop.isConsoleMode()) {
			return;
		}
		getTabbedDataPanels().setTabbedDataEnable(key, enable);
	}

	/**
	 * @return ArboPanel
	 */
	public ArboPanel getArboPanel() {
		ApplFrame frame = getFrame();
		if (frame == null) {
			return null;
		}
		return (ArboPanel) (frame.getPanel("graphTree"));
	}

	/**
	 * Mise a jour seulement de la vue
	 */
	public void updateView() {
		if (CvtDesktop.isConsoleMode()) {
			return;
		}
		getView().updateView();
	}

	/**
	 * Mise a jour de la vue et des panels (surcharge dans les classes appropriees)
	 */
	public void updateAllView() {
		if (CvtDesktop.isConsoleMode()) {
			return;
		}
		getView().updateAllView();
	}

	/**
	 * Affiche un message.
	 */
	public void displayPopupMessage(String message, int time) {
		if (CvtDesktop.isConsoleMode()) {
			return;
		}
		getView().displayPopupMessage(message, time);
	}

	/**
	 * Ajout de listeners pour les actions par defaut.
	 */
	protected void createActions() {
		ApplActionsCreator creator = new ApplActionsCreator(this, _actionMap);
		creator.createApplActions();

		try {
			PluginActionUtils.createActions(_actionMap);
		} catch (Exception | Error e) {
			e.printStackTrace();
			Loggeur.log(Loggeur.SEVERE, "Plugin loading error : " + e.getMessage());
		}

		_contextualActionsManager = createContextualActionManager();
	}

	/**
	 * Make the HashMap for the InputMap and ActionMap
	 */
	protected void activateHelpShortCut() {
		ApplFrame applFrame = getFrame();
		InputMap imap = applFrame.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap amap = applFrame.getRootPane().getActionMap();
		_actionMap.addActionKey(imap, amap, "helpContext");
		_actionMap.addActionKey(imap, amap, "help");
	}

	/**
	 * Activation ou desactivation des commandes
	 */
	public void setEnabledCommand(String code, boolean enabled) {
		if (_actionMap == null) {
			return;
		}
		GrifUIAction action = _actionMap.getAction(code);
		if (action != null) {
			action.setEnabled(enabled);
		}
	}

	/**
	 * Change the read only state
	 * 
	 * @param readOnly true if the document is opened in readonly
	 */
	public void setReadOnlyMode(boolean readOnly) {
		if (readOnly) {

			getModes().setToolsEnabled(false);

			// Take le contexte du document
			_actionMap.visit(getReadOnlyEnabler());
			// Use the menu item enabler because common toolbar is based on the file
			// range or data or transaction range.
			_actionMap.visit(_menuEnabler);

		} else if (getDocument() != null) {

			getModes().setToolsEnabled(true);
			_actionMap.visit(a -> a.setEnabled(true));
			getDocument().modifEnabledCommand();
		}
	}

	/**
	 * Visiteur concernant le mode lecture seule
	 */
	protected GrifUIActionVisitor getReadOnlyEnabler() {
		if (_readOnlyEnabler == null) {
			_readOnlyEnabler = new ReadOnlyActionEnabler(getAppl());
		}
		return _readOnlyEnabler;
	}

	/**
	 * Retourne le gestionnaire d'actions contextuelles
	 */
	public ContextualActionsManager getContextualActionManager() {
		return _contextualActionsManager;
	}

	/**
	 * Creates le gestionnaire d'actions contextuelles
	 */
	protected ContextualActionsManager createContextualActionManager() {
		return new CvtContextualActionsManager(this);
	}

	/**
	 * Creating every panel
	 */
	protected void createLogInfoPanels() {
		addLggChgListener(CvtLogInfoPanelFactory.getInstance());
		CvtLogInfoPanelFactory.getInstance().addType(
				0,
				DefaultCvtLogInfoPanel.class);
	}

	/**
	 * Returns the option manager of the application
	 * 
	 * @return application options
	 */
	public final OptionManager getOptionManager() {
		return _optionManager;
	}

	/**
	 * Creates the option manager and the options sets used by the application
	 */
	protected void createOptionsTools() {
		_optionManager = new OptionManager(this, this);
		
		ApplOptionsCreator.createApplOptions(_optionManager, _optAppl, _optTools, _otherFrames);
	}

	/**
	 * Check engines. This method may display dialog when engines are not found or not executable
	 */
	protected void verifyEngines() {
	}

	/**
	 * Return the engine executable path
	 * 
	 * @param engineID the code of engine (see ResCvt.properties prefixed by GRIF_ENGINE_)
	 * @return executable path of the engine
	 */
	public String getEnginePath(String engineID) {
		String execPath = getApplOptions().getProperty("Compute", engineID).toString();

		File engineFile = new File(execPath);
		// Relative engine paths are resolved against the module's execution directory.
		if (!engineFile.isAbsolute()) {

			File modulePath = new File(GrifDirectories.getModuleExecutionPath());
		
			engineFile = new File(modulePath, execPath);
		}

		// Marks the engine file as executable when it is not, for example after being copied
		// without permissions.
		if (!engineFile.canExecute()) {
			engineFile.setExecutable(true);
		}

		return engineFile.getAbsolutePath();
	}

	/**
	 * @return document options
	 */
	@Override
	public OptionsTools getDocOptions() {
		return _optTools;
	}

	/**
	 * @return application options
	 */
	@Override
	public OptionsTools getApplOptions() {
		return _optAppl;
	}

	/**
	 * @param type
	 * @return the option table (_optAppl or _optTools)
	 */
	@Override
	public OptionsTools getOptionsTools(int type) {
		switch (type) {
			// 1 selects the application options and 2 the document options; any other value gives
			// null.
			case OptionItem.APPLOPTION:
				return getApplOptions();
			case OptionItem.DOCOPTION:
				return getDocOptions();
			default:
				return null;
		}
	}

	/**
	 * @return le chemin courant
	 */
	public String getCurrentPath() {
		if (m_CurrentPath == null) {
			m_CurrentPath = GrifDirectories.getModuleHomeForUser(getID()).getAbsolutePath();
		}

		return m_CurrentPath;
	}

	public void setCurrentPath(String path) {
		if (path == null) {
			return;
		}

		try {
			// Paths the platform cannot parse are ignored, and the previous path is kept.
			Paths.get(path);
		} catch (InvalidPathException | NullPointerException exception) {
			return;
		}

		m_CurrentPath = path;
	}

	/**
	 * @return le presse papier
	 */
	public Clipboard getClipboard() {
		return m_Clipboard;
	}

	/**
	 * Create a document based on the class doc and initialize it
	 * 
	 * @return un nouveau document
	 */
	public final Document createDocument() {
		Document doc = null;
		try {
			doc = (Document) m_ClassDoc.newInstance();
			doc.setAppl(this);
			// Pre-increment, so new documents are numbered from 1.
			doc.createDocumentFile(++_nbrNewDocument);
			doc.initDoc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doc;
	}

	/**
	 * Create a temporary document of the document class.
	 * 
	 */
	public final Document createDocumentTmp() {
		return createDocumentTmp(m_ClassDoc);
	}
	
	
	/**
	 * Create a temporaire document without initialization
	 * 
	 * @param documentClass The class DOC (the corresponding doc)
	 * @return an instance of the documentClass the new fresh document
	 */
	public final Document createDocumentTmp(Class<?> documentClass) {
		Document doc = null;
		try {
			doc = (Document) documentClass.newInstance();
			doc.setFlag(Document.TEMPLATE_FLAG);
			doc.setAppl(this);
			doc.initDoc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doc;
	}

	/**
	 * Create un nouveau Document
	 * 
	 * @param filePath le fichier associe
	 * @return le doc
	 */
	protected final Document onFileNew(String filePath) {
		return onFileNew(filePath, true);
	}

	/**
	 * Create un nouveau Document
	 * 
	 * @param filePath le fichier associe
	 * @param initDoc initialize automatically document
	 * @return le doc
	 */
	protected final Document onFileNew(String filePath, boolean initDoc) {
		Document doc = createDocument();

		if (doc == null) {
			return null;
		}

		if (filePath.length() != 0) {
			doc.setFile(new File(filePath));
		}
		openNewDocument(doc, false);

		if (initDoc) {
			initNewDoc(doc);
			doc.setModified(false);
		}
		
		return doc;
	}

	/**
	 * Create an initial page when a new file is created
	 * 
	 * @param doc
	 */
	protected void initNewDoc(Document doc) {
		TEPage.initNewPage(doc, doc.getCurrentPage());
	}

	/**
	 * Initialisation des attributs
	 */
	protected final boolean initAttributes() {
		m_Clipboard = new Clipboard("Cvt");

		_actionMap = new GrifActionMap();

		_recentFiles = new RecentFiles(this);

		if (CvtHasp.isVersionWithHasp()) {
			TimerTask hasp = new TimerTask() {
				@Override
				public void run() {
					// Any value other than INITIAL_COPYRIGHT counts as a lost key, so checkKey
					// keeps this watcher quiet only when its decrypted bytes give back exactly
					// that string.
					if (!_copyright.equals(INITIAL_COPYRIGHT) && !_stopTimerTask) {
						// Set before asking the user, so the next ticks do not open a second
						// dialog while the first is shown; askUserToReconnect clears it after a
						// successful reconnection.
						_stopTimerTask = true;
						Loggeur.log(Loggeur.SEVERE, "Sentinel key disconnected");
						EventQueue.invokeLater(() -> Appl.this.askUserToReconnect());
					}
				}
			};
			// A daemon timer, so it never keeps the JVM alive after the other threads end.
			_timerCopyright = new Timer("copyright", true);
			// The first check runs after 4.5 s, then every 2 s.
			_timerCopyright.schedule(hasp, 4500, 2000);
		}

		_optTools = new OptionsTools();
		_optAppl = new OptionsTools();

		// Create class document
		try {
			addDocClass(Class.forName(defineDocClassName()));
		} catch (ClassNotFoundException e) {
			_launchingErrors.addException(e);
			Loggeur.log(e);
		}

		return true;
	}

	/**
	 * @return the name of the document class of the module
	 */
	protected abstract String defineDocClassName();

	/**
	 * Display memory use
	 * 
	 * @param ctx a string describing the context
	 */
	public final static void printMemory(String ctx) {
		Runtime runtime = Runtime.getRuntime();
		int mb = 1024 * 1024;
		// L'objet Runtime est accessible par la methode de classe Runtime.getRuntime() 

		// freeMemory donne une estimation de la quantite de memoire libre dans la
		// machine virtuelle.
		// totalMemory donne une estimation de la taille de la pile pour la machine.
		// maxMemory est la taille limite que pourra avoir la JavaVM.
		long maxMemory = runtime.maxMemory();
		long freeMemory = runtime.freeMemory();
		long totalMemory = runtime.totalMemory();

		Loggeur.log(Loggeur.FINEST, "[" + ctx + "] maxMemory (taille total que pourra avoir la JVM)" + maxMemory / mb
				+ " Mo");
		Loggeur.log(Loggeur.FINEST, "[" + ctx + "] freeMemory (taille libre dans la JVM) " + freeMemory / mb + " Mo");
		Loggeur.log(Loggeur.FINEST, "[" + ctx + "] totalMemory (taille qu'occupe actuellement la JVM)" + totalMemory
				/ mb + " Mo");
	}

	/**
	 * Methode d'initialisation pour l'environnement graphique
	 */
	protected void initAppl() throws GrifException {
		// Hasp initialisation
		if (!Debug.isDebug()) {
			if (CvtHasp.getInstance().isVersionFullStandard()) {
				TimerTask hasp = new TimerTask() {
					@Override
					public void run() {
						synchronized (_copyrightStopChecker) {
							try {
								checkKey();
							} catch (HaspException e1) {
								Loggeur.log(e1);

								if (!_copyrightStopChecker) {
									_copyright = "GRIF - Acme Industries";
								}
							}
						}
					}
				};

				Timer timer = new Timer("verif", true);
				// The remainder lies strictly between -6000 and 6000, and the sign flip keeps it
				// between 0 and 5999. For example, -2345 becomes 2345, so the first check runs
				// after 3345 ms.
				long delay = new Random().nextLong();
				delay %= 6000;

				// Keep the delay positive
				if (delay < 0) {   
					delay *= -1;
				}

				long period;
				// A network key is polled every 3 minutes and a local key every 3 seconds.
				if (CvtHasp.getInstance().isNet()) {
					period = 180000;
				} else {
					period = 3000;
				}

				// The first run comes at least 1 s after start, and at most about 7 s.
				timer.schedule(hasp, (1000 + delay) * 1, period * 1);
			}
		}
			
		// Create datas structure associated to document
		_currentDocs = new CurrentDocs(this, 10);
		getDoc().addChangeListener(_currentDocs);

		// Creates modes, toolbars and actions
		createModes();
		createActions();

		// Creates the compute manager
		createComputeManager();
		
		createScriptItemDataResolver().init();
		
		
		// Console mode does not support frame
		if (!CvtDesktop.isConsoleMode()) {
			GraphicsConfiguration gc = CvtDesktop.getDefaultScreenDevice().getDefaultConfiguration();
			_applFrame = new ApplFrame(gc);

			Loggeur.log(Loggeur.FINE, "Starting frame construction ...");
			initApplFrame(_applFrame);
			_applFrame.construct();
			Loggeur.log(Loggeur.FINE, "Frame constructed");

			// If noicon system property is set, then avoid icon to be set for frame
			if (Boolean.getBoolean("noicon")) {
				getFrame().setIconImage(ImageUtilities.getImage(new TxtIcon(" ", ApplFrame.getIconSize(),
						ApplFrame.getIconSize())));
			} else {
				setIcon();
			}
			
			// Creating Panels
			Loggeur.log(Loggeur.FINE, "Creating InfoPanels ...");
			createLogInfoPanels();

			Loggeur.log(Loggeur.FINE, "Activate Help ...");
			activateHelpShortCut();

			Loggeur.log(Loggeur.FINE, "Reading properties ...");
			_applFrame.readProperties(m_Prop);

			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					configureApplFrameAfterOpening(_applFrame);
				}
			});
		}

		Loggeur.log(Loggeur.FINE, "Verifying engines ...");
		verifyEngines();

		MemoryUtils.loadMemories(this);
	}

	protected ScriptItemDataResolverFactory createScriptItemDataResolver() {
		return new ScriptItemDataResolverFactory();
	}

	/**
	 * Charge l'icon de la frame.
	 */
	protected void setIcon() {
		WindowIconUtils.setIcon(_applFrame, getApplIconKey());
	}

	protected void initApplTheme() {
		boolean windowsLAF = getApplOptions().isProperty("Display", "Windowslaf");
		ApplFrame.setSystemLAF(windowsLAF);
		ApplFrame.defineApplTheme();
	}

	/**
	 * Initialisation de la frame
	 */
	protected void initApplFrame(ApplFrame frame) {

		// Insere les tableaux de commandes
		CvtJTabbedPaneToolBar toolBarTools = new CvtJTabbedPaneToolBar(true);
		toolBarTools.setTabPlacement(JTabbedPane.LEFT);
		toolBarTools.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		getModes().addTools(toolBarTools);
		frame.addAvailablePanel("graphicalToolsBar", toolBarTools);

		// Insere la vue
		View view = createApplView();
		frame.addAvailablePanel("view", view);
		view.setFocusable(true);
		frame.addKeyListener(view);
		JScrollPane scrollView = frame.createScrollView(view);
		frame.addAvailablePanel("viewScroll", scrollView);

		// Insere l'arbo
		ArboPanel arboPanel = createArboPanel();
		if (arboPanel != null) {
			arboPanel.doCreate();
			// Filter
			String savedClasses = readStringProperty("GraphFilter", "");

			if (!savedClasses.trim().isEmpty()) {
				GraphFilter savedFilter = new GraphFilter();
				savedFilter.initFromString(savedClasses);

				CvtTreeModel model = (CvtTreeModel) arboPanel.getTree().getModel();
				model.setFilter(savedFilter);
				model.reload();
			}

			// Ajoute au liste de changement de langue
			addLggChgListener(arboPanel);
			frame.addAvailablePanel("graphTree", arboPanel);
		}

		// Creates les documents ouverts
		JTabbedPane scrollDocs = new JTabbedPane(JTabbedPane.BOTTOM, JTabbedPane.SCROLL_TAB_LAYOUT);
		getCurrentDocs().addTo(scrollDocs);
		frame.addAvailablePanel("openedDocs", scrollDocs);
		scrollDocs.setVisible(false);
		// Coche la commande si necessaire
		GrifAbstractCheckAction actionToggle = (GrifAbstractCheckAction) getAction("drawToggleBar");

		boolean visibleToggle = readBooleanProperty("ToogleBar.Show", true);
		if (visibleToggle) {
			actionToggle.actionPerformed(new ActionEvent(this, -1, "barHide"));
		}
		actionToggle.refreshSelect(scrollDocs.isVisible());

		// Creation de la table des donnees
		JTabbedPanelEdits tabbedPanelEdits = createDataTables();
		if (tabbedPanelEdits != null) {
			tabbedPanelEdits.readProperties();
			frame.addAvailablePanel("dataTables", tabbedPanelEdits);
		}

		JMenuBar menuBar = new JMenuBar();
		CvtJToolBarRef defaultToolBar = new CvtJToolBarRef();
		CvtJToolBarRef navigationToolBar = new CvtJToolBarRef("navigation");
		Map<String, JToolBar> toolBars = new HashMap<>();
		toolBars.put(defaultToolBar.getRefId(), defaultToolBar);
		toolBars.put(navigationToolBar.getRefId(), navigationToolBar);
		GrifUIDOM dom = new GrifUIDOM();
		ArrayList<Object> hidenMenu = new ArrayList<>();
		try {
			String xmlUIFile = getXmlUIPath();
			org.w3c.dom.Document document = dom.XMLParse(new File(xmlUIFile));

			dom.createUI(document, menuBar, toolBars, hidenMenu, _actionMap);

		} catch (Exception e) {
			Loggeur.log(e);
		}
		frame.setJMenuBar(menuBar);

		frame.addAvailablePanel("iconcmdtoolsbar", defaultToolBar);
		defaultToolBar.readProperties(this);

		if (navigationToolBar.getComponentCount() > 0) {
			frame.addAvailablePanel("iconnavigationtoolsbar", navigationToolBar);
			navigationToolBar.readProperties(this);
			JPanel toolBarPanel = new JPanel(new GridLayout(2, 1));
			toolBarPanel.add(defaultToolBar);
			toolBarPanel.add(navigationToolBar);
			frame.addAvailablePanel("northtoolsbar", toolBarPanel);
		} else {
			frame.addAvailablePanel("northtoolsbar", defaultToolBar);
		}

		frame.setComponentPosition(ApplFrame.NORTH, "northtoolsbar");
		frame.setComponentPosition(ApplFrame.WEST, "graphicalToolsBar");
		frame.setComponentPosition(ApplFrame.LEFT_SPLIT_TOP, "graphTree");
		frame.setComponentPosition(ApplFrame.LEFT_SPLIT_BOTTOM, null);
		frame.setComponentPosition(ApplFrame.CENTER_SPLIT_TOP, "viewScroll");
		frame.setComponentPosition(ApplFrame.CENTER_SPLIT_BOTTOM, null);
		frame.setComponentPosition(ApplFrame.RIGHT_SPLIT_TOP, "dataTables");

		frame.setComponentPosition(ApplFrame.RIGHT_SPLIT_BOTTOM, null);
		frame.setComponentPosition(ApplFrame.SOUTH, "openedDocs");
		addListeners(frame, hidenMenu);
	}

	/**
	 * @return Panneau d'arbo
	 */
	protected ArboPanel createArboPanel() {
		return new ArboPanel(this);
	}

	/**
	 * Creates the templates
	 */
	final protected TemplateTreePanel addArboTemplate() {
		TemplateTree.ActionOneTreeSelection defaultTemplateDbleClickAction = new TemplateTree.ActionOneTreeSelection() {
			private TemplateTreeNodeDoc getDoc(Object... userObjects) {
				if (userObjects == null || userObjects.length == 0) {
					return null;
				}

				if (userObjects[userObjects.length - 1] instanceof TemplateTreeNodeDoc) {
					return (TemplateTreeNodeDoc) userObjects[userObjects.length - 1];
				}

				return null;
			}

			@Override
			public void doAction(TemplateTree tree, Object... userObjects) {

				TemplateChooserBox box = new TemplateChooserBox(Appl.this.getFrame(),
						TemplateTree.__defaultDnd);

				TemplateTreeNodeDoc doc = getDoc(userObjects);

				if (doc == null) {
					box.setTitle(ResCvt.getString("MENU_EDIT_PROPERTY"));
				} else {
					box.setTitle(ResCvt.msgFormat("DLG_EDIT_TITLE_SIMPLE_MF", doc.getDisplayedName()));
				}

				box.setSelected(userObjects);
				box.setHideArbo(true);

				if (!box.DoModal()) {
					return;
				}
			}
		};

		TemplateTreePanel arboTemplatePanel = new TemplateTreePanel(this, defaultTemplateDbleClickAction);
		arboTemplatePanel.doCreate();
		arboTemplatePanel.init();

		// Ajoute au liste de changement de langue
		addLggChgListener(arboTemplatePanel);

		getFrame().addAvailablePanel("templates", arboTemplatePanel);
		getFrame().setComponentPosition(ApplFrame.LEFT_SPLIT_BOTTOM, "templates");

		return arboTemplatePanel;
	}

	/**
	 * @param frame
	 * @param hidenMenu
	 */
	public void addListeners(ApplFrame frame, ArrayList hidenMenu) {

		// Insere keys pour centrer les menus
		InputMap imap = getFrame().getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap amap = getFrame().getRootPane().getActionMap();
		// hidenMenu holds pairs in the order keystroke then popup; an odd length would make the
		// second next() throw.
		Iterator i = hidenMenu.iterator();
		int cpt = 0;
		while (i.hasNext()) {

			KeyStroke strocke = (KeyStroke) i.next();
			JPopupMenu menu = (JPopupMenu) i.next();

			if (strocke != null) {
				String code = "HideMenu" + cpt;
				imap.put(strocke, code);
				class ShowPopupMenu extends AbstractAction {
					JPopupMenu _menu;
					JFrame _frm;

					public ShowPopupMenu(JPopupMenu menu, JFrame frm) {
						_menu = menu;
						_frm = frm;
					}

					@Override
					public void actionPerformed(ActionEvent e) {
						_menu.setBorderPainted(true);
						Dimension popup = _menu.getPreferredSize();
						Dimension appl = _frm.getSize();
						// Centres the popup in the frame. Example: a 1000x800 frame and a 200x100
						// menu put it at (400, 350).
						_menu.show(_frm, appl.width / 2 - popup.width / 2, appl.height / 2 - popup.height / 2);
					}
				}
				amap.put(code, new ShowPopupMenu(menu, getFrame()));
			}
			// cpt counts every pair, including those without a keystroke, so action codes stay
			// unique per pair.
			cpt++;
		}
		_actionMap.addActionKeys(imap, amap);

		// Ajoute le DnD de fichier
		DropTarget target = new DropTarget();
		try {
			target.addDropTargetListener(new FileDropTargetHandler(getAppl()));
		} catch (TooManyListenersException e) {
			Loggeur.log(e);
		}

		frame.setDropTarget(target);
		// Active la fermeture de fenetre
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (!selectedExit()) {
					return;
				}
			}
		});
	}

	protected void configureApplFrameAfterOpening(ApplFrame frame) {
		// The compute window is always built early, even when it is hidden.
		getFrame(PanelInfoCompute, true);
		// Must be done after dialog has been generated.
		boolean otherFrame = false;

		// External windows are restored by default; 0 turns this off.
		if (readLongProperty("Window.External.Persiste", 1) != 0) {
			String[] keys = getKeysExternalPanel();
			for (int i = 0; i < keys.length; i++) {
				String key = keys[i];
				if (readLongProperty("Window." + key + ".Visible", 0) != 0) {
					displayFrame(key);
					otherFrame = true;
				}
			}

			if (otherFrame) {
				frame.toFront();
			}
		}
		frame.readPropertiesAfterOpening(m_Prop);
	}

	/**
	 * Refresh toolbar
	 */
	public void refreshToolBar() {
		refreshToolBar(getModes().getToolsModes());
	}

	/**
	 * Refresh toolbar
	 */
	final protected void refreshToolBar(List<ToolsMode> modesToBeUSed) {
		if (CvtDesktop.isConsoleMode()) {
			return;
		}
		JComponent toolBarTools = getToolsBarScroll();
		CentralizedMode modes = getModes();
		modes.clearButtonsOfToolModes();

		toolBarTools.removeAll();
		for (int i = 0; i < modesToBeUSed.size(); i++) {
			modesToBeUSed.get(i).add(toolBarTools);
		}
		toolBarTools.revalidate();
		toolBarTools.repaint();
	}

	/**
	 * Return the name of xml file describing menus
	 */
	protected String getXmlUIPath() {
		return GrifDirectories.getModuleExecutionPath() + File.separator + getID() + ".xml";
	}

	/**
	 * @return maximum value of Dtd version used for document. Define depending on module then DtdVersions.
	 * @param option unused
	 */
	public int getMaxDtdVersion(int option) {
		return DTDVersions.getMaxDtdVersion(getID());
	}

	/**
	 * @return doctype used for document. Define depending on module then DTDVersions.
	 * @param option unused
	 */
	public String getDocType(int option) {
		return DTDVersions.getDocType(getID());
	}

	/**
	 * Affiche ou cache la ToolsBar
	 * 
	 * @return toujours vrai
	 */
	public boolean setToolsBarScrollVisible(boolean visible) {
		getToolsBarScroll().setVisible(visible);
		refreshAppl();
		return true;
	}

	/**
	 * Return visible
	 */
	public boolean isToolsBarScrollVisible() {
		return getToolsBarScroll().isVisible();
	}

	/**
	 * @return le composant scroll de la barre d'outil
	 */
	public JComponent getToolsBarScroll() {
		return getFrame().getPanel("graphicalToolsBar");
	}

	/**
	 * Creation de la vue
	 */
	protected abstract View createApplView();

	/**
	 * @return Vue de l'application
	 */
	public View getView() {
		ApplFrame frame = getFrame();
		if (frame == null) {
			return null;
		}
		return ((View) frame.getPanel("view"));
	}

	/**
	 * @return les tables de donnees
	 */
	protected JTabbedPanelEdits createDataTables() {
		return createDataTables(getKeysTabbedPanel());
	}

	/**
	 * @return the CvtJTabbedPaneEdits implementation. Must be overloaded in needed application.
	 */
	protected JTabbedPanelEdits createJTabbedPanelEdits() {
		return new JTabbedPanelEdits(true);
	}

	/**
	 * @param keys les cles
	 * @return les tables de donnees
	 */
	protected JTabbedPanelEdits createDataTables(String[] keys) {
		JTabbedPanelEdits tabbedDataTables = createJTabbedPanelEdits();
		addLggChgListener(tabbedDataTables);

		for (int i = 0; i < keys.length; i++) {
			// A null key is not a panel; it marks a separator in both the tabs and the popup.
			if (keys[i] == null) {// insertion d'un separateur
				tabbedDataTables.addTabSeperator(0);
				tabbedDataTables.addPopUpSeperator();
			} else {

				JComponent panelData = createPanelInfo(keys[i]);

				if (panelData instanceof PanelEditLog) {
					PanelEditLog panelEditLog = (PanelEditLog) panelData;
					panelEditLog.setActivateHistory(true);
				}

				if (panelData instanceof ICvtTabbedablePanel) {
					ICvtTabbedablePanel panel = (ICvtTabbedablePanel) panelData;
					String keyTitle = getKeyTitle(keys[i], panel);
					panel.setKeyTitle(keyTitle);
					tabbedDataTables.addAvailableTab(keyTitle, panel);
				}

			}
		}
		return tabbedDataTables;
	}

	/**
	 * Allow overloading by subapplications The default key title is the {@link ResCvt} key of the panel resources
	 * 
	 * @param key resources key
	 * @param panel the panel to add
	 * @return the key title
	 */
	protected String getKeyTitle(String key, ICvtTabbedablePanel panel) {
		return key;
	}

	/**
	 * Affiche ou cache la barre des documents
	 * 
	 * @param visible etat
	 * @return toujours vrai
	 */
	public boolean setDocsBarScrollVisible(boolean visible) {
		getDocsBarScroll().setVisible(visible);
		refreshAppl();
		return true;
	}

	/**
	 * @return modeleDoc cache ou visible
	 */
	public boolean isDocsBarScrollVisible() {
		return getDocsBarScroll().isVisible();
	}

	/**
	 * Retourne le composant scroll de CurrentDocs
	 * 
	 * @return doc
	 */
	public JComponent getDocsBarScroll() {
		return getFrame().getPanel("openedDocs");
	}

	/**
	 * Le document a change
	 * 
	 * @param document le document
	 */
	public void docModified(Document document) {
		if (_currentDocs != null) {
			_currentDocs.refreshUI();
		}
	}

	/**
	 * Positionnement des coordonnees de la graphic dans la fenetre
	 * 
	 * @param x l'abssice
	 * @param y l'ordonnee
	 * @return toujours vrai
	 */
	public boolean setCoord(int x, int y) {
		return true;
	}

	/**
	 * Methode de sauvegarde des proprietes
	 * 
	 * @see #m_Prop
	 */
	public void writeStringProperty(String key, String value) {
		m_Prop.writeStringProperty(key, value);
	}

	/**
	 * Methode de sauvegarde des proprietes
	 * 
	 * @see #m_Prop
	 */
	public void writeLongProperty(String key, long value) {
		m_Prop.writeLongProperty(key, value);
	}

	/**
	 * Methode de sauvegarde des proprietes
	 * 
	 * @see #m_Prop
	 */
	public void writeDoubleProperty(String key, double value) {
		m_Prop.writeDoubleProperty(key, value);
	}

	/**
	 * Methode de sauvegarde des proprietes
	 * 
	 * @see #m_Prop
	 */
	public void writeBooleanProperty(String key, boolean value) {
		m_Prop.writeBooleanProperty(key, value);
	}

	/**
	 * Methode de recuperation des proprietes
	 * 
	 * @see #m_Prop
	 */
	public String readStringProperty(String key, String defaut) {
		if (m_Prop == null) {
			return defaut;
		}
		return m_Prop.readStringProperty(key, defaut);
	}

	/**
	 * Methode de recuperation des proprietes
	 * 
	 * @see #m_Prop
	 */
	public long readLongProperty(String key, long defaut) {
		if (m_Prop == null) {
			return defaut;
		}
		return m_Prop.readLongProperty(key, defaut);
	}

	/**
	 * Methode de recuperation des proprietes
	 * 
	 * @see #m_Prop
	 */
	public double readDoubleProperty(String key, double defaut) {
		if (m_Prop == null) {
			return defaut;
		}
		return m_Prop.readDoubleProperty(key, defaut);
	}

	/**
	 * Methode de recuperation des proprietes
	 * 
	 * @see #m_Prop
	 */
	public boolean readBooleanProperty(String key, boolean defaut) {
		if (m_Prop == null) {
			return defaut;
		}
		return m_Prop.readBooleanProperty(key, defaut);
	}

	/**
	 * New File
	 * 
	 * @return Document
	 */
	public Document selectedNew() {
		String path = null;
		File defaultTemplate = null;
		OptionsTools opt = getApplOptions();
		path = (String) opt.getProperty("Template", "Default");
		defaultTemplate = new File(path);

		if (defaultTemplate.exists()) {
			Document doc = selectedNewFromTemplate(defaultTemplate);
			if (doc != null) {
				return doc;
			} else {
				Loggeur.log(Level.SEVERE, ResCvt.getString("DLG_MSG_FILE_OPEN_TEMPLATE_ERROR"));
				getLaunchingErrors().addError(ResCvt.getString("DLG_MSG_FILE_OPEN_TEMPLATE_ERROR"));
			}
		}

		return onFileNew("");
	}

	/**
	 * New File from blank file
	 * 
	 * @return Document
	 */
	public Document selectedNewBlank() {
		return onFileNew("", false);
	}

	/**
	 * Choose a local template Document from user Templates and builtin templates.
	 * 
	 * @return the template document or null if error or nothing chosen
	 */
	public Document selectTemplate() {
		GRIFMessages msgs = new GRIFMessages();
		String docExtension = GRIFFileExtension.getMainExtension(getID());

		// Get enable templates files
		List<File> directories = new ArrayList<>();
		directories.add(GrifDirectories.getUserTemplateDir(getID()));
		directories.add(GrifDirectories.getBuiltInTemplateDir());
		directories.addAll(ApplOptionsCreator.getOptionTemplatePaths(msgs, getApplOptions(), true));

		List<File> templates = new ArrayList<>();
		for (File f : directories) {
			List<File> addUserTemplates = GrifDirectories.getDocFiles(f, docExtension);
			templates.addAll(addUserTemplates);
		}

		// alert if no template
		if (templates.isEmpty()) {
			StringBuffer templatesDirs = new StringBuffer();
			for(File dir : directories) {
				templatesDirs.append("\n");
				templatesDirs.append(dir.getAbsolutePath());
			}
			
			msgs.addError(ResCvt.msgFormat("DLG_MSG_TEMPLATE_NO_TEMPLATE_FOUND_MF", templatesDirs));
			GRIFMessagesBox.showMessages(getFrame(), msgs);
			return null;
		}

		TemplateTree.ActionOneTreeSelection defaultTemplateDbleClickAction = new TemplateTree.ActionOneTreeSelection() {
			@Override
			public void doAction(TemplateTree tree, Object... userObjects) {
				Window parent = SwingUtilities.getWindowAncestor(tree);

				assert (parent instanceof TemplateChooserBox);

				TemplateChooserBox box = (TemplateChooserBox) parent;

				box.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, "OK"));
			}
		};
		TemplateChooserBox box = new TemplateChooserBox(getFrame(), defaultTemplateDbleClickAction);

		if (!box.DoModal()) {
			return null;
		}
		String templatePath = box.getTemplateAbsolutePath();
		if (templatePath == null) {
			return null;
		}

		msgs = new GRIFMessages();
		Document doc = TemplateDocProvider.getInstance().getDoc(msgs, templatePath);
		if (msgs.containsErrors()) {
			GRIFMessagesBox.showMessages(getFrame(), msgs);
			return null;
		}
		return doc;
	}

	/**
	 * New file from template located anywhere on the path
	 */
	public void selectedNewFromTemplate() {
		Document docTemplate = selectTemplate();
		if (docTemplate == null) {
			return;
		}

		String filter = getOpenSuffix();

		if (!GRIFFileExtension.matchFilter(docTemplate.getFile(), filter)) {
			CvtOptionPane.showErrorDialog(getFrame(), ResCvt.msgFormat("DLG_TEMPLATE_OPEN_NOT_SUPPORTED", filter));
			return;
		}

		selectedNewFromTemplate(docTemplate.getFile());
	}

	/**
	 * 
	 * @param defaultTemplate : templaite du future document
	 * @return the new document or null on error
	 */
	public final Document selectedNewFromTemplate(File defaultTemplate) {
		try {
			File srcFile = defaultTemplate;
			File dstFile = TemporaryFileCreator.createTempFile("newDoc", "." + GRIFFileExtension.getExtension(srcFile));

			FileUtility.copyFile(srcFile, dstFile);

			GRIFMessages msgs = new GRIFMessages();
			Document doc = readDocument(dstFile, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
			if (doc != null)
				new DocumentEntityImporter(doc).run();
			
			if (doc == null || msgs.containsErrors()) {
				Loggeur.log(Loggeur.WARNING, msgs.getMessages());
				CvtOptionPane.showErrorDialog(getFrame(), ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"));
				return null;
			}
			// The copy is detached from the temporary file, so the first save asks for a real file
			// name.
			doc.setFile(null);
			doc.setDocumentProvider(null);
			doc.setFileAlreadySaved(false);
			// Reuses the current count without incrementing, so a document made from a template
			// does not use up a number.
			doc.createDocumentFile(_nbrNewDocument); // To forget last number
			openNewDocument(doc, false);
			return doc;
		} catch (IOException e) {
			Loggeur.log(Loggeur.SEVERE, e);
			CvtOptionPane.showErrorDialog(getFrame(), ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"));
			return null;
		}

	}

	/**
	 * Choose a template in the actual document and import it
	 */
	public void selectedImportTemplate() {
		Document docTemplate = selectTemplate();
		Document doc = getDocument();
		if (docTemplate != null && doc != null) {
			CmdImportDocument cmd = new CmdImportDocument(doc);
			cmd.setModelDocument(docTemplate);
			cmd.firstdo();
			doc.addCommandUndo(cmd);
		}
	}

	/**
	 * Exit
	 * 
	 * @return if we can exit
	 */
	public boolean selectedExit() {
		return selectedExit(true);
	}

	/**
	 * Exit
	 * 
	 * @return if we can exit
	 */
	public boolean selectedExit(boolean exitJVM) {
		// Closes the current document until none is left; a cancelled close stops the exit and
		// returns false.
		while (getDocument() != null) {
			if (!selectedClose()) {
				return false;
			}
		}
		doExit(exitJVM);
		return true;
	}

	/**
	 * Requests the exit through the command line actions.
	 */
	public void waitQueueAndExit() {
		CvtDesktop.startActionFromCommandLine(new Runnable() {
			@Override
			public void run() {
				selectedExit();
			}
		});
	}

	/**
	 * Exit
	 */
	protected void doExit(boolean exitJvm) {
		_copyrightStopChecker = true;
		try {
			onCloseAppl();
		} catch (Throwable e) {
			Loggeur.log(Loggeur.SEVERE, e);
		}

		CvtHasp haspInstance = CvtHasp.getInstance();

		if (haspInstance.isVersionFullStandard()) {
			try {
				haspInstance.logout();
			} catch (HaspException e) {
				CvtOptionPane.showMessageDialog(getFrame(), e.getMessage(), "HaspKey Error", CvtOptionPane.WARNING_MESSAGE);
				Loggeur.log(getClass(), Loggeur.SEVERE, e);
			}
		} else if (CvtHasp.getVersion().isTimeDependant()) {
			CvtDesktop.setEnv("17.10.0.0", String.valueOf(System.currentTimeMillis()));
		}

		Loggeur.log(getClass(), Loggeur.INFO, "Exiting ...");

		if (_timerCopyright != null) {
			Loggeur.log(getClass(), Loggeur.FINE, "Stopping timer");
			_timerCopyright.cancel();
			_timerCopyright = null;
		}

		Loggeur.log(getClass(), Loggeur.FINE, "Stopping inspector");
		LaunchFileInspector.stopInspection();

		Loggeur.log(getClass(), Loggeur.FINE, "Removing application lock");
		LockUtility.removeLock(getID());

		if (!CvtDesktop.isConsoleMode()) {
			Loggeur.log(getClass(), Loggeur.FINE, "Closing frame");
			getFrame().dispose();
		}

		Loggeur.log(Loggeur.class, Loggeur.FINE,
				"Available memory (exit): " + CvtDesktop.getAvailableMemory() / (1024 * 1024) + " MB");

		if (exitJvm) {
			// End of logs
			Loggeur.log(getClass(), Loggeur.FINE, "Closing log system");
			Loggeur.closeLogger();
			Loggeur.log(getClass(), Loggeur.INFO, "Exit");
			System.exit(0);
		} else {
			Loggeur.log(getClass(), Loggeur.INFO, "Restart");
			// Restart path: the JVM keeps running, and the caller starts the new launch.
			System.gc();
		}
	}

	public abstract String getOpenSuffix();

	/**
	 * @return le titre de l'application
	 */
	public String getApplTitle() {
		StringBuilder title = new StringBuilder();
		title.append(getApplName());
		title.append(" - [");
		title.append("2025.10");
		title.append("]");

		if (CvtHasp.getInstance().isVersionDemo()) {
			title.append("[DEMO]");
		}

		return title.toString();
	}

	/**
	 * @return : Le nom de l'application
	 */
	public String getApplName() {
		return ResCvt.getString("DLG_TITLE_DEFAULT");
	}

	/**
	 * Mise a jour de la frame programme + document
	 */
	public void updateFrameTitle() {
		ApplFrame frame = getFrame();
		if (frame == null) {
			return;
		}
		StringBuilder title = new StringBuilder();

		// Informe l'appli
		title.append(getApplTitle());

		// Informe le document
		Document doc = getDocument();
		if (doc != null) {

			if (doc.getFile() != null) {
				title.append(" - ").append(doc.getFileName());
				if (doc.isModified()) {
					title.append(" *");
				}

				title.append("  - ");
				Page pg = doc.getGraphicManager().getCurrentPage();
				title.append(pg.getPath());
			}

			if (doc.isReadOnly()) {
				title.append(" --> ").append("READ ONLY !").append(" <-- ");
			}
		}

		frame.setTitle(title.toString());
	}

	/**
	 * Lecture de la ligne ecrite dans InStream
	 * 
	 * @param inStream un objet StreamTokenizer
	 */
	protected String readLine(StreamTokenizer inStream) {
		StringBuilder line = new StringBuilder();
		try {
			for (int token = inStream.nextToken(); true; token = inStream.nextToken()) {
				switch (token) {
					case StreamTokenizer.TT_EOF:
						if (line.toString().isEmpty()) {
							return null;
						}
					// EOF falls through to here when text was read, so a last line without a
					// newline is still returned; EOF on an empty line returns null.
					case StreamTokenizer.TT_EOL: // token == '\n'
						return line.toString();
					case StreamTokenizer.TT_WORD:
						line.append(inStream.sval);
						break;
					default:
						line.append((char) token);
						break;
				}
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Compare deux chaine
	 * 
	 * @param str1 la chaine a comparer
	 * @param str2 la chaine a comparer
	 * @return vraie si les deux chaines sont equivalentes
	 */
	protected boolean isEqual(String str1, String str2) {
		// Null on either side gives false, even when both are null.
		if (str1 == null || str2 == null) {
			return false;
		}

		char[] s1 = str1.toCharArray();
		char[] s2 = str2.toCharArray();
		int l1 = str1.length();
		int l2 = str2.length();

		if (l1 != l2) {
			return false;
		}
		for (int i = 0; i < l1; ++i) {
			if (s1[i] != s2[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Affiche la boite de dialogue.
	 */
	protected final void selectedAbout() {
		BoxAbout dlg = new BoxAbout(getFrame(), ResCvt.getString("MENU_NET"));
		dlg.setVisible(true);
	}

	/**
	 * Associe le document au type.
	 * 
	 * @param clDoc la classe du document
	 */
	protected void addDocClass(Class clDoc) {
		m_ClassDoc = clDoc;
	}

	/**
	 * Retourne la classe du document.
	 */
	public Class getDocClass() {
		return m_ClassDoc;
	}

	/**
	 * Clear properties
	 */
	public void resetProperties() {
		_optTools = new OptionsTools();
		_optAppl = new OptionsTools();

		createOptionsTools();
		getCentralisedUseMode().defineOptionsTab(_optionManager, _optAppl, _optTools);
		m_Prop = new ApplProperties();
		readProperties();
	}

	/**
	 * Lit les tables d'options, de m_Prop et les autres, dans le fichier de proprietes.
	 * 
	 * @return vrai si succes.
	 */
	protected boolean readProperties() {
		boolean userIniExist = true;
		try {
			File userIni = new File(m_PropertiesPath);
			if (!userIni.exists()) {
				userIniExist = false;
				File iniOfInstall = new File(GrifDirectories.getModuleExecutionPath(), getID() + ".ini");
				if (iniOfInstall.exists()) {
					FileCopyUtility.copyFile(iniOfInstall, userIni);
				}
			}

			try (FileInputStream in = new FileInputStream(m_PropertiesPath)) {

				m_Prop.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			Loggeur.log(getClass(), Loggeur.SEVERE, e.getMessage());
		}

		// Lecture de la langue
		setLanguage((int) m_Prop.readLongProperty("Language", 0L), false);
		// Lecture des profiles
		_optTools.readProfile(m_Prop);
		_optAppl.readProfile(m_Prop);
		_recentFiles.read(m_Prop);

		// on ecarte les cas où un utilisateur aurait entré un chemin qui lui est
		// propre.
		setCurrentPath(m_Prop.readStringProperty("Last.Path", null));

		_optAppl.setProperty("Paste", "Nonameconflict", true);

		// Lecture de la proxy config
		ProxyCfg proxy = ProxyCfg.getInstance();
		Loggeur.log(Loggeur.CONFIG, proxy.toString());

		String oldVersion = m_Prop.readStringProperty("Appl$Version", null);
		
		// It's the first time the user uses the module
		if (! userIniExist && _recentFiles != null) {
			Set<File> examplesFiles = FileIniUtils.getExamplesFiles(false, getID());
			for (File file : examplesFiles) {
				_recentFiles.add(file);
			}
		}
		
		// Runs after a first launch or when the ini was written by another version.
		if ( ! userIniExist || ! "17.10.0.0".equals(oldVersion)) {
			doAfterVersionUpdate();
		}
		
		
		return true;
	}

	/**
	 * ecrit les tables d'options, de m_Prop et les autres, dans le fichier de proprietes. Il faut que les champs soient
	 * initialises Ces valeurs sont creees par le programme et non pas a partir du fichier. Elle doivent donc etre
	 * ecrites dans le fichier afin d'etre reutilise lors de la prochaine utilistion.
	 * 
	 * @return vrai si succes.
	 */
	private boolean writeProperties() {
		// Sauve le profile
		m_Prop = new ApplProperties();

		_recentFiles.write(m_Prop);
		_optAppl.writeProfile(m_Prop);
		_optTools.writeProfile(m_Prop);

		writeStringProperty("Appl$Version", "17.10.0.0");
		writeStringProperty("Last.Path", getCurrentPath());
		writeLongProperty("Time", System.currentTimeMillis());

		// Sauve les autres propriétés
		if (!CvtDesktop.isConsoleMode()) {
			CvtJToolBarRef cmdToolBar = (CvtJToolBarRef) (getFrame().getPanel("iconcmdtoolsbar"));
			cmdToolBar.writeProperties(this);

			CvtJToolBarRef navigationToolBar = (CvtJToolBarRef) (getFrame().getPanel("iconnavigationtoolsbar"));
			if (navigationToolBar != null) {
				navigationToolBar.writeProperties(this);
			}

			writeBooleanProperty("ToogleBar.Show", getFrame().getPanel("openedDocs").isVisible());

			getFrame().writeProperties(m_Prop);
			writeLongProperty("Language", _language);

			// Save external panels
			if (_otherFrames != null) {
				Map.Entry<String, ExternalPane> entry;
				for (Iterator<Map.Entry<String, ExternalPane>> i = _otherFrames.entrySet().iterator(); i.hasNext();) {
					entry = i.next();
					String key = entry.getKey();
					ExternalPane xPane = entry.getValue();
					Dimension sz = xPane._parent.getSize();

					writeLongProperty("Window." + key + ".Width", sz.width);
					writeLongProperty("Window." + key + ".Height", sz.height);

					Point pt = xPane._parent.getLocation();
					writeLongProperty("Window." + key + ".X", pt.x);
					writeLongProperty("Window." + key + ".Y", pt.y);

					writeLongProperty("Window." + key + ".Visible", (xPane._parent.isVisible() ? 1 : 0));
				}
			}

			if (getTabbedDataPanels() != null) {
				getTabbedDataPanels().writeProperties();
			}

			// Filtres
			if (getArboPanel() != null) {
				Filter filtre = ((CvtTreeModel) getArboPanel().getTree().getModel()).getFilter();
				if (filtre != null) {
					writeStringProperty("GraphFilter", filtre.toString());
				}
			}
		}

		return true;
	}

	/**
	 * Method used for the first opening after the version has changed.
	 */
	protected void doAfterVersionUpdate() {
		if (CvtHasp.getInstance().isVersionFullTotal()) {
			String path = (String) getApplOptions().getProperty("Template", "Default");
			if (path == null || path.isBlank() || !new File(path).exists()) {
				File defaultTemplate = getTotalDefaultTemplate();
				if (defaultTemplate != null && defaultTemplate.exists()) {
					getApplOptions().setProperty("Template", "Default", defaultTemplate.getPath());
				}
			}
		}
	}

	/**
	 * Find the default template among the built-in templates
	 * @return the default template file
	 */
	protected File getTotalDefaultTemplate() {
		File templatePath = GrifDirectories.getBuiltInTemplateDir();
		String docExtension = GRIFFileExtension.getMainExtension(getID());
		return GrifDirectories.getTotalDefaultTemplate(templatePath, docExtension);
	}
	
	protected void doAfterOptionChanged(OptionsTools oldOpt, OptionsTools newOpt) {
		boolean oldSystemLaf = oldOpt.isProperty("Display", "Windowslaf");
		boolean newSystemLaf = newOpt.isProperty("Display", "Windowslaf");
		
		if (oldSystemLaf != newSystemLaf) {
			CvtOptionPane.showMessageDialog(getFrame(), ResCvt.getString("GRAPH_WINDOWS_LAF_CONFIRM"));
		}
		
		getCentralisedUseMode().doAfterOptionChanged(this, oldOpt, newOpt);
	}
	
	/**
	 * Ferme un document Si le document est modifie, on demande a l'utilisateur de le sauver
	 * 
	 * @return vrai si on a pu le fermer
	 */
	public boolean selectedClose() {
		Document doc = getDocument();
		if (doc == null) {
			return false;
		}

		Loggeur.log(Loggeur.FINEST, "Closing: " + doc.getFileName());

		// The document may refuse to close, and then nothing is changed.
		if (!doc.canBeOnOff(false, true)) {
			return false;
		}

		// Il faut toujours etre en mode createMode
		ToolsMode toolsMode = getCurrentMode();
		// Switches back to the page's create mode before closing.
		if (toolsMode != null && !toolsMode.isCreateMode()) {
			Page currentPage = doc.getCurrentPage();
			getModes().setValue(
					getModes().getCreateMode(
							currentPage.getMngType(),
							currentPage.getPageType()));
		}

		Collection<JDialog> dialogs = doc.getRemainingNonModal();
		if (!CvtDesktop.isConsoleMode() && !dialogs.isEmpty()) {
			if (!CvtDesktop.isTUMode()) {
				int res = CvtOptionPane.showConfirmDialog(getFrame(),
						ResCvt.getString("DLG_DOC_NONMODAL_DIALOG_WARNING"), ResCvt.getString("GLOBAL_WARNING"), JOptionPane.YES_NO_OPTION);
				if (res != JOptionPane.YES_OPTION) {
					return false;
				}
			}

			// Non-modal dialogs tied to the document are closed without asking in test mode.
			for (var jDialog : dialogs) {
				jDialog.setVisible(false);
				jDialog.dispose();
			}

		}

		// Demande la sauvegarde
		if (!CvtDesktop.isConsoleMode() && !CvtDesktop.isTUMode() && !questionSave(doc)) {
			return false;
		}

		// Supprime le document des documents en cours.
		_currentDocs.remove(doc);
		updateAllView();

		return true;
	}

	/**
	 * Demande de sauver le document
	 * 
	 * @param doc le document a sauver
	 * @return vrai si on la question a abouti
	 */
	protected boolean questionSave(Document doc) {
		if (doc == null) {
			return false;
		}

		if (!doc.isModified()) {
			return true;
		}

		if (doc.isReadOnly()) {
			return true;
		}

		String message = ResCvt.getString("DLG_MSG_FILE_MODIFIED") + doc.getFileName();

		message += "\n" + ResCvt.getString("DLG_MSG_FILE_QUESTION_SAVE");

		int selection = CvtOptionPane.showConfirmDialog(getFrame(), message, "Question", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

		if (selection == JOptionPane.YES_OPTION) {
			doc.selectedSave();
		} else if (selection == JOptionPane.NO_OPTION) {
			return true;
		} else {
			return false;
		}
		return true;
	}

	/**
	 * On ferme l'application *
	 */
	protected void onCloseAppl() {
		// Sauve les proprietes
		writeProperties();
		try {
			// Stored only after writeProperties has rebuilt m_Prop, so the file holds the values
			// as they are at exit.
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(m_PropertiesPath), StandardCharsets.UTF_8));
			m_Prop.store(out, "Propriete de l'executable : " + getApplName());
			out.close();
		} catch (IOException e) {
			Loggeur.log(getClass(), Loggeur.SEVERE, e);
		}

		// Unloading loaded plugins
		PluginManager.getInstance().exit();
		if (!CvtDesktop.isConsoleMode()) {
			getFrame().setVisible(false);
			getFrame().dispose();
		}

	}

	/**
	 * Displays the element grf in all views
	 * 
	 * @param grf : l'element graphique
	 */
	public boolean displayGraphical(ToolGraph grf) {
		return displayGraphical(grf, null);
	}

	/**
	 * Displays the element grf in all views (except for parameter callerIdentifier)
	 * 
	 * @param grf : l'element graphique
	 * @param callerIdentifier : identifiant de la vue à ne pas rafraichir
	 */
	public boolean displayGraphical(ToolGraph grf, String callerIdentifier) {
		if (CvtDesktop.isConsoleMode()) {
			return false;
		}
		if (getDocument() == null) {
			return false;
		}

		// Survey about displaying the tg
		OptionsTools opts = getApplOptions();

		boolean onView = callerIdentifier == null ? true : !"view".equals(callerIdentifier);

		boolean syncViewArbo = opts.isProperty("View", "Synchroarbo");
		boolean canDisplayArbo = callerIdentifier == null ? true : !"graphTree".equals(callerIdentifier);
		// The tree follows the selection only when the call comes from the view or has no caller,
		// and only if the option asks for it.
		boolean onArbo = callerIdentifier == null || "view".equals(callerIdentifier) ? syncViewArbo : false;

		boolean syncViewTables = opts.isProperty("View", "Synchrotables");
		boolean canDisplayTables = callerIdentifier == null ? true : !"dataTables".equals(callerIdentifier);
		boolean onTables = callerIdentifier == null || "view".equals(callerIdentifier) ? syncViewTables : false;

		return displayGraphical(grf, onView, onTables && canDisplayTables, onArbo && canDisplayArbo, true);
	}

	/**
	 * Focus on the ToolGraph element in all views. Modify only view, table and arbo view according to parameters.
	 * 
	 * @param grf : the ToolGraph element
	 * @param onView : view focus
	 * @param onTables : table focus
	 * @param onArbo : ArboPanel focus
	 * @param resetOnview : clean previous selection in view
	 */
	private boolean displayGraphical(ToolGraph grf, boolean onView, boolean onTables, boolean onArbo, boolean resetOnview) {
		if (onView) {
			displayGraphOnView(resetOnview, grf);
		}

		if (onArbo) {
			displayGraphOnArbo(grf);
		}

		if (onTables) {
			Logical[] logs = getLogDisplayableOnTableFromTool(grf);
			displayLogicalOnTable(logs);
		}
		return true;
	}

	/**
	 * Displays the list of elements elements in all views
	 * 
	 * @param grfs list des ToolGraph
	 */
	public boolean displayGraphical(List<ToolGraph> grfs) {
		return displayGraphical(grfs, null);
	}

	/**
	 * Displays the element list in all views (except for parameter callerIdentifier)
	 * 
	 * @param grfs ToolGraph list
	 * @param callerIdentifier identifier of the view not to be refreshed
	 */
	public boolean displayGraphical(List<ToolGraph> grfs, String callerIdentifier) {

		if (CvtDesktop.isConsoleMode()) {
			return false;
		}

		if (getDocument() == null) {
			return false;
		}

		// An empty list selects nothing and returns false.
		if (grfs.isEmpty()) {
			return false;
		}

		// Survey about displaying the tg
		OptionsTools opts = getApplOptions();

		boolean onView = callerIdentifier == null ? true : !"view".equals(callerIdentifier);
		boolean onTables = callerIdentifier == null ? true : !"dataTables".equals(callerIdentifier);
		onTables &= opts.isProperty("View", "Synchrotables");
		boolean onArbo = callerIdentifier == null ? true : !"graphTree".equals(callerIdentifier);
		onArbo &= opts.isProperty("View", "Synchroarbo");

		return displayGraphical(grfs, onView, onTables, onArbo, true);
	}

	/**
	 * Focus on the list of ToolGraph elements in all views. Modify only the view, table and arbo view according to parameters.
	 * 
	 * @param grfs the ToolGraph list
	 * @param onView : view focus
	 * @param onTables : table focus
	 * @param onArbo : ArboPanel focus
	 * @param resetOnview : clean previous selection in view
	 */
	private boolean displayGraphical(List<ToolGraph> grfs, boolean onView, boolean onTables, boolean onArbo, boolean resetOnview) {

		ToolGraph[] tgs = grfs.toArray(ToolGraph[]::new);
		if (onView) {
			displayGraphOnView(resetOnview, tgs);
		}

		if (onArbo) {
			displayGraphOnArbo(tgs);
		}

		if (onTables) {
			Logical[] logs = getLogDisplayableOnTableFromTool(tgs);
			displayLogicalOnTable(logs);
		}
		return true;
	}

	/**
	 * Displays the logical in the view, the tables and the tree.
	 * 
	 * @param log : the Logical
	 */
	public void displayLogical(Logical log) {
		displayLogical(log, true, true, true, true);
	}

	/**
	 * Displays the logical in the view, the tables and the tree according to the parameters.
	 * 
	 * @param log : the Logical
	 * @param onView : display in the view
	 * @param onTables : display in the tables
	 * @param onArbo : display in the tree
	 * @param resetOnview : clean the previous selection
	 */
	public void displayLogical(Logical log, boolean onView, boolean onTables, boolean onArbo, boolean resetOnview) {
		if (CvtDesktop.isConsoleMode()) {
			return;
		}

		if (log == null) {
			assert (false);
			return;
		}

		Document currentdoc = getDocument();
		if (currentdoc == null) {
			return;
		}

		Document logDoc = log.getDoc();
		assert (logDoc != null);
		if (logDoc != currentdoc) {
			return;
		}

		if (onTables) {

			displayLogicalOnTable(log);
		}

		if (onView) {
			Logical logDisp = getLogDisplayableOnView(log);
			displayLogicalOnView(resetOnview, logDisp);
		}

		if (onArbo) {
			Logical logDisp = getLogDisplayableOnView(log);
			displayLogicalOnArbo(logDisp);
		}
	}

	/**
	 * @return the history used by Tabbed Data Panels or null
	 */
	public History getTabbedDataHistory() {
		JTabbedPanelEdits tabs = getTabbedDataPanels();
		if (tabs == null) {
			return null;
		}
		return tabs.getHistory();
	}

	/**
	 * Displays the element logic on all external panels opened
	 * 
	 * @param log : the element logic
	 */
	protected boolean displayLogicalOnOtherFrames(Logical log) {
		boolean display = false;
		if (_otherFrames != null) {
			Iterator i = _otherFrames.values().iterator();
			while (i.hasNext()) {
				ExternalPane xPane = (ExternalPane) i.next();
				JComponent panel = xPane._content;
				if (panel instanceof PanelEditLog) {
					PanelEditLog panelLog = (PanelEditLog) panel;
					if (panelLog.isTypeForMe(log.getDataType())) {
						display |= panelLog.select(log);
					}

				}
			}
		}

		return display;
	}

	/**
	 * Displays the list of elements Logics all external panels opened
	 * 
	 * @param logs
	 */
	private void displayLogicalOnOtherFrames(Logical... logs) {
		for (Logical log : logs) {
			displayLogicalOnOtherFrames(log);
		}
	}

	/**
	 * Displays the logicals in the tables. Each logical is replaced by its delegate if it has one.
	 * 
	 * @param logs : the logicals
	 */
	public boolean displayLogicalOnTable(Logical... logs) {
		if (getTabbedDataPanels() == null) {
			return false;
		}
		
		Logical[] logDisplayble = getLogDisplayableOnTable(logs);

		PanelEditLog panel = getTabbedDataPanels().displayLogicalOnTable(Arrays.asList(logDisplayble));
		displayLogicalOnOtherFrames(logDisplayble);

		return panel != null;
	}

	/**
	 * Displays the logical elements in the view
	 * 
	 * @param resetOnview : cleans the precedent selection
	 * @param logs : the logical elements
	 */
	protected boolean displayLogicalOnView(boolean resetOnview, Logical... logs) {
		List<ToolGraph> tgs = new ArrayList<>();
		for ( Logical log : logs ) {
			ToolGraph grf = getDocument().getMediator().getGraph(log);
			if ( grf != null ) {
				tgs.add(grf);
			}
		}
		displayGraphOnView(resetOnview, tgs.toArray(ToolGraph[]::new));
		return true;
	}

	/**
	 * Displays the logical elements in the arbo view
	 * 
	 * @param logs : the logical elements
	 */
	protected boolean displayLogicalOnArbo(Logical... logs) {
		List<ToolGraph> tgs = new ArrayList<>();
		for ( Logical log : logs) {
			ToolGraph grf = getDocument().getMediator().getGraph(log);
			if(grf!=null) {
				tgs.add(grf);
			}
		}
		displayGraphOnArbo(tgs.toArray(ToolGraph[]::new));
		return true;
	}

	
	private Logical[] getLogDisplayableOnTableFromTool(ToolGraph...tgs) {
		List<Logical> logsDisp = new ArrayList<>();
		Document currentdoc = getDocument();
		Mediator med = currentdoc.getMediator();
		int dataType = -1;
		for(ToolGraph tg : tgs) {
			Logical log = med.getLogical(tg);
			if(log!=null && dataType==-1) {
				dataType = log.getDataType();
			}
			// Only logicals with the same data type as the first non-null one are kept, so the
			// tables show one kind of data at a time.
			if(log!=null && log.getDataType()==dataType) {
				logsDisp.add(getLogDisplayableOnTable(log));
			}
		}
		return logsDisp.toArray(Logical[]::new);
	}
	
	
	private Logical[] getLogDisplayableOnTable(Logical... logs) {
		Logical[] logsDisp = new Logical[logs.length];
		for (int i = 0; i < logs.length; i++) {
			logsDisp[i] = getLogDisplayableOnTable(logs[i]);
		}
		return logsDisp;
	}

	protected Logical getLogDisplayableOnTable(Logical log) {
		if (log instanceof WithLogDelegate) {
			Logical logDisplayble = ((WithLogDelegate) log).getLogDelegate();

			if (logDisplayble != null) {
				return logDisplayble;
			}
		}
		return log;
	}

	protected Logical getLogDisplayableOnView(Logical log) {
		if (log instanceof LogDelegate) {
			List<Logical> withDelegates = ((LogDelegate) log).getLogWithDelegates();
			// The view shows the owner only when the delegate has exactly one owner; with more,
			// the delegate itself is returned.
			if (withDelegates.size() == 1) {
				return withDelegates.iterator().next();
			}
		}
		return log;
	}

	/**
	 * Displays the elements grf in the view
	 * 
	 * @param resetSelect : clears the previous selection
	 * @param grf : the graphic elements
	 */
	private void displayGraphOnView(boolean resetSelect, ToolGraph... grf) {
		GraphManager mng = getDocument().getGraphicManager();

		if (grf.length == 1) {
			getPages().setSelectedItem(grf[0].getParentPage());

			View vw = getView();

			// Sets the perimeter in the view
			Rectangle2D toolBounds = grf[0].getBounds();

			// Bounds are in document units and are scaled by the view zoom before scrolling.
			// Example: zoom 2 turns x=50 into 100.
			double r = vw.getZoom();
			double x = toolBounds.getX() * r;
			double y = toolBounds.getY() * r;
			double w = toolBounds.getWidth() * r;
			double h = toolBounds.getHeight() * r;

			vw.scrollRectToVisible(new Rectangle((int) x, (int) y, (int) w, (int) h));
			vw.addClipArea(mng.setSelected(grf[0], true, resetSelect));
			vw.addClipArea(toolBounds);

			vw.updateView();
		} else {

			// With several elements, the old selection is cleared only on the pages that hold
			// them.
			if (resetSelect) {
				Set<Page> parentsPages = new HashSet<>();
				for ( ToolGraph tg : grf ) {
					parentsPages.add( tg.getParentPage());
				}
				for ( Page pge : parentsPages ) {
					mng.setSelected(pge, false);
				}
			}
			
			for ( ToolGraph tg : grf ) {
				mng.setSelected(tg, true);
			}
		}
	}

	private void displayGraphOnArbo(ToolGraph... grfs) {
		ArboPanel arboPanel = getArboPanel();

		if (arboPanel == null) {
			return;
		}

		if (grfs.length == 1) {
			// Expands the parent node when the element is not a leaf
			if (!grfs[0].isLeaf()) {
				arboPanel.expandNode(grfs[0].getParent());
			}

			// A tool group is shown through its group node in the tree.
			if ( grfs[0] instanceof ToolGroup) {
				arboPanel.selectNode(((ToolGroup) grfs[0]).getGroup());
			} else {
				// Selects only the element in the tree
				arboPanel.selectNode(grfs[0]);
			}
		} else {
			arboPanel.selectNode(Arrays.asList(grfs));
		}
	}

	/**
	 * select Open a file. Only the file extension as filter is taken into account
	 * 
	 * @param ext eg (sta.xml = > "sta")
	 * @return le nom du fichier a ouvrir
	 */
	public File chooserOpenFile(String ext) {
		File selectedFile = FileChooserUtility.chooserOpenFile(getFrame(), ext, getCurrentPath());
		if (selectedFile == null) {
			return null;
		}

		setCurrentPath(selectedFile.getPath());
		return selectedFile;
	}

	/**
	 * Selectionne un fichier Prend en compte le path et le filename du document
	 * 
	 * @param ext ex (sta.xml => "sta")
	 * @return le nom du fichier a ouvrir
	 */
	public File chooserSaveAsFile(String ext, File defaultFile, boolean doc) {
		File selectedFile = FileChooserUtility.chooserSaveAsFile(getFrame(), ext, getCurrentPath(), defaultFile);

		// On teste le si le fichier n'existe pas deja
		if (selectedFile == null) {
			return null;
		}

		// on ne peut pas sauver sous au fichier d'un autre document
		if (doc && (_currentDocs.get(selectedFile.getAbsolutePath()) != null && _currentDocs.get(selectedFile.getAbsolutePath()) != getDocument())) {
			CvtOptionPane
					.showMessageDialog(getFrame(), ResCvt.getString("DLG_DOC_SAVEAS_ALREADY_LOADED") + selectedFile, ResCvt.getString("GLOBAL_ERROR"),
							CvtOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		setCurrentPath(selectedFile.getPath());
		return selectedFile;
	}

	/**
	 * Ouvre un fichier.
	 */
	protected final void selectedOpen(String type) {
		File selectedFile = chooserOpenFile(getOpenSuffix());
		if (selectedFile == null) {
			return;
		}

		if (!selectedOpen(selectedFile, "", true)) { // si pas de document a
											// ferme tre => on supprime le
											// document
			CvtOptionPane.showMessageDialog(getFrame(), ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR") + " " + selectedFile.getAbsolutePath());
		}
	}

	/**
	 * Open a document
	 * 
	 * @param openFile the file to open
	 * @param openID the open type (unused)
	 * @param displayError show alert if error
	 * @return true the document is correctly opened
	 */
	public boolean selectedOpen(File openFile, String openID, boolean displayError) {
		return selectedOpenXML(openFile, displayError, true);
	}

	/**
	 * 
	 * @param openFile
	 * @param displayError show alert if error
	 * @param loadAutosave true if the version imported is tested against the autosave file
	 * @return true if the document is opened
	 */
	public final boolean selectedOpenXML(File openFile, boolean displayError, boolean loadAutosave) {

		if (!openFile.exists()) {
			String message = ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF", openFile.getAbsolutePath());
			if (displayError) {
				CvtOptionPane.showMessageDialog(getFrame(), message);
			} else {
				Loggeur.log(Loggeur.INFO, message);
			}
			return false;
		}

		setCurrentPath(openFile.getPath());
		if (getDocument() != null && !getDocument().canBeOnOff(false, false)) {
			return false;
		}

		Document alreadyLoadedDoc = _currentDocs.get(openFile.getAbsolutePath());
		if (alreadyLoadedDoc != null) {
			// The already open document becomes current. Answering no keeps it as it is and still
			// counts as success; yes drops it and reads the file again.
			getDoc().setValue(alreadyLoadedDoc);
			if (!CvtDesktop.isTUMode()) {
				int res = CvtOptionPane.showConfirmDialog(getFrame(),
						ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_ALREADY_LOADED_MF", openFile.getAbsolutePath()), ResCvt.getString("GLOBAL_WARNING"),
						JOptionPane.YES_NO_OPTION);
				if (res != JOptionPane.YES_OPTION) {
					return true;
				}
			}
			_currentDocs.remove(alreadyLoadedDoc);
		}

		// lecture du document
		Cursor old = getApplCursor();
		setApplCursor(Cursor.WAIT_CURSOR);

		Document doc = null;
		GRIFMessages msgs = new GRIFMessages();

		if (loadAutosave) {
			doc = AutoSaveManagerAppl.loadAutoSaveFile(this, openFile, msgs);
		}

		if (doc == null) {
			doc = readDocument(openFile, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, true);
		}
		
		if (doc != null) {

			GRIFMessages lockMsgs = new GRIFMessages(); 
			File lock = LockUtility.createLockFileForDoc(doc, openFile, lockMsgs);
			if (lock == null) {
				if (displayError) {
					int res = GRIFMessagesBox.showMessages(getCurrentModal(), lockMsgs);
					// -1 from the message box means the user gave up opening the file; otherwise
					// the document opens read-only.
					if (res == -1) {
						setApplCursor(old);
						return false;
					}
				} else {
					Loggeur.log(Loggeur.SEVERE, lockMsgs.toString());
				}
				doc.setReadOnly(true);
			}
		}

		if (doc != null) {
			String[] histo = doc.getGenInfo().getHisto();
			// The last history entry is the newest version that wrote the file, and a file from a
			// newer version only gets a warning.
			if (histo != null && !GRIFVersions.isDescendantVersion(histo[histo.length - 1], true)) {
				msgs.addWarning(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ASCENDANT_VERSION", histo[histo.length - 1], "17.10.0.0"));
			}
		}

		if (!msgs.isEmpty()) {
			if (displayError) {
				GRIFMessagesBox.showMessages(getFrame(), msgs);
			} else {
				Loggeur.log(Loggeur.SEVERE, msgs.toString());
			}
		}

		if (doc != null && openNewDocument(doc, true)) {
			setApplCursor(old);
			return true;
		}

		setApplCursor(old);
		return false;
	}

	public Document readDocument(File openFile, int fileTypeFlag, GRIFMessages msgs, boolean lazyLoad) {
		return DocumentProvider.readDoc(
				openFile,
				fileTypeFlag, msgs,
				lazyLoad,
				this::createDocument);
	}

	/**
	 * @param doc : le document
	 * @param addToRecentFile (vrai si s'il doit s'ajouter aux fichiers reconnus)
	 * @return true si le document a ete ouvert
	 */
	public final boolean openNewDocument(Document doc, boolean addToRecentFile) {

		GRIFMessages msgs = new GRIFMessages();
		if (doc.isOpeningForbiden(msgs)) {
			GRIFMessagesBox.showMessages(_applFrame, msgs);
			return false;
		}

		if (!addCurrentDoc(doc)) {
			return false;
		}

		if (addToRecentFile) {
			_recentFiles.add(doc.getFile());
		}

		updateFrameTitle();
		OptionsTools applOpt = getApplOptions();
		long timeinMin = applOpt.getLongProperty("Options", "autosavetimer");

		// The option is in minutes. Example: 5 gives 300000 ms.
		doc.getAutoSaveManager().setAutoSaveScheduleTime(timeinMin * 1000 * 60);
		return true;
	}

	@Override
	public void receiveFile(List<File> files) {
		for (File file : files) {
			if (!selectedOpen(file, "", true)) {
				CvtOptionPane.showMessageDialog(getFrame(), ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR") + " " + file.getAbsolutePath());
			}
		}
	}

	public Component getSelectedMenuItem() {
		JMenuBar menuBar = getFrame().getJMenuBar();
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			JMenu menu = menuBar.getMenu(i);
			for (int j = 0; j < menu.getMenuComponentCount(); j++) {
				Component comp = menu.getMenuComponent(j);
				if (comp instanceof JMenu) {
					if (((JMenu) comp).isPopupMenuVisible()) {
						return ((JMenu) comp).getItem(0);
					}
				} else if (comp instanceof JMenuItem) {
					if (((JMenuItem) comp).isArmed()) {
						return comp;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Prepares the application with the program arguments before its creation
	 */
	public void prepare(String[] args) {
		// donothing
	}

	/**
	 * @return l'interface TemplateTreeFactory
	 */
	public DefaultTemplateTreeFactory getTemplateTreeFactoryImpl() {
		return new DefaultTemplateTreeFactory();
	}

	/**
	 * @return simpleDateFormat
	 */
	public DateFormat getSimpleDateFormat() {
		// French dates are day first; every other locale is month first.
		return new SimpleDateFormat((getLocale() == Locale.FRENCH ? "dd/MM/yyyy" : "MM/dd/yyyy"));
	}

	private void updateAutoComputeCombo(OptionsToolsInterface newOpt) {
		String optTimes = (String) newOpt.getProperty(getDelayOptionKey(), getDelayOptionID());
		TimeUnit unitTimes = TimeUnit.getUnit((String) newOpt.getProperty(getDelayOptionKey(), getDelayUnitOptionID()));

		double max = TimeUnit.getMaximumTimeInHour(optTimes, unitTimes, 0);
		getDelayCtrl().setSelectedItemCvt(String.valueOf(TimeUnit.YEAR.fromStandardValue(max)));
	}

	/**
	 * Mets a jour les options a l'aide de la combo box
	 * 
	 * @param opt : object de type OptionsTools a jour
	 */
	public void updateOptionsFromCombo(OptionsToolsInterface opt) throws DialogException {
		String autoYears = (String) getDelayCtrl().getSelectedItem();

		// Never used as such: it is either replaced by the parsed value or an exception is thrown.
		double years = 10; // Valeur par defaut
		try {
			years = Double.parseDouble(autoYears);
		} catch (Exception e) {
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), getDelayCtrl());
		}
		opt.setProperty(getDelayOptionKey(), getDelayOptionID(), getDelayOptionValue(years));
		opt.setProperty(getDelayOptionKey(), getDelayUnitOptionID(), TimeUnit.YEAR.name());
	}

	public CvtComboBox getDelayCtrl() {
		// Mise en place si necessaire
		if (_ctrlDelay == null) {

			_ctrlDelay = new CvtComboBox(new String[] { "1", "2", "3", "4", "5", "6", "10", "15", "20", "25", "30" });
			_ctrlDelay.setEditable(true);
			_ctrlDelay.addUserActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					Document doc = getDocument();
					if (doc != null) {
						try {
							updateOptionsFromCombo(doc.getDocOptions());
						} catch (DialogException e1) {
							CvtOptionPane.showErrorDialog(_ctrlDelay, e1.getMessage());
						}
					}
				}
			});
		}
		return _ctrlDelay;
	}

	private class DelayComboUpdater implements OptionsToolsListener {

		private Document _docToListenTo = null;

		@Override
		public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt) {
			// Option events are expected only while a document is registered.
			assert (_docToListenTo != null);
			if (newOpt != null && getDelayOptionKey().equals(newOpt.getKey())) {
				String id = newOpt.getID();
				if (id.equals(getDelayOptionID()) || id.equals(getDelayUnitOptionID())) {
					updateAutoComputeCombo(_docToListenTo.getDocOptions());
				}
			}
		}

		public void registerDoc(Document doc) {
			// Unhooks the previous document first, so only one document's options drive the delay
			// combo.
			if (_docToListenTo != null) {
				_docToListenTo.getDocOptions().removeOptionsToolsListener(this);
			}

			_docToListenTo = doc;

			if (_docToListenTo != null) {
				_docToListenTo.getDocOptions().addOptionsToolsListener(this);
				updateAutoComputeCombo(_docToListenTo.getDocOptions());
			}
		}
	}

	private DelayComboUpdater _delayUpdater = new DelayComboUpdater();

	protected CvtComboBox _ctrlDelay = null;

	protected boolean withDelayCombo() {
		return false;
	}

	protected String getDelayOptionKey() {
		return null;
	}

	protected String getDelayOptionID() {
		return null;
	}

	protected String getDelayUnitOptionID() {
		return null;
	}

	protected String getDelayOptionValue(double time) {
		return null;
	}

	public double getExploitationTime(OptionsToolsInterface opt) {
		String optTimes = (String) opt.getProperty(getDelayOptionKey(), getDelayOptionID());
		TimeUnit unitTimes = TimeUnit.getUnit((String) opt.getProperty(getDelayOptionKey(), getDelayUnitOptionID()));
		return TimeUnit.getMaximumTimeInHour(optTimes, unitTimes, 0);
	}

	@Override
	public void notifyUpdates(String lastDeployedUpdate, Map<Integer, String> mapLggToUpdates) {
		GRIFUpdateManager.getInstance().setUpdates(lastDeployedUpdate, mapLggToUpdates);

		boolean canBeUpdated = !CvtDesktop.isConsoleMode();
		canBeUpdated &= CvtHasp.getVersion() == CvtHasp.GRIFVersion.STANDARD || CvtHasp.getVersion() == CvtHasp.GRIFVersion.TOTAL;
		// Updates are offered only for a version newer than the running one, and only for standard
		// or total licences outside console mode.
		canBeUpdated &= GRIFVersions.compareTo(lastDeployedUpdate, "17.10.0.0") > 0;
		if (canBeUpdated) {
			EventQueue.invokeLater(() -> new Thread(() -> {
					UpdateToast toast = new UpdateToast(this);
					toast.setVisible(true);
				}).start());

			 _actionMap.getAction("grifUpdate").setEnabled(true);
		}
	}

	// ===================== USE MODE ===================================================

	private CentralisedUseMode _useMode = null;

	public final CentralisedUseMode getCentralisedUseMode() {
		if (_useMode == null) {
			_useMode = new CentralisedUseMode(this, getAvailableUseModes());
			_useMode.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					useModeChanged();
				}
			});
			_useMode.defineModes();
		}
		return _useMode;
	}

	protected UseMode[] getAvailableUseModes() {
		return null;
	}

	protected void useModeChanged() {
		if (_useModeComboCtrl != null) {
			_useModeComboCtrl.setSelectedItemCvt(_useMode.getMode());
		}
	}

	private CvtJPanel _useModeCtrl = null;
	private CvtComboBox<UseMode> _useModeComboCtrl = null;

	public final CvtJPanel getUseModeCtrl() {
		if (_useModeCtrl == null) {
			_useModeCtrl = new CvtJPanel();

			List<UseMode> modes = getCentralisedUseMode().getAvailableModes();
			// With one use mode or none, the panel stays empty and no combo is built.
			if (modes == null || modes.size() <= 1) {
				return _useModeCtrl;
			}

			_useModeComboCtrl = new CvtComboBox<>(modes.toArray(new UseMode[0]));
			_useModeComboCtrl.addUserActionListener(e -> {
				UseMode mode = (UseMode) _useModeComboCtrl.getSelectedItem();
				Document doc = getDocument();
				if (doc != null) {
					CmdChgOptionDoc cmd = new CmdChgOptionDoc(doc, "UseMode", "UseModeChoice", (mode == null ? null : mode.getOptKey()));
					cmd.firstdo();
					doc.addCommandUndo(cmd);
				}
			});
			_useModeComboCtrl.setPreferredSize(new Dimension(140, 25));
			_useModeComboCtrl.setBorder(BorderFactory.createEmptyBorder(0, 0, 1, 2));

			_useModeCtrl.add(new JLabel(ResCvt.getString("OPTION_OPTION_USEMODE")), new GBC(0, 0).setFill(GBC.NONE).setWeight(100, 0).setInsets(0, 0, 0, 10));
			_useModeCtrl.add(_useModeComboCtrl, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		}
		return _useModeCtrl;
	}

	public final boolean withUseModes() {
		return !getCentralisedUseMode().getAvailableModes().isEmpty();
	}

	// ===================== HASKEY ===================================================

	private void checkKey() throws HaspException {
		String code;
		byte[] data1;
		// The table is indexed by the licence ID minus one, so licence IDs start at 1 and must
		// stay within the table's length.
		code = codes[getHaspID() - 1];
		data1 = CvtLong.toByte(code);

		CvtHasp.getInstance().decrypt(data1);
		_copyright = new String(data1);
	}

	private void askUserToReconnect() {
		while (true) {
			String[] options = new String[2];
			options[0] = ResCvt.getString("DLG_HASP_DISCONNECTED_TRY_FOR_RECONNECT");
			options[1] = ResCvt.getString("DLG_HASP_DISCONNECTED_QUIT_GRIF");

			int res = CvtOptionPane.showOptionDialog(getFrame(),
					ResCvt.getString("DLG_HASP_DISCONNECTED_ASK_FOR_RECONNECT"),
					ResCvt.getString("DLG_HASP_DISCONNECTED"), CvtOptionPane.YES_NO_OPTION,
					JOptionPane.ERROR_MESSAGE, null, options, null);

			// Any answer other than the first option quits, including closing the dialog (-1). The
			// finally block ends the JVM even if closing or doExit throws.
			if (res != 0) {
				try {
					while (getDocument() != null) {
						this.selectedClose();
					}
					this.doExit(true);
				} finally {
					System.exit(0);
				}
			}

			try {
				// The key instance is rebuilt before checking again, so a key plugged back in is
				// seen.
				CvtHasp.resetInstance(getHaspID());
				checkKey();

				CvtOptionPane.showMessageDialog(getFrame(),
						ResCvt.getString("DLG_HASP_DISCONNECTED_SUCCESSFULL_RECONNECT"));

				// Re-arms the watcher in initAttributes once the key answers again.
				this._stopTimerTask = false;
				break;

			} catch (HaspException error) {
				CvtOptionPane.showErrorDialog(getFrame(), TextWrapper.unHtml(error.getMessage()));
			}
		}
	}

	public static boolean isExportAllowed() {
		Appl appl = Appl.getAppl();

		GRIFMessages msgs = new GRIFMessages();
		Window win = (appl == null ? null : appl.getCurrentWindowFocusOwner());
		Document currentDoc = (appl == null ? null : appl.getDocument());
		if (currentDoc != null && currentDoc.isExportForbiden(msgs)) {
			GRIFMessagesBox.showMessages(win, msgs);
			return false;
		}

		return true;
	}

	/**
	 * Locks the Keyboard managers except for the current JDialog if the JDialog is modal
	 */
	class LockKeyboardFocusManager extends DefaultKeyboardFocusManager {
		List<KeyEventDispatcher>	_emptyList	= new ArrayList<>();

		/**
		 * Test l'evenement actuel, on peut le modifier afin d'etre plus fin que la gestion des dialogues modaux
		 * 
		 * @param e l'evenement clavier
		 * @return vrai si on autorise l'evenement
		 */
		protected boolean testEvent(KeyEvent e) {
			Component c = e.getComponent();
			Window w = SwingUtilities.getWindowAncestor(c);
			if (w instanceof JDialog) {
				return ((JDialog) w).isModal();
			}
			return false;
		}

		/**
		 * Si la fenetre en cours est un dialogue
		 */
		@Override
		public boolean dispatchKeyEvent(KeyEvent e) {
			// While locked, key events are swallowed unless they come from a modal dialog.
			if (testEvent(e)) {
				return super.dispatchKeyEvent(e);
			}
			return true;
		}

		@Override
		public boolean postProcessKeyEvent(KeyEvent e) {
			if (testEvent(e)) {
				return super.postProcessKeyEvent(e);
			}
			return true;
		}

		@Override
		public void processKeyEvent(Component focusedComponent, KeyEvent e) {
			Component c = focusedComponent;
			Window w = SwingUtilities.getWindowAncestor(c);
			if (w instanceof JDialog && ((JDialog) w).isModal()) {
				super.processKeyEvent(focusedComponent, e);
			}
		}

		@Override
		protected synchronized List<KeyEventDispatcher> getKeyEventDispatchers() {
			return super.getKeyEventDispatchers();
		}

	}

}
