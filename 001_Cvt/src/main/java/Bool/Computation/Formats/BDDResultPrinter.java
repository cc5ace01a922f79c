package Bool.Computation.Formats;

import com.total.albizia.Resources;
import com.total.albizia.api.AlbiDoubleFormat;
import com.total.albizia.api.AlbiResultDefineHandler;
import com.total.albizia.api.AlbiResultHandler;
import com.total.albizia.api.AlbiResultMagn;
import com.total.albizia.api.AlbiWriter;

import java.io.IOException;
import java.util.Arrays;

/**
 * Base printer writing results as XML
 * */
public abstract class BDDResultPrinter implements AlbiResultDefineHandler {
	
	/**
	 * Back pointer to writer
	 */
	protected AlbiWriter _writer;
	/**
	 * Stored Intermediate result
	 */
	protected StringBuilder _intermediateStringBuilder;
	/**
	 * Whether to reject equal point of time series
	 */
	protected boolean _optHideLines = false;
	/**
	 * Whether the last Point of the time series is rejected
	 */
	protected boolean _lastPtHidden = false;
	/**
	 * Last time serie
	 */
	protected double _lastTime = Double.NaN, _lastMean =Double.NaN, _lastSum=Double.NaN;
	/**
	 * Current time serie
	 */
	protected double _currentTime= Double.NaN, _currentMean=Double.NaN, _currentSum=Double.NaN;
	/**
	 * Last point of the time series
	 */
	protected double _lastValue = Double.NaN, _lastDev = Double.NaN;
	protected double [] _lastQuantiles=null;
	/**
	 * Current point of the time series
	 */
	protected double _currentValue= Double.NaN, _currentDev= Double.NaN;
	protected double [] _currentQuantiles=null;
	/**
	 * Whether attributes mean and sums are printed
	 */
	protected boolean _withAddedAttributes = false;
	
	
	protected int _firstIdxQuantile;
	protected int _lastIdxQuantile;
	/**
	 * Create a printer wrapping a {@link AlbiWriter} which store the sensitivities of the enum  
	 * {@link AlbiResultHandler.Displayable} to be printed
	 * @param writer {@link AlbiWriter} that will have the XML as output
	 * @param optHideLines Whether to reject equal point of time series
	 */
	public BDDResultPrinter(final AlbiWriter writer, final boolean optHideLines, final int firstQuant, final int lastQuant) {
		_writer = writer;
		_intermediateStringBuilder = new StringBuilder();
		_optHideLines = optHideLines;
		_firstIdxQuantile = firstQuant;
		_lastIdxQuantile = lastQuant;
	}
	
	protected boolean _timeMin=true;
	protected boolean _timeMax=true;
	protected boolean _timeMean=true;
	protected boolean _timeSum=true;
	
	/**
	 * Set whether this element is taken into account.
	 * To set the built-in elements (min, max, mean, sum)
	 * You may have to redefine it to consider new values.
	 * @param dsp The displayable to modify
	 * @param value true to print this attribute false to not print it
	 */
	 @Override
	 public void setDisplay(final AlbiResultHandler.Displayable dsp, final boolean value) {
		switch (dsp) {
				case MIN : _timeMin = value; break;
  			case MAX : _timeMax = value; break;  			
  			case MEAN : _timeMean = value; break;
  			case SUM : _timeSum = value; break;
			default : break;
		} 
	 }
	 /**
		 * @param dsp The displayable
		 * @return true if this element has to be printed
		 */
	 public boolean withDisplay(final AlbiResultHandler.Displayable dsp) {
		 switch (dsp) {
			case MIN : return _timeMin;
			case MAX : return _timeMax;  			
			case MEAN : return _timeMean;
			case SUM : return _timeSum;
			default : return false;
		} 
	 }
	 
	 boolean _fullTimeClosing = false;
	 /**
	  * Print quantiles at a specific indentation level
	  * @param quantiles
	  * @param writer
	  * */
	 protected final void printQuantiles(final double[] quantiles, final Appendable writer) throws IOException {
		 // The number attribute is length minus one, e.g. 5 values give number='4', while every
		 // index 0 to 4 can be printed.
		 writer.append("      <quantiles number='").append(Integer.toString(quantiles.length-1)).append("'>").append(Resources.CR);
			for (int i = 0; i < quantiles.length; i++) {
				if(writeQuant(i)) {
					writer.append("        <q num='").append(Integer.toString(i)).append("' v='").append(getFormater().format(quantiles[i])).append("'/>").append(Resources.CR);
				}
			}
			writer.append("      </quantiles>").append(Resources.CR);		
	 }
	 
	 private boolean writeQuant(final int idx) {
		 // -1 for both bounds prints every quantile; otherwise only the two given indexes are
		 // written.
		 if (_firstIdxQuantile == -1 && _lastIdxQuantile == -1 )  return true;
		 
		 return idx == _firstIdxQuantile || idx == _lastIdxQuantile;
	 }
	 
