/*
 * Compute helper for a multi-model boolean manager that passes most operations to each sub
 * manager's compute helper, then handles the data the multi manager holds itself. Connection maps,
 * model checks, generation preparation, DAG printing and flagging all loop over the sub managers.
 * Target creation and data writing depend on the case analysis engine ID, "arnica" or "moca".
 * Index ordering visits the sub managers in a fixed sequence and hands a running index from each
 * step to the next.
 */
package Bool.Doc;

import TalveVel.Doc.BBlocManager;

import Bool.Computation.BoolComputeHelper;
import Bool.Computation.CaseAnalysisWithDags;
import Bool.Computation.ComputationTarget;
import Bool.Indexing.ManagerIndexor;
import Bool.Law.ArlLawManager;

import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import ETree.Doc.ETreeComputeHelper;
import ETree.Doc.ETreeManager;

import Torsalio.Doc.RNetManager;

import Risk.Computation.DComputeHelper;
import Risk.Doc.DNetManager;

import SIL.Doc.SManager;

import Tree.Doc.TreeManager;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Iterator;

/**
 * Compute helper of a multi-model boolean manager. Most of the work is
 * delegated to the compute helpers of its sub managers.
 *
 */
public class BoolMultiComputeHelper extends BoolComputeHelper
{
	/*------------------------------------------------------------------------*/
	/**
	 * Computation targets
	 */
	private static final ComputationTarget[] COMPUTATION_TARGETS =
		new ComputationTarget[] {
			ComputationTarget.TARGET_ALL, ComputationTarget.TARGET_ROOT,
			ComputationTarget.TARGET_OBSERVED,
			ComputationTarget.TARGET_OBSERVED_TIME_SPENT };

	/*------------------------------------------------------------------------*/
	/**
	 * Create the compute helper for a multi-model manager
	 *
	 *@param mng multi-model manager
	 */
	public BoolMultiComputeHelper( BoolMultiManager mng)
	{
		super( mng);
	}

	/*------------------------------------------------------------------------*/
	@Override
	public BoolMultiManager getDataManager()
	{
		// The cast relies on _mng being the BoolMultiManager given to the constructor.
		return (BoolMultiManager) _mng;
	}

	/*------------------------------------------------------------------------*/
	@Override
	public void createConnectionMap( CaseAnalysis ca)
	{
		// Sub managers register their own connections first; the common data, matrix models, event
		// tree barrier laws, CCF data and consequences of the multi manager are added after them.
		for (DataManager dataManager : _mng.getSubManagers())
		{
			dataManager.getComputeHelper().createConnectionMap( ca);
		}
		BooleanManagerUtils.createStandardDataConnectionMap( ca,_mng);

		BooleanManagerUtils.createConnectionMap( ca,_mng, DataTypes.MATRIX_MODELS);
		BooleanManagerUtils.createConnectionMap( ca,_mng, DataTypes.ETREE_BARRIER_LAWS);
		BooleanManagerUtils.createWithCCFConnectionMap( ca,_mng, 48);
		// Each consequence is registered under two names built by DComputeHelper.getVariableName,
		// so the engine can refer to it by either name.
		for( Iterator <? extends Logical> itCsqs = _mng.iterator(DataTypes.CONSEQUENCES);
			itCsqs.hasNext(); )
		{
			Logical logical = itCsqs.next();
			ca.addConnection( logical.getDataType(),
				DComputeHelper.getVariableName( "_P1", logical.getExport()),
				logical);
			ca.addConnection( logical.getDataType(),
				DComputeHelper.getVariableName( "", logical.getExport()),
				logical);
		}
	}

