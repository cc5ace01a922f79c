/*
 * Builds a small Petri net inside a new group on the current page. The net steps through a
 * quantity profile table: each time the consumed amount of the reference flow reaches a row's
 * cumulative quantity, the other flows' variables take that row's values. firstdo checks the
 * table, then adds the shared variables and tables, then the group, three transitions, two places
 * and six links. Each step runs as a sub-command collected in _cmds, which undo and redo replay.
 * The guard and action strings read fields set earlier in firstdo, so they are built only after
 * those variables and tables exist.
 */
package Petro.Export;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Cmd.CmdLogModifierFLQParamCompiler;
import Petri12.Cmd.CmdLogModifierLawQParamCompiler;
import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolLink;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;
import Petri12.Utils.ExportUtils;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroManager;
import Petro.Util.OTabProfilsUtils;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Math.RateUnit;
import Util.Math.TimeUnit;

import java.util.List;

/**
 * Creation du composant de profilage
 */
public class CmdCreateProfilGroupQty extends Command
{
	/**
	 * Logical manager of the target document; createVar and createTab look names up in it, and new
	 * node IDs are drawn from it.
	 */
	private final QNetManager _mng;

	/**
	 * Every sub-command run by firstdo, in order; undo and redo act on it, and the error paths
	 * undo it to roll back partial work.
	 */
	private CmdArray _cmds;
	private OComponentWithProfile _comp;
	private OComponentWithFlow _aval;
	/**
	 * Profile table: column 0 holds quantities of the reference flow, and columns 1 onward hold
	 * values for other flows.
	 */
	private QLogTabProfils _tabProf;
	private OLogFlow _refFlow;
	private String _exportName;
	/**
	 * TR1 gets this priority and TR2 gets it plus one.
	 */
	private int _profilingPriority = 0;

	// Log
	private int _refFlowIdx;
	private QLogTab _tabQty;
	/**
	 * _tabFlows[i-1] and _varFlows[i-1] belong to column i; an entry stays null when that column
	 * has no flow or the flow has no index.
	 */
	private QLogTab[] _tabFlows;

	/**
	 * Shared state of the generated net: Delay drives TR2's delay, Step marks a finished row
	 * update, OldTime and OldK keep the last computation time and rate, Consumed accumulates the
	 * reference flow, and Idx points at the current row.
	 */
	private QLogVar _varDelay;
	private QLogVar _varNextStep;
	private QLogVar _varOldTime;
	private QLogVar _varOldK;
	private QLogVar _varConso;
	private QLogVar _varIdx;
	private QLogVar[] _varFlows;

	private static final String TABULATION_1 = "  ";

	/**
	 * Only stores its arguments; nothing is created until firstdo, which also needs the current
	 * page to be set beforehand.
	 */
	public CmdCreateProfilGroupQty(QDoc doc, OComponentWithProfile comp, OComponentWithFlow aval, QLogTabProfils tabProf, String exportName, int prio) {
		super(doc);
		_mng = (QNetManager) doc.getLogicalManager();

		_cmds = new CmdArray(doc);
		_comp = comp;
		_aval = aval;
		_tabProf = tabProf;
		_profilingPriority = prio;
		_exportName = exportName;
	}

