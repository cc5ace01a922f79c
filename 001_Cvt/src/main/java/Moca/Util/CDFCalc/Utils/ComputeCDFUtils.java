package Moca.Util.CDFCalc.Utils;

import Moca.Util.CDFCalc.Tables.ComputeCDFTableModel;

import Util.DigitsFormater;
import Util.Math.CvtMath;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;
import org.apache.commons.math3.fitting.PolynomialCurveFitter;
import org.apache.commons.math3.fitting.WeightedObservedPoints;

/**
 * Stateless helpers for fitting, statistics and building t / h(t) / H(t) / F(t) tables; every
 * method is static and takes its data as arguments.
 */
public final class ComputeCDFUtils
{

// ---------------------------------------------------------------------
// Public Static Methods
// ---------------------------------------------------------------------

  /***
   * Ajuste par moindres carrés un polynome de degré pDegree sur les points
   * (x, y) de la liste.
   * 
   * @param pList List<Double[]>, points de la forme [x;y].
   * @param pDegree int, degré du polynome.
   * @return PolynomialFunction ajustée.
   */
  public static PolynomialFunction linearizePolynomial(List<Double[]> pList, int pDegree)
  {
    WeightedObservedPoints rawDataPoints = new WeightedObservedPoints();

    for (int i = 0; i < pList.size(); ++i)
      {
        rawDataPoints.add(pList.get(i)[0], pList.get(i)[1]);
      }

    PolynomialCurveFitter fitter = PolynomialCurveFitter.create(pDegree);
    // The fit is least squares. With n points and degree n-1 the curve passes through every point,
    // and numbers far from that can make the fit unstable.
    double[] coeffs = fitter.fit(rawDataPoints.toList());

    return new PolynomialFunction(coeffs);
  }

  /***
   * Permet de construire une Function Polynomial à partir d'un jeu de valeur
   * d'un modèle de valeurs
   * 
   * @param model
   *          ComputeCDFTableModel
   * @param pDegree
   *          degré du polynome, 0 pour utiliser (nombre de points - 1)
   * @return NULL si aucune valeur présente dans le model, une Function
   *         polynominale sinon
   */
  public static PolynomialFunction getPolyFnctFromModel(ComputeCDFTableModel model, int pDegree)
  {
    List<Double[]> points = new ArrayList<Double[]>();

    for (int i = 0; i < model.getRowCount(); i++)
      {
        Double[] array = new Double[2];
        // Columns 0 and 1 must hold Double values; any other type throws ClassCastException and a
        // null cell throws NullPointerException.
        array[0] = Double.valueOf(((Double) model.getValueAt(i, 0)).doubleValue());
        array[1] = Double.valueOf(((Double) model.getValueAt(i, 1)).doubleValue());
        points.add(array);
      }

    // An empty model gives null here rather than an empty fit; callers must check for it.
    if (points.isEmpty())
      {
        return null;
      }
    // A degree of 0 means an interpolating fit of degree n-1. With 3 rows this gives degree 2, and
    // with a single row it gives degree 0, a constant.
    if (pDegree == 0)
      {
        return linearizePolynomial(points, points.size() - 1);
      }
    else
      {
        return linearizePolynomial(points, Integer.valueOf(pDegree).intValue());
      }
  }

  /***
   * Permet de créer la chaine String décrivant le polynome obtenu par la
   * régression.
   * 
   * @param points double[],
   *          valeurs calculées du polynome.
   * @param degree entier
   *          Integer
   * @return String polynome
   */
  public static String createPolynomeString(double[] points, int degree, DigitsFormater formatter)
  {
    String startHTML = "<html> <body style=\"font-size: 12 \">";
    StringBuilder sb = new StringBuilder();

    sb.append(startHTML);

    // On boucle sur les degrés du polynome à écrire
    for (int i = 0; i <= degree; ++i)
      {
        // Pour avoir le polynome dans l'ordre DEG+1 -> DEG
        int currDeg = degree - i;

        // points holds the coefficients with the constant term at index 0, as from
        // PolynomialFunction.getCoefficients(), so points.length must be greater than degree.
        String valueStr = formatter.formatValue(points[currDeg], false, false);

        // This compares the formatted text, so a coefficient that rounds to "0" at the formatter's
        // precision is dropped too. If every term is dropped the body is empty.
        if (!valueStr.equals("0"))// Si le nombre est à 0 inutile de l'écrire
          {
            // Pour ne pas avoir deux + de suite
            // -> ++ ou +- etc..
            if (!sb.toString().equals(startHTML) && (valueStr.indexOf('-') != 0))
              {
                sb.append("+");
              }

            // Ecriture du valueStr
            sb.append(valueStr);

            // Écriture de la puissance si on est pas sur un degré 0
            if (currDeg != 0)
              {
                sb.append("t");
                if (currDeg != 1)
                  {
                    // Ecriture de la puissance en exposant
                    sb.append("<sup>");

                    // ecriture de la puissance en italic
                    sb.append("<i>");
                    sb.append(currDeg);

                    // -Fin d'italic
                    sb.append("</i>");

                    // Puissance - Fin exposant
                    sb.append("</sup>");
                  }

              }

          }

      }

    sb.append("</body></html>");

    return sb.toString();

  }

