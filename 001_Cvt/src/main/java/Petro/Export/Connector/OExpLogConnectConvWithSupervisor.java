/*
 * Builds, as text, the declarations and assignments of a generated program that scales each
 * upstream component's per-flow production so that it fits the downstream demand flow by flow.
 * Declarations go into one builder and assignments into the other. createConvDr drives the steps:
 * an optional subsea state vector masks producers, and flow 0 gets a common ratio of demand to
 * total production. Each later flow then derives a surplus ("red"), shares it among producers by
 * weight and turns each share into a per-producer coefficient. The product of a producer's
 * coefficients over all flows, times its production (and the Koon variable when Koon is not 1),
 * becomes its exported flow table. Emitted steps read scalars and tables written by earlier ones,
 * so the emission order must be kept.
 */
package Petro.Export.Connector;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.Connector.OLogConnectConvDiv.ConnectorConvType;
import Petro.Doc.OComponentWithFlow;

import java.util.ArrayList;
import java.util.List;

public class OExpLogConnectConvWithSupervisor extends OExpLogConnectConv_U
{
	/**
	 * tmp, sumW, rep and red are single scratch variables, declared once in createConvDr and
	 * reassigned by several emitted sections, so each value must be consumed before the next
	 * section overwrites it; tmp, for instance, is reused by XORD, XOR, CoeffO_X and the export
	 * product.
	 */
	private String getTmpVar()
	{
		return "tmp";
	}

	private String getSumWVar()
	{
		return "sumW";
	}

	public String getRepVar()
	{
		return "rep";
	}

	public String getRedVar()
	{
		return "red";
	}
	
	/**
	 * XORP gets one table per connector and producer pair, so its values stay available while
	 * createConvDr's per-flow loop emits createConvDrW for each later flow.
	 */
	public String getVarNameInternXORP(OComponentWithFlow log, OComponentWithFlow amont)
	{
		return log.getExport() + "_" + amont.getExport() + "_XORP";
	}
	
	/**
	 * Same name for every connector and producer: the emitted XOR table is declared for the first
	 * producer only and overwritten for each next one, just before that producer's XORP is built.
	 */
	public String getVarNameInternXOR(OComponentWithFlow log)
	{
		return "XOR";
	}
	
	/**
	 * Also a single shared name; XORD depends only on the downstream demand, so one table serves
	 * every producer.
	 */
	public String getVarNameInternXORD(OComponentWithFlow log)
	{
		return "XORD";
	}

