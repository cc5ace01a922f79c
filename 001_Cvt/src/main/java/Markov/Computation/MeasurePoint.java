/*
 * Holds one timed sample with optional mean, sum, max and min, where NaN marks a statistic as
 * absent. write emits a pt element with t and v and only the statistics that are present.
 */
package Markov.Computation;

import com.total.albizia.api.AlbiWriter;

import java.io.IOException;

public class MeasurePoint implements Comparable<MeasurePoint> {
	double	_time;
	double	_value;
	double	_mean	= Double.NaN;
	double	_sum	= Double.NaN;
	double	_max	= Double.NaN;
	double	_min	= Double.NaN;

	/**
	 * Ordering uses time alone, so two points at the same time are equal for sorted collections
	 * even when their values differ.
	 */
	@Override
	public int compareTo(MeasurePoint o) {
		return Double.compare(_time, o._time);
	}

	public void write(AlbiWriter writer) throws IOException {
		writer.write("\t\t<pt t=\"");
		writer.append(_time);
		writer.write("\" v=\"");
		writer.append(_value);
		if (!Double.isNaN(_mean)) {
			writer.write("\" mean=\"");
			writer.append(_mean);
		}
		if (!Double.isNaN(_sum)) {
			writer.write("\" sum=\"");
			writer.append(_sum);
		}
		if (!Double.isNaN(_max)) {
			writer.write("\" max=\"");
			writer.append(_max);
		}
		if (!Double.isNaN(_min)) {
			writer.write("\" min=\"");
			writer.append(_min);
		}
		writer.write("\" />\n");
	}

	@Override
	public String toString() {
		// Unlike write, this prints mean and sum even when they are NaN, and leaves out max and
		// min.
		StringBuffer sb = new StringBuffer();
		sb.append(_time);
		sb.append(" ");
		sb.append(_value);
		sb.append(" ");
		sb.append(_mean);
		sb.append(" ");
		sb.append(_sum);
		return sb.toString();
	}

}
