package Petro.Util;

import Cvt.Check.ValueChecker;
import Cvt.Check.ValueCheckerAbstract;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Moca.Res.ResMoca;

import Petri.ComponentCheck;

import Petri12.QVerifyUtils;

import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJTextField;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Outils de manipulation des composants pour petro.
 */
public class OComponentUtils extends QVerifyUtils {
  /**
   * Verifie la validite des heures de debut et de fin.
   * @param mng le manager de texte
   * @param startTxt l'heure de debut.
   * @param stopTxt l'heure de fin.
   * @throws GrifException si les heures ne sont pas comprises dans l'intervalle [0.0, 24.0].
   */
  public static void isCorrectHours(DataManager mng, String startTxt, String stopTxt) throws GrifException{
    // With no components given, any range error is reported as a plain GrifException rather than
    // one tied to a field.
    isCorrectHours(mng, startTxt, null, stopTxt, null);
  }

  /**
   * V&eacute;rifie la validit&eacute; des heures de d&eacute;but et de fin.
   * @param mng le manager de texte.
   * @param startTxt l'heure de d&eacute;but.
   * @param startComponent le component contenant l'heure de debut.
   * @param stopTxt l'heure de fin.
   * @param stopComponent le component contenant l'heure de fin.
   * @throws GrifException si les heures ne sont pas comprises dans l'intervalle [0.0, 24.0].
   */
  public static void isCorrectHours(DataManager mng, String startTxt, JComponent startComponent, String stopTxt, JComponent stopComponent) throws GrifException{
    boolean startVarUsed=false;
    double start=0;
    try{
      // A DialogException here means the text is not a constant, which is treated as a variable
      // and skips every numeric check for that bound.
      ComponentCheck.checkConstant(mng, null, null, startTxt);
      try {
        start = ComponentCheck.getCstValue(mng, startTxt);
      } catch (GrifException e) {
        throw e;
      }
    } catch (DialogException e) {
      //heure de debut est une variable.
      startVarUsed = true;
    }

    // Both bounds are inclusive, so 0.0 and 24.0 are accepted.
    if(!startVarUsed && ((start<0.) || (start>24.))){
      if(startComponent==null){
        throw new GrifException(ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG",ResPetro.getString("DLG_BLOC_TEAM_START"),"0.0","24.0")); //$NON-NLS-2$
      }else{
        throw new DialogException(ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG",ResPetro.getString("DLG_BLOC_TEAM_START"),"0.0","24.0"),startComponent); //$NON-NLS-2$
      }
    }

    boolean stopVarUsed = false;
    double stop = 0;
    try {
      ComponentCheck.checkConstant(mng, null, null, stopTxt);
      try {
        stop = ComponentCheck.getCstValue(mng, stopTxt);
      } catch (GrifException e) {
        throw e;
      }
    } catch (DialogException e) {
      stopVarUsed = true;
    }

    if(!stopVarUsed && ((stop<0) || (stop>24.))){
      if(stopComponent==null){
        throw new GrifException(ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG",ResPetro.getString("DLG_BLOC_TEAM_STOP"),"0.0","24.0")); //$NON-NLS-2$
      }else{
        throw new DialogException(ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG",ResPetro.getString("DLG_BLOC_TEAM_STOP"),"0.0","24.0"),stopComponent); //$NON-NLS-2$
      }
    }

    // The order is checked only when both are constants; start equal to stop is rejected, so 8 to
    // 8 fails while 8 to 9 passes.
    if(!startVarUsed && !stopVarUsed && (start>=stop) ){
      if(stopComponent==null){
        throw new GrifException(ResCvt.getString("DLG_MSG_VALUE_ERROR"));
      }else{
        throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"),stopComponent);
      }
    }
  }

  /**
   * Verifier la definition lambda.
   * @param log le logical concern&eacute;.
   * @param mess receveur de messages.
   * @param code script correspondant &agrave; lambda.
   * @param desc description en cas d'erreur.
   * @return <i>true</i> si lambda est une valeur correct.
   */
  public static boolean isCorrectLambda(Logical log, GRIFMessages mess, String code, String desc) {
    Document doc = log.getDoc();
    DataManager mng = doc.getLogicalManager();
    double lambdaMax = doc.getDocOptions().getFloatProperty("Verif", "lambdaMax");  // (Verif/lambdaMax)

    // A null value means evaluation failed and already yields false; NaN marks a variable, which
    // cannot be checked here and is accepted.
    Double value = getCstValueIfPossible(mng, log, mess, code, desc);
    if(value == null) return false;
    boolean varValue = Double.isNaN(value);
    if(varValue) return true;
    // Appliquer la verification
    if(doc.getDocOptions().isProperty("Verif", "lambda0Warning")  // (Verif/lambda0Warning)
       && value == 0.0) {
      GRIFMessageLog msgLogical = new GRIFMessageLog(log, Loggeur.WARNING, "");
      msgLogical.append(log.getExport());
      msgLogical.append(" - ");
      msgLogical.append(desc);
      msgLogical.append(":");
      msgLogical.append(ResMoca.getString("VERIFY_LAW_RATE_NOT_NULL"));
      mess.addMessage(msgLogical);
      return false;
    }else{
      // Accepted range is [0, lambdaMax] inclusive; negative values fail with the same lambdaMax
      // message.
      if((0.0 <= value) &&  (value <= lambdaMax)){
        return true;
      }else{
        GRIFMessageLog msgLogical = new GRIFMessageLog(log, Loggeur.WARNING, "");
        msgLogical.append(log.getExport());
        msgLogical.append(" - ");
        msgLogical.append(desc);
        msgLogical.append(":");
        msgLogical.append(ResCvt.msgFormat("VERIFY_LAMBDA_MAX", code, lambdaMax));
        mess.addMessage(msgLogical);
        return false;
      }
    }
  }

  /**
   * Verifier la definition lambda.
   * @param log le logical concern&eacute;.
   * @param mess receveur de messages.
   * @param fl expression correspondant &agrave; lambda.
   * @param desc description en cas d'erreur.
   * @return <i>true</i> si lambda est une valeur correct.
   */
  public static boolean isCorrectLambda(Logical log, GRIFMessages mess, FormatLogicals fl, String desc){
    // An absent expression counts as correct, so optional rates need no special case at the
    // caller.
    if(fl==null){
      return true;
    }
    return isCorrectLambda(log, mess, fl.getFormatedText(), desc);
  }

  /**
   * Permet de v&eacute;rifier le MTTR.
   * @param log le logical concern&eacute;.
   * @param mess receveur de messages.
   * @param code expression correspondant &agrave; MTTR.
   * @param desc description en cas d'erreur.
   * @return <i>true</i> si mttr est une valeur valide, <i>false</i> sinon.
   */
  public static boolean isCorrectMttr(Logical log, GRIFMessages mess, FormatLogicals code, String desc){
    double mttrMin = log.getDoc().getDocOptions().getFloatProperty("Verif", "mttrMin");
    // Values at or above mttrMin pass, as does exactly zero through ZERO_VALUE; failures only warn
    // because warningOnly is true.
    return isCorrectCst(log, mess, code, desc, true, new Interval(mttrMin,Double.POSITIVE_INFINITY, true, false),Interval.ZERO_VALUE);
  }

  /**
   * V&eacute;rifie le MU.
   * @param log le logical concern&eacute;.
   * @param mess le receveur de messages.
   * @param code le code correspondant au MU.
   * @param desc description en cas d'erreur.
   * @return <i>true</i> si mu est une valeur correct.
   */
  public static boolean isCorrectMu(Logical log, GRIFMessages mess, String code, String desc){
    Document doc = log.getDoc();
    DataManager mng = doc.getLogicalManager();
    double mttrMin = doc.getDocOptions().getFloatProperty("Verif", "mttrMin");  // (Verif/mttrMin)

    // Null or NaN means the value is not a known constant, and it is then accepted without check.
    Double muValue = getCstValueIfPossible(mng, null, null, code, null);
    boolean varValue = (muValue == null) || Double.isNaN(muValue);
    if(varValue) return true;
    //Applique la verification
    double mttrValue = (muValue == 0.) ? Double.POSITIVE_INFINITY : 1/muValue;
    if((muValue != 0.) && ((mttrValue >= mttrMin) || (mttrValue == 0.))) {
      return true;
    }else{
      StringBuffer sb = new StringBuffer();
      sb.append(desc);
      sb.append(":");
      sb.append(ResCvt.msgFormat("VERIFY_MTTR_MIN_MU", code, mttrMin));
      GRIFMessageLog.addLogicalMessage(mess, log, sb, Loggeur.WARNING);
      return false;
    }
  }

  /**
   * V&eacute;rifie le d&eacute;lai donn&eacute;.
   * @param code le code correspondant au d&eacute;lai.
   * @param log le logical concern&eacute;.
   * @param mess le receveur de messages.
   * @param desc description en cas d'erreur.
   * @param zeroAllowed si le d&eacute;lai peut valoir z&eacute;ro ou pas.
   * @return <code>true</code> si le d&eacute;lai est une valeur correcte.
   */
  public static boolean isCorrectTime(FormatLogicals code, Logical log, GRIFMessages mess, String desc, boolean zeroAllowed){
    //Instancie l'interval de valeurs acceptables.
    Interval interval = zeroAllowed ? Interval.POSITIV_OR_NULL_INTERVAL : Interval.POSITIV_INTERVAL;
    // Failures here are logged as SEVERE because warningOnly is false.
    return isCorrectCst(log, mess, code, desc, false, interval);
  }

  /**
   * V&eacute;rifie la probabilit&eacute; de production associ&eacute;e.
   * @param log le logical concern&eacute;.
   * @param mess le receveur de messages.
   * @param code le code correspondant &agrave; la probabilit&eacute;.
   * @param desc description en cas d'erreur.
   * @return <i>true</i> si la probabilit&eacute; est une valeur correcte.
   */
  public static boolean isCorrectProba(Logical log, GRIFMessages mess, FormatLogicals code, String desc){
    return isCorrectCst(log, mess, code, desc, false, Interval.PROBABILITY);
  }

  /**
   * Effectue la v&eacute;rification de la donn&eacute;e pass&eacute;e en param&egrave;tre.
   * Les r&egrave;gles sont d&eacute;finies par le param&egrave;tre <i>intervals</i>.
   * @param log le logical concern&eacute;
   * @param mess le receveur de messages.
   * @param code le code &agrave; v&eacute;rifier.
   * @param desc une description pour la donn&eacute;e.
   * @param warningOnly si vrai, seuls des messages de warning sont logg&eacute;s.
   * @param intervals d&eacute;finit l'ensemble des valeurs correctes possibles sous formes d'intervals.
   * Par exemple, pour tester une probabilit&eacute;, interval = {@link Interval#PROBABILITY}.
   * Passer null pour n'appliquer aucune restriction.
   * @return <i>true</i> si la donn&eacute;e est valide, <i>false</i> sinon.
   * @see Interval#PROBABILITY
   */
  public static boolean isCorrectCst(Logical log, GRIFMessages mess, FormatLogicals code, String desc, boolean warningOnly, Interval... intervals){
    boolean flOK = FormatLogicals.isCorrect(log, mess, null, code, desc, false, false);
    if(!flOK) return false;

    // Expressions containing data in the 100 to 105 range are accepted without evaluation.
    if(code.containsData(100, 105)){
      return true;
    }

    Document doc = log.getDoc();
    DataManager mng = doc.getLogicalManager();
    Double value = mng.getEvaluateHelper().evaluateObjectWitoutError(code);
    // A value that cannot be evaluated is always an error, whatever warningOnly says.
    if(Double.isNaN(value)){
      StringBuilder err = new StringBuilder();
      err.append(desc);
      err.append(":");
      err.append(ResCvt.getString("DLG_MSG_VALUE_ERROR"));
      err.append(":");
      err.append(String.valueOf(code));
      GRIFMessageLog.addLogicalError(mess, log, err);
      return false;
    }
    boolean intervalsOK = false;
    StringBuilder err = new StringBuilder();
    // Passing one interval is enough; null intervals means no restriction. With no intervals given
    // at all the array is empty and the check fails.
    if(intervals!=null){
      for(int i=0;i<intervals.length;i++){
        if(intervals[i].verify(value,err)){
          intervalsOK = true;
          break;
        }
      }
    }else{
      intervalsOK=true;
    }

    if(!intervalsOK){
      err.insert(0,desc);
      GRIFMessageLog.addLogicalMessage(mess, log, err,warningOnly ? Loggeur.WARNING : Loggeur.SEVERE);
      // With warningOnly the value is still reported valid after the warning.
      return warningOnly;
    }else{
      return true;
    }
  }

  /**
   * Copie le code correspondant au temps dans le champ et adapte en fonction de son contenu l'unit&eacute; s&eacute;lectionn&eacute;e.
   * @param mng le manager.
   * @param time le code correspondant au temps (peut &ecirc;tre une expression)
   * @param timeCtrl le contr&eacute;le correspondant au temps.
   * @param unitCtrl le contr&eacute;le correspondant &agrave; l'unit&eacute; de temps.
   */
  public static void copyToCtrlTimeUnit(DataManager mng, String time, JTextField timeCtrl, JComboBox unitCtrl){

    if(timeCtrl instanceof CvtJTextField){
      CvtTextComponentFactory.init((CvtJTextField)timeCtrl, mng);
    }

    if((time != null) && !time.isEmpty()){
      boolean isNumberExpression = isNumberExpression(mng, time);
      if(isNumberExpression){
        try {
          double t1Std = ComponentCheck.getCstValue(mng, time);
          // Negative times leave both controls untouched.
          if(t1Std<0) return;
          // The value is stored in standard units and shown in the best fitting unit with the
          // combo set to match.
          TimeUnit t1Unit = TimeUnit.getBestUnit(t1Std);
          double t1 = t1Unit.fromStandardValue(t1Std);
          timeCtrl.setText(String.valueOf(t1));
          unitCtrl.setEnabled(true);
          unitCtrl.setSelectedItem(t1Unit);
        } catch (GrifException e) {
          //La valeur n'a pas pu etre evaluee : le champ reste inchange.
          return;
        }
      }else{
        // A non-numeric expression is shown as typed; the unit combo is locked to hours since the
        // expression is taken in hours.
        timeCtrl.setText(time);
        unitCtrl.setEnabled(false);
        unitCtrl.setSelectedItem(TimeUnit.HOUR);
      }
    }
  }

  /**
   * <b>Code de temps normalis&eacute;</b><br>
   * <br>
   * Effectue la m&ecirc;me chose que {@link #copyFromCtrlTimeUnit(DataManager, CmdArray, JTextField, JComboBox, ValueChecker)},
   * mais n'utilise pas la combo d'unit&eacute;.
   * @param mng le manager.
   * @param cmds les commandes en cours de modification.
   * @param timeCtrl le controleur pour le temps.
   * @param checker v&eacute;rifie la valeur obtenue.
   * @return le code de temps normalis&eacute;.
   * @throws DialogException si l'entr&eacute;e est vide ou invalide.
   */
  public static String copyFromCtrlTimeUnit(DataManager mng, CmdArray cmds, JTextField timeCtrl, ValueCheckerAbstract checker) throws DialogException {
    String code = timeCtrl.getText();
    if((code == null) || code.isEmpty()){
      throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), timeCtrl);
    }else{
      // This throws for non-constant input before the value is read, so the evaluation below is
      // expected not to fail.
      ComponentCheck.checkConstant(mng, cmds, timeCtrl);
      double val = Double.NaN;
      try {
        val = ComponentCheck.getCstValue(mng, code);
      } catch (GrifException e) {
        Loggeur.log(e);
        assert false;
      }
      if(checker != null){
        checker.check(timeCtrl, mng.getEvaluateHelper(), val, null);
      }
      return code;
    }
  }

  /**
   * <b>Code de temps normalis&eacute;</b><br>
   * <br>
   * V&eacute;rifie que le code entr&eacute; par l'utilisateur dans l'&eacute;diteur correspondant au temps est pas nul,
   * qu'il correspond bien &agrave; un temps, puis le code de temps normalis&eacute; correspondant
   * <i>(Conversion en heures en prennant en compte la valeur dans l'unit&eacute;.)</i>.
   * S'il est correct, retourne le code correspondant &agrave; l'int&eacute;rieur du code de temps normalis&eacute; puis
   * ce code.
   * @param timeCtrl le contrôleur correspondant &agrave; l'&eacute;tidteur du temps.
   * @param unitCtrl la combo box d'unit&eacute;, en fonction de sa valeur, modifie le h du temps.
   * @param checker v&eacute;rifie la valeur obtenue et ajoute, si besoin est, des valeurs par d&eacute;faut.
   * @return une cha&icirc;ne de caract&egrave;res correspondant au code de temps normalis&eacute;.
   * @throws DialogException L'utilisateur a saisi une entr&eacute;e vide ou invalide.
   */
  public static String copyFromCtrlTimeUnit(DataManager mng, CmdArray cmds, JTextField timeCtrl, JComboBox unitCtrl, ValueChecker checker) throws DialogException{
    String code = timeCtrl.getText();

    if((code == null) || code.isEmpty()){
      throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), timeCtrl);
    }else{
      ComponentCheck.checkConstant(mng, cmds, timeCtrl);
      double val = Double.NaN;
      try {
        val = ComponentCheck.getCstValue(mng, code);
      } catch (GrifException e) {
        Loggeur.log(e);
        assert false;
      }
      boolean isNumberExpression = isNumberExpression(mng, code);
      if(isNumberExpression){
        TimeUnit unit = (TimeUnit)unitCtrl.getSelectedItem();
        // Only plain numbers are converted from the chosen unit to standard units; expressions are
        // returned unchanged.
        val = unit.toStandardValue(val);
      }
      if(checker != null){
        checker.check(timeCtrl, mng.getEvaluateHelper(), val, null);
      }
      if(isNumberExpression){
        // The returned code is the converted number, not what the user typed, so the field text
        // and the stored code can differ.
        return String.valueOf(val);
      }else{
        return code;
      }
    }
  }