	@Override
	public void createConvDr(DataManager dstMng, OComponentWithFlow src, List<OComponentWithFlow> amonts, //
			OComponentWithFlow aval, boolean withSupervisor, StringBuilder msgOutDeclaration, StringBuilder msgOutAffectation)
	{
		// n is the number of entries per flow table; flow 0 is handled apart from flows 1..n-1.
		int n = src.getFlowSize();
		OLogConnectConvDiv compSrc = (OLogConnectConvDiv) src;
		ConnectorConvType connectorType = (ConnectorConvType) compSrc.getProperty("ConnectConvType");
		boolean optimAuto = compSrc.getBoolProperty("OptimAuto");
		// The four scratch scalars are declared here with no value; later sections only assign
		// them (null declaration builder).
		appendVarf(getTmpVar(), null, msgOutDeclaration, null);
		appendVarf(getSumWVar(), null, msgOutDeclaration, null);
		appendVarf(getRepVar(), null, msgOutDeclaration, null);
		appendVarf(getRedVar(), null, msgOutDeclaration, null);

		// Modifie le vecteur de seuil en fonction des drill-centers HS
		if(connectorType != ConnectorConvType.CLASSIC)
			createConvDrVecteurSubsea(dstMng, compSrc, amonts, aval, msgOutDeclaration, msgOutAffectation, connectorType);

		// Création des variables intermédiaires
		if(n > 1)
			createConvDrXORP(dstMng, compSrc, amonts, aval, msgOutDeclaration, msgOutAffectation, optimAuto, connectorType);
		// V0 is always 1.0 and is only read by createConvDrRed's product V0·…·Vi, which runs only
		// when n > 1; the XORD/XOR/XORP block above is likewise skipped when there is a single
		// flow.
		if(n > 1)
			createConvDrV(dstMng, compSrc, amonts, aval, msgOutDeclaration, msgOutAffectation, 0, optimAuto, connectorType);
		// Flow-0 coefficients come before the loop because V(1..) and Red read coefficients of
		// earlier flows, Red reading the first producer's flow-0 coefficient.
		createConvDrCoeffO_0(dstMng, compSrc, amonts, aval, msgOutDeclaration, msgOutAffectation, optimAuto, connectorType);
		// Within flow i the order V, Red, W, CoeffO is required: V(i) averages the coefficients of
		// flow i-1, red uses V0..Vi, W tests red, and CoeffO_X shares red by W. With n = 3, flow 1
		// is fully emitted before flow 2, so V(2) sees flow 1's coefficients.
		for(int i = 1; i < n; i++)
		{
			createConvDrV(dstMng, compSrc, amonts, aval, msgOutDeclaration, msgOutAffectation, i, optimAuto, connectorType);
			createConvDrRed(dstMng, compSrc, amonts, aval, msgOutDeclaration, msgOutAffectation, i, optimAuto, connectorType);
			// Same condition under which getVecteurW returns the W name instead of raw production,
			// so W is emitted exactly when it will be read.
			if(optimAuto || connectorType != ConnectorConvType.CLASSIC)
				createConvDrW(dstMng, compSrc, amonts, aval, msgOutDeclaration, msgOutAffectation, i, optimAuto, connectorType); // contient W
			createConvDrCoeffO_X(dstMng, compSrc, amonts, aval, msgOutDeclaration, msgOutAffectation, i, optimAuto, connectorType);
		}

		// Creating exports
		boolean withKoon = compSrc.getKoon() != 1;
		// Each producer's exported table is its production per flow scaled by the product of its
		// coefficients over all flows; CoeffO of 0.8 and 0.75 give tmp = 0.6, so P = [10, 4]
		// becomes [6, 2.4].
		for(int iAmont = 0; iAmont < amonts.size(); iAmont++)
		{
			OComponentWithFlow amont = amonts.get(iAmont);
			List<String> vect = new ArrayList<String>();
			List<FormatLogicals> vectInit = new ArrayList<FormatLogicals>();
			StringBuilder prodT = new StringBuilder();
			for(int i = 0; i < n; i++)
			{
				prodT.append(getVarNameInternCoeffO(compSrc, amont, i));
				if(i + 1 < n)
					prodT.append(" * ");
			}
			appendVarf(getTmpVar(), prodT.toString(), null, msgOutAffectation);
			for(int i = 0; i < n; i++)
			{
				StringBuilder sb = new StringBuilder("");
				if(withKoon)
				{
					sb.append(compSrc.getVarNameKoon());
					sb.append(" * ");
				}
				sb.append(getTmpVar());
				sb.append(" * ");
				sb.append(getVecteurProdP(src, amont, iAmont, i, connectorType));
				vect.add(sb.toString());
				// Each table entry starts at 0.0 in the DataManager before the emitted expressions
				// are propagated into it.
				vectInit.add(new FormatLogicals("0.0"));
			}
			createTabFlow(dstMng, src.getVarNameDr(amont), vectInit);
			propageFlowIfRelError(msgOutDeclaration, msgOutAffectation, src, src.getVarNameDr(amont), vect);
		}
	}

