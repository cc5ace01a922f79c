/*
 * Verification variant of the evaluation callback. When the code refers to a variable, table or
 * function the document lacks, it does one of three things: it records the name in missingDatas
 * and throws (noCreate), it creates the item with defaults (autoCreateData), or it asks the user
 * through a dialog or a creation command. Each created item is added to the document at once with
 * firstdo, its command is collected in cmds, and the item is listed in createdData until
 * getAndFlushCreatedData is called. A cancel sets userInterrupt, after which findVariable fails
 * immediately, and mng and cmds must be set before anything is created.
 */
package Petri12;

import Cvt.Box.BoxCreateVarCst;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri.Doc.PLogTab;

import Petri12.Cmd.QCmdCreateTab;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Function.Cmd.QCmdCreateFunction;
import Petri12.Function.QLogFunction;
import Petri12.Macro.LogMacro;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Math.CvtDimension;
import Util.Math.CvtUnit;
import Util.Math.CvtUnitUtils;
import Util.Math.NoUnit;

import com.total.moca.MoK12HlpVerifyCode;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import lombok.Getter;
import lombok.Setter;

public class QHelpVerifyEvaluation extends QHelpEvaluateCode implements MoK12HlpVerifyCode {

   @Setter
   private boolean autoCreateData = false;
   @Setter
   protected CmdArray cmds = null;
   @Setter
   protected Component parent = null;

   
   /**
    * Each object created by the find methods is appended here and kept until
    * getAndFlushCreatedData returns a copy and empties the list.
    */
   private final List<Logical> createdData = new ArrayList<>();

   public List<Logical> getAndFlushCreatedData() {
      List<Logical> list = new ArrayList<>(createdData);
      createdData.clear();
      return list;
   }

   public int getVerify() {
      return 2;
   }

   @Setter
   protected boolean noCreate = false;
   
   /**
    * Filled only when noCreate is set. Each missing name maps to a code that differs per kind: 100
    * for variables, 105 for tables and 33 for functions. A repeated name keeps the last code put.
    */
   @Getter
   protected Map<String, Integer> missingDatas = new HashMap<>();
   
   @Getter
   @Setter
   int target = 2;
   
   @Setter
   protected boolean verifyCst = false;

   protected BoxCreateVarCst dlgVar = null;

   /**
    * The dialog is reused while its parent window stays the same; when the window changes, the
    * dialog is rebuilt with the name locked, the FLOAT domain and variable mode. Constant mode,
    * unit display and the document are refreshed on every call.
    */
   protected BoxCreateVarCst getDlgVar() {
       Window  newParent = SwingUtilities.getWindowAncestor(parent);
       // When parent has no window ancestor but is itself a Window, that window becomes the
       // dialog's owner.
       if (newParent == null && parent instanceof Window) {
           newParent = (Window)parent;
       }
       if (dlgVar == null || dlgVar.getParent() != newParent) {
           dlgVar = new BoxCreateVarCst(newParent);
           dlgVar._nameDisable = true;
           dlgVar._domain = CvtDomain.FLOAT;
           dlgVar._forVar = true;
       }
       dlgVar._typeCst = verifyCst;
       dlgVar._typeDisable = verifyCst;
       dlgVar.setShowUnit(CvtUnitUtils.isApplCompatibleWithUnits());
       dlgVar._doc = (mng != null) ? mng.getDoc() : null;
       return dlgVar;
   }
   
   @Setter
   protected boolean userInterrupt = false;
   
   public boolean getUserInterrupt() {
      return userInterrupt;
   }

   /**
    * createCst passes true and createVar passes false as the constant flag; both use dimension
    * OTHER.
    */
   public final LogCst createCst(String name, CvtDomain domain, double value) {
       return (LogCst) mng.createVar(name, value, domain, CvtDimension.OTHER, true);
   }
   
   protected final LogVar createVar(String name, CvtDomain domain, double value) {
       return mng.createVar(name, value, domain, CvtDimension.OTHER, false);
   }
   
