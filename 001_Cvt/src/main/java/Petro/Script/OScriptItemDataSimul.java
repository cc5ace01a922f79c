/*
 * Base for script resolvers that read simulation data of a flow component. The final
 * resolveScript(Object) finds the simulator when the document is in "simul" mode and delegates to
 * the subclass's resolveScript(LogNode, OSimulator). Otherwise, or for other objects, it returns
 * getDefaultResult. simplifyResult flattens per-neighbour lists, and equality depends on class and
 * script code.
 */
package Petro.Script;

import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Script.ScriptItemDataResolver;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.PetroManager;
import Petro.Simul.OSimulator;

import Util.Bean.CvtNumber;

import java.util.List;
import java.util.Objects;

/** Script de données liées à la simulation du domaine pétrolier */
public abstract class OScriptItemDataSimul implements ScriptItemDataResolver
{
	/**
	 * Default shown for table-valued items when no simulation data can be read.
	 */
	protected static final String DEFAULT_TABLE_RESULT="[???, ???, ???]";
	

	@Override
	public final Object resolveScript(Object aDataDoc)
	{
		// Récupération du composant
		OSimulator aSim=null;
		LogNode aLog=null;
		// Only an object that is both a LogNode and an OComponentWithFlow can reach the simulator.
		// Anything else leaves aLog null, so getDefaultResult may receive null.
		if ((aDataDoc instanceof LogNode)&&(aDataDoc instanceof OComponentWithFlow))
		{
			aLog=(LogNode)aDataDoc;
			// Comparing from the literal side makes a null mode count as not simulating.
			boolean docInSimulMode="simul".equals(aLog.getDoc().getDocMode());
			if (docInSimulMode)
			{
				PetroManager aPetroMng=(PetroManager)aLog.getDoc().getLogicalManager();
				aSim=aPetroMng.getSimulator();
			}
		}
		//----------- Résolution de scripts selon les données de simulation -------------
		Object aResult;
		if (aSim!=null)
		{
			aResult=resolveScript(aLog,aSim);
		}
		else
		{
			aResult=getDefaultResult(aLog);
		}
		//-----------------------------------------------------------------------
		return aResult;
	}

	protected abstract Object resolveScript(LogNode aLog, OSimulator aSim);
	/** Simplifie le résultat si une seule tronçon possible */
	protected Object simplifyResult(List<List<CvtNumber>> aResult)
	{
		// For example, one neighbour with Dr [1,2,3] gives [1,2,3] rather than [[1,2,3]]. Zero or
		// several neighbours return the outer list unchanged.
		if ((aResult!=null)&&(aResult.size()==1))
		{
				return aResult.get(0);
		}
		return aResult;
	}
	protected String getDefaultResult(Logical aLog)
	{
		return "?";
	}
	@Override
	public boolean equals(Object obj)
	{
		// Two resolvers are equal only when they share the same concrete class and equal script
		// codes, with null codes handled by Objects.equals.
		if(obj==this)
			return true;
		if(!(obj instanceof OScriptItemDataSimul))
			return false;
		if(obj.getClass()!=this.getClass())
			return false;
		return Objects.equals(this.getScriptCode(), ((ScriptItemDataResolver)obj).getScriptCode());
	}
	
}
