/*
 * Failure-mode provider: it builds the BDD from the full DAG under generation type 0 and computes
 * it for the targets of the PR, IF and Scale actions plus its product targets. Without truncation
 * it computes an exact BDD for the failure modes only. With a positive BDDTruncatedOrder it
 * computes a truncated BDD over all targets. When withBackSoP is also set, it puts minimal cut
 * sets into a ZBDD and builds a new BDD from their sum of products, which replaces the first one.
 */
package Bool.Computation.Action;

import Bool.Computation.AlbiStoreUtils;
import Bool.Computation.CaseAnalysisWithDags;
import Bool.Doc.ComputeCacheProvider;
import Bool.Res.ResAralia;

import Computation.ComputationException;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import com.total.albizia.api.AlbiBDD;
import com.total.albizia.api.AlbiNode;
import com.total.albizia.api.AlbiStopComputeException;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.api.AlbiZBDD;

import java.io.Reader;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AlbiBDDProviderFM extends AlbiBDDProvider {

	public AlbiBDDProviderFM(CaseAnalysisWithDags ca, ComputeCacheProvider cacheProvider, List<Reader> dagsReaders) {
		super(ca, cacheProvider, dagsReaders);	
	}

	// CHECKSTYLE:OFF
	@Override
	public long getTypeOfGeneration() {
		return 0L;
	}
	
	// CHECKSTYLE:ON

	@Override
	protected String getComputeBDDStep() {
		return ResAralia.getString("DLG_COMPUTATION_CHRONO_BDD_CONSTRUCTION");
	}

	protected String getComputePBDDStep() {
		return ResAralia.getString("DLG_COMPUTATION_CHRONO_PBDD_CONSTRUCTION");
	}

	@Override
	protected String getComputeZBDDStep() {
		return ResAralia.getString("DLG_COMPUTATION_CHRONO_ZBDD_CONSTRUCTION");
	}

	protected String getComputeBDDBackStep() {
		return ResAralia.getString("DLG_COMPUTATION_CHRONO_BDDBACK_CONSTRUCTION");
	}

	@Override
	public int getComputeBDDStepCount() {
		OptionsToolsInterface options = this.ca.getParams();
		boolean troncation = options.getLongProperty("Aralia", "BDDTruncatedOrder") > 0L;
		if (troncation) {
			boolean backComputation = options.isProperty("Aralia", "withBackSoP");
			// Truncation with back computation runs three steps (truncated BDD, ZBDD, back BDD);
			// any other case runs one.
			return backComputation ? 3 : 1;
		}
		return 1;
	}

	@Override
	public int getComputeZBDDStepCount() {
		boolean troncation = options.getLongProperty("Aralia", "BDDTruncatedOrder") > 0L;
		boolean backComputation = options.isProperty("Aralia", "withBackSoP");
		// The ZBDD step counts only when computeBDD builds the ZBDD itself; computeZBDD then
		// returns at once because the ZBDD is already set.
		return troncation && backComputation ? 1 : 0;
	}

	@Override
	protected AlbiBDD buildBDD(GRIFMessages errors) {
		// With at least three readers the cached path gets the full, formula and law DAGs; with
		// fewer, a fresh BDD is built and no cache is expected.
		if (this.dagsReaders.size() >= 3) {
			return createBDD(this.ca, this.dagsReaders.get(FULL_DAG_IDX), this.dagsReaders.get(PARTIAL_FORMULA_DAG_IDX), 
					this.dagsReaders.get(PARTIAL_LAW_DAG_IDX), errors, this.ca.getParams(), getCCFEvents());
		} else {
			AlbiBDD bdd = AlbiStoreUtils.createNewBDD(this.dagsReaders.get(FULL_DAG_IDX),
					this.ca.getParams(), errors, getCCFEvents());
			assert this.getCache() == null;
			return bdd;
		}
	}

	@Override
	public void computeBDD(AlbiComputeSet set) throws AlbiStopComputeException, ComputationException {
		AlbiBDD bdd = getBDD();
		AlbiStore store = bdd.getStore();
		OptionsToolsInterface options = this.ca.getParams();
		AlbiControlComputeProgressDisplayer controller = set.getController();
		bdd.setControlCompute(controller);
		Set<String> allTargetsFM = new LinkedHashSet<>(); // Les modes de défaillance
		set.getActionsPR().forEach(action -> allTargetsFM.addAll(action.getTargets()));
		set.getActionsIF().forEach(action -> allTargetsFM.addAll(action.getTargets()));
		set.getActionsScale().forEach(action -> allTargetsFM.addAll(action.getTargets()));

		// Les composants ou les systèmes
		Set<String> allTargets = new LinkedHashSet<>(allTargetsFM);
		// Product actions are grouped per provider, so only those stored under this provider add
		// their targets.
		List<AlbiComputeActionProduct> actionProducts = (List) set.getActionsProduct().get(this);
		if (actionProducts != null) {
			actionProducts.forEach(action -> allTargets.addAll(action.getTargets()));
		}

		long pBDDorder = options.getLongProperty("Aralia", "BDDTruncatedOrder");
		if (pBDDorder <= 0) {
			controller.startStep(getComputeBDDStep());
			bdd.computeBDD(allTargetsFM);
		} else {
			controller.startStep(getComputePBDDStep());
			// The long order is narrowed to short here and to int for computeMCS below.
			bdd.computePBDD(allTargets, (short) pBDDorder);
			if (options.isProperty("Aralia", "withBackSoP")) {
				controller.startStep(getComputeZBDDStep());
				AlbiZBDD hZBDD = bdd.getBDDManager().createZBDD(store);
				hZBDD.setControlCompute(controller);
				for (String system : allTargets) {
					AlbiNode currentSystemNode = store.getVariable(system);
					if (currentSystemNode == null) {
						continue;
					}
					if (currentSystemNode.isLeaf()) {
						continue;
					}
					hZBDD.computeMCS(bdd, currentSystemNode, (int) pBDDorder);
				}
				this.setZBDD(hZBDD);
				// Construction back SoP
				controller.startStep(getComputeBDDBackStep());
				// Progress counts only failure-mode targets, and skipped targets do not advance
				// it: with 4 targets of which 1 is a leaf, progress ends at 3/4 = 0.75.
				int stepCount = allTargetsFM.size();
				int stepIdx = 0;
				controller.startProgress();
				AlbiBDD hBDD = bdd.getBDDManager().createBDD(store);
				for (String system : allTargetsFM) {
					AlbiNode currentSystemNode = store.getVariable(system);
					if (currentSystemNode == null) {
						continue;
					}
					if (currentSystemNode.isLeaf()) {
						continue;
					}
					Loggeur.log(Loggeur.FINEST, "Back computation with:" + hZBDD.countProducts(currentSystemNode)
							+ ", cuts for " + system);
					hZBDD.generateSumOfProducts(currentSystemNode, hBDD);
					stepIdx++;
					controller.updateProgress((double) stepIdx / stepCount);
				}
				// The sum-of-products BDD replaces the truncated one, so later getBDD and getStore
				// calls use it.
				this.setBDD(hBDD);
			}
		}
	}
}
