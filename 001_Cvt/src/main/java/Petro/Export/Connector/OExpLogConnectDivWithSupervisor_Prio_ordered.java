/*
 * Generates the text of supervisor equations for a divider connector that shares an upstream
 * (amont) flow among an ordered list of downstream branches (avals), with one supervisor each for
 * the P, N and K tables and a combined KPN one. Each builder gathers declarations and assignments
 * in separate buffers and computes one coefficient per branch. It then adds a CRC equation over
 * upstream and downstream variables, registers a float CRC variable that starts at -1.0, and hands
 * the joined in/out text to createSuperviseur. Branch order matters for K: each branch is
 * allocated from what earlier branches left, and the last branch gets no K coefficient here.
 */
package Petro.Export.Connector;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.OComponentWithFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the four supervisor builders as final, so subclasses cannot change the ordered
 * allocation.
 */
public class OExpLogConnectDivWithSupervisor_Prio_ordered extends OExpLogConnectDivWithSupervisor_Prio
{
	/*===============================  BUILD KPN tab  ===============================*/
	/**
	 * Build KPN tab method
	 * @param dstMng
	 * @param amont
	 * @param avals
	 */	
	@Override
	public final   void createSuperviseurKPN( DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, List<OComponentWithFlow> avals, final Page pageRef)
	{
		// n is the number of flow slots; the upstream tables are read at indices 0 to n-1.
		final int												n							= src.getFlowSize();
		final OLogConnectConvDiv								compSrc						= (OLogConnectConvDiv)src;
		final StringBuilder										msgOutDeclaration			= new StringBuilder ();
		final StringBuilder										msgOutAffectation			= new StringBuilder ();
		
		// sumP is the sum of the n upstream P entries, declared and assigned once; every branch
		// coefficient below is guarded by it.
		appendVarf("sumP", sumT(amont.getVarNameP(compSrc), n), msgOutDeclaration, msgOutAffectation);
		
		

		// Starts empty on each call and is passed to createDivP_i_aval for every branch in list
		// order, so anything it carries builds up from the first branch to the last.
		final List<String>										 precCoeffPs				= new ArrayList<String>();
		for(int iAval=0;iAval<avals.size();++iAval)
		{
			final OComponentWithFlow							aval						= avals.get(iAval);

			final String 										expr						= createDivP_i_aval(iAval,compSrc, avals, precCoeffPs, "sumP", OExpLogConnectConvDiv::getVarNameInternCoeffP);	
			// If sumP is not above zero, the coefficient is forced to 0.0 and expr is not used, so
			// no branch gets a ratio of a zero upstream total.
			final String        								define                      = ite( gtZero("sumP"),expr,"0.0");
			// Writes the guarded expression under the branch's internal P coefficient name, into
			// both the declaration and assignment buffers.
			propageFlowIfRelError(msgOutDeclaration, msgOutAffectation, compSrc, OExpLogConnectConvDiv.getVarNameInternCoeffP(compSrc,aval), define);
			
		}

		//obtain options
		src.getDoc().getDocOptions().isProperty("Export.Priority", "Supervisor.DivPrio.PN.v2");
	
		/**
		 * calculating K coefficients update supervision equations
		 */
		appendVarf("Coef_tmp", null, msgOutDeclaration, null);
		// Holds the K coefficient names of the branches already handled; createDivKiAval subtracts
		// them and then appends its own.
		final List<String>  precCoeffKs=new ArrayList<String>();
		// Stops at size()-1, so the last branch gets no K coefficient; with 3 avals only i=0 and
		// i=1 run, and with an empty list nothing runs.
		for(int i=0; i<avals.size()-1; ++i) 
			createDivKiAval(i,compSrc,amont,avals,precCoeffKs,msgOutDeclaration, msgOutAffectation,0);  
		msgOutAffectation.append("\n");

		final StringBuilder										msgInDeclaration			= new StringBuilder ();
		final StringBuilder										msgInAffectation			= new StringBuilder ();
		// Appends the CRC equation to the in assignments and, after all coefficients, to the out
		// assignments; it receives dstMng, which the P, N and K builders do not pass.
		createCrcKPN(dstMng,compSrc, "_KPN_CRC", amont, avals, msgInAffectation, msgOutAffectation);
		// The CRC variable is named export plus the same suffix given to the CRC builder, and
		// starts at -1.0.
		final Logical											var							= createVar( compSrc.getExport() + "_KPN_CRC", CvtDomain.FLOAT, "-1.0" );
		addToManager( dstMng, var );
    	
		final StringBuilder										msgIn						= new StringBuilder ();
		// The in text is its declarations, a newline, then its assignments.
		msgIn.append(msgInDeclaration);
		msgIn.append("\n");
		msgIn.append(msgInAffectation);
	
		final StringBuilder										msgOut						= new StringBuilder ();
		// Declarations come before assignments, so every variable is declared before any
		// assignment that uses it.
		msgOut.append(msgOutDeclaration);
		msgOut.append("\n");
		msgOut.append(msgOutAffectation);
	
		// Registers the supervisor as export+"_KPN_update" of kind "Div.KP", with the source's
		// utility flag passed through.
		createSuperviseur (compSrc.getDoc(), dstMng.getDoc(), compSrc.getExport() +"_KPN_update" , pageRef, msgIn.toString(), msgOut.toString(), "Div.KP", compSrc.isUtility(), false,true);	
	}
	
