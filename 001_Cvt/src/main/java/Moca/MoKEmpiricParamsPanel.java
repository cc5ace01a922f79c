package Moca;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdArray;
import Cvt.Law.JParamTablePanel;
import Cvt.Law.LawManager;
import Cvt.Logical.DataManager;

import Moca.Res.ResMoca;

import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.Table.CvtDefaultTableModel;

/**
 * FDP: Saisie de la répartition empirique
 */
public class MoKEmpiricParamsPanel extends JParamTablePanel {
    /** Constructeur
     * @param lManager le Manager qui sert à afficher les noms de paramètres
     * @param mngr Le structureManager de la structure.*/
    public MoKEmpiricParamsPanel(LawManager lManager, DataManager mngr, CmdArray otherCms) {
        // Two columns: time and cumulated reliability; the second column is checked as a
        // probability.
        super(lManager, mngr, otherCms, 43, 2);
        _valueCheckers[1]=ValueChecker.PROBABILITY_CHECKER;
    }
    /** Overridable pour créer le TableModel . */
    protected CvtDefaultTableModel createTableModel() {
        // Every column holds doubles so the table edits and renders numbers.
        CvtDefaultTableModel paramsModel=new CvtDefaultTableModel() {
            @Override
            public Class<?> getColumnClass(int columnIndex) {
                return Double.class;
            }
        };
        paramsModel.addColumn(ResMoca.getString("DLG_LAW_MOCA_EMPIRIC_REPARTITION_TIME"),null);
        paramsModel.addColumn(ResMoca.getString("DLG_LAW_MOCA_EMPIRIC_REPARTITION_CUMULTATED_RELIABILITY"),null);
        return paramsModel;
    }
    
    protected void checkValues(double[][] values, GRIFMessages messages) throws DialogException {
        // The base check stops on missing values first, so the monotonic checks see a full table.
        super.checkValues(values,messages); // Arrets en cas d'omission
        // Both columns must be non-decreasing, times as well as cumulated reliabilities; the false
        // flag is passed as is.
        checkIncreasingCol(values,0,false, ResMoca.getString("MSG_LAW_MOCA_EMPIRIC_REPARTITION_DESCRESING_TIME"));
        checkIncreasingCol(values,1,false, ResMoca.getString("MSG_LAW_MOCA_EMPIRIC_REPARTITION_DESCRESING_PROBA"));
    }
}
