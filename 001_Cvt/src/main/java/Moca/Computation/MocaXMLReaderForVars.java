/*
 * Extends the base reader to build results for variables from the engine's XML. Container elements
 * (state, chronogram, convergence, histogram-data, histogram) each create a result tied to a
 * target resolved with key 100 and a compute type, register it with the case analysis, and put it
 * into their own attribute map under "@CAresult". Child elements (point, data, interval) then
 * fetch that result from the parent with getFatherAttribut and add points to it. Names not handled
 * here go to the base reader. A WrongResultsComputationException during any element is logged, and
 * parsing moves on.
 */
package Moca.Computation;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPointKeyVal;
import Computation.Case.Point.CAPointTimeValue;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Util.Logging.Loggeur;
import Util.Math.Interval;

import java.util.Map;

import org.xml.sax.SAXException;

public class MocaXMLReaderForVars extends MocaXMLReader {

  /**
   * Read once at construction from the Moca property Histo.DonotSave0. When set, zero values in
   * histogram data are not stored.
   */
  private boolean _doNotsave0valueForHst;

  public MocaXMLReaderForVars(MocaCaseAnalysisForVars ca, EngineComputeHelper helper) {
    super(ca, helper);
    
    _doNotsave0valueForHst=ca.getParams().isProperty("Moca", "Histo.DonotSave0");

  }

  @Override
  protected void endEntity(String name, Map attribMap) throws SAXException {
    super.endEntity(name, attribMap);
  }