  // Moyenne des carrés des écarts entre x et y de chaque point
  public static double moindreCarres(List<Double[]> points)
  {

    double sum = 0.0;
    for (Double[] point : points)
      {
        sum += Math.pow((point[0] - point[1]), 2);
      }

    return sum / points.size();
  }

  /***
   * Permet de calculer le coefficient de correlation entre les deux
   * jeux de valeurs xi et yi.
   * 
   * @param points List
   *          <double[]>, liste contenant les points.
   * @return double
   */
  public static double correlation(List<Double[]> points)
  {

    List<Double> listOfFirstSet = getAllValues(points, 0);
    List<Double> listOfScndSet = getAllValues(points, 1);
    double ecartTypeX = ecartType(listOfFirstSet);
    double ecartTypeY = ecartType(listOfScndSet);
    double covariance = covariance(points);

    // This is Pearson's r, using population statistics, that is dividing by n, for both the
    // covariance and the deviations. If either set is constant the deviation is 0 and the result
    // is NaN or infinite.
    return covariance / (ecartTypeX * ecartTypeY);
  }

  /***
   * Permet de calculer la covariance entre les deux jeux de valeurs xi et yi.
   * 
   * @param points List
   *          <double[]>, liste contenant les points.
   * @return double
   */
  public static double covariance(List<Double[]> points)
  {

    List<Double> listOfFirstSet = getAllValues(points, 0);
    List<Double> listOfScndSet = getAllValues(points, 1);

    double esperanceX = esperance(listOfFirstSet);
    double esperanceY = esperance(listOfScndSet);
    double sum = 0.0;

    for (int i = 0; i < points.size(); i++)
      {

        double xi = listOfFirstSet.get(i).doubleValue();
        double yi = listOfScndSet.get(i).doubleValue();
        sum += ((xi - esperanceX) * (yi - esperanceY));
      }

    // Divides by n, not n-1, to match ecartType so that correlation stays within [-1, 1].
    return sum / points.size();
  }

  /***
   * Permet de calculer l'écart type du jeu de valeur
   * 
   * @param points List
   *          <Double>, liste contenant les points.
   * @return double
   */
  public static double ecartType(List<Double> points)
  {

    double sum = 0.0;
    double esperance = esperance(points);
    for (Double d : points)
      {
        double val = d.doubleValue();
        sum += Math.pow(val - esperance, 2.0);
      }

    sum /= points.size();
    // This is the population standard deviation, for example {1, 3} gives sqrt(((1-2)²+(3-2)²)/2)
    // = 1.
    return Math.sqrt(sum);
  }

  /***
   * Permet de calculer l'espérance du jeu de valeurs
   * 
   * @param points List
   *          <Double>, liste contenant les points.
   * @return double
   */
  public static double esperance(List<Double> points)
  {

    double sum = 0.0;

    for (Double d : points)
      {
        double val = d.doubleValue();
        sum += val;
      }
    return sum / points.size();
  }

  /***
   * Extrait la valeur d'index idxList de chacun des points.
   * 
   * @param points List
   *          <double[]>, liste contenant les points.
   * @param idxList int, index cible.
   * @return ArrayList<Double>
   */
  private static List<Double> getAllValues(List<Double[]> points, int idxList)
  {

    List<Double> result = new ArrayList<Double>();
    for (Double[] tabPoint : points)
      {
        double value = tabPoint[idxList].doubleValue();
        result.add(Double.valueOf(value));
      }

    return result;
  }

  /***
   * Permet d'estimer le temps grâce au point A et B auquel on va atteindre le
   * P&#037;50 - Il faut que la courbe soit une courbe avec une pente positive
   * (i.e 0.5 entre A et B ! )
   * 
   * @param xA double, t associé au point A
   * @param yA double, h associé au point A
   * @param xB double, t associé au point B
   * @param yB double, h associé au point B
   * @return double, la valeur de t correspondant à h=0.5
   */