  /**
   * Value of the expression: null if it cannot be evaluated (the error goes to mess when given),
   * NaN if it uses variables, the value of its constants otherwise.
   */
  public static Double getCstValueIfPossible(DataManager mng, Logical log, GRIFMessages mess, String code, String desc) {
    Double value = getCstValueIfPossible(mng, code);
    if (value != null) {
      return value;
    }
    try {
      mng.getEvaluateHelper().evaluate(code);
      return Double.NaN;
    } catch (GrifException | RuntimeException e) {
      if (mess != null) {
        String err = (desc == null || desc.isEmpty() ? "" : desc + ":") + code + " : " + e.getMessage();
        if (log != null) {
          GRIFMessageLog.addLogicalError(mess, log, err);
        } else {
          mess.addError(err);
        }
      }
      return null;
    }
  }

  /** true if the code is a number or an expression of constants */
  public static boolean isNumberExpression(DataManager mng, String code) {
    return getCstValueIfPossible(mng, code) != null;
  }

  /** The expression must be given, correct and evaluable. */
  public static boolean isCorrectExpression(Logical log, GRIFMessages mess, OptionsToolsInterface opts, FormatLogicals fl, String desc) {
    return isCorrectExpression(log, mess, opts, fl, desc, false);
  }

  /** The expression may be empty but must not use a detached data. */
  public static boolean isWithoutDetach(Logical log, GRIFMessages mess, OptionsToolsInterface opts, FormatLogicals fl, String desc) {
    return isWithoutDetach(log, mess, opts, fl, desc, true);
  }

