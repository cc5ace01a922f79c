package Bool.Utils;

import Util.Exception.GrifException;

/**
 * Classe outil qui permet de convertir des valeurs de RRF, PFD et PFH en SIL et vice versa
 */
public abstract class SILUtils {

  private SILUtils() {
  }


  /**
   * recupere la mesure minimun pour un niveau de SIL
   *
   * @param sil le niveau de SIL (0 a 4)
   * @return la mesure minimale du niveau de SIL
   * @throws GrifException si le niveau de SIL n'est pas entre 0 et 4
   */
  public final static double getMinimalRRF(int sil) throws GrifException {
    switch (sil) {
      case 0:
        return 1d;
      case 1:
        return 10d;
      case 2:
        return 100d;
      case 3:
        return 1_000d;
      case 4:
        return 10_000d;
      default:
        throw new GrifException("The value of SIL must be between 0 and 4");
    }
  }

  /**
   * Conversion de RRF en SIL
   *
   * @param rrf : le facteur de reduction du risque
   * @return SIL = [0, 4]
   */
  public final static int getSIL(double rrf) throws GrifException {
    // Each SIL covers one decade of RRF, lower bound inclusive: 99.9 is SIL 1, 100 is SIL 2.
    if (rrf >= 0d && rrf < 10d) {
      return 0;
    } else if (rrf >= 10d && rrf < 100d) {
      return 1;
    } else if (rrf >= 100d && rrf < 1_000d) {
      return 2;
    } else if (rrf >= 1_000d && rrf < 10_000d) {
      return 3;
    } else if (rrf >= 10_000d) {
      return 4;
    }
    // Reached for negative or NaN RRF.
    throw new GrifException("The value of RRF must be between 0 and positive infinity");
  }

  public static double getMaxPFD(int lvl) {
    if (lvl < 0) {
      return -1;
    } else {
      // For example level 2 gives 0.01; negative levels return -1.
      return Math.pow(10, -lvl);
    }
  }

  public static int getSILfromPFD(double pfd) {
    if (pfd < 0 || Double.isNaN(pfd)) {
      return -1;
    }
    // Upper bounds are inclusive: a PFD of exactly 0.001 is SIL 3, and anything above 0.1 is SIL
    // 0.
    if (pfd <= Math.pow(10, -4)) {
      return 4;
    }
    if (pfd <= Math.pow(10, -3)) {
      return 3;
    }
    if (pfd <= Math.pow(10, -2)) {
      return 2;
    }
    if (pfd <= Math.pow(10, -1)) {
      return 1;
    }
    return 0;
  }

  public static int getSILfromPFH(double pfh) {
    if (pfh < 0 || Double.isNaN(pfh)) {
      return -1;
    }
    // Same decades as PFD shifted by four: a PFH of 1e-7 is SIL 3.
    if (pfh <= Math.pow(10, -8)) {
      return 4;
    }
    if (pfh <= Math.pow(10, -7)) {
      return 3;
    }
    if (pfh <= Math.pow(10, -6)) {
      return 2;
    }
    if (pfh <= Math.pow(10, -5)) {
      return 1;
    }
    return 0;
  }

  // conversion from SIL to PFD / PFH

  public static double getPFDfromSIL(int sil) {
    // SIL 0 and out-of-range levels have no bound and return NaN.
    switch (sil) {
      case 1:
        return Math.pow(10, -1);
      case 2:
        return Math.pow(10, -2);
      case 3:
        return Math.pow(10, -3);
      case 4:
        return Math.pow(10, -4);
      default:
        return Double.NaN;
    }
  }

  public static double getPFHfromSIL(int sil) {
    switch (sil) {
      case 1:
        return Math.pow(10, -5);
      case 2:
        return Math.pow(10, -6);
      case 3:
        return Math.pow(10, -7);
      case 4:
        return Math.pow(10, -8);
      default:
        return Double.NaN;
    }
  }

  public static double getPFHfromPFD(double pfd) {
    // Fixed factor of 10,000 between the PFD and PFH scales; 1e-3 PFD maps to 1e-7 PFH, matching
    // the SIL 3 limits.
    return pfd / 10_000;
  }

  public static double getPFDfromPFH(double pfh) {
    return pfh * 10_000;
  }
}
