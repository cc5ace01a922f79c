/*
 * Adds Moca-specific entries to the labelled values a result curve exposes. getGenerics starts
 * from the parent's list, appends the number of stories or tries done when options are given, then
 * appends last mean values of statistics for some compute types. createLastValueGeneric looks up
 * another statistic's result in the case analysis and reads its last point. getUnit forces hours
 * for the second value of statistic type 6.
 */
package Moca.Computation;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;

import Cvt.Courbe.GenericValueDouble;
import Cvt.Res.ResCvt;

import Moca.MocaOptions;
import Moca.Res.ResMoca;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.CvtUnit;
import Util.Math.TimeUnit;

import java.util.List;

public class MocaCAResult<E> extends CAResult<E> {

	private static final String TS5_AVG = "avgTS5";

	/**
	 * @return les generiques standards completes des generiques specifiques a Moca
	 **/
	@Override
	public List getGenerics(int xIdxInPoint, int yIdxInPoint, CvtUnit unitY, OptionsToolsInterface options, CaseAnalysis ca) {
		List genes = super.getGenerics(xIdxInPoint, yIdxInPoint, unitY, options, ca);

		if (options != null) {
			{
				try {
					// A failed read of NbHstDone, for any exception, still adds the entry with 0
					// as value, so the list has the same shape either way.
					long nbHst = ca.getParams().getLongProperty("Moca", "NbHstDone");
					// nombre de Tries ou d'histoires
					GenericValueDouble geneHstNb = new GenericValueDouble("Min", new Double(nbHst),
							MocaOptions.isTriesActivate(options).booleanValue() ? ResMoca.getString("DLG_INFO_TRIES_DONE")
									: "DLG_COURBE_COURBEDATA_GENE_STORIES_NB");
					genes.add(geneHstNb);
				} catch (Exception e) {
					// nombre d'histoires inaccessible : on met 0
					GenericValueDouble geneHstNb = new GenericValueDouble("Min", Double.valueOf(0),
							MocaOptions.isTriesActivate(options).booleanValue() ? ResMoca.getString("DLG_INFO_TRIES_DONE")
									: "DLG_COURBE_COURBEDATA_GENE_STORIES_NB");
					genes.add(geneHstNb);
				}

				Long storiesNb = MocaOptions.getStoriesNb(options);
				if (MocaOptions.isTriesActivate(options)) {
					storiesNb *= MocaOptions.getTriesNb(options);
				}
			}
		}
		// For statistic type 3 on the index pair x=0, y=1, the last mean of statistic 5 is added;
		// ca must be non-null because createLastValueGeneric dereferences it.
		if (_computeType == MocaComputeType.STAT_TYPE3 && xIdxInPoint == 0 && yIdxInPoint == 1 && ca != null) {
			genes.add(createLastValueGeneric(ca, MocaComputeType.STAT_TYPE5.getStatNumber()));
		}

		// on ajoute la derniere valeur moyenne de la statistique
		if (_computeType instanceof MocaComputeType && (
				((MocaComputeType) _computeType).getSubType().equals(MocaComputeType.MocaComputeSubType.STAT_DEFINED)
						|| ((MocaComputeType) _computeType).getSubType().equals(MocaComputeType.MocaComputeSubType.STAT_EQUI)
						|| ((MocaComputeType) _computeType).getSubType().equals(MocaComputeType.MocaComputeSubType.STAT_FIX) && xIdxInPoint == 0 && yIdxInPoint == 1)) {
			// Because && binds tighter than ||, the index test x=0, y=1 applies only to STAT_FIX;
			// STAT_DEFINED and STAT_EQUI results get their last mean for any index pair.
			int typeStat = ((MocaComputeType) _computeType).getStatNumber();
			genes.add(createLastValueGeneric(ca, typeStat));
			if (typeStat == MocaComputeType.STAT_TYPE3.getStatNumber()) {
				genes.add(createLastValueGeneric(ca, MocaComputeType.STAT_TYPE5.getStatNumber()));
			}
		}

		return genes;
	}

	private GenericValueDouble createLastValueGeneric(CaseAnalysis ca, int statNum) {
		// Looks up statistic statNum's result for the same target with 100 as first argument; its
		// last point must be a MocaCAPointTime or the cast fails.
		CAResult resStatX = ca.getCAResult(100, MocaComputeType.getEScomputeType(statNum), _target);
		double lastAvgStatX;
		if (resStatX != null && resStatX.size() > 0) {
			lastAvgStatX = ((MocaCAPointTime) resStatX.getLast()).getValue();
		} else {
			// NaN marks a statistic that has no result or no point yet.
			lastAvgStatX = Double.NaN;
		}
		return new GenericValueDouble("LastMean", Double.valueOf(lastAvgStatX), ResCvt.msgFormat("DLG_COURBE_COURBEDATA_GENE_LAST_MEAN", Integer.valueOf(statNum)));
	}

	@Override
	public CvtUnit getUnit(int idxInPoint) {
		// pour statType6, l'indice #1 est force en heures
		if (_computeType == MocaComputeType.STAT_TYPE6 && idxInPoint == 1) {
			return TimeUnit.HOUR;
		}
		return super.getUnit(idxInPoint);
	}

}