	/**
	 * Emits the subsea state vector, indexed 1 to k: an entry is 0.0 when that producer's
	 * production summed over all flows is zero, otherwise 1.0 in independent mode or the first
	 * producer's entry in linked mode. In linked mode a stopped reference producer therefore stops
	 * all others. If at least two entries are zero, every entry strictly between the first and
	 * last zero is then set to 0.0.
	 */
	private void createConvDrVecteurSubsea(DataManager dstMng, OLogConnectConvDiv src, List<OComponentWithFlow> amonts, OComponentWithFlow aval, 
					StringBuilder sbDeclaration, StringBuilder sbAffectation, ConnectorConvType connectorType)
	{
		int n = src.getFlowSize();
		int k = amonts.size();
		assert(connectorType == ConnectorConvType.SUBSEA_INDEPENDANT || connectorType == ConnectorConvType.SUBSEA_LINKED);

		// Declaration
		sbDeclaration.append("float vecteur[" + k + "];\n");
		sbDeclaration.append("int i;\n");
		sbDeclaration.append("int first;\n");
		sbDeclaration.append("int last;\n");
		
		sbAffectation.append("/* vecteur d'etat des drills-centers : 1 marche, 0 HS */\n");
		
		// MaJ du vecteur d'état des drill-centers
		OComponentWithFlow comp1 = amonts.get(0);
		// HYP : si un drill-center est HS, son vecteur de production est nul. Par extension si un drill-center 
		// n'a pas de porteurs en production, c'est qu'il est HS.
		// HYP2 : la production du drill-center de référence ne peut pas être nulle -> liée à la supervision
		// qui doit garantir fonctionnement du réseau sous-marin = existence d'un drill-center 0 fonctionnel
		sbAffectation.append("vecteur[1] = ");
		sbAffectation.append(ite(eqZero(sumT(comp1.getVarNameP(src), n)), "0.0", "1.0"));
		sbAffectation.append(";\n");
		for(int i = 1; i < k; i++)
		{
			OComponentWithFlow compk = amonts.get(i);
			sbAffectation.append("vecteur[" + (i+1) + "] = ");
			// In linked mode a producing entry copies vecteur[1], so it drops to 0.0 whenever the
			// reference producer has no production.
			sbAffectation.append(ite(eqZero(sumT(compk.getVarNameP(src), n)), "0.0", connectorType == ConnectorConvType.SUBSEA_INDEPENDANT ? "1.0" : "vecteur[1]"));
			sbAffectation.append(";\n");
		}

		// Maj du vecteur de reference
		// COMMENT: si y a k -1 drill centers HS, le système de références peut prendre les valeurs suivantes :
		// [1 1 ... 1 0] (p1) OU [x1 0 ... x4 1] (p4) OU p2
		// cela peut introduire des erreurs de modélisation intempestives mais inhérentes au caractère itératif
		// de la méthode...
		sbAffectation.append("/* Des qu'il y a 2 drills-centers HS, on met en veille ceux qui se trouvent entre eux */\n");
		sbAffectation.append("if(");
		// Entries are 0.0 or 1.0, so a sum below size minus one means at least two zeros. Example:
		// [1,0,1,1,0] sums to 3 < 4; first becomes 2, last 5, entries 3 and 4 are zeroed, giving
		// [1,0,0,0,0].
		sbAffectation.append(lt(sumTReal("vecteur", k), "(vecteur.size() - 1)"));
		sbAffectation.append("){\n");
		
		// HYP: vecteur.size() > 2 (premier HS dans le vecteur d'état)
		append(sbAffectation, "i = 1;", 1);
		append(sbAffectation, "first = 0;", 1);
		append(sbAffectation, "last = 0;", 1);
		append(sbAffectation, "/* detecte l'indice du premier drill-center HS ie. vecteur[first] = 0 */", 1);
		// The forward scan stops at the first zero entry; the guard above ensures at least two
		// zeros exist for both scans to find.
		append(sbAffectation, "while(" + eqZero("first") + "){", 1);
		append(sbAffectation, "first = ite(" + eqZero("vecteur[i]") + ", i, 0);", 2);
		append(sbAffectation, "i = i+1;", 2);
		append(sbAffectation, "}", 1);
		
		append(sbAffectation, "/* detecte l'indice du dernier drill-center HS ie. vecteur[last] = 0 */", 1);
		// The backward scan starts at the last index, so last is the highest zeroed position.
		append(sbAffectation, "i = vecteur.size();", 1);
		append(sbAffectation, "while(" + eqZero("last") + "){", 1);
		append(sbAffectation, "last = ite(" + eqZero("vecteur[i]") + ", i, 0);", 2);
		append(sbAffectation, "i = i-1;", 2);
		append(sbAffectation, "}", 1);
		
		// Only entries strictly between first and last are cleared; when the two zeros are
		// adjacent the loop body never runs.
		append(sbAffectation, "i = first +1;", 1);
		append(sbAffectation, "while(" + lt("i","last") + "){", 1);
		append(sbAffectation, "vecteur[i] = 0.0;", 2);
		append(sbAffectation, "i = i+1;", 2);
		append(sbAffectation, "}", 1);
		sbAffectation.append("}\n");
	}

