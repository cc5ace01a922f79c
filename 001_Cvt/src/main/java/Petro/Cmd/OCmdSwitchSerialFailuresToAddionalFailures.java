/*
 * Converts a rotating machine's other failures into additional failures. firstdo appends to the
 * list from CvtList.clone of the current additional failures: each other failure adds one entry
 * per unit of its quantity. Each entry gets a failure law built from the lambda expression and a
 * repair law built from the MTTR expression. redo then applies the new lists. Undo and redo swap
 * the properties on the machine between willBeModified and modified notifications. They also move
 * the user registrations of the referenced format logicals between the old and new failure sets.
 */
package Petro.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;

import Petri.ComponentCheck;

import Petri12.QCompilHelper;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.LogProp.OtherFailure;
import Petro.Doc.PetroManager;

import Util.Bean.CvtBool;
import Util.Bean.CvtList;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.List;

public class OCmdSwitchSerialFailuresToAddionalFailures extends Command {

  private OLogRotatingMachine _log;
  private List<OtherFailure> _oldOtherFailures;
  private List<AdditionalFailure> _oldFailures;
  private List<AdditionalFailure> _newFailures;
  /**
   * The helper is static and shared by all instances. firstdo reinitialises it with the manager
   * and this machine before compiling any law.
   */
  private static final QCompilHelper _qCompil = new QCompilHelper();

  public OCmdSwitchSerialFailuresToAddionalFailures(Document doc, OLogRotatingMachine log) {
    super(doc);
    _log = log;
  }