  public static double getTimeP50(double xA, double yA, double xB, double yB)
  {

    // This is linear interpolation from A toward B, where A must be the earlier point (xA < xB) on
    // a rising curve. For A=(10, 0.4) and B=(20, 0.6) it gives 10 + (10/0.2)*0.1 = 15. If yA
    // equals yB the division gives infinity or NaN.
    double dist0A = xA;
    double distABX = Math.abs(xA - xB);
    double distABY = Math.abs(yA - yB);
    double distAP50 = Math.abs(yA - 0.5);
    return dist0A + ((distABX / distABY) * distAP50);
  }

  /***
   * Permet de créer un TableModel contenant les valeurs de H(t), intégrale
   * cumulée de la fonction h(t).
   * 
   * @param src TableModel, le modèle contenant les valeurs du h(t).
   * @return TableModel de la forme (t;H(t)).
   */
  public static CvtDefaultTableModel getTableModelIntegrale(TableModel src)
  {

    // Le models qui va être rempli et renvoyé à la fin.
    CvtDefaultTableModel result = new CvtDefaultTableModel();

    // On va construire une liste de points 2D
    // De type (t;f(t))
    List<Point2D> pointsFct = new ArrayList<Point2D>();

    // Seule la première ligne peut avoir un temps à 0,
    // les lignes suivantes à t = 0 sont ignorées.
    try
      {
        for (int i = 0; i < src.getRowCount(); i++)
          {
            double time = Double.valueOf(((Double) src.getValueAt(i, 0)).doubleValue());
            double value = Double.valueOf(((Double) src.getValueAt(i, 1)).doubleValue());
            // A repeated t = 0 after the first row would create a trapezoid of zero width, so only
            // row 0 may have time 0.
            if ((i == 0) || (time != 0.0))
              {
                pointsFct.add(new Point2D.Double(time, value));
              }
          }
      }
    catch (Exception e)
      {
        // Any non-Double or null cell aborts the whole conversion, and the result is an empty
        // model rather than a partial one.
        return result;
      }

    // Si la conversion a réussie.
    // On va calculer les surfaces correspondant à la valeur t
    // Notre fonction h(t) est linéaire par morceaux
    // Pour obtenir H(t) nous allons sommer les surfaces des trapèzes
    // entre deux points consécutifs
    List<Double> valueTrap = new ArrayList<Double>();

    for (int j = 0; j < pointsFct.size(); j++)
      {
        if (j == 0)
          {
            // Premier indice donc surface == 0
            valueTrap.add(Double.valueOf(0.0));
          }
        else
          {
            // On va calculer la surface de deux points
            valueTrap.add(Double.valueOf(CvtMath.surfaceTrapeze(pointsFct.get(j - 1).getX(),
                    pointsFct.get(j - 1).getY(), pointsFct.get(j).getX(), pointsFct.get(j)
                            .getY())));
          }
      }

    // On remplit la derniere liste avec les valeurs
    List<Point2D> listResult = new ArrayList<Point2D>();
    // This is a running sum, so H(t_k) is the total of the trapezoids up to k. The first row is
    // always H = 0 at the first t.
    for (int k = 0; k < valueTrap.size(); k++)
      {
        double value = valueTrap.get(k).doubleValue();
        // Comme chaque valeur va correspondre à la somme des precedentes
        // on va sommer le Y de la derniere insérée 
        if (k != 0)
          {
            value += listResult.get(k - 1).getY();
          }
        listResult.add(new Point2D.Double(pointsFct.get(k).getX(), value));
      }

    // Et l'on ajoute les valeurs au result
    for (Point2D point : listResult)
      {
        result.addRow(Double.valueOf(point.getX()), Double.valueOf(point.getY()));
      }

    return result;

  }