	/**
	 * Per producer and flow, XORP is 1.0 when production at that flow is not positive, otherwise
	 * XOR raised to XORD, capped at 10. Example: P = [10, 5] and Dr = [4, 1] give XOR[1] = 0.5,
	 * XORD[1] = 0.25, XORP[1] = 0.5^0.25 ≈ 0.84.
	 */
	private void createConvDrXORP(DataManager dstMng, OLogConnectConvDiv src, List<OComponentWithFlow> amonts, //
			OComponentWithFlow aval, StringBuilder sbDeclaration, StringBuilder sbAffectation, boolean optimAuto, ConnectorConvType connectorType)
	{
		int n = src.getFlowSize();
		createConvDrXORD(dstMng, src, amonts, aval, sbDeclaration, sbAffectation, optimAuto, connectorType);
		for(int iAmont = 0; iAmont < amonts.size(); iAmont++)
		{
			OComponentWithFlow amont = amonts.get(iAmont);
			// With optimAuto off nothing per producer is emitted, and createConvDrW then uses
			// plain production instead of XORP.
			if(optimAuto)
				createConvDrXOR(dstMng, src, amonts, iAmont, aval, sbDeclaration, sbAffectation, optimAuto, connectorType);
			if(optimAuto)
			{
				List<String> vect = new ArrayList<String>();
				for(int i = 0; i < n; i++)
				{
					StringBuilder si = new StringBuilder();
					si.append(gtZero(getVecteurProdP(src,amont,iAmont, i, connectorType)));
					// On utilise la valeur de l'autre XOR
					// Si XORD > 1 -> Il y a des débits faibles.
					// On utilise le min entre XOR^XORD et 10.
					String alors = min(pow(getTabVar(getVarNameInternXOR(src), i), // XOR
									getTabVar(getVarNameInternXORD(src), i)), //XORD
									"10"); 
					vect.add(ite(si.toString(), alors, "1.0"));
				}
				appendTabFlow(getVarNameInternXORP(src, amont), vect, sbDeclaration, sbAffectation);
			}
		}
	}
	
	/**
	 * XORD is the downstream demand at each flow divided by the demand at flow 0; Dr = [4, 2, 1]
	 * gives [1, 0.5, 0.25]. When flow-0 demand is not positive every entry is 1.0.
	 */
	private void createConvDrXORD(DataManager dstMng, OLogConnectConvDiv src, List<OComponentWithFlow> amonts, //
			OComponentWithFlow aval, StringBuilder sbDeclaration, StringBuilder sbAffectation, boolean optimAuto, ConnectorConvType connectorType)
	{
		int n = src.getFlowSize();
		// tmp holds the flow-0 demand so each later flow's division reuses it.
		appendVarf(getTmpVar(), getTabVar(aval.getVarNameDr(src), 0), null, sbAffectation);
		sbAffectation.append("if(");
		sbAffectation.append(gtZero(getTmpVar()));
		sbAffectation.append("){\n");
		{
			List<String> vect = new ArrayList<String>();
			vect.add("1.0");
			for(int i = 1; i < n; i++)
			{
				StringBuilder sb = new StringBuilder();
				sb.append(getTabVar(aval.getVarNameDr(src), i));
				sb.append("/");
				sb.append(getTmpVar());
				vect.add(sb.toString());
			}
			// Declared only in the then-branch so the table is declared once; the else-branch just
			// assigns.
			appendTabFlow(getVarNameInternXORD(src), vect, sbDeclaration, sbAffectation, 1);
		}
		// Sinon-> Toutes à 1
		sbAffectation.append("} else {\n");
		{
			List<String> vect = new ArrayList<String>();
			for(int i = 0; i < n; i++)
				vect.add("1.0");
			appendTabFlow(getVarNameInternXORD(src), vect, null, sbAffectation, 1);
		}
		sbAffectation.append("}\n");
	}
	