   protected QLogTab createTab(String name) {
       QLogTab log = new QLogTab();
       log.setProperty("Name", name);
       log.setProperty("AutoName", new CvtBool(false));
       // The new id follows the last existing one, e.g. a last TABS id of 7 gives 8.
       log.setProperty("ID", new CvtLong(mng.getLastID(DataTypes.TABS)+1L));
       return log;
   }

    protected QLogFunction createFunction(String name) {
        QLogFunction log = new QLogFunction();
        log.setProperty("Name", name);
        log.setProperty("AutoName", new CvtBool(false));
        log.setProperty("ID", new CvtLong(mng.getLastID(DataTypes.FUNCTION)+1L));
        return log;
    }

    /**
     * Returns declarations without values (evaluate false), e.g. "F" for a float, and returns null
     * when the name is neither a variable nor a constant. In constant-only mode a found variable
     * throws a GrifRuntimeException, which findVariable does not catch, so that name is not
     * treated as missing.
     */
    protected String findCodeVariable(String name) throws GrifException {
        LogVar logVar = (LogVar) mng.findByName(DataTypes.VARS, name);
        if (logVar != null) {
            if (verifyCst) {
                throw new GrifRuntimeException(name + " is not constant");
            }
            return QHelpEvaluateCode.getCodeVariable(logVar, false, false);
        }
        logVar = (LogVar) mng.findByName(DataTypes.CSTS, name);
        if (logVar != null) {
            return QHelpEvaluateCode.getCodeVariable(logVar, false, false);
        }
        return null;
    }

   @Override
   public String findVariable(String name) {
      // Once the user has cancelled a creation, every later variable lookup fails at once.
      if (userInterrupt) {
         throw new GrifRuntimeException("User interrupt for old variable ");
      }
      if (mng == null) {
         throw new GrifRuntimeException("Error : No Manager");
      }
      // Remove the quotes around the name.
      name = DataManager.unQuote(name);

      // If data is found, return it.
      try {
         // A GrifException here, such as one for an invalid domain, is handled like an unknown
         // name and falls through to creation.
         String code = findCodeVariable(name);
         if (code != null) {
            return code;
         }
      } catch (GrifException e) {
         // Ignored: handled as a missing variable.
      }

      // Otherwise, if data cannot be created => error
      if (noCreate) {
          missingDatas.put(name, 100);
          throw new GrifRuntimeException("missing var " + name);
      }

      // Create param for creation
       double newVal = 0.0;
       // These defaults are used as they stand when autoCreateData is set: value 0.0, FLOAT, a
       // constant only in verifyCst mode, dimension OTHER and no unit.
       CvtDomain newDomain = CvtDomain.FLOAT;
       boolean newTypeIsCst = verifyCst;
       CvtDimension newDim = CvtDimension.OTHER;
       CvtUnit newUnit= NoUnit.NO_UNIT;

      if (autoCreateData == false) {
         // Dlg variable creation
         BoxCreateVarCst dlg = getDlgVar();
         dlg._name = name;
         dlg._doc = mng.getDoc();
         // Cancelling the dialog sets userInterrupt before throwing, so the remaining variable
         // lookups of this run stop as well.
         if (dlg.DoModal() == false) {
             userInterrupt = true;
          throw new GrifRuntimeException("User interrupt for variable " + name);
         } else {
          newDomain = dlg._domain;
          newVal = dlg._value;
          newTypeIsCst = dlg._typeCst;
          newDim = dlg._dim;
          newUnit = dlg._unit;
          if (newUnit == null)
              newUnit = NoUnit.NO_UNIT;
         }
      }

       LogVar logVar;
      if (newTypeIsCst) {
          logVar = createCst(name, newDomain, newVal);
          // Only constants receive the chosen unit; the dimension is set on both kinds.
          logVar.setProperty("Unit", newUnit);
      } else {
          logVar = createVar(name, newDomain, newVal);
      }
      if (logVar == null) {
         throw new GrifRuntimeException("Error : No var created");
      }
      logVar.setProperty("Dimension", newDim);
      CmdLogDataAdd cmd = new CmdLogDataAdd(cmds.getDoc(), mng, logVar);
      // firstdo applies the addition immediately, and the command is then stored in cmds with the
      // others from this verification.
      cmd.firstdo();
      cmds.add(cmd);
      createdData.add(logVar);
      try {
         // Returned without a value, the same as for data that already existed.
         return QHelpEvaluateCode.getCodeVariable(logVar, false, false);
      } catch (GrifException e) {
         // Cannot happen
         throw new GrifRuntimeException("Error : No var created");
      }
   }