  @Override
  protected void startEntity(String name, Map attribMap) throws SAXException {
    try {
      if (name.equals(PARAMETER)) {
        String paramName=getAttribut(attribMap, PARAMETER_NAME_ATT);
        // Parameter values are read as floating point and registered by name.
        double paramValue=getFloatAttribut(attribMap, PARAMETER_VALUE_ATT);
        _ca.addParameter(paramName, paramValue);
        return;
      }

      if (name.equals(STATE)) {
        // The compute type comes from the type attribute of the enclosing states element, parsed
        // as an Integer and mapped to an ES compute type.
        String type=getFatherAttribut(STATES_TYPE_ATT).toString();
        CATarget tgt = _ca.getTarget(_helper,100,getAttribut(attribMap, STATE_NAME_ATT));
          assert(tgt!=null);
          CAResult<MocaCAPointTime> caResult = new MocaCAResult<MocaCAPointTime>();
          caResult.setTarget(tgt);
          caResult.setComputeType(MocaComputeType.getEScomputeType(new Integer(type)));
          _ca.addResult(caResult);
          // Stored in this element's own attribute map so that nested point elements can reach the
          // result through getFatherAttribut.
          attribMap.put("@CAresult", caResult);
          return;
      }

        if (name.equals(CHRO)) {
          CATarget tgt = _ca.getTarget(_helper,100,getAttribut(attribMap, CHRO_NAME_ATT));
            assert(tgt!=null);
            CAResult<CAPointTimeValue>caResult=new MocaCAResult<CAPointTimeValue>();
            caResult.setTarget(tgt);
            // Chronograms always use STAT_CHRO, whatever the target.
            caResult.setComputeType(MocaComputeType.STAT_CHRO);
            _ca.addResult(caResult);
            attribMap.put("@CAresult", caResult);
            return;
        }
        if (name.equals(CONVERG)) {
          String varName=getAttribut(attribMap, CONVERG_NAME_ATT);
          int varType=getIntAttribut(attribMap, CONVERG_TYPE_ATT);
          CATarget tgt = _ca.getTarget(_helper,100,varName);
          assert(tgt!=null);
          CAResult<MocaCAPointTime.MocaCAPointTimeConv>caResult=new MocaCAResult<MocaCAPointTime.MocaCAPointTimeConv>();
          caResult.setTarget(tgt);
          // The integer type attribute selects the matching MERGRF compute type.
          caResult.setComputeType(MocaComputeType.getMERGRFcomputeType(varType));
          _ca.addResult(caResult);
          attribMap.put("@CAresult", caResult);
          return;
        }
        if (name.equals(POINT)) {
          // Points with no enclosing result, such as those under the chronogram loop element, are
          // passed to the base reader below.
          CAResult caRes=(CAResult)getFatherAttribut("@CAresult");
          if (caRes!=null) {
            // si value = NaN, le point n'est pas affiché
            Double val = getFloatAttribut(attribMap, POINT_VALUE_ATT);
              if (!val.isNaN()) {
                // Convergence points use the story number as their time and carry the value with
                // its standard deviation.
                if (getFatherName().equals(CONVERG)) {
                  int story=getIntAttribut(attribMap, POINT_STORY_ATT);
                  double value=getFloatAttribut(attribMap, POINT_VALUE_ATT);
                  double std=getFloatAttribut(attribMap, POINT_STDDEV_ATT);
                  MocaCAPointTime.MocaCAPointTimeConv pt= new MocaCAPointTime.MocaCAPointTimeConv();
                  pt.setTime(story);
                  pt.setValue(value);
                  pt.setEcart(std);
                  caRes.add(pt);
                } else {
                  CAPointTimeValue point=null;
                  // State points keep the sd attribute as their spread. Chronogram points hold
                  // only a time and a value.
                  if (getFatherName().equals(STATE)) {
                    point=new MocaCAPointTime();
                    ((MocaCAPointTime)point).setEcart(getFloatAttribut(attribMap, POINT_STDDEV_ATT));
                  } else
                  if (getFatherName().equals(CHRO)) {
                      point=new CAPointTimeValue();
                  } else {
                      // An unexpected parent fails the assertion when assertions are enabled, and
                      // otherwise still gets a plain time-value point.
                      assert(false);
                      point=new CAPointTimeValue();
                  }
                  point.setTime(getFloatEspsilonAttribut(attribMap, POINT_TIME_ATT));
                  point.setValue(getFloatAttribut(attribMap, POINT_VALUE_ATT));
                  // For STAT_TYPE6 results, a censored attribute is parsed as a float and
                  // truncated to a long. The cast requires the point to have come from a state
                  // parent.
                  if (caRes.getComputeType()==MocaComputeType.STAT_TYPE6) {
                      String censored=(String) attribMap.get("censored");
                      if (censored!=null) {
                          ((MocaCAPointTime) point).setNbOfNotCensored(new Float(censored).longValue());
                      }
                  }
                  caRes.add(point);
                }
              }
          } else {
            super.startEntity(name, attribMap);
          }
          return;
        }
        if (name.equals(HISTODATA)) {
          // Histogram data of type "Tr" are skipped. Any other type is expected to be "ES" plus
          // one character, so "ES6" gives 6 for the compute type lookup.
          if (getAttribut(attribMap,HISTODATA_TYPE_ATT).equals("Tr"))
            return;
          String type=getAttribut(attribMap,HISTODATA_TYPE_ATT);
          assert(type.startsWith("ES") && (type.length()==3));
          int typeTypeNum=Integer.parseInt(type.substring(2));
          MocaCAResult<CAPointKeyVal> hst=new MocaCAResult<CAPointKeyVal>();
          String esMocaName=getAttribut(attribMap,HISTODATA_NAME_ATT);
          CATarget tgt = _ca.getTarget(_helper,100,esMocaName);
          hst.setTarget(tgt);
          hst.setComputeType(MocaComputeType.getESHSTcomputeType(typeTypeNum));
          _ca.addResult(hst);
          attribMap.put("@CAresult", hst);
          return;
      }
        if (name.equals(HISTODATA_DATA)) {
          CAResult parent = (CAResult) getFatherAttribut("@CAresult");
          // Data under a skipped "Tr" element find no result in their parent and are only logged.
          if (parent==null){
              Loggeur.log(Loggeur.FINEST, "Histo for unkownES");
              return;
          }
          double valueForHst = getFloatAttribut(attribMap, HISTODATA_DATA_VALUE_ATT);
          MocaComputeType type = (MocaComputeType) parent.getComputeType();
          // For stat-6 types, a value of -1 is dropped.
          if  (valueForHst == -1 && (type.getStatNumber() == 6)) {
              return;
          }

          // Zero is stored unless the flag is set. For example, with the flag set a value of 0 is
          // skipped, while 2.5 is stored together with its history number.
          if (!_doNotsave0valueForHst || (valueForHst != 0)) {
            CAPointKeyVal data = new CAPointKeyVal(getLongAttribut(attribMap, HISTODATA_DATA_HISTORY_ATT), valueForHst);
              parent.add(data);
          }
            return;
        }
        if (name.equals(HISTOGRAM)) {
          // The same "Tr" and "ES" rules as for histogram data apply here. The typehst attribute
          // then picks the fixed-step, defined-bounds or equal-probability variant, and any other
          // value leaves the compute type null.
          if (getAttribut(attribMap,HISTOGRAM_TYPESTAT_ATT).equals("Tr"))
            return;
          String type=getAttribut(attribMap,HISTOGRAM_TYPESTAT_ATT);
          assert(type.startsWith("ES") && (type.length()==3));
          int typeTypeNum=Integer.parseInt(type.substring(2));
          MocaComputeType computeType=null;
          String hstType=getAttribut(attribMap, HISTOGRAM_TYPEHISTO_ATT);
          if (hstType.equals(HISTOGRAM_TYPEHISTO_FIX)) {
            computeType=MocaComputeType.getESHSTFixComputeType(typeTypeNum);
          } else if (hstType.equals(HISTOGRAM_TYPEHISTO_DEF)) {
            computeType=MocaComputeType.getESHSTDefinedComputeType(typeTypeNum);
          } else if (hstType.equals(HISTOGRAM_TYPEHISTO_EQUI)) {
            computeType=MocaComputeType.getESHSTEquiComputeType(typeTypeNum);
          } else {
            assert(false);
          }
          CAResult<CAPointKeyVal> hst=new MocaCAResult<CAPointKeyVal>();
          String esMocaName=getAttribut(attribMap,HISTOGRAM_NAME_ATT);
          CATarget tgt = _ca.getTarget(_helper,100,esMocaName);
          hst.setTarget(tgt);
          hst.setComputeType(computeType);
          _ca.addResult(hst);
          attribMap.put("@CAresult", hst);
          return;
        }
        if (name.equals(INTERVAL)) {
          double min;
          boolean minIncluded;
          double max;
          boolean maxIncluded;
          min=getFloatAttribut(attribMap,INTERVAL_BEGIN_ATT);
          minIncluded=getBoolAttribut(attribMap,INTERVAL_BEGIN_INCLUDED_ATT);
          max=getFloatAttribut(attribMap,INTERVAL_END_ATT);
          maxIncluded=getBoolAttribut(attribMap,INTERVAL_END_INCLUDED_ATT);
          // Each interval becomes one point holding its bounds, the inclusion flags and the number
          // of histories that fall in it.
          Interval interval=new Interval(min,max,minIncluded,maxIncluded);
          MocaCAPointInterval point=new MocaCAPointInterval();
          point.setInterval(interval);
          point.setNbStories(getLongAttribut(attribMap, INTERVAL_NB_HISTO_ATT));
          // The point is added to the result created by the enclosing histogram element.
          CAResult result=(CAResult)getFatherAttribut("@CAresult");
          result.add(point);
          return;
        }

        // Every element name not handled above, including the seeds, hst, option and lot elements,
        // is processed by the base reader.
        super.startEntity(name,attribMap);
    } catch (WrongResultsComputationException e) {
        // The rest of this element's handling is skipped and parsing continues with the next
        // element.
        Loggeur.log(Loggeur.FINE, "Model not compatible with results :"+e.getMessage());
    }
  }
}