	/**
	 * XOR for one producer is its production at each flow divided by its production at flow 0, or
	 * all 1.0 when flow 0 is not positive; it is declared only for the first producer since the
	 * name is shared.
	 */
	private void createConvDrXOR(DataManager dstMng, OLogConnectConvDiv src, List<OComponentWithFlow> amonts, //
						int iAmont, OComponentWithFlow aval, StringBuilder sbDeclaration, StringBuilder sbAffectation, boolean optimAuto, ConnectorConvType connectorType)
	{
		int n = src.getFlowSize();
		OComponentWithFlow amont = amonts.get(iAmont);
		appendVarf(getTmpVar(), getVecteurProdP(src, amont, iAmont, 0, connectorType), null, sbAffectation);
		sbAffectation.append("if(");
		sbAffectation.append(gtZero(getTmpVar()));
		sbAffectation.append("){\n");
		{
			List<String> vect = new ArrayList<String>();
			for(int i = 0; i < n; i++)
			{
				StringBuilder sb = new StringBuilder();
				sb.append(getVecteurProdP(src, amont, iAmont, i, connectorType));
				sb.append("/");
				sb.append(getTmpVar());
				vect.add(sb.toString());
			}
			appendTabFlow(getVarNameInternXOR(src), vect, iAmont == 0 ? sbDeclaration : null,  sbAffectation, 1);
		}
		// Sinon-> Toutes à 1
		sbAffectation.append("} else {\n");
		{
			List<String> vect = new ArrayList<String>();
			for(int i = 0; i < n; i++)
				vect.add("1.0");
			appendTabFlow(getVarNameInternXOR(src), vect, null, sbAffectation, 1);
		}
		sbAffectation.append("}\n");		
	}
	
	/**
	 * W per producer at flow exportIdx is plain production when optimAuto is off. Otherwise it is
	 * production raised to XORP, except that production stays unchanged when XORP exceeds 1 and
	 * red is larger than it. Example: P = 4, XORP = 0.84, red = 2.5 gives W = 4^0.84 ≈ 3.2.
	 */
	private void createConvDrW(DataManager dstMng, OLogConnectConvDiv src, List<OComponentWithFlow> amonts, //
			OComponentWithFlow aval, StringBuilder sbDeclaration, StringBuilder sbAffectation, int exportIdx, boolean optimAuto, ConnectorConvType connectorType)
	{
		for(int iAmont = 0; iAmont < amonts.size(); iAmont++)
		{
			OComponentWithFlow amont = amonts.get(iAmont);
			if(!optimAuto)
			{
				String s = getVecteurProdP(src, amont, iAmont, exportIdx, connectorType);
				appendVar(getVarNameInternW(src, amont, exportIdx), s, sbDeclaration, sbAffectation);
			}
			else
			{
				StringBuilder si = new StringBuilder();
				si.append(gt(getTabVar(getVarNameInternXORP(src, amont), exportIdx), "1"));
				si.append(" & ");
				si.append(gt(getRedVar(), getVecteurProdP(src, amont, iAmont, exportIdx, connectorType)));
				String alors = getVecteurProdP(src, amont, iAmont, exportIdx, connectorType);
				String sinon = pow(getVecteurProdP(src, amont, iAmont, exportIdx, connectorType), 
								getTabVar(getVarNameInternXORP(src, amont), exportIdx));
				appendVar(getVarNameInternW(src, amont, exportIdx), ite(si.toString(), alors, sinon), sbDeclaration, sbAffectation);
			}
		}
	}

