/*
 * Declares resource keys for the Greek letters: for each letter a name key plus capital and small
 * symbol keys, a few extra variant keys, and subscript index keys. getString resolves any of them
 * through ResCvt. main is a standalone Swing check: it adds the Greek bundle to ResCvt's bundle
 * list and shows one label per letter with its name and both symbols.
 */
package Cvt.Res;

import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ResGreek {

  /** Le fichier de ressource. */
  public static final String RESOURCES = "Cvt.GreekStringResources";
  // ------------------------------------------------------------
  // Partie Greek
  // ------------------------------------------------------------
  // les lettres min et maj
  public static final String SYMBOL_ALPHA_MIN = "SYMBOL_ALPHA_MIN";
  /**
   * Each letter keeps the pattern NAME, SYMBOL_NAME_MIN and SYMBOL_NAME_MAJ. main rebuilds the
   * symbol keys by joining strings to the name value, so these values must keep this exact
   * spelling.
   */
  public static final String SYMBOL_ALPHA_MAJ = "SYMBOL_ALPHA_MAJ";
  public static final String ALPHA = "ALPHA";
  public static final String SYMBOL_BETA_MIN = "SYMBOL_BETA_MIN";
  public static final String SYMBOL_BETA_MAJ = "SYMBOL_BETA_MAJ";
  public static final String BETA = "BETA";
  public static final String SYMBOL_GAMMA_MIN = "SYMBOL_GAMMA_MIN";
  public static final String SYMBOL_GAMMA_MAJ = "SYMBOL_GAMMA_MAJ";
  public static final String GAMMA = "GAMMA";
  public static final String SYMBOL_DELTA_MIN = "SYMBOL_DELTA_MIN";
  public static final String SYMBOL_DELTA_MAJ = "SYMBOL_DELTA_MAJ";
  public static final String DELTA = "DELTA";
  public static final String SYMBOL_EPSILON_MIN = "SYMBOL_EPSILON_MIN";
  public static final String SYMBOL_EPSILON_MAJ = "SYMBOL_EPSILON_MAJ";
  public static final String EPSILON = "EPSILON";
  public static final String SYMBOL_ZETA_MIN = "SYMBOL_ZETA_MIN";
  public static final String SYMBOL_ZETA_MAJ = "SYMBOL_ZETA_MAJ";
  public static final String ZETA = "ZETA";
  public static final String SYMBOL_ETA_MIN = "SYMBOL_ETA_MIN";
  public static final String SYMBOL_ETA_MAJ = "SYMBOL_ETA_MAJ";
  public static final String ETA = "ETA";
  public static final String SYMBOL_THETA_MIN = "SYMBOL_THETA_MIN";
  public static final String SYMBOL_THETA_MAJ = "SYMBOL_THETA_MAJ";
  public static final String THETA = "THETA";
  public static final String SYMBOL_IOTA_MIN = "SYMBOL_IOTA_MIN";
  public static final String SYMBOL_IOTA_MAJ = "SYMBOL_IOTA_MAJ";
  public static final String IOTA = "IOTA";
  public static final String SYMBOL_KAPPA_MIN = "SYMBOL_KAPPA_MIN";
  public static final String SYMBOL_KAPPA_MAJ = "SYMBOL_KAPPA_MAJ";
  public static final String KAPPA = "KAPPA";
  public static final String SYMBOL_LAMBDA_MIN = "SYMBOL_LAMBDA_MIN";
  public static final String SYMBOL_LAMBDA_MAJ = "SYMBOL_LAMBDA_MAJ";
  /**
   * The star, on and off lambda variants are extra keys that main's loop does not display.
   */
  public static final String SYMBOL_LAMBDA_STAR = "SYMBOL_LAMBDA_STAR";
  public static final String SYMBOL_LAMBDA_ON = "SYMBOL_LAMBDA_ON";
  public static final String SYMBOL_LAMBDA_OFF = "SYMBOL_LAMBDA_OFF";
  public static final String LAMBDA = "LAMBDA";
  public static final String SYMBOL_MU_MIN = "SYMBOL_MU_MIN";
  public static final String SYMBOL_MU_MAJ = "SYMBOL_MU_MAJ";
  public static final String MU = "MU";
  public static final String SYMBOL_NU_MIN = "SYMBOL_NU_MIN";
  public static final String SYMBOL_NU_MAJ = "SYMBOL_NU_MAJ";
  public static final String NU = "NU";
  public static final String SYMBOL_XI_MIN = "SYMBOL_XI_MIN";
  public static final String SYMBOL_XI_MAJ = "SYMBOL_XI_MAJ";
  public static final String XI = "XI";
  public static final String SYMBOL_OMICRON_MIN = "SYMBOL_OMICRON_MIN";
  public static final String SYMBOL_OMICRON_MAJ = "SYMBOL_OMICRON_MAJ";
  public static final String OMICRON = "OMICRON";
  public static final String SYMBOL_PI_MIN = "SYMBOL_PI_MIN";
  public static final String SYMBOL_PI_MAJ = "SYMBOL_PI_MAJ";
  public static final String PI = "PI";
  public static final String SYMBOL_RHO_MIN = "SYMBOL_RHO_MIN";
  public static final String SYMBOL_RHO_MAJ = "SYMBOL_RHO_MAJ";
  public static final String RHO = "RHO";
  public static final String SYMBOL_SIGMA_MIN = "SYMBOL_SIGMA_MIN";
  public static final String SYMBOL_SIGMA_MAJ = "SYMBOL_SIGMA_MAJ";
  public static final String SIGMA = "SIGMA";
  public static final String SYMBOL_TAU_MIN = "SYMBOL_TAU_MIN";
  public static final String SYMBOL_TAU_MAJ = "SYMBOL_TAU_MAJ";
  public static final String TAU = "TAU";
  public static final String SYMBOL_UPSILON_MIN = "SYMBOL_UPSILON_MIN";
  public static final String SYMBOL_UPSILON_MAJ = "SYMBOL_UPSILON_MAJ";
  public static final String UPSILON = "UPSILON";
  public static final String SYMBOL_PHI_MIN = "SYMBOL_PHI_MIN";
  public static final String SYMBOL_PHI_MAJ = "SYMBOL_PHI_MAJ";
  public static final String PHI = "PHI";
  public static final String SYMBOL_CHI_MIN = "SYMBOL_CHI_MIN";
  public static final String SYMBOL_CHI_MAJ = "SYMBOL_CHI_MAJ";
  public static final String CHI = "CHI";
  public static final String SYMBOL_PSI_MIN = "SYMBOL_PSI_MIN";
  public static final String SYMBOL_PSI_MAJ = "SYMBOL_PSI_MAJ";
  public static final String PSI = "PSI";
  public static final String SYMBOL_OMEGA_MIN = "SYMBOL_OMEGA_MIN";
  /**
   * The two numbered small omega variants are extra keys that main does not display.
   */
  public static final String SYMBOL_OMEGA1_MIN = "SYMBOL_OMEGA1_MIN";
  public static final String SYMBOL_OMEGA2_MIN = "SYMBOL_OMEGA2_MIN";
  public static final String SYMBOL_OMEGA_MAJ = "SYMBOL_OMEGA_MAJ";
  public static final String OMEGA = "OMEGA";
  /** Indice sous-scrit 1. */
  public static final String INDICE1 = "INDICE1";
  /** Indice sous-scrit 2. */
  public static final String INDICE2 = "INDICE2";
  /** Indice sous-scrit 3. */
  public static final String INDICE3 = "INDICE3";

  // ------------------------------------------------------------

  /** Obtenir la {@link String} associée à la clef.
   * @param key la clef demandée.
   * @return la chaîne associée à la clef. */
  public static String getString(String key) {
    // ResGreek has no bundles of its own. The result depends on the Greek bundle having been added
    // to ResCvt, as main does.
    return ResCvt.getString(key);
  }

  /* ****************************************************************************************** */
  public static void main(String[] args) {
    // Holds the 24 name keys, in alphabet order, that drive the label loop.
    String[] letters = new String[] { ALPHA, BETA, GAMMA, DELTA, EPSILON,
      ZETA, ETA, THETA, IOTA, KAPPA, LAMBDA, MU, NU, XI, OMICRON, PI, RHO,
      SIGMA, TAU, UPSILON, PHI, CHI, PSI, OMEGA };

    ResCvt.updateLocale(null);
    // Appends the Greek bundle straight onto ResCvt's bundle list, so ResCvt.getString can resolve
    // these keys in this standalone run.
    ResCvt.__resBundle.add(ResourceBundle.getBundle(ResGreek.RESOURCES));

    // Twenty-five rows by one column fit the 24 labels with one row to spare.
    JPanel panel = new JPanel(new GridLayout(25, 1));

    for (String letter : letters) {
      StringBuffer sb = new StringBuffer();
      // The "<html>" prefix makes JLabel render the text as HTML, so each row shows "NAME => name
      // text, capital symbol, small symbol" in heading size.
      sb.append("<html><h1>");
      sb.append(letter);
      sb.append(" => ");
      sb.append(ResGreek.getString(letter));
      sb.append(" ");
      sb.append(getString("SYMBOL_" + letter + "_MAJ"));
      sb.append(" ");
      sb.append(getString("SYMBOL_" + letter + "_MIN"));
      sb.append("</h1></html>");

      JLabel lbl = new JLabel(sb.toString());
      panel.add(lbl);
    }

    JFrame frame = new JFrame();
    frame.add(panel);
    // pack sizes the frame to the label grid before it is shown.
    frame.pack();
    frame.setVisible(true);
  }
}
