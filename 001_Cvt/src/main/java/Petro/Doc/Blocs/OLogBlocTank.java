/*
 * Models a tank block as a set of named properties, most of them formula values, plus a packing
 * choice and a user start-condition set. The constructor seeds every property, and later calls
 * read them back by key: the validity check, the compilation pass, the XML writers and the Petri
 * export hooks. Boolean and enum properties travel as XML attributes, while formula properties and
 * the condition set travel as XML content. The conversion to utility returns one undoable command
 * bundle that also clears the flow formula.
 */
package Petro.Doc.Blocs;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.Command;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Cmd.CmdLogModifierFLOParamCompiler;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponentWithContributionCountFailures;
import Petro.Doc.OComponentWithNkRel;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OLogBlocWithAttributsAndUtilities;
import Petro.Export.Blocs.OExpLogBlocTank;
import Petro.Export.OComponentExportPetri12;
import Petro.Res.ResPetro;
import Petro.Util.Compiler.OCompilHelper;
import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.ConditionUser.OModelVarBlocRes;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.EnumWithDesc;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A LogBlocTank represents a tank.
 */
public class OLogBlocTank extends OLogBlocWithAttributsAndUtilities implements OComponentWithRdp, OComponentWithContributionCountFailures, OComponentWithNkRel {

  /** Tank types */
  public enum Packing implements EnumWithDesc {
    /**
     * Each constant stores only an i18n key, so the text is looked up through ResCvt each time
     * getDesc or toString is called; a list or combo that shows these constants therefore shows
     * the localized label, not P1 or P2.
     */
    P1("DLG_BLOC_TANK_PACKING_P1"),
    P2("DLG_BLOC_TANK_PACKING_P2");
    private String _descKey;
    Packing(String descKey) {      _descKey = descKey;    }
    public String getDesc(){ return ResCvt.getString(_descKey); }
    public EnumWithDesc[] getValues(){ return values(); }
    public String toString(){ return getDesc(); }
  }


  //Constant
  public final static String PROP_FLOW = "Flow";
  public final static String PROP_USERCOND_START = "UserCondStart";
  public final static String PROP_PACKING = "Packing";
  public final static String PROP_STOCK_INIT = "StockInit";
  public final static String PROP_STOCK_NOMINAL = "StockNominal";
  public final static String PROP_STOCK_MAX = "StockMax";
  public final static String PROP_NH = "Nh";
  public final static String PROP_NB = "Nb";
  public final static String PROP_COEFF_NH = "CoeffNh";
  public final static String PROP_COEFF_NB = "CoeffNb";
  public final static String PROP_OVERCAPACITY = "OverCapacity";
  public final static String PROP_STEP_UPDATE = "UpdateStep";


  /**
   * Constructor
   */
  public OLogBlocTank() {
    // Every property read elsewhere by key must be seeded here, because isCorrect, compilFormat
    // and writeContentXML cast or read each of them without a null check.
    setProperty(PROP_FLOW, new FormatLogicals(""));
    // Both Nk and NkRel are always kept; WithNkRel only chooses which of the two isCorrect
    // validates, while compilation and XML output handle both.
    setProperty("Nk", new FormatLogicals("100.0"));
    setProperty("NkRel", new FormatLogicals("100.0"));
    setProperty("WithNkRel", new CvtBool(true));
    setProperty(PROP_USERCOND_START, new OConditionSet());
    setProperty(PROP_PACKING, Packing.P1);
    setProperty(PROP_STOCK_INIT, new FormatLogicals("0.0"));
    setProperty(PROP_STOCK_NOMINAL, new FormatLogicals("0.0"));
    // The stock defaults fit inside each other: initial 0 and nominal 0 sit below a maximum of
    // 200, with Nh at 160 and Nb at 40, which is 200 times each 0.8 coefficient and 200 times (1 -
    // 0.8).
    setProperty(PROP_STOCK_MAX, new FormatLogicals("200.0"));
    setProperty(PROP_NH, new FormatLogicals("160"));
    setProperty(PROP_NB, new FormatLogicals("40"));
    setProperty(PROP_COEFF_NH, new FormatLogicals("0.8"));
    setProperty(PROP_COEFF_NB, new FormatLogicals("0.8"));
    setProperty(PROP_OVERCAPACITY, new FormatLogicals("0.0"));
    setProperty(PROP_STEP_UPDATE, new FormatLogicals("0.0"));
  }

