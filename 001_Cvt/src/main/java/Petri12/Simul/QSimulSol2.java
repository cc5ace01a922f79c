/*
 * Resolves a solicitation transition (fire law 40) to a value in [0,1] that stands for one of its
 * downstream places. getProba reads the law's first parameter as pairs of a probability expression
 * and a place number, and evaluates each expression. The one downstream place the law leaves out
 * gets the remaining probability. Each place then owns a slice of [0,1] that starts at the sum of
 * the probabilities listed before it. getChoice picks the place without a dialog when one
 * probability is exactly 1 or when a predefined place is remembered. Otherwise it asks the user,
 * and it remembers that manual choice on the transition. getRandomForPlace returns the middle of
 * the chosen place's slice.
 */
package Petri12.Simul;

import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.ParamNamed;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;

import Moca.MocaOptions;

import Petri.Res.ResPetri;

import Petri12.Doc.QLogTrans;
import Petri12.QEvaluateHelper;

import Util.Bean.CvtLong;
import Util.Bean.CvtPair;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public class QSimulSol2 {
  
  
  
  // Public Constants -------------------------------------------------------------------------------------------------
  
  private static final Pattern _patternForSol2 = Pattern.compile(",/\\*#\\*/");
  
  /**
   * Transition property names: the last manual choice and the predefined choice; the predefined
   * one holds either a place or one of the two codes below.
   */
  public static final String TMP_SOL_PLACE_MANUAL = "@TmpSolPlaceManual";
  public static final String TMP_SOL_PLACE_PREDEFINED = "@TmpSolPlacePredef";
  public static final String TMP_SOL_PLACE_PREDEFINED_CODE_AUTO = "-2";
  public static final String TMP_SOL_PLACE_PREDEFINED_CODE_MANUAL = "-1";

  /**
   * A missing predefined property counts as the auto code.
   */
  public static final String TMP_SOL_PLACE_PREDEFINED_CODE_DEFAULT_VALUE = TMP_SOL_PLACE_PREDEFINED_CODE_AUTO;


  // Public Constants -------------------------------------------------------------------------------------------------
  
  public static final double CODE_CANCEL = -1d;
  /**
   * Tells the caller to fire without a fixed random value. Like CODE_CANCEL, it lies outside 0..1.
   */
  public static final double CODE_AUTO = -2d;
  
  
  
  // Singleton Pattern ------------------------------------------------------------------------------------------------
  
  private QSimulSol2() {}
  
  private static QSimulSol2 __instance = new QSimulSol2();
  
  public static QSimulSol2 getInstance() {
    return __instance;
  }



  // Private Constants ------------------------------------------------------------------------------------------------

  /**
   * Shared evaluator for the SOL2 probabilities.
   */
  private static QEvaluateHelper __evaluator4SOL2 = new QEvaluateHelper().setSimulationValues(true);
  
  
  // Methods ----------------------------------------------------------------------------------------------------------

  /**
   * @return
   *          Map of logical places with probability, as CvtPair where:
   *            E1 is their probability
   *            E2 is the cumulated probability in places before.
   */
  public static LinkedHashMap<LogNode, CvtPair<Double, Double>> getProba(Document doc, /*@NotNull*/ QLogTrans tr) {
    // Downstream places are matched to the law's place numbers through their "ID" property.
    List<LogNode> downStreamPlaces = tr.getNextNodes();
    Map<CvtLong, LogNode> id2place = new HashMap<CvtLong, LogNode>();
    for (LogNode logNode : downStreamPlaces) {
      id2place.put((CvtLong) logNode.getProperty("ID"), logNode);
    }

    // Step 1/2 : Extract info from Fire
    Map<LogNode, Double> place2proba = new HashMap<LogNode, Double>();
    Map<LogNode, Double> place2cumulated = new HashMap<LogNode, Double>();
    // Holds the downstream places not yet named in the law; exactly one should remain at the end.
    Set<LogNode> placesSet = new HashSet<LogNode>(downStreamPlaces);
    Law fire = (Law) tr.getProperty("Fire");
    ParamNamed fireParam = (ParamNamed) fire.getParamAt(0);

    // Parameters alternate: probability expression, then place number
    String sol2Params = fireParam.getBaseText();

    String /*@NotNull*/ [] params = _patternForSol2.split(sol2Params);
    // The shared evaluator is pointed at this document's logicals before any expression is
    // evaluated.
    __evaluator4SOL2.setDataManager(doc.getLogicalManager());

    double cumulated = 0d;
    // Odd indexes hold place numbers and the item just before each holds its expression. For
    // example, the items "0.2","3","0.5","7" give place 3 probability 0.2 and place 7 probability
    // 0.5. A trailing item with no partner is ignored.
    for (int idxInLaw = 1; idxInLaw < params.length; idxInLaw += 2) {
      // Get proba
      int curPlaceNb = Integer.parseInt(params[idxInLaw].replace("#", ""));
      double proba;
      try {
        proba = __evaluator4SOL2.evaluate(params[idxInLaw - 1]);
      }
      catch (GrifException e) {
        Loggeur.log(Level.WARNING, e.getMessage());
        // A failed expression becomes NaN, which also makes the running sum, and so every later
        // cumulated value and the last place's probability, NaN.
        proba = Double.NaN;
      }
      LogNode place = id2place.get(new CvtLong(curPlaceNb));
      // Store
      place2cumulated.put(place, cumulated);
      place2proba.put(place, proba);
      // The cumulated value stored for each place is the sum before it, in law order.
      cumulated += proba;
      // Clean temp data structure
      placesSet.remove(place);
    }

    assert placesSet.size() == 1;
    // Last one is implicit probability
    LogNode lastPlace = placesSet.iterator().next();
    // Store
    place2cumulated.put(lastPlace, cumulated);
    // Continuing the example, the unnamed place gets 1 - 0.7 = 0.3, and its slice starts at 0.7.
    place2proba.put(lastPlace, 1d - cumulated);

    // Step 2/2 : Output
    LinkedHashMap<LogNode, CvtPair<Double, Double>> ret = new LinkedHashMap<LogNode, CvtPair<Double, Double>>();
    // The output follows getNextNodes order, but the E2 values were summed in law order, so they
    // do not have to rise along this map.
    for (LogNode logNode : downStreamPlaces) {
      double proba = place2proba.get(logNode);
      double cumulatedProbaInPlaceBefore = place2cumulated.get(logNode);
      ret.put(logNode, new CvtPair<Double, Double>(proba, cumulatedProbaInPlaceBefore));
    }

    return ret;
  }


  /**
   * Returns a value in [0,1] marking the chosen place's slice, CODE_CANCEL when the dialog is
   * closed, or CODE_AUTO when the predefined setting says auto.
   */
  public double getChoice(Document doc, /*@NotNull*/ QLogTrans tr, /*@NotNull*/ MocaOptions.PrepareFireSol opt) {
    LinkedHashMap<LogNode, CvtPair<Double, Double>> /* @NotNull */ place2probas = getProba(doc, tr);

    // Early escapes
    // ------------------------------
    // When one of the probas is 1, no need to ask the user.
    for (Map.Entry<LogNode, CvtPair<Double, Double>> entry : place2probas.entrySet()) {
      double probaForPlace = entry.getValue().getE1();
      // The test is exact equality, so a sum such as 0.9999999 does not skip the dialog.
      if (probaForPlace == 1d) {
        return getRandomForPlace(entry.getKey(), entry.getValue());
      }
    }
    
    // Choice
    // ------------------------------
    // First check if user choose to auto detect place from previous use
    LogNode selectedPlace = null;
    // In PREDEFINED mode, a place stored on the transition is used directly, and a stored code
    // decides between auto and asking.
    if (opt == MocaOptions.PrepareFireSol.PREDEFINED) {
      FormatLogicals previouslySelectedPlaceFL = tr.getFLProperty(TMP_SOL_PLACE_PREDEFINED);
      LogNode previouslySelectedPlace = previouslySelectedPlaceFL == null ? null
                                                                          : (LogNode) previouslySelectedPlaceFL.getFirstLogical();
      if (previouslySelectedPlace == null) {
        // With no property the code is "-2", so PREDEFINED mode falls back to auto.
        String code = previouslySelectedPlaceFL == null ? TMP_SOL_PLACE_PREDEFINED_CODE_DEFAULT_VALUE
                                                        : previouslySelectedPlaceFL.getFormatedText();
        if (TMP_SOL_PLACE_PREDEFINED_CODE_AUTO.equals(code)) {
          return CODE_AUTO;
        }
        else if (TMP_SOL_PLACE_PREDEFINED_CODE_MANUAL.equals(code)) {
          // The manual code, and any other text, leaves selectedPlace null, so the dialog below
          // runs.
          ; // Don't do special handling => selectedPlace is null => will be triggered userChoice later on
        }
      }
      else {
        selectedPlace = previouslySelectedPlace;
      }
    }
    
    // This runs in every mode other than PREDEFINED, and in PREDEFINED when no place is
    // remembered.
    if (selectedPlace == null) { 
      // else (== MANUAL) go to user choice
      // Record old selected value
      FormatLogicals previouslySelectedPlaceFL = tr.getFLProperty(TMP_SOL_PLACE_MANUAL);
      LogNode previouslySelectedPlace = previouslySelectedPlaceFL == null ? null : (LogNode) previouslySelectedPlaceFL.getFirstLogical();
  
  
      // Ask user which place to choose
      List<LogNode> nonNullProbaPlace = new ArrayList<LogNode>();
      List<String> choice = new ArrayList<String>(); // for GUI only
      int initialSelectedIdx = 0; // Defaults to the first place with a non-null proba
      for (Map.Entry<LogNode, CvtPair<Double, Double>> entry : place2probas.entrySet()) {
        LogNode logNode = entry.getKey();
        double proba = entry.getValue().getE1();
        // Places with probability 0 cannot be chosen. NaN is not equal to 0, so places whose
        // expression failed still appear.
        if (proba == 0d) {
          continue;
        }
        nonNullProbaPlace.add(logNode);
        // Preselects the last manual choice if it is still offered; otherwise the first listed
        // place stays preselected.
        if (logNode == previouslySelectedPlace) {
          initialSelectedIdx = nonNullProbaPlace.size() - 1;
        }
        // Each label is built at the same time as its list entry, so a dialog index is also an
        // index into nonNullProbaPlace.
        choice.add(logNode.getProperty("ID") + " : " + logNode.getProperty("Name"));
      }
  
  
      doc.getAppl().displayLogical(tr, true, false, true, true); // in case of manual interaction
      int selectedIdx = CvtOptionPane.showOptionDialog(doc.getAppl().getCurrentModal(),
                                                       ResPetri.getString("DLG_MSG_SIMUL_SOL_SELECT"),
                                                       ResPetri.getString("DLG_MSG_SIMUL_SOL_TITLE"),
                                                       JOptionPane.OK_CANCEL_OPTION,
                                                       JOptionPane.PLAIN_MESSAGE,
                                                       null,
                                                       choice.toArray(),
                                                       choice.get(initialSelectedIdx));
      // Only closing the dialog is treated as cancel here; other indexes are taken as positions in
      // the list.
      if (selectedIdx == JOptionPane.CLOSED_OPTION) {
        return CODE_CANCEL;
      }
      selectedPlace = nonNullProbaPlace.get(selectedIdx);
  
      // Remember the choice as the next default
      if (selectedPlace != previouslySelectedPlace) {
        // The property is replaced only when the choice changed, which keeps the stored value as
        // it is on a repeat choice.
        FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(selectedPlace, tr);
        tr.setProperty(TMP_SOL_PLACE_MANUAL, fl);
      }
    }

    if (selectedPlace == null) {
      return CODE_CANCEL;
    }

    return getRandomForPlace(selectedPlace, place2probas.get(selectedPlace));
  }

  /**
   * Example: probability 0.5 after a cumulated 0.2 covers [0.2, 0.7], so the result is (0.2 + 0.7)
   * / 2 = 0.45. A middle value stays clear of both slice edges.
   */
  private static double getRandomForPlace(LogNode /*@NotNull*/ place, CvtPair<Double, Double> probas) {
    double probaForPlace = probas.getE1();
    double cumulatedProbaInPlaceBefore = probas.getE2();
    double max = cumulatedProbaInPlaceBefore + probaForPlace;
    return (cumulatedProbaInPlaceBefore + max) / 2d;
  }
}
