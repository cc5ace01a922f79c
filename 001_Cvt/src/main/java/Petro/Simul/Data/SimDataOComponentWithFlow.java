/*
 * Gathers, for one flow component, the simulation variables K, P and N seen toward its downstream
 * neighbour, and Dr and Dp seen toward its upstream neighbour, so they can be listed and read as
 * numbers. Each lookup first tries the name the component itself gives the variable. When that
 * yields null, it walks the chain of serializable nodes and retries with each neighbour's name
 * until one is found or the chain stops. The walk goes upstream for K, P and N and downstream for
 * Dr and Dp. The constructor runs every lookup once; the getters and has-methods only read the
 * stored results.
 */
package Petro.Simul.Data;

import Cvt.Logical.LogNode;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogConnect;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportOptimSerialization;

import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;

import java.util.ArrayList;
import java.util.List;

public class SimDataOComponentWithFlow extends SimDataWithFlow {
	/** Var Log Q */
	protected Object _K = null;

	/** Var Log Pi */
	protected Object _P = null;

	/** Var Log N */
	protected Object _N = null;


	/** Var Log dr */
	protected Object _Dr = null;

	/** Var Log dp */
	protected LogVar _Dp = null;

	/**
	 * Constructeur
	 *
	 * @param qMng
	 * @param src
	 * @param amont
	 * @param aval
	 */
	public SimDataOComponentWithFlow(QNetManager qMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
		super(qMng, src, amont, aval);
		// K, P and N are looked up only when a downstream component is given; N is also skipped
		// for utility components, so hasN() is false for them.
		if (aval != null)
			_K = getK(qMng, src, aval);
		if (aval != null)
			_P = getP(qMng, src, aval);
		if (aval != null && !src.isUtility())
			_N = getN(qMng, src, aval);

		// Dr and Dp need an upstream component; without one they stay null and hasDr() and hasDp()
		// return false.
		if (amont != null)
			_Dr = getDr(qMng, src, amont);

		if (amont != null)
			_Dp = (LogVar) getDp(qMng, src, amont);

	}

	/**
	 * True when a lookup walk may step through this node: either its export mode is PETRO_PROCESS
	 * and the serialization check accepts it, or it is an OLogConnect that isConnector1to1
	 * accepts.
	 */
	private boolean serializable(OComponentWithFlow current) {
		OComponentExportPetri12.ExportMode mode = getExportMode(current);
		boolean serie = false;
		if (mode == OComponentExportPetri12.ExportMode.PETRO_PROCESS)
			serie = OExportOptimSerialization.isSerializable(mode, current);
		if (!serie)
			serie = current instanceof OLogConnect && OExportOptimSerialization.isConnector1to1((OLogConnect) current);
		return serie;
	}

	/**
	 * Looks up the K table under the name src uses toward aval. If that yields null and the
	 * current node is serializable, it moves to the node's single predecessor and retries with the
	 * name that predecessor uses toward the node just left. This repeats until a table is found or
	 * a non-serializable node is reached, and then null is returned. Example: for A→B→src with src
	 * and B serializable, the names tried are src→aval, B→src, then A→B.
	 */
	protected Object getK(QNetManager qMng, OComponentWithFlow src, OComponentWithFlow aval) {
		Object log = getLogTab(qMng, src.getVarNameK(aval), _flowSize);
		if (log == null){
			OComponentWithFlow current = src;
			while(log == null && serializable(current)){
				LogNode node = (LogNode) current;
				List<LogNode> prevs = node.getPreviousNodes();
				// The walk relies on a serializable node having exactly one predecessor; with
				// assertions disabled the first one is taken.
				assert prevs.size() == 1;
				OComponentWithFlow amontCur = (OComponentWithFlow) prevs.get(0);
				log = getLogTab(qMng, amontCur.getVarNameK(current), _flowSize);
				current = amontCur;
			}
		}	
		return log;
	}

