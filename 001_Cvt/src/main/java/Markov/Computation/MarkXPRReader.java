/*
 * Loads Markov engine output into CAResult series. parsePlot reads tab-separated time/value rows,
 * either all of them or only those matching a list of wanted times. parseXPROut scans a text
 * report for "Period:" probability tables and fills the PROBA and SOJOURN results of each state.
 * Sojourn values are summed across graph ids in a map that lasts for the whole file.
 */
package Markov.Computation;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointTimeValue;
import Computation.Case.Point.CAPointTimeWithAvgSum;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Util.Bean.CvtFloatEspsilon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

public class MarkXPRReader {

	/**
	 * Each non-blank row needs a time token and then a value token. Any failure, including a bad
	 * number or a missing token, surfaces as an IOException that carries only the original
	 * message.
	 */
	public static void parsePlot(File input, CAResult<CAPointTimeValue> result) throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(input));
			String ligne;
			while ((ligne = reader.readLine()) != null) {
				if (ligne.trim().length() == 0)
					continue;
				CAPointTimeValue pt = new CAPointTimeValue();
				StringTokenizer st = new StringTokenizer(ligne, "\t");
				pt.setTime(new CvtFloatEspsilon(st.nextToken()));
				pt.setValue(Double.parseDouble(st.nextToken()));
				result.add(pt);
			}
			reader.close();
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * neededPoints is consumed in place and only its head is ever looked at, so it is expected in
	 * ascending order. Example with epsilon 0.01 and needed [1.0, 2.0]: a row at 1.015 is within
	 * 0.02 of 1.0, so it is kept and 1.0 is removed. A row at 2.5 then drops 2.0, because 2.0 <
	 * 2.48.
	 */
	public static void parsePlot(File input, CAResult<CAPointTimeValue> result, LinkedList<Double> neededPoints, boolean withSumAndMean, double epsilon) throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(input));
			String ligne;
			while ((ligne = reader.readLine()) != null) {
				if (ligne.trim().length() == 0)
					continue;
				// Once every wanted time is matched or dropped, the rest of the file is not read.
				if (neededPoints.size() == 0) {
					break;
				}
				StringTokenizer st = new StringTokenizer(ligne, "\t");
				Double time = new Double(st.nextToken());
				// Needed times more than 2*epsilon below the current row time can no longer be
				// matched and are dropped.
				while (neededPoints.size() > 0 && neededPoints.getFirst() < time - 2 * epsilon) {
					neededPoints.removeFirst();
				}
				if (neededPoints.size() == 0) {
					break;
				}
				// When the head is more than 2*epsilon above the row time, the row is skipped and
				// the head waits for a later row.
				if (Math.abs(time - neededPoints.getFirst()) <= 2 * epsilon) {
					CAPointTimeValue pt = null;
					if (withSumAndMean) {
						// withSumAndMean only picks the point class; the value parsed is the same
						// either way.
						pt = new CAPointTimeWithAvgSum();
					} else {
						pt = new CAPointTimeValue();
					}
					pt.setTime(new CvtFloatEspsilon(time));
					pt.setValue(Double.parseDouble(st.nextToken()));
					result.add(pt);
					neededPoints.removeFirst();
				}
			}
			reader.close();
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * A block starts at a line containing "Period:", whose fourth whitespace-separated token is
	 * the period time. Only headers that also contain "probabilities" are read as tables.
	 * Tokenizer errors are not wrapped, and the reader is closed in the finally block.
	 */
	public static void parseXPROut(File input, CaseAnalysis ca, final EngineComputeHelper helper) throws IOException, WrongResultsComputationException {
		Map<String, Map<Integer, Double>> cumulated = new HashMap<String, Map<Integer, Double>>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(input));
			String ligne;
			while ((ligne = reader.readLine()) != null) {
				if (ligne.contains("Period:")) {
					StringTokenizer st = new StringTokenizer(ligne);
					st.nextToken();
					st.nextToken();
					st.nextToken(); // skip
					String time = st.nextToken();
					CvtFloatEspsilon pointTime = new CvtFloatEspsilon(time);

					boolean probaSoujournPart = ligne.contains("probabilities");

					if (probaSoujournPart) {
						// skip the four lines before the table rows
						if ((ligne = reader.readLine()) == null)
							throw new IOException();
						if ((ligne = reader.readLine()) == null)
							throw new IOException();
						if ((ligne = reader.readLine()) == null)
							throw new IOException();
						if ((ligne = reader.readLine()) == null)
							throw new IOException();

						// Rows are tab-separated: graph id, state name, probability, one skipped
						// column, sojourn. A table ends at a dashed line or at end of file.
						while ((ligne = reader.readLine()) != null) {
							if (ligne.startsWith("------------")) {
								break;
							}
							StringTokenizer cols = new StringTokenizer(ligne, "\t");
							int grphID = Integer.parseInt(cols.nextToken()); // graph id column
							
							String stateName = cols.nextToken();
							// Results are created the first time a state is seen, so later periods
							// append to the same PROBA and SOJOURN series under key 30.
							CATarget tgt = ca.getTarget(helper, 30, stateName);
							CAResult probaResult = ca.getCAResult(30, MComputeTypes.PROBA, tgt);
							if (probaResult == null) {
								probaResult = new CAResult();
								probaResult.setComputeType(MComputeTypes.PROBA);
								probaResult.setTarget(tgt);
								ca.addResult(probaResult);
							}

							double proba = Double.parseDouble(cols.nextToken());
							CAPointTimeValue ptProba = new CAPointTimeValue(pointTime, proba);
							probaResult.add(ptProba);
							cols.nextToken(); // skip

							CAResult sojournResult = ca.getCAResult(30, MComputeTypes.SOJOURN, tgt);
							if (sojournResult == null) {
								sojournResult = new CAResult();
								sojournResult.setComputeType(MComputeTypes.SOJOURN);
								sojournResult.setTarget(tgt);
								ca.addResult(sojournResult);
							}

							double soujourn = Double.parseDouble(cols.nextToken());
							// On regroupe les staisticques par graphiques
							Map<Integer, Double> cumulatedTimeOfState = cumulated.get(stateName);
							if (cumulatedTimeOfState == null) {
								cumulatedTimeOfState = new HashMap<Integer, Double>();
								cumulated.put(stateName, cumulatedTimeOfState);
							}
							// On remplace soujournInGraph[grphId] par soujourn
							cumulatedTimeOfState.put(grphID, soujourn);
							// Pour le temps cumulé on fait un sum tout les
							// temps d'états de chaque graphique
							double soujournInAllGraph = 0;
							// Example: in one period, state S has sojourn 2.0 in graph 1 and 3.0
							// in graph 2, so the points are 2.0 and then 5.0 at the same time. If
							// graph 1 reports 4.0 in a later period, it replaces 2.0 and the point
							// is 7.0.
							for (Double soujournInOneGraph : cumulatedTimeOfState.values()) {
								soujournInAllGraph += soujournInOneGraph;
							}
							CAPointTimeValue ptSoujourn = new CAPointTimeValue(pointTime, soujournInAllGraph);
							sojournResult.add(ptSoujourn);
						}
					}
				}
			}
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

}
