/*
 * Builds the system BDD from one of the DAG readers and computes it over the targets of the
 * product actions registered for this provider. buildBDD creates the diagram. computeBDD then
 * fetches it through getBDD, opens one progress step and attaches the controller to the BDD. It
 * merges the product targets and runs either a full or a truncated computation, as chosen by the
 * BDDTruncatedOrder option.
 */
package Bool.Computation.Action;

import Bool.Computation.CaseAnalysisWithDags;
import Bool.Doc.ComputeCacheProvider;
import Bool.Res.ResAralia;

import Computation.ComputationException;

import Util.Logging.GRIFMessages;

import com.total.albizia.api.AlbiBDD;
import com.total.albizia.api.AlbiStopComputeException;

import java.io.Reader;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AlbiBDDProviderSystem
	extends AlbiBDDProvider
{

	public AlbiBDDProviderSystem(CaseAnalysisWithDags ca, ComputeCacheProvider cacheProvider, List<Reader> dagsReaders) {
		super(ca, cacheProvider, dagsReaders);
	}

	

	// Create BDD

	@Override
	protected AlbiBDD buildBDD(GRIFMessages errors) {
		// The reader at index 4 of dagsReaders supplies the DAG for this provider.
		AlbiBDD bdd = createBDD(ca, dagsReaders.get(4), null, null, errors, options, getCCFEvents());
		// The assertion requires that building this BDD put nothing into the CCF event collection;
		// it only runs when assertions are enabled.
		assert (getCCFEvents().isEmpty());
		return bdd;
	}
   
	@Override
	public long getTypeOfGeneration() {
		return 2L;
	}

	@Override
	protected String getComputeBDDStep() {
		// The BDD and ZBDD steps share one label, and each counts as a single step, matching the
		// one startStep call in computeBDD.
		return ResAralia.getString("DLG_COMPUTATION_CHRONO_CUT_SYSTEMS_BDD");
	}
	@Override
	protected String getComputeZBDDStep() {
		return ResAralia.getString("DLG_COMPUTATION_CHRONO_CUT_SYSTEMS_BDD");
	}

	@Override
	public int getComputeBDDStepCount() {
		return 1;
	}
	@Override
	public int getComputeZBDDStepCount() {
		return 1;
	}
	@Override
	public void computeBDD(AlbiComputeSet acs) throws AlbiStopComputeException, ComputationException {
		AlbiBDD bdd = getBDD();
		AlbiControlComputeProgressDisplayer controler = acs.getController();
		controler.startStep(getComputeBDDStep());

		// The controller is attached before computing so that the BDD reports to the same
		// controller that opened the step.
		bdd.setControlCompute(controler);
		
		// Targets from every product action tied to this provider are merged in first-seen order
		// without duplicates; for example, actions with targets [A,B] and [B,C] give A,B,C.
		Set<String> systemsForProduct = new LinkedHashSet<String>();
		acs.getActionsProduct().get(this).forEach(
			pbdd -> systemsForProduct.addAll(pbdd.getTargets())
		);
		
		long pBDDorder = options.getLongProperty("Aralia", "BDDTruncatedOrder");
		if (pBDDorder <= 0){ // no truncation order: full BDD
			bdd.computeBDD(new LinkedHashSet<>(systemsForProduct));
		} else {
			// The order is narrowed to short, so only values up to 32767 keep their value.
			bdd.computePBDD(new LinkedHashSet<>(systemsForProduct), (short)pBDDorder);
		}
	}
	
}