	/**
	 * Same upstream walk as getK, using the P variable names.
	 */
	protected Object getP(QNetManager qMng,OComponentWithFlow src, OComponentWithFlow aval) {
		Object log = getLogTab(qMng, src.getVarNameP(aval), _flowSize);
		if (log == null){
			OComponentWithFlow current = src;
			while(log == null && serializable(current)){
				LogNode node = (LogNode) current;
				List<LogNode> prevs = node.getPreviousNodes();
				assert prevs.size() == 1;
				OComponentWithFlow amontCur = (OComponentWithFlow) prevs.get(0);
				log = getLogTab(qMng, amontCur.getVarNameP(current), _flowSize);
				current = amontCur;
			}
		}

		return log;
	}
	
	/**
	 * Same upstream walk as getK, using the N variable names.
	 */
	protected Object getN(QNetManager qMng,OComponentWithFlow src, OComponentWithFlow aval) {
		Object log = getLogTab(qMng, src.getVarNameN(aval), _flowSize);
		if (log == null) {
			OComponentWithFlow current = src;
			while (log == null && serializable(current)) {
				LogNode node = (LogNode) current;
				List<LogNode> prevs = node.getPreviousNodes();
				assert prevs.size() == 1;
				OComponentWithFlow amontCur = (OComponentWithFlow) prevs.get(0);
				log = getLogTab(qMng, amontCur.getVarNameN(current), _flowSize);
				current = amontCur;
			}
		}

		return log;
	}

	/**
	 * Mirror of getK for Dr: the walk goes downstream, retrying with the name each successor uses
	 * toward the node just left.
	 */
	protected Object getDr(QNetManager qMng,OComponentWithFlow src, OComponentWithFlow amont) {
		Object log = getLogTab(qMng, src.getVarNameDr(amont), _flowSize);
		if (log == null){
			OComponentWithFlow current = src;
			while(log == null && serializable(current)){
				LogNode node = (LogNode) current;
				List<LogNode> nexts = node.getNextNodes();
				// A serializable node must have exactly one successor here; with assertions
				// disabled the first one is taken.
				assert nexts.size() == 1;
				OComponentWithFlow avalCur = (OComponentWithFlow) nexts.get(0);
				log = getLogTab(qMng, avalCur.getVarNameDr(current), _flowSize);
				current = avalCur;
			}
		}
		return log;
	}

	/**
	 * Same downstream walk as getDr, but for a single variable looked up with getLogVar instead of
	 * a table from getLogTab.
	 */
	protected Object getDp(QNetManager qMng,OComponentWithFlow src, OComponentWithFlow amont) {
		Logical log = getLogVar(qMng, src.getVarNameDp(amont));
		if (log == null){
			OComponentWithFlow current = src;
			while(log == null && serializable(current)){
				LogNode node = (LogNode) current;
				List<LogNode> nexts = node.getNextNodes();
				assert nexts.size() == 1;
				OComponentWithFlow avalCur = (OComponentWithFlow) nexts.get(0);
				log = getLogVar(qMng, avalCur.getVarNameDp(current));
				current = avalCur;
			}
		}
		return log;
	}

	@Override
	public List<Logical> getQLogs() {
		// Lists the variables in the order K, P, N, Dr, Dp; every field is passed to addQLogs,
		// including ones left null.
		List<Logical> datas = new ArrayList<Logical>();
		addQLogs(datas, _K);
		addQLogs(datas, _P);
		addQLogs(datas, _N);
		addQLogs(datas, _Dr);
		addQLogs(datas, _Dp);
		return datas;
	}

	public List<CvtNumber> getK() {
		return getValues(_K);
	}

	public List<CvtNumber> getP() {
		return getValues(_P);
	}

	public List<CvtNumber> getN() {
		return getValues(_N);
	}

	public List<CvtNumber> getDr() {
		return getValues(_Dr);
	}

	/**
	 * Unlike the other getters, Dp is a single value wrapped in a CvtFloat; _Dp is read directly,
	 * so check hasDp() first.
	 */
	public CvtNumber getDp() {
		return new CvtFloat(_Dp.getValue());
	}

	public boolean hasK(){
		return _K != null;
	}

	public boolean hasP(){
		return _P != null;
	}
	
	public boolean hasN(){
		return _N != null;
	}
	
	public boolean hasDr(){
		return _Dr != null;
	}

	public boolean hasDp(){
		return _Dp != null;
	}

}
