/*
 * Computes figures for one WMocaCaseAnalysis from its computed results: global, per-year,
 * per-month and per-month-of-year values for PBA and TBA. Each result is fetched through a target
 * id built from the logical's export name. The target is looked up through the compute helper of
 * the case's computed document and read as a CAResult series of MocaCAPointTime. The computed
 * document, the compute helper and the start and end dates are fetched lazily and cached in the
 * instance. Any missing piece surfaces as the unchecked NoResultException.
 */
package Wind.Ui.Computation;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.WrongResultsComputationException;

import Cvt.Document;
import Cvt.Logical.Logical;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;
import Moca.MocaOptions;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Time.DateTimeUtility;

import Wind.Computation.Targets.CATargetKey;
import Wind.Computation.WMocaCaseAnalysis;
import Wind.Computation.WindComputeHelper;
import Wind.Doc.WDoc;

import java.time.LocalDateTime;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

public class WResultHelper {


	private final Document _doc;
	private final WMocaCaseAnalysis _ca;
	/**
	 * Captured at construction, so equals can tell a helper built before a recompute from one
	 * built after it.
	 */
	private final Date _caLastComputedDate;

	private WDoc _computedDoc;
	private WindComputeHelper _computeHelper;
	private LocalDateTime _computeStartDate;
	private LocalDateTime _computeEndDate;

	public WResultHelper(Document doc,WMocaCaseAnalysis ca) {
		assert (doc != null);
		assert (ca != null);
		_doc = doc;
		_ca  = ca;
		_caLastComputedDate = _ca.getLastComputing();
	}

	@Override
	public boolean equals(Object o) {
		// Two helpers are equal only for the same Document instance, the same case instance and
		// the same last-computing date.
		if (o == null || getClass() != o.getClass()) return false;
		WResultHelper that = (WResultHelper) o;
		if(_doc != that._doc) {
			return false;
		}else if(_ca != that._ca) {
			return false;
		}else {
			return Objects.equals(_caLastComputedDate, that._caLastComputedDate);
		}
	}

	public CaseAnalysis getCA() {
		return _ca;
	}


	protected final WDoc getComputedDoc() {
		// Cached once found. If the case has no computed doc, every call throws NoResultException.
		if(_computedDoc != null ) {
			return _computedDoc;
		}else if(_ca != null &&  _ca.isWithComputedDoc()) {
			_computedDoc = (WDoc)_ca.getComputedDoc();
			return _computedDoc;
		}else {
			throw new NoResultException("no computed doc in ca");
		}


	}


	protected final WindComputeHelper getComputeHelper() {
		if(_computeHelper != null){
			return _computeHelper;
		}
		WDoc doc = getComputedDoc();
		if(doc == null) {
			throw new NoResultException("no computed doc in ca");
		}

		// Cast to WindComputeHelper; the cached value is reused for every later target lookup.
		_computeHelper = (WindComputeHelper)doc.getLogicalManager().getComputeHelper();

		return _computeHelper;
	}



	protected final LocalDateTime getComputeStartDate(){
		// Only a non-null date is cached. When the params hold no start date this returns null and
		// queries the options again on the next call. A GrifException is rethrown as
		// NoResultException.
		if(_computeStartDate == null){
			try{
				final Date computeStartDate = MocaOptions.getStartDate(_ca.getParams());
				if(computeStartDate != null){
					_computeStartDate = DateTimeUtility.toLocalDateTime(computeStartDate);
				}
			}catch(GrifException e){
				throw new NoResultException(e);
			}

		}
		return _computeStartDate;
	}

	protected final LocalDateTime getComputeEndDate(){
		// Same lazy caching as getComputeStartDate, applied to the end date.
		if(_computeEndDate == null){

			try{
				final Date computeEndDate = MocaOptions.getEndDate(_ca.getParams());
				if(computeEndDate != null){
					_computeEndDate = DateTimeUtility.toLocalDateTime(computeEndDate);
				}
			}catch(GrifException e){
				throw new NoResultException(e);
			}

		}
		return _computeEndDate;
	}


	public String getEidOutputFlow(Logical log, String suffix){
		// Joins the export name, the LINK_POINT code and the suffix with underscores. getPBAResult
		// passes the DISPO code and getTBAResult passes the DOWNTIME code.
		return log.getExport() + "_" + CATargetKey.LINK_POINT.getCode() + "_"+suffix;
	}

// PBA result
	public MocaCAPointTime getPBAGlobal(Logical log) {
		CAResult<MocaCAPointTime> stat7Prod = this.getPBAResult(log, MocaComputeType.STAT_TYPE5);
		// Takes the last point of the STAT_TYPE5 series on the DISPO output.
		return stat7Prod.getLast();
	}