  /**
   * create a copy of the current object
   * @return the copy
   */
  public Logical clone(){
    // A fresh instance already has every default property, and copy then overwrites them from this
    // one, so the clone has the full key set.
    OLogBlocTank clone = new OLogBlocTank();
    clone.copy(this);
    return clone;
  }

  /**
   * give the associated tool-class
   * @return a tool-class
   */
  public Class getToolClass() { return OToolBlocTank.class; }

  /**
   * give the genericName for this component
   */
  public String getBaseName() { return "Tank";  }

  /**
   * give the type of object
   */
  public int getDataType() { return DataTypes.PETRO_BLOC_TANK; }

  /**
   * give the i18n key to represent this component
   */
  public String getComponentTypeKeyName() { return "TOOL_BLOC_TANK"; }

  /**
   * give the key to store this object in xml
   */
  public String getXMLKey() { return "bloc-tank"; }

  /**
   * modify the object type to process
   */
  public Command changeToProcess(){
    return super.changeToProcess();
  }

  /**
   * modify the object type to utility and reset the flow expression
   */
  public Command changeToUtility(){
    // A null from the parent means the change was refused, so nothing is bundled and the caller
    // gets null.
    Command cmdSup = super.changeToUtility();
    if(cmdSup==null) return null;

    CmdArray cmds = new CmdArray(_doc);
    cmds.add(cmdSup);
    // The flow formula is reset to an empty expression as part of the same command bundle, so
    // undoing the bundle restores both the type and the old flow.
    CmdLogModifierFLOParamCompiler cmd = new CmdLogModifierFLOParamCompiler(_doc, this,
      OLogBlocTank.PROP_FLOW, new FormatLogicals(""));
    cmd.setParsingType(OCompilHelper.FLOWPARSING);
    cmd.setTargetType(1);
    // Checking is turned off so the empty expression is accepted without a validity check.
    cmd.setModeCheck(CmdLogChgPropertyEX.MODE_NO_CHECK);
    // The command is executed here, before it is returned, so the reset has already taken effect
    // when the caller receives the bundle.
    cmd.firstdo();
    cmds.add(cmd);
    return cmds;
  }

  /**
   * true if the component is valid
   */
  public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
    // Each check is combined with &= rather than &&, so every later check still runs and reports
    // its messages even after an earlier one has failed.
    boolean result = super.isCorrect(mess, opts);

