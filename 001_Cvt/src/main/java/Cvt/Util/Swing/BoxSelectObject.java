package Cvt.Util.Swing;

import Cvt.Document;

import Util.CvtDesktop;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public abstract class BoxSelectObject<T> extends JDialog
{
	private T _object;

	public final void setObject(T obj){_object=obj;}
	public final T getObject(){return _object;}

	/**
	 * Constructeur de la boite de sélection d'un objet de la liste
	 * */
	protected BoxSelectObject(Document doc, List<T> objects)
	{
		super(doc.getAppl().getCurrentModal());

		// Modal, so the caller blocks until a button hides the dialog, and getObject can then be
		// read.
		setModal(true);//directive pour desactiver les autres fenetres (et notamment dans ce cas, le bouton ayant appele la fonction.)
		setTitle(getTitle());

		//creation du panel principal
		JPanel selectionPanel=new CvtJPanel();

		//partie statique : titre de la zone
		JLabel selectLbl=new JLabel(getSelectionLabel());
		int y=0;
		selectionPanel.add(selectLbl, new GBC(0,y++).setInsets(10));

		//partie dynamique : parcours des objets pour les boutons
		for(T object:objects)
		{
			// The subclass builds one button per object; init must run after construction so its
			// overridden getters are called on a fully built button.
			BoxSelectObject<T>.ManagerButton<T> but=createManagerButton(doc, this, object);
			but.init();
			selectionPanel.add(but, new GBC(0,y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100., 0.).setInsets(5,10,5,10));
		}
		getContentPane().add(selectionPanel);

		pack();
		// Centred on the current modal window, the same one used as owner in the constructor call.
		CvtDesktop.setLocationRelativeTo(this, doc.getAppl().getCurrentModal());
	}

	public abstract ManagerButton<T> createManagerButton(Document doc, BoxSelectObject<T> selectionDialog, T object);

	public abstract String getTitle();
	public abstract String getSelectionLabel();

	public abstract class ManagerButton<Q> extends JButton
	{
		protected final Q _objButton;
		protected final BoxSelectObject<Q> _selectionDialog;

		protected ManagerButton(BoxSelectObject<Q> selectionDialog, Q object)
		{
			super();
			_objButton=object;
			_selectionDialog=selectionDialog;
		}

		protected void init()
		{
			setText(getTextBtn());
			setIcon(getIcon());
			setHorizontalAlignment(SwingConstants.LEFT);

			// The action runs before the dialog is hidden, so a modal caller only resumes once
			// doAction has finished.
			addActionListener(e ->
			{
				doAction();
				_selectionDialog.setVisible(false);
			});
		}

		public abstract String getTextBtn();
		public abstract Icon getIcon();
		public abstract void doAction();
	}
}
