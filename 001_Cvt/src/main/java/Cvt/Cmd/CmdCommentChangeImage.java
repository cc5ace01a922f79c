/*
 * Image-change command limited to comments. verify rejects an empty selection, or one whose first
 * graph is not a ToolComment, by warning the user and marking the command without effect.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolComment;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

public class CmdCommentChangeImage extends CmdChgImage
{
	public CmdCommentChangeImage(Document doc)
	{
		super(doc);
	}

	protected boolean verify()
	{
		// Only the first selected graph is checked for being a comment.
		if ((_graphsList.size() <= 0) || (_graphsList.get(0) instanceof ToolComment == false))
		{
			CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),ResCvt.getString("DLG_MSG_VIEW_NO_TOOLDRAW"),
				ResCvt.getString("GLOBAL_WARNING"), 0);
			withoutEffect = true;
			return false;
		}
		return true;
	}
}
