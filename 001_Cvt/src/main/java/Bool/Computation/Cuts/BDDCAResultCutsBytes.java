/*
 * Concrete cut result backed by a CutsBytesHelperByOrder, either injected by init or loaded lazily
 * from the case's "Result" file by an Aralia4XMLReaderCuts. Reads through size, get and
 * getAllEvents go through getHelper, which triggers the load; add and iteration throw.
 * getTableModel chains a filter, a sort, a count limit and a weight filter, each producing a
 * helper. It trashes intermediate non-original helpers, so the final helper is the one kept by the
 * returned table model.
 */
package Bool.Computation.Cuts;

import Bool.Computation.Aralia4XMLReaderCuts;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.Cuts.Filters.FactoryCutFilters;
import Bool.Computation.Cuts.Sorters.CutSorters;
import Bool.Computation.Ihm.BDDCAResultCutsTableModel;
import Bool.Computation.Ihm.BDDCAResultCutsTableModelOrder;
import Bool.Computation.Ihm.BDDCAResultCutsTableModelOrderSimple;
import Bool.Computation.Ihm.BDDCAResultCutsTableModelProba;
import Bool.Computation.Ihm.BDDCAResultCutsTableModelProbaSimple;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.EngineComputeHelper;

import Cvt.Courbe.GenericValue;
import Cvt.Document;