  /***
   * Permet de construire le models de F(t) à partir du H(t)
   * 
   * @param src TableModel, le models contenant 2 colonnes, les t puis les h(t).
   * @return CvtDefaultTableModel contenant la structure de F(t) : (ti, F(ti)),
   *         F bornée à 1
   */
  public static CvtDefaultTableModel getTableModelFT(TableModel src)
  {

    CvtDefaultTableModel resultModel = new CvtDefaultTableModel();

    List<Double> integralesValues = new ArrayList<Double>();
    // TableModel -> ArrayList
    for (int i = 0; i < src.getRowCount(); i++)
      {
        double value = ((Double) src.getValueAt(i, 1)).doubleValue();
        integralesValues.add(Double.valueOf(value));
      }

    List<Double> result = new ArrayList<Double>();

    for (Double d : integralesValues)
      {
        double val = d.doubleValue();
        double newVal = CvtMath.getFtFromHt(val);
        // F is capped at 1 so that it stays a valid probability even when the conversion from H
        // overshoots.
        if (newVal > 1.0)
          {
            newVal = 1.0;
          }
        result.add(Double.valueOf(newVal));
      }
    // Puis l'on va ajouter n valeurs aux models
    // t = les valeurs de source

    for (int i = 0; i < result.size(); i++)
      {
        // The rows pair up one to one with the source, so the source row order is kept.
        double time = ((Double) src.getValueAt(i, 0)).doubleValue();
        double value = result.get(i).doubleValue();
        resultModel.addRow(time, value);
      }

    return resultModel;
  }

  /***
   * Permet d'obtenir le F(t) en fonction du H(t) et d'un coefficient
   * appliqué à la première colonne du résultat.
   * 
   * @param htValues double[][] liste de double t;h(t).
   * @param coeff double, valeur du coefficient à appliquer.
   * @return double[][], liste de double F(t)
   */
  public static double[][] getFtWithCoeff(double[][] htValues, double coeff)
  {

    double[][] FTValues = CvtMath.getFtFromHazardRate(htValues);

    for (int i = 0; i < FTValues.length; i++)
      {
        // Only column 0 of each result row is scaled; the other columns are left as computed.
        FTValues[i][0] *= coeff;
      }

    return FTValues;
  }

  /***
   * Permet d'ajouter des valeurs à la table value, jusqu'à ce que la dernière
   * valeurs = (offset entre les t) atteigne la nouvelle date. Le calcul des
   * valeurs s'effectue grâce à la fonction.
   * 
   * @param model ComputeCDFTableModel, le table models à étendre.
   * @param newDate double, la nouvelle date qui va définir la limite d'ajout
   *          pour les nouveaux points.
   * @param func PolynomialFunction, le polynome qui va
   *          définir comment sont calculés les points à ajouter.
   */
  public static void addValuesTables(ComputeCDFTableModel model, double newDate,
                                     PolynomialFunction func)
  {

    // On va rajouter des valeurs en prenant en compte l'offset entre la dernière
    // valeurs et le points soit de la forme (lastTIme + offset, f(lastTime +
    // offset))

    // Pour ne pas perdre de temps a chaque modification on définit au models de
    // ne pas mettre
    // à jour les ui
    int rowCount = model.getRowCount();

    if (rowCount == 0)
      {
        return;
      }

    // Turning propagation off groups all the added rows into one view update. Every return after
    // this point must turn it back on, which the early return below does.
    model.activatePropagation(false);

    // Dernier temps présent dans la table
    double lastValue = ((Double) model.getValueAt((rowCount - 1), 0)).doubleValue();
    if (newDate <= lastValue)
      {
        // On ne fait rien si la nouvelle date se situe avant la derniere
        model.activatePropagation(true);
        return;
      }

    double allOffSets = 0;
    // Calcul de la moyenne des offsets
    for (int i = 1; i < rowCount; i++)
      {
        double val0 = ((Double) model.getValueAt((i - 1), 0)).doubleValue();
        double val1 = ((Double) model.getValueAt(i, 0)).doubleValue();

        allOffSets += val1 - val0;
      }

    // This is the mean gap between consecutive times, that is (last - first)/(rowCount - 1). With
    // a single row it is 0/0 = NaN, the loop does not run, and only newDate is added.
    double avgOffSet = allOffSets / (rowCount - 1);

    // On ajoute des points espacés de l'offset moyen tant qu'on reste avant la nouvelle date
    while ((avgOffSet > 0.0) && ((lastValue + avgOffSet) < newDate))
      {
        double newTime = lastValue + avgOffSet;
        // On ajoute des valeurs jusqu'à la nouvelle date
        model.addRow(Double.valueOf(newTime), Double.valueOf(func.value(newTime)));

        // On incrémente le counter avec le offset
        lastValue += avgOffSet;
      }

    // Puis l'on ajoute la dernière valeurs = nouvelle date
    model.addRow(Double.valueOf(newDate), Double.valueOf(func.value(newDate)));

    // Remise en place de l'affichage dynamique
    model.activatePropagation(true);

    // On demande une demande de MAJ des vues de models
    model.getFather().notifyTable();
  }

}
