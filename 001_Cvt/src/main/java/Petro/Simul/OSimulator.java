/*
 * Builds simulation data objects from the petro model once the base Petri net simulator is ready,
 * and routes net change events to them. initFinalize calls fillSimDatas, which wraps blocks,
 * connectors, variables and tables in SimData objects and registers each through addSimData in two
 * maps. _qLogToSimData is keyed by every net logical a data object reads, and modified uses it to
 * forward events. _petroLogToSimData is keyed by the petro logical the data object came from, and
 * the getSimData lookups use it. The page helpers search the generated net's graphic pages for
 * transitions that can still fire and for sub-groups.
 */
package Petro.Simul;

import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Petri.Doc.PLogTrans;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;
import Petri12.Simul.QSimulator;

import Petro.Doc.Blocs.OLogBlocPiquage;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogBlocRessourceTimer;
import Petro.Doc.Blocs.OLogBlocTank;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithConditionsToRepair;
import Petro.Doc.OComponentWithConditionsToRun;
import Petro.Doc.OComponentWithContributionToLoss;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithPM;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OComponentWithUtilities;
import Petro.Doc.OLogBloc;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Doc.OLogConnect;
import Petro.Doc.OLogVar;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Simul.Data.SimData;
import Petro.Simul.Data.SimDataOComponentWithAttributs;
import Petro.Simul.Data.SimDataOComponentWithConditionsToRepear;
import Petro.Simul.Data.SimDataOComponentWithConditionsToRun;
import Petro.Simul.Data.SimDataOComponentWithContributionToLoss;
import Petro.Simul.Data.SimDataOComponentWithFlow;
import Petro.Simul.Data.SimDataOComponentWithPM;
import Petro.Simul.Data.SimDataOComponentWithProfile;
import Petro.Simul.Data.SimDataOComponentWithUtilities;
import Petro.Simul.Data.SimDataOLogBlocPiquage;
import Petro.Simul.Data.SimDataOLogBlocProcessOutput;
import Petro.Simul.Data.SimDataOLogBlocRessourceSpare;
import Petro.Simul.Data.SimDataOLogBlocRessourceTeam;
import Petro.Simul.Data.SimDataOLogBlocRessourceTimer;
import Petro.Simul.Data.SimDataOLogBlocTank;
import Petro.Simul.Data.SimTab;
import Petro.Simul.Data.SimVar;

import Util.Bean.CvtLong;
import Util.Bean.CvtPair;
import Util.Logging.Loggeur;

