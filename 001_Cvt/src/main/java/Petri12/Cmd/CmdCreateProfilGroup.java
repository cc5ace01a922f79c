package Petri12.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateLocalData;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.ExprUtils;

import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolData;
import Petri12.Doc.QToolLink;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.Res.ResPetri12;

import Petro.Export.CmdCreateGroupEmptyQ;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Swing.CvtOptionPane;

import java.util.Collection;
import java.util.stream.Collectors;

/**
 * Command creating a group of places and transitions that applies a profile to a logical.
 */
public class CmdCreateProfilGroup extends Command {

	/**
	 * Suffix to access the current index in the profiling.
	 */
	public static final String INDEX_SUFFIX = "_Profil_Idx";

	/**
	 * Suffix to access the profiling delay.
	 */
	public static final String DELAY_SUFFIX = "_Profil_Delay";

	/**
	 * Suffix to access the var containing the number of steps.
	 */
	public static final String STEPS_SUFFIX = "_Profil_Step";

	/**
	 * Suffix to access the var containing the delay for a step.
	 */
	public static final String STEPS_DELAY_SUFFIX = "_Profil_StepDelay";

	/**
	 * Suffix to access the var containing the delta for a step.
	 */
	public static final String STEPS_DELTA_SUFFIX = "_Profil_StepDelta";

	/**
	 * Suffix of each created object name.
	 */
	public static final String GROUP_NAME_SUFFIX = "_Profil";

	private static final String TABULATION_1 = "  ";
	private static final String TABULATION_2 = "    ";

	//--------------------
	// VARS

	private final QNetManager _mng;
	private CmdArray _cmds;
	private QLogTabProfils _logTab;
	private int _logTabIdx = -1;
	private int _profilingPriority = 0;
	// log is a var or a tab
	private Logical _log = null;

	private QLogVar _delayVar;
	private QLogVar _idxVar;
	private QLogVar _stepVar;
	private QLogVar _stepVarDelay;
	private QLogVar _stepVarDelta;
	private Group _group;

	/**
	 * Constructs a new command.
	 *
	 * @param doc the document.
	 */
	public CmdCreateProfilGroup(Document doc) {
		this(doc, 0);
	}

	/**
	 * Constructs a new command.
	 *
	 * @param doc the document.
	 * @param profilingPriority Priority of the profiling transition
	 */
	public CmdCreateProfilGroup(Document doc, int profilingPriority) {
		super(doc);
		this._profilingPriority = profilingPriority;
		_mng= (QNetManager) _doc.getLogicalManager();
		_cmds= new CmdArray(doc);
	}

	/**
	 * Defines the logicals (tab/var) that must be linked to the profile.
	 * This method MUST be called before firstdo()
	 *
	 * @param log the logical entity.
	 */
	public void setLogical(Logical log) {
		this._log= log;
	}

	/**
	 * Defines the profil used for the profiling.
	 * This method MUST be called before firstdo()
	 *
	 * @param tab the profil.
	 */
	public void setProfil(QLogTabProfils tab) {
		this._logTab= tab;
	}

	/**
	 * Defines the profil used for the profiling.
	 * This method MUST be called before firstdo()
	 *
	 * @param tab the profil.
	 * @param columnIdx The column of the tab (from 0 to n-1), -1 to use all the tab.
	 */
	public void setProfil(QLogTabProfils tab, int columnIdx) {
		this._logTab= tab;
		this._logTabIdx = columnIdx;
	}

	private String getVarName(Logical log, String suffix) {
		return QNetManager.unQuote(log.getExport()) + suffix;
	}

