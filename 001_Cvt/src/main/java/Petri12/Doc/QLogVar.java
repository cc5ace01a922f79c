package Petri12.Doc;

import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.Events.ApplPublisher;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaEngineManager;
import Moca.Functions.Moca12FuncRetriever;
import Moca.Res.ResMoca;
import Moca.SeqGenTarget;

import Petri.Doc.PLogVar;

import Petri12.QEvaluateHelper;
import Petri12.Res.ResPetri12;
import Petri12.Utils.EtatStatUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import com.total.moca.MoK12HelpVerifySyntax;
import com.total.moca.MoKSimulator;
import com.total.moca.MocaException;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXParseException;

/**
 * Variable of a Petri net that can also be observed for simulation statistics and targeted by
 * sequence generation. Its statistics properties are kept through EtatStatUtils.
 */
public class QLogVar extends PLogVar implements WithEtatStat, SeqGenTarget
{
   public static final String PROP_EXTERN_RESSOURCE_VAR = "Extern";


	public QLogVar()
	{
	}

//
// Constructeurs:
//  protected QLogVar(String nom, CvtDomain define, CvtNumber  init ) :
//    - Crée la variable avec certaines propriétés (nom, domaine,
//      valeur initiale) d'après les paramètres
//
// public QLogVar(String nom, boolean init )
//    - Crée une variable booléenne et la remplit d'après les paramètres.
//
// public        QLogVar(String nom, long init )
//     - Crée une variable entière et la remplit d'après les paramètres.
//
// public        QLogVar(String nom, double init )
//     - Crée une variable réelle et la remplit d'après les paramètres.
//
//
	protected QLogVar(String name, CvtDomain type, CvtNumber val)
	{
		// The super constructor must run first so that EtatStatUtils.initProps only adds the
		// statistics properties on top of the base variable properties.
		super(name, type, val);
      //Appel à la super classe puis à la classe helper qui
      // créee les propriétés pouvant être réinterprétées ensuite par la classe helper
      EtatStatUtils.initProps(this);
   }

   /**
    * Copies every WithEtatStat property onto var. Each value goes through copyProperty, so var
    * receives its own copy of each property rather than the instance held by this variable.
    */
   public void copyPropsTo(QLogVar var) {
		for (String propName : WithEtatStat.PROPERTIES) {
			var.setProperty(propName, copyProperty(getProperty(propName), var));
		}
  }

	public QLogVar(String name, boolean val)
	{
		this(name, CvtDomain.BOOL, new CvtBool(val));
	}


	public QLogVar(String name, long val)
	{
		this(name, CvtDomain.INT, new CvtLong(val));
	}


	public QLogVar(String name, double val)
	{
		this(name, CvtDomain.FLOAT, new CvtFloat(val));
	}


//
// public Clone : LogicalField clone() :
//
// override de la méthode clone par défaut. Ref. Logical.java
//
// 1. Crée une instance de variable ressource
// 2. Affecte les propriétés à partir de l'instance en cours avec la méthode
//    copy à partir de la classe cvt.Logical
//
	@Override
	public Logical clone()
	{
		// Built with the empty constructor, so initProps is not run here. Every property,
		// statistics ones included, comes from copy(this).
		QLogVar clone = new QLogVar();

		clone.copy(this) ;

		return clone ;
	}

   /**
    * For any key listed in PROPERTIES, a null value is logged, published as an error and then
    * ignored. The current value is returned and left unchanged. When assertions are enabled, the
    * assert also stops execution. Keys outside PROPERTIES are passed to the super class even when
    * null.
    */
   @Override
   public Object setProperty(String key, Object value)
   {
      //A null value for a stat property is reported and ignored
      if ((value == null) && Arrays.asList(PROPERTIES).contains(key)) {
         NullPointerException e = new NullPointerException("Invalid setProperty for QlogVar: Missing" + key);
         Loggeur.log(e);
         ApplPublisher.getInstance().notifyErrorOccured(e);
         assert(false);

         return getProperty(key);
      } else {
         return super.setProperty(key, value);
      }
   }