	@Override
	public void firstdo() {
		// Refuses to run when the current page belongs to another document; nothing has been
		// created yet, so no rollback is needed.
		if (_page.getParentDoc()!=_doc) { // controle
			assert false;
			withoutEffect = true;
			return;
		}

		// Controle table profils (avec debit)
		ProfilsType type = (ProfilsType) _tabProf.getProperty("Type");
		if (type!=ProfilsType.FLOWS_QTY) {
			assert false;
			withoutEffect = true;
			return;
		}

		PetroManager petroMng = (PetroManager) _tabProf.getDoc().getLogicalManager();

		// Determine le debit de reference
		@SuppressWarnings("unchecked")
		List<FormatLogicals> colnames = (List<FormatLogicals>) _tabProf.getProperty("colnames");
		// The first column header gives the reference flow whose consumption is tracked.
		_refFlow = (OLogFlow) colnames.get(0).getFirstLogical();
		if (_refFlow==null) {
			assert false;
			withoutEffect = true;
			return;
		}

		_refFlowIdx = petroMng.indice(DataTypes.PETRO_FLOW, _refFlow);
		if (_refFlowIdx == -1) {
			assert false;
			withoutEffect = true;
			return;
		}

		// Creation vars
		_varFlows = new QLogVar[colnames.size()-1];
		double initValue = 1e9;

		// One variable for each other column, named from the export name and the flow index;
		// createVar reuses one already registered under that name.
		for (int i=1 ; i<colnames.size() ; i++) {
			OLogFlow flow = (OLogFlow) colnames.get(i).getFirstLogical();
			if (flow!=null) {
				int flowIdx = petroMng.indice(DataTypes.PETRO_FLOW, flow);
				if (flowIdx != -1) {
					_varFlows[i-1] = createVar( new QLogVar(_exportName+"_"+flowIdx, initValue) );
				}
			}
		}

		// Creation tab
		try {

			double[] qty = OTabProfilsUtils.getColumn(petroMng, _tabProf, 0);

			double[] qtyCumulated = qty;
			// Per-row quantities become a running sum, e.g. {10, 20, 5} becomes {10, 30, 35}; a
			// table already marked cumulative is used as is.
			if (!_tabProf.getBoolProperty("QtyCumulated")) {
				qtyCumulated = new double[qty.length];
				for (int i=0 ; i<qty.length ; i++) {
					qtyCumulated[i] = (i>0 ? qtyCumulated[i-1] : 0d) + qty[i];
				}
			}

			_tabQty = createTab( ExportUtils.createTab(_exportName+"_t_qty", qtyCumulated) );
		} catch (GrifException e) {
			Loggeur.log(e);
			// Rolls back the variables already added before marking the command as without effect.
			_cmds.undo();
			withoutEffect = true;
			return;
		}

		// Creation tabs flows
		_tabFlows = new QLogTab[colnames.size()-1];
		for (int i=1 ; i<colnames.size() ; i++) {
			OLogFlow flow = (OLogFlow) colnames.get(i).getFirstLogical();
			if (flow!=null) {
				int flowIdx = petroMng.indice(DataTypes.PETRO_FLOW, flow);
				if (flowIdx != -1) {

					try {
						double[] values = OTabProfilsUtils.getColumn(petroMng, _tabProf, i);
						_tabFlows[i-1] = createTab( ExportUtils.createTab(_exportName+"_t_"+flowIdx, values) );
					} catch (GrifException e) {
						Loggeur.log(e);
						_cmds.undo();
						withoutEffect = true;
						return;
					}
				}
			}
		}


		// Creation variable (commune aux differents flux)
		String profilName = _exportName+"_Profil_";
		// These names depend only on the export name, so a second profile with the same export
		// name reuses them through createVar.
		_varDelay = createVar( new QLogVar(profilName+"Delay", 0d) );
		_varNextStep = createVar( new QLogVar(profilName+"Step", false) );
		_varOldTime = createVar( new QLogVar(profilName+"OldTime", 0d) );
		_varOldK = createVar( new QLogVar(profilName+"OldK", 0d) );
		_varConso = createVar( new QLogVar(profilName+"Consumed", 0d) );
		_varIdx = createVar( new QLogVar(profilName+"Idx", 0L) );

		// Creation group
		CmdCreateGroupEmpty cmdCreateGroupEmpty = new CmdCreateGroupEmptyQ(_doc, _exportName, _page.findAvailablePlace());
		cmdCreateGroupEmpty.setCurrentPage(_page);
		cmdCreateGroupEmpty.firstdo();
		_cmds.add(cmdCreateGroupEmpty);
		Group group = cmdCreateGroupEmpty.getCreatedGroup();

		LawManager delayLawManager = LawManager.getManager("Delay12");
		int dx = 200;
		int dy = 150;
		Law law;
		Command cmd;
		ParamNamed p;

		// TR1
		QToolTrans tr1 = new QToolTrans();
		tr1.setCoord(dx, dy*2);
		QLogTrans logTr1 = new QLogTrans();
		// The ID is the manager's last transition ID plus one, read only after any previous node
		// has been created.
		logTr1.setProperty("ID", new CvtLong(_mng.getLastID(DataTypes.TRANSS)+1L));
		logTr1.setProperty("Name", profilName+"Compute");
		logTr1.setProperty("AutoName", new CvtBool(false));
		// TR1 fires with a fixed zero delay.
		law = delayLawManager.createLaw(0);
		law.setParamAt(0, new ParamValue(0, delayLawManager, 0d));
		logTr1.setProperty("Delay", law);
		logTr1.setProperty("Seq", new CvtBool(true));
		logTr1.setProperty("Prio", new FormatLogicals(String.valueOf(_profilingPriority)));

		cmd = new CmdCreateNode(_doc, tr1, logTr1);
		cmd.setCurrentPage(group);
		cmd.firstdo();
		_cmds.add(cmd);


		cmd = new CmdLogModifierFLQParamCompiler(_doc,
				logTr1,
				"MsgIn",
				new FormatLogicals(getGuardTrCompute()),
				2);
		cmd.firstdo();
		_cmds.add(cmd);

		cmd = new CmdLogModifierFLQParamCompiler(_doc,
				logTr1,
				"MsgOut",
				new FormatLogicals(getAffectTrCompute()),
				7);
		cmd.firstdo();
		_cmds.add(cmd);

		// TR2
		QToolTrans tr2 = new QToolTrans();
		tr2.setCoord(dx*3, dy*2);
		QLogTrans logTr2 = new QLogTrans();
		logTr2.setProperty("ID", new CvtLong(_mng.getLastID(DataTypes.TRANSS)+1L));
		logTr2.setProperty("Name", profilName+"Util/Update");
		logTr2.setProperty("AutoName", new CvtBool(false));
		logTr2.setProperty("Seq", new CvtBool(true));
		logTr2.setProperty("Prio", new FormatLogicals(String.valueOf(_profilingPriority+1)));

		cmd = new CmdCreateNode(_doc, tr2, logTr2);
		cmd.setCurrentPage(group);
		cmd.firstdo();
		_cmds.add(cmd);

		// Affecte la valeur retardee dans son logtrans propre
		law = delayLawManager.createLaw(0);
		// TR2's delay is a named parameter pointing at the Delay variable, so TR2 waits for
		// whatever TR1 last computed.
		p = new ParamNamed(0, delayLawManager, _varDelay.getExport());
		law.setParamAt(0, p);
		cmd = new CmdLogModifierLawQParamCompiler(_doc,
				logTr2,
				"Delay",
				5,
				law);
		cmd.firstdo();
		_cmds.add(cmd);

		cmd = new CmdLogModifierFLQParamCompiler(_doc,
				logTr2,
				"MsgIn",
				new FormatLogicals(getGuardTrUpdate()),
				2);
		cmd.firstdo();
		_cmds.add(cmd);

		cmd = new CmdLogModifierFLQParamCompiler(_doc,
				logTr2,
				"MsgOut",
				new FormatLogicals(getAffectTrUpdate()),
				7);
		cmd.firstdo();
		_cmds.add(cmd);

		// TR3
		QToolTrans tr3 = new QToolTrans();
		tr3.setCoord(dx*2, dy*2);
		QLogTrans logTr3 = new QLogTrans();
		logTr3.setProperty("ID", new CvtLong(_mng.getLastID(DataTypes.TRANSS)+1L));
		logTr3.setProperty("Name", profilName+"toStart");
		logTr3.setProperty("AutoName", new CvtBool(false));
		// TR3 has a zero delay and no guard; it only moves the token from Wait back to Start.
		law = delayLawManager.createLaw(0);
		law.setParamAt(0, new ParamValue(0, delayLawManager, 0d));
		logTr3.setProperty("Delay", law);

		cmd = new CmdCreateNode(_doc, tr3, logTr3);
		cmd.setCurrentPage(group);
		cmd.firstdo();
		_cmds.add(cmd);

		// Places
		QToolPlace placeStart = new QToolPlace();
		placeStart.setCoord(dx*2, dy);
		QLogPlace logStart = new QLogPlace();
		logStart.setProperty("ID", new CvtLong(_mng.getLastID(DataTypes.PLACES)+1L));
		logStart.setProperty("Name", profilName+"Start");
		logStart.setProperty("AutoName", new CvtBool(false));
		// Start holds the single initial token, which TR1 and TR2 compete for.
		logStart.setProperty("Init", new CvtLong(1L));

		cmd = new CmdCreateNode(_doc, placeStart, logStart);
		cmd.setCurrentPage(group);
		cmd.firstdo();
		_cmds.add(cmd);

		QToolPlace placeWait = new QToolPlace();
		placeWait.setCoord(dx*2, dy*3);
		QLogPlace logWait = new QLogPlace();
		logWait.setProperty("ID", new CvtLong(_mng.getLastID(DataTypes.PLACES)+1L));
		logWait.setProperty("Name", profilName+"Wait");
		logWait.setProperty("AutoName", new CvtBool(false));

		cmd = new CmdCreateNode(_doc, placeWait, logWait);
		cmd.setCurrentPage(group);
		cmd.firstdo();
		_cmds.add(cmd);

		// Liaisons
		_cmds.add(createLink(placeStart, tr1, group));
		_cmds.add(createLink(tr1, placeWait, group));
		_cmds.add(createLink(placeWait, tr3, group));
		_cmds.add(createLink(tr3, placeStart, group));
		_cmds.add(createLink(placeStart, tr2, group));
		_cmds.add(createLink(tr2, placeWait, group));

	}

