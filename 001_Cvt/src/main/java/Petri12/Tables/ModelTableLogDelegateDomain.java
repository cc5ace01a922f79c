/*
 * Table column delegate for the Domain property of a logical. It offers CvtDomain values and turns
 * an edit into a domain-change command.
 */
package Petri12.Tables;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierPropDomain;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Exception.GrifException;

@SuppressWarnings("rawtypes")
public class ModelTableLogDelegateDomain extends ModelTableLogPropEnum
{
	public ModelTableLogDelegateDomain(ModelTableLogAbstract baseTableModel)
	{
		super(baseTableModel, "GLOBAL_DOMAIN", "Domain", CvtDomain.class); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c)
	{
		// These asserts run only with assertions enabled; they expect a data manager, the
		// application in create mode and a non-null logical.
		assert(_dataManager != null);
		assert(_appl.getCurrentMode().isCreateMode());
		assert(log != null);

		// The command targets the application's current document, not a document taken from log.
		Document doc = _appl.getDocument();
		return new CmdLogModifierPropDomain(doc, log, (CvtDomain) item);
	}

	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException
	{
		// The text is read as the XML form of a domain; the expected class and the cell position
		// are not used.
		return CvtDomain.fromXML(value);
	}

	@Override
	public int getColPreferedSize(int col)
	{
		return 80;
	}
}