	/**
	 * V is the production-weighted mean of the previous flow's coefficients. It is 1.0 for flows 0
	 * and 1, and 0.0 when total production at the flow is not positive. Example: P = [3, 1] with
	 * previous CoeffO = [0.5, 1.0] gives (1.5 + 1.0) / 4 = 0.625.
	 */
	private void createConvDrV(DataManager dstMng, OLogConnectConvDiv src, List<OComponentWithFlow> amonts,
			OComponentWithFlow aval, StringBuilder sbDeclaration, StringBuilder sbAffectation, int exportIdx, boolean optimAuto, ConnectorConvType connectorType)
	{
		if(exportIdx < 2)
		{
			appendVar(getVarNameInternV(src, exportIdx), "1.0", sbDeclaration, sbAffectation);
			return;
		}
		StringBuilder sumPi = new StringBuilder("(");
		for(int iAmont = 0; iAmont < amonts.size(); iAmont++)
		{
			OComponentWithFlow amont = amonts.get(iAmont);
			sumPi.append(getVecteurProdP(src, amont, iAmont, exportIdx, connectorType));
			if(iAmont + 1 < amonts.size())
				sumPi.append(" + ");
		}
		sumPi.append(")");
		StringBuilder si = new StringBuilder();
		si.append(gtZero(sumPi.toString()));
		StringBuilder sumPiCoeffO = new StringBuilder("(");
		for(int iAmont = 0; iAmont < amonts.size(); iAmont++)
		{
			OComponentWithFlow amont = amonts.get(iAmont);
			sumPiCoeffO.append("(");
			sumPiCoeffO.append(getVecteurProdP(src, amont, iAmont, exportIdx, connectorType));
			sumPiCoeffO.append(" * ");
			sumPiCoeffO.append(getVarNameInternCoeffO(src, amont, exportIdx - 1));
			sumPiCoeffO.append(")");
			if(iAmont + 1 < amonts.size())
				sumPiCoeffO.append(" + ");
		}
		sumPiCoeffO.append(")");
		StringBuilder alors = new StringBuilder();
		alors.append(sumPiCoeffO);
		alors.append(" / ");
		alors.append(sumPi.toString());
		appendVar(getVarNameInternV(src, exportIdx), ite(si.toString(), alors.toString(), "0.0"), sbDeclaration, sbAffectation);
	}

	/**
	 * red is the surplus at exportIdx: total production minus the demand divided by (the first
	 * producer's flow-0 coefficient times V0..Vi), clamped at 0.0, or 0.0 when that product is not
	 * positive. Example: sum P = 10, Dr = 6, CoeffO0 = 0.8, all V = 1.0 gives 10 − 7.5 = 2.5.
	 */
	private void createConvDrRed(DataManager dstMng, OLogConnectConvDiv src, List<OComponentWithFlow> amonts, //
			OComponentWithFlow aval, StringBuilder sbDeclaration, StringBuilder sbAffectation, int exportIdx, boolean optimAuto, ConnectorConvType connectorType)
	{
		// The first producer's flow-0 coefficient stands for all, since createConvDrCoeffO_0
		// copies it to every other producer.
		OComponentWithFlow amontFisrt = amonts.get(0);

		StringBuilder prodVu = new StringBuilder("(");
		for(int u = 0; u <= exportIdx; u++)
		{
			prodVu.append(getVarNameInternV(src, u));
			if(u + 1 <= exportIdx)
				prodVu.append(" * ");
		}
		prodVu.append(")");
		StringBuilder coeff0ProdVu = new StringBuilder();
		coeff0ProdVu.append("(");
		coeff0ProdVu.append(getVarNameInternCoeffO(src, amontFisrt, 0));
		coeff0ProdVu.append(" * ");
		coeff0ProdVu.append(prodVu.toString());
		coeff0ProdVu.append(")");
		String si = gtZero(coeff0ProdVu.toString());
		StringBuilder sumPi = new StringBuilder("(");
		for(int iAmont = 0; iAmont < amonts.size(); iAmont++)
		{
			OComponentWithFlow amont = amonts.get(iAmont);
			sumPi.append(getVecteurProdP(src, amont, iAmont, exportIdx, connectorType));
			if(iAmont + 1 < amonts.size())
				sumPi.append(" + ");
		}
		sumPi.append(")");
		StringBuilder alors = new StringBuilder();
		alors.append(sumPi.toString());
		alors.append(" - ");
		alors.append(getTabVar(aval.getVarNameDr(src), exportIdx));
		alors.append(" / ");
		alors.append(coeff0ProdVu.toString());
		appendVar(getRedVar(), ite(si, max(alors.toString(), "0.0"), "0.0"), null, sbAffectation);
	}