	/**
	 * Code associé à TR1.
	 */
	private String getGuardTrCompute() {
		StringBuilder sb = new StringBuilder();

		// TR1 is enabled when the downstream K of the reference flow differs from the value seen
		// last time, or when TR2 has just stepped to a new row.
		sb.append( OExportUtils.neq(OExportUtils.getTabVar(_comp.getVarNameK(_aval), _refFlowIdx), _varOldK.getExport()) );
		sb.append(" | ");
		sb.append(_varNextStep.getExport());

		return sb.toString();
	}

	/**
	 * Code associé à TR1.
	 */
	private String getAffectTrCompute() {
		// Rate expressions are wrapped by toStandardValue of the inverse of the reference flow's
		// time unit before they are multiplied by elapsed time or divided into a quantity.
		TimeUnit unit = (TimeUnit) _refFlow.getProperty("TimeUnit");
		RateUnit rateUnit = unit.getInverseUnit();

		int size = _tabQty.getArgsCount();
		String Kout = OExportUtils.getTabVar(_comp.getVarNameK(_aval), _refFlowIdx);

		StringBuilder sb = new StringBuilder();

		sb.append("float t, elapsed_time;\n");
		sb.append("t = time();\n");
		sb.append("// update consumed\n");
		// Consumption since the last run uses the previous rate OldK: with OldK at 4 over 2.5 time
		// units, 10 is added.
		sb.append("elapsed_time = t -");
		sb.append(_varOldTime.getExport());
		sb.append(";\n");
		sb.append(_varConso.getExport());
		sb.append(" = ");
		sb.append(_varConso.getExport());
		sb.append(" + (");
		sb.append(rateUnit.toStandardValue(_varOldK.getExport()));
		sb.append(") * elapsed_time");
		sb.append(";\n");


		sb.append("// update delay\n");
		// Delay is the time left until the current row's cumulative quantity is reached at the
		// present rate: row 30, consumed 10, rate 4 gives 5. Past the last row, or when the gtZero
		// test on Kout fails, it is 2E9, which TR2's guard excludes, so Idx stops advancing.
		sb.append("if(");
		sb.append(OExportUtils.lt(_varIdx.getExport(), String.valueOf(size)));
		sb.append(" & ");
		sb.append(OExportUtils.gtZero(Kout));
		sb.append("){\n");


		sb.append(TABULATION_1);
		sb.append(_varDelay.getExport());
		sb.append(" = (");
		sb.append(OExportUtils.getTabVarReal(_tabQty.getExport(), _varIdx.getExport()));
		sb.append(" - ");
		sb.append(_varConso.getExport());
		sb.append(") / (");
		sb.append(rateUnit.toStandardValue(Kout));
		sb.append(");\n");
		sb.append("} else {\n");
		sb.append(TABULATION_1);
		sb.append(_varDelay.getExport());
		sb.append(" = 2E9");
		sb.append(";\n");
		sb.append("}\n");

		// Clearing Step and storing K and t keep TR1 disabled until K changes or TR2 steps again.
		sb.append("// update flags\n");
		sb.append(_varNextStep.getExport());
		sb.append(" = false;\n");
		sb.append(_varOldK.getExport());
		sb.append(" = ");
		sb.append(Kout);
		sb.append(";\n");
		sb.append(_varOldTime.getExport());
		sb.append(" = t;\n");

		return sb.toString();
	}