  /** The expression must not use a detached data, and must be filled unless canBeEmpty. */
  public static boolean isWithoutDetach(Logical log, GRIFMessages mess, OptionsToolsInterface opts, FormatLogicals fl, String desc, boolean canBeEmpty) {
    return FormatLogicals.isCorrect(log, mess, opts, fl, desc, true, canBeEmpty);
  }

  /** The expression must be given, correct and use constants only. */
  public static boolean isCorrectConstant(Logical log, GRIFMessages mess, OptionsToolsInterface opts, FormatLogicals fl, String desc) {
    return isCorrectConstant(log, mess, opts, fl, desc, false);
  }

  /** The expression, which may be missing or empty when canBeNull, must use constants only. */
  public static boolean isCorrectConstant(Logical log, GRIFMessages mess, OptionsToolsInterface opts, FormatLogicals fl, String desc, boolean canBeNull) {
    if (canBeNull && (fl == null || fl.getText() == null || fl.getText().isEmpty())) {
      return true;
    }
    if (!FormatLogicals.isCorrect(log, mess, opts, fl, desc, false, false)) {
      return false;
    }
    Double value = getCstValueIfPossible(log.getDoc().getLogicalManager(), log, mess, fl.getFormatedText(), desc);
    if (value == null) {
      return false;
    }
    if (value.isNaN()) {
      FormatLogicals.appendError(log, fl, mess, desc, ResCvt.getString("VERIFY_GLOBAL_NUMBER_ERROR"));
      return false;
    }
    return true;
  }

}
