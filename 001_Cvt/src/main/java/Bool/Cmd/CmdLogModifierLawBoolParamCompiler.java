package Bool.Cmd;

import Bool.Parsing.BoolVerifyHelper;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierLawParamCompiler;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.Param;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Exception.UserInterruptException;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

 /**
  *  Same as CmdLogModifierLawParamCompiler except that the law parameters
  *  are verified with the AND/OR expression syntax.
  */
 public class CmdLogModifierLawBoolParamCompiler extends CmdLogModifierLawParamCompiler
 {
   ////////////////////////////////////////////////////////////////////////////
   // Attributes
  
   /** Indique si la loi peut être nulle */
   private boolean _lawCanBeNull;
  
   ////////////////////////////////////////////////////////////////////////////
   // Constructeurs
  
   /**
    *  Constructeur Cle de Voute
    *  @param doc non null Document widhch owns this command
    *  @param log the logical to whom this command will apply
    *  @param key the law property to be changed
    *  @param nVal the new  law
    */
   public CmdLogModifierLawBoolParamCompiler(Document doc, Logical log, String key, Law nVal)
    { this(doc, log, key, nVal, false); }
  
   /**
    *  Constructeur Cle de Voute
    *  @param doc non null Document widhch owns this command
    *  @param log the logical to whom this command will apply
    *  @param key the law property to be changed
    *  @param nVal the new  law
    *  @param canBeNull <code>true</code> si la loi peut être nulle. La loi nulle
    *         est alors acceptée sans vérification.
    */
   public CmdLogModifierLawBoolParamCompiler(Document doc, Logical log, String key,
                                             Law nVal, boolean canBeNull)
    {
      super(doc, log, key, nVal);
      // Must be set before checkLaw runs; clone passes it on so copies treat a null law the same
      // way.
      _lawCanBeNull = canBeNull;
     // On impose le type ExpressionList
     // NB : Suppose que static int Law.EXPRESSION_LIST == 348 et
     //                  static int Law.EXPRESSION == 347
      setTargetType(348);
    }
  
   /**
    *  Creates an empty command. Useful for deserialization
    *  @param doc non null Document widhch owns this command
    */
   public CmdLogModifierLawBoolParamCompiler(Document doc)
    { super(doc); setTargetType(348);  }
  
   ////////////////////////////////////////////////////////////////////////////
   // Implementation of XIF
  
   /**
    *  Provides unique identifiant for clasz serialization.
    *  @return non-null XML ID for this cmd.
    */
   public String getXMLID(){ return "Bool.Cmd.CmdLogModifierLawBoolParamCompiler"; }
  
   /**
    * Performs a clone.
    *  @return a clone of this command.
    */
   public CmdLogModifierLawBoolParamCompiler clone()
    { return new CmdLogModifierLawBoolParamCompiler(_doc, _log, _key, (Law)_nVal, _lawCanBeNull); }
  
   ////////////////////////////////////////////////////////////////////////////
   // overloads de CmdLogModifierLawParamCompiler
  
   /**
    *  Overriden. Il s'agit de vérifier la syntaxe de chacun des paramètres de la loi.
    *  Ils doivent respecte uniquement la syntaxe d'une expression AND/OR
    *  classique.
    *  @param mng data manager
    *  @param cmds Command array for to be created data.
    *  @param law law to be verified
    *  @param comp parent comopenent used for theverification helper dialog (may be <code>null</code>
    */
   protected void checkLaw(DataManager mng, CmdArray cmds, Law law,
                           Component comp) throws DialogException
    {
      // A null law is accepted only when the command was built with canBeNull; otherwise the user
      // gets a value error.
      if ( law == null )
       {
         if ( _lawCanBeNull ) return ; // valide, pas besoin de vérifier quoique ce soit
         throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"),
                                   comp);
       }
      BoolVerifyHelper syntVerif = (BoolVerifyHelper) mng.getSyntaxVerifyHelper();
      for(int i=0; i<law.getNbrParam(); i++)
       {
         Param param = law.getParamAt(i);
         try
          {
            // Each parameter is parsed as a list when the law is an expression list, and as a
            // single expression otherwise.
            int parserType = 347;
            if ( law.isExpressionList() ) parserType = 348;
   
            syntVerif.verifySyntax(mng, cmds, true,
                                   parserType, _autoCreateData,
                                   param.toString());
            // Collects and flushes the data auto-created for this parameter, so it is not reported
            // again for the next one.
            _createdVars.addAll(syntVerif.getAndFlushCreatedData());
          }
         catch (GrifException e)
          {
            // Wraps the syntax error so the dialog shows the generic message followed by the
            // parser detail.
            throw new DialogException(
              ResCvt.getString("GLOBAL_SYNTAX_ERROR") + '\n' + e.getMessage(), comp);
          }
         // Checked after each parameter, so an interrupt stops the check before the remaining
         // parameters.
         if ( syntVerif.getUserInterrupt() )
          { throw new UserInterruptException(null, comp);   }
       }
    }

     /** Collection des variables créées en cas de création automatique */
   private Collection<Logical> _createdVars = new ArrayList<Logical>();
   /**
    * Returns the live list, which grows on every checkLaw call.
    */
   public Collection<Logical> getCreatedVars() { return _createdVars; }
 }