import com.total.moca.MocaException;
import com.total.moca.MocaSimulator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OSimulator extends QSimulator implements LogListener {
    /**
     * Source model the simulation data is built from; the _q fields below hold the generated Petri
     * net the simulator runs.
     */
    private PetroDoc _petroDoc;
    private PetroManager _petroMng;

    private QDoc _qDoc;
    private QNetManager _qMng;

	/**
	 * Net logicals and petro logicals to the simulation data built on them
	 */
	private final Map<Logical, Set<SimData>> _qLogToSimData = new HashMap<>();
	/**
	 * Several data objects can share one key: a connector with two next nodes and one previous
	 * node gets three flow data here, plus one per component interface from the third pass of
	 * fillSimDatas.
	 */
	private final Map<Logical, Set<SimData>> _petroLogToSimData = new HashMap<>();

	/**
	 * Both managers' documents are cast, so petroMng must hold a PetroDoc and qMng a QDoc, or a
	 * ClassCastException is thrown.
	 */
	public OSimulator(PetroManager petroMng, QNetManager qMng, MocaSimulator sim) throws MocaException {
		super(qMng, sim);

		_petroDoc = (PetroDoc)petroMng.getDoc();
		_petroMng = petroMng;

        _qDoc = (QDoc)qMng.getDoc();
        _qMng = qMng;
	}

    public QDoc getQDoc() {
        return _qDoc;
    }

    public PetroDoc getPetroDoc() {
        return _petroDoc;
    }
    @Override
    public void initSimulator() throws MocaException {
        // Tree rank is disabled only while the base initialisation runs, and the finally block
        // turns it back on even when a MocaException is thrown.
        _qMng.setTreeRankAccessible(false);
        try {
            super.initSimulator();
        } finally {
            _qMng.setTreeRankAccessible(true);
        }
    }
	/**
	 * Builds the simulation data of the petro logicals
	 */
	@Override
	protected void initFinalize() throws MocaException{
		super.initFinalize();
		// The petro logicals' flags are reset to 0L before any data object is built.
		_petroMng.setFlagLogicals(0L);
		this.fillSimDatas();
	}

	@Override
	protected void clearSimulator() {
		super.clearSimulator();
        // After this method every doc and manager field is null, so any later call that reads them
        // throws a NullPointerException until a new simulator is constructed.
        _petroMng.clearSimulator();
		_petroMng.setFlagLogicals(0L);

		_qLogToSimData.clear();

        _qDoc = null;
        _qMng = null;

		_petroDoc = null;
		_petroMng = null;
	}
	/**
	 * Registers one data object under each net logical it reports and under its single petro
	 * logical. Because both maps hold sets, registering the same object twice keeps one entry. A
	 * data object with no net logicals is found only through the petro map.
	 */
	private void addSimData(SimData simData)
	{
		List<Logical> qLogs = simData.getQLogs();
		for (Logical qLog : qLogs)
		{
			Set<SimData> set = _qLogToSimData.get(qLog);
			if (set != null)
				set.add(simData);
			else {
				set = new HashSet<>();
				set.add(simData);
                // These checks run only when assertions are enabled.
                assert qLog!=null;
                assert qLog.getDoc()!=null;
                assert qLog.getPropertiesKeys()!=null;
				_qLogToSimData.put(qLog, set);
			}
		}

		Logical petroLog = simData.getPetroLog();
		Set<SimData> set = _petroLogToSimData.get(petroLog);
		if (set == null) {
			set = new HashSet<>();
			set.add(simData);
			_petroLogToSimData.put(petroLog, set);
		}
		else
			set.add(simData);
	}

	/**
	 * Four passes: flow data for blocks, flow data for each connector side, one data object per
	 * component interface, then variables and tables. Tree rank stays disabled from the first pass
	 * until the last line.
	 */
	private void fillSimDatas()
	{
		Iterator it;

		it = _petroMng.iterator(DataTypes.BLOCS);
        _qMng.setTreeRankAccessible(false);
        while(it.hasNext()) {
			OLogBloc bloc = (OLogBloc)it.next();
			// The chain is if/else, so only the first matching type counts. The specific block
			// types must stay above OLogBlocWithFlow, and a block matching none of them gets no
			// flow data.
			if (bloc instanceof OLogBlocRessourceSpare) {
                OLogBlocRessourceSpare spareBloc = (OLogBlocRessourceSpare)bloc;
                addSimData(new SimDataOLogBlocRessourceSpare(_qMng, spareBloc));
			} else if (bloc instanceof OLogBlocRessourceTeam) {
				OLogBlocRessourceTeam teamBloc = (OLogBlocRessourceTeam)bloc;
				addSimData(new SimDataOLogBlocRessourceTeam(_qMng, teamBloc));
			} else if (bloc instanceof OLogBlocRessourceTimer) {
				OLogBlocRessourceTimer timerBloc = (OLogBlocRessourceTimer)bloc;
				addSimData(new SimDataOLogBlocRessourceTimer(_qMng, timerBloc));
			} else if (bloc instanceof OLogBlocProcessOutput) {
				OLogBlocProcessOutput outputBloc = (OLogBlocProcessOutput)bloc;
				// The neighbours are cast to OComponentWithFlow, so a block linked to a node
				// without flow throws a ClassCastException here.
				OComponentWithFlow amont = (OComponentWithFlow)outputBloc.getPrevious();
				OComponentWithFlow aval = (OComponentWithFlow)outputBloc.getNext();
				addSimData(new SimDataOLogBlocProcessOutput(_qMng, outputBloc, amont, aval));
			}
			else if (bloc instanceof OLogBlocTank) {
                OLogBlocTank tankBloc = (OLogBlocTank)bloc;
				OComponentWithFlow amont = (OComponentWithFlow)tankBloc.getPrevious();
				OComponentWithFlow aval = (OComponentWithFlow)tankBloc.getNext();
				addSimData(new SimDataOLogBlocTank(_qMng, tankBloc, amont, aval));
			}
			else if (bloc instanceof OLogBlocPiquage) {
                OLogBlocPiquage piquageBloc = (OLogBlocPiquage)bloc;
				OComponentWithFlow  amont = (OComponentWithFlow)piquageBloc.getPrevious();
				OComponentWithFlow aval = (OComponentWithFlow)piquageBloc.getNext();
				addSimData(new SimDataOLogBlocPiquage(_qMng, piquageBloc, amont, aval));
			}
			else if (bloc instanceof OLogBlocWithFlow) {
                OLogBlocWithFlow flowBloc = (OLogBlocWithFlow)bloc;
				OComponentWithFlow  amont = (OComponentWithFlow)flowBloc.getPrevious();
				OComponentWithFlow  aval = (OComponentWithFlow)flowBloc.getNext();
				addSimData(new SimDataOComponentWithFlow(_qMng, flowBloc, amont, aval));
			}
		}
        /*
			Connections: one flow data per downstream and per upstream node
         */
		it = _petroMng.iterator(DataTypes.CONNECTORS, DataTypes.PROCESS_CONNECT_GENERIC);
		while(it.hasNext()) {
			LogNode log = (LogNode)it.next();
			if (log instanceof OLogConnect) {
				OLogConnect logConnect = (OLogConnect)log;
				List<LogNode> nexts = logConnect.getNextNodes();
				List<LogNode> prevs = logConnect.getPreviousNodes();
				for (LogNode next : nexts) {
					OComponentWithFlow aval = (OComponentWithFlow)next;
					// A null upstream node marks the downstream-side entry of the connector, and a
					// null downstream node below marks the upstream side. For example, two next
					// nodes and one previous node give three entries.
					addSimData(new SimDataOComponentWithFlow(_qMng, logConnect, null, aval));
				}
				for (LogNode prev : prevs) {
					OComponentWithFlow amont = (OComponentWithFlow)prev;
					addSimData(new SimDataOComponentWithFlow(_qMng, logConnect, amont, null));
				}
			}
		}
		// Independent if tests: a node implementing three of these interfaces gets three separate
		// data objects.
		it = _petroMng.iterator(DataTypes.CONNECTORS, DataTypes.BLOCS, DataTypes.PROCESS_CONNECT_GENERIC);
		while(it.hasNext()) {
			LogNode log = (LogNode)it.next();
			if (log instanceof OComponentWithProfile)
				addSimData(new SimDataOComponentWithProfile(_qMng, (OComponentWithProfile)log));
			if (log instanceof OComponentWithAttributs)
				addSimData(new SimDataOComponentWithAttributs(_qMng, (OComponentWithAttributs)log));
			if (log instanceof OComponentWithUtilities)
				addSimData(new SimDataOComponentWithUtilities(_qMng, (OComponentWithUtilities)log));
			if (log instanceof OComponentWithConditionsToRepair)
				addSimData(new SimDataOComponentWithConditionsToRepear(_qMng, (OComponentWithConditionsToRepair)log));
			if (log instanceof OComponentWithConditionsToRun)
				addSimData(new SimDataOComponentWithConditionsToRun(_qMng, (OComponentWithConditionsToRun)log));
			if (log instanceof OComponentWithPM)
				addSimData(new SimDataOComponentWithPM(_qMng, (OComponentWithPM)log));
			if (log instanceof OComponentWithContributionToLoss)
				addSimData(new SimDataOComponentWithContributionToLoss(_qMng, (OComponentWithContributionToLoss)log));
		}

		it = _petroMng.iterator(DataTypes.VARS);
		while(it.hasNext()) {
			OLogVar log = (OLogVar)it.next();
            // Exactly one SimVar per variable, which getSimData(OLogVar) relies on.
            addSimData(new SimVar(_qMng, log));
		}
		it = _petroMng.iterator(DataTypes.TABS);
		while(it.hasNext()) {
			// Every table returned by the petro manager is cast to QLogTab.
			QLogTab log = (QLogTab)it.next();
            addSimData(new SimTab(_qMng, log));
		}
        _qMng.setTreeRankAccessible(true);
	}
	/**
	 * Returns the first data object of the petro logical whose class is c or a subclass of it.
	 * HashSet order is not fixed, so when several match, which one comes back is not determined.
	 * If none match it returns null, and the assertion fails first when assertions are enabled.
	 */
	public <T extends SimData> T getSimData(Logical src, Class<T> c)
	{
		Set<SimData> datas = _petroLogToSimData.get(src);
		if (datas != null)
		{
			for (SimData data : datas)
			{
				if (c.isAssignableFrom(data.getClass()))
					return (T)data;
			}
		}
        assert (false) :"no sim data for class "+(c==null?"null":c.getName())+" on log "+src.getUserUnderstandableName();
		return null;
	}
	/**
	 * Scans the flow data of src for the one whose downstream node is aval. The nodes are compared
	 * by identity, not by equals. It returns null when src has no data at all.
	 */
	public SimDataOComponentWithFlow getSimDataAval(OComponentWithFlow src, OComponentWithFlow aval)
	{
		Set<SimData> datas = _petroLogToSimData.get(src);
		if (datas == null)
			return null;
		for (SimData data : datas) {
			if (SimDataOComponentWithFlow.class.isAssignableFrom(data.getClass())) {
				SimDataOComponentWithFlow dataWithAval = (SimDataOComponentWithFlow)data;
				if (dataWithAval.getAval() == aval) {
					return dataWithAval;
				}
			}
		}
        assert(false);
		return null;
	}
	/**
	 * Mirror of getSimDataAval, matching on the upstream node by identity.
	 */
	public SimDataOComponentWithFlow getSimDataAmont(OComponentWithFlow src, OComponentWithFlow amont)
	{
		Set<SimData> datas = _petroLogToSimData.get(src);
		if (datas == null)
			return null;
		for (SimData data : datas) {
			if (SimDataOComponentWithFlow.class.isAssignableFrom(data.getClass())) {
				SimDataOComponentWithFlow dataWithAmont = (SimDataOComponentWithFlow)data;
				if (dataWithAmont.getAmont() == amont) {
					return dataWithAmont;
				}
			}
		}
        assert(false);
		return null;
	}
	/**
	 * Assumes exactly one data object per variable. A variable with no data makes datas null and
	 * throws a NullPointerException.
	 */
	public SimData getSimData(OLogVar src)
	{
		Set<SimData> datas = _petroLogToSimData.get(src);
        assert(datas.size()==1);
        return datas.iterator().next();
	}

    /**
     * Builds the net page path from the component's parent page path, a backslash and its export
     * string: parent "A\B" with export "C" gives "A\B\C". It returns whatever findPageByPath gives
     * for that path.
     */
    public Page getComponentPage(OComponentWithRdp comp) {
        Page componentPage;
        // get ToolGraph contenant le comp et fin de specifying path
        ToolGraph tg = this._petroDoc.getMediator().getGraph((Logical) comp);
        String tgPath = tg.getParentPage().getPath()+"\\"+comp.getExport();

        // get Page from path
        GraphManager qGrphMng = this._qDoc.getGraphicManager();
        componentPage = qGrphMng.findPageByPath(tgPath);
        return componentPage;
    }

    /**
     * Looks only at items placed directly on the page. Sub-groups are returned for the caller to
     * walk and are not searched here. A transition is kept only if it is valid, is not one of the
     * two lock types, and has a firing time below Double.MAX_VALUE.
     */
    public CvtPair<Set<QLogTrans>,Set<ToolGroup>> getValidTransAndGroups(Page page) {
        Set<QLogTrans> setTrans = new HashSet<>();
        Set<ToolGroup> setGroup = new HashSet<>();

        Mediator qMediator = this._qDoc.getMediator();
        QLogTrans tr;
        ToolGroup toolSubGrp;
        Iterator<ToolGraph> it = page.iterator();
        while (it.hasNext())
        {
            ToolGraph tg = it.next();
            if ((tg instanceof QToolTrans)) {
                // get Logical Trans
                tr = (QLogTrans)qMediator.getLogical(tg);
                if ((tr != null) && (tr.isValid())) {
                    // filter locks
                    PLogTrans.TrType trType = tr.getTrType();
                    if (trType == PLogTrans.TrType.TRANS_DETERMINIST_LOCK || trType == PLogTrans.TrType.TRANS_STOCHASTICS_LOCK) ;
                    else {
                        // filter null timer
                        int idxTrans = (int)(((CvtLong)tr.getProperty("Moca.Idx")).Long());
                        double firingTimer = this.getMocaSimulator().getTrFiringTime(idxTrans);
                        if (firingTimer < Double.MAX_VALUE)
                            setTrans.add(tr);
                    }
                }
            } else if ((tg instanceof ToolGroup)) {
                toolSubGrp = (ToolGroup)tg;
                setGroup.add(toolSubGrp);
            }
        }
        CvtPair<Set<QLogTrans>,Set<ToolGroup>> entry = new CvtPair<>(setTrans, setGroup);
        return entry;
    }
    /**
     * Unlike getValidTransAndGroups, this recurses into sub-groups and skips the firing time test.
     * It can return true for a page whose getValidTransAndGroups result has an empty transition
     * set.
     */
    public boolean hasValidTransAndGroups(Page page) {
        Mediator qMediator = this._qDoc.getMediator();
        QLogTrans tr;
        ToolGroup toolSubGrp;
        Iterator<ToolGraph> it = page.iterator();
        while (it.hasNext())
        {
            ToolGraph tg = it.next();
            if ((tg instanceof QToolTrans)) {
                // get Logical Trans
                tr = (QLogTrans)qMediator.getLogical(tg);
                if ((tr != null) && (tr.isValid())) {
                    // filter locks
                    PLogTrans.TrType trType = tr.getTrType();
                    if (trType == PLogTrans.TrType.TRANS_DETERMINIST_LOCK || trType == PLogTrans.TrType.TRANS_STOCHASTICS_LOCK) ;
                    else {
                        return true;
                    }
                }
            } else if ((tg instanceof ToolGroup)) {
                toolSubGrp = (ToolGroup)tg;
                // recurse
                Group subGrp = toolSubGrp.getGroup();
                if (hasValidTransAndGroups(subGrp))
                    return true;
            }
        }

        return false;
    }

	//region LogListener
	@Override
	public void modified(LogEvent... evts) {
		for (LogEvent evt : evts)
		{
			Logical log = evt.getLogical();
			Set<SimData> datas = _qLogToSimData.get(log);
			if (datas != null)
			{
				for (SimData data : datas)
					data.modified(this, evt);	
			}
		}
	}

	@Override
	public void modified(int type) {
		Set<Map.Entry<Logical, Set<SimData>>> set = _qLogToSimData.entrySet();
		for (Map.Entry<Logical, Set<SimData>> entry : set)
		{
			Logical log = entry.getKey();
			if (log.getDataType() == type)
			{
				Set<SimData> datas = entry.getValue();
				for (SimData data : datas)
				data.modified(this, null);
			}
		}
	}

	@Override
	public void structureChange(int type) {

	}

	@Override
	public void willBeAdded(LogEvent... evts) {

	}

	@Override
	public void added(LogEvent... evts) {

	}

	@Override
	public void willBeRemoved(LogEvent... evts) {

	}

	@Override
	public void removed(LogEvent... evts) {
		// Only logs the removal; neither map drops the removed logical's data.
		Loggeur.log(Loggeur.SEVERE, "generated data deleted");
	}

	@Override
	public void willBeModified(LogEvent... evts) {

	}

	//endregion
}
