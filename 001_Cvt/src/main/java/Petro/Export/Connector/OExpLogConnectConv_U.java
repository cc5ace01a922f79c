/*
 * Builds the exported variables and supervisor update blocks for a converging connector that
 * merges several upstream components into one downstream component. createVar hands off to
 * createOutputFlow, which registers the optional koon and NkMax variables and the Dp variables. It
 * then builds one supervisor each for Dr and K, and either separate P and N supervisors or one
 * combined PN supervisor. Each supervisor collects declaration and assignment text in
 * StringBuilders shared with the flow builders. It gets a checksum variable whose stored value
 * guards the update, and its in and out messages are passed to createSuperviseur.
 */
package Petro.Export.Connector;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Export.OComponentExportPetri12;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

/**
 * Converging-connector exporter; the Dr computation is handed to one of the shared static
 * exporters below, chosen by connector type.
 */
public class OExpLogConnectConv_U extends OExpLogConnectConvDiv
{
	/**
	 * These four exporters are static, so every instance of this class shares them; createConvDr
	 * picks one per component.
	 */
	private static OExpLogConnectConvWithSupervisor_Classic_optim __exporter_supervisor_classic_simplified = new OExpLogConnectConvWithSupervisor_Classic_optim();
	private static OExpLogConnectConvWithoutSupervisor_Classic_optim __exporter_nosupervisor_classic_simplified = new OExpLogConnectConvWithoutSupervisor_Classic_optim();
	private static OExpLogConnectConvWithSupervisor_Priority __exporter_supervisor_priority     = new OExpLogConnectConvWithSupervisor_Priority();
	private static OExpLogConnectConvWithSupervisor __exporter_supervisor = new OExpLogConnectConvWithSupervisor();

	/**
	 * Entry point: casts src to a flow component and exports every output flow of it.
	 */
	@Override
	public void createVar(
			DataManager dstMng,
			OComponentExportPetri12.ExportMode mode,
			OComponent src,
			Page pageRef) throws GrifException
	{
		createOutputFlow(dstMng, (OComponentWithFlow)src, OComponentWithFlow.OutputFlow.values(),pageRef);
	}

	/**
	 * The values argument is not read here; the flow order is fixed below, as Dp, Dr, K, then P
	 * and N.
	 */
	protected void createOutputFlow(
			DataManager dstMng,
			OComponentWithFlow src,
			OComponentWithFlow.OutputFlow[] values,Page pageRef)
	{

		final OLogConnectConvDiv log = (OLogConnectConvDiv)src;

		List<LogNode> amontNodes = log.getPreviousNodes();
		List<LogNode> avalNodes  = log.getNextNodes();

		List<OComponentWithFlow> amonts = convertAmonts(log, amontNodes);
		List<OComponentWithFlow> avals  = convertAvals (log, avalNodes );

		// Only the first downstream component is used; avals must not be empty, or get(0) throws
		// IndexOutOfBoundsException.
		final OComponentWithFlow aval = avals.get(0);

		log.getFlowSize();
		// A koon value other than 1 (including -1 for an indexed KofN) turns on the k-out-of-n
		// logic and its helper variable.
		final boolean withKoon = log.getKoon() != 1;
		// Always true here, so every supervisor branch below is taken and flow tables start at
		// 0.0.
		final boolean withSupervisor = true;

		if (withKoon)
		{
			// Starts at 0.0; the P supervisor's out-message later sets it to 1.0 or 0.0.
			Logical var = createVar(log.getVarNameKoon(), CvtDomain.FLOAT,"0.0");
			addToManager(dstMng, var);
		}

		// The NkMax property's formatted text becomes the initial value of the NkMax variable.
		boolean withNkMax = log.getBoolProperty("WithNkMax");
		if (withNkMax)
		{
			String nkMax = log.getFLProperty("NkMax").getFormatedText();
			Logical var = createVar(log.getVarNameNkMax(), CvtDomain.FLOAT, nkMax);
			addToManager(dstMng, var);
		}

		// Dp is exported without a supervisor, so its variables hold their defining expressions
		// directly.
		createVar(dstMng, src, amonts, aval, OComponentWithFlow.OutputFlow.Dp, false, null, null);

		createSupervisor(dstMng, src, amonts, aval, OComponentWithFlow.OutputFlow.Dr, "Conv.Dr",pageRef, withSupervisor, withKoon, true);

		createSupervisor(dstMng, src, amonts, aval, OComponentWithFlow.OutputFlow.K , "Conv.K",pageRef, withSupervisor, withKoon, true);

		// The document options tell whether the P/N supervisor is split in two
		boolean splitConvPN = src.getDoc().getDocOptions().isProperty("Export.Priority","Supervisor.Split.ConvPN");
		if(splitConvPN)
		  {
				createSupervisor(dstMng, src, amonts, aval, OComponentWithFlow.OutputFlow.P , "Conv.PN",pageRef, withSupervisor, withKoon, true);
				if(!log.isUtility())
				  {
					createSupervisor(dstMng, src, amonts, aval, OComponentWithFlow.OutputFlow.N , "Conv.PN",pageRef, withSupervisor, withKoon, true);
				  }
		  }
		else
		  {
		  // When P and N are not split, one supervisor watches and assigns both, under the name
		  // suffix _PN.
		  createSupervisorPN(dstMng, src, amonts, aval,"Conv.PN",pageRef, withSupervisor, withKoon, true);
		  }

	}