	 /**
	  * Prints a the result on a Writer without added attributes
	  * @param result result to be printed
	  * @param writer
	  * */
	 protected final boolean printResultMagn(final AlbiResultMagn result, final Appendable writer) throws IOException {
		 return printResultMagn(result, null, writer);
	 }
	 /**
	  * Prints a the result on a Writer
	  * @param result result to be printed
	  * @param addedAttributs Attributes to be added to each results
	  * @param writer
	  * */
	 protected final boolean printResultMagn(final AlbiResultMagn result, final CharSequence addedAttributs, final Appendable writer) throws IOException {
		 // Returns true only when an element was opened with '>' for quantiles, so the caller must
		 // close it with an end tag instead of '/>'.
		 if(result.isSensibilityResult()) {
			 return printResultSensibility(writer, addedAttributs, result.getSensibilityMean(), result.getSensibilityStdDev(), result.getSensibilityQuantiles());  
		 } else {
			 writer.append(" v='").append(getFormater().format(result.getValue())).append("'");
				_currentValue = result.getValue();
			 // Remembers whether mean or sum attributes were written, so a hidden point is later
			 // rewritten with the same attributes.
			 _withAddedAttributes = addedAttributs!=null;
			 if(_withAddedAttributes) {
				 writer.append(" ").append(addedAttributs);
			 }
		 }
		 return false;
	 }
	 
	 /**
	  * Prints the sensibility on a Writer
	  * @param addedAttributs Attributes to be added to each results
	  * @param writer
	  * @param quantiles quantiles for sensibility result or null
	  * */
	 protected final boolean printResultSensibility(final Appendable writer, final CharSequence addedAttributs, final double sensibilityMean, final double sensibilityDev, final double [] quantiles ) throws IOException {

		 writer.append(" v='").append(getFormater().format(sensibilityMean)).append("'");
		 _currentValue = sensibilityMean;
		 writer.append(" std='").append(getFormater().format(sensibilityDev)).append("'");
		 _currentDev   =sensibilityDev;
		 if(addedAttributs!=null) {
			 writer.append(" ").append(addedAttributs);
		 }
		 // Quantiles whose values are all equal are left out, and the element stays self-closing.
		 if(quantiles != null && isValidQuantiles(quantiles)) {				
			 writer.append(">").append(Resources.CR);
			 printQuantiles(quantiles, writer);
			 _currentQuantiles = quantiles;
			 return true;
		 }	 
		 return false;
	 }
	 
	/**
	 * Does nothing at start of element
	 * @param element name of handled element
	 * @param param Attributes of the element
	 */
	public void startElement(String element, Object param) throws IOException  {
	}
	
	/**
	 * Compares the current point with the last one, writes back the hidden last point
	 * if the values changed, then stores the current values as the last ones
	 * @return whether the last displayed point is equal to the previous one
	 * @throws IOException 
	 */
	private final boolean checkAndReassignValues() throws IOException {
		boolean sameValues=true;
		
		// Plain == is used here, so a NaN value never equals the last one and such a point is
		// never hidden.
		sameValues &= _lastValue == _currentValue;
		if(withDisplay(AlbiResultHandler.Displayable.MEAN)) {
			sameValues &= Double.compare(_lastMean, _currentMean) == 0;
		}
		if(withDisplay(AlbiResultHandler.Displayable.SUM)) {
			sameValues &= Double.compare(_lastSum, _currentSum) == 0;
		}
		// Deviations only count when both points have one; a missing deviation on either side does
		// not make the points differ.
		if(!(Double.isNaN(_lastDev))  && !(Double.isNaN(_currentDev))) {
			sameValues &= (Double.compare(_lastDev, _currentDev) == 0);
		}
		if (_lastQuantiles!=null && _currentQuantiles !=null){
			sameValues &= _lastQuantiles.length==_currentQuantiles.length;
			sameValues &= Arrays.equals(_lastQuantiles, _currentQuantiles);
		}
		// Once the buffer holds the closing measure tag, the hidden point is not reinserted.
		boolean endOfWriter = _intermediateStringBuilder!=null && _intermediateStringBuilder.toString().contains("</measure>");
		
		//On peut afficher le dernier point
		if(_lastPtHidden && !sameValues && !endOfWriter) {
			final StringBuilder sb = new StringBuilder();
			writeLastPt(sb);
			sb.append(Resources.CR);
			
				// Inserted at the front so the old point comes before the current point buffered
				// after it.
				_intermediateStringBuilder.insert(0, sb);
		} 
		_lastTime = _currentTime;
		_lastValue = _currentValue;
		_lastMean = _currentMean;
		_lastSum = _currentSum;
		_lastDev = _currentDev;
		_lastQuantiles = _currentQuantiles;

		// The current point becomes the hidden one when it matched; it is written only if a later
		// point differs.
		_lastPtHidden = sameValues;
		return sameValues;
	}
	