	/**
	 * Code associé à TR2.
	 */
	private String getGuardTrUpdate() {
		StringBuilder sb = new StringBuilder();

		// TR2 fires only when TR1 has run since the last step and the delay is not the 2E9 value.
		sb.append("!");
		sb.append(_varNextStep.getExport());
		sb.append(" & ");
		sb.append(OExportUtils.neq(_varDelay.getExport(), "2E9"));

		return sb.toString();
	}

	private String getAffectTrUpdate() {
		StringBuilder sb = new StringBuilder();

		// Advances Idx first, then loads each profiled flow variable from the new row; a column
		// with a null variable or table produces no line.
		sb.append("// update index\n");
		sb.append(_varIdx.getExport());
		sb.append(" = ");
		sb.append(_varIdx.getExport());
		sb.append(" + 1;\n");

		sb.append("// update profiled vars\n");
		for (int i=0 ; i<_varFlows.length ; i++) {
			QLogVar varFlow = _varFlows[i];
			QLogTab tabFlow = _tabFlows[i];

			if (varFlow!=null && tabFlow!=null) {
				sb.append(varFlow.getExport());
				sb.append(" = ");
				sb.append(OExportUtils.getTabVarReal(tabFlow.getExport(), _varIdx.getExport()));
				sb.append(";\n");
			}
		}

		// Setting Step re-enables TR1, so the next delay is computed from the new row.
		sb.append(_varNextStep.getExport());
		sb.append(" = true;");

		return sb.toString();
	}