	/**
	 * Combined P/N supervisor: both flow tables write into the same out-builders, so a single
	 * update block assigns both.
	 */
	private void createSupervisorPN(DataManager dstMng,
									OComponentWithFlow src,
									List<OComponentWithFlow> amonts,
									OComponentWithFlow aval,
									String prioOpt,
									Page pageRef,
									boolean withSupervisor,
									boolean withKoon,
									boolean sequential)
	 {

	  final OLogConnectConvDiv log = (OLogConnectConvDiv)src;

	  final int n = log.getFlowSize();
	  StringBuilder msgInDeclaration_part2 = new StringBuilder();
	  StringBuilder msgInAffectation_part2 = new StringBuilder();
	  StringBuilder msgOutDeclaration_part2 = new StringBuilder();
	  StringBuilder msgOutAffectation_part2 = new StringBuilder();

	  createVar(dstMng, src, amonts, aval, OComponentWithFlow.OutputFlow.P, withSupervisor, msgOutDeclaration_part2, msgOutAffectation_part2);
	  createVar(dstMng, src, amonts, aval, OComponentWithFlow.OutputFlow.N, withSupervisor, msgOutDeclaration_part2, msgOutAffectation_part2);


	  if (withKoon)
		{
		  // The koon flag becomes 1.0 when the sum of the connector's n P entries toward aval is
		  // positive, else 0.0; it is appended after the P assignments in the same builder.
		  appendVarf(log.getVarNameKoon(), ite(gtZero(sumT(log.getVarNameP(aval), n)), "1.0", "0.0"), null, msgOutAffectation_part2);

		}


	  if (withSupervisor)
		{
		  // Checksum holder named <export>_PN_CRC, starting at -1.0; createCrc compares it against
		  // the current checksum.
		  Logical var = createVar(log.getExport() + "_PN_CRC", CvtDomain.FLOAT, "-1.0");
		  addToManager(dstMng, var);

		  createCrcPN(dstMng, log, "_PN_CRC", amonts, aval, msgInAffectation_part2, msgOutAffectation_part2);

		  StringBuilder msgIn = new StringBuilder();
		  msgIn.append(msgInDeclaration_part2);
		  msgIn.append("\n");
		  msgIn.append(msgInAffectation_part2);

		  StringBuilder msgOut = new StringBuilder();
		  msgOut.append(msgOutDeclaration_part2);
		  msgOut.append("\n");
		  msgOut.append(msgOutAffectation_part2);

		  // The in-message is the checksum guard and the out-message holds the flow assignments
		  // plus the checksum store; the in-declaration builder stays empty in this method.
		  createSuperviseur(log.getDoc(), dstMng.getDoc(), log.getExport() + "_PN_update",pageRef, msgIn.toString(), msgOut.toString(), prioOpt, log.isUtility(), false, sequential);

		}
	    }