   @Override
   public String findTab(String name) {
      // Unlike findVariable, userInterrupt is not checked here, so table lookup still runs after a
      // cancel.
      if (mng == null) {
         throw new GrifRuntimeException("Error : mng is null");
      }
      PLogTab tab = null;
      // Tab found ?
      tab = (QLogTab) mng.findByName(DataTypes.TABS, name);
      // Profile tables are searched only when no plain table has the name.
      if (tab == null) {
         tab = (QLogTabProfils) mng.findByName(DataTypes.TABS_PROFIL, name);
      }
      if (tab != null) {
         return QHelpEvaluateCode.getCodeTab(tab);
      }

      // Otherwise, if data cannot be created => error
      if (noCreate) {
          missingDatas.put(name, 105);
          throw new GrifRuntimeException("missing tab " + name);
      }

      // Create tab
      if (autoCreateData) {
         // Automatic mode adds an empty QLogTab whose id follows the last one. Otherwise a
         // QCmdCreateTab command creates the table, and noEffect after firstdo is treated as a
         // user cancel that sets userInterrupt.
         tab = createTab(name);
         CmdLogDataAdd cmd = new CmdLogDataAdd(cmds.getDoc(), mng, tab);
         cmd.firstdo();
         cmds.add(cmd);
          createdData.add(tab);
      } else {
          QCmdCreateTab cmd = new QCmdCreateTab(mng.getDoc());
          cmd.setName(name);
          cmd.firstdo();
          if (cmd.noEffect()) {
              userInterrupt = true;
              throw new GrifRuntimeException("User interrupt for table " + name);
          } else {
              tab = cmd.getCreatedLog();
              cmds.add(cmd);
              createdData.add(tab);
          }
      }
      return QHelpEvaluateCode.getCodeTab(tab);
   }

    @Override
    public String findFct(String name) {
        if (mng == null) {
            throw new GrifRuntimeException("Error : mng is null");
        }
        LogMacro log = null;
        // Macro found ?
        log = (LogMacro) mng.findByName(DataTypes.MACRO, name);
        if (log == null) {
            // User function ?
            log = (QLogFunction) mng.findByName(DataTypes.FUNCTION, name);
        }
        if (log != null) {
            return QHelpEvaluateCode.getCodeLog(log);
        }

        // Otherwise, if data cannot be created => error
        if (noCreate) {
            missingDatas.put(name, 33);
            throw new GrifRuntimeException("missing macro/function " + name);
        }

        // Create new user function.
        if (autoCreateData) {
            // Follows the same pattern as tables: automatic mode adds a QLogFunction with the next
            // FUNCTION id, otherwise QCmdCreateFunction runs and a no-effect result counts as a
            // cancel.
            log = createFunction(name);
            CmdLogDataAdd cmd = new CmdLogDataAdd(cmds.getDoc(), mng, log);
            cmd.firstdo();
            cmds.add(cmd);
            createdData.add(log);
        } else {
            QCmdCreateFunction cmd = new QCmdCreateFunction(mng.getDoc());
            cmd.setName(name);
            cmd.firstdo();
            if (cmd.noEffect()) {
                userInterrupt = true;
                throw new GrifRuntimeException("User interrupt for table " + name);
            } else {
                log = cmd.getCreatedLog();
                cmds.add(cmd);
                createdData.add(log);
            }
        }
        // A created QLogFunction is declared through its own toMocaCode, while a found plain macro
        // gets an empty-bodied declaration.
        return QHelpEvaluateCode.getCodeLog(log);
    }
}
