/*
 * A generic computation result that can carry a list of named scale intervals and four time
 * statistics: mean, sum, min and max. getUnit prefers the unit set on the point and otherwise
 * derives one from the compute type and column index. For the curve of x index 0 against y index
 * 1, getGenerics returns min, max and mean converted to the Y unit, followed by one percentage
 * value per interval. The intervals are listed in reverse when their names match the predefined
 * PFD or PFH interval names.
 */
package Bool.Computation;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;

import Cvt.Courbe.GenericValue;
import Cvt.Courbe.GenericValueDouble;
import Cvt.Courbe.GenericValueDoublePercent;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.CvtUnit;
import Util.Math.DefaultWithNamedInterval;
import Util.Math.NamedInterval;
import Util.Math.NoUnit;
import Util.Math.RateUnit;
import Util.Math.TimeUnit;
import Util.Math.WithNamedIntervals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.experimental.Accessors;

@Accessors(prefix = "_")
public class BDDCAResult<E> extends CAResult<E> implements WithNamedIntervals
{
	/**
	 * Created on the first addInterval; null means no intervals, and getIntervalSize then reports
	 * 0.
	 */
	private List<BDDScaleInterval> _intervals = null;
	
	public void addInterval(BDDScaleInterval interval)
	{
		if (_intervals == null)
		{
			_intervals = new ArrayList<BDDScaleInterval>();
		}
		_intervals.add(interval);
	}

	private boolean isPFDInterval()
	{
		WithNamedIntervals intervalsPFD = DefaultWithNamedInterval.getPFDIntervals();
		
		// Names are compared pairwise only up to the shorter length, so an empty list, or a prefix
		// of the reference names, also counts as a match.
		int size = Math.min(intervalsPFD.getIntervalSize(), getIntervalSize());
		
		for (int i = 0; i < size; i++)
		{
			NamedInterval namedInterval = intervalsPFD.getInterval(i);
			
			if (!getInterval(i).getName().equals(namedInterval.getName()))
			{
				return false;
			}
		}
		
		return true;
	}
	
	private boolean isPFHInterval()
	{
		WithNamedIntervals intervalsPFH = DefaultWithNamedInterval.getPFHIntervals();
		
		int size = Math.min(intervalsPFH.getIntervalSize(), getIntervalSize());
		
		for (int i = 0; i < size; i++)
		{
			NamedInterval namedInterval = intervalsPFH.getInterval(i);
			
			if (!getInterval(i).getName().equals(namedInterval.getName()))
			{
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public int getIntervalSize()
	{
		if (_intervals == null)
		{
			return 0;
		}
		return _intervals.size();
	}

	@Override
	public BDDScaleInterval getInterval(int idx)
	{
		return _intervals.get(idx);
	}

	public void sortInterval()
	{
		if (_intervals != null)
		{
			// Uses the natural ordering of BDDScaleInterval.
			Collections.sort(_intervals);
		}
	}
		
	public BDDScaleInterval getInterval(String key) 
	{
		if (_intervals == null)
		{
			return null;
		}
		for (BDDScaleInterval i : _intervals)
		{
			// Returns the first interval with that name; key must not be null, since equals is
			// called on it.
			if (key.equals(i.getName()))
			{
				return i;
			}
		}
		return null;
	}

	/**
	 * Lombok generates the accessors with the underscore prefix stripped, for example getTimeMean,
	 * and the setter rejects null. Each statistic starts at zero.
	 */
	@Getter
	@Setter
	@NonNull
	private QuantilisableResult _timeMean = new DefaultQuantilisableResult(0D);
	
	@Getter
	@Setter
	@NonNull
	private QuantilisableResult _timeSum = new DefaultQuantilisableResult(0D);
	
	@Getter
	@Setter
	@NonNull
	private QuantilisableResult _timeMin = new DefaultQuantilisableResult(0D);
	
	@Getter
	@Setter
	@NonNull
	private QuantilisableResult _timeMax = new DefaultQuantilisableResult(0D);

	@Override
	public CvtUnit getUnit(int idxInPoint) 
	{
		CvtUnit unitOfPt = super.getUnit(idxInPoint);
	  	// A unit set on the point wins; only NO_UNIT falls back to the compute-type default.
	  	if (unitOfPt != NoUnit.NO_UNIT) return unitOfPt;
		return getUnit(_computeType, idxInPoint);
	}
	
	
	public static CvtUnit getUnit(Object computationType, int idxInPoint) 
	{
		CvtUnit unit;
		unit = NoUnit.NO_UNIT;

		// Example: for UFI, index 3 has no unit and every other index is per hour; for PR, index 3
		// is in hours and the others have no unit; any other type has no unit.
		if ((computationType == BDDComputeTypes.UFI) || (computationType == BDDComputeTypes.LBDEQ) || (computationType == BDDComputeTypes.RISK))
		{
			if(idxInPoint == 3)
			{
				unit = NoUnit.NO_UNIT;
			}
			else
			{
				unit = RateUnit.HOUR_1;
			}				
		}
		else if ((computationType== BDDComputeTypes.PR) || (computationType== BDDComputeTypes.AVAIL) ||
				(computationType == BDDComputeTypes.F) || (computationType == BDDComputeTypes.R))
		{			
			if(idxInPoint == 3)
			{
				unit = TimeUnit.HOUR;
			}		
		}
		
		return unit;
		
	}
	
	@Override
	public List<GenericValue> getGenerics(int xIdxInPoint, int yIdxInPoint, CvtUnit unitY, OptionsToolsInterface options, CaseAnalysis ca) 
	{
		if ((xIdxInPoint == 0) && (yIdxInPoint == 1))
		{
			List<GenericValue> genes = new ArrayList<GenericValue>();

			// Statistics are held in standard units and converted to the Y unit for display.
			GenericValueDouble geneMin = new GenericValueDouble("Min", unitY.fromStandardValue(_timeMin.getValue()), "DLG_COURBE_COURBEDATA_GENE_MIN");
			genes.add(geneMin);	

			GenericValueDouble geneMax = new GenericValueDouble("Max", unitY.fromStandardValue(_timeMax.getValue()), "DLG_COURBE_COURBEDATA_GENE_MAX");
			genes.add(geneMax);	

			GenericValueDouble geneMean = new GenericValueDouble("Mean", unitY.fromStandardValue(_timeMean.getValue()), "DLG_COURBE_COURBEDATA_GENE_MEAN");
			genes.add(geneMean);				

			if (getIntervalSize() > 0)
			{
				// PFD and PFH intervals are listed in reverse order
				if (isPFDInterval() || isPFHInterval())
				{
					for(int i = getIntervalSize()-1; i >=0  ; i--)
					{
						BDDScaleInterval interval = getInterval(i);
						GenericValueDoublePercent intervalGene = new GenericValueDoublePercent(interval.getName(), interval.getDuration(), interval.getName());
						genes.add(intervalGene);
					}
				}
				else
				{
					for(int i = 0; i < getIntervalSize(); i++)
					{
						BDDScaleInterval interval = getInterval(i);
						GenericValueDoublePercent intervalGene = new GenericValueDoublePercent(interval.getName(), interval.getDuration(), interval.getName());
						genes.add(intervalGene);
					}
				}
			}

			return genes;
		}
		else
		{		
			return super.getGenerics(xIdxInPoint, yIdxInPoint,unitY, options,ca);
		}
	}
}
