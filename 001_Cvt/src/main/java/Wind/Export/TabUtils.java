/*
 * Turns a dated weather table into tables whose first column holds elapsed hours instead of dates,
 * and derives wind power profiles from such a table. createFullProfile picks between two variants.
 * The "hold" variant trims the source to the start and end dates and pads before and after by
 * replaying its first or last year. The cyclic variant fills yearly gaps in the source in place,
 * then loops over its last year until the target duration is reached. Leap-day rows are skipped
 * throughout, and durations come from DateTimeUtility's leap-free hours, so a year counts as 8760
 * hours.
 */
package Wind.Export;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logging.GrifLogException;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTab;

import Util.Bean.CvtPair;
import Util.Collection.CvtCollections;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Time.DateTimeUtility;

import Wind.Log.WeatherProfile;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.logging.Level;

public class TabUtils {
	/**
	 * Both paths need at least two rows with a LocalDateTime in column 0. Each returns a new model
	 * whose column 0 holds cumulative hours from 0, with the other columns kept in source order.
	 */
	public static CvtDefaultTableModel createFullProfile(Logical log, CvtDefaultTableModel model, LocalDateTime startDate, LocalDateTime endDate, boolean hold) throws GrifException {
		if (hold) {
			return createFullProfileHold(log, model, startDate, endDate);
		} else {
			return createFullProfile(log, model, startDate, endDate);
		}
	}
	public static CvtDefaultTableModel createFullProfileHold(Logical log, CvtDefaultTableModel model, LocalDateTime startDate, LocalDateTime endDate) throws GrifException {
		if(model.getRowCount()<2)
			throw new GrifLogException(log, "Not enough dates to generate a production profile");
		int dateIdx = 0;
		LocalDateTime date0 = (LocalDateTime)model.getValueAt(0, dateIdx);
		LocalDateTime daten = (LocalDateTime)model.getValueAt(model.getRowCount()-1, dateIdx); 
		// dt is the leap-free hour span of the data; below 8760 there is no full year to replay
		// for padding.
		double dt = DateTimeUtility.getDurationHoursWithoutLeap(date0, daten);
		if (dt < 8760)
			throw new GrifLogException(log, "The observed weather period must be greater than one year");
		
		CvtDefaultTableModel modelFitToDates = new CvtDefaultTableModel();
		
		// A negative dt means startDate lies before the first observation, so a prefix is built
		// from the first year of data.
		dt = startDate==null ? 0 : DateTimeUtility.getDurationHoursWithoutLeap(date0, startDate);
		if(dt < 0) {
			// first_year_idx becomes the first row at least 8760 h after date0; rows before it
			// form the first year, which is replayed backward.
			int first_year_idx = 1;
			for(int i=1;i<model.getRowCount();i++) {
				LocalDateTime date = (LocalDateTime)model.getValueAt(i, dateIdx);
				dt = DateTimeUtility.getDurationHoursWithoutLeap(date0, date);
				if(dt>=8760) {
					first_year_idx = i;
					break;
				}
			}
			List<List<Object>> rowsToReverse = new ArrayList<>();
			LocalDateTime prevDate = (LocalDateTime) model.getValueAt(first_year_idx, dateIdx);
			int i = first_year_idx-1;
			dt = DateTimeUtility.getDurationHoursWithoutLeap(date0, startDate);
			// Walks backward from the end of the first year, adding each gap to dt until the
			// missing hours before date0 are covered. When the index drops below 0 it restarts at
			// the end of the first year, so a long gap repeats that year several times.
			while(dt<0) {
				if(i<0) {
					prevDate = (LocalDateTime) model.getValueAt(first_year_idx, dateIdx);
					i = first_year_idx-1;
				}
				List<Object> row = new ArrayList<>();
				LocalDateTime date = (LocalDateTime) model.getValueAt(i, dateIdx);
				if(DateTimeUtility.isLeapDay(date)) {
					i--;
					continue;
				}
				// t is the hours from this row to the later row handled just before it, so each
				// prefix row stores the gap to its successor. Leap days and duplicates (t==0) are
				// skipped without moving prevDate.
				double t = DateTimeUtility.getDurationHoursWithoutLeap(date, prevDate);
				if(t==0) {
					i--;
					continue;
				}
				row.add(t);
				for(int j=0;j<model.getColumnCount();j++) {
					if(j!=dateIdx)
						row.add(model.getValueAt(i, j));
				}
				rowsToReverse.add(row);
				prevDate = date;
				dt+=t;
				i--;
			}
			// Prefix rows were gathered latest first, so they are appended in reverse to end up in
			// chronological order.
			for(i=rowsToReverse.size()-1;i>=0;i--) {
				modelFitToDates.addRow(rowsToReverse.get(i));
			}
		}
		LocalDateTime prevDate = null;
		for(int i=0;i<model.getRowCount();i++) {
			LocalDateTime date = (LocalDateTime) model.getValueAt(i, dateIdx);
			// Keeps only rows inside [startDate, endDate]; the break on the first date after
			// endDate relies on ascending dates.
			if(startDate!=null && date.isBefore(startDate))
				continue;
			if(endDate!=null && date.isAfter(endDate))
				break;
			if(DateTimeUtility.isLeapDay(date)) continue;
			double t = 0.;
			// The first kept row gets a gap of 0, or 1 hour when prefix rows precede it. Later
			// rows get the leap-free hours since the previous kept row, and rows with a zero gap
			// are dropped once the table is non-empty.
			if(prevDate==null) {
				if(modelFitToDates.getRowCount()>0)
					t = 1.;
			}else
				t = DateTimeUtility.getDurationHoursWithoutLeap(prevDate, date);
			
			if(modelFitToDates.getRowCount()>0 && t==0.) continue;
			List<Object> row = new ArrayList<>();
			row.add(t);
			for(int j=0;j<model.getColumnCount();j++) {
				if(j!=dateIdx)
					row.add(model.getValueAt(i, j));
			}
			modelFitToDates.addRow(row);
			prevDate = date;
		}
		// A positive dt means endDate lies after the last observation, so the last year of data is
		// replayed forward.
		dt = endDate==null ? 0 : DateTimeUtility.getDurationHoursWithoutLeap(daten, endDate);
		if(dt > 0) {
			// last_year_idx becomes the last row at least 8760 h before daten; the rows after it
			// form the final year.
			int last_year_idx = 0;
			for(int i=model.getRowCount()-1;i>=0;i--) {
				LocalDateTime date = (LocalDateTime)model.getValueAt(i, dateIdx);
				dt = DateTimeUtility.getDurationHoursWithoutLeap(date, daten);
				if(dt>=8760) {
					last_year_idx = i;
					break;
				}
			}
			dt = DateTimeUtility.getDurationHoursWithoutLeap(daten, endDate);
			prevDate = (LocalDateTime) model.getValueAt(last_year_idx, dateIdx);
			int i = last_year_idx+1;
			// Replays the final year forward, subtracting each gap from the remaining hours. It
			// wraps back to last_year_idx+1 at the table end, and since it stops once dt is no
			// longer positive, the suffix can pass endDate by up to one gap.
			while(dt>0) {
				if(i>=model.getRowCount()) {
					prevDate = (LocalDateTime) model.getValueAt(last_year_idx, dateIdx);
					i = last_year_idx+1;
				}
				LocalDateTime date = (LocalDateTime) model.getValueAt(i, dateIdx);
				if(DateTimeUtility.isLeapDay(date)) {
					i++;
					continue;
				}
				double t = DateTimeUtility.getDurationHoursWithoutLeap(prevDate, date);
				if(t==0.) {
					i++;
					continue;
				}
				List<Object> row = new ArrayList<>();
				
				row.add(t);
				for(int j=0;j<model.getColumnCount();j++) {
					if(j!=dateIdx)
						row.add(model.getValueAt(i, j));
				}
				modelFitToDates.addRow(row);
				
				prevDate = date;
				dt -= t;
				i++;
			}
		}
		// Turns stored gaps into cumulative hours: row 0 becomes 0 and row i the sum of the gaps
		// stored in rows 1..i. For example, gaps 5, 1, 1, 2 become 0, 1, 2, 4.
		dt = 0.;
		int n = modelFitToDates.getRowCount();
		for(int i=0;i<n;i++) {
			dt+=i==0 ? 0 : (Double)modelFitToDates.getValueAt(i, dateIdx);
			modelFitToDates.setValueAt(dt, i, dateIdx);
		}
		return modelFitToDates;
	}
	public static CvtDefaultTableModel createFullProfile(Logical log, CvtDefaultTableModel model, LocalDateTime startDate, LocalDateTime endDate) throws GrifException {
		// Leap-day bounds are refused, matching the rule that leap-day rows never enter the
		// profile.
		if(startDate!=null && DateTimeUtility.isLeapDay(startDate)) throw new GrifLogException(log, "The start date used can't be a leap day");
		if(endDate!=null && DateTimeUtility.isLeapDay(endDate)) throw new GrifLogException(log, "The end date can't be a leap day");
		if(startDate!=null && endDate!=null && startDate.isAfter(endDate)) throw new GrifLogException(log, "The start date must be before than end date");
		if(model.getRowCount()<2)
			throw new GrifLogException(log, "Not enough dates to generate a production profile");
		int dateIdx = 0;
		LocalDateTime date0 = (LocalDateTime)model.getValueAt(0, dateIdx); //Date de départ du profile
		int modelSize = model.getRowCount();
		// Checks that dates ascend. Wherever two consecutive dates are a year or more apart, it
		// inserts rows into the caller's model one year minus an hour after the previous date.
		// modelSize and i are bumped so the loop moves past each inserted row.
		for(int i=1;i<modelSize;i++) {
			LocalDateTime datei = (LocalDateTime) model.getValueAt(i, dateIdx); //Date du profile source
			if(date0.isAfter(datei)) throw new GrifLogException(log, "The observed weather date must be ordered to increase "+datei);
			while(DateTimeUtility.getDurationHoursWithoutLeap(date0, datei)>=8760) { //On propage si necessaire
				LocalDateTime newdate = LocalDateTime.of(date0.getYear(), date0.getMonth(), date0.getDayOfMonth(), date0.getHour(), date0.getMinute(), date0.getSecond());
				// Steps the new date back an hour at a time while it falls on a leap day. For
				// example, 2019-03-01 00:00 plus a year minus an hour is 2020-02-29 23:00, which
				// ends up as 2020-02-28 23:00.
				for(newdate = newdate.plusYears(1).minusHours(1);DateTimeUtility.isLeapDay(newdate);newdate = newdate.minusHours(1));
				
				List<Object> dataToPropagate = new ArrayList<>();
				for(int k=0;k<model.getColumnCount();k++) {
					if(k==dateIdx)
						dataToPropagate.add(newdate);
					else
						dataToPropagate.add(model.getDatas().get(i-1).get(k));
				}
				model.addRowAt(i, dataToPropagate);
				modelSize++; 
				date0 = newdate;
				i++;
			}
			date0 = datei;
		}
		
		date0 = (LocalDateTime)model.getValueAt(0, dateIdx); //Date de départ du profile
		LocalDateTime datei = (LocalDateTime) model.getValueAt(model.getRowCount()-1, dateIdx); //Date du profile source
		
		// With under a year of data, a cyclic profile is only possible when the analysis period
		// fits inside the observed calendar window. The checks compare dates with the year
		// replaced (getModuloDate), and an offset of 1 marks a window that wraps past 31 December,
		// such as observations from July to March. With either bound null, no coverage check is
		// made.
		double dt = DateTimeUtility.getDurationHoursWithoutLeap(date0, datei);
		if(dt<8760 && startDate!=null && endDate!=null) {
			if(DateTimeUtility.getDurationHoursWithoutLeap(startDate, endDate)>=8760)
				throw new GrifLogException(log, "The observed weather period must be greater than one year ("+dt+" h) or the analyse period must be reduce");
			else {
				int modelYearOffset = 0;
				int profileYearOffset = 0;
				if(getModuloDate(datei).isBefore(getModuloDate(date0)))
					modelYearOffset = 1;
				if(getModuloDate(endDate).isBefore(getModuloDate(startDate)))
					profileYearOffset =1;
				if(getModuloDate(startDate).isBefore(getModuloDate(date0)))
					throw new GrifLogException(log, "The observed weather period must be greater than one year ("+dt+" h) or cover the analyse period (start overflowing)");
				if(getModuloDate(endDate,profileYearOffset).isAfter(getModuloDate(datei,modelYearOffset)))
					throw new GrifLogException(log, "The observed weather period must be greater than one year ("+dt+" h) or cover the analyse period (end overflowing)");
			}
		}
		
		CvtDefaultTableModel modelFitToDates = new CvtDefaultTableModel();
		
		// startIndex is the first row matching startDate's position in the year. cycleIndex is the
		// first row past a point a whole number of years before the last date; replay restarts
		// there once the table end is reached.
		int startIndex = startDate==null ? 0 : getFirstDateIndex(model, startDate, true, 0);
		int cycleIndex = getFirstDateIndex(model, datei, false, 0);

		double targetDuration;
		if(startDate!=null && endDate!=null)
			targetDuration = DateTimeUtility.getDurationHoursWithoutLeap(startDate, endDate);
		else
			targetDuration = DateTimeUtility.getDurationHoursWithoutLeap(date0, datei);
		
		int currentIndex = startIndex, prevIndex=-1;
		// Adds rows until at least one exists and the last cumulative time reaches targetDuration.
		// prevIndex only advances when processToAddDate accepts a row, so skipped leap days and
		// duplicates do not break the time chain.
		while(prevIndex == -1 || targetDuration>(Double)modelFitToDates.getValueAt(modelFitToDates.getRowCount()-1, 0)) {
			if(processToAddDate(model, currentIndex, modelFitToDates, prevIndex))
				prevIndex = currentIndex;
			
			if(currentIndex<model.getRowCount()-1)
				currentIndex++;
			else currentIndex = cycleIndex;
		}
		return modelFitToDates;
	}
	