	/**
	 * Builds one supervisor for a single output flow; called for Dr, K, and for P and N when they
	 * are split.
	 */
	private void createSupervisor(
			DataManager dstMng,
			OComponentWithFlow src,
			List<OComponentWithFlow> amonts,
			OComponentWithFlow aval,
			OComponentWithFlow.OutputFlow value,
			String prioOpt,
			Page pageRef,
			boolean withSupervisor,
			boolean withKoon,
			boolean sequential)
	{
		final OLogConnectConvDiv log = (OLogConnectConvDiv)src;

		final int n = log.getFlowSize();
		StringBuilder msgInDeclaration_part2  = new StringBuilder();
		StringBuilder msgInAffectation_part2  = new StringBuilder();
		StringBuilder msgOutDeclaration_part2 = new StringBuilder();
		StringBuilder msgOutAffectation_part2 = new StringBuilder();


		createVar(dstMng, src, amonts, aval, value, withSupervisor, msgOutDeclaration_part2, msgOutAffectation_part2);

		// Only the P supervisor refreshes the koon flag, because the flag is derived from P.
		if (withKoon && (value == OComponentWithFlow.OutputFlow.P))
		{
                        appendVarf(log.getVarNameKoon(), ite(gtZero(sumT(log.getVarNameP(aval), n)), "1.0", "0.0"), null, msgOutAffectation_part2);
		}



		if (withSupervisor)
		{
			// Example: for export CV1 and value K this declares CV1_K_CRC with initial value -1.0.
			Logical var = createVar(log.getExport() + "_" + value.name() + "_CRC", CvtDomain.FLOAT, "-1.0");
			addToManager(dstMng, var);

			switch (value)
			{
				case P:
					createCrcP(dstMng, log, "_" + value.name() + "_CRC", amonts, aval, msgInAffectation_part2, msgOutAffectation_part2);
					break;
				case N:
					createCrcN(dstMng, log, "_" + value.name() + "_CRC", amonts, aval, msgInAffectation_part2, msgOutAffectation_part2);
					break;
				case K:
					createCrcK(dstMng, log, "_" + value.name() + "_CRC", amonts, aval, msgInAffectation_part2, msgOutAffectation_part2);
					break;
				case Dr:
					createCrcDr(dstMng, log, "_" + value.name() + "_CRC", amonts, aval, msgInAffectation_part2, msgOutAffectation_part2);
					break;
				default:
					// Dp has no checksum builder, and this method is never called with it in this
					// file.
					assert false;
			}

			StringBuilder msgIn = new StringBuilder();
			msgIn.append(msgInDeclaration_part2);
			msgIn.append("\n");
			msgIn.append(msgInAffectation_part2);

			StringBuilder msgOut = new StringBuilder();
			msgOut.append(msgOutDeclaration_part2);
			msgOut.append("\n");
			msgOut.append(msgOutAffectation_part2);

			createSuperviseur(log.getDoc(), dstMng.getDoc(), log.getExport() + "_" + value.name() + "_update",pageRef, msgIn.toString(), msgOut.toString(), prioOpt, log.isUtility(), false, sequential);
		}
	}


	/**
	 * Watches the K entries of every upstream component toward this connector.
	 */
	private void createCrcK(
			DataManager dstMng,
			OLogConnectConvDiv src,
			String crcName,
			List<OComponentWithFlow> amonts,
			OComponentWithFlow aval,
			StringBuilder msgInAffectation,
			StringBuilder msgOutAffectation)
	{
		int n = src.getFlowSize();
		List<String> vars = new ArrayList<String>();

		for (int iAmont = 0; iAmont < amonts.size(); iAmont++)
		{
			OComponentWithFlow amont = amonts.get(iAmont);
			for (int i = 0; i < n; i++)
			{
				// Bit i of the flow mask is tested as 2^i: i = 0, 1, 2 give 1, 2, 4. A utility
				// connector includes every index. The double-to-long cast is exact only while i
				// stays below 63.
				if(src.isUtility() || src.matchFlag((long)Math.pow(2.0, i)))
				  vars.add(getTabVar(amont.getVarNameK(src), i));
			}

		}

		createCrc(src, crcName, vars, msgInAffectation, msgOutAffectation);
	}


	/**
	 * Watches upstream P entries, then upstream N entries, so a change in either kind refreshes
	 * the combined supervisor.
	 */
	private void createCrcPN(DataManager dstMng,
							OLogConnectConvDiv src,
							String crcName,
							List<OComponentWithFlow> amonts,
							OComponentWithFlow aval,
							StringBuilder msgInAffectation,
							StringBuilder msgOutAffectation)
	{
	  int n = src.getFlowSize();
	  List<String> vars = new ArrayList<String>();

	  for (int iAmont = 0; iAmont < amonts.size(); iAmont++)
	    {
	      OComponentWithFlow amont = amonts.get(iAmont);
	      for (int i = 0; i < n; i++)
		{
		  if(src.isUtility() || src.matchFlag((long)Math.pow(2.0, i)) )
		    vars.add(getTabVar(amont.getVarNameP(src), i));
		}
	    }
	  // Utility connectors have no N flow, so only P entries are watched for them.
	  if(!src.isUtility())
	    {
	      for (int iAmont = 0; iAmont < amonts.size(); iAmont++)
		{
		  OComponentWithFlow amont = amonts.get(iAmont);
		  for (int i = 0; i < n; i++)
		    {
		      if(src.matchFlag((long)Math.pow(2.0, i)))
			vars.add(getTabVar(amont.getVarNameN(src), i));
		    }
		}
	    }

	  createCrc(src, crcName, vars, msgInAffectation, msgOutAffectation);
	}