	/**
	 * Shares red among producers in proportion to W and turns each share rep into a coefficient (P
	 * − rep) / P, or 1.0 when P is not positive; if the W sum is not positive all coefficients are
	 * 1.0. Example: red = 2.5, W = P = [6, 4] gives rep 1.5 and 1.0, coefficients 0.75 and 0.75.
	 */
	private void createConvDrCoeffO_X(DataManager dstMng, OLogConnectConvDiv src, List<OComponentWithFlow> amonts, //
			OComponentWithFlow aval, StringBuilder sbDeclaration, StringBuilder sbAffectation, int exportIdx, boolean optimAuto, ConnectorConvType connectorType)
	{
		StringBuilder sumW_i = new StringBuilder("(");
		for(int iAmont = 0; iAmont < amonts.size(); iAmont++)
		{
			OComponentWithFlow amont = amonts.get(iAmont);
			sumW_i.append(getVecteurW(src,amont,exportIdx,optimAuto, connectorType));
			if(iAmont + 1 < amonts.size())
				sumW_i.append(" + ");
		}
		sumW_i.append(")");
		appendVar(getSumWVar(), sumW_i.toString(), null, sbAffectation);
		sbAffectation.append("if(");
		sbAffectation.append(gtZero(getSumWVar()));
		sbAffectation.append("){\n");
		for(int iAmont = 0; iAmont < amonts.size(); iAmont++)
		{
			OComponentWithFlow amont = amonts.get(iAmont);
			// rep is one shared scalar, so it is recomputed for each producer right before that
			// producer's coefficient uses it.
			createConvDrRep(dstMng, src, amonts, iAmont, aval, sbDeclaration, sbAffectation, exportIdx, optimAuto, connectorType);
			appendVarf(getTmpVar(), getVecteurProdP(src,amont,iAmont, exportIdx, connectorType), null, sbAffectation, 1);
			String si = gtZero(getTmpVar());
			StringBuilder alors = new StringBuilder();
			alors.append("(");
			alors.append(getTmpVar());
			alors.append(" - ");
			alors.append(getRepVar());
			alors.append(") / ");
			alors.append(getTmpVar());
			// Coefficients are declared in this branch only; the else-branch below just assigns
			// 1.0.
			appendVar(getVarNameInternCoeffO(src, amont, exportIdx), ite(si, alors.toString(), "1.0"), sbDeclaration, sbAffectation, 1);
		}
		sbAffectation.append("} else {\n");
		for(int iAmont = 0; iAmont < amonts.size(); iAmont++)
		{
			OComponentWithFlow amont = amonts.get(iAmont);
			appendVar(getVarNameInternCoeffO(src, amont, exportIdx), "1.0", null, sbAffectation, 1);
		}
		sbAffectation.append("}\n");
	}

	/**
	 * rep = red · W / sumW for one producer; it relies on sumW having been assigned just before,
	 * inside the positive-sum branch, so the division is by a positive value.
	 */
	private void createConvDrRep(DataManager dstMng, OLogConnectConvDiv src, List<OComponentWithFlow> amonts, //
			int iAmont, OComponentWithFlow aval, StringBuilder sbDeclaration, StringBuilder sbAffectation, int exportIdx, boolean optimAuto, ConnectorConvType connectorType)
	{
		OComponentWithFlow amont = amonts.get(iAmont);
		StringBuilder alors = new StringBuilder("(");
		alors.append(getRedVar());
		alors.append(" * ");
		alors.append(getVecteurW(src, amont, exportIdx, optimAuto,connectorType));
		alors.append(" ) / ");
		alors.append(getSumWVar());
		appendVar(getRepVar(), alors.toString(), null, sbAffectation, 1);
	}