	private static LocalDateTime getModuloDate(LocalDateTime date) {
		return getModuloDate(date, 0);
	}
	/**
	 * Moves the date to LocalDateTime.MIN's year plus offset, so calendar positions can be
	 * compared across years; offset 1 places the date in the following year.
	 */
	private static LocalDateTime getModuloDate(LocalDateTime date, int offset) {
		return date.withYear(LocalDateTime.MIN.getYear()+offset);
	}
	
	/**
	 * Returns false without adding a row when the date is a leap day, equals the previous accepted
	 * date, or repeats the previous index.
	 */
	private static boolean processToAddDate(CvtDefaultTableModel modelSource, int index, CvtDefaultTableModel modelDest, int prevIndex) {
		List<Object> row = new ArrayList<>();
		LocalDateTime sourceDate = (LocalDateTime) modelSource.getValueAt(index, 0);
		LocalDateTime sourcePrevDate = prevIndex==-1 ? null : (LocalDateTime) modelSource.getValueAt(prevIndex, 0);
		//Cas ou on ne peut pas ajouter la donne
		if(DateTimeUtility.isLeapDay(sourceDate) || sourceDate.equals(sourcePrevDate) || prevIndex == index)
			return false;
		for(int j=0;j<modelSource.getColumnCount();j++) {
			if(j==0) {
				double time=0;
				if(prevIndex==-1)
					time = 0;
				else {
					// Forward step: the previous cumulative time plus the leap-free hours between
					// the two source dates.
					if(prevIndex<index)
						time = (Double)modelDest.getValueAt(modelDest.getRowCount()-1, 0)+
							DateTimeUtility.getDurationHoursWithoutLeap(sourcePrevDate, sourceDate);
					else { //temps d'inversion
						// Wrap-around step: the dates are compared without their year, and a date
						// falling earlier in the calendar is placed in the following year. So 31
						// Dec 23:00 followed by 1 Jan 00:00 gives one hour.
						LocalDateTime modPrev = getModuloDate(sourcePrevDate);
						LocalDateTime modDate = getModuloDate(sourceDate, getModuloDate(sourceDate).isBefore(modPrev) ? 1 : 0);
						time = 
							(Double)modelDest.getValueAt(modelDest.getRowCount()-1, 0)+
							DateTimeUtility.getDurationHoursWithoutLeap(
								modPrev, 
								modDate);
					}
				}
				row.add(time);
			}
			else
				row.add(modelSource.getValueAt(index, j));
		}
		modelDest.addRow(row);
		return true;
	}
	