	/**
	 * PBA par année
	 */
	public Map<String,Double> getPBAPerYear(Logical log){
		CAResult<MocaCAPointTime> stat7Prod = this.getPBAResult(log, MocaComputeType.STAT_TYPE7);

		// Each point is grouped by the year of its time and labelled with that year as a decimal
		// string.
		return getMeanPonderateOnTS7(stat7Prod, ldt -> ldt.getYear(),y -> formatYear(y) );
	}

	public Map<String,Double> getPBAPerMonth(Logical log){
		CAResult<MocaCAPointTime> stat7Prod = this.getPBAResult(log, MocaComputeType.STAT_TYPE7);
		// Groups by calendar month across all years, so January of every year falls in one bucket.
		// Labels are full month names in the default locale.
		return getMeanPonderateOnTS7(stat7Prod, ldt -> ldt.getMonth(),m -> formatMonth(m) );
	}

	public Map<String,Double> getPBAPerMonthPerYear(Logical log){
		CAResult<MocaCAPointTime> stat7Prod = this.getPBAResult(log, MocaComputeType.STAT_TYPE7);
		// Keys are MM/yyyy strings, so each month of each year is a separate bucket, and the label
		// function returns the key unchanged.
		return getMeanPonderateOnTS7(stat7Prod, this::formatMonthYear, m -> m );
	}



// TBA result
	public double getTBAGlobal(Logical log) {
		CAResult<MocaCAPointTime> uptime = this.getPBAResult(log, MocaComputeType.STAT_TYPE1);
		CAResult<MocaCAPointTime> downtime = this.getTBAResult(log, MocaComputeType.STAT_TYPE1);

		// Uses the last points of the STAT_TYPE1 series on the DISPO and DOWNTIME outputs; for
		// example, up 90 and down 10 give 90 / 100 = 0.9.
		double up   = uptime.getLast().getValue();
		double down = downtime.getLast().getValue();
		return up / (up + down);
	}

	public Map<String,Double> getTBAPerYear(Logical log){
		CAResult<MocaCAPointTime> uptime = this.getPBAResult(log, MocaComputeType.STAT_TYPE1);
		CAResult<MocaCAPointTime> downtime = this.getTBAResult(log, MocaComputeType.STAT_TYPE1);
		return getMeanPonderateOnTS1(uptime,downtime, ldt -> ldt.getYear(),y -> formatYear(y) );
	}

	public Map<String,Double> getTBAPerMonth(Logical log){
		CAResult<MocaCAPointTime> uptime = this.getPBAResult(log, MocaComputeType.STAT_TYPE1);
		CAResult<MocaCAPointTime> downtime = this.getTBAResult(log, MocaComputeType.STAT_TYPE1);
		return getMeanPonderateOnTS1(uptime,downtime, ldt -> ldt.getMonth(),m -> formatMonth(m) );
	}

	public Map<String,Double> getTBAPerMonthPerYear(Logical log){
		CAResult<MocaCAPointTime> uptime = this.getPBAResult(log, MocaComputeType.STAT_TYPE1);
		CAResult<MocaCAPointTime> downtime = this.getTBAResult(log, MocaComputeType.STAT_TYPE1);
		return getMeanPonderateOnTS1(uptime,downtime, this::formatMonthYear, m -> m);
	}


	private String formatYear(int y){
		return Integer.toString(y);
	}

	private String formatMonth(Month m){
		return  m.getDisplayName(TextStyle.FULL,Locale.getDefault());
	}

	private String formatMonthYear(LocalDateTime time){
		return DateTimeUtility.getStrFromDateTime("MM/yyyy",time);
	}

	private CAResult<MocaCAPointTime> getPBAResult(Logical log, MocaComputeType stat) {
		String eid = this.getEidOutputFlow(log, CATargetKey.DISPO.getCode());
		return this.getResult(eid, stat);
	}

	private CAResult<MocaCAPointTime> getTBAResult(Logical log, MocaComputeType stat) {
		String eid = this.getEidOutputFlow(log, CATargetKey.DOWNTIME.getCode());
		return this.getResult(eid, stat);
	}



	private CAResult<MocaCAPointTime> getResult(String eid, MocaComputeType stat){
		CATarget tgt;
		try {
			// The target lookup needs the compute helper, which in turn needs the computed
			// document, so a missing piece at any step ends here as NoResultException.
			tgt = this._ca.getTarget(getComputeHelper(), eid);
		}
		catch(WrongResultsComputationException e) {
			throw new NoResultException(e);
		}

		if(tgt == null){
			throw new NoResultException("no targets found for " + eid);
		}

		// A null or empty series counts as missing and raises NoResultException naming both the
		// statistic and the target.
		CAResult<MocaCAPointTime> res = this._ca.getCAResult(100, stat,  tgt);
		if(res == null || res.isEmpty()){
			throw new NoResultException(stat + " of "+ tgt.getUserFriendlyExport() + " is missing");
		}

		return res;
	}



// getters

	public double getIC(MocaCAPointTime pt) {
		// The number of histories and the confidence percent both come from the Moca section of
		// the case parameters.
		return pt.getIC(getNbHistories(),  getConfPercent());
	}