	/*------------------------------------------------------------------------*/
	@Override
	public CATarget createTarget( CaseAnalysis ca, int dataTypeFromEngine, String engineID,
		boolean onComputedDoc)
	{
		if( ca.getEngineID().equals( "arnica"))
		{
			// look how is built target
			Logical log = null;
			int[] types = _mng.getTypesLogical();

			// The logical types are tried in the order getTypesLogical returns them, and the first
			// type that resolves the engine symbol wins.
			for( int i=0; i < types.length; i++)
			{
				log = ca.getLogical( Integer.valueOf( types[ i]),
					engineID, onComputedDoc);
				if( log != null)
					break;
			}

			// An unresolved symbol gives a not-connected target carrying the engine ID, not null.
			if( log == null)
			{
				// unable to solve symbol
				return new CATargetNotConnected( engineID);
			}

			int dataTypeInGrif = log.getDataType();

			// Types the multi manager handles itself get a common-data target; any other type goes
			// to the sub manager registered for it.
			if( getDataManager().isDirectlyManaged( dataTypeInGrif))
			{
				return BooleanManagerUtils.createTargetForAlbiziaCommonData(
					ca, dataTypeFromEngine, engineID, onComputedDoc);
			}

			// there is a sub manager to handle target
			DataManager mng = getDataManager().getManager( dataTypeInGrif);
			return mng.getComputeHelper().createTarget(
				ca, dataTypeFromEngine, engineID, onComputedDoc);
		}

		if( ca.getEngineID().equals( "moca"))
		{
			return BooleanManagerUtils.createTargetForMoca(
				ca, dataTypeFromEngine, engineID, onComputedDoc);
		}
		// Any engine ID other than "arnica" or "moca" yields null.
		return null;
	}

	/*------------------------------------------------------------------------*/
	@Override
	public boolean verifyModel( CaseAnalysis ca, GRIFMessages sb)
	{
		boolean result = true;

		for (DataManager dataManager : _mng.getSubManagers())
		{
			// The sub manager call sits left of "&&", so every sub manager is still verified and
			// adds its messages to sb after an earlier one has failed; for example, a first result
			// of false does not stop the second check from running.
			result = dataManager.getComputeHelper().verifyModel( ca, sb) && result;
		}

		// The inherited checks also run whatever the sub managers returned.
		result = super.verifyModel( ca, sb) && result;

		return result;
	}

	/*------------------------------------------------------------------------*/
	@Override
	public void writeDataEngine( CaseAnalysis ca, Appendable wr)
		throws IOException, GrifException
	{
		String engineID = ca.getEngineID();

		if( engineID.equals( "arnica"))
		{
			// Both engine branches cast ca to CaseAnalysisWithDags, so a case analysis of another
			// kind raises ClassCastException. The DAG parts are printed, merged into the full DAG,
			// then written to wr; the branches differ only in the first flag passed to
			// printDagOnCaseAnalysis. Other engines write nothing.
			printDagOnCaseAnalysis( ca, false, true);

			((CaseAnalysisWithDags) ca).mergeDagPartsToFullDag();

			((CaseAnalysisWithDags) ca).mergeDagParts( wr);
		}

		else if( engineID.equals( "moca"))
		{
			printDagOnCaseAnalysis( ca, true, true);

			((CaseAnalysisWithDags) ca).mergeDagPartsToFullDag();

			((CaseAnalysisWithDags) ca).mergeDagParts( wr);
		}
	}

	/*------------------------------------------------------------------------*/
	@Override
	public void computeIndexOrder( OptionsToolsInterface opts)
	{
		// The running index starts at 1, and each compute call returns the index that the next
		// call receives, so the order of the blocks below decides which data gets which indexes.
		double idx = 1.;

		// Indexes from any earlier run are cleared before new ones are assigned.
		ManagerIndexor.clearIndexing( getDataManager());

		// compute first index on data depending on torsalio model
		{
			// Each block casts the sub manager stored under its type to the matching manager
			// class, so the registered sub manager must be of that class.
			RNetManager rmng = (RNetManager) getDataManager().getSubManager(
				DataManagerTypes.TORSALIO);
			idx = ManagerIndexor.computeTorsalioIndex( rmng, opts, true, idx);
		}

		// compute then common data depending on BBoxes/Laws CCF models
		{
			BBlocManager bmng = (BBlocManager) getDataManager().getSubManager(
				DataManagerTypes.TALVEVEL);
			idx = ManagerIndexor.computeTalveVelIndex( bmng, opts, true, idx);
		}

		// compute then common data saphyr
		{
			TreeManager tmng = (TreeManager) getDataManager().getSubManager(
				DataManagerTypes.TREE);
			idx = ManagerIndexor.computeTreeIndex( tmng, opts, true, idx);
		}

		// compute then event tree common data ccf barrier laws
		{
			ETreeManager emng = (ETreeManager) getDataManager().getSubManager(
				DataManagerTypes.ETREE);
			idx = ManagerIndexor.computeETreeIndex( emng, opts, true, idx);
		}

		// compute then common data risk
		{
			DNetManager riskmng = (DNetManager) getDataManager().getSubManager(
				DataManagerTypes.RISK);
			idx = ManagerIndexor.computeRiskIndex( riskmng, opts, true, idx);
		}

		// compute then SIL common data
		{
			SManager smng = (SManager) getDataManager().getSubManager(
				DataManagerTypes.SIL);
			// The SIL step is the last to use the running index; the CCF models are indexed after
			// it, without it.
			idx = ManagerIndexor.computeSILIndex( smng, opts, true, idx);
		}

		// then ccf models
		ManagerIndexor.computeCCFIndex( _mng);
	}

