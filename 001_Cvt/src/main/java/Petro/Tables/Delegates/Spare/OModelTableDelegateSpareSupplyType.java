/*
 * Lets a spare-table delegate report the supply type whose rows it edits.
 */
package Petro.Tables.Delegates.Spare;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;

public interface OModelTableDelegateSpareSupplyType
{
	 public OLogBlocRessourceSpare.SupplyType getSupplyType();
}
