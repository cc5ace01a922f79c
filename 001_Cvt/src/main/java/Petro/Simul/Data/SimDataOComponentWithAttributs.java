package Petro.Simul.Data;

import Cvt.Images.DocImage;
import Cvt.Images.DocImagesList;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.OComponentWithAttributs;

import java.util.ArrayList;
import java.util.List;

// ==================================================================================
/**
 * Données Petri de simulation d'un composant <b>ComponentWithAttributs</b>
 */
public class SimDataOComponentWithAttributs extends SimData {

	/** Donnée de "instant state" */
	private LogVar _state = null;
	/** Donnée de "instant real state" */
	private LogVar _real_state = null;
	/** Donnée de "icon" */
	private LogVar _icon = null;
	/** Donnée de "Ak" */
	private LogVar _ak = null;
	/** Donnée de "Pk" */
	private LogVar _pk = null;
	/** Donnée de "Nk" */
	private LogVar _nk = null;

	/**
	 * Constructeur
	 * 
	 * @param qMng : Le Manager de la simulation
	 * @param src : le composant source
	 */
	public SimDataOComponentWithAttributs(QNetManager qMng, OComponentWithAttributs src) {
		super((Logical) src);
		_state = getLogVar(qMng, src.getVarNameState());
		// Real state is optional: without a variable name no lookup is made and hasRealState()
		// stays false.
		if (src.getVarNameRealState() != null)
			_real_state = getLogVar(qMng, src.getVarNameRealState());
		_icon = getLogVar(qMng, src.getVarNameIcon());
		_ak = getLogVar(qMng, src.getVarNameAk());
		_pk = getLogVar(qMng, src.getVarNamePk());
		_nk = getLogVar(qMng, src.getVarNameNk());
	}


	/** Rend toutes les données Valeur QPetri */
	@Override
	public List<Logical> getQLogs() {
		// Only the data actually found are listed; the order is fixed but absent ones leave no
		// gap.
		List<Logical> datas = new ArrayList<>();
		if (_state != null)		datas.add(_state);
		if (_real_state != null) 	datas.add(_real_state);
		if (_icon != null)		datas.add(_icon);
		if (_ak != null)		datas.add(_ak);
		if (_pk != null)		datas.add(_pk);
		if (_nk != null)		datas.add(_nk);
		return datas;
	}



	/*=========================================================================*/
	/* Récup de State */
	
	/** Rend l'état de Marche relatif à l'état du simulateur Petro */
	public OComponentWithAttributs.ComponentState getComponentState() {
		assert _state != null;
		// The double value is truncated to int before mapping to a state, so 2.9 reads as state 2.
		int value = (int) _state.getValue();
		return OComponentWithAttributs.ComponentState.getComponentState(value);
	}

	/* Récup de real State */

	/** Rend l'état réel du composant */
	public OComponentWithAttributs.ComponentState getComponentRealState() {
		assert _real_state != null;
		int value = (int) _real_state.getValue();
		return OComponentWithAttributs.ComponentState.getComponentState(value);
	}


	/** Rend true si data d'état associée */
	public boolean hasState() {
		return (_state != null);
	}
	/** Rend true si data d'état réel associée */
	public boolean hasRealState() {
		return (_real_state != null);
	}
	/** Rend true si data d'icon associée */
	public boolean hasIcon() {
		return (_icon != null);
	}
	/** Rend l'icone importée si elle est associée*/
	public DocImage getIcon() {
		// With assertions off, a missing icon is still handled by the following check and gives
		// null.
		assert _icon != null;
		if (!hasIcon())
			return null;
		// The icon value is truncated to an int ID; ID 3 looks up the image named "ICON_3" in the
		// prototype.
		int iconID = (int) _icon.getValue(); // ID entier de l'icon
		//  Prend les images de la Proto (QDoc associé) du composant
		QDoc proto = getProto(); // Proto-QDoc du composant contenant les images
		// No prototype, or a prototype without an image list, means no icon rather than an error.
		if (proto == null)
			return null;
		DocImagesList imgs = proto.getGenInfo().getImages();
		if (imgs == null)
			return null;
		// Cherche l'image d'ID iconID
		return imgs.getWithName("ICON_" + iconID); 
	}

	/** Donne Ak. */
	public double getAk() {
		assert _ak != null;
		return _ak.getValue();
	}
	public boolean hasAk() {
		return _ak != null;
	}
	/** Donne Pk. */
	public double getPk() {
		assert _pk != null;
		return _pk.getValue();
	}
	public boolean hasPk() {
		return _pk != null;
	}
	/** Donne Nk. */
	public double getNk() {
		assert _nk != null;
		return _nk.getValue();
	}
	public boolean hasNk() {
		return _nk != null;
	}

}		// End of class SimDataOComponentWithAttributs
// ==================================================================================