	/*------------------------------------------------------------------------*/
	@Override
	public void prepareGeneration( DataManager mng, OptionsToolsInterface opts)
		throws GrifException
	{
		// Inherited preparation runs before each sub manager prepares, and each sub manager must
		// be a BooleanManager for the cast.
		super.prepareGeneration( mng, opts);

		for (DataManager dataManager : mng.getSubManagers())
		{
			((BooleanManager) dataManager).getComputeHelper().prepareGeneration(
				dataManager, opts);
		}
	}

	/*------------------------------------------------------------------------*/
	@Override
	public void printDag( EngineManager engine, OptionsToolsInterface opts, Appendable formulaWriter,
		Appendable lawsAndParameterWriter, boolean evaluateExpression)
	   throws IOException
	{
		for( DataManager subMng: _mng.getSubManagers())
		{
			// Empty sub managers are skipped, so they write nothing to either writer.
			if( subMng.isEmptyManager())
				continue;

			BoolComputeHelper subComputeHelper = (BoolComputeHelper)
				subMng.getComputeHelper();

			subComputeHelper.printDag( engine, opts, formulaWriter,
				lawsAndParameterWriter, evaluateExpression);
		}

		// then common data
		BooleanManagerUtils.printCommonData( _mng, formulaWriter,
			lawsAndParameterWriter, opts, evaluateExpression);

		// event tree : consequences and barriers
		EvaluateHelper evaluator = ArlLawManager.getEvaluator( _mng);

		// Consequences and barrier laws are printed after the common data, using the evaluator
		// taken from ArlLawManager for the barrier laws.
		ETreeComputeHelper.printConsequence( _mng, formulaWriter,
			lawsAndParameterWriter, 4L);
		ETreeComputeHelper.printBarrierLaws( _mng, formulaWriter,
			lawsAndParameterWriter, evaluator, evaluateExpression,
			engine, opts, 4L);
	}

	/*------------------------------------------------------------------------*/
	@Override
	public ComputationTarget[] getTargets()
	{
		// The same static array is returned to every caller, so changing its elements would change
		// the targets of every instance.
		return COMPUTATION_TARGETS;
	}

	/*------------------------------------------------------------------------*/
	@Override
	public void flagDAGChildren( long flag, boolean incr, ComputationTarget target,
		OptionsToolsInterface opts)
	{
		// flag every manager
		for (DataManager dataManager : _mng.getSubManagers())
		{
			 ((BooleanManager) dataManager).getComputeHelper().flagDAGChildren(
				 flag, incr, target, opts);
		}
	}

	/*------------------------------------------------------------------------*/
	@Override
	public boolean flagNegativPart( long flag, boolean incr, OptionsToolsInterface opts)
	{
		// With "|=" every sub manager is still flagged after one has returned true, and the result
		// is true if any of them returned true; with no sub managers it stays false.
		boolean res = false;

		for (DataManager dataManager : _mng.getSubManagers())
		{
			BooleanManager boolMng = (BooleanManager) dataManager;

			// flag every manager
			res |= boolMng.getComputeHelper().flagNegativPart( flag, incr, opts);
		}
		return res;
	}
}
