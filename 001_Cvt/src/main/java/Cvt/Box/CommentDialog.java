/*
 * Provides a modal, resizable dialog for editing one comment. setComment fills _comment before
 * display, and copyToCtrl puts it into the text area and gives it focus. copyFromCtrl reads the
 * text back, checks it with verifyComment, and either stores it for getComment or throws a
 * DialogException that points at the text area.
 */
package Cvt.Box;

import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJTextArea;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class CommentDialog extends BoxDialogEX
{
	protected JTextArea _commentText;
	protected String _comment;

    public CommentDialog(JFrame parent)
	{
		super(parent);
		setTitle( ResCvt.getString("MENU_NET_COMMENT"));
    }

    @Override
    protected void doCreate()
    {
		setSize(260, 220);
		setResizable(true);
		setModal(true);

		_commentText = new CvtJTextArea(8, 30);
		JScrollPane scroll = new JScrollPane(_commentText);
		scroll.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		// classicInit lays the scroll pane out as the dialog's main content.
		classicInit(scroll);
    }

	protected JTextArea createTextArea()
	{
		return new CvtJTextArea();
	}

    @Override
    protected void copyFromCtrl() throws DialogException
    {
		super.copyFromCtrl();
		// used to verify if the comment is OK
		String comment = _commentText.getText();
		// On rejection _comment keeps its previous value.
		if(!verifyComment(comment))
			throw new DialogException(ResCvt.getString("DLG_MSG_INVALID_CHARACTER"), _commentText);
		_comment = comment;
    }

    @Override
    protected void copyToCtrl()
    {
		super.copyToCtrl();

		// With no comment set, the text area keeps its empty start and gets no focus.
		if(_comment != null)
		{
			_commentText.setText(_comment);
			_commentText.requestFocus();
		}
    }

	public static boolean verifyComment(String txt)
	{
		return true;
	}

	public String getComment()
	{
		return _comment;
	}

	public void setComment(String comment)
	{
		// A null comment fails the assert when assertions are enabled.
		assert comment != null;
		_comment = comment;
	}

    @Override
    public String getJavaHelpID()
    {
		return "Reseau.Saisie.Commentaire";
	}
}
