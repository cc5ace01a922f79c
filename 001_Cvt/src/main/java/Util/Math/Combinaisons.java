package Util.Math;

import java.util.ArrayList;
import java.util.List;

/**
 * Enumerates the combinations of discrete parameters in mixed radix, with the last parameter
 * varying fastest.
 */
public class Combinaisons
{


  /**
   * Calcule toutes les combinaisons possibles de paramètres donnés.
   * <p>
   * Le paramètre k prend les valeurs 0 à Nk-1, où Nk est values[k]. Les combinaisons sont numérotées de 0 à N1*N2*...*Nk - 1,
   * et la valeur du paramètre i dans la combinaison numéro c vaut (c / (N(i+1)*...*Nk)) % Ni.
   * En pratique : pour les paramètres Param1(0,1)*Param2(0,1,2)*Param3(0,1), on obtient les combinaisons suivantes
   * 000,001,010,011,020,021,100,101,110,111,120,121
   *
   * @param values le nombre de valeurs possibles pour chaque paramètre
   *
   * @return la liste des toutes les combinaisons possibles des valeurs données
   */
  public static List<List> getCombinaisons(final int[] values)
  {
    // Product of the cardinalities. It overflows int silently for large products. A zero
    // cardinality gives an empty list.
    int nbCombinaisons = 1;
    final int sizeOfCombinaison = values.length;
    for (int nbParam = 0; nbParam < sizeOfCombinaison; nbParam++)
    {
      nbCombinaisons *= values[nbParam];
    }
    final ArrayList<List> combinaisons = new ArrayList<List>(nbCombinaisons);
    CombinaisonProcessor processor = new CombinaisonProcessor()
    {
      @Override
      public void processCombinaison(int[] combinaison)
      {
        List<Integer> combi = new ArrayList<Integer>();
        for (int i = 0; i < combinaison.length; i++)
        {
          combi.add(combinaison[i]);
        }
        combinaisons.add(combi);
      }
    };
    processCombinaisons(values, processor);
    return combinaisons;
  }

  /**
   * Calcule toutes les combinaisons possibles de paramètres donnés, sans pour autant encapsuler toutes les combinaisons dans une unique liste.
   * Le processeur est notifié de chaque combinaison calculée.
   *
   * @param values le nombre de valeurs possibles pour chaque paramètre
   * @param processor le processeur à notifier à chaque combinaison générée
   *
   * @see #getCombinaisons(int[])
   */
  public static void processCombinaisons(int[] values, CombinaisonProcessor processor)
  {
    // calcul du nombre de combinaisons.
    int nbCombinaisons = 1;
    final int sizeOfCombinaison = values.length;
    for (int nbParam = 0; nbParam < sizeOfCombinaison; nbParam++)
    {
      nbCombinaisons *= values[nbParam];
    }
    // calcul des diviseurs
    int[] dividingFactor = new int[sizeOfCombinaison];
    // Requires at least one parameter: an empty array throws ArrayIndexOutOfBoundsException here.
    dividingFactor[dividingFactor.length - 1] = 1;
    for (int param = 0; param < dividingFactor.length - 1; param++)
    {
      int nbNextCombi = 1;
      for (int nextParam = param + 1; nextParam < dividingFactor.length; nextParam++)
      {
        nbNextCombi *= values[nextParam];
      }
      // Weight of the parameter, the product of the following cardinalities. For {2,3,2} the
      // weights are {6,2,1}.
      dividingFactor[param] = nbNextCombi;
    }
    // calcul des combinaisons et récupération par le processeur.
    for (int i = 0; i < nbCombinaisons; i++)
    {
      int[] combinaison = new int[sizeOfCombinaison];
      for (int paramIdx = 0; paramIdx < combinaison.length; paramIdx++)
      {
        // For {2,3,2} and i = 7: 7/6%2 = 1, 7/2%3 = 0, 7/1%2 = 1, giving 101.
        combinaison[paramIdx] = (i / dividingFactor[paramIdx]) % values[paramIdx];
      }
      processor.processCombinaison(combinaison);
    }
  }


  public static void main(String[] args)
  {
    System.out.println(cnp(5, 3));
  }

  /**
   * Number of combinations of p among n. Example: cnp(5,3) = 60 / 6 = 10.
   */
  public static double cnp(int n, int p)
  {
    return anp(n, p) / factorial(p);
  }

  public static double anp(int n, int p)
  {
    // int/int division, exact because n!/(n-p)! is a whole number. p > n gives (n-p)! = 1.
    return factorial(n) / factorial(n - p);
  }

  /**
   * Overflows int silently from n = 13. Returns 1 for n <= 0.
   */
  public static int factorial(int n)
  {
    int fact = 1;
    for (int i = 1; i <= n; i++)
    {
      fact *= i;
    }
    return fact;
  }

}
