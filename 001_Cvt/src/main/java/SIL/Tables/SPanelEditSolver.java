/*
 * Specializes the shared log-editing panel for solver components: it builds a solver table model,
 * shows only solver logs and adds an auto-hide-column toolbar action.
 */
package SIL.Tables;

import Cvt.Appl;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentSolver;

@SuppressWarnings("serial")
public class SPanelEditSolver extends SPanelEditAbstract 
{	
	public SPanelEditSolver(Appl appl)
	{
		super(appl);
	}
	
	@Override
	protected void createModelLog()
	{
		m_modelLog = new SModelTableSolverWithDelegate(m_appl);
	}
	
	@Override
	protected boolean isInclude(SLogComponent log)
	{
		// Any other kind of component is left out of this panel.
		return log instanceof SLogComponentSolver;
	}
	


	@Override
	protected void addLeftActions(CvtJToolBarAlignBuilder b)
	{
		super.addLeftActions(b);
		b.addLeftAction("ACTION_AUTO_HIDE_COLUMN");
	}
	
	

}