	/*===============================  BUILD P tab  ===============================*/
	/**
	 * Build P tab method
	 * @param dstMng
	 * @param amont
	 * @param avals
	 */
	@Override
	public final  void createSuperviseurP( DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, List<OComponentWithFlow> avals, final Page pageRef) 
	{
		final int												n							= src.getFlowSize();
		final OLogConnectConvDiv								compSrc						= (OLogConnectConvDiv)src;
		final StringBuilder										msgOutDeclaration			= new StringBuilder ();
		final StringBuilder										msgOutAffectation			= new StringBuilder ();
		
		// Same upstream P sum as in the KPN builder, without the K part that follows there.
		appendVarf("sumP", sumT(amont.getVarNameP(compSrc), n), msgOutDeclaration, msgOutAffectation);
		

	
		final List<String>										 precCoeffPs				= new ArrayList<String>();
		for(int iAval=0;iAval<avals.size();++iAval)
		{
			final OComponentWithFlow							aval						= avals.get(iAval);

			final String 										expr						= createDivP_i_aval( iAval,compSrc, avals, precCoeffPs, "sumP", OExpLogConnectConvDiv::getVarNameInternCoeffP);				
			// A zero or negative sumP gives each branch a P coefficient of 0.0.
			final String        								define                      = ite( gtZero("sumP"),expr,"0.0");
			propageFlowIfRelError(msgOutDeclaration, msgOutAffectation, compSrc, OExpLogConnectConvDiv.getVarNameInternCoeffP(compSrc,aval), define);
		}
		
	
		final StringBuilder										msgInDeclaration			= new StringBuilder ();
		final StringBuilder										msgInAffectation			= new StringBuilder ();
		// The P CRC needs no dstMng; only its equation text is built here.
		createCrcP(compSrc, "_P_CRC", amont, avals, msgInAffectation, msgOutAffectation);
		final Logical											var							= createVar( compSrc.getExport() + "_P_CRC" , CvtDomain.FLOAT, "-1.0" );
		addToManager( dstMng, var );
    	
		final StringBuilder										msgIn						= new StringBuilder ();
		msgIn.append(msgInDeclaration);
		msgIn.append("\n");
		msgIn.append(msgInAffectation);
	
		final StringBuilder										msgOut						= new StringBuilder ();
		msgOut.append(msgOutDeclaration);
		msgOut.append("\n");
		msgOut.append(msgOutAffectation);
		
    	
		// Same supervisor kind "Div.KP" as the others; only the name suffix "_P_update" differs.
		createSuperviseur (compSrc.getDoc(), dstMng.getDoc(), compSrc.getExport() +"_P_update" , pageRef, msgIn.toString(), msgOut.toString(), "Div.KP", compSrc.isUtility(), false,true);	
		
		
	}

	
	/*===============================  BUILD N tab  ===============================*/
	/**
	 * Build N tab method
	 * @param dstMng
	 * @param amont
	 * @param avals
	 */
	@Override
	public final void createSuperviseurN( DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, List<OComponentWithFlow> avals, final Page pageRef) 
	{
		final int												n							= src.getFlowSize();
		final OLogConnectConvDiv								compSrc						= (OLogConnectConvDiv)src;
		final StringBuilder										msgOutDeclaration			= new StringBuilder ();
		final StringBuilder										msgOutAffectation			= new StringBuilder ();
		
		// Same scheme as P but over the upstream N table, giving sumN.
		appendVarf("sumN", sumT(amont.getVarNameN(compSrc), n), msgOutDeclaration, msgOutAffectation);		
		

		
		final List<String>										 precCoeffNs				= new ArrayList<String>();
		for(int iAval=0;iAval<avals.size();++iAval)
		{
			final OComponentWithFlow							aval						= avals.get(iAval);
			// The same division helper is reused for N, with sumN and the N coefficient name
			// getter.
			final String 										expr						= createDivP_i_aval( iAval,compSrc, avals, precCoeffNs, "sumN", OExpLogConnectConvDiv::getVarNameInternCoeffN);
			// A zero or negative sumN gives each branch an N coefficient of 0.0.
			final String        								define                      = ite( gtZero("sumN"),expr,"0.0");
			propageFlowIfRelError(msgOutDeclaration, msgOutAffectation, compSrc, OExpLogConnectConvDiv.getVarNameInternCoeffN(compSrc,aval), define);
		}
		
		final StringBuilder										msgInDeclaration			= new StringBuilder ();
		final StringBuilder										msgInAffectation			= new StringBuilder ();
		// N CRC over upstream N entries and branch Dp variables.
		createCrcN(compSrc, "_N_CRC", amont, avals, msgInAffectation, msgOutAffectation);
		final Logical											var							= createVar( compSrc.getExport() + "_N_CRC", CvtDomain.FLOAT, "-1.0" );
		addToManager( dstMng, var );
    	
		final StringBuilder										msgIn						= new StringBuilder ();
		msgIn.append(msgInDeclaration);
		msgIn.append("\n");
		msgIn.append(msgInAffectation);
	
		final StringBuilder										msgOut						= new StringBuilder ();
		msgOut.append(msgOutDeclaration);
		msgOut.append("\n");
		msgOut.append(msgOutAffectation);
		
    	
		// Registered as export+"_N_update".
		createSuperviseur (compSrc.getDoc(), dstMng.getDoc(), compSrc.getExport() +"_N_update" , pageRef, msgIn.toString(), msgOut.toString(), "Div.KP", compSrc.isUtility(), false,true);	
		
	}

