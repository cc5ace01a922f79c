/*
 * Provider that builds its BDD from the components DAG alone and uses generation type 1 as its
 * cache key, so its cache entry stays separate from the failure-mode provider's type 0.
 */
package Bool.Computation.Action;

import Bool.Computation.CaseAnalysisWithDags;
import Bool.Doc.ComputeCacheProvider;
import Bool.Res.ResAralia;

import Util.Logging.GRIFMessages;

import com.total.albizia.api.AlbiBDD;

import java.io.Reader;
import java.util.List;

// CHECKSTYLE:OFF
public class AlbiBDDProviderComponent extends AlbiBDDProviderSystem {
	// CHECKSTYLE:ON

	public AlbiBDDProviderComponent(CaseAnalysisWithDags ca, ComputeCacheProvider cacheProvider,
			List<Reader> dagsReaders) {
		super(ca, cacheProvider, dagsReaders);
	}

	@Override
	protected AlbiBDD buildBDD(GRIFMessages errors) {
		// No formula or law reader is passed, so a cached BDD is reused without loading any
		// partial DAG.
		AlbiBDD bdd = createBDD(this.ca, this.dagsReaders.get(COMPONENTS_DAG_IDX), 
				null, null, errors, this.options, getCCFEvents());
		assert getCCFEvents().isEmpty();
		return bdd;
	}

	// CHECKSTYLE:OFF
	@Override
	public long getTypeOfGeneration() {
		return 1L;
	}
	// CHECKSTYLE:ON

	@Override
	protected String getComputeBDDStep() {
		return ResAralia.getString("DLG_COMPUTATION_CHRONO_CUT_COMPONENTS_BDD");
	}

	@Override
	protected String getComputeZBDDStep() {
		return ResAralia.getString("DLG_COMPUTATION_CHRONO_CUT_COMPONENTS_BDD");
	}
}
