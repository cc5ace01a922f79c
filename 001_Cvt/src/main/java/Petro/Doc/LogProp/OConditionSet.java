/*
 * Models a condition built from a list of FormatLogicals arguments and a mode: AND and OR join the
 * arguments with " & " or " | ", and MANUAL also uses a separate free expression. The condition is
 * written to XML (mode attribute, then the expression in MANUAL mode and always the arguments) and
 * to a brace-delimited, "!-!"-separated text used by the GUI, which fromHTML parses back.
 * Validation checks each argument, the manual expression and, for process conditions, that the
 * nodes each argument refers to are still linked in the flow. A condition counts as a utility
 * condition only when its owning component holds this exact instance as its "Utilities" property,
 * and that switches both the GUI text layout and the checks.
 */
package Petro.Doc.LogProp;

import Cvt.Appl;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Xml.LogXMLUtils;

import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithUtilities;
import Petro.Res.ResPetro;
import Petro.Util.ConditionUser.ConditionsUtils;
import Petro.Util.ConditionUser.LineCondition;
import Petro.Util.ConditionUser.LineConditionProcess;
import Petro.Util.ConditionUser.LineModel;
import Petro.Util.ConditionUser.OModelVarConnect;
import Petro.Util.ConditionUser.OModelVarDelta;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Txt.TextWrapper;
import Util.Xml.HTMLExportable;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.logging.Level;

import org.xml.sax.SAXParseException;

/**
 * Adds the combination mode to the inherited expression and argument list; mode takes part in
 * copy, equality, hashing, properties and both serializations.
 */
public class OConditionSet extends LogPropWithFormatLogicalsExpression {

  /**
   * Identifiant utilisé dans le XML
   */
  final public static String ID_XML = "conditions";
  /**
   * Nom de la propriété utilisé dans le XML
   */
  final public static String PROP_MODE = "mode";

  /**
   * Mode de construction de la condition
   */
  public static enum ConditionMode {

    /**
     * AND and OR only decide the separator between arguments; MANUAL makes the expression
     * relevant, so it is only written to XML and checked in that mode.
     */
    AND, OR, MANUAL
  };

  /**
   * Defaults to AND, so a condition read without a usable mode still joins its arguments with " &
   * ".
   */
  protected ConditionMode _mode = ConditionMode.AND;

  /**
   * Identifiant utilisé pour les conditions écrites sous le format de la GUI
   * (s'il s'agit d'une condition utilisée dans les utilités)
   */
  final public static char UTILITY_HTML_IDENTIFIER = 'U';
  /**
   * Identifiant utilisé pour les conditions écrites sous le format de la GUI
   * (s'il s'agit d'une condition utilisée dans les processus)
   */
  final public static char PROCESS_HTML_IDENTIFIER = 'P';
  
  //#################################################################
  // PARTIE INSTANCE
  //#################################################################
  @Override
  public OConditionSet clone() {
    // Builds an empty instance and lets copy overwrite every field, so inherited state and the
    // mode are duplicated together.
    OConditionSet clone = new OConditionSet();
    clone.copy(this);
    return clone;
  }

