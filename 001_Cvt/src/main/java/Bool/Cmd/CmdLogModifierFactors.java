package Bool.Cmd;

import Bool.Doc.Factor;
import Bool.Parsing.BoolVerifyHelper;
import Bool.Parsing.ParamCompiler;

import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;

import java.util.List;

 /**
  *  A command that changes Factors list of a component.
  *
  *  @see CmdLogModifierVirtualCollections
  */
 public class CmdLogModifierFactors extends CmdLogModifierVirtualCollections
 {
  
   ////////////////////////////////////////////////////////////////////////////
   // Constructors
   
   /**
    *  Creates a command for a modification of a Factors property.
    *  @param doc the concerned doc
    *  @param log the target logical
    *  @param key name of proeprty to modify
    *  @param newVal new property value
    */
   public CmdLogModifierFactors(Document doc, Logical log, String key, List<Factor> newVal)
    { super(doc, log, key, newVal); }
   
   /**
    *  Creates an empty command for load only (XMLIO)
    *  @param doc The supervisor document
    */
   public CmdLogModifierFactors(Document doc) { super(doc); }
   
   /**
    *  @inheritDoc
    */
   @Override
   public CmdLogModifierFactors clone()
    { return new CmdLogModifierFactors(_doc, _log, _key, (List<Factor>)_nVal); }
   
   /**
    *  Does the compilation/verif of the internal list of formats.
    *  @return <code>true</code> if operation was successful
    */
   @Override
   @SuppressWarnings("unchecked")
   public boolean compileCollection()
    {
      // Every factor is verified before any is compiled, so an interrupted verification leaves
      // none compiled.
      FormatLogsVerifyHelper verifyHelper = getVerifyHelper();
      if (_nVal != null)
       {
         List<Factor> factors = (List<Factor>) _nVal;
         for (Factor f : factors)
          {
            f.compilFormat(verifyHelper);
            // Stops at the first user interrupt and returns false; later factors are left
            // unverified.
            if (verifyHelper.getUserInterrupt()) return false;
          }
       }
   
      FormatLogsCompiler compiler = getCompiler();
      // A null list is accepted and compiles nothing; the method still returns true.
      if (_nVal != null)
       {
         List<Factor> factors = (List<Factor>) _nVal;
         for (Factor f : factors)  f.compilFormat(compiler);
       }
      return true;
    }
   
   /////////////////////////////////////////////////////////////////////////////
   // Compilation and verification
   
   /** Compiler shared by all Factors */
   private FormatLogsCompileHelper _compiler = null;
   /**
    *  Gives access to the compiler used during this command execution
    *  @return non-null compiler
    */
   protected FormatLogsCompiler getCompiler()
    {
      // One helper is shared by all factors but re-initialised on every call, so it always targets
      // the current _mng and _log.
      if ( _compiler == null ) _compiler = new ParamCompiler();
      _compiler.init(_mng, _log);
      _compiler.setTarget(_compiler.getExpressionTarget());
      return _compiler;
    }
  
   /** Verif helper shared by all Factors */
   private FormatLogsVerifyHelper _verifyHelper = null;
   /**
    *  Gives access to the verify hlper used during this command execution
    *  @return non-null verify helper
    */
   protected FormatLogsVerifyHelper getVerifyHelper()
    {
      // Re-initialised on each call so that data created during verification goes into the current
      // _internCmds.
      if ( _verifyHelper == null ) _verifyHelper = new BoolVerifyHelper();
      _verifyHelper.init(_mng, _internCmds, true,
                         _verifyHelper.getDefaultExpressionTarget(), false);
      return _verifyHelper;
    }
  
   /////////////////////////////////////////////////////////////////////////////
   // XMLIO Interface methods
   
   /** @inheritDoc */
   public String getXMLID() { return "Bool.Cmd.CmdLogModifierFactors"; }
 }
