/*
 * Exports several case analyses into one table file. Each case that is not yet loaded is loaded
 * through a modal waiting box. The case is then handed to one appender per compute type from
 * getComputeTypes, and unloaded again. Once every case is processed, each appender's model is
 * written as one table named by its title.
 */
package Computation;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.DefaultCaseAnalysis;
import Computation.Ihm.LoadCasesBoxWaiting;

import Cvt.Document;

import Util.Export.TableWriter;
import Util.Logging.Loggeur;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.table.TableModel;

/**
 * classe qui exporte vers un fichier unique plusieurs itérations de cas d'analyses
 */
public abstract class CmdExportMultiCA extends CmdExportCA {

	/**
	 * Target chosen by the caller; it is stored for subclasses and not read here.
	 */
	protected CATarget _caTarget;

	public CmdExportMultiCA(Document doc, List<CaseAnalysis> cas, TableWriter writer, CATarget caTarget) {
		super(doc, cas, writer);
		_caTarget = caTarget;
	}

	@Override
	public void setResultPredicate(Predicate<CAResult> resultPredicate) {
		// Per-result filtering is not supported for multi-case export; any call throws.
		throw new UnsupportedOperationException();
	}

	protected abstract ComputeType[] getComputeTypes();

	protected abstract AppenderCA getCAAppender(ComputeType computeType);

	@Override
	protected final void createWorkSheets(TableWriter writer) {
		Map<ComputeType, AppenderCA> appenders = new LinkedHashMap<>();
		for (CaseAnalysis ca : _cas) {
			// Every case must be a DefaultCaseAnalysis, because unload is reached through this
			// cast.
			DefaultCaseAnalysis nodeCa = (DefaultCaseAnalysis) ca;
			boolean unload = false;
			if (!ca.isLoaded()) {
				unload = true;
				LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(getDoc(), ca, null);
				box.DoModal();
			}

			for (ComputeType computeType : getComputeTypes()) {
				// One appender exists per compute type. It is created on first use and reused for
				// later cases, and the LinkedHashMap keeps the order in which the tables are
				// written.
				AppenderCA appenderCA = appenders.computeIfAbsent(computeType, ct -> getCAAppender(ct));
				appenderCA.accept(ca);
			}
			// Only cases loaded by this loop are unloaded, so cases that were already in memory
			// stay loaded.
			if (unload) {
				nodeCa.unload();
			}
		}
		appenders.values().forEach(appender -> {
			try {
				// A failure on one table is logged, and the remaining tables are still written.
				writer.writeTable(appender.getTitle(), appender.getModel(), false);
			} catch (Exception e) {
				Loggeur.log(e);
			}
		});
	}

	public interface AppenderCA extends Consumer<CaseAnalysis> {
		TableModel getModel();

		String getTitle();
	}
}