	/**
	 * Watches the P entries of every upstream component toward this connector, filtered by the
	 * flow mask.
	 */
	private void createCrcP(
			DataManager dstMng,
			OLogConnectConvDiv src,
			String crcName,
			List<OComponentWithFlow> amonts,
			OComponentWithFlow aval,
			StringBuilder msgInAffectation,
			StringBuilder msgOutAffectation)
	{
		int n = src.getFlowSize();
		List<String> vars = new ArrayList<String>();

		for (int iAmont = 0; iAmont < amonts.size(); iAmont++)
		{
			OComponentWithFlow amont = amonts.get(iAmont);
			for (int i = 0; i < n; i++)
			{
				if(src.isUtility() || src.matchFlag((long)Math.pow(2.0, i)) )
				  vars.add(getTabVar(amont.getVarNameP(src), i));
			}
		}

		createCrc(src, crcName, vars, msgInAffectation, msgOutAffectation);
	}



	/**
	 * Watches upstream N entries; only meaningful for non-utility connectors, since utilities skip
	 * N.
	 */
	private void createCrcN(
			DataManager dstMng,
			OLogConnectConvDiv src,
			String crcName,
			List<OComponentWithFlow> amonts,
			OComponentWithFlow aval,
			StringBuilder msgInAffectation,
			StringBuilder msgOutAffectation)
	{
		int n = src.getFlowSize();
		List<String> vars = new ArrayList<String>();

		boolean utility = src.isUtility();
		// Checked only when Java assertions are enabled; otherwise a utility connector would still
		// be filtered by matchFlag alone.
		assert(!utility);

		for (int iAmont = 0; iAmont < amonts.size(); iAmont++)
		{
			OComponentWithFlow amont = amonts.get(iAmont);
			for (int i = 0; i < n; i++)
			{
				if(src.matchFlag((long)Math.pow(2.0, i)))
					vars.add(getTabVar(amont.getVarNameN(src), i));
			}
		}

		createCrc(src, crcName, vars, msgInAffectation, msgOutAffectation);
	}



	/**
	 * Dr depends on upstream P and on the downstream component's Dr toward this connector, so both
	 * sets are watched.
	 */
	private void createCrcDr(
			DataManager dstMng,
			OLogConnectConvDiv src,
			String crcName,
			List<OComponentWithFlow> amonts,
			OComponentWithFlow aval,
			StringBuilder msgInAffectation,
			StringBuilder msgOutAffectation)
	{
		int n = src.getFlowSize();
		List<String> vars = new ArrayList<String>();

		for (int iAmont = 0; iAmont < amonts.size(); iAmont++)
		{
			OComponentWithFlow amont = amonts.get(iAmont);
			for (int i = 0; i < n; i++)
			{
				if(src.isUtility() || src.matchFlag((long)Math.pow(2.0, i)))
					vars.add(getTabVar(amont.getVarNameP(src), i));
			}
		}

		// Adds aval's Dr entries for each selected flow index after all upstream P entries.
		for (int i = 0; i < n; i++)
		{
			if(src.isUtility() || src.matchFlag((long)Math.pow(2.0, i)))
				vars.add(getTabVar(aval.getVarNameDr(src), i));
		}

		createCrc(src, crcName, vars, msgInAffectation, msgOutAffectation);
	}




