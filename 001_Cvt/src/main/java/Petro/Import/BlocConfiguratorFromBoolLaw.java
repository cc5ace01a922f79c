/*
 * Converts a failure law from a boolean model into properties of a rotating-machine block.
 * configureBloc first clears the CF and degraded-failure flags, then branches on the law id.
 * Exponential, Weibull and constant-probability laws, and unsupported ones, become a
 * failure/repair law pair appended as an AdditionalFailure. The GLM law adds such a pair plus
 * failure-to-start properties. The TPS, TPE and TPC2 laws become hidden-failure properties through
 * configureHiddenFailure. Cloned parameters are moved to the Delay12 manager under that manager's
 * ids, or turned into FormatLogicals whose parent is the block.
 */
package Petro.Import;

import Bool.Law.ArlLawManager;

import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.AdditionalFailure;

import Util.Bean.CvtBool;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/** 
 * Quand on imports un modèle dont des dysfonctionnements sont modelés sous forme booléenne,
 * ces derniers sont interprétés comme des lois et affectés au bloc correspondant.<br>
 * <br>
 * Pour chaque loi booléenne supportée, il faut :
 *  - modifier la loi et ses paramètres de façon à ce qu'ils soient utilisables dans le Bloc (remplacement
 *    des paramètres, clonage si besoin est)
 *  - configurer le bloc en conséquences
 */
public class BlocConfiguratorFromBoolLaw
{

  /**
   * Every law built here comes from this manager, and each cloned parameter has its manager set to
   * it before being attached to one of its laws.
   */
  private final LawManager _delayLawMng = LawManager.getManager( "Delay12" );

