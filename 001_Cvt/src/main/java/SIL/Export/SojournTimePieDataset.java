/*
 * Pie dataset with one section per BDDScaleInterval, keyed by interval name and sized by interval
 * duration. The name-to-interval map is built once in the constructor from the given list. Lookups
 * by key therefore follow the list as it was at construction. If two intervals share a name, the
 * map keeps the later one. With a null SIF, values and labels are all null while the keys are
 * still listed.
 */
package SIL.Export;

import Bool.Computation.BDDScaleInterval;

import Cvt.Courbe.JFreeChartXYCreator;

import SIL.Doc.SSIF;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.data.general.AbstractDataset;
import org.jfree.data.general.PieDataset;

/**
 * Dataset of sojourn time for SIF component 
 *
 */
public class SojournTimePieDataset extends AbstractDataset implements PieDataset,PieExport{
	private SSIF _sif;
	private List<BDDScaleInterval> _intervals;
	private Map<String,BDDScaleInterval> _map;
	public SojournTimePieDataset(SSIF sif,List<BDDScaleInterval> intervals){
		_sif=sif;
		_intervals=intervals;
		computeMap();
	}
    private void computeMap() {
		_map = new HashMap<>();
		for(int i = 0;i<_intervals.size();i++) {
			BDDScaleInterval interval = _intervals.get(i);
			// A duplicate name overwrites the earlier entry, so getValue and getIndex resolve to
			// the last interval with that name.
			_map.put(interval.getName(), interval);
		}
	}
	@Override
    public void fireDatasetChanged() {
        super.fireDatasetChanged();
    }
	@Override
	public int getItemCount() {
		return _intervals.size();
	}

	@Override
	public Comparable getKey(int index) {
		return _intervals.get(index).getName();
	}
	public int getIndex(Comparable key) {
		// A key not in the map looks up null, so indexOf returns -1 unless the list holds a null.
		return _intervals.indexOf(_map.get(key));
	}

	@Override
	public List getKeys() {
		List<String> lst = new ArrayList<String>();
		for(int i = 0;i<_intervals.size();i++) {
			lst.add((String) getKey(i));
		}
		return lst;
	}

	@Override
	public Number getValue(Comparable key) {
		if(_sif==null){
			return null;
		}
		String name=(String)key;
		return _map.get(name).getDuration();
	}

	@Override
	public Number getValue(int index) {
		return getValue(getKey(index));
	}

	@Override
	public String getLabel(Comparable o) {
		if(_sif==null){
			return null;
		}
		final String name = (String)o;
		return name;
	}

	@Override
	public Color getColor(int index) {
		//colors are assigned in reverse order of the intervals
		index = _intervals.size()-1-index;
		Color col = JFreeChartXYCreator.__scalesColors[index % JFreeChartXYCreator.__scalesColors.length];
		
		return col;
	}
}