import Util.Appl.Option.OptionsToolsInterface;
import Util.FilterComposite;
import Util.Logging.Loggeur;
import Util.Math.CvtUnit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableModel;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class BDDCAResultCutsBytes extends BDDCAResultCuts {

    /**
     * Set by init; while _ca or _mng is null, readFromFile returns null and no load happens.
     */
    private BDDDefaultCaseAnalysis _ca = null;
    private EngineComputeHelper _mng = null;
    private CutsBytesHelperByOrder _helper = null;
    private boolean _cutsXML = false;
    
    public void init(BDDDefaultCaseAnalysis ca, EngineComputeHelper mng, CutsBytesHelperByOrder helper)
    {
        _ca = ca;
        _mng = mng;
        _helper = helper;
    }
    
    /**
     * The load failure is logged at SEVERE and null is returned. Because _helper stays null, the
     * next call tries to load again.
     */
    public CutsBytesHelperByOrder getHelper()
    {
        if (_helper == null) {
            try {
                _helper  = readFromFile(_ca, _mng, _target);
            } catch (Exception e) {
                Loggeur.log(Loggeur.SEVERE, e.getMessage());
            }
        }
        return _helper;
    }
    
    private CutsBytesHelperByOrder readFromFile(BDDDefaultCaseAnalysis ca, EngineComputeHelper mng, CATarget tgt) throws IOException, ParserConfigurationException, SAXException {
        // A missing Result file or one of zero length, as left when a computation does not finish,
        // raises FileNotFoundException. getHelper then logs it.
        if ((_ca != null) && (_mng != null)) {
            File resFile = _ca.getFile("Result");
            if (resFile.exists() && resFile.length()!=0) {
                // The helper is not returned by the reader. Parsing hands a result to addResult,
                // which copies that result's helper into this object's _helper, and that field is
                // what this method returns.
                Aralia4XMLReaderCuts v4Reader = new Aralia4XMLReaderCuts(_ca, _mng) {
                    @Override
                    protected void addResult(CaseAnalysis ca, BDDCAResultCutsBytes result) {
                        BDDCAResultCutsBytes.this._helper = result.getHelper();
                    }
                };
                // The compute type is converted to a compute mode so that the reader reads only
                // the cuts for this target and mode.
                BDDComputeTypes computeType = (BDDComputeTypes)getComputeType();
                final long computeMode = BDDDefaultCaseAnalysis.convertComputeTypeToComputeMode(computeType);
                v4Reader.readOnlyCuts(_target, computeMode);
                v4Reader.process(resFile, false);
                // Records whether the file held cuts in XML form; setCutsXML can override it.
                _cutsXML = v4Reader.isCutsXML();
                return _helper;
            } else {
                throw new FileNotFoundException(resFile.getPath());
            }
        } else {
            return null;
        }
    }
    
    public boolean isCutsXML()
    {
        return _cutsXML;
    }
    
    public void setCutsXML(boolean cutsXML)
    {
        _cutsXML = cutsXML;
    }

    @Override
    public Collection<CATarget> getAllEvents() {
        CutsBytesHelperByOrder helper = getHelper();
        // An unavailable helper yields an empty list instead of null.
        return helper == null ? new ArrayList<CATarget>() : helper.getAllEvents();
    }

    @Override
    public BDDCAPointCut get(int idx) {
        CutsBytesHelperByOrder helper = getHelper();
        assert helper != null;
        int [] evts = helper.getCut(idx);
        double proba = helper.getCutProba(idx);
        double freq = helper.getCutFreq(idx);
        return new BDDCAPointCutByte(helper, evts, proba, freq);
    }

    @Override
    public BDDCAPointCut getLast() {
        return get(size()-1);
    }

    @Override
    public int size() {
        CutsBytesHelperByOrder helper = getHelper();
        return helper == null ? 0 : helper.getNbCuts();
    }

    @Override
    public boolean add(BDDCAPointCut e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(int idx, BDDCAPointCut e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator<BDDCAPointCut> iterator() {
        throw new UnsupportedOperationException();
    }

    @Override
    public CvtUnit getUnit(int idxInPoint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<GenericValue> getGenerics(int xIdxInPoint, int yIdxInPoint, CvtUnit unitY, OptionsToolsInterface options, CaseAnalysis ca) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getSynthesis(CaseAnalysis ca) {
        throw new UnsupportedOperationException();
    }
       
    /**
     * Chooses the model by mode and helper class: by-order helpers and AVL helpers each get a
     * detailed or a simple model. A null helper gives a null model.
     */
    private TableModel getTableModel(boolean detailsMode, CutsBytesHelper helper, Document doc) {
        if (helper == null) {
            return null;
        }
        if (detailsMode) {
            if (helper instanceof CutsBytesHelperByOrder) {
                return new BDDCAResultCutsTableModelOrder((CutsBytesHelperByOrder)helper, doc);
            } else 
            if (helper instanceof CutsBytesHelperAVL) {
                return new BDDCAResultCutsTableModelProba((CutsBytesHelperAVL)helper, doc);
            }
        } else {
            if (helper instanceof CutsBytesHelperByOrder) {
                return new BDDCAResultCutsTableModelOrderSimple((CutsBytesHelperByOrder)helper, doc);
            } else 
            if (helper instanceof CutsBytesHelperAVL) {
                return new BDDCAResultCutsTableModelProbaSimple((CutsBytesHelperAVL)helper, doc);
            }
        }
        assert false;
        return null;
    }
    
    /**
     * Only non-original helpers are trashed, so the helper loaded from the file survives when a
     * derived view is replaced.
     */
    private void cleanPreviousHelper(CutsBytesHelper previousHelper) {
        if ((previousHelper != null) && !previousHelper.isOriginal()) {
            previousHelper.trash();
        }   
    }
    
    /**
     * Also keeps the previous helper when a step returned that same helper unchanged.
     */
    private void cleanPreviousHelper(CutsBytesHelper previousHelper, CutsBytesHelper newHelper) {
        if ((previousHelper != null) && !previousHelper.isOriginal() && (previousHelper != newHelper)) {
            previousHelper.trash();
        }   
    }
    
    public TableModel getTableModel(Document doc, TableModel previousModel, boolean detailsMode, FilterComposite filter, CutSorters sorter, int cutsCountLimit, double weight)
    {
        if (previousModel instanceof BDDCAResultCutsTableModel) {
            CutsBytesHelper previousHelper =  ((BDDCAResultCutsTableModel)previousModel).getHelper();
            cleanPreviousHelper(previousHelper);
        }
        CutsBytesHelper retHelper = getHelper();
        if (retHelper == null) {
            return getTableModel(detailsMode, retHelper, doc);
        }
        
        if (filter != null) {
            CutsBytesHelperByOrder filteredHelper = null;
            try {
                // An IOException is swallowed and treated like a null result, so the model then
                // shows the unfiltered helper and skips the sort and the limits.
                filteredHelper = FactoryCutFilters.applyFilter((CutsBytesHelperByOrder)retHelper, filter);
            } catch (IOException e) {
            }
            if (filteredHelper == null) {
                return getTableModel(detailsMode, retHelper, doc);
            }
            cleanPreviousHelper(retHelper, filteredHelper);
            retHelper = filteredHelper;
        }
  
        // pas possible le helper est toujous par ordre actuellement
        assert retHelper instanceof CutsBytesHelperByOrder;
        // A null sort result returns a model over the current helper without applying the count
        // limit or the weight filter.
        CutsBytesHelper  sortedHelper = retHelper.sort(sorter);
        if (sortedHelper == null) {
            return getTableModel(detailsMode, retHelper, doc);
        }
        cleanPreviousHelper(retHelper, sortedHelper);
        retHelper = sortedHelper;
        
        // The limit applies only when positive and smaller than the current count. For example,
        // 100 on 250 cuts keeps a 100-cut helper, while 0 means no limit.
        if ((cutsCountLimit>0) && (cutsCountLimit<retHelper.getNbCuts())) {
            CutsBytesHelper  filteredHelper = retHelper.filterLimit(cutsCountLimit);
            cleanPreviousHelper(retHelper, filteredHelper);
            retHelper = filteredHelper;
        }
        // Only a positive weight filters; zero or a negative weight keeps every cut.
        if (weight>0) {
            CutsBytesHelper filteredHelper = retHelper.filterWeight(weight);
            cleanPreviousHelper(retHelper, filteredHelper);
            retHelper = filteredHelper;
        }        
        return getTableModel(detailsMode, retHelper, doc);
    }
    
    /**
     * Clearing _helper means the next getHelper call reloads it from the result file.
     */
    public void trash()
    {
        if (_helper != null) {
            _helper.trash();
        }
        _helper = null;
    }

}
