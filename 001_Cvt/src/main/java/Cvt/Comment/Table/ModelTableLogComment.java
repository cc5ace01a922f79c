/*
 * Defines the table model for comments, one row per logical of type COMMENTS. Its columns come
 * from delegates in the order they are added: creation flag, description, location and picture.
 * Rows are sorted on column 0 by default.
 */
package Cvt.Comment.Table;

import Cvt.Appl;
import Cvt.Logical.DataTypes;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtLong;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropLocation;
import Cvt.TableLog.ModelTableLogWithDelegates;

public class ModelTableLogComment extends ModelTableLogWithDelegates {

	public ModelTableLogComment(Appl appl) {
		super(appl, DataTypes.COMMENTS);
	}

	@Override
	protected void addDelegates() {
		{
			// The creation column is shown by default, but it cannot be edited or batch-modified.
			ModelTableLogPropCvtLong propCreateDeleg = new ModelTableLogPropCvtLong(this, "DLG_COMMENTS_CREATE", "$Create");
			propCreateDeleg.setBatchable(false);
			propCreateDeleg.setEditable(false);
			propCreateDeleg.setDefault(true);
			propCreateDeleg.setToolTipKey("DLG_COMMENTS_CREATE_TOOLTIP");
			addDelegate(propCreateDeleg);
		}
		addDelegate(new ModelTableLogPropDesc(this, "DLG_COMMENTS_DESC", "Desc").setDefault(true));
		addDelegate(new ModelTableLogPropLocation( this).setDefault(true) );
		// Unlike the delegates above, the picture delegate is not marked as shown by default.
		addDelegate(new ModelTableLogCommentImage(this));
	}

	@Override
	public int getDefaultColSorted() {
		return 0;
	}
}