	/*===============================  BUILD K tab  ===============================*/
	/**
	 * Build K tab method
	 * @param dstMng
	 * @param amont
	 * @param avals
	 * @param src
	 */
	@Override
	public final void createSuperviseurK( DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, List<OComponentWithFlow> avals, final Page pageRef) 
	{
		final OLogConnectConvDiv								compSrc						= (OLogConnectConvDiv)src;
		final StringBuilder										msgOutDeclaration			= new StringBuilder ();
		final StringBuilder										msgOutAffectation			= new StringBuilder ();
		
		/**
		 * calculating K coefficients update supervision equations
		 */
		appendVarf("Coef_tmp", null, msgOutDeclaration, null);
		// Coef_tmp is declared once in the declaration buffer with no value; each branch reassigns
		// it in turn.
		final List<String>  precCoeffKs=new ArrayList<String>();
		// As in the KPN builder, the last branch gets no K coefficient.
		for(int i=0; i<avals.size()-1; ++i) 
			createDivKiAval(i,compSrc,amont,avals,precCoeffKs,msgOutDeclaration, msgOutAffectation,0);  
		msgOutAffectation.append("\n");

		final StringBuilder										msgInDeclaration			= new StringBuilder ();
		final StringBuilder										msgInAffectation			= new StringBuilder ();
		// K CRC lists upstream K entries and each branch's Dr entries.
		createCrcK(compSrc, "_K_CRC", amont, avals, msgInAffectation, msgOutAffectation);
		final Logical											var							= createVar( compSrc.getExport() + "_K_CRC", CvtDomain.FLOAT, "-1.0"  );
		addToManager( dstMng, var );
    	
		final StringBuilder										msgIn						= new StringBuilder ();
		msgIn.append(msgInDeclaration);
		msgIn.append("\n");
		msgIn.append(msgInAffectation);
	
		final StringBuilder										msgOut						= new StringBuilder ();
		msgOut.append(msgOutDeclaration);
		msgOut.append("\n");
		msgOut.append(msgOutAffectation);
		
    	
		// Registered as export+"_K_update".
		createSuperviseur (compSrc.getDoc(), dstMng.getDoc(), compSrc.getExport() +"_K_update", pageRef, msgIn.toString(), msgOut.toString(), "Div.KP", compSrc.isUtility(),false,true);		
	}
	