	/**
	 * Dispatches one output flow to its builder; unlisted values produce nothing.
	 */
	private void createVar(
			DataManager dstMng,
			OComponentWithFlow src,
			List<OComponentWithFlow> amonts,
			OComponentWithFlow aval,
			OComponentWithFlow.OutputFlow value,
			boolean withSupervisor,
			StringBuilder msgOutDeclaration,
			StringBuilder msgOutAffectation)
	{
		switch (value)
		{
		case K:
			createConvKPN(dstMng, src, amonts, aval, 'K', withSupervisor, msgOutDeclaration, msgOutAffectation);
			break;
		case P:
			createConvKPN(dstMng, src, amonts, aval, 'P', withSupervisor, msgOutDeclaration, msgOutAffectation);
			break;
		case N:
			// Utility connectors get no N table at all, matching the CRC builders that skip N for
			// them.
			if(!src.isUtility())
				createConvKPN(dstMng, src, amonts, aval, 'N', withSupervisor, msgOutDeclaration, msgOutAffectation);
			break;
		case Dr:
			createConvDr(dstMng, src, amonts, aval, withSupervisor, msgOutDeclaration, msgOutAffectation);
			break;
		// The withSupervisor argument is ignored for Dp: Dp variables always carry their
		// expressions.
		case Dp:
			createConvDp(dstMng, src, amonts, aval, false, msgOutDeclaration, msgOutAffectation);
			break;
		default:
		}
	}



	/**
	 * Maps 'K', 'P' or 'N' to amont's table name toward aval; any other character yields null.
	 */
	private static String getVarName(OComponentWithFlow amont, OComponentWithFlow aval, char var)
	{
		if(var=='K')
			return amont.getVarNameK(aval);
		else if(var=='P')
			return amont.getVarNameP(aval);
		else if(var=='N')
			return amont.getVarNameN(aval);
		else
			return null;
	}

	/**
	 * For each flow index i, the connector's K, P or N value toward aval is the sum of the
	 * upstream entries at i. For two upstreams A and B this is (A[i] + B[i]).
	 */
	private void createConvKPN(
			DataManager dstMng,
			OComponentWithFlow src,
			List<OComponentWithFlow> amonts,
			OComponentWithFlow aval,
			char var,
			boolean withSupervisor,
			StringBuilder msgOutDeclaration,
			StringBuilder msgOutAffectation)
	{
		OLogConnectConvDiv comp = (OLogConnectConvDiv)src;

		FormatLogicals flK = comp.getFLProperty("KofN");
		int koon=comp.getKoon();

		OLogConnectConvDiv.ConnectorConvType  connectorType = (OLogConnectConvDiv.ConnectorConvType)comp.getProperty("ConnectConvType");
		List<String> vect = new ArrayList<String>();
		for (int i = 0; i < src.getFlowSize(); i++)
		{
			StringBuilder sumKPN = new StringBuilder();
			sumKPN.append("(");
			for (int iAmont = 0; iAmont < amonts.size(); iAmont++)
			{
				OComponentWithFlow amontSi = amonts.get(iAmont);
				sumKPN.append(getTabVar(getVarName(amontSi, src, var), i));
				if(iAmont + 1 < amonts.size()) sumKPN.append(" + ");
			}
			sumKPN.append(")");

			// A classic connector with koon != 1 gates the sum with an @(k)(...) test over gtZero
			// of each upstream entry, where k is the KofN text when koon is -1. With koon 2 and
			// upstreams A and B it becomes ite(@(2)(gtZero(A[i]), gtZero(B[i])), (A[i] + B[i]),
			// 0).
			if(connectorType ==OLogConnectConvDiv.ConnectorConvType.CLASSIC && koon!=1 )
			{
				StringBuilder at = new StringBuilder();
				at.append("@(");
				if(koon==-1)//Indexé
					at.append(flK.getFormatedText());
				else
					at.append(String.valueOf(koon));
				at.append(")(");
				for (int iAmont = 0; iAmont < amonts.size(); iAmont++)
				{
					OComponentWithFlow amontSi = amonts.get(iAmont);
					at.append(gtZero(getTabVar(getVarName(amontSi, src, var), i)));
					if (iAmont + 1 < amonts.size())
						at.append(", ");
				}
				at.append(")");

				vect.add(ite(at.toString(), sumKPN.toString(), "0"));
			} else
				vect.add(sumKPN.toString());
		}

		// The vector may be rewritten by the NkMax limit, which also receives the out-builders,
		// before any use below.
		vect = limitVectWithNkMax(dstMng, src, vect, src.getExport(), String.valueOf(var), withSupervisor, msgOutDeclaration, msgOutAffectation);

		List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
		// With a supervisor the expressions go into the out-message, and the table itself starts
		// at 0.0 below.
		if (withSupervisor)
		{
			propageFlowIfRelError(msgOutDeclaration, msgOutAffectation, src, getVarName(src, aval, var), vect);
		}

		for (String s : vect)
		{
			// Each table entry is either 0.0 (supervised) or its own sum expression
			// (unsupervised).
			fls.add(new FormatLogicals(withSupervisor ? "0.0" : s));
		}

		createTabFlow(dstMng, getVarName(src, aval, var), fls);
	}




