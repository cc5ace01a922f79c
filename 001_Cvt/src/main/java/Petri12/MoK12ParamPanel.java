package Petri12;

import Cvt.Cmd.CmdArray;
import Cvt.Law.DefaultParamsPanel;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;

import Moca.CodeDialog;

import Petri12.Tables.QPanelEditCode;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Cette classe implemente la gestion des Panels de parametres de cette version.
 * Elle derive de la classe de base DefaultParamsPanel :<BR>
 * . elle permet de gerer differement la call de l'editeur de parametres suivant que l'on edite un parametre
 * de type tableau ou un parametre d'un autre type.<BR>
 */
public class MoK12ParamPanel extends DefaultParamsPanel
{
	public MoK12ParamPanel(LawManager lawmanager, DataManager datamanager, CmdArray cmds)
	{
		super(lawmanager, datamanager, cmds);
		// Parameter units are not displayed.
		_showUnit = false;
	}

	@Override
	protected Collection getautoCompleteListFromParam(int idParam)
	{
		// The checks run in order and the first matching option decides the suggestions.
		if (_datamanager == null)
			return new ArrayList();

		if (_lawManager.isParamOpt(idParam, 105))
			return _datamanager.logicals(DataTypes.TABS);

		if (_lawManager.isParamOpt(idParam, 3))
			return _datamanager.logicals(DataTypes.PLACES);

		// Parameters with this option get no suggestions.
		if (_lawManager.isParamOpt(idParam, 1073741824))
			return new ArrayList();

		// The default suggestions combine logicals of both 101 and 100.
		return _datamanager.logicals (DataTypes.CSTS, DataTypes.VARS);
	}

	CodeDialog	_exprDlg = null;
	CodeDialog	_exprsDlg = null;

	@Override
	protected void paramClic(int idx)
	{
		// Ouvre l'editeur de code adapte au type du parametre
		Param	select = _currentLaw.getParamAt(idx);
		int		idParam = select.getID();

		// The parameter is read before this check, so _currentLaw must be set even when there is
		// no data manager.
		if (_datamanager == null)
			return;

		CodeDialog dlg = null;

		// Two dialogs are cached: one built with QPanelEditCode(2) for option 105 parameters, one
		// with QPanelEditCode(1) for the rest. Each is owned by the first enclosing window seen.
		if (_lawManager.isParamOpt(idParam, 105)){
			if (_exprsDlg == null){
				final Window o = (Window)SwingUtilities.getAncestorOfClass(Window.class,this);
				final QPanelEditCode p = new QPanelEditCode(2);
				if (o instanceof JDialog) 	_exprsDlg = new CodeDialog((JDialog)o, p);
				else						_exprsDlg = new CodeDialog((JFrame)o, p);
			}
			dlg = _exprsDlg;
		} else {
			if (_exprDlg == null){
				final Window o = (Window)SwingUtilities.getAncestorOfClass(Window.class,this);
				final QPanelEditCode p = new QPanelEditCode(1);
				if (o instanceof JDialog) 	_exprDlg = new CodeDialog((JDialog)o, p);
				else						_exprDlg = new CodeDialog((JFrame)o, p);
			}
			dlg = _exprDlg;
		}
		dlg.getCodePanel().init(getCurrentData(idx), _datamanager.getMediator().getDoc(), _cmds);
		if (dlg.DoModal()){
			String	txt = dlg.getCodePanel().getText();

			// Blank text leaves the parameter unchanged.
			if (txt.trim().length() == 0)
				return;

			Param	par = new ParamNamed(idParam, _lawManager, txt);

			_currentLaw.setParamAt(idx, par);
			setCurrentData(idx, par.toString(), null, true);
		}
	}

	@Override
	protected int getParserType(int paramIdx){ return _currentLaw.isExpressionList() ? 2 : 1; }

	@Override
	protected boolean compileOnlyCst(int paramIdx){ return false; }
}
// EOF
