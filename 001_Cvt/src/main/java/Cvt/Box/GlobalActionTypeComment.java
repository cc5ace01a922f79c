/*
 * Lets generic global actions rename LogComment objects. Only action type 1 is accepted. The key
 * name is the comment's "Desc" property, and a new text is checked by CommentDialog.verifyComment
 * and applied through a CmdCommentEdit. Callers must not ask for a numeric key: getKeyID and
 * verifyKeyID assert false. find, duplicate and merge return null.
 */
package Cvt.Box;

import Cvt.Cmd.CmdCommentEdit;
import Cvt.Cmd.CmdGlobalMerge;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.LogComment;
import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;

public class GlobalActionTypeComment implements GlobalActionType{

	@Override public String getTypeName(final Document doc) {return ResCvt.getString("MENU_NET_COMMENT");}
	@Override public boolean canAction(final int type) { return type==1; }
	/**
	 * Any LogComment scores Integer.MAX_VALUE and everything else Integer.MIN_VALUE, so this type
	 * claims nothing but comments.
	 */
	@Override public int isDataOf(final Object data) { return data instanceof LogComment ? Integer.MAX_VALUE : Integer.MIN_VALUE; }

	/**
	 * The cast is unchecked, so only data accepted by isDataOf may be passed here.
	 */
	@Override public String getKeyName(final Object data) { return ((LogComment)data).getProperty("Desc").toString(); }
	@Override public boolean verifyName(final GRIFMessages msgs, final Document doc, final String name) { return CommentDialog.verifyComment(name); }
	
	@Override public int getKeyID(final Object data) {assert(false); return -1; }
	@Override public boolean verifyKeyID(final int num) {assert(false); return false; }
	
	@Override public Command define(final Object data, final String sval, final int ival, final boolean withAutoname) {
		final LogComment logCmt = (LogComment) data;
		// The edit is bound to the comment's own document; ival and withAutoname play no part.
		final Command cmd = (Command) new CmdCommentEdit(logCmt.getDoc(), logCmt, sval);
		return cmd;
	}
	
	@Override public Object find(final Document doc, final Object data, final String sval, final int ival) { return null; }
	/**
	 * Every pair yields -1, so two comments never compare as equal.
	 */
	@Override public int compare( final Object data1, final String name1, final int id1, final Object data2, final String name2, final int id2) {return -1;}
	@Override public CmdGlobalMerge duplicate(final Object data, final String sval, final int ival, final Document doc) {return null; }
	@Override public CmdGlobalMerge merge(final Object data, final Object other, final Document doc) {return null; }
}