    //TODO verifier que le flux en entree est detachable et quon peut prendre tout si pas assez
    if(getBoolProperty("WithNkRel"))
      result &= OComponentUtils.isCorrectConstant(this, mess, opts, getFLProperty("NkRel"), ResPetro.getString("DLG_BLOC_TANK_NK_REAL"));
    else
      result &= OComponentUtils.isCorrectConstant(this, mess, opts, getFLProperty("Nk"), ResPetro.getString("DLG_BLOC_TANK_NK_REL"));
    // The flow expression is validated only for a non-utility block, since the utility conversion
    // leaves it empty.
    if(!isUtility())
      result &= OComponentUtils.isWithoutDetach(this, mess, opts, getFLProperty(PROP_FLOW), ResPetro.getString("DLG_BLOC_TANK_FLOW"), false);
    // The cast assumes the constructor's OConditionSet is still stored under this key.
    OConditionSet condSet = (OConditionSet)getProperty(PROP_USERCOND_START);
    result &= condSet.isCorrect(this, mess, opts,
      ResPetro.getString("DLG_BLOC_TANK_CONDITION_USER"));
    // The same set goes through two isCorrect overloads: the first with only the label, the second
    // also given whether this block is a utility.
    result &= condSet.isCorrect(this, mess, opts,
      ResPetro.getString("DLG_BLOC_TANK_CONDITION_USER"), isUtility());
    result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_STOCK_INIT), ResPetro.getString("DLG_BLOC_TANK_STOCK_INIT"));
    result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_STOCK_NOMINAL), ResPetro.getString("DLG_BLOC_TANK_STOCK_NOMINAL"));
    result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_STOCK_MAX), ResPetro.getString("DLG_BLOC_TANK_STOCK_MAX"));
    result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_NH), ResPetro.getString("DLG_BLOC_TANK_NH"));
    result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_NB), ResPetro.getString("DLG_BLOC_TANK_NB"));
    result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_COEFF_NH), ResPetro.getString("DLG_BLOC_TANK_COEFF_NH"));
    result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_COEFF_NB), ResPetro.getString("DLG_BLOC_TANK_COEFF_NB"));
    result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_OVERCAPACITY), ResPetro.getString("DLG_BLOC_TANK_OVERCAPACITY"));
    result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_STEP_UPDATE), ResPetro.getString("DLG_BLOC_TANK_UPDATE_STEP"));
    return result;
  }

  /**
   * apply a compilation action on formats
   */
  public void compilFormat(FormatLogsCompiler lfc){
    // Each formula property is passed to the compiler action, so a new formula property added to
    // the constructor must also be added here to be compiled.
    super.compilFormat(lfc);
    lfc.action(getFLProperty(PROP_FLOW));
    lfc.action(getFLProperty("Nk"));
    lfc.action(getFLProperty("NkRel"));
    lfc.action(getFLProperty(PROP_STOCK_INIT));
    lfc.action(getFLProperty(PROP_STOCK_NOMINAL));
    lfc.action(getFLProperty(PROP_STOCK_MAX));
    lfc.action(getFLProperty(PROP_NH));
    lfc.action(getFLProperty(PROP_NB));
    lfc.action(getFLProperty(PROP_COEFF_NH));
    lfc.action(getFLProperty(PROP_COEFF_NB));
    lfc.action(getFLProperty(PROP_OVERCAPACITY));
    lfc.action(getFLProperty(PROP_STEP_UPDATE));
    OConditionSet condSet = (OConditionSet)getProperty(PROP_USERCOND_START);
    condSet.compilFormat(lfc);
  }


  /**
   * read additional attributes (for the xml io)
   */
  public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
    // Only the attribute-held values are read here: the WithNkRel flag and the packing enum, which
    // writeAttributXML writes under the same keys.
    super.readExternalXML(attMap, helper);
    readBoolPropertyXML(attMap, helper, "WithNkRel");
    readEnumPropertyXML(attMap, helper, PROP_PACKING, Packing.class);
 }

  /**
   * write additionnal attributs (for the xml io)
   */
  public void writeAttributXML(IndentWriter out) throws IOException {
    // Attribute order matches readExternalXML: the parent's attributes first, then WithNkRel, then
    // the packing.
    super.writeAttributXML(out);
    writePropertyXML(out, "WithNkRel");
    writeEnumPropertyXML(out, PROP_PACKING);
  }

  /**
   * write additionnal contents (for the xml io)
   */
  public void writeContentXML(IndentWriter out) throws IOException {
    super.writeContentXML(out);
    // Formula values are written as content elements named by property key, in the same order as
    // compilFormat, followed by the start-condition set under its own key.
    writeFLRessource(out, PROP_FLOW);
    writeFLRessource(out, "Nk");
    writeFLRessource(out, "NkRel");
    writeFLRessource(out, PROP_STOCK_INIT);
    writeFLRessource(out, PROP_STOCK_NOMINAL);
    writeFLRessource(out, PROP_STOCK_MAX);
    writeFLRessource(out, PROP_NH);
    writeFLRessource(out, PROP_NB);
    writeFLRessource(out, PROP_COEFF_NH);
    writeFLRessource(out, PROP_COEFF_NB);
    writeFLRessource(out, PROP_OVERCAPACITY);
    writeFLRessource(out, PROP_STEP_UPDATE);
    OConditionSet condSet = (OConditionSet)getProperty(PROP_USERCOND_START);
    condSet.writeExternalXML(out, PROP_USERCOND_START);
  }

  //----- INTERFACE OComponentWithRdp --------------------------------------------------
  public OComponentExportPetri12 getPetri12Exporter(){ return new OExpLogBlocTank(); }
  /**
   * The file path comes from the option entry named Tank.
   */
  public String getPetriFilePath() throws GrifException{ return getPetriFilePathFromOption("Tank"); }

  /**
   * true if we can change the object into an utility
   * @see changeToUtility()
   */
  public boolean changeToUtilityAllowed() { return false; }

  /**
   * true if we can change the object into a process
   * @see changeToProcess()
   */
  public boolean changeToProcessAllowed() { return true;  }

  /**
   * give the model variables, including the tank stock
   */
  public List<OModelVar> getModelVar(){
    // Extends the parent's list in place with a Stock variable, so the list returned by the parent
    // must accept additions.
    List<OModelVar> vars = super.getModelVar();
    vars.add(new OModelVarBlocRes("Stock", "DLG_SIMUL_TANK_STOCK"));
    return vars;
  }
}