  public void configureBloc( OLogRotatingMachine log, Law law, GRIFMessages msgs )
  {

    // Désactive les défaillances CF et dégradées avant la configuration
    log.setProperty("WithCF", new CvtBool( false ));
    // No case sets these two flags back on, so they stay false whatever law is imported.
    log.setProperty("WithDegradedFailure", new CvtBool( false ));
    
    int lawId = law.getID();
    switch( lawId )
    {
      case ArlLawManager.IDLAW_EXP: // Exponential failure, never repaired
      {
        // Paramètres :
        Param lambdaParam = law.getParamWithID( ArlLawManager.IDPARAM_EXP_LAMBDA );

        // An exponential failure paired with the never-fired repair law means the block is never
        // repaired.
        log.setProperty( "withAdditionalFailures", new CvtBool( true ));
        addAdditionalLaw( log, createExpLaw( lambdaParam ), createNeverFiredLaw());
        break;
      }
      case ArlLawManager.IDLAW_GLM: // Exponential failure and repair, with gamma failure to start
      {
        // Paramètres :
        Param gammaParam = law.getParamWithID( ArlLawManager.IDPARAM_GLM_GAMMA );
        Param lambdaParam = law.getParamWithID( ArlLawManager.IDPARAM_GLM_LAMBDA );
        Param muParam = law.getParamWithID( ArlLawManager.IDPARAM_GLM_MU );

        log.setProperty( "withAdditionalFailures", new CvtBool( true ) );
        
        FormatLogicals flGamma = null;
        // A numeric gamma becomes its literal text, e.g. 0.02 gives "0.02". A named gamma reuses
        // the law's own formula object, which is reparented here rather than cloned.
        if(gammaParam instanceof ParamValue)
          flGamma = new FormatLogicals( gammaParam.getDoubleValue( null ) + "" ); 
        else if(gammaParam instanceof ParamNamed)
          flGamma = ((ParamNamed)gammaParam).getNamed(); 
        else
          assert( false );
        
        flGamma.setParent( log );
        log.setProperty( "GammaFTS", flGamma);
        // Failure and repair are both exponential, with lambda and mu cloned into separate laws.
        addAdditionalLaw( log, createExpLaw( lambdaParam ), createExpLaw( muParam ));

        // DelayBeforeFTS is set to Double.MAX_VALUE written as text.
        log.setProperty( "DelayBeforeFTS", new FormatLogicals( Double.MAX_VALUE + "" ));

        // MttrFTS is 1/mu. A numeric mu of 0.5 gives the text "1.0/0.5".
        if(muParam instanceof ParamValue)
          log.setProperty( "MttrFTS", new FormatLogicals( "1.0/" + muParam.getDoubleValue( null ) ));
        else if(muParam instanceof ParamNamed)
        {
          FormatLogicals flMu = ((ParamNamed)muParam).getNamed();
          // The named formula is cloned and recompiled as "1.0/(" + text + ")". The parentheses
          // keep a formula such as "a+b" as 1.0/(a+b) instead of 1.0/a+b.
          FormatLogicals flMTTR = flMu.clone();
          flMTTR.setParent( log );
          List<Logical> list = new ArrayList<Logical>();
          // getLogicals may return null, in which case the list passed to compile stays empty.
          if(flMu.getLogicals() != null) list.addAll( flMu.getLogicals() );
          flMTTR.compile( "1.0/(" + flMu.getText() + ")", list ); 
          log.setProperty( "MttrFTS", flMTTR );
        }
        else
        {
          assert( false );
          // This is reached only when assertions are disabled; the block gets a logical error and
          // processing continues.
          GRIFMessageLog.addLogicalError( msgs, log, "Unsupported law parameter " + muParam.toString() );
        }
        
        break;
      }
      case ArlLawManager.IDLAW_WEB: // Weibull distributed failure, never repaired
      {
        // Paramètres :
        Param alphaParam = law.getParamWithID( ArlLawManager.IDPARAM_WEIBULL_ALPHA );
        Param betaParam = law.getParamWithID( ArlLawManager.IDPARAM_WEIBULL_BETA );
        Param t0Param = law.getParamWithID( ArlLawManager.IDPARAM_WEIBULL_T0 );

        log.setProperty( "withAdditionalFailures", new CvtBool( true ));
        
        // Traitement spécifique: on ne supporte pas l'offset temporelle
        if(t0Param.getDoubleValue( null ) != 0.0d)
          GRIFMessageLog.addLogicalMessage( msgs, log, "Weibull T0 != 0 not supported", Level.WARNING );

        // Alpha and beta are cloned into Delay12 parameters 40 and 41, and those are set on
        // Delay12 law 20.
        Param alphaDelayParam = alphaParam.clone();
        alphaDelayParam.setManager( _delayLawMng );
        alphaDelayParam.setID( 40 );

        Param betaDelayParam = betaParam.clone();
        betaDelayParam.setManager( _delayLawMng );
        betaDelayParam.setID( 41 );

        Law weibLaw = _delayLawMng.createLaw( 20 );
        weibLaw.setParamWithID( 40, alphaDelayParam );
        weibLaw.setParamWithID( 41, betaDelayParam );

        addAdditionalLaw( log, weibLaw, createNeverFiredLaw());
        break;
      }
      case ArlLawManager.IDLAW_TPS: // Hidden failure (lambda, tau, t0)
      {
        // Paramètres :
        Param lambdaParam = law.getParamWithID( ArlLawManager.IDPARAM_TPS_LAMBDA );
        Param tauParam = law.getParamWithID( ArlLawManager.IDPARAM_TPS_TAU );
        Param t0Param = law.getParamWithID( ArlLawManager.IDPARAM_TPS_T0 );

        // The hidden-failure cases switch additional failures off and hidden failure on.
        log.setProperty( "withAdditionalFailures", new CvtBool( false ));
        log.setProperty( "WithHidenFailure", new CvtBool( true ));
        // TPS supplies only lambda, tau and t0. The other slots are null and take their defaults
        // in configureHiddenFailure.
        configureHiddenFailure( log, null, createFormatLogical( lambdaParam, log ), null, null, null, null, null, null,
                                createFormatLogical( tauParam, log ), createFormatLogical( t0Param, log ), null);
        break;
      }
      case ArlLawManager.IDLAW_TPE: // Hidden failure (lambda, mu, tau, t0)
      {
        // Paramètres :
        Param lambdaParam = law.getParamWithID( ArlLawManager.IDPARAM_TPE_LAMBDA );
        Param muParam = law.getParamWithID( ArlLawManager.IDPARAM_TPE_MU );
        Param tauParam = law.getParamWithID( ArlLawManager.IDPARAM_TPE_TAU );
        Param t0Param = law.getParamWithID( ArlLawManager.IDPARAM_TPE_T0 );

        log.setProperty( "withAdditionalFailures", new CvtBool( false ));
        log.setProperty( "WithHidenFailure", new CvtBool( true ));
        // TPE is TPS plus mu, which replaces the Double.MAX_VALUE default of Mu2H.
        configureHiddenFailure( log, null, createFormatLogical( lambdaParam, log ), null,
                                createFormatLogical( muParam, log ), null, null, null, null,
                                createFormatLogical( tauParam, log ), createFormatLogical( t0Param, log ), null);
        break;
      }
      case ArlLawManager.IDLAW_CST2:  // Failure with probability q
      {

        // Paramètres :
        Param qParam = law.getParamWithID( ArlLawManager.IDPARAM_CST2_Q );

        log.setProperty( "withAdditionalFailures", new CvtBool( true ));
        
        // Conversion de la loi: on crée un pseudo dirac qui passera par le tirage de conditions
        addAdditionalLaw( log, createPseudoCstLaw(qParam), createNeverFiredLaw());
        break;
      }
      case ArlLawManager.IDLAW_TPC2:  // Hidden failure 
      {
        
        // Paramètres :
        Param gammaParam = law.getParamWithID( ArlLawManager.IDPARAM_TPC2_GAMMA );
        Param lambdaParam = law.getParamWithID( ArlLawManager.IDPARAM_TPC2_LAMBDA );
        Param lambda2Param = law.getParamWithID( ArlLawManager.IDPARAM_TPC2_LAMBDASTAR );
        Param muParam = law.getParamWithID( ArlLawManager.IDPARAM_TPC2_MU );
        Param omega1TestParam = law.getParamWithID( ArlLawManager.IDPARAM_TPC2_OMEGA1_TEST );
        Param omega2RepParam = law.getParamWithID( ArlLawManager.IDPARAM_TPC2_OMEGA2_REP );
        Param piParam = law.getParamWithID( ArlLawManager.IDPARAM_TPC2_PI );
        Param sigmaParam = law.getParamWithID( ArlLawManager.IDPARAM_TPC2_SIGMA );
        Param tauParam = law.getParamWithID( ArlLawManager.IDPARAM_TPC2_TAU );
        Param t0Param = law.getParamWithID( ArlLawManager.IDPARAM_TPC2_TETA );
        Param xParam = law.getParamWithID( ArlLawManager.IDPARAM_TPC2_X );
        
        log.setProperty( "withAdditionalFailures", new CvtBool( false ));
        log.setProperty( "WithHidenFailure", new CvtBool( true ));

        // TPC2 fills all twelve slots, with the TETA parameter passed as t0.
        configureHiddenFailure( log, createFormatLogical( gammaParam, log ), createFormatLogical( lambdaParam, log ),
                                createFormatLogical( lambda2Param, log ), createFormatLogical( muParam, log ),
                                createFormatLogical( omega1TestParam, log ), createFormatLogical( omega2RepParam, log ),
                                createFormatLogical( piParam, log ), createFormatLogical( sigmaParam, log ),
                                createFormatLogical( tauParam, log ), createFormatLogical( t0Param, log ),createFormatLogical( xParam, log ));
        break;
      }
      default: // Unsupported law
      {
        // The warning is built from the law's text and a resource message. The law is then
        // replaced by the law that the Delay12 manager creates for id -1, with no repair.
        GRIFMessageLog.addLogicalMessage( msgs, log,
                                          law.toString() + ResCvt.msgFormat( "DLG_MSG_LAW_NOT_SUPPORTED_REPLACED_MF",
                                                                             law ), Level.WARNING );
        log.setProperty( "withAdditionalFailures", new CvtBool( true ));
        addAdditionalLaw( log, _delayLawMng.createLaw( -1 ), createNeverFiredLaw());
        break;
      }
    }
  }

