package Petro.Doc.Blocs;

import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Petro.Doc.OLogBlocWithFlow;
import Petro.Export.Blocs.OExpLogBlocInput;
import Petro.Export.OComponentExportPetri12;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;

/**
 * LogBlocUtilityInput represents a utility input
 */
public class OLogBlocUtilityInput extends OLogBlocWithFlow {

  //Constant
  public final static String PROP_PSP="Psp";

  /**
   * Constructor
   */
  public OLogBlocUtilityInput() {
    /*Connexion limits*/
   setProperty(PROP_PSP, new FormatLogicals(""));
   // Src true, Tgt false and Utility true make this block a utility-only source: it can start a
   // flow but never receive one.
   setProperty("Src", CvtBool.True); // on interdit toute autre situation
   setProperty("Tgt", CvtBool.False); // on interdit toute autre situation
   setProperty("Utility", CvtBool.True); // on interdit toute autre situation
  }

  /**
   * create a copy of the current object
   * @return the copy
   */
  public OLogBlocUtilityInput clone(){
    // The copy is built from a fresh instance, so the fixed connection flags are set before copy
    // runs.
    OLogBlocUtilityInput clone = new OLogBlocUtilityInput();
    clone.copy(this);
    return clone;
  }

  /**
   * apply a compilation action on formats
   */
  public void compilFormat(FormatLogsCompiler lfc){ 
    super.compilFormat(lfc);
    // Psp is compiled so the expression validated in isCorrect is resolved at compile time.
    lfc.action(getFLProperty(PROP_PSP));
  }

  /**
   * true if the component is valid
   */
  public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts){
    boolean result = super.isCorrect(mess, opts);
    // Psp must not use a detach; an empty Psp is the default set by the constructor.
    result &= OComponentUtils.isWithoutDetach(this, mess, opts, getFLProperty(PROP_PSP), ResPetro.getString("DLG_EDIT_BLOC_UTILITY_PSP"));
    return result;
  }

  /**write additional contents (for the xml io)*/
  public void writeContentXML(IndentWriter out) throws IOException{
    // Psp is written with a null third argument, unlike the two-argument form used for the other
    // blocks' expressions.
    super.writeContentXML(out);
    writeFLRessource(out, PROP_PSP, null);
  }

  //INTERFACE LogBloc

  /**
   * give the type of object
   */
  public int getDataType() { return DataTypes.PETRO_UTILITY_INPUT; }

  /**
   * give the i18n key to represent this component
   */
  public String getComponentTypeKeyName() { return "MENU_NET_SOURCE"; }

  /**
   * give the associated tool-class
   * @return a tool-class
   */
  public Class getToolClass() { return OToolBlocUtilityInput.class; }

  /**
   * give the key to store this object in xml
   */
  public String getXMLKey() { return "blocui"; }

  /**
   * give the genericName for this component
   */
  public String getBaseName() {return "Bui";  }

  //----- INTERFACE OComponentWithRdp --------------------------------------------------
  public OComponentExportPetri12 getPetri12Exporter(){ return new OExpLogBlocInput(); }

  /**
   * true if we can change the object into an utility
   * @see changeToUtility()
   */
  public boolean changeToUtilityAllowed() { return true; }

  /**
   * true if we can change the object into a process
   * @see changeToProcess()
   */
  public boolean changeToProcessAllowed() { return false;  }
}
