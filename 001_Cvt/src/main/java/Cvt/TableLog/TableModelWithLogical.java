package Cvt.TableLog;

import Cvt.Logical.Logical;

import javax.swing.table.TableModel;

/**
 * Model sachant associer des lignes et des logicals
 *
 */
public interface TableModelWithLogical extends TableModel
{
	/** Le logical associé à une ligne du tableau, null si aucun logical associé à cet indice */
	Logical		getLogical(int row);
	/** Recherche d'un logical dans le tableau. Etant donné que c'est un travail en partie linéaire
	 * cette méthode peut être relativement couteuse.
	 */
	int			indexOf(Logical log);
}
