/*
 * One point of a risk-matrix result. It holds the consequence target, a risk value on x, a
 * frequency value on y, and lower and upper bounds for y, plus a matrix target attached after
 * construction. The point exposes these as five indexed columns: 0 y, 1 x, 2 target, 3 lower, 4
 * upper. Each column has a value, a class, a display name, a script name and a unit. Only y is
 * flagged as uncertain, and its bounds sit at the lower and upper indices.
 */
package Bool.Computation.Riskmatrix;

import Bool.Computation.BDDCAPointTimeFull;
import Bool.Res.ResAralia;

import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;

import ETree.Res.ResETree;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;
import Util.Math.RateUnit;

public class CAPointRiskMatrix implements CAPoint {

   /** indice de la cible (consequence) */
   public static final int TARGET_IDX = 2;

   /** indice de la valeur x (risque)*/
   public static final int XVALUE_IDX = 1;

   /** indice de la valeur y (frequence)*/
   public static final int YVALUE_IDX = 0;

   /** indice de la borne inf (pour l'intervalle de confiance) */
   public static final int INF_IDX = 3;

   /** indice de la borne sup (pour l'intervalle de confiance) */
   public static final int SUP_IDX = 4;

   /** target de la matrice*/
   protected CATarget _matrixTgt;

   /** target de la consequence*/
   protected CATarget _tgt;

   /** Contient le measure */
   protected double _xValue;

   /** Contient le measure frequence */
   protected double _yValue;

   /** Contient l'erreur inf */
   protected double _infDev;

   /** Contient l'erreur sup */
   protected double _supDev;

   ////////////////////////////////////////////////////////////////////////
   //
   // script 
   //
   ////////////////////////////////////////////////////////////////////////
   /** nom de la propriete de la variable CaseAnalysisPoint */
   public static final String SCRIPT_TARGET = "key";
   /**
    * Script names for the x and y columns, returned by getScriptName.
    */
   public static final String SCRIPT_XVALUE = "xvalue";
   public static final String SCRIPT_YVALUE = "yvalue";

   /** nom de la borne inf du measure */
   public static final String SCRIPT_INF = "low";

   /** nom de la borne sup du measure */
   public static final String SCRIPT_SUP = "high";

   /**
    * The values are stored as given. createCAPoints passes the bounds already scaled by frequency,
    * so they are absolute limits rather than offsets from y.
    */
   public CAPointRiskMatrix(CATarget tgt, double xValue, double yValue, double infDev, double supDev) {
      _tgt = tgt;
      _xValue = xValue;
      _yValue = yValue;
      _infDev = infDev;
      _supDev = supDev;
   }

   /**
    * The matrix target stays null until addResults resolves it from the export name.
    */
   public void setMatrixTgt(CATarget matTarget) {
      _matrixTgt = matTarget;
   }

   public CATarget getMatrixTgt() {
      return _matrixTgt;

   }

   public CATarget getConsequenceTgt() {
      return _tgt;
   }

   @Override
   public Object getValue(int idx, OptionsToolsInterface options) {
      // Index order matches the column constants. The double fields are autoboxed, and any index
      // outside 0..4 returns null.
      switch (idx) {
         case YVALUE_IDX:
            return _yValue;
         case XVALUE_IDX:
            return _xValue;
         case TARGET_IDX:
            return _tgt;
         case INF_IDX:
            return _infDev;
         case SUP_IDX:
            return _supDev;
         default:
            return null;
      }
   }

   @Override
   public int size() {
      // Five columns, covering indices 0 to 4.
      return 5;
   }

   @Override
   public Class getColumnClass(int idx) {
      switch (idx) {
         case YVALUE_IDX:
            return Double.class;
         case XVALUE_IDX:
            return Double.class;
         case TARGET_IDX:
            return CATarget.class;
         case INF_IDX:
            return Double.class;
         case SUP_IDX:
            return Double.class;
         default:
            return null;
      }
   }

   @Override
   public String getColumnName(int column, OptionsToolsInterface options) {
      switch (column) {
         case YVALUE_IDX:
            // The y header follows the same RiskCompMax flag that made getSelectedCsqValue choose
            // the max instead of the mean.
            boolean riskMax = options.isProperty("Bool", "RiskCompMax");
            return ResETree.getString(riskMax ? "DLG_RESULT_MATRIX_W_MAX" : "DLG_RESULT_MATRIX_W_AVG");
         case XVALUE_IDX:
            return ResETree.getString("DLG_DATABOX_RISK");
         case TARGET_IDX:
            return ResAralia.getString("MENU_NET_CONSEQUENCE");
         case INF_IDX:
            return BDDCAPointTimeFull.getColumnNameForUncertainty(options, 5);
         case SUP_IDX:
            return BDDCAPointTimeFull.getColumnNameForUncertainty(options, 6);
         default:
            return null;
      }
   }

   @Override
   public String getScriptName(int column) {
      switch (column) {
         case YVALUE_IDX:
            return SCRIPT_YVALUE;
         case XVALUE_IDX:
            return SCRIPT_XVALUE;
         case TARGET_IDX:
            return SCRIPT_TARGET;
         case INF_IDX:
            return SCRIPT_INF;
         case SUP_IDX:
            return SCRIPT_SUP;
         default:
            return null;
      }
   }

   @Override
   public CvtUnit getUnit(int idx) {
      // Only the y column carries a per-hour rate unit; every other column, including the target,
      // has none.
      return idx == YVALUE_IDX ? RateUnit.HOUR_1 : NoUnit.NO_UNIT;
   }

   @Override
   public int getBorneInfIdx() {
      return INF_IDX;
   }

   @Override
   public int getBorneSupIdx() {
      return SUP_IDX;
   }

   @Override
   public boolean hasIncertitude(int idx) {
      // Only y has uncertainty, which matches getBorneInfIdx and getBorneSupIdx pointing at the
      // lower and upper columns.
      return idx == YVALUE_IDX;
   }
}