	/**
	 * Public so it can be reached from outside; the computation itself is done by a shared
	 * exporter.
	 */
	public void createConvDr(
			DataManager dstMng,
			OComponentWithFlow src,
			List<OComponentWithFlow> amonts,
			OComponentWithFlow aval,
			boolean withSupervisor,
			StringBuilder msgOutDeclaration,
			StringBuilder msgOutAffectation)
	{
		OLogConnectConvDiv compSrc = (OLogConnectConvDiv)src;


		OLogConnectConvDiv.ConnectorConvType  connectorType = (OLogConnectConvDiv.ConnectorConvType)compSrc.getProperty("ConnectConvType");
		boolean optimAuto = compSrc.getBoolProperty("OptimAuto");
		// A classic connector without OptimAuto uses the optimised classic exporters. PRIORITY
		// uses the priority exporter, which takes no withSupervisor flag. Every other case,
		// including classic with OptimAuto, uses the general supervisor exporter.
		if(connectorType ==OLogConnectConvDiv.ConnectorConvType.CLASSIC && !optimAuto)
		{
			if(withSupervisor)
				__exporter_supervisor_classic_simplified.createConvDr(dstMng, compSrc, amonts, aval,withSupervisor, msgOutDeclaration, msgOutAffectation);
			else
				__exporter_nosupervisor_classic_simplified.createConvDr(dstMng, compSrc, amonts, aval,withSupervisor, msgOutDeclaration, msgOutAffectation);
		}
		else if(connectorType ==OLogConnectConvDiv.ConnectorConvType.PRIORITY)
			__exporter_supervisor_priority.createConvDr(dstMng, compSrc, amonts, aval, msgOutDeclaration, msgOutAffectation);
		else
			__exporter_supervisor.createConvDr(dstMng, compSrc, amonts, aval, withSupervisor, msgOutDeclaration, msgOutAffectation);
		return;
	}

	/**
	 * Propagates demand upstream: each upstream component gets a Dp variable toward it that equals
	 * the downstream component's Dp toward this connector.
	 */
	private void createConvDp(
			DataManager dstMng,
			OComponentWithFlow src,
			List<OComponentWithFlow> amonts,
			OComponentWithFlow aval,
			boolean withSupervisor,
			StringBuilder msgOutDeclaration,
			StringBuilder msgOutAffectation)
	{
		OLogConnectConvDiv compSrc = (OLogConnectConvDiv)src;
		boolean withKoon = compSrc.getKoon()!=1;

		for (int iAmont = 0; iAmont < amonts.size(); iAmont++)
		{
			OComponentWithFlow amont = amonts.get(iAmont);
			String define=null;
			if (withKoon)
			{
				define = aval.getVarNameDp(src);
				} else
				{
					define = aval.getVarNameDp(src);
				}
				if (withSupervisor)
				{
					// Under a supervisor the copy is an assignment in the out-message, and the
					// variable itself starts at 0.0.
					appendVarf(src.getVarNameDp(amont), define, null, msgOutAffectation);
				}

				// One variable per upstream component, so n upstreams give n variables that all
				// read the same downstream value.
				Logical log = createVar(src.getVarNameDp(amont), CvtDomain.FLOAT, withSupervisor ? "0.0" : define);
				addToManager(dstMng, log);
				}
	}


	/**
	 * Shared checksum step: computes the checksum expression over vars, stores it into
	 * <export><crcName> in the out-message, and adds a guard to the in-message.
	 */
	public static void createCrc(
			OLogConnectConvDiv src,
			String crcName,
			List<String> vars,
			StringBuilder msgInAffectation,
			StringBuilder msgOutAffectation)
	{
		String crc = crc( src.getDoc(),vars );
		appendVar(src.getExport()+crcName, crc, null, msgOutAffectation);
		// The guard is true while the stored checksum differs from the current one. After the
		// out-message stores the new value, the guard stays false until a watched variable
		// changes.
		msgInAffectation.append(neq(src.getExport() + crcName, crc));
	}
}