	/**
	 * Creation d'un variable si elle n'existe pas deja.
	 * @param var
	 * @return
	 */
	private QLogVar createVar(QLogVar var) {
		// Lookup by export name: an existing variable is returned without being added to _cmds, so
		// undo leaves it in place.
		QLogVar e = (QLogVar) _mng.findByName(DataTypes.VARS, var.getExport());
		if (e!=null) {
			return e;
		}

		Command cmd = new CmdLogDataAdd(_doc, _mng, var);
		cmd.firstdo();
		_cmds.add(cmd);

		return var;
	}

	/**
	 * Creation d'un tableau si elle n'existe pas deja.
	 * @param tab
	 * @return
	 */
	private QLogTab createTab(QLogTab tab) {
		// Same reuse rule as createVar, applied to tables.
		QLogTab e = (QLogTab) _mng.findByName(DataTypes.TABS, tab.getExport());
		if (e!=null) {
			return e;
		}

		Command cmd = new CmdLogDataAdd(_doc, _mng, tab);
		cmd.firstdo();
		_cmds.add(cmd);

		return tab;
	}

	/**
	 * Fabrique une commande createlink.
	 * @param q1, Objet source
	 * @param q2, Objet destination
	 * @param destPg, Page destination
	 * @return Commande qui cree le lien.
	 */
	private Command createLink(ToolNode q1, ToolNode q2, Page destPg) {
		QToolLink link = new QToolLink();
		link.setParentDoc(_doc);
		link.setParentPage(destPg);
		link.setConnectAndAttach(q1, q2);
		link.initialize();

		CmdCreateLink cmdCreateLink = new CmdCreateLink(_doc, link);
		cmdCreateLink.setCurrentPage(destPg);

		// Unlike the node commands, the link command is run here before it is returned, so callers
		// only add it to _cmds.
		cmdCreateLink.firstdo();

		return cmdCreateLink;
	}

	@Override
	public void undo() {
		// Undoes every sub-command collected during firstdo.
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