	 public void endElement(final String element, final Object param) throws IOException  {   
		 // Outside a Time element, or when hiding is off, the buffer is always flushed; for Time
		 // it is flushed only when the values changed.
		 if(!_optHideLines || !element.equals("Time") || !checkAndReassignValues()) _writer.append(_intermediateStringBuilder.toString());
		 // The buffer is cleared even when its content was dropped as a duplicate.
		 _intermediateStringBuilder.setLength(0);
	 }
	 
	 public void playValue(final AlbiResultMagn result) throws IOException {
			
			StringBuilder atts = null;
			
			final double mean = result.getMeanValue();
			final double sum = result.getSumValue();
			_currentMean = mean;
			_currentSum = sum;
			// Mean and sum attributes are built only when one of them is nonzero; otherwise no
			// extra attributes are written.
			if(mean != 0 || sum != 0 ) {
				atts = new StringBuilder();
				if(withDisplay(AlbiResultHandler.Displayable.MEAN)) {
					atts.append(" mean='").append(getFormater().format(mean)).append("'");
					_currentMean = mean;
				}
				
				if(withDisplay(AlbiResultHandler.Displayable.SUM)) {
					atts.append(" sum='").append(getFormater().format(sum)).append("'");
					_currentSum = sum;
				}
					
			}

			//TODO min and max
		_fullTimeClosing = printResultMagn(result, atts, _intermediateStringBuilder);
	 }	
	
	/**
	 * Get the number formatter of the writer
	 * @return Number formatter of the writer
	 */
	protected final AlbiDoubleFormat getFormater() {
		return _writer.getNumberFormat();

	}

	/**
	 * Reinitialize main value of time serie
	 * */
	protected final void reinitializeValues() {
		_lastDev = Double.NaN;
		// Means restart at 0 rather than NaN, so a point without a mean compares equal to the
		// start value.
		_lastMean=0;
		_lastSum = Double.NaN;
		_lastValue = Double.NaN;
		_lastQuantiles=null;
		
		_currentDev = Double.NaN;
		_currentMean=0;
		_currentSum = Double.NaN;
		_currentValue = Double.NaN;
		_currentQuantiles=null;
		
		// Clearing the hidden flag stops a point from an earlier series being written back into
		// the next one.
		_lastPtHidden = false;
	}

	/**
	 * Write to a Writer the XML last point
	 * @param writer output WRiter
	 * @throws IOException
	 */
	protected final void writeLastPt(final Appendable writer) throws IOException {
		writer.append("    <pt t='").append(String.valueOf(_lastTime)).append("'");

		StringBuilder sb = new StringBuilder();
		if(_withAddedAttributes) {
			if(withDisplay(AlbiResultHandler.Displayable.MEAN)) {
				sb.append(" mean='");
				// NaN is printed as 0 so a missing mean or sum still gives a number.
				final double val = Double.isNaN(_lastMean)?0:_lastMean;
				sb.append(getFormater().format(val)).append("'");
			}
			if(withDisplay(AlbiResultHandler.Displayable.SUM)) {
				sb.append(" sum='");
				final double val = Double.isNaN(_lastSum)?0:_lastSum;
				sb.append(getFormater().format(val)).append("'");
			}
		}

		// A deviation marks a sensitivity point, which is written with std and possibly quantiles
		// instead of a bare value.
		if(!Double.isNaN(_lastDev)) {
			final double lastDev = Double.isNaN(_lastDev)?0:_lastDev ;
			final double currentValue = _currentValue, currentDev = _currentDev;
			final double[] currentQuantiles = _currentQuantiles;
			final boolean ending = printResultSensibility(writer, sb, _lastValue, lastDev, _lastQuantiles);
			_currentValue = currentValue;
			_currentDev = currentDev;
			_currentQuantiles = currentQuantiles;
			if(ending) {
				writer.append("    </pt>");
			} else {
				writer.append("/>");
			}
		} else  {
			writer.append(" v='").append(getFormater().format(_lastValue)).append("'");

			if(sb.length()!=0) {
				writer.append(" ").append(sb);
			}
			writer.append("/>");
		}
	}
	
	/**
	 * Retourne vrai si les quantiles ont au moins 2 valeurs différentes sinon retourne faux
	 */
	private boolean isValidQuantiles(final double[] quantiles) {
		// Needs at least one entry; an empty array throws here. A single value gives false.
		double val = quantiles[0];
		for (double quantile : quantiles) {
			if(quantile != val) return true;
		}
		return false;
	}
	
}
