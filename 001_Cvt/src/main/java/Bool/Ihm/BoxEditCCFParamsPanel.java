/*
 * Edits the list of factors of a CCF type as a column of rows, each a label and an expression
 * field, inside a scroll pane under a toolbar with add, remove and duplicate buttons. Calls run in
 * this order: doCreate builds the lists and layout, init supplies the data manager, command array
 * and type, setFactors supplies the factors, copyToCtrl rebuilds the rows from the type and
 * factors, and copyFromCtrl verifies each field and replaces the factors. The row lists are kept
 * index-aligned, so row i is element i of each list.
 */
package Bool.Ihm;

import Bool.Doc.CCFType;
import Bool.Doc.Factor;
import Bool.Res.ResAralia;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.textComponent.CvtJTextFieldWithButton;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Exception.UserInterruptException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class BoxEditCCFParamsPanel extends BoxDialogEXPanel
{
	private DataManager _mng= null;
	private CmdArray _cmds;
	private CCFType _type;
	/**
	 * Level number of the first row, 1 or 2 depending on the type and set in copyToCtrl; row i
	 * gets the id and factor level _firstLevel+i.
	 */
	private int _firstLevel= 1;
	/**
	 * Resource keys for row labels, taken from the type; getParamLbl shows how an id selects one.
	 */
	private String[] _keyParam;
	
	private CvtJToolBar _buttonsPanel;
	private JPanel _paramsPanel;
	/**
	 * Row lists, one entry per row in the same order; _buttonsArray holds null where a row has no
	 * action button.
	 */
	List<JLabel> _labelsArray;
	List<CvtJTextFieldWithButton> _combosArray;
	List<JButton> _buttonsArray;
	
	/**
	 * Factors shown and edited; they must be set through setFactors before copyToCtrl, which reads
	 * their size.
	 */
	List<Factor> _factors;
	
	
	public BoxEditCCFParamsPanel()
    {
	    super(new GridBagLayout());
    }
	
	@Override
    public void doCreate()
    {
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		_labelsArray= new ArrayList<JLabel>();
		_combosArray= new ArrayList<CvtJTextFieldWithButton>();
		_buttonsArray= new ArrayList<JButton>();
		
		JButton addBut= new JButton(" + ");
		addBut.setBackground(Color.WHITE);
		addBut.addActionListener(e-> addParam(_type));
		
		JButton delBut= new JButton(" - ");
		delBut.setBackground(Color.WHITE);
		delBut.addActionListener(e-> removeLast());
		
		JButton duplicateBut= new JButton(ResIcon.getIcon("duplicate.gif"));	//$NON-NLS-1$
		duplicateBut.setBackground(Color.WHITE);
		duplicateBut.setToolTipText(ResCvt.getString("GLOBAL_DUPLICATE"));	//$NON-NLS-1$
		// Only a primary-button click on the duplicate button opens the popup listing existing
		// rows to copy.
		duplicateBut.addMouseListener(new MouseAdapter()
				{ @Override
					public void mouseClicked(MouseEvent e)
					{ if (e.getButton()==MouseEvent.BUTTON1)
						{ rightClicData(BoxEditCCFParamsPanel.this, _keyParam, e);
						}
					}
				}
			);
		
		_buttonsPanel= new CvtJToolBar(addBut, delBut, duplicateBut);
		add(_buttonsPanel
			, new GBC(0,0).setFill(GBC.NONE).setWeight(0, 0).setInsets(0).setAnchor(GBC.NORTHEAST)
			);
		
		_paramsPanel= new CvtJPanel();
		// The params grid takes no vertical weight and the empty filler below takes all of it, so
		// rows stay packed at the top of the scroll pane.
		JPanel bottom= new CvtJPanel();
		bottom.add(_paramsPanel
			, new GBC(0,0).setAnchor(GBC.EAST).setFill(GBC.BOTH).setWeight(100, 0)
			);
		bottom.add(new CvtJPanel()
			, new GBC(0,1).setAnchor(GBC.EAST).setFill(GBC.BOTH).setWeight(100, 100)
			);
		
		CvtJScrollPane scrPane= new CvtJScrollPane(bottom);
		scrPane.setBorder(BorderFactory.createEmptyBorder());
		add(scrPane
			, new GBC(0,1).setFill(GBC.BOTH).setWeight(100, 100).setInsets(0)
			);
    }
	
	public void init(DataManager mng, CmdArray cmds, CCFType type)
	{ _mng= mng;
		_cmds= cmds;
		_type= type;
	}
	
	@Override public void copyToCtrl()
	{ _labelsArray.clear();
		_combosArray.clear();
		_buttonsArray.clear();
		_paramsPanel.removeAll();
		
		// A type counts as allowing several factors when getExpectedNbOfFactors(1000) is not 1;
		// the toolbar is shown only then, and only when the count is not fixed.
		boolean severalFactorPossible= (_type.getExpectedNbOfFactors(1000)!=1);
		boolean fixedNbrParams= _type.fixedNumberOfParameters();
		
		_buttonsPanel.setVisible(severalFactorPossible && !fixedNbrParams);
		_keyParam= _type.getParamKeyName();
		_firstLevel= _type.useFirstLevelFactor() ? 1 : 2;
		
		// Row count: the type's fixed count, else 1 for a single-factor type, else one row per
		// current factor.
		int newsize=
			  fixedNbrParams ? _type.getExpectedNbOfFactors(-1)
			: ! severalFactorPossible ? 1
			: _factors.size()
			;
		// The lists were just cleared, so size is 0 here and all newsize rows are created anew by
		// addParam.
		int size= _combosArray.size();
		if (newsize>size)
		{ for(int i= size; i<newsize; i++) addParam(_type);
		}
		else if (newsize<size)
		{ for(int i= newsize; i<size; i++) removeLast();
		}
		assert _combosArray.size()>=newsize;
		for(int i=0; i<_combosArray.size(); i++)
		{ CvtJTextFieldWithButton cbo= _combosArray.get(i);
			cbo.init(_mng);
			cbo.setUndoableCmd(_cmds);
			// Rows beyond the factor list get the default text 0.05, e.g. a fixed count of 3 with
			// 2 factors fills the third row this way.
			if (_factors.size()<=i)
			{ cbo.setText("0.05");
			}
			else cbo.setText(_factors.get(i).getExpression().toString());
		}
		revalidate();
	}
	
	/**
	 * For shock model types the id, e.g. "2", is parsed and picks keyParam[id-1], so keyParam
	 * needs at least id entries; other types use the first key's text followed by a space and the
	 * id.
	 */
	private String getParamLbl(CCFType type, String[] keyParam, String id)
	{ if (type==CCFType.SHOCK_MODEL || type==CCFType.SHOCK_MODEL_TOTAL)
		{ return ResAralia.getString(keyParam[Integer.valueOf(id)-1]);
		}
		return ResAralia.getString(keyParam[0])+" "+id;	//$NON-NLS-1$
	}
	
	public void setFactors(List<Factor> factors)
	{ assert factors!=null && !factors.isEmpty();
		_factors= factors;
	}
	
	public List<Factor> getFactors() { return _factors; }
	
	@Override public void copyFromCtrl() throws DialogException
	{ FormatLogsVerifyHelper verifyHelper= _mng.getSyntaxVerifyHelper();
		List<Factor> factors= new ArrayList<>();
		// Rows past the type's expected count are not read; each field must pass syntax
		// verification, otherwise the loop stops with an exception pointing at that field and
		// _factors keeps its previous list.
		for(int i=0; i<_combosArray.size() && i<_type.getExpectedNbOfFactors(1000); i++)
		{ CvtJTextFieldWithButton cbo= _combosArray.get(i);
			String code= cbo.getText();
			boolean userRes;
			try	{ userRes= verifyHelper.verifySyntax(_mng, _cmds, true, verifyHelper.getDefaultExpressionTarget(), false,code); }
			catch(GrifException e)
			{ throw new DialogException(e, cbo);
			}
			// A false verification result is treated as the user cancelling and is raised as
			// UserInterruptException on the field.
			if (!userRes) throw new UserInterruptException(null, cbo);
			FormatLogicals expression= new FormatLogicals(code);
			// The factor level follows the row position: with _firstLevel 2, row 0 becomes level
			// 2.
			Factor factor= new Factor(_firstLevel+i,expression);
			factors.add(factor);
		}
		_factors= factors;
	}
	
	public void removeLast()
	{ int remIdx= _labelsArray.size()-1;
		// Keeps at least one row: with one row remIdx is 0, with none it is -1, and both return
		// without change.
		if (remIdx<=0) return;
		
		_paramsPanel.remove(_labelsArray.remove(remIdx));
		_paramsPanel.remove(_combosArray.remove(remIdx));
		if (withAction(remIdx)) _paramsPanel.remove(_buttonsArray.remove(remIdx));
		
		_paramsPanel.revalidate();
		_paramsPanel.repaint();
	}
	
	public void addParam(CCFType type)
	{ assert _keyParam!=null;
		// The id continues from the current row count, e.g. _firstLevel 1 with two rows gives "3".
		String id=String.valueOf(_firstLevel+_labelsArray.size());
		addParam(getParamLbl(type, _keyParam, id));
	}
	
	public void addParam(String lbl)
	{ addParam(lbl, null);
	}
	
	public void addParam(String lbl, String value)
	{	int y=0;
		// The new row goes one grid row below the last label's gridy, read back from the
		// GridBagLayout, so the panel's layout must be a GridBagLayout.
		if (_labelsArray.size()!=0)
		{ y= ((GridBagLayout)_paramsPanel.getLayout()).getConstraints(_labelsArray.get(_labelsArray.size()-1)).gridy;
			y++;
		}
		
		_labelsArray.add(new JLabel(lbl));
		
		CvtJTextFieldWithButton cbo= new CvtJTextFieldWithButton(0);
		cbo.init(_mng);
		cbo.setUndoableCmd(_cmds);
		if (value!=null) cbo.setText(value);
		cbo.setPreferredSize(new Dimension(80, 27));
		cbo.setEditable(true);
		_combosArray.add(cbo);
		
		// The placeholder keeps _buttonsArray aligned with the other lists; withAction returns
		// false in this class, so the null is never added to the panel.
		_buttonsArray.add(null);
		
		int idx=_labelsArray.size()-1;
		_paramsPanel.add(_labelsArray.get(idx)
			, new GBC(0,y).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100,0)
			);
		_paramsPanel.add(_combosArray.get(idx)
			, new GBC(1,y).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHEAST).setInsets(5,0,5,0).setWeight(100,0)
			);
		if(withAction(idx))
			_paramsPanel.add(_buttonsArray.get(idx)
			, new GBC(2,y).setFill(GBC.NONE).setAnchor(GBC.NORTHEAST).setInsets(0,5,0,10).setWeight(0,0)
			);
		_paramsPanel.revalidate();
	}
	
	/**
	 * Hook deciding whether row i gets a third-column action button; false in this class.
	 */
	protected boolean withAction(int i)
	{ return false;
	}
	
	/**
	 * Popup built on first use and refilled on every show.
	 */
	JPopupMenu _menuDuplicate;
	
	protected void rightClicData(BoxEditCCFParamsPanel panelBeta, String[] keyParam, MouseEvent evt)
	{ if(_menuDuplicate==null) _menuDuplicate= new JPopupMenu();
		fillPopUp(panelBeta, keyParam, _menuDuplicate);
		_menuDuplicate.show(evt.getComponent(), evt.getX(), evt.getY());
	}
	
	/**
	 * Adds one item per row of panelBeta, labelled with that row's label; choosing it appends a
	 * new row holding that row's value as captured when the menu was filled.
	 */
	protected	JPopupMenu fillPopUp(BoxEditCCFParamsPanel panelBeta, String[] keyParam, JPopupMenu iPopupMenu)
	{ iPopupMenu.removeAll();
		for(int i=0; i<panelBeta._labelsArray.size(); i++)
		{ String id= String.valueOf(panelBeta._firstLevel+panelBeta._labelsArray.size());
			String lbl= panelBeta._labelsArray.get(i).getText();
			String value= panelBeta._combosArray.get(i).getText();
			iPopupMenu.add(new JMenuItem(new AbstractAction(lbl)
				{ @Override public void actionPerformed(ActionEvent e)
					{ panelBeta.addParam(getParamLbl(panelBeta._type, keyParam, id), value);
					}
				}));
		}
		return iPopupMenu;
	}
}