	/**Create tabP tabK tabN crc equation
	 * tabP,K,N[] = Kest[] + tabP,K,N/<--[]
	 * @param src
	 * @param crcName
	 * @param amont upstream
	 * @param avals downstreams
	 * @param msgInAffectation
	 * @param msgOutAffectation
	 */
	private void createCrcP(OLogConnectConvDiv src, String crcName, OComponentWithFlow amont, List<OComponentWithFlow> avals, StringBuilder msgInAffectation,StringBuilder msgOutAffectation)
	{
		// Builds the variable list for the P CRC: selected upstream P slots, then one Dp name per
		// branch.
		final int 					n					= src.getFlowSize();
		//create rebuid expression
		final List<String>			vars				= new ArrayList<String>();
		for(int i=0;i<n;i++)
		{
			// A slot i is taken when its bit mask 2^i matches the source flag, e.g. i=3 gives mask
			// 8; a utility source takes every slot.
			if(src.isUtility() || src.matchFlag((long)Math.pow(2, i)))
			{
				vars.add( getTabVar( amont.getVarNameP( src ), i ) ); //DwSteam
			}
		}
		for(int iAvals=0;iAvals<avals.size();iAvals++) 
		{
			final OComponentWithFlow aval=avals.get(iAvals);
			// Each branch adds its Dp variable as a whole, not per slot.
			vars.add( aval.getVarNameDp(src)); //Sum(Ups) += Uest is fixed
		} 
		
		// The shared CRC builder turns the collected names into the in and out equations.
		OExpLogConnectConv_U.createCrc(src,crcName,vars,msgInAffectation,msgOutAffectation);
	}

	/**Create tabP tabK tabN crc equation
	 * tabP,K,N[] = Kest[] + tabP,K,N/<--[]
	 * @param src
	 * @param crcName
	 * @param amont upstream
	 * @param avals downstreams
	 * @param msgInAffectation
	 * @param msgOutAffectation
	 */
	private void createCrcN(OLogConnectConvDiv src, String crcName, OComponentWithFlow amont, List<OComponentWithFlow> avals, StringBuilder msgInAffectation,StringBuilder msgOutAffectation)
	{
		final int 					n					= src.getFlowSize();
		//create rebuid expression
		final List<String>			vars				= new ArrayList<String>();
		for(int i=0;i<n;i++)
		{
			// Components whose bit matches are included. A utility includes every component.
			if(src.isUtility() || src.matchFlag((long)Math.pow(2, i)))
			{
				vars.add( getTabVar( 	amont.getVarNameN( src ), i ) ); //DwSteam
			}
		}
		for(int iAvals=0;iAvals<avals.size();iAvals++) 
		{
			final OComponentWithFlow aval=avals.get(iAvals);
			// The N CRC also uses each branch's Dp, as the P CRC does.
			vars.add(aval.getVarNameDp(src)); //Sum(Ups) += Uest is fixed
		}
		
		OExpLogConnectConv_U.createCrc(src,crcName,vars,msgInAffectation,msgOutAffectation);
	}
	
	/**Create tabP tabK tabN crc equation
	 * tabP,K,N[] = Kest[] + tabP,K,N/<--[]
	 * @param src
	 * @param crcName
	 * @param amont upstream
	 * @param avals downstreams
	 * @param msgInAffectation
	 * @param msgOutAffectation
	 */
	private void createCrcK(OLogConnectConvDiv src, String crcName, OComponentWithFlow amont, List<OComponentWithFlow> avals, StringBuilder msgInAffectation,StringBuilder msgOutAffectation)
	{
		final int 					n					= src.getFlowSize();
		//create rebuid expression
		final List<String>			vars				= new ArrayList<String>();
		for(int i=0;i<n;i++)
		{
			if(src.isUtility() || src.matchFlag((long)Math.pow(2, i)))
			{
				vars.add( getTabVar( 	amont.getVarNameK( src ), i ) ); //DwSteam
			}
		}
		for(int iAvals=0;iAvals<avals.size();iAvals++) 
		{
			final OComponentWithFlow aval=avals.get(iAvals);
			// Each branch's Dr is added slot by slot with the same mask, so the list holds up to
			// n*(avals+1) names.
			for(int i=0;i<n;i++)
			{
				if(src.isUtility() || src.matchFlag((long)Math.pow(2, i)))
					vars.add( getTabVar( aval.getVarNameDr(src), i)); //Sum(Ups) += Uest is fixed
			} 
		}
		
		OExpLogConnectConv_U.createCrc(src,crcName,vars,msgInAffectation,msgOutAffectation);
	}
	
