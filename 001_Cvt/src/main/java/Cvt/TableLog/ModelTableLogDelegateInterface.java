package Cvt.TableLog;

import Cvt.Util.Swing.table.ModelTableDelegateInterface;

/**
 * Interface des delegues du modele de table {@link ModelTableLogWithDelegates}.
 */
public interface ModelTableLogDelegateInterface
	extends ModelTableDelegateInterface, ModelTableLogInterface,
	TableModelWithLogProp{

    /**
     * Le nom de la famille de proprietes geree par ce delegue.
     *
     * @return le nom de la famille de proprietes, null par defaut.
     */
    public default String getFamillyName() {
	return null;
    }

}