	/* (non-Javadoc)
	 * @see Cvt.Cmd.Command#firstdo()
	 */
	@Override
	public void firstdo() {
		// selection tab if not already defined
		if(_logTab==null) {
			// Modal launch
			Object selection= CvtOptionPane.showInputDialog(
				_doc.getAppl().getCurrentModal(), ResPetri12.getString("DLG_TABS_USE_PROFIL"),
				ResPetri12.getString("DLG_TABS_USE_PROFIL_TITLE"), 3,
				null, _doc.getLogicalManager().logicals(DataTypes.TABS_PROFIL).toArray(), "");
			// Anything other than a profile table, including a cancelled dialog (null), ends the
			// command with no effect. Nothing has been created yet at this point.
			if(!(selection instanceof QLogTabProfils)) {
				withoutEffect = true;
				return;
			}
			_logTab = (QLogTabProfils) selection;
		}
		if(!_logTab.isTimeValueProfile()) {
			CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(),
					ResCvt.msgFormat("DLG_TABS_USE_PROFIL_NOT_TIMEVALUE", _logTab));
			withoutEffect = true;
			return;
		}
		// A chosen column (_logTabIdx >= 0) always drives a single scalar, so the vector size is
		// forced to 1. Otherwise the target must have as many columns as the profile's vector.
		int vectSize = _logTabIdx < 0 ? _logTab.getVectorSize() : 1;
		// selection log if not already defined
		if(_log == null) {
			// Modal launch
			Collection<Logical> logs;
			// For a vector profile, only tables whose column count equals vectSize are offered.
			// The check further down repeats this for a logical passed in through setLogical.
			if(vectSize > 1)
				logs = (Collection) _doc.getLogicalManager().logicals(DataTypes.TABS)
						.stream().filter(t -> ((QLogTab) t).getColumnCount() == vectSize)
						.collect(Collectors.toList());
			else
				logs = _doc.getLogicalManager().logicals(DataTypes.VARS);
			if(logs != null && !logs.isEmpty()) {
				Object selection = CvtOptionPane.showInputDialog(
					_doc.getAppl().getCurrentModal(), ResPetri12.getString(vectSize > 1 ? "DLG_TABS_USE_PROFIL_TAB" : "DLG_TABS_USE_PROFIL_VAR"),
					ResPetri12.getString("DLG_TABS_USE_PROFIL_TITLE"), 3,
					null, logs.toArray(), "");
				_log= (Logical) selection;
			}
			if(_log == null) {
				withoutEffect = true;
				return;
			}
		}
		// This only documents the expected pairing. The explicit test below is what actually
		// rejects a mismatched table when assertions are disabled.
		assert vectSize == 1 && _log instanceof LogVar
				|| vectSize > 1 && _log instanceof QLogTab;
		if(vectSize > 1 && (!(_log instanceof QLogTab)
				|| ((QLogTab) _log).getColumnCount() != vectSize)) { // Tab number of column is not correct
			CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(),
				ResCvt.msgFormat("DLG_TABS_USE_PROFIL_VECT_INCORRECT_SIZE",
						_log.getUserUnderstandableName()
							+ (_log instanceof QLogTab ? " : " + ((QLogTab) _log).getColumnCount() : ""),
						_logTab.getUserUnderstandableName() + " : " + vectSize));
			withoutEffect = true;
			return;
		}
		String idxName = getVarName(_log, INDEX_SUFFIX);
		// Every "already profiled" name check runs before any variable is created. An early return
		// therefore never leaves half of the variables behind.
		if(_mng.findByNamespace(DataTypes.VARS, idxName) != null) {
			// var already exists : we don't overwrite it
			CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(),
				ResCvt.msgFormat("DLG_TABS_USE_PROFIL_VAR_ALREADY_PROFILED", idxName));
			withoutEffect = true;
			return;
		}
		String delayName = getVarName(_log, DELAY_SUFFIX);
		if(_mng.findByNamespace(DataTypes.VARS, delayName) != null) {
			// var already exists : we don't overwrite it
			CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(),
				ResCvt.msgFormat("DLG_TABS_USE_PROFIL_VAR_ALREADY_PROFILED", delayName));
			withoutEffect = true;
			return;
		}
		// creation of variables, transitions and places
		_cmds= new CmdArray(_doc);
		// creation of var log (if discretization)
		if(_logTab.isDiscretized()) {
			// creation of var 'step' to know how much time between each step
			String stepName = getVarName(_log, STEPS_SUFFIX);
			if(_mng.findByNamespace(DataTypes.VARS, stepName) != null) {
				CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(),
					ResCvt.msgFormat("DLG_TABS_USE_PROFIL_VAR_ALREADY_PROFILED", stepName));
				withoutEffect = true;
				return;
			}
			String stepDelayName = getVarName(_log, STEPS_DELAY_SUFFIX);
			if(_mng.findByNamespace(DataTypes.VARS, stepDelayName) != null) {
				CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(),
					ResCvt.msgFormat("DLG_TABS_USE_PROFIL_VAR_ALREADY_PROFILED", stepDelayName));
				withoutEffect = true;
				return;
			}
			String stepDeltaName = getVarName(_log, STEPS_DELTA_SUFFIX);
			// The step delta variable exists only for loop profiles. Its name is checked just
			// before it is created, after the step and step delay names have already been checked.
			if(_logTab.isLoopProfile()) {
				if(_mng.findByNamespace(DataTypes.VARS, stepDeltaName) != null) {
					CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(),
						ResCvt.msgFormat("DLG_TABS_USE_PROFIL_VAR_ALREADY_PROFILED", stepDeltaName));
					withoutEffect = true;
					return;
				}
				_stepVarDelta = new QLogVar(stepDeltaName, 0.0);
				Command cmd = new CmdLogDataAdd(_doc, _mng, _stepVarDelta); // add var
				cmd.firstdo();
				_cmds.add(cmd);
			}
			_stepVar = new QLogVar(stepName, 0.0); // should be int but type is default double
			_stepVarDelay = new QLogVar(stepDelayName, 0.0);
			// create var log
			Command cmd= new CmdLogDataAdd(_doc, _mng, _stepVar); // add var
			cmd.firstdo();
			_cmds.add(cmd);
			// set the steps number to the number of steps

			StringBuilder sbDefine = new StringBuilder();
			// The step count is at least 1, so the divisions by the step variable in the generated
			// code never divide by zero. For example, Steps = 3 gives max(1.0, 3.0 + 1.0) = 4.
			sbDefine.append("max(1.0, float(");
			sbDefine.append(_logTab.getFLProperty("Steps").getFormatedText());
			sbDefine.append(") + 1.0)");
			cmd = new QCmdVarChgFL(_doc, _stepVar, sbDefine.toString());
			cmd.firstdo();
			_cmds.add(cmd);

			// create var log to contains the delay for each step
			cmd = new CmdLogDataAdd(_doc, _mng, _stepVarDelay); // add var
			cmd.firstdo();
			_cmds.add(cmd);
		}
		// create var log to contains the delay
		_delayVar = new QLogVar(delayName, 0.0);
		Command cmd= new CmdLogDataAdd(_doc, _mng, _delayVar); // add var
		cmd.firstdo();
		_cmds.add(cmd);
		// creation of var log to count the current index (should be int to avoid warning but is numeric)
		_idxVar = new QLogVar(idxName, vectSize == 1 ? 0L : 1L);
		cmd= new CmdLogDataAdd(_doc, _mng, _idxVar); // add var
		cmd.firstdo();
		_cmds.add(cmd);
		// creation of the group
		CmdCreateGroupEmpty cmdCreateGroupEmpty = new CmdCreateGroupEmptyQ(_doc, _log.getExport(),
				_page.findAvailablePlace());
		cmdCreateGroupEmpty.setCurrentPage(_page);
		cmdCreateGroupEmpty.firstdo();
		_cmds.add(cmdCreateGroupEmpty);
		_group = cmdCreateGroupEmpty.getCreatedGroup();
		// creation of the data (to have them in the group)
		QToolData toolDataIdx = new QToolData();
		toolDataIdx.setCoord(100, 30);
		cmd = new CmdCreateLocalData(_doc, toolDataIdx, _idxVar);
		cmd.setCurrentPage(_group);
		cmd.firstdo();
		_cmds.add(cmd);

		QToolData toolDataDelay = new QToolData();
		toolDataDelay.setCoord(400, 30);
		cmd = new CmdCreateLocalData(_doc, toolDataDelay, _delayVar);
		cmd.setCurrentPage(_group);
		cmd.firstdo();
		_cmds.add(cmd);
		//
		// Computation
		//
		LawManager delayLawManager = LawManager.getManager("Delay12");
		QToolTrans tr1 = new QToolTrans();
		tr1.setCoord(100, 100);
		QLogTrans logTr1 = new QLogTrans();
		// The ID is read just before each node is created, so a node created later picks up the ID
		// registered by the previous one. Keep each read immediately before its CmdCreateNode.
		logTr1.setProperty("ID", new CvtLong(_mng.getLastID(DataTypes.TRANSS) + 1L));
		logTr1.setProperty("Name", getVarName(_log, "_Profil_Compute"));
		logTr1.setProperty("AutoName", new CvtBool(false));
		Law dirac1Law = delayLawManager.createLaw(0); // Dirac
		dirac1Law.setParamAt(0, new ParamValue(0, // Dirac time as a preemption
				delayLawManager, 0.0)); // delay 0.
		logTr1.setProperty("Delay", dirac1Law);
		// visible sequential transition
		logTr1.setProperty("Seq", new CvtBool(true));
		logTr1.setProperty("Prio", new FormatLogicals(String.valueOf(_profilingPriority)));
		cmd= new CmdCreateNode(_doc, tr1, logTr1);
		cmd.setCurrentPage(_group);
		cmd.firstdo();
		_cmds.add(cmd);
		// create the affectation
		cmd = new CmdLogModifierFLQParamCompiler(_doc, logTr1, "MsgOut", // AfterArc Msg
			new FormatLogicals(getAffectTrCompute(vectSize)), 7);
		cmd.firstdo();
		_cmds.add(cmd);
		// This runs after the MsgOut modifier so that the type reflects the newly attached code.
		logTr1.updateIECCType();
		//
		// Update idx
		//
		QToolTrans tr2 = new QToolTrans();
		tr2.setCoord(400, 100);
		QLogTrans logTr2 = new QLogTrans();
		logTr2.setProperty("ID", new CvtLong(_mng.getLastID(DataTypes.TRANSS) + 1L));
		logTr2.setProperty("Name", getVarName(_log, "_Profil_Update"));
		logTr2.setProperty("AutoName", new CvtBool(false));
		logTr2.setProperty("Prio", new FormatLogicals(String.valueOf(_profilingPriority)));
		// sequential transition
		if(withStepVar() && _logTab.isLoopProfile()) // SimSem
			logTr2.setProperty("Seq", new CvtBool(true));
		cmd= new CmdCreateNode(_doc, tr2, logTr2);
		cmd.setCurrentPage(_group);
		cmd.firstdo();
		_cmds.add(cmd);
		Law delayLaw = delayLawManager.createLaw(0); // Dirac
		// dirac time as a value (not a preemption)
		ParamNamed paramDelay = new ParamNamed(0, delayLawManager, new FormatLogicals(_delayVar));
		delayLaw.setParamAt(0, paramDelay);
		cmd = new CmdLogModifierLawQParamCompiler(_doc, logTr2, "Delay", // Timed
				5, delayLaw);
		cmd.firstdo();
		_cmds.add(cmd);
		cmd = new CmdLogModifierFLQParamCompiler(_doc, logTr2, "MsgIn", // BeforeArc
				new FormatLogicals(getGuardCodeTime()),
				2);
		cmd.firstdo();
		_cmds.add(cmd);
		// Loop Profile with discretization
		if(withStepVar() && _logTab.isLoopProfile()) { // SimSem
			// create the affectation
			cmd = new CmdLogModifierFLQParamCompiler(_doc, logTr2, "MsgOut", // AfterArc Msg
					new FormatLogicals(getAffectTrUpdateStepLoop()), 7);
			cmd.firstdo();
			_cmds.add(cmd);
		}
		//
		// Places
		//
		QToolPlace placeStart = new QToolPlace();
		placeStart.setCoord(250, 20);
		QLogPlace logStart = new QLogPlace();
		logStart.setProperty("ID", new CvtLong(_mng.getLastID(DataTypes.PLACES) + 1L));
		logStart.setProperty("Name", getVarName(_log, "_Profil_Start"));
		logStart.setProperty("AutoName", new CvtBool(false));
		// The single initial token on Start makes the four links below form one cycle: Start ->
		// Compute -> Wait -> Update -> Start.
		logStart.setProperty("Init", new CvtLong(1L));
		cmd= new CmdCreateNode(_doc, placeStart, logStart);
		cmd.setCurrentPage(_group);
		cmd.firstdo();
		_cmds.add(cmd);

		QToolPlace placeWait = new QToolPlace();
		placeWait.setCoord(250, 200);
		QLogPlace logWait = new QLogPlace();
		logWait.setProperty("ID", new CvtLong(_mng.getLastID(DataTypes.PLACES) + 1L));
		logWait.setProperty("Name", getVarName(_log, "_Profil_Wait"));
		logWait.setProperty("AutoName", new CvtBool(false));
		cmd= new CmdCreateNode(_doc, placeWait, logWait);
		cmd.setCurrentPage(_group);
		cmd.firstdo();
		_cmds.add(cmd);
		// Links beetween transitions and places
		_cmds.add(createLink(placeStart, tr1, _group));
		_cmds.add(createLink(tr1, placeWait, _group));
		_cmds.add(createLink(placeWait, tr2, _group));
		_cmds.add(createLink(tr2, placeStart, _group));
		// create the affectation to the variable step
		if(withStepVar()) { // Discrete Profile
			QToolTrans tr3 = new QToolTrans();
			tr3.setCoord(400, 300);
			QLogTrans logTr3 = new QLogTrans();
			logTr3.setProperty("ID", new CvtLong(_mng.getLastID(DataTypes.TRANSS) + 1L));
			logTr3.setProperty("Name", getVarName(_log, "_Profil_Update_Step"));
			logTr3.setProperty("AutoName", new CvtBool(false));
			logTr3.setProperty("Seq", new CvtBool(true));
			// The step transition's priority is one below the profiling priority, so it is ordered
			// after the compute and update transitions when several are enabled.
			logTr3.setProperty("Prio", new FormatLogicals(String.valueOf(_profilingPriority - 1)));
			// The limit of 1 keeps at most one step firing pending at a time.
			logTr3.setProperty("Limit", new CvtLong(1L));
			cmd= new CmdCreateNode(_doc, tr3, logTr3);
			cmd.setCurrentPage(_group);
			cmd.firstdo();
			_cmds.add(cmd);
			delayLaw = delayLawManager.createLaw(0); // Dirac
			// dirac time as a value (not a preemption)
			paramDelay = new ParamNamed(0, delayLawManager, _stepVarDelay.getExport());
			delayLaw.setParamAt(0, paramDelay);
			cmd = new CmdLogModifierLawQParamCompiler(_doc, logTr3, "Delay", // Timed
					5, delayLaw);
			cmd.firstdo();
			_cmds.add(cmd);
			cmd = new CmdLogModifierFLQParamCompiler(_doc, logTr3, "MsgIn", // BeforeArc
					new FormatLogicals(getGuardCodeStep()),
					2);
			cmd.firstdo();
			_cmds.add(cmd);
			// create the affectation
			cmd = new CmdLogModifierFLQParamCompiler(_doc, logTr3, "MsgOut", // AfterArc Msg
					new FormatLogicals(getAffectTrUpdateStep()), 7);
			cmd.firstdo();
			_cmds.add(cmd);
			// Links beetween transitions and places
			_cmds.add(createLink(placeWait, tr3, _group));
			_cmds.add(createLink(tr3, placeWait, _group));
		}
		refresh();
	}

	/**
	 * Indicates if the variable "step" must be added.
	 * @return Boolean
	 */
	private boolean withStepVar() {
		// Boolean targets never get the step transition, even when a step variable exists, because
		// a boolean cannot move by fractional deltas. The compute code then assigns the value
		// directly.
		return _stepVar != null && (_log == null ||
				// we add stepVar if log != bool
				!((CvtDomain) _log.getProperty("Domain")).equals(CvtDomain.BOOL));
	}

	/**
	 * Method to create a link between two nodes.
	 */
	private Command createLink(ToolNode src, ToolNode dest, Page destPg) {
		QToolLink link= new QToolLink();
		link.setParentDoc(_doc);
		link.setParentPage(destPg);
		link.setConnectAndAttach(src, dest);
		link.initialize();
		CmdCreateLink cmdCreateLink= new CmdCreateLink(_doc, link);
		cmdCreateLink.setCurrentPage(destPg);
		cmdCreateLink.firstdo();
		return cmdCreateLink;
	}

	private int getColCount() {
		// In a flat profile each row holds getColCount() cells: the time, then the value, then the
		// next phase for loop profiles only.
		return _logTab.isLoopProfile() ? 3 : 2;
	}

	private String getTimeIdx(String rowIdx) {
		if(_logTabIdx < 0)
			return rowIdx + "*" + getColCount();
		return rowIdx;
	}

	private String getValueIdx(String rowIdx) {
		if(_logTabIdx < 0)
			return rowIdx + "*" + getColCount() + "+1";
		return rowIdx;
	}

	private String getNextPhaseIdx(String rowIdx) {
		return rowIdx + "*" + getColCount() + "+2";
	}

	private String getValueAt(String rowIdx) {
		if(_logTabIdx >= 0) {
			StringBuilder get= new StringBuilder();
			get.append(_logTab.getExport()); // tabProfil
			// With a chosen column, the profile is read as 2-D and 1-based: the row is rowIdx+1
			// and the column is columnIdx+1. The time is always in column 1.
			get.append("[").append(rowIdx).append("+1, ").append(_logTabIdx).append("+1]");
			return get.toString();
		}
		return getTabString(getValueIdx(rowIdx));
	}

	private String getTimeAt(String rowIdx) {
		if(_logTabIdx >= 0) {
			StringBuilder get= new StringBuilder();
			get.append(_logTab.getExport()); // tabProfil
			get.append("[").append(rowIdx).append("+1, ").append("1").append("]");
			return get.toString();
		}
		return getTabString(getTimeIdx(rowIdx));
	}

	private String getNextPhaseAt(String rowIdx) {
		if(_logTabIdx >= 0) {
			StringBuilder get= new StringBuilder();
			get.append(_logTab.getExport()); // tabProfil
			// The next phase is taken from the last column of the profile.
			get.append("[").append(rowIdx).append("+1, ").append(_logTab.getColumnCount()).append("]"); // next phase is the last
			return get.toString();
		}
		return getTabString(getNextPhaseIdx(rowIdx));
	}

	private String getTabString(String rowIdx) {
		StringBuilder get= new StringBuilder();
		get.append(_logTab.getExport()); // tabProfil
		get.append("[");
		// Generated indices are 0-based, and the profile is read 1-based, hence the +1.
		get.append(rowIdx).append("+1"); // is like a ArraySimSem
		get.append("]");
		return get.toString();
	}

	private String getSizeTabString() {
		StringBuilder get= new StringBuilder();
		get.append(_logTab.getExport()); // tabProfil
		get.append(".size()");
		return get.toString();
	}

	private void appendValue(StringBuilder affect, String tabString) {
		// value at t instance is set to the var
		CvtDomain domain = (CvtDomain) _log.getProperty("Domain");
		// pour BOOL
		switch (domain) {
		case BOOL:
			affect.append(" bool( ");
			break;
		default:
			break;
		}
		affect.append(tabString);
		switch (domain) {
		case BOOL: // on appliques bool() dont les valeurs > 0;
			affect.append(" )");
			break;
		default:
			break;
		}
	}

	/**
	 * Generates the code to modify the variable idx, delay and the logical.
	 * @param vectSize Integer
	 * @return String
	 */
	private String getAffectTrCompute(int vectSize) {
		if(_logTab.isLoopProfile())
			return getAffectTrComputeLoop(vectSize);
		return getAffectTrComputeTime(vectSize);
	}

	private String getAffectTrComputeTime(int vectSize) {
		StringBuilder affect= new StringBuilder();
		// Delay (dt) si l'instant du profil est différent de l'instant courant
		// Condition que l'instant de la deuxième ligne soit != à 0
		if(vectSize > 1)
			affect.append("int i;\n");
		// The first firing with idx = 0, a nonzero first time and a zero delay takes the else
		// branch. That branch only waits for the first time. Every later firing copies the current
		// row and schedules the next one.
		affect.append("if (");
		if(vectSize == 1)
			affect.append(Cvt.Util.ExprUtils.gtZero(_idxVar.getExport()));
		else
			affect.append(Cvt.Util.ExprUtils.gt(_idxVar.getExport(), "1"));
		affect.append(" | ");
		if(vectSize == 1)
			affect.append(Cvt.Util.ExprUtils.eqZero(getTimeAt("0")));
		else
			affect.append(Cvt.Util.ExprUtils.eqZero(_logTab.getExport() + "[1,1]"));
		affect.append(" | ");
		affect.append(Cvt.Util.ExprUtils.neq(_delayVar.getExport(), "0"));
		affect.append(") {\n");
		if(vectSize == 1) { // 1 colonne
			affect.append(TABULATION_1);
			affect.append(_log.getExport()).append(" = ");
			appendValue(affect, getValueAt(_idxVar.getExport()));
			affect.append(";\n");
		} else { // plusieurs colonnes
			createTabWhileAssign(affect, TABULATION_1);
		}
		//
		affect.append(TABULATION_1).append("if (");
		// For a scalar profile, the next row's time position (flat layout) is compared with the
		// size. For a table profile, the 1-based index is compared directly with the size.
		if(vectSize == 1)
			affect.append(getTimeIdx("(" + _idxVar.getExport() + "+1)"));
		else
			affect.append(_idxVar.getExport());
		affect.append(" < ").append(getSizeTabString()).append(") {\n");
		affect.append(TABULATION_2).append(_delayVar.getExport()).append(" = ");
		// The delay is the time difference between consecutive rows. For example, times 0, 5 and
		// 12 give delays of 5 and then 7.
		if(vectSize == 1) {
			affect.append(getTimeAt("(" + _idxVar.getExport() + "+1)")).append(" - ").append(getTimeAt(_idxVar.getExport()));
		} else {
			affect.append(_logTab.getExport());
			affect.append('[').append(_idxVar.getExport()).append("+1,")
				.append(1).append(']');
			affect.append(" - ");
			affect.append(_logTab.getExport());
			affect.append('[').append(_idxVar.getExport()).append(',')
				.append(1).append(']');
		}
		affect.append(";\n");

		// The delay of one step is the row delay split evenly over the step count. For example, a
		// delay of 8 with 4 steps gives 2.
		if(withStepVar()) {
			// compute delay for a step
			affect.append(TABULATION_2).append(_stepVarDelay.getExport()).append(" = ")
				.append(_delayVar.getExport()).append(" / ").append(_stepVar.getExport()).append(";\n");
		}
		affect.append(TABULATION_2).append(_idxVar.getExport())
			.append(" = ").append(_idxVar.getExport()).append(" + 1;\n");
		affect.append(TABULATION_1).append("} else {\n");
		// 2E9 is the end marker. The guards on the update and step transitions stop firing once
		// they read it.
		affect.append(TABULATION_2).append(_delayVar.getExport()).append(" = 2E9;\n"); // Fin de la simulation car Infinity n'est pas partiquable
		if(withStepVar()) {
			affect.append(TABULATION_2).append(_stepVarDelay.getExport()).append(" = 2E9;\n"); // Fin de la simulation car Infinity n'est pas partiquable
		}
		affect.append(TABULATION_1).append("}\n");
		// This branch waits until the first profile time before any value is applied. The step
		// transition is stopped with 2E9 meanwhile.
		affect.append("} else { /* t==0 & tab[0]!=0 */\n");
		affect.append(TABULATION_1).append(_delayVar.getExport()).append(" = ");
		if(vectSize == 1)
			affect.append(getTimeAt("0"));
		else
			affect.append(_logTab.getExport()).append("[1,1]");
		affect.append(";\n");

		if(withStepVar())
			affect.append(TABULATION_1).append(_stepVarDelay.getExport()).append(" = 2E9;\n"); // Fin de la simulation car Infinity n'est pas partiquable
		affect.append("}\n");
		return affect.toString();
	}

	private String getAffectTrComputeLoop(int vectSize) {
		StringBuilder affect= new StringBuilder();
		if(vectSize > 1)
			affect.append("int i;\n");
		// In a loop profile, the time column of the current row holds the duration directly, not
		// an absolute instant.
		affect.append(_delayVar.getExport()).append(" = ");
		if(vectSize == 1)
			affect.append(getTimeAt(_idxVar.getExport()));
		else {
			affect.append(_logTab.getExport()); // tabProfil
			affect.append('[').append(_idxVar.getExport()).append(",1]");
		}
		affect.append(";\n");

		if(withStepVar()) { // with step var SimSem
			// compute delay for a step
			affect.append(_stepVarDelay.getExport()).append(" = ")
				.append(_delayVar.getExport()).append(" / ").append(_stepVar.getExport()).append(";\n");
			// In a loop profile, the per-step increment is computed from the current value once,
			// so each step adds the same amount.
			affect.append(_stepVarDelta.getExport()).append(" = (")
				.append(getValueAt(_idxVar.getExport())).append(" -").append(_log.getExport()).append(") / ").append(_stepVar.getExport()).append(";\n");
		} else { // ie no SimSem or discrete bool (see create group)
			if(vectSize == 1) { // 1 colonne
				affect.append(_log.getExport()).append(" = ");
				appendValue(affect, getValueAt(_idxVar.getExport()));
				affect.append(";\n");
			} else { // plusieurs colonnes
				createTabWhileAssign(affect, "");
			}
		}
		// at last find the next idx
		affect.append(_idxVar.getExport()).append(" = int(");
		if(vectSize == 1)
			affect.append(getNextPhaseAt(_idxVar.getExport()));
		else {
			affect.append(_logTab.getExport()); // tabProfil
			affect.append('[').append(_idxVar.getExport()).append(",")
				.append(_logTab.getExport()).append("[1].size()").append("]+1");
		}
		affect.append(");\n");
		affect.append("if (");
		// For a scalar profile, the end is reached when the flat time position is at or past the
		// size. For a table profile, the end is reached when the 1-based index exceeds the size.
		if(vectSize == 1) // fin atteinte si index>=tab.size
			affect.append(Cvt.Util.ExprUtils.gte(getTimeIdx(_idxVar.getExport()), getSizeTabString()));
		else // fin atteinte si index>tab.size
			affect.append(Cvt.Util.ExprUtils.gt(_idxVar.getExport(), getSizeTabString()));
		affect.append(") {\n");
		affect.append(TABULATION_1).append(_delayVar.getExport()).append(" = 2E9;\n"); // Fin de la simulation car Infinity n'est pas partiquable
		if(withStepVar())
			affect.append(TABULATION_1).append(_stepVarDelay.getExport()).append(" = 2E9;\n"); // Delai d'un pas
		affect.append("}\n");
		return affect.toString();
	}

	/**
	 * Generates the code to modify the variable log and step for the transition "Update_Step".
	 * @return String
	 */
	private String getAffectTrUpdateStep() {
		if(_logTab.isLoopProfile())
			return getAffectTrUpdateStepLoop();
		return getAffectTrUpdateStepTime();
	}

	private String getAffectTrUpdateStepTime() {
		// simsem with step
		StringBuilder affect= new StringBuilder();
		// compute steps
		affect.append(_stepVarDelay.getExport()).append(" = ")
			.append(_delayVar.getExport()).append(" / ").append(_stepVar.getExport()).append(";\n");
		// compute step delta on var log (value of the var is changed using the same delta for each step)
		affect.append(_log.getExport()).append(" = ")
			.append(_log.getExport()).append(" + (")
			.append(getValueAt(_idxVar.getExport()))
			.append(" - ").append(getValueAt("(" + _idxVar.getExport() + "-1)"))
			.append(") / ").append(_stepVar.getExport()).append(";\n");
		return affect.toString();
	}

	private String getAffectTrUpdateStepLoop() {
		StringBuilder affect= new StringBuilder();
		// simsem with step
		// compute steps
		affect.append(_stepVarDelay.getExport()).append(" = ")
			.append(_delayVar.getExport()).append(" / ").append(_stepVar.getExport()).append(";\n");
		// compute step delta on var log (value of the var is changed using the same delta for each step)
		affect.append(_log.getExport()).append(" = ")
			.append(_log.getExport()).append(" + ")
			.append(_stepVarDelta.getExport()).append(";\n");
		return affect.toString();
	}

	private String getGuardCodeTime() {
		// the transition is enabled while the delay is not the end marker 2E9
		StringBuffer guard = new StringBuffer();
		guard.append(_delayVar.getExport());
		guard.append(" != 2E9");
		return guard.toString();
	}

	private String getGuardCodeStep() {
		// le stepDelay ne doit pas être égal à 2e9 car sinon on continue d'appeler trStep
		StringBuffer guard = new StringBuffer();
		guard.append(_stepVarDelay.getExport());
		guard.append(" != 2E9");
		return guard.toString();
	}

	private void createTabWhileAssign(StringBuilder affect, String originalTabulation) {
		// This copies profile row idx, columns 2 onward, into row 1 of the target, while i is
		// within the target's size and i+1 is within the profile's size. Column 1 of the profile
		// is the time and is skipped.
		affect.append(originalTabulation).append("i = 1;\n");
		affect.append(originalTabulation).append("while(");
		affect.append(Cvt.Util.ExprUtils.lte("i", _log.getExport() + "[1].size()"))
			.append('&').append(Cvt.Util.ExprUtils.lte("i+1", _logTab.getExport() + "[1].size()"))
			.append("){\n");
		affect.append(originalTabulation).append("  ");
		affect.append(_log.getExport()).append("[1,i] = ");
		affect.append(_logTab.getExport()).append('[');
		affect.append(_idxVar.getExport()).append(',');
		affect.append("i+").append(1);
		affect.append("];\n");

		affect.append(originalTabulation).append("  ");
		affect.append("i = i + 1;\n");
		affect.append(originalTabulation).append("}\n");
	}

	//--------------------
	// UNDO COMMAND

	/* (non-Javadoc)
	 * @see Cvt.Cmd.Command#isUndoable()
	 */
	@Override
	public boolean isUndoable() { return true; }

	/* (non-Javadoc)
	 * @see Cvt.Cmd.Command#redo()
	 */
	@Override
	public void redo() {
		// Redo and undo replay the recorded subcommands of the last successful firstdo().
		_cmds.redo();
	}

	/* (non-Javadoc)
	 * @see Cvt.Cmd.Command#undo()
	 */
	@Override
	public void undo() {
		_cmds.undo();
	}
}