  /**
   * Configure le bloc avec une défaillance cachée. Les paramètres nuls prennent une valeur par défaut,
   * sauf lambdaH, tauH et thetaH qui sont affectés tels quels.
   */
  private void configureHiddenFailure( OLogRotatingMachine bloc, FormatLogicals gammaH, FormatLogicals lambdaH,
                                       FormatLogicals lambda2H, FormatLogicals muH, FormatLogicals omega1TestH,
                                       FormatLogicals omega2RepH, FormatLogicals piH, FormatLogicals sigmaH,
                                       FormatLogicals tauH, FormatLogicals thetaH, FormatLogicals XH )
  {

    // Defaults for null inputs: GammaH, Lambda2H, Omega1TestH, Omega2RepH and PiH get "0", Mu2H
    // gets Double.MAX_VALUE, and SigmaH and XH get "1".
    bloc.setProperty( "GammaH", gammaH != null ? gammaH
        : new FormatLogicals( "0" ));
    bloc.setProperty( "LambdaH", lambdaH );
    bloc.setProperty( "Lambda2H", lambda2H != null ? lambda2H
        : new FormatLogicals( "0" ));
    bloc.setProperty( "Mu2H", muH != null ? muH
        : new FormatLogicals( Double.MAX_VALUE + "" ));
    bloc.setProperty( "Omega1TestH", omega1TestH != null ? omega1TestH
        : new FormatLogicals( "0" ));
    bloc.setProperty( "Omega2RepH", omega2RepH != null ? omega2RepH
        : new FormatLogicals( "0" ));
    bloc.setProperty( "PiH", piH != null ? piH : new FormatLogicals( "0" ));
    bloc.setProperty( "SigmaH", sigmaH != null ? sigmaH
        : new FormatLogicals( "1" ));
    bloc.setProperty( "TauH", tauH );
    bloc.setProperty( "TetaH", thetaH );
    bloc.setProperty( "XH", XH != null ? XH : new FormatLogicals( "1" ));
    // X2H is always reset to "0", whatever the law supplies.
    bloc.setProperty( "X2H", new FormatLogicals( "0" ));
  }