   /**
    * Properties that should be compared when comparing logicals for similarly.
    */
   @Override
   public Set<String> getComparableProperties()
   {
      Set<String> set =  super.getComparableProperties();
      //This is the index
      set.remove("Grif.Idx");
      return set;
   }

//
// method readExternalXML()
//
// Charge la définition à partir du document fourni.
//
// 1. Charge les propriétés comme pour la classe simple
// 2. S'arrête là pour un document PDoc
// 3. Sinon charge la propriété Extern et les propriétés de simulation

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
   {
      //Appel à la super classe qui lit les propriétés de la variable simple
      super.readExternalXML(attMap, helper);

      //For a PDoc document we stop here
      if(helper.getDocType().equals("PDoc")) {
			// A PDoc document holds only the simple-variable properties, so Extern and the
			// simulation properties are neither read nor defaulted.
			return;
		}

      //else we continue the import
      readBoolPropertyXML(attMap, helper, PROP_EXTERN_RESSOURCE_VAR, false);
      //Ressource simulation properties
      EtatStatUtils.readExternalXML(this, attMap, helper);
	}

//
// 	public void writeAttributXML(IndentWriter out)
//
// Interface  writeAttributXML de  ressource vers le document XML "out"
//
// 1. Ecriture des valeurs de la super classe
// 2. Ecriture de la propriété Extern
// 3. Ecriture des propriétés de simulation
//
	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
   {
      super.writeAttributXML(out);

		// CvtBool.False is passed to writePropertyXML together with the Extern value, matching the
		// false given when the same property is read back.
		writePropertyXML(out, PROP_EXTERN_RESSOURCE_VAR, CvtBool.False);

      //Ressource simulation properties
      EtatStatUtils.writeAttributXML(this, out);
   }

   @Override
   public void printDeclToMoca(Appendable out) throws IOException
   {
      CvtDomain type = (CvtDomain)getProperty("Domain");
      // For any domain other than BOOL, INT or FLOAT, no type keyword is written. Only the quoted
      // name and ";" are emitted.
      switch (type) {
         case BOOL : out.append("  bool "); break;
         case INT  : out.append("  int "); break;
         case FLOAT: out.append("  float "); break;
         default: break;
      }
      String nameInMoca = MocaEngineManager.quote((String)getProperty("Name"));
      out.append(nameInMoca);
      out.append(";\n");
   }

   @Override
	public void printDefToMoca(Appendable out) throws IOException
   {
      boolean print = false;
      String nameInMoca = MocaEngineManager.quote((String)getProperty("Name"));
      Object obj = getProperty("Define");
      if (obj != null) {
         // A constant definition whose Moca code uses no variable functions is emitted as an "AI:"
         // line. Any other non-empty definition is emitted as a plain assignment.
         if ((obj instanceof FormatLogicals) && LogCst.isCstLogicalFormats((FormatLogicals)obj)) {
            String msg = MocaEngineManager.toMocaCode((FormatLogicals)obj);
            if ((msg.length() > 0) && !Moca12FuncRetriever.containsVariableFunctions(msg)) {
               out.append("  AI: ");
               out.append(nameInMoca);
               out.append(" = ");
               out.append(msg);
               print = true;
            }
         }
         if (!print) {
            // This cast is unchecked, so a Define value that is not a FormatLogicals throws
            // ClassCastException here.
            String msg = MocaEngineManager.toMocaCode((FormatLogicals)obj);
            if (msg.length() > 0) {
               out.append("  ");
               out.append(nameInMoca);
               out.append(" = ");
               out.append(msg);
               print = true;
            }
         }
      }
      // Fallback when there is no Define or its code is empty: the Init value is emitted. Init
      // must then be non-null.
      if (!print) {
         out.append("  AI: ");
         out.append(nameInMoca);
         out.append(" = ");
         out.append(getProperty("Init").toString());
      }
      out.append(";\n");
   }