	/**
	 * Create coeff K equations of one aval
	 * @param src
	 */
	private void createDivKiAval(int i,OComponentWithFlow src,OComponentWithFlow amont , List<OComponentWithFlow> avals,
								List<String> precCoeffs, final StringBuilder                msgOutDeclaration, final StringBuilder msgOutAffectation,int tab)
	{
		// Computes the K coefficient of branch i from what the upstream K table still holds after
		// the branches named in precCoeffs.
		final OComponentWithFlow aval=avals.get(i);
		int n = src.getFlowSize();
		String sbCoefftmp=null;
		
		final List<String> iteK=new ArrayList<String>();
		// For each slot k the remaining amount is upstreamK[k] minus each earlier branch's K[k].
		for(int k=0;k<n;++k)
		{
			//If(Kiest_aval>0, If(Dr_aval>0, min(1, Dr_aval/(Kp_steam - TsumKest[k]), 0), 1)) 
			//tab =((Kiest_aval>0) ? ((Dr_aval>0) ? min(1, Dr_aval/(Kp_steam - TsumKest[k])) : 0) : 1)
			final StringBuilder ite1If=new StringBuilder();
			ite1If.append(getTabVar(amont.getVarNameK(src), k));
			for(String precCoeff:precCoeffs)
			{
				ite1If.append(" - ");
				ite1If.append(getTabVar(precCoeff, k));				
			}
			// The outer test checks that something remains in slot k.
			ite1If.append(" > 0");
			
			final StringBuilder ite2If=new StringBuilder();
			ite2If.append(getTabVar(aval.getVarNameDr(src), k));
			ite2If.append(" > 0");
			
			final StringBuilder ite2ThenMin= new StringBuilder();
			ite2ThenMin.append(getTabVar(aval.getVarNameDr(src), k)); //{diviser par
			ite2ThenMin.append("/(");
			ite2ThenMin.append(getTabVar(amont.getVarNameK(src), k));
			for(final String precCoeff:precCoeffs)
			{
				ite2ThenMin.append(" - ");
				ite2ThenMin.append(getTabVar(precCoeff, k));				
			}
			ite2ThenMin.append(")");
			
			// The ratio is capped at 1.0, so a branch never takes more than what remains.
			final String ite2Then = min("1.0",ite2ThenMin.toString());
			final String ite1Then = ite(ite2If.toString(),ite2Then,"0.0");
			// If nothing remains the term is 1.0, so an empty slot does not limit the branch; if
			// something remains but Dr is not above zero, the term is 0.0 and blocks the branch in
			// every slot.
			final String ite1=ite(ite1If.toString(),ite1Then,"1.0");
			iteK.add("\n\t\t"+ite1);
		}
		
		// Coef_tmp is the smallest term over all slots, so the slot that limits most sets one
		// common share; e.g. upstream K=[10,4], Dr=[5,4] and no earlier branch give terms 0.5 and
		// 1.0, so Coef_tmp=0.5.
		sbCoefftmp=min(iteK.toArray(new String[0]));
		// Only an assignment is emitted here, using tab; it must come right before this branch's
		// coefficients because the next branch overwrites Coef_tmp.
		appendVarf("Coef_tmp",sbCoefftmp,null, msgOutAffectation,tab);
		
		//Create current ki coefficient and calc flow distribution (optional)
		final List<String> coeffKs =new ArrayList<String>();
		// Each slot's coefficient is Coef_tmp times that slot's remaining amount; in the example
		// that gives [5,2], leaving [5,2] for the next branch.
		for(int k=0;k<n;++k)
		{
			//tab =(Coef_tmp*(Kp_steam - TsumKest[k]))			
			final StringBuilder sbCoeff = new StringBuilder();
			sbCoeff.append("Coef_tmp");
			sbCoeff.append(" * (");
			sbCoeff.append(getTabVar(amont.getVarNameK(src), k));
			for(String precCoeff:precCoeffs)
			{
				sbCoeff.append(" - ");
				sbCoeff.append(getTabVar(precCoeff, k));				
			}
			sbCoeff.append(")");
			// After this loop the coefficients are written under the branch's K name, and that
			// name is added to precCoeffs so later branches subtract it.
			coeffKs.add(sbCoeff.toString());
		}
		//Create local K_CoefUp
		propageFlowIfRelError(msgOutDeclaration, msgOutAffectation,src,OExpLogConnectConvDiv.getVarNameInternCoeffK(src, aval),coeffKs);
		//Add current ki in partial coeff k
		precCoeffs.add(OExpLogConnectConvDiv.getVarNameInternCoeffK(src, aval));
	}
	
	
}