  /**
   * @return une formatLogicals créée à base d'un paramètre de loi. Elle sera installée en tant que propriété du bloc pour
   *         remplir la place du paramètre de la loi
   */
  private FormatLogicals createFormatLogical( Param param, Logical parent )
  {
    // A named parameter's formula is cloned, so the block property is a separate object from the
    // formula the law holds, and the clone is given the block as its parent.
    if( param instanceof ParamNamed )
    {
      FormatLogicals originalFL = ( (ParamNamed)param ).getNamed();
      FormatLogicals newFl = originalFL.clone();
      newFl.setParent( parent );
      return newFl;
    }

    StringBuffer newText = new StringBuffer();
    // An IOException is swallowed, and the FormatLogicals is then built from whatever text had
    // been written before it occurred.
    try
    {
      param.writeBaseValueForLawPanel( newText, null );
    }
    catch( IOException ioe )
    {}

    FormatLogicals newFl = new FormatLogicals( newText.toString());
    newFl.setParent( parent );
    return newFl;
  }

  /**
   * @return une loi jamais déclenchée
   */
  private Law createNeverFiredLaw()
  {
    // This uses the same law 5 and parameter 8 pair that createExpLaw uses for lambda, here with a
    // value of 0.0.
    Law expLaw = _delayLawMng.createLaw( 5 );
    expLaw.setParamWithID( 8, new ParamValue(
                                                                    8,
                                                                    _delayLawMng,
                                                                    0.0d ));
    return expLaw;
  }
  
  /**
   * @param sourceParam
   * @return A new exponentially distributed law using a clone of the source param as Lambda
   */
  private Law createExpLaw( Param sourceParam )
  {
    // The clone is given the Delay12 manager and id 8 so that it fills parameter 8 of law 5.
    Param delayParam = sourceParam.clone();
    delayParam.setManager( _delayLawMng );
    delayParam.setID( 8 );

    Law expLaw = _delayLawMng.createLaw( 5 );
    expLaw.setParamWithID( 8, delayParam );
    return expLaw;
  }

  /**
   * crée une loi pseudo constante (dirac)
   * Sa valeur est 0 si un random est inferieur à P, maxvalue sinon
   * 
   * @return nouvelle loi
   */
  private Law createPseudoCstLaw( Param sourceParam )
  {
    Param delayParam = sourceParam.clone();
    delayParam.setManager( _delayLawMng );
    delayParam.setID( 8 );

    // The delay is "random()<q ? 0 : MAX_VALUE". For example, with q = 0.1 a draw of 0.05 gives 0,
    // and a draw of 0.7 gives MAX_VALUE.
    Law diracLaw = _delayLawMng.createLaw( 0 );

    ParamNamed newMaxParam = null;

    // A numeric q is written straight into a new expression parameter, e.g. q = 0.1 gives
    // "random()<0.1 ? 0 : " followed by MAX_VALUE.
    if( sourceParam instanceof ParamValue )
      newMaxParam = 
        new ParamNamed( 0, _delayLawMng,
                        "random()<" + sourceParam.getDoubleValue( null ) + " ? 0 : " + Double.MAX_VALUE );
    else if( sourceParam instanceof ParamNamed )
    {
      newMaxParam = ( (ParamNamed)sourceParam ).clone();
      newMaxParam.setManager( _delayLawMng );
      newMaxParam.setID( 28 );
      FormatLogicals flMax = newMaxParam.getNamed();
      // The named formula's clone is recompiled with its text wrapped in parentheses, keeping the
      // logicals it references.
      flMax.compile( "random()<(" + flMax.getText() + ") ? 0 : " + Double.MAX_VALUE , new ArrayList<Logical>( flMax.getLogicals() ) );
    }
    else
      assert( false );

    diracLaw.setParamWithID( 0, newMaxParam );

    return diracLaw;
  }

  /**
   * The failure is appended to the list that getAdditionalFailures returns. Its name is numbered
   * from the current size, so a block that already has two failures gets "Failure3".
   */
  protected void addAdditionalLaw( OLogRotatingMachine log, Law failureLaw, Law repairLaw )
  {
    List<AdditionalFailure> failures = log.getAdditionalFailures();
    AdditionalFailure failure = new AdditionalFailure();
    failure.setProperty( "name", "Failure" + (failures.size() + 1) );
    failure.setProperty( "lawFailure", failureLaw );
    failure.setProperty( "lawRep", repairLaw );
    failures.add( failure );
  }
}
