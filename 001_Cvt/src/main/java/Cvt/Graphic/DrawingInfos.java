package Cvt.Graphic;

import lombok.Data;
import lombok.NoArgsConstructor;

/** Infos fournies aux graphes afin de les rendre */
@Data // lombok
@NoArgsConstructor
public class DrawingInfos {
	private boolean selectionOnly = false;               // true pour dessiner uniquement les noeuds selectionnes
	private boolean drawSelectionBounds = true;          // true pour dessiner les bordures de la selection
	private Page originalPage = null;                    // non null pour ne pas s'occuper des selections des elements observes
	private boolean drawInfo = true;					 // Dessiner des informations complémentaires ?
	private boolean twoPassForRectSelect = false;        // true si on pascreuse le rectangle (resultat incomplet sinon)
	private boolean passForRectSelect = false;           // true si on doit definir si l'on est dedans
	private double zoom = 1.0;
	private boolean minimapContext = false;			     // Somme nous en train de dessiner la mini map

	/**
	 * Copies every field one by one; originalPage is shared, not duplicated, so both copies point
	 * at the same Page.
	 */
	public DrawingInfos(DrawingInfos src) {
		this.selectionOnly = src.selectionOnly;
		this.drawSelectionBounds = src.drawSelectionBounds;
		this.originalPage = src.originalPage;
		this.drawInfo = src.drawInfo;
		this.twoPassForRectSelect = src.twoPassForRectSelect;
		this.passForRectSelect = src.passForRectSelect;
		this.zoom = src.zoom;
		this.minimapContext = src.minimapContext;
	}

	/**
	 * Returns a field-by-field copy through the copy constructor rather than super.clone(), so no
	 * CloneNotSupportedException can arise.
	 */
	@Override
	public DrawingInfos clone() {
		return new DrawingInfos(this);
	}
}