	private long getNbHistories() {
		return _ca.getParams().getLongProperty("Moca", "NbrHistory");
	}

    public double getConfPercent() {
        return _ca.getParams().getFloatProperty("Moca", "ConfPercent");
    }

// utilitaires
	private <T> Map<String,Double> getMeanPonderateOnTS7(CAResult<MocaCAPointTime> stat7, Function<LocalDateTime,T> getKey, Function<T,String> getLabel) {
		// Computes a weighted mean per key: each point's value is weighted by the time elapsed
		// since the previous point, starting from 0. For example, points at times 10 and 30 with
		// values 0.5 and 0.8 in one bucket give 0.5*10 + 0.8*20 = 21 over a weight of 30, which is
		// 0.7.
		Map<T, Double> ptsByMonth = new LinkedHashMap<>();
		Map<T, Double> totalPoidsByMonth = new LinkedHashMap<>();
		long currentTime = 0;
		for (int i = 0; i < stat7.size(); i++) {
			MocaCAPointTime pt = stat7.get(i);
			long ptTime =pt.getTime() .Long();
			long offSet = ptTime - currentTime;	//TODO vérifier
			currentTime = ptTime;

			// Point times are taken as hours from the compute start date. Subtracting one hour
			// keeps a point that ends a period inside that period: with a 1 January start in a
			// non-leap year, a point at hour 8760 maps to 31 December 23:00 rather than to the
			// next 1 January.
			LocalDateTime time = this.getComputeStartDate().plusHours(currentTime);
			time = time.minusHours(1);

			T m = getKey.apply(time);
			Double tot = ptsByMonth.getOrDefault(m, 0.0);
			ptsByMonth.put(m, tot + pt.getValue() * offSet);

			Double sommePoids = totalPoidsByMonth.getOrDefault(m, 0.0);
			totalPoidsByMonth.put(m, sommePoids + offSet);
		}
		Map<String, Double> res = new LinkedHashMap<>();
		// LinkedHashMap keeps keys in first-seen order, so the result follows the order of the
		// series.
		ptsByMonth.forEach((m, val) -> res.put(getLabel.apply(m), val / totalPoidsByMonth.get(m)));
		return res;
	}

	private <T> Map<String, Double> getMeanPonderateOnTS1(CAResult<MocaCAPointTime> uptime, CAResult<MocaCAPointTime> downtime, Function<LocalDateTime,T> getKey, Function<T,String> getLabel){
		Map<String,Double> up = getMeanPonderateOnTS1(uptime, getKey, getLabel);
		Map<String,Double> down = getMeanPonderateOnTS1(downtime, getKey, getLabel);
		Map<String,Double> res = new LinkedHashMap<>();

		// Takes the ratio up / (up + down) per key. Keys come from the uptime map, so each one is
		// expected in the downtime map too.
		up.forEach( (k,u) -> {
			double d = down.get(k);
			res.put(k,u / (u + d));
		});
		return res;
	}

	/**
	 * Same weighting as above, applied to the value minus precValue; precValue holds the previous
	 * point's value, so the per-period increment is weighted.
	 */
	private <T> Map<String, Double> getMeanPonderateOnTS1(CAResult<MocaCAPointTime> stat, Function<LocalDateTime,T> getKey, Function<T,String> getLabel) {
		Map<T, Double> ptsByMonth = new LinkedHashMap<>();
		Map<T, Double> totalPoidsByMonth = new LinkedHashMap<>();

		// premier point fictif
		long currentTime = 0;
		double precValue = 0;
		for (int i = 0; i < stat.size(); i++) {
			MocaCAPointTime pt = stat.get(i);
			long ptTime =pt.getTime() .Long();
			long offSet = ptTime - currentTime;	//TODO vérifier
			currentTime = ptTime;

			LocalDateTime time = this.getComputeStartDate().plusHours(currentTime);
			time = time.minusHours(1);

			T m = getKey.apply(time);
			// For example, cumulative values 10 at time 10 and 25 at time 30 in one bucket give
			// increments of 10 and 15, so the result is (10*10 + 15*20) / 30 = 400 / 30.
			double periodValue = pt.getValue()  -  precValue;
			precValue = pt.getValue();


			Double tot = ptsByMonth.getOrDefault(m, 0.0);
			ptsByMonth.put(m, tot + periodValue * offSet);

			Double sommePoids = totalPoidsByMonth.getOrDefault(m, 0.0);
			totalPoidsByMonth.put(m, sommePoids + offSet);
		}
		Map<String, Double> res = new LinkedHashMap<>();
		ptsByMonth.forEach((m, val) -> res.put(getLabel.apply(m), val / totalPoidsByMonth.get(m)));
		return res;
	}

// nested
	public class NoResultException extends GrifRuntimeException {
		public NoResultException(String message) {  super(message);  }
		public NoResultException(Throwable e) {  super(e);  }
	}




}
