package Cvt.Courbe;

import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Boite de dialogue d'édition (abstraite) d'une courbe particulière
 * 
 *
 */
public abstract class BoxEditCourbe extends BoxDialogEX
{
	
	protected JTextField _legend;
	
	public String legende = "";
	public List<GenericValue> selectedGenerics; // les valeurs génériques à afficher
	public List<GenericValue> allGenerics;
	
	
	// le panel des cases à cocher des génériques
	protected JPanel _genericsPanel;
	
	
	// Pour chaque générique, la case à cocher associée
	protected HashMap<GenericValue, JCheckBox> _mapGene = new HashMap<GenericValue, JCheckBox>();
	

	public BoxEditCourbe(JDialog parent)
	{
		super(parent);
	}
	
	@Override
	protected void copyToCtrl()
	{
		super.copyToCtrl();
		
		_legend.setText(legende);
		
		// Each checkbox mirrors the display flag of its generic, so createGenericSelector must
		// have filled the map before this runs.
		for (Map.Entry<GenericValue, JCheckBox> entry : _mapGene.entrySet())
		{
			entry.getValue().setSelected(entry.getKey().isDisplayed());
		}
		pack();
	}
	
	
	@Override
	protected void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();
		
		legende = _legend.getText();
		// With checkboxes shown, the selection comes from them; without, the generics already
		// displayed are kept as the selection.
		if (_mapGene.size() > 0)
		{
			List<GenericValue> tmp = new ArrayList<GenericValue>();
			for (Map.Entry<GenericValue, JCheckBox> entry : _mapGene.entrySet() )
			{
				if (entry.getValue().isSelected())
					tmp.add(entry.getKey());
			}
			selectedGenerics = tmp;
		}
		else
		{
			List<GenericValue> tmp = new ArrayList<GenericValue>();
			for (GenericValue gene : allGenerics)
					if (gene.isDisplayed())
						tmp.add(gene);
			selectedGenerics = tmp;
		}
	}
	
	protected void createGenericSelector()
	{
		// Three columns of checkboxes with 20 pixels between columns and 2 between rows; zero rows
		// lets the grid grow as needed.
		_genericsPanel = new JPanel(new GridLayout(0, 3, 20, 2));
		for (GenericValue genericValue : allGenerics)
		{
			JCheckBox chbx = new JCheckBox(genericValue.getName());
			_mapGene.put(genericValue, chbx);
			_genericsPanel.add(chbx);
		}
	}
	
	
	/**
	 * Fournit un panel contenant la liste des génériques sélectionnables.
	 * 
	 * Appelle pour cela la méthode createGenericSelector, que ce soit
	 * celle-ci par defaut, ou celle surchargée d'une classe fille
	 * 
	 * @return
	 */
	protected JPanel getBottom(){
		
		JPanel bottom = new JPanel(new GridBagLayout());
		
		// Calls createGenericSelector, which a subclass may override, so allGenerics must be set
		// before this panel is built.
		bottom.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_COURBE_GENERIC_SELECTION")));
		// la liste des génériques
		createGenericSelector();
		
		bottom.add(_genericsPanel, new GBC(0, 0).setAnchor(GBC.CENTER).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
		
		return bottom;
	}
}
