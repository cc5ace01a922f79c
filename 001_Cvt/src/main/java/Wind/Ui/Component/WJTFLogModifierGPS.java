/*
 * Numeric text field for a latitude or longitude, with a map picker button at its trailing edge.
 * The button lets the user pick a point on the document's current page through GPSViewInteractUtil
 * and hands it to saveAction. With the two-argument constructor, the default save action writes
 * the point's y to the latitude modifier and its x to the longitude modifier. setLatModifier or
 * setLongModifier must therefore pair the two fields first. pickerColor and actionTipKey take
 * effect only if set before doCreate.
 */
package Wind.Ui.Component;

import Cvt.Appl;
import Cvt.Box.Modifiers.JTFLogModifierNumber;
import Cvt.Check.ValueChecker;
import Cvt.Graphic.Page;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Wind.Doc.WDoc;
import Wind.GPS.GPSViewInteractUtil;

import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import lombok.Setter;

public class WJTFLogModifierGPS extends JTFLogModifierNumber
{
	private JButton _pickerBtn;
	private Icon _pickerIcon;
	private final Consumer<Point2D> saveAction;
	@Setter
	private String actionTipKey;
	@Setter
	private Color pickerColor;
	/**
	 * After pairing, one of these two fields refers to this instance and the other to its partner.
	 */
	private WJTFLogModifierGPS latModifier, longModifier;

	public WJTFLogModifierGPS(String propEdited, ValueChecker checker, Consumer<Point2D> saveAction)
	{
		super(propEdited, checker);
		this.saveAction = saveAction;
	}

	public WJTFLogModifierGPS(String propEdited, ValueChecker checker)
	{
		super(propEdited, checker);

		// Both fields get their text before either is copied back. Any failure while copying is
		// ignored.
		this.saveAction = (pt) ->
		{
			latModifier.setText(String.valueOf(pt.getY()));
			longModifier.setText(String.valueOf(pt.getX()));
			try
			{
				latModifier.copyFromCtrl();
				longModifier.copyFromCtrl();
			}
			catch( Exception ignored){}

		};
	}

	/**
	 * Configure the lat & long modifiers, especially for the map picker
	 * @param latModifier the JTFLogModifierNumber with the lat data
	 * @param connect if true, the long modifier is automatically set on the other
	 */
	public void setLatModifier(WJTFLogModifierGPS latModifier, boolean connect)
	{
		this.latModifier = latModifier;
		// This instance becomes the longitude side. With connect true, the reverse call passes
		// false, which stops it from calling back again.
		this.longModifier = this;
		if (connect)
			latModifier.setLongModifier(this, false);
	}

	public void setLongModifier(WJTFLogModifierGPS longModifier, boolean connect)
	{
		this.longModifier = longModifier;
		this.latModifier = this;
		if (connect)
			longModifier.setLatModifier(this, false);
	}

	@Override
	public void doCreate()
	{
		super.doCreate();

		// With a colour set, the SVG icon is tinted by mapping every colour to pickerColor.
		if( pickerColor != null )
		{
			_pickerIcon = ResIcon.getFlatSVGIcon("MAP_INDICATOR");
			((FlatSVGIcon) _pickerIcon).setColorFilter(new FlatSVGIcon.ColorFilter(color -> pickerColor));
		}
		else
			_pickerIcon = ResIcon.getIcon("MAP_INDICATOR");
		_pickerBtn = new JButton(_pickerIcon);
		if( actionTipKey != null )
			_pickerBtn.setToolTipText(ResCvt.getString(actionTipKey));
		else
			_pickerBtn.setToolTipText(ResCvt.getString("GLOBAL_COORDINATE_PICKER"));
		_pickerBtn.addActionListener((e) ->
		{
			// Without a logical manager there is no document to pick on, so the click does
			// nothing.
			if( getLogicalManager() == null )
				return;
			WDoc wDoc = (WDoc) getLogicalManager().getDoc();
            assert wDoc != null;
            Appl appl = wDoc.getAppl();
			Page page = wDoc.getCurrentPage();
			// a modal parent window is made non-modal and hidden while the location is picked
			Window parentWin = SwingUtilities.getWindowAncestor(this);
			boolean setModal;
			// A modal parent dialog is made non-modal and hidden so other windows can take input
			// while the location is picked.
			if (parentWin instanceof Dialog && ((Dialog) parentWin).isModal())
			{
				((Dialog) parentWin).setModal(false);
				setModal = true;
				parentWin.setVisible(false);
			}
			else
				setModal = false;
			GPSViewInteractUtil.pickLocation(appl, wDoc, page, (pt) ->
			{
				if (saveAction != null)
					saveAction.accept(pt);
				// Modality and visibility are restored in the pick callback, after saveAction has
				// run.
				if (setModal)
				{
					((Dialog) parentWin).setModal(true);
					parentWin.setVisible(true);
				}
			});
		});
		_pickerBtn.setBorder(null);
		// FlatLaf shows this button inside the text field at its trailing edge.
		putClientProperty("JTextField.trailingComponent", _pickerBtn);
	}
}