	/**
	 * The first producer's flow-0 coefficient is min(Dr[0] / ΣP[0], 1.0), or 1.0 when total
	 * production is not positive, and every other producer copies it. Example: Dr[0] = 8 and ΣP =
	 * 10 give 0.8; Dr[0] = 12 gives 1.0.
	 */
	private void createConvDrCoeffO_0(DataManager dstMng, OLogConnectConvDiv src, List<OComponentWithFlow> amonts, //
			OComponentWithFlow aval, StringBuilder sbDeclaration, StringBuilder sbAffectation, boolean optimAuto, ConnectorConvType connectorType)
	{
		// HYP: Avec l'hypothèse Suceptible Lock, on impose que Sum (Pi) = Dr quelque soient les flow
		// Ainsi, si Sum (Pi) = 0 pour au moins un flow -> toutes ses puissances associés
		// les P valent 0.0 à ce flow.
		StringBuilder sumP_i_flow0 = new StringBuilder("(");
		for(int iAmont = 0; iAmont < amonts.size(); iAmont++)
		{
			OComponentWithFlow amont = amonts.get(iAmont);
			sumP_i_flow0.append(getVecteurProdP(src, amont, iAmont, 0, connectorType));
			if(iAmont + 1 < amonts.size())
				sumP_i_flow0.append(" + ");
		}
		sumP_i_flow0.append(")");
		for(int iAmont = 0; iAmont < amonts.size(); iAmont++)
		{
			OComponentWithFlow amont = amonts.get(iAmont);
			if(iAmont == 0)
			{
				StringBuilder alors = new StringBuilder();
				alors.append(getTabVar(aval.getVarNameDr(src), 0));
				alors.append(" / ");
				alors.append(sumP_i_flow0.toString());
				appendVar(getVarNameInternCoeffO(src, amont, 0), 
						ite(gtZero(sumP_i_flow0.toString()), min(alors.toString(), "1.0"), "1.0"), sbDeclaration, sbAffectation);
			}
			else
			{
				OComponentWithFlow amont0 = amonts.get(0);
				appendVar(getVarNameInternCoeffO(src, amont, 0), getVarNameInternCoeffO(src, amont0, 0), sbDeclaration, sbAffectation);
			}
		}
	}

	/**
	 * Returns the production text of a producer at a flow; in subsea modes it is multiplied by
	 * that producer's state entry, k being the producer's position in the list.
	 */
	private String getVecteurProdP(OComponentWithFlow src, OComponentWithFlow amont, int k, int flowIdx, ConnectorConvType connectorType)
	{
		if(connectorType != ConnectorConvType.CLASSIC)
		{
			StringBuilder sbVectP = new StringBuilder("");
			sbVectP.append("(");
			sbVectP.append(getTabVarReal("vecteur", k));
			sbVectP.append(" * ");
			sbVectP.append(getTabVar(amont.getVarNameP(src), flowIdx));
			sbVectP.append(")");
			return sbVectP.toString();
		}
		return getTabVar(amont.getVarNameP(src), flowIdx);				
	}
	
	/**
	 * Raw production serves as the weight only for CLASSIC without optimAuto; otherwise the W
	 * variable is used, matching the condition under which createConvDr emits W.
	 */
	private String getVecteurW(OLogConnectConvDiv src, OComponentWithFlow amont, int flowIdx, boolean optim, ConnectorConvType connectorType)
	{
		if((!optim && connectorType == ConnectorConvType.CLASSIC))
			return getTabVar(amont.getVarNameP(src), flowIdx);
		else
			return getVarNameInternW(src, amont, flowIdx);
	}
}
