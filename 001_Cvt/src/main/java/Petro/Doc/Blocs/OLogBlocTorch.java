/*
 * Models a flaring block that is a flow target and holds formula properties for Nk or NkRel, the
 * Qm and Tm limits, a reset delay, an environmental charge and a threshold with its time constant,
 * plus two condition sets. The constructor seeds every key, and the validity check, compilation
 * and XML writers then read the same keys; boolean flags go out as XML attributes, while formulas
 * and condition sets go out as content. For Petri export the block builds variable names from its
 * export name, and it reports null for the names it lacks: real state, stop and run conditions.
 */
package Petro.Doc.Blocs;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithConditionsToRun;
import Petro.Doc.OComponentWithContributionCountFailures;
import Petro.Doc.OComponentWithNkRel;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Doc.OLogFlow;
import Petro.Export.Blocs.OExpLogBlocTorch;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportUtils;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.TimeUnit;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A block-torch is a flaring system.
 */
public class OLogBlocTorch extends OLogBlocWithFlow implements OComponentWithRdp,
  OComponentWithContributionCountFailures, OComponentWithNkRel, OComponentWithConditionsToRun {
  
  /*constants*/
  public static final String PROP_MODE_TM = "ModeTm";  
  /**
   * ModeTm and ModeQm are boolean flags that are stored and written as attributes; in the code
   * shown they do not gate which of Qm and Tm is validated or compiled, since both always are.
   */
  public static final String PROP_MODE_QM = "ModeQm";  
  public static final String PROP_TM = "Tm";  
  public static final String PROP_QM = "Qm";  
  public static final String PROP_DELAY_RESET = "DelayReset";
  
  /**
   * Pairs a flag with a condition set; isCorrect validates the set only when the flag is true,
   * though compilation and XML output always handle it.
   */
  public static final String PROP_WITH_CONDITION_TO_INIT = "WithCondToInit";  
  public static final String PROP_CONDITION_TO_INIT = "CondToInit";  
  
  /**
   * Threshold-related formulas; each is validated as an expression, compiled and written as
   * content like the other formulas.
   */
  public static final String PROP_ENV_CHARGES = "EnvCharges";
  public static final String PROP_ALLOWED_THRESHOLD = "AllowedThreshold";
  public static final String PROP_TAU_THRESHOLD = "TauThreshold";
  //->here we have some conditions
   public final static String PROP_USERCOND_START = "UserCondStart";

  
  /**
   * Constructor
   */
  public OLogBlocTorch() {
    /*Connexion limits*/
    setProperty("Tgt", CvtBool.True); // on interdit toute autre situation
    // As in the tank block, both Nk and NkRel are seeded, and WithNkRel picks the one that
    // isCorrect checks.
    setProperty("Nk", new FormatLogicals("100.0"));
    setProperty("NkRel", new FormatLogicals("100.0"));
    setProperty("WithNkRel", new CvtBool(true));

    /*local property*/
    setProperty(PROP_MODE_TM, new CvtBool(true));
    setProperty(PROP_MODE_QM, new CvtBool(false));
    setProperty(PROP_QM, new FormatLogicals("6000.0"));
    setProperty(PROP_TM, new FormatLogicals("24.0"));
    // The reset delay and the threshold time constant both default to the number of hours in a
    // year from TimeUnit, written as its string form.
    setProperty(PROP_DELAY_RESET, new FormatLogicals(String.valueOf(TimeUnit.getHoursInAYear())));
    setProperty(PROP_WITH_CONDITION_TO_INIT, new CvtBool(false));
    setProperty(PROP_CONDITION_TO_INIT, new OConditionSet());
    setProperty(PROP_ENV_CHARGES, new FormatLogicals("0.0"));
    // The allowed threshold defaults to the same 6000.0 as Qm.
    setProperty(PROP_ALLOWED_THRESHOLD, new FormatLogicals("6000.0"));
    setProperty(PROP_TAU_THRESHOLD, new FormatLogicals(String.valueOf(TimeUnit.getHoursInAYear())));
    setProperty(PROP_USERCOND_START, new OConditionSet());
  }

  /**
   * create a copy of the current object
   * @return the copy
   */
  public Logical clone(){
    // Starting from a default instance ensures every key exists before copy overwrites it with
    // this block's values.
    OLogBlocTorch clone = new OLogBlocTorch();
    clone.copy(this);
    return clone;
  }

  /**
   * give the associated tool-class
   * @return a tool-class
   */
  public Class getToolClass() { return OToolBlocTorch.class; }

  /**
   * give the type of object
   */
  public int getDataType() { return DataTypes.PETRO_BLOC_TORCH; }

  /**
   * give the i18n key to represent this component
   */
  public String getComponentTypeKeyName() { return "TOOL_BLOC_TORCH"; }

  /**
   * give the genericName for this component
   */
  public String getBaseName() {
    return "Flare";
  }

  /**
   * give the key to store this object in xml
   */
  public String getXMLKey() { return "bloc-torch"; }


  /**
   * read additional attributes (for the xml io)
   */
  public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
    // Reads back the four flags that writeAttributXML writes; the extra false argument on
    // WithCondToInit matches its constructor default.
    super.readExternalXML(attMap, helper);
    readBoolPropertyXML(attMap, helper, "WithNkRel");
    readBoolPropertyXML(attMap, helper, PROP_MODE_TM);
    readBoolPropertyXML(attMap, helper, PROP_MODE_QM);
    readBoolPropertyXML(attMap, helper, PROP_WITH_CONDITION_TO_INIT, false);
  }

  /**
   * write additionnal attributs (for the xml io)
   */
  public void writeAttributXML(IndentWriter out) throws IOException {
    super.writeAttributXML(out);
    writePropertyXML(out, "WithNkRel");
    writePropertyXML(out, PROP_MODE_TM);
    writePropertyXML(out, PROP_MODE_QM);
    writePropertyXML(out, PROP_WITH_CONDITION_TO_INIT);
  }

  /**
   * write additionnal contents (for the xml io)
   */
  public void writeContentXML(IndentWriter out) throws IOException {
    // Formula content is written after the parent's content, and then both condition sets are
    // written, each under its own property key.
    super.writeContentXML(out);
    writeFLRessource(out, "Nk");
    writeFLRessource(out, "NkRel");
    writeFLRessource(out, PROP_QM);
    writeFLRessource(out, PROP_TM);
    writeFLRessource(out, PROP_DELAY_RESET);
    writeFLRessource(out, PROP_ENV_CHARGES);
    writeFLRessource(out, PROP_ALLOWED_THRESHOLD);
    writeFLRessource(out, PROP_TAU_THRESHOLD);
    OConditionSet condSet = (OConditionSet)getProperty(PROP_CONDITION_TO_INIT);
    condSet.writeExternalXML(out, PROP_CONDITION_TO_INIT);
    condSet = (OConditionSet)getProperty(PROP_USERCOND_START);
    condSet.writeExternalXML(out, PROP_USERCOND_START);
  }

  /**
   * true if the component is valid
   */
  public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
    // Checks are accumulated with &= so every check runs and every problem is reported in a single
    // pass.
    boolean result = super.isCorrect(mess, opts);
    if(getBoolProperty("WithNkRel"))
      result &= OComponentUtils.isCorrectConstant(this, mess, opts, getFLProperty("NkRel"), ResPetro.getString("DLG_EDIT_BLOC_TORCH_NK_REL"));
    else
      result &= OComponentUtils.isCorrectConstant(this, mess, opts, getFLProperty("Nk"), ResPetro.getString("DLG_EDIT_BLOC_TORCH_NK"));
    //Qm, Tm
    result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_QM), ResPetro.getString("DLG_EDIT_BLOC_TORCH_QM"));
    result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_TM), ResPetro.getString("DLG_EDIT_BLOC_TORCH_TM"));
    //DelayReset
    result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_DELAY_RESET), ResPetro.getString("DLG_EDIT_BLOC_TORCH_DELAY_RESET"));
    result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_ALLOWED_THRESHOLD), ResPetro.getString("DLG_EDIT_BLOC_TORCH_ALLOWED_THRESHOLD"));
    result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_ENV_CHARGES), ResPetro.getString("DLG_EDIT_BLOC_TORCH_ENV_CHARGES"));
    result &= OComponentUtils.isCorrectExpression(this, mess, opts, getFLProperty(PROP_TAU_THRESHOLD), ResPetro.getString("DLG_EDIT_BLOC_TORCH_TAU_THRESHOLD"));

    //Condition to init
    if(getBoolProperty(PROP_WITH_CONDITION_TO_INIT)){
      OConditionSet condSet = (OConditionSet)getProperty(PROP_CONDITION_TO_INIT);
      result &= condSet.isCorrect(this, mess, opts, ResPetro.getString("DLG_EDIT_BLOC_TORCH_CONDTOINIT"));
      result &= condSet.isCorrect(this, mess, opts, ResPetro.getString("DLG_EDIT_BLOC_TORCH_CONDTOINIT"), isUtility());
    }
    return result;
  }

  /**
   * apply a compilation action on formats
   */
  public void compilFormat(FormatLogsCompiler lfc){
    // Both condition sets are compiled whatever the WithCondToInit flag says, so their formulas
    // stay compiled if the flag is switched on later.
    super.compilFormat(lfc);
    lfc.action(getFLProperty("Nk"));
    lfc.action(getFLProperty("NkRel"));
    lfc.action(getFLProperty(PROP_QM));
    lfc.action(getFLProperty(PROP_TM));
    lfc.action(getFLProperty(PROP_DELAY_RESET));
    lfc.action(getFLProperty(PROP_ALLOWED_THRESHOLD));
    lfc.action(getFLProperty(PROP_ENV_CHARGES));
    lfc.action(getFLProperty(PROP_TAU_THRESHOLD));
    OConditionSet condSet = (OConditionSet)getProperty(PROP_CONDITION_TO_INIT);
    condSet.compilFormat(lfc);
    condSet = (OConditionSet)getProperty(PROP_USERCOND_START);
    condSet.compilFormat(lfc);
  }


  /**
   * give the name of the corresponding output flow (compilation step)
   * @param i the index of the flow
   */
  public String getOutputFlowName(int i){ return getExport()+"_"+getFlowName(i); }

  //*****************INTERFACE OComponentWithRdp***

  public OComponentExportPetri12 getPetri12Exporter(){ return new OExpLogBlocTorch(); }
  /**
   * The file path comes from the option entry named Torch.
   */
  public String getPetriFilePath() throws GrifException { return getPetriFilePathFromOption("Torch"); }

  /**
   * return the list of flows concerned by the current component.
   */
  public List<OLogFlow> getComponentConcernedFlows() {
    // Simply returns the parent's flow list.
    return super.getComponentConcernedFlows();
  }

  //******* INTERFACE OComponentWithAttributs **************************
  public String getVarNameAk(){ return getExport()+"_"+OComponentWithAttributs.ComponentVar.Ak.name(); }
  public String getVarNamePk(){ return getExport()+"_"+OComponentWithAttributs.ComponentVar.Pk.name(); }
  public String getVarNameNk(){ return getExport()+"_"+OComponentWithAttributs.ComponentVar.Nk.name(); }
  public String getVarNameState(){ return getExport()+"_"+OComponentWithAttributs.ComponentVar.state.name(); }
  public String getVarNameRealState(){ return null; }

  //******* INTERFACE STATE *****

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


  //**************** INTERFACE OComponentWithConditionsToRun *************


  public String getVarNameConditionToStartup(){ return OExportUtils.getVarNameFromRdp(this, "condition_to_startup"); }
  public String getVarNameConditionToStop(){ return null; }
  public String getVarNameConditionToRun(){ return null; }
  public String getVarNameConditionToStart(){ return OExportUtils.getVarNameFromRdp(this, "Condition_to_Start"); }

}