  /**
   * Parent state is copied first, then the mode, which the parent does not know about.
   */
  protected void copy(OConditionSet src) {
    super.copy(src);
    this._mode = src._mode;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof OConditionSet)) {
      return false;
    }
    OConditionSet o = (OConditionSet) obj;
    // Mode is compared before delegating, so two conditions with identical arguments but different
    // modes are unequal, consistent with hashCode including the mode.
    if (this._mode != o._mode) {
      return false;
    }
    return super.equals(obj);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), this._mode);
  }

  @Override
  public Object getProperty(String propName) {
    if (PROP_MODE.equals(propName)) {
      return this._mode;
    }
    return super.getProperty(propName);
  }

  @Override
  public Object setProperty(String propName, Object value) {
    if (PROP_MODE.equals(propName)) {
      ConditionMode ret = this._mode;
      // Returns the previous mode; a value that is not a ConditionMode fails on the cast before
      // the field changes.
      this._mode = (ConditionMode) value;
      return ret;
    }
    return super.setProperty(propName, value);
  }

  @Override
  protected String getXMLKey() {
    return ID_XML;
  }

  @Override
  protected void writeAttributtXML(IndentWriter out, String propName) throws IOException {
    super.writeAttributtXML(out, propName);
    XMLUtils.writeEnumPropertyXML(out, PROP_MODE, this._mode);
  }

  @Override
  protected void writeContentXML(IndentWriter out) throws IOException {
    // The expression is only meaningful in MANUAL mode, so it is omitted from the XML otherwise;
    // the arguments are always written.
    if (this._mode == ConditionMode.MANUAL) {
      LogXMLUtils.writeFLProperty(out, "expression", "", this._expression);
    }
    LogXMLUtils.writeFLProperties(out, "args", "", this._args);
  }

  public void readAttributsXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
    // Only the mode is read from the attributes here.
    this._mode = (ConditionMode) XMLUtils.readEnumPropertyXML(attMap, helper, PROP_MODE, ConditionMode.class);
  }

  /**
   * Vérifie que dst fait toujours partie des nœuds suivants de src
   */
  private boolean isCorrectAval(Logical log, GRIFMessages mess, String propertyDesc, LogNode src, LogNode dst) {
    // A missing destination is accepted; otherwise dst must be among src's next nodes, and a
    // mismatch logs an error naming the property.
    if(dst == null) {
      return true;
    }
    List<LogNode> nexts = src.getNextNodes();
    if(!nexts.contains(dst)) {
      GRIFMessageLog.addLogicalError(mess, log, 
        propertyDesc + " : " + ResPetro.getString("VERIFY_CONDITION_REFERENCE_CHANGED"));
      return false;
    }
    return true;
  }
  
  @Override
  public boolean isCorrect(Logical log, GRIFMessages mess, OptionsToolsInterface opts, String propertyDesc) {
    // Uses &= rather than returning early so every failing argument and reference gets its own
    // message logged.
    boolean result = true;
    for (int i = 0; i < this._args.size(); i++) {
      FormatLogicals fl = this._args.get(i);
      result &= fl.isCorrect(log, mess, opts, propertyDesc, false);
    }
    if (this._mode == ConditionMode.MANUAL) {
      FormatLogicals fl = this._expression;
      result &= fl.isCorrect(log, mess, opts, propertyDesc + " (manual definition)", false);
      result &= ConditionsUtils.isCorrect(mess, log, this, propertyDesc);
    }
    
    // Vérifie que les conditions n'ont pas créé des références 
    // qui ne seraient plus valables (par exemple D2 fait référence à un bloc, qui a été
    // remplacé par un autre, et donc la condition est NON valable sur D2)
    if(isConditionUtility() == false) {
      // Only process conditions are checked here: each argument is parsed into a line naming a
      // component and a variable, and arguments with no variable are skipped below.
      List<LineModel> conditionLines = LineConditionProcess.computeLines(log.getDoc().getLogicalManager(), this);
      for(LineModel lineModel : conditionLines) {
        LineConditionProcess line = (LineConditionProcess)lineModel;
        if(line._var == null) {
          continue;
        }
        if(line._var instanceof OModelVarConnect) {
          OModelVarConnect var = (OModelVarConnect)line._var;
          // valueOf throws if the variable name is not an OutputFlow constant; constants other
          // than those listed fall through the switch unchecked.
          OComponentWithFlow.OutputFlow oflw = OComponentWithFlow.OutputFlow.valueOf(var.getVar());
          switch(oflw) {
            case K:
            case P:
            case N: 
              // For K, P and N the referenced destination must be downstream of the line's
              // component.
              result &= isCorrectAval(log, mess, propertyDesc, (LogNode)line._log, (LogNode)var.getDestComponent());
              break;
            case Dr:
            case Dp:
              // For Dr and Dp the direction is reversed: the line's component must be a next node
              // of the referenced component.
              result &= isCorrectAval(log, mess, propertyDesc, (LogNode)var.getDestComponent() , (LogNode)line._log);
              break;
          }
        } else if(line._var instanceof OModelVarDelta) {
          // Each delta node must still have its recorded downstream node among its next nodes.
          OModelVarDelta var = (OModelVarDelta)line._var;
          
          // Delta1
          result &= isCorrectAval(log, mess, propertyDesc, (LogNode)var.getDelta1() , (LogNode)var.getAvalDelta1());
          
          // Delta2
          result &= isCorrectAval(log, mess, propertyDesc, (LogNode)var.getDelta2() , (LogNode)var.getAvalDelta2());
        }
      }
    }
    return result;
  }

  /**
   * Vérifie si la condition est bien formée
   */
  public boolean isCorrect(Logical logParent, GRIFMessages messages, OptionsToolsInterface opts, String propertyDesc, boolean utility) {
    // on vérifie que l'on dans une condition utility
    // on ne peut pas utilise une condition process avec une référence à 
    // une utilité
    for (Logical log : getLogicals()) {
      if (log instanceof OComponent) {
        boolean isUtility = ((OComponent) log).isUtility();

        if (isUtility && !utility) {
          StringBuilder mess = new StringBuilder();
          mess.append(propertyDesc);
          mess.append(" :");
          mess.append(ResPetro.getString("VERIFY_CONDITION_PROCESS_WITH_UTILITY"));
          mess.append("\n");
          GRIFMessageLog.addLogicalMessage(messages, logParent, mess, Level.WARNING);
          return false;
        }
        if (!isUtility && utility) {
          StringBuilder mess = new StringBuilder();
          mess.append(propertyDesc);
          mess.append(" :");
          mess.append(ResPetro.getString("VERIFY_CONDITION_UTILITY_WITH_PROCESS"));
          mess.append("\n");
          GRIFMessageLog.addLogicalMessage(messages, logParent, mess, Level.WARNING);
          return false;
        }
      }
    }

    return true;
  }

  @Override
  public String getFormatedText() {
    // Uses each argument's own text, joined according to the mode.
    return getFormatedText(fl -> fl.getFormatedText());
  }
  
  public String getUserUnderstandableName() {
    // Renders each argument as component name, optional "::" plus variable description, operator
    // symbol and value; for the state variable the value is parsed as an int and shown as a
    // ComponentState. An argument whose line has no component gives "", but the separator is still
    // added around it.
    return getFormatedText(fl -> {
      DataManager mng = Appl.getAppl().getDocument().getLogicalManager();
      LineConditionProcess line = LineConditionProcess.computeLine(mng, fl, fl.getText());
      if(line._log == null) {
        return "";
      }
      StringBuilder sb = new StringBuilder();
      sb.append(line._log.getUserUnderstandableName());
      if(line._var != null) {
        sb.append("::");
        sb.append(line._var.getDesc(line._log));
      }
      sb.append(" ");
      sb.append(line._op.getSymbol());
      sb.append(" ");
      if(line._var != null && line._var.getVar().equals(OComponentWithAttributs.ComponentVar.state.name())) {
        sb.append(OComponentWithAttributs.ComponentState.getComponentState(Integer.parseInt(line._value)));
      } else {
        sb.append(line._value);
      }

      return sb.toString();
    });
  }
  
  /**
   * Example: three arguments in AND mode give "x & y & z", since the separator is only appended
   * before a following item; no arguments give "".
   */
  public String getFormatedText(Function<FormatLogicals, String> flFormatter) {
    if (this._mode == ConditionMode.MANUAL) {
      return ConditionsUtils.getFormatedText(this, flFormatter);
    }
    String sep = (this._mode == ConditionMode.AND ? " & " : " | ");
    StringBuilder sb = new StringBuilder();
    int size = this._args.size();
    for (int i = 0; i < size; i++) {
      FormatLogicals fl = this._args.get(i);
      sb.append(flFormatter.apply(fl));
      if ((i + 1) < size) {
        sb.append(sep);
      }
    }
    return sb.toString();
  }

  //#################################################################
  // PARTIE CONNEXION AVEC L'IHM
  // Nécessaire pour l'édition des conditions
  //#################################################################
  /**
   * Retourne la condition à partir de la représentation en texte HTML utilisée
   * par la GUI
   */
  public static OConditionSet convertStringToCondition(String value, Logical log, Object val, boolean isUtility) throws GrifException {
    OConditionSet set = new OConditionSet();
    // The text must start with "{" and have a second character, which is the U or P kind marker.
    if (value == null || value.length() < 2 || !value.startsWith("{")) {
      throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
    }
    boolean isUtilityHtmlChar = value.charAt(1) == UTILITY_HTML_IDENTIFIER;
    // XOR rejects both a utility marker for a process condition and a process marker for a utility
    // condition.
    if (isUtility ^ isUtilityHtmlChar) {
      throw new GrifException(ResPetro.getString("DLG_WRONG_TYPE_CONDITION"));
    }
    if (isUtility) {
      // For utility conditions, val must be the very condition that log holds as its utilities
      // condition.
      if (val instanceof OConditionSet == false || isConditionUtility((OConditionSet) val, log) == false) {
        throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
      }
    }
    set.fromHTML(value);
    return set;
  }

  /**
   * Indique si la condition est une condition d'utilité
   */
  public boolean isConditionUtility() {
    // The owner is taken from the expression's parent, falling back to the first argument's parent
    // when the expression has none; the assert is only checked when assertions are enabled.
    assert (this._expression != null);
    Logical log = this._expression.getParent();
    if (log == null && !this._args.isEmpty()) {
      log = this._args.get(0).getParent();
    }
    return isConditionUtility(this, log);
  }

  public static boolean isConditionUtility(OConditionSet set, Logical log) {
    // Relies on reference identity: an equal but distinct condition is not treated as a utility
    // condition.
    return (log instanceof OComponentWithUtilities
      && ((OComponentWithUtilities) log).isWithConditionUtilities()
      && log.getProperty("Utilities") == set);
  }

  /**
   * Transforme le contenu de la condition dans une version lisible par l'IHM
   */
  @Override
  public String toHTML() {
    // Layout is "{" + U or P, then mode, expression text, argument count and the arguments, all
    // separated by "!-!", then "}". A utility argument takes one field; a process argument takes
    // three (expression with "§", operator name, value), e.g. one process argument in AND mode
    // gives "{P!-!AND!-!<expr>!-!1!-!<e>!-!<op>!-!<v>}".
    boolean utility = isConditionUtility();

    StringBuilder sb = new StringBuilder();
    sb.append("{");
    sb.append(utility ? UTILITY_HTML_IDENTIFIER : PROCESS_HTML_IDENTIFIER);
    sb.append("!-!");
    sb.append(this._mode.name());
    sb.append("!-!");
    sb.append(this._expression.getFormatedText());
    sb.append("!-!");
    sb.append(this._args.size());
    sb.append("!-!");
    for (int i = 0; i < this._args.size(); i++) {
      FormatLogicals fl = this._args.get(i);
      if (utility) {
        sb.append(fl.getFormatedText());
      } else {
        // No data manager is passed, so only the text of the argument is split into expression,
        // operator and value.
        LineConditionProcess line = LineConditionProcess.computeLine(null, fl, fl.getText());
        sb.append(line.getExpression("§"));
        sb.append("!-!");
        sb.append(line._op.name());
        sb.append("!-!");
        sb.append(line._value);
      }
      if ((i + 1) < this._args.size()) {
        sb.append("!-!");
      }
    }
    sb.append("}");
    return sb.toString();
  }

  /**
   * Remplis une condition à partir de la version de sa représentation lisible
   * par l'IHM
   */
  @Override
  public HTMLExportable fromHTML(String s) throws GrifException {
    try {
      if (s == null) {
        return this;
		}
		// Strips the enclosing braces; the -1 limit keeps trailing empty fields so the field count
		// stays exact, and strs[0] is the U or P marker.
		String[] strs = s.substring(1, s.length() - 1).split("!-!", -1);
		boolean utility = String.valueOf(UTILITY_HTML_IDENTIFIER).equals(strs[0]);
		int size = Integer.parseInt(strs[3]);
    // An empty condition returns at once, leaving the current mode, expression and arguments
    // unchanged.
    if(size == 0) {
      return this;
    }

      this._mode = ConditionMode.valueOf(strs[1]);

      // Expected fields are 4 header fields plus 1 per utility argument or 3 per process argument,
      // e.g. 2 process arguments need 10 fields.
      if(strs.length != size * (utility ? 1 : 3) + 4) {
        throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
      }
      
      this._expression = new FormatLogicals(strs[2]);
      
      this._args = new ArrayList<>();
      for (int i = 0; i < size; i++) {
        // Argument i starts at field i*stride+4, e.g. the second process argument starts at 7.
        int j = i * (utility ? 1 : 3) + 4;
        if (utility) {
          this._args.add(new FormatLogicals(TextWrapper.unHtml(strs[j])));
        } else {
          // Rebuilds the "expression symbol value" text, turning the operator name written by
          // toHTML back into its symbol.
          StringBuilder sb = new StringBuilder();
          sb.append(TextWrapper.unHtml(strs[j]));
          sb.append(" ");
          sb.append(LineCondition.Op.valueOf(strs[j + 1]).getSymbol());
          sb.append(" ");
          sb.append(TextWrapper.unHtml(strs[j + 2]));
          this._args.add(new FormatLogicals(sb.toString()));
        }
      }
      return this;
    } catch (Exception e) {
      // Any failure (bad count, enum name, index or the length check above) is logged and reported
      // as the same generic value error.
      Loggeur.log(e);
      throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
    }
  }

}