   @Override
   public void printESToMoca(OptionsToolsInterface opts, Appendable out) throws IOException
   {
      // Only observed variables produce an "ES:" line.
      if (!getBoolProperty("Observed")) {return;}
      String nameInMoca = MocaEngineManager.quote((String)getProperty("Name"));
      out.append("  ES: ");
      out.append(nameInMoca);
      out.append(" = ");
      // When other logicals use this variable, its name is emitted so the running value is
      // observed. Otherwise its definition is emitted inline, or its name if there is no
      // definition.
      if ((getParentUsers() != null) && (getParentUsers().size() > 0)) {
         //Constante or running variable
         out.append(nameInMoca);
      } else {
         FormatLogicals define = (FormatLogicals)getProperty("Define");
         out.append( (null != define) ? MocaEngineManager.toMocaCode(define): nameInMoca );
      }
      EtatStatUtils.printESOptionsToMoca(opts, this, out);
   }


   //Overrided !
   @Override
   public void printHistoFormatXML(Appendable out) throws IOException
   {
      EtatStatUtils.printHistoFormatXML(this, out);
   }


   @Override
   public boolean withGRIFEtatStat()
   {
      return EtatStatUtils.withGRIFEtatStat(this);
   }


	/**
	 * Checks the observation settings, the definition and the intern/extern flags.
	 *
	 * @param messages
	 * @param opts
	 * @return
	 */
	@Override
	public boolean isCorrect(GRIFMessages messages, OptionsToolsInterface opts) {
		// Every check below is run even after a failure, so that all errors are reported together
		// in messages.
		boolean result = super.isCorrect(messages, opts);

      //if varible is observed
      if(((CvtBool)getProperty("Observed")).Bool())
      {
			//The name of the varible must be different of the name used in the stats
			DataManager mng = _doc.getLogicalManager();

			// Data type 106 is iterated as QLogStat. The cast fails if that manager list holds any
			// other type.
			Iterator itStats = mng.iterator(DataTypes.STATS);

			if (itStats != null) {
				while (itStats.hasNext()) {
					QLogStat logStat = (QLogStat)itStats.next();

					if (this.getExport().equals(logStat.getExport())) {
						result = false;

						GRIFMessageLog.addLogicalError(
							messages,
							this,
							MessageFormat.format(
								ResPetri12.getString("VERIFY_VAR_OBS_SAME_NAME_THAT_STAT"),
								new Object[] { this.getExport()}));
					}
				}
			}

			if (!withGRIFEtatStat()) {
				result = false;

				GRIFMessageLog.addLogicalError(
					messages,
					this,
					MessageFormat.format(
						ResPetri12.getString("VERIFY_VAR_OBS_NO_STAT_TYPE"),
						new Object[] { this.getExport()}));
			}

			if (isBoolProperty("HstEq")){
				int nbStep = getLongProperty("HstEqNb").intValue();
				// Histograms need at least 2 classes or steps. For example, HstEqNb = 1 is
				// reported as an error.
				if (nbStep < 2) {
					GRIFMessageLog.addLogicalError(messages, this,
						ResMoca.getString("DLG_CONFIGBOX_HISTO_EQUIPROB_NB_CLASS") + " - " + ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR") + " " + String.valueOf(nbStep));
					result = false;
				}
			}
			if (isBoolProperty("HstFix")){
				int nbStep = getLongProperty("HstFixNb").intValue();
				if (nbStep < 2) {
					GRIFMessageLog.addLogicalError(messages, this,
						ResMoca.getString("DLG_CONFIGBOX_HISTO_FIXSTEP_NBSTEP") + " - " + ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR") + " " + String.valueOf(nbStep));
					result = false;
				}
			}

			boolean withTS7orTS9 = getBoolProperty("TS7") || getBoolProperty("TS9");
			if (withTS7orTS9) {
				// The document-wide time type applies unless DefTime is false, in which case the
				// variable's own TimeType is used instead.
				long timeType = _doc.getDocOptions().getLongProperty("Moca", "TimesType");

				//If not default:
				boolean withSpecifTimes =! this.getBoolProperty("DefTime");

				if (withSpecifTimes) {
					timeType = this.getLongProperty("TimeType");
				}

				// This adds an error message but leaves result unchanged, so the variable still
				// counts as correct.
				if (timeType == 2L) {
					GRIFMessageLog.addLogicalError(
						messages,
						this,
						ResPetri12.getString("VERIFY_STAT_INTERVAL_WITH_T_AFTER_EPSILON"));
				}
			}
		 }


      FormatLogicals fl = (FormatLogicals)getProperty("Define");

      if (fl != null) {
			if(!fl.isCorrect(this, messages, opts, "definition", true) ) {
				result = false;
			} else {
				if (getDoc().getDocOptions().isProperty("Var", "Verify")) {
					// Both flags start false. If verifySyntax throws, syntaxOK stays false and the
					// semantic check is skipped.
					boolean syntaxOK = false;

					// 1. test de la syntaxe
					try {
						syntaxOK = this.verifySyntax(fl);
					}
					catch (MocaException me) {
						FormatLogicals.appendError(this, fl, messages, "definition", me.getMessage());
						result = false;
					}
   				// in case of syntax Ok then make the semantic verification
					if (syntaxOK) {
   					try {
							this.verifySemant(fl);
   					}
   					catch (MocaException me) {
							FormatLogicals.appendError(this, fl, messages, "definition", me.getMessage());
							result = false;
   					}
   				}

					// Check Cyclic Declaration
					RecursiveEvaluator evaluator = _doc.getLogicalManager().getRecursiveEvaluator();
					List<Logical> chain = new ArrayList<>() ;
					try {
						// A cyclic declaration is reported only through messages. result is not
						// set to false here.
						evaluator.evaluateNamedData(this,chain) ;
					}
					catch (Exception e) {
						GRIFMessageLog.addLogicalError(messages, this, e.getMessage() ) ;
					}
				}
      	}
      }

      // --------------------------- //
		// test de la cohèrence logique //

		//if resources variables intern and extern: warning
		if(getBoolProperty("Intern") && getBoolProperty("Extern"))
		{
			GRIFMessageLog.addLogicalWarning(messages, this,
				ResCvt.msgFormat("WARN_VAR_INTERN_AND_RESS_EXTERN_MF", this.getProperty("Name")));
		}

		// FIN du test de la cohèrence logique //
		// -------------------------------------

      return result;
	}




  /**
   *  Vérifie la syntaxe de la définition avec Moca
   */
	protected boolean verifySyntax(FormatLogicals fl) throws MocaException {


		// With no document there is no Moca helper, so this returns false without throwing.
		if (_doc == null) {
			return false;
		}

		MoK12HelpVerifySyntax _vSyntax = ((QNetManager) _doc.getLogicalManager()).getSyntaxEvaluateHelper();
		_vSyntax.setTarget(1);

		_vSyntax.setCode(fl.getFormatedText());

		// Any syntax error surfaces as a MocaException. Reaching the return therefore means the
		// syntax is valid.
		MoKSimulator.verifyCode(_vSyntax);

		return true;
	}


	/**
	 *  Je verifie la sémantique en connectant à Moca
	 */
	protected boolean verifySemant(FormatLogicals fl) throws MocaException {


		if (_doc == null) {
			return false;
    }

		QEvaluateHelper _vEval = ((QNetManager) _doc.getLogicalManager()).getEvaluateHelper();

		return _vEval.verifyCode(fl.getFormatedText());
  }



  @Override
  public String getSeqGenTargetName() {
     // The target name is the variable's Name property.
     String targetName = (String) getProperty("Name");
     return targetName;
  }
}