  @Override
  public void firstdo() {
    _oldOtherFailures = _log.getOtherFailures();
    // No other failures means there is nothing to convert; the old lists stay unset and redo is
    // not reached.
    if(_oldOtherFailures == null || _oldOtherFailures.size() == 0){
      withoutEffect = true;
      return;
    }
    PetroManager mng = (PetroManager) _doc.getLogicalManager();

    LawManager lawManager = LawManager.getManager("Delay12");

    _qCompil.init(mng, _log);

    _oldFailures = _log.getAdditionalFailures();
    // New failures are appended to the list returned by CvtList.clone, while _oldFailures keeps
    // the list read from the machine for undo.
    _newFailures = CvtList.clone(_oldFailures);

    // Each other failure becomes as many additional failures as its quantity
    for (OtherFailure of : _oldOtherFailures) {
      int count = of.getQuantity();
      for (int i = 0; i < count; i++) {
        AdditionalFailure af = new AdditionalFailure();
        // Quantity 3 on "Leak" gives Leak_1, Leak_2 and Leak_3, and quantity 1 keeps "Leak". A
        // quantity of 0 or less adds nothing.
        if (count == 1)
          af.setProperty("name", of.getName());
        else
          af.setProperty("name", of.getName() + "_" + (i+1));
        FormatLogicals fl_lambda = of.getLambda();
        Law delayLaw = lawManager.createLaw(5);
        // The lambda text goes in as a named expression parameter rather than a number, so it may
        // refer to variables.
        delayLaw.setParamAt(0, new ParamNamed(8, lawManager, fl_lambda.getFormatedText()));

        _qCompil.setTarget(2);
        delayLaw.compilFormat(_qCompil);
        af.setProperty("lawFailure", delayLaw);

        FormatLogicals mttrFl = of.getMttr();
        String mttrCode = mttrFl.getFormatedText();
        boolean varUsed = false;
        double mttr = 0;
        try{
          // checkConstant throws DialogException when the MTTR is not constant. In that case
          // getCstValue is skipped and the repair law is built from the expression text.
          ComponentCheck.checkConstant(mng, null, null, mttrCode);
          try {
            mttr = ComponentCheck.getCstValue(mng, mttrCode);
          } catch (GrifException e) {
            // A constant that cannot be evaluated shows its message and leaves firstdo before
            // redo, so nothing is written to the machine.
            CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(), e.getMessage());
            withoutEffect = true;
            return;
          }
        }catch (DialogException e){
          // The MTTR is not a constant expression
          varUsed = true;
        }
        Law delayLaw1 = null;
        if(varUsed){
          delayLaw1 = lawManager.createLaw(5);
          StringBuffer sb = new StringBuffer();
          // For a variable MTTR, the rate is 1/MTTR when the MTTR is positive and Double.MAX_VALUE
          // otherwise. For MTTR "tr" this gives ite(tr>0, 1.0 /tr,1.7976931348623157E308).
          sb.append("ite(").append(mttrCode).append(">0, 1.0 /").append(mttrCode).append(",").append(Double.MAX_VALUE).append(")");
          delayLaw1.setParamAt(0, new ParamNamed(8, lawManager, sb.toString()));
        }else {
          // A constant MTTR of 0 gets a type 0 law with value 0.0. Any other constant gets a type
          // 5 law with rate 1/MTTR, so an MTTR of 4.0 gives 0.25.
          if(mttr == 0) {
            delayLaw1 = lawManager.createLaw(0);
            delayLaw1.setParamAt(0, new ParamValue(0, lawManager, 0.0));
          }else{
            delayLaw1 = lawManager.createLaw(5);
            delayLaw1.setParamAt(0, new ParamValue(8, lawManager, (1.0 / mttr)));
          }
        }
        _qCompil.setTarget(2);
        delayLaw1.compilFormat(_qCompil);
        af.setProperty("lawRep", delayLaw1);
        _newFailures.add(af);
      }
    }
    // First execution applies its result through redo, so the two share one path.
    redo();
  }

  @Override
  public void undo() {
    DataManager math = _doc.getLogicalManager();
    // The property writes are bracketed by willBeModified and modified on the same event.
    LogEvent evt = new LogEvent(_log, true);
    math.willBeModified(evt);

    _log.setProperty("OtherFailures",_oldOtherFailures);
    _log.setProperty("AdditionalFailures", _oldFailures);
    // The flag follows the restored list, so an empty old list sets it to false.
    _log.setProperty("withAdditionalFailures", new CvtBool(_oldFailures.size() > 0));

    // This mirrors redo in reverse: format logicals of the new failures lose their users, and
    // those of the old additional and other failures are registered again.
    for (AdditionalFailure af : _newFailures) {
      List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
      RecupFL recup = new RecupFL(fls);
      af.compilFormat(recup);
      FormatLogicals.delUsers(fls);
    }
    for (AdditionalFailure af : _oldFailures) {
      List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
      RecupFL recup = new RecupFL(fls);
      af.compilFormat(recup);
      FormatLogicals.addUsers(fls);
    }
    for (OtherFailure of : _oldOtherFailures) {
      List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
      RecupFL recup = new RecupFL(fls);
      of.compilFormat(recup);
      FormatLogicals.addUsers(fls);
    }

    math.modified(evt);
    _doc.setModified(true);
    refresh();
  }

  @Override
  public void redo() {
    DataManager math = _doc.getLogicalManager();
    LogEvent evt = new LogEvent(_log, true);
    math.willBeModified(evt);

    // A fresh empty list replaces the other failures, so _oldOtherFailures stays intact for undo
    // to restore.
    _log.setProperty("OtherFailures", new ArrayList<OtherFailure>());
    _log.setProperty("AdditionalFailures", _newFailures);
    _log.setProperty("withAdditionalFailures", new CvtBool(_newFailures.size() > 0));

    // Format logicals used by the old other and additional failures lose a user each, and those
    // used by the new list gain one.
    for (OtherFailure of : _oldOtherFailures) {
      List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
      RecupFL recup = new RecupFL(fls);
      of.compilFormat(recup);
      FormatLogicals.delUsers(fls);
    }
    for (AdditionalFailure af : _oldFailures) {
      List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
      RecupFL recup = new RecupFL(fls);
      af.compilFormat(recup);
      FormatLogicals.delUsers(fls);
    }
    for (AdditionalFailure af : _newFailures) {
      List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
      RecupFL recup = new RecupFL(fls);
      af.compilFormat(recup);
      FormatLogicals.addUsers(fls);
    }

    math.modified(evt);
    _doc.setModified(true);
    refresh();
  }

  @Override
  public boolean isUndoable() {
    return true;
  }
}
