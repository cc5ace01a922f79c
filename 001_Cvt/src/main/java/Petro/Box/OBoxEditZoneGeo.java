package Petro.Box;

import Cvt.ApplFrame;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Logical.LogZoneGeo;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.PanelEditLogSet;

import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;

import Util.Bean.CvtColor;
import Util.CvtDesktop;
import Util.Exception.DialogException;
import Util.Swing.CvtColorChooser;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.RectangleIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class OBoxEditZoneGeo extends BoxEditLogNameIDDesc
{

/**
 * @param win -- window ancestor
 */
public OBoxEditZoneGeo(Window win)
{
	super(win) ;
}

/**
 * Static method called instead of the constructor to create the edit box of a zone (ZoneGeo).
 * 
 * @param win -- parent window
 * @return the new edit box
 */
public static OBoxEditZoneGeo create(Window win)
{
	return new OBoxEditZoneGeo(win) ;
}

@Override
public String getJavaHelpID()
{
	return "Diagramme.Saisie.ZoneGeo" ;
}

/**
 * Creates the controls and the panels of the dialog.
 * 
 * @return the main panel.
 */
@Override
protected JComponent createPanel()
{
	JComponent headerPanel = super.createPanel() ;
	JColorChooser colorChooser = new JColorChooser() ;
	// The colour dialog is created once and reused; it is modal, so setVisible blocks until the
	// user closes it.
	JDialog dialog = CvtColorChooser.createDialog(this, ResCvt.getString("DLG_COLOR_CHOOSER_TITLE"), true,
			colorChooser, e -> ((RectangleIcon) colorBut.getIcon()).setColor(colorChooser.getColor()), null) ;
	colorBut = new JButton() ;
	colorBut.setToolTipText(ResPetro.getString("DLG_EDIT_ZONEGEO_COLOR_TOOLTIP")) ;
	colorBut.setActionCommand("editColor") ;
	colorBut.addActionListener((e) ->
	{
		if ("editColor".equals(e.getActionCommand()))
		{
			// This cast relies on copyToCtrl having already set a RectangleIcon on the button.
			RectangleIcon icon = (RectangleIcon) colorBut.getIcon() ;
			colorChooser.setColor(icon.getColor()) ;
			CvtDesktop.setLocationRelativeTo(dialog, colorBut) ;
			dialog.setVisible(true) ;
		}
	}) ;
	colorBut.setBorderPainted(false) ;

	colorBut.setPreferredSize(new Dimension(30, 20)) ;
	colorBut.setDisabledIcon(new RectangleIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(), Color.LIGHT_GRAY)) ;

	displayCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_ZONEGEO_DISPLAY")) ;
	displayCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_ZONEGEO_DISPLAY_TOOLTIP")) ;
	displayCtrl.addActionListener((e) -> updateEnableState()) ;

	defaultCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_ZONEGEO_DEFAULT")) ;
	defaultCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_ZONEGEO_DEFAULT_TOOLTIP")) ;

	panelLogSet = new PanelEditLogSet() ;
	panelLogSet.doCreate() ;

	int y = 0 ;
	JPanel pane = new CvtJPanel() ;
	pane.add(headerPanel, new GBC(0, y++, 2, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.NORTHWEST)
			.setInsets(5)) ;
	pane.add(defaultCtrl, new GBC(0, y++, 2, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.NORTHWEST)
			.setInsets(5, 2, 2, 2)) ;
	pane.add(displayCtrl, new GBC(0, y, 1, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.NORTHWEST)
			.setInsets(2)) ;
	pane.add(colorBut, new GBC(1, y++, 1, 1).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.NORTHWEST).setInsets(2)) ;
	pane.add(panelLogSet, new GBC(0, y, 2, 1).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setWeight(100, 100)) ;
	// The display checkbox and colour button are laid out but hidden, so the display and colour
	// values still flow through copyToCtrl and copyFromCtrl unchanged.
	displayCtrl.setVisible(false) ;
	colorBut.setVisible(false) ;
	return pane ;
}

/**
 * Change the disabled state of the color button and its border.
 */
private void updateEnableState()
{
	// The border is painted only while the button is disabled, and the button is usable only while
	// display is checked.
	colorBut.setBorderPainted(!displayCtrl.isSelected()) ;
	colorBut.setEnabled(displayCtrl.isSelected()) ;
}

/**
 * Copy the variables into the dialog fields.
 */
@Override
protected void copyToCtrl()
{
	super.copyToCtrl() ;
	PetroManager mng = (PetroManager) this.mng ;
	// The logicals list is read from the logical's "Logicals" property and offered according to
	// the manager's component types.
	panelLogSet.init(mng, log.getFLProperty("Logicals"), mng.getComponentTypes()) ;
	panelLogSet.setAllowedFilter(LogZoneGeo.ALLOWED_FILTER) ;
	panelLogSet.setVisible(displayLogPanels) ;
	defaultCtrl.setSelected(isDefault) ;
	displayCtrl.setSelected(display) ;
	colorBut.setIcon(new RectangleIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(), color)) ;
	updateEnableState() ;
	revalidate() ;
	// The dialog is packed again only when the logicals panel is hidden, so it shrinks to the
	// remaining controls.
	if (!displayLogPanels)
		pack() ;
}

/**
 * Copy the content of the visible fields into the corresponding variables.
 */
@Override
protected void copyFromCtrl() throws DialogException
{
	super.copyFromCtrl() ;
	isDefault = defaultCtrl.isSelected() ;
	display = displayCtrl.isSelected() ;
	// A new colour object is built from the icon's current colour rather than keeping the one
	// shown in the icon.
	color = new CvtColor(((RectangleIcon) colorBut.getIcon()).getColor()) ;
	logicals = panelLogSet.getLogicals() ;
}

/** True if the area is the default area. */
public boolean isDefault ;

/** Control for isDefault. */
private JCheckBox defaultCtrl ;

/** True if the color of the area is shown. */
public boolean display ;

/** Control for display. */
private JCheckBox displayCtrl ;

/** The color of the area. */
public CvtColor color ;

/** Control for color. */
private JButton colorBut ;

/** The group of logicals belonging to the area. */
public List<Logical> logicals ;

/** The control for logicals. */
private PanelEditLogSet panelLogSet ;

/** True if the part allowing the user to pick logicals is shown. */
public boolean displayLogPanels ;
}
