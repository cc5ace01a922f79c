/*
 * Acts as both the evaluation and the verification callback for one expression code and records
 * whether that code is a plain number expression. The flag starts true, and every lookup callback
 * clears it: places, tables by index or name, table cells, variables and functions. A caller
 * therefore runs the expression through this object and then reads isNumberExpression. Lookups
 * return placeholders (the given name or index as text, 0 or -1), and the mission time is 0.
 */
package Petro.Util.Compiler;

import Cvt.Logical.DataManager;

import com.total.moca.MoK12HlpEvaluateCode;
import com.total.moca.MoK12HlpVerifyCode;

public class ExpressionNumberVerifyer implements MoK12HlpEvaluateCode, MoK12HlpVerifyCode
  {
   private DataManager _mng;
   private String _code;
   /**
    * Nothing sets this back to true once it is cleared, so each instance answers for only one
    * check of one code.
    */
   private boolean _numberExpression = true;

   public ExpressionNumberVerifyer (DataManager mng, String code)
     {
      _mng = mng;
      _code = code;
     }

   public boolean isNumberExpression()
     {
      return _numberExpression;
     }

   public int findPlace (int index)
     {
      _numberExpression = false;
      return 0;
     }

   public String findTab (int index)
     {
      _numberExpression = false;
      return String.valueOf (index);
     }

   public String findTab (String nom)
     {
      _numberExpression = false;
      return nom;
     }

   public String findVariable (String nom)
     {
      _numberExpression = false;
      return nom;
     }

   //-- Interfaces
   public String  getCode ()
     {
      return _code;
     }

   public double  getMissionTime ()
     {
      return 0;
     }

   public void    printMsgDebug (String msg)
     {
     }

   //-- MoK12HlpEvaluateCode
   public int     getTarget ()
     {
      return 1;
     }

   public int     getVerify ()
     {
      return 2;
     }

   //-- MoK12HlpVerifyCode

   //-- internal function for tab:@x[@y]
   public double  getTabAt (String tabName, int iLig, int iCol)
     {
      _numberExpression = false;
      return -1;
     }

   //-- internal function for math:@x
   public String  findFct (String s)
     {
      _numberExpression = false;
      return s;
     }
  }
