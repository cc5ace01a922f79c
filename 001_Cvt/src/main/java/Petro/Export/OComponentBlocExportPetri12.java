package Petro.Export;

import Cvt.Bloc.LogBloc;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithUtilities;

/**
 * Composants blocs defini pour generer tout un liste de composants fils.
 *
 */
public abstract class OComponentBlocExportPetri12 extends OComponentExportPetri12
{

	/**
	 * Generation d'un ensemble de grandeurs internes d'un LogicalManager
	 * @param dstMng, Datamanager dans lequel les resultats sont ajoutes
	 * @param src, Composant source
	 * @param values, Ensemble de variables a generer
	 */
	protected void createVar(DataManager dstMng, OComponentWithUtilities src, OComponentWithUtilities.UtilityFlow...values) {

		// src must be a LogBloc whose previous and next elements are OComponentWithFlow, otherwise
		// the casts throw.
		OComponentWithFlow amont = (OComponentWithFlow) ((LogBloc) src).getPrevious();
		OComponentWithFlow aval = (OComponentWithFlow) ((LogBloc) src).getNext();

		// Each requested value is generated independently with the same upstream and downstream
		// neighbours.
		for (OComponentWithUtilities.UtilityFlow ioInterFlow : values) {
			createVar(dstMng, src, amont, aval, ioInterFlow);
		}
	}

	/**
	 * Generation d'une grandeur interne d'un LogicalManager
	 * @param dstMng, Datamanager dans lequel les resultats sont ajoutes
	 * @param src, Composant source
	 * @param amont, Composant en amont
	 * @param aval, Composant en aval
	 * @param value, Variable a generer
	 */
	protected void createVar(DataManager dstMng, OComponentWithUtilities src, OComponentWithFlow amont, OComponentWithFlow aval, OComponentWithUtilities.UtilityFlow value) {

		Logical log = null;

		// Any value not listed below produces nothing.
		switch (value) {
		case condition_utilities_K:
			log = createConditionUtilitiesK(src);
			break;
		case condition_utilities_P:
			log = createConditionUtilitiesP(src);
			break;
		case Duc:
			log = createDuc(src, amont, aval);
			break;

		default:
			break;
		}

		// A factory may return null to generate nothing. Only non-null results are added to the
		// manager.
		if (log!=null) {
			addToManager(dstMng, log);
		}
	}

	/**
	 * Creation du debit d'appel.
	 * @param src, Composant source
	 * @param amont, Composant en amont
	 * @param aval, Composant en aval
	 * @return
	 */
	public abstract Logical createDuc(OComponentWithUtilities src, OComponentWithFlow amont, OComponentWithFlow aval);

	/**
	 * Creation de la condition de service K.
	 * @param src, Composant source
	 * @return
	 */
	public abstract Logical createConditionUtilitiesK(OComponentWithUtilities src);

	/**
	 * Creation de la condition de service P.
	 * @param src, Composant source
	 * @return
	 */
	public abstract Logical createConditionUtilitiesP(OComponentWithUtilities src);

	/**
	 * Generation de grandeurs de flux de sortie.
	 * @param dstMng, Datamanager dans lequel les resultats sont ajoutes
	 * @param src, Composant source
	 * @param values, Ensemble de grandeurs a generer
	 */
	public void createOutputFlow(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow.OutputFlow...values) {
		// Same neighbour casts as createVar, so src must be a LogBloc.
		OComponentWithFlow amont = (OComponentWithFlow) ((LogBloc) src).getPrevious();
		OComponentWithFlow aval = (OComponentWithFlow) ((LogBloc) src).getNext();

		for (OComponentWithFlow.OutputFlow ioProcessFlow : values) {
			createOutputFlow(dstMng, src, amont, aval, ioProcessFlow);
		}
	}

	/**
	 * Generation d'une grandeur de flux.
	 * @param dstMng, Datamanager dans lequel les resultats sont ajoutes
	 * @param src, Composant source
	 * @param amont, Composant en amont
	 * @param aval, Composant en aval
	 * @param value, Valeur a generer
	 */
	protected void createOutputFlow(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval, OComponentWithFlow.OutputFlow value) {

		// Unlike createVar, these generators add their own results to dstMng. Unlisted values are
		// ignored.
		switch (value) {
		case K:
			createK(dstMng, src, amont, aval);
			break;
		case P:
			createP(dstMng, src, amont, aval);
			break;
		case N:
			createN(dstMng, src, amont, aval);
			break;
		case Dr:
			createDr(dstMng, src, amont, aval);
			break;
		case Dp:
			createDp(dstMng, src, amont, aval);
			break;

		default:
			break;
		}
	}

	/**
	 * Genere le reel k
	 * @param src, Composant source
	 * @param aval, Composant sur lequel le K est genere
	 */
	public abstract void createK(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval);

	/**
	 * Genere le reel P
	 * @param src, Composant source
	 * @param aval, Composant sur laquel le P est genere
	 */
	public abstract void createP(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval);

	/**
	 * Genere le reel N
	 * @param src, Composant source
	 * @param aval, Composant sur laquel le N est genere
	 */
	public abstract void createN(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval);

	/**
	 * Genere le reel Dr
	 * @param src, Composant source
	 * @param aval, Composant sur laquel le Dr est genere
	 */
	public abstract void createDr(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval);

	/**
	 * Genere le reel Dp
	 * @param src, Composant source
	 * @param aval, Composant sur laquel le Dp est genere
	 */
	public abstract void createDp(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval);
}
