/*
 * Merges collections of planning periods into one set ordered by a CvtPeriodComparator, and
 * settles each overlap with the user through a shared modal fusion dialog. The public fusion first
 * turns any unsorted input into an overlap-free sorted set with makeOrder. It then hands both sets
 * to the private fusion, which repeats collisionCheck until no overlap is left. Each collision
 * goes to manageConflict, which reads the user's mode and maintenance type (or reuses them once
 * APPLY_FOR_ALL was chosen) and rewrites one of the two periods in place with the merged bounds
 * and name. If the user cancels a dialog, every entry point returns null.
 */
package Petro.Planning.Impl.PM;

import Cvt.Appl;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Res.ResCvt;

import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodComparator;
import Petro.Planning.Impl.PM.Box.CvtBoxFusionPeriods;
import Petro.Res.ResPetro;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class FusionUtils
{
    public static final int FUSION_UNION        = 0;
    public static final int FUSION_DELETE_SMALL = 1;
    public static final int FUSION_SUM          = 2;

    /**
     * Fusion modes offered in the dialog; manageConflict handles every mode other than UNION and
     * SUM by keeping the longer period.
     */
    public enum FusionPeriod implements EnumWithDesc, WithToolTip
    {
        //
        // fusion modes
        //
        UNION       ("DLG_FUSION_PERIODS_UNION2"     , "DLG_FUSION_PERIODS_UNION2_TOOLTIP"     ),
        SUM         ("DLG_FUSION_PERIODS_SUM2"       , "DLG_FUSION_PERIODS_SUM2_TOOLTIP"       ),
        DELETE_SMALL("DLG_FUSION_PERIODS_DELETESMALL2", "DLG_FUSION_PERIODS_DELETESMALL2_TOOLTIP");

        private String _descKey;
        private String _tipKey ;
        
        private FusionPeriod( String descKey, String tipKey )
        {
            _descKey = descKey;
            _tipKey  = tipKey ;
        }
        /**
         * @return menu label.
         */
        @Override
        public String getDesc()
        {
            return ResCvt.getString(_descKey);
        }
        /**
         * @return menu tip.
         */
        @Override
        public String getToolTip()
        {
            return ResCvt.getString(_tipKey);
        }
        /**
         * @return array of values.
         */
        @Override
        public EnumWithDesc[] getValues()
        {
            return values();
        }
    }

    public enum FusionType implements EnumWithDesc, WithToolTip
    {
        //
        // fusion types names
        //
        MIN("DLG_FUSION_TYPE_MIN", "DLG_FUSION_TYPE_MIN_TOOLTIP"),
        MAX("DLG_FUSION_TYPE_MAX", "DLG_FUSION_TYPE_MAX_TOOLTIP");

        private String _descKey;
        private String _tipKey ;
        
        private FusionType( String descKey, String tipKey )
        {
            _descKey = descKey;
            _tipKey  = tipKey ;
        }
        /**
         * @return menu label.
         */
        @Override
        public String getDesc()
        {
            return ResCvt.getString(_descKey);
        }
        /**
         * @return menu tip.
         */
        @Override
        public String getToolTip()
        {
            return ResCvt.getString(_tipKey);
        }
        /**
         * @return array of values.
         */
        @Override
        public EnumWithDesc[] getValues()
        {
            return values();
        }
    }

    /**
     * Dialog shared by all fusions; getDlgFusion rebuilds it when it is missing, when the focused
     * window has changed or when the application's refresh code no longer matches
     * _codeRefreshFusion.
     */
    protected static CvtBoxFusionPeriods _dlgFusion        = null;
    /**
     * Refresh code captured when _dlgFusion was last built; it stays -1 until the first build.
     */
    protected static int                 _codeRefreshFusion=   -1;

    /**
     * Returns the cached dialog, first recreating it under the focused window if needed; the
     * comparator is set on every call, so the dialog always holds the last caller's comparator.
     */
    protected static CvtBoxFusionPeriods getDlgFusion(CvtPeriodComparator comparator)
    {
        Window parent = Appl.getAppl().getCurrentWindowFocusOwner();
        if( _dlgFusion==null || _dlgFusion.getParent()!=parent || Appl.getAppl().getCodeRefresh()!=_codeRefreshFusion )
        {
            _dlgFusion = CvtBoxFusionPeriods.create(parent);
            _dlgFusion.setTitle(ResPetro.getString("DLG_FUSION_PERIODS_TITLE"));
            _codeRefreshFusion = Appl.getAppl().getCodeRefresh();
        }
        _dlgFusion.comparator = comparator;
        return _dlgFusion;
    }

    public static SortedSet<CvtPeriod> fusion(CvtPeriodComparator comparator,Collection<CvtPeriod> set1,Collection<CvtPeriod> set2)
    {
        SortedSet<CvtPeriod> orderedSet1 = null;
        // A SortedSet input is used as is, without checking it for overlaps; any other collection
        // is ordered by makeOrder, which can itself open the dialog for overlaps inside that one
        // input.
        if (!(set1 instanceof SortedSet)) orderedSet1 = makeOrder(comparator, set1);
        else                              orderedSet1 = (SortedSet<CvtPeriod>)set1;
        SortedSet<CvtPeriod> orderedSet2 = null;
        if (!(set2 instanceof SortedSet)) orderedSet2 = makeOrder(comparator, set2);
        else                              orderedSet2 = (SortedSet<CvtPeriod>)set2;
        // Null here means the user cancelled a dialog inside makeOrder.
        if (orderedSet1 == null || orderedSet2 == null) return null;
        return fusion(comparator, orderedSet1, orderedSet2);
    }

    /**
     * Conflict state for one fusion or makeOrder run: choice, mode and type are copied from the
     * dialog after each shown conflict and kept, so after APPLY_FOR_ALL every later conflict
     * reuses the last mode and type.
     */
    private static class PeriodConflict
    {
        int choice = 0;
        OPeriodMaintenance.MaintenanceType type = OPeriodMaintenance.MaintenanceType.TYPE_1;
        FusionPeriod mode = FusionPeriod.UNION;
        final EvaluateHelper helper;
        final CvtBoxFusionPeriods dlg;
        final CvtPeriodComparator comparator;

        public PeriodConflict(CvtPeriodComparator comparator)
        {
            this.comparator = comparator;

            helper = comparator.getEvaluateHelper();
            dlg = getDlgFusion(comparator);
        }
    }

    /**
     * Merges the two colliding periods of e into the one that is not pOld and returns it, or
     * returns null on cancel. Example: pOld has t0=10 and length 5, the other has t0=12 and length
     * 8. UNION gives t0=10 and length 10 (end max(15,20)=20). SUM gives t0=10 and length 13.
     * DELETE_SMALL keeps 12/8 because 5<8, and on a tie it keeps pOld's values.
     */
    private static CvtPeriod manageConflict(PeriodConflict mng, PeriodsCollisionException e, CvtPeriod pOld)
    {
        EvaluateHelper helper = mng.helper;

        // le dialogue n'est plus affiché une fois le choix 2 retenu
        if( mng.choice!=CvtBoxFusionPeriods.APPLY_FOR_ALL )
        {
            CvtBoxFusionPeriods dlg = mng.dlg;
            dlg._collision = e;
            if( !dlg.DoModal() ) return null;
            mng.choice = dlg._choice;
            mng.mode   = dlg._mode  ;
            mng.type   = dlg._type  ;
        }

        // on fait la fusion !
        CvtPeriod pNew = pOld==e._p1 ? e._p2 : e._p1;
        double t0=0.0, length=0.0;
        String name;
        if( mng.mode == FusionPeriod.UNION )
        {
            t0 = Math.min(pOld.getT0(helper), pNew.getT0(helper));
            final double end1 = pOld.getT0(helper) + pOld.getLength(helper);
            final double end2 = pNew.getT0(helper) + pNew.getLength(helper);
            final double end = Math.max(end1, end2);
            length = end - t0;
            // The names are joined with " // " only when both are non-blank; otherwise the
            // non-blank one is kept, or the new one's when both are blank.
            if( !pOld.getName().isBlank() && !pNew.getName().isBlank() )
            {
                StringBuilder sb = new StringBuilder();
                sb.append(pOld.getName());
                sb.append(" // ");
                sb.append(pNew.getName());
                name = sb.toString();
            }
            else if( !pOld.getName().isBlank() ) name = pOld.getName();
            else                                 name = pNew.getName();
        }
        else if( mng.mode==FusionPeriod.SUM )
        {
            t0     = Math.min(pOld.getT0(helper), pNew.getT0(helper));
            // SUM lays the periods end to end from the earlier start, so the result can reach past
            // both original ends.
            length = pOld.getLength(helper) + pNew.getLength(helper);
            if( !pOld.getName().isBlank() && !pNew.getName().isBlank() )
            {
                StringBuilder sb = new StringBuilder();
                sb.append(pOld.getName());
                sb.append(" + ");
                sb.append(pNew.getName());
                name = sb.toString();
            }
            else if( !pOld.getName().isBlank() ) name = pOld.getName();
            else                                 name = pNew.getName();
        }
        else
        {
            // en cas de conflit, on va garder la période la plus longue
            if( pOld.getLength(helper) < pNew.getLength(helper) )
            {
                t0     = pNew.getT0    (helper);
                length = pNew.getLength(helper);
                name   = pNew.getName();
            }
            else
            {
                t0     = pOld.getT0    (helper);
                length = pOld.getLength(helper);
                name   = pOld.getName();
            }
        }
        // The result is written into pNew itself, so whichever set holds pNew sees the merged
        // values.
        pNew.setT0    (t0    );
        pNew.setLength(length);
        pNew.setName  (name  );
        // When the chosen type differs from pNew's, pNew takes that type and pOld's Cost,
        // efficiencymodel and AganPM values, with Cost and AganPM passed through clone().
        if( pNew instanceof OPeriodMaintenance && ((OPeriodMaintenance)pNew).getType()!=mng.type )
        {
            OPeriodMaintenance pm = (OPeriodMaintenance)pNew;
            pm.setType         (mng.type  );

            // on reprend aussi les propriétés de l'ancienne période
            pm.setProperty     ("Cost"               , pOld.getFLProperty("Cost"              ).clone());
            pm.setProperty     ("efficiencymodel"    , pOld.getProperty  ("efficiencymodel"        ));
            pm.setProperty     ("AganPM"             , pOld.getFLProperty("AganPM"            ).clone());
        }
        
        return pNew;
    }

    /**
     * Starts from a copy of set1 and adds set2 only once collisionCheck passes for all of set2.
     * After each collision the merged period stays in orderedSet2 and its partner leaves
     * returnSet, so the loop ends when no overlap is left or the user cancels.
     */
    private static SortedSet<CvtPeriod> fusion(CvtPeriodComparator comparator,SortedSet<CvtPeriod> orderedSet1,
                                               SortedSet<CvtPeriod> orderedSet2)
    {
        comparator.getEvaluateHelper();
        getDlgFusion(comparator);

        SortedSet<CvtPeriod> returnSet = new TreeSet<CvtPeriod>(comparator);
        returnSet.addAll(orderedSet1);

        PeriodConflict mng = new PeriodConflict(comparator);

        while( true )
        {
            try
            {
                collisionCheck(comparator,returnSet,orderedSet2);
                returnSet.addAll(orderedSet2);
                return returnSet;
            }
            catch( PeriodsCollisionException e )
            {
                // pOld is whichever partner is not in orderedSet2 by identity, i.e. the one that
                // came from returnSet.
                CvtPeriod pOld = containsSame(orderedSet2, e._p1) ? e._p2 : e._p1;
                CvtPeriod pNew = manageConflict(mng, e, pOld);
                if( pNew==null ) return null;

                // on met à jour la période dans le set final avec la nouvelle période fusionnée
                pNew.setModifiable( e._p1.isModifiable() && e._p2.isModifiable() );
                pNew.addPeriodSet    (e._p1.getPeriodSets())   ;
                pNew.addPeriodSet    (e._p2.getPeriodSets())   ;

                // la période part du set de résultat, et on réitére s'il a encore d'autres collisions
                returnSet.remove(pOld);
            }
        }
    }

    /**
     * Uses an identity test because two distinct periods can compare as equal under the
     * comparator, which collisionCheck reports as a collision.
     */
    private static boolean containsSame(Collection<CvtPeriod> periods, CvtPeriod p)
    {
        for( CvtPeriod q : periods ) if( q==p ) return true;
        return false;
    }

    /**
     * Throws a PeriodsCollisionException as soon as a period of set2 collides with a period of set1.
     */
    public static boolean collisionCheck(CvtPeriodComparator comparator,SortedSet<CvtPeriod> set1,SortedSet<CvtPeriod> set2)throws PeriodsCollisionException
    {
        // The method either returns true or throws; an empty set1 cannot collide.
        if( set1.isEmpty() ) return true;
        List<CvtPeriod> sortedList = new ArrayList<CvtPeriod>(set1);
        int index;

        // collision check
        for( CvtPeriod p : set2 )
        {
            // A non-negative result means a period equal to p under the comparator already exists.
            index = Collections.binarySearch( sortedList, p, comparator );
            if( index>=0 )
                // this object exists
                throw new PeriodsCollisionException(sortedList.get(index),p);
            // Converts the result to an insertion point: for example, -3 becomes 2, so
            // sortedList[1] is the preceding neighbour and sortedList[2] the following one. Only
            // these two neighbours are tested against p.
            index = -index-1;
            if( index>0 && index<=sortedList.size() )
            {
                // check preceding
                CvtPeriod before = sortedList.get(index - 1);
                if( before.collide(comparator.getEvaluateHelper(), p) ) throw new PeriodsCollisionException( before, p );
            }
            if( index<sortedList.size() )
            {
                // check following
                CvtPeriod after = sortedList.get(index);
                if( p.collide(comparator.getEvaluateHelper(), after ) ) throw new PeriodsCollisionException( p, after );
            }
        }
        return true;
    }

    /**
     * Builds an overlap-free sorted set by moving periods one at a time from the front of a
     * working list into returnSet, checking each alone against what is already there. On a
     * collision, the partner already in returnSet is removed and the merged period goes back to
     * the head of the list. It is then rechecked against the rest of returnSet and can absorb
     * further neighbours.
     */
    public static SortedSet<CvtPeriod> makeOrder(CvtPeriodComparator comparator, Collection<CvtPeriod> set2)
    {
        List<CvtPeriod> periods = new ArrayList<CvtPeriod>(set2);
        SortedSet<CvtPeriod> orderedSet2 = new TreeSet<CvtPeriod>(comparator);
        SortedSet<CvtPeriod> returnSet   = new TreeSet<CvtPeriod>(comparator);

        PeriodConflict mng = new PeriodConflict(comparator);

        while( !periods.isEmpty() )
        {
            try
            {
                CvtPeriod p = periods.remove(0);
                // orderedSet2 holds only the current period, so the catch block can tell it apart
                // from its partner.
                orderedSet2.clear();
                orderedSet2.add(p);
                collisionCheck(comparator, returnSet, orderedSet2);
                returnSet.add(p);
            }
            catch( PeriodsCollisionException e )
            {
                CvtPeriod pOld = containsSame(orderedSet2, e._p1) ? e._p2 : e._p1;
                CvtPeriod pNew = manageConflict(mng, e, pOld);
                if (pNew == null) return null;

                // la période part du set résultat
                returnSet.remove(pOld);
                // la période fusionnée est ajoutée en première, pour continuer à fusionner avec le reste
                periods.add(0, pNew);
            }
        }
        return returnSet;
    }
}
