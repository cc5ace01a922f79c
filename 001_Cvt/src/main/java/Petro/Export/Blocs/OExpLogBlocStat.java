/*
 * Exports a statistics block into a generated Petri net by setting the Init value of its
 * constants: the start condition, the period from PeriodFqc, each event's minimum and maximum
 * delay, the per-event quantities and the total quantity. Expressions are evaluated with the
 * source document's PetroManager. As in the other block exports, createVar adds nothing, and each
 * target constant is found by name through getVarNameFromRdp.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;

import Petri.Doc.PLogCst;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogBlocStat;
import Petro.Doc.LogProp.OStatEvent;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.PetroManager;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExpLogBlocWithRdp;

import Util.Bean.CvtFloat;
import Util.Exception.GrifException;

public class OExpLogBlocStat extends OExpLogBlocWithRdp {
    private static final String VAR_COND_TO_START = "Condition_to_Start";
    public static final String SHUTDOWN = "shutdown";
    public static final String STATE = "state";

    @Override
    public void createVar(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException
    {
    }

    /**
     * Configure le RDP.
     * @param docDst Le document RdP.
     * @param comp Le composant P-Logique.
     * @throws GrifException
     */
    @Override
    public void configureRdp(QDoc docDst, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp, Page dstPage,
            OLogBlocRessourceTeam teamGen, OLogBlocRessourceSpare spareGen, boolean contributionToLosses, boolean contributionToComponents) throws GrifException
    {
        OLogBlocStat log = (OLogBlocStat)comp;
        PetroManager petroMng = (PetroManager)log.getDoc().getLogicalManager();
        QNetManager qMng = (QNetManager)docDst.getLogicalManager();

        // condition initialisation
        this.assignCondition(qMng, log, "UserCondStart", VAR_COND_TO_START);

        // A failure while evaluating the period goes through throwException together with the
        // block and the constant. The event delays below are evaluated without this wrapping, so
        // their GrifException reaches the caller unchanged.
        PLogCst cst = (PLogCst)qMng.findByName(DataTypes.CSTS, this.getVarNameFromRdp(log, "period_fqc"));
        try {
            double value = petroMng.evaluate(log.getFLProperty("PeriodFqc"));
            cst.setProperty("Init", new CvtFloat(value));
        } catch (GrifException e) {
            this.throwException(log, cst, e);
        }

        int maxPC = log.getNumberMaxEvents();
        int eventsSize = log.getStatEvents().size();
        double fqcTotal = 0;
        // For event i, the constants are delay_min and delay_max indexed by i, each initialised
        // from the evaluated delay expression.
        for (int i = 0; i < eventsSize; i++) {
            OStatEvent evt = log.getStatEvents().get(i);
            fqcTotal += evt.getQuantity();
            PLogCst delayMin = (PLogCst)qMng.findByName(DataTypes.CSTS, this.getVarNameFromRdp(log, "delay_min", i));
            double value = petroMng.evaluate(evt.getDelayMin());
            delayMin.setProperty("Init", new CvtFloat(value));
            PLogCst delayMax = (PLogCst)qMng.findByName(DataTypes.CSTS, this.getVarNameFromRdp(log, "delay_max", i));
            value = petroMng.evaluate(evt.getDelayMax());
            delayMax.setProperty("Init", new CvtFloat(value));

            // Only the first maxPC-1 events get their own nb_fqc constant. For example, with maxPC
            // = 3 and 4 events, indices 0 and 1 get one, while events 2 and 3 count only toward
            // the total. If maxPC is 1 or less, no event gets one.
            if (i < maxPC - 1) {
                PLogCst qtt = (PLogCst)qMng.findByName(DataTypes.CSTS, this.getVarNameFromRdp(log, "nb_fqc", i));
                qtt.setProperty("Init", new CvtFloat(evt.getQuantity()));
            }
        }
        // The total adds up the quantity of every event, including those without their own nb_fqc
        // constant, and is 0 when the block has no events.
        PLogCst qtt = (PLogCst)qMng.findByName(DataTypes.CSTS, this.getVarNameFromRdp(log, "nb_fqc_total"));
        qtt.setProperty("Init", new CvtFloat(fqcTotal));
    }
}