	/**
	 * Scans non-leap rows for their distance to date0 modulo 8760 h. With includeBorn it returns
	 * the first exact match; otherwise it returns the first row where the distance rises, just
	 * after the sawtooth resets, so distances 5, 3, 1, 8759 pick the row with 8759. yearOffset
	 * skips that many hits, setting dt to 8760 each time, and -1 means no hit.
	 */
	private static int getFirstDateIndex(CvtDefaultTableModel model, LocalDateTime date0, boolean includeBorn, int yearOffset) {
		double lastDt = Double.MAX_VALUE;
		for(int i=0;i<model.getRowCount();i++) {
			LocalDateTime date = (LocalDateTime) model.getValueAt(i, 0);
			if(DateTimeUtility.isLeapDay(date)) continue;
			double dt = Math.abs(DateTimeUtility.getAbsDurationHoursWithoutLeap(date0, date)%8760);
			if((includeBorn && dt==0) || dt>lastDt) { 
				if(yearOffset==0) {
					return i;
				}
				dt = 8760;
				yearOffset--;
			}
			lastDt = dt;
		}
		return -1;
	}
	
	public static CvtDefaultTableModel computeProductionProfile(QLogTab weather, QLogTab power, double threshold) {
		//On convertit le tableau venant de Facteur vent en Tableau Course 
		BiFunction<Integer, Object, Object> valueMapper = (coldIdx,value)->{
			if(coldIdx.intValue() == 0)
				return WeatherProfile.parseDate(value.toString());
			else
				return Double.parseDouble(value.toString());
		};
				
		CvtDefaultTableModel model = weather.getTableModel(valueMapper);
		
		//On converti le tableau courbe en liste de CvtPair
		List<CvtPair<Double,Double>> powerModel = new ArrayList<>();
		EvaluateHelper helper = weather.getDoc().getLogicalManager().getEvaluateHelper();
		// Power args come in (wind, capacity) pairs evaluated in order. A point whose capacity
		// equals the last kept point's is dropped, so a flat run keeps only its first point.
		for(int i=0;i<power.getArgsCount();i+=2) {
			FormatLogicals windFL = power.getArg(i);
			FormatLogicals capaFL = power.getArg(i+1);
			
			double wind = helper.evaluateObjectWitoutError(windFL);
			double capa = helper.evaluateObjectWitoutError(capaFL);
			
			if(powerModel.isEmpty() || powerModel.get(powerModel.size()-1).getE2().compareTo(capa)!=0)
				powerModel.add(new CvtPair<>(wind, capa));
		}
		// Column 3 of the weather table is read as the wind speed.
		int dateIdx = 0, wtg_wind_speed_idx = 3;
		List<Double> powerCol = new ArrayList<>();
		List<Integer> rowsToRemove = new ArrayList<>();
		for(int i=0;i<model.getRowCount();i++) {
			LocalDateTime date = (LocalDateTime) model.getValueAt(i, dateIdx);
			if(DateTimeUtility.isLeapDay(date)) {
				rowsToRemove.add(i);
				continue;
			}
			double wind = (Double)model.getValueAt(i, wtg_wind_speed_idx);
			double capa = getPower(powerModel, wind);
			// A row is dropped when its power differs from the last kept power by less than
			// threshold, and a negative threshold turns this off. powerCol gets one entry per row
			// that survives removeRows, so the new column lines up.
			if(!powerCol.isEmpty() && threshold>=0) {
				double compare = Math.abs(capa - powerCol.get(powerCol.size()-1));
				if(compare < threshold) {
					rowsToRemove.add(i);
					continue;
				}
			}
			powerCol.add(capa);
		}
		Loggeur.log(Level.FINEST, ""+rowsToRemove.size()+" rows removed / "+model.getRowCount());
		model.removeRows(CvtCollections.toIntTable(rowsToRemove));
		
		// The new power column takes the name of power's column 1.
		model.addColumn(power.getColName(1), powerCol);
		
		return model;
	}
	
	
	/**
	 * Removes interior rows whose idColumn value lies within threshold of the last kept value; the
	 * first and last rows are never examined, and a negative threshold removes nothing. For
	 * example, values 0, 0.5, 2, 2.1, 5 with threshold 1 keep 0, 2, 5.
	 */
	public static void reduceModel(CvtDefaultTableModel model, int idColumn, double threshold) {
		double prevVal = (Double)model.getValueAt(0, idColumn);
		List<Integer> rowsToRemove = new ArrayList<>();
		for(int i=1;i<model.getRowCount()-1;i++) {
			if(threshold>=0) {
				double compare = Math.abs(prevVal - (Double)model.getValueAt(i, idColumn));
				if(compare < threshold)
					rowsToRemove.add(i);
				else {
					prevVal = (Double)model.getValueAt(i, idColumn);
				}
			}
		}
		model.removeRows(CvtCollections.toIntTable(rowsToRemove));
	}
	
	
	
	/**
	 * Piecewise-linear lookup that relies on points in ascending wind order. The first point at or
	 * above wind gives its exact power, 0 when it is the first point, or otherwise an
	 * interpolation with its predecessor. Above the last point the last power holds; with (3, 0)
	 * and (12, 2000), wind 7.5 gives 1000.
	 */
	private static double getPower(List<CvtPair<Double,Double>> powerModel, double wind) {
		for(int j=0;j<powerModel.size();j++) {
			double wind_b = powerModel.get(j).getE1();
			int compare = Double.compare(wind_b, wind);
			if(compare<0) continue;
			
			double power_b = powerModel.get(j).getE2();
			if(compare==0)
				return power_b;
			else if (j==0)
				return 0;
			else {
				double wind_a = powerModel.get(j-1).getE1();
				double power_a = powerModel.get(j-1).getE2();
				
				return power_a + ((wind-wind_a) * (power_b-power_a) / (wind_b-wind_a));
			}
		}
		return powerModel.get(powerModel.size()-1).getE2();
	}
}
