/*
 * Converts between quoted text references and model lines that pair a data source with an optional
 * variable. createDataset moves each quoted reference containing at least one § out of an
 * expression into an "args" list and puts #1, #2 and so on in its place. computeLines turns those
 * args back into lines through computeLine, which splits on § and resolves names through the
 * document's DataManager. computeModelDatas goes the other way and rebuilds each arg text with
 * getExpression("§").
 */
package Petro.Util.ConditionUser;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.OModelDataSet;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.EnumWithDesc;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LineModelData extends LineModel {

	public interface OModelData {
		public String getExport();
	}

	/**
	 * Source of the text before the first separator; a null _var means the line is the data source
	 * alone.
	 */
	private OModelData _log;
	private OModelVar _var;

	public LineModelData(OModelData log, OModelVar var) {
		_log = log;
		_var = var;
	}

	// //////////////////////////////////////////////////////////////////////

	public OModelData getModelData() {
		return _log;
	}

	public OModelVar getModelVar() {
		return _var;
	}

	// //////////////////////////////////////////////////////////////////////

	public String getExpression(String exportSeparator) {
		StringBuilder code = new StringBuilder("");
		// The variable's subclass picks the form: no variable gives 'log', a bloc variable
		// 'log§var' and a connection 'log§dest§var'; any other subclass, such as a cost or delta
		// variable, appends nothing and the result is empty.
		if (_var == null) {
			code.append("'");
			code.append(_log.getExport());
			code.append("'");
		} else if (_var instanceof OModelVarBloc) {
			code.append("'");
			code.append(_log.getExport());
			code.append(exportSeparator);
			code.append(_var.getCode());
			code.append("'");
		} else if (_var instanceof OModelVarConnect) {
			OModelVarConnect var = (OModelVarConnect) _var;
			code.append("'");
			code.append(_log.getExport());
			code.append(exportSeparator);
			code.append(var.getDestComponent().getExport());
			code.append(exportSeparator);
			code.append(var.getCode());
			code.append("'");
		}
		return code.toString();
	}

	// //////////////////////////////////////////////////////////////////////

	public static List<LineModel> computeLines(OModelDataSet dataSet, Logical log, OptionsToolsInterface opts) {
		List<LineModel> lines = new ArrayList<LineModel>();
		// Expects the list stored by createDataset; an arg that computeLine rejects adds no line,
		// so the result can be shorter than the args.
		List<FormatLogicals> fls = (List<FormatLogicals>) dataSet.getProperty("args");
		for (FormatLogicals fl : fls) {
			LineModelData line = computeLine(log.getDoc().getLogicalManager(), fl);
			if (line != null) {
				lines.add(line);
			}
		}
		return lines;
	}

	// //////////////////////////////////////////////////////////////////////

    public static enum OModelDataEnum implements EnumWithDesc, OModelData {

        /**
         * Constant names carry the leading underscore, so text must read _OPEX or _CAPEX to match
         * in computeLine; the first argument is the shown text and the second a resource key.
         */
        _OPEX("OPEX", "RES_COST_COL_OPEX_TOOLTIP"),
        _CAPEX("CAPEX", "RES_COST_COL_CAPEX_TOOLTIP");

        private String _userFriendlyTxt;
        private String _userFriendlyDesc;

        OModelDataEnum(String userFriendlyTxt, String userFriendlyDesc) {
            _userFriendlyTxt = userFriendlyTxt;
            _userFriendlyDesc = userFriendlyDesc;
        }

        @Override
        public String getExport() {
            // Exporting name() rather than the shown text lets computeLine find the constant again
            // with valueOf.
            return name();
        }

        @Override
        public String getDesc() {
            return name();
        }

        @Override
        public EnumWithDesc[] getValues() {
            return OModelDataEnum.values();
        }

        public String getUserFriendlyTxt() {
            return _userFriendlyTxt;
        }

        public String getUserFriendlyDesc() {
            return ResPetro.getString(_userFriendlyDesc);
        }
    };

	// //////////////////////////////////////////////////////////////////////

	public static LineModelData computeLine(DataManager mng, FormatLogicals fl) {

		// accepted forms: 'log', 'log§var' or 'log§dest§var'
		String fm = fl.getText();
		if ((fm == null) || (fm.isEmpty())) {
			return null;
		}
		fm = DataManager.unQuote(fm);

		// For example "B1§N2§K[2]" gives three codes: data B1, destination N2 and variable K[2].
		String[] codes = fm.split("§");
		if ((codes.length != 1) && (codes.length != 2) && (codes.length != 3)) {
			assert false;
			return null;
		}
		Logical log = getLogical(mng, fl, codes[0]);
		assert (log == null || (log instanceof OModelData));

		if (codes.length == 1) {
			if (log == null) {
				// With no logical of that name an enum constant is tried, so "_OPEX" yields the
				// constant; any other text becomes a source that exports the text unchanged.
				OModelData data = null;
				try {
					data = OModelDataEnum.valueOf(codes[0]);
				} catch (IllegalArgumentException error) {
                    data = new OModelData() {
						@Override
						public String getExport() {
							return new String(codes[0]);
						}
					};
				}
				return new LineModelData(data, null);
			}
			return new LineModelData((LineModelData.OModelData) log, null);
		} else if (codes.length == 2) {
			OModelVarBloc var = new OModelVarBloc();
			var.setCode(codes[1]);
			// Here and below, log may be null if codes[0] names no logical. The line then keeps
			// codes[0] as a plain export text.
			return new LineModelData(dataOf(log, codes[0]), var);
		} else if (codes.length == 3) {
			// The middle code names the destination node whose export getExpression writes between
			// data and variable.
			Logical log2 = getLogical(mng, fl, codes[1]);
			assert (log2 instanceof LogNode);

			OModelVarConnect var = new OModelVarConnect();
			var.setCode(codes[2]);
			var.setDestComponent((LogNode) log2);
			return new LineModelData(dataOf(log, codes[0]), var);
		}
		return null;
	}

	/**
	 * Falling back to the raw code keeps an unknown name intact through a round trip.
	 */
	private static OModelData dataOf(Logical log, final String code) {
		if (log != null) {
			return (LineModelData.OModelData) log;
		}
		return new OModelData() {
			@Override
			public String getExport() {
				return code;
			}
		};
	}

	// //////////////////////////////////////////////////////////////////////

	public static List<FormatLogicals> computeModelDatas(List<LineModel> lines) {
		// LineModel -> body of the "cost model"
		// FormatLogicals -> args of the "cost model"

		List<FormatLogicals> lst = new ArrayList<FormatLogicals>();
		for (int i = 0; i < lines.size(); i++) {
			// Every line must be a LineModelData or the cast fails; args come out in line order.
			LineModelData lineData = (LineModelData) lines.get(i);
			String code = lineData.getExpression("§");
			FormatLogicals fl = new FormatLogicals(code);
			lst.add(fl);
		}
		return lst;
	}

    // //////////////////////////////////////////////////////////////////////

	public static OModelDataSet createDataset(String define) {
        // each quoted reference is moved to the args and replaced by #n in the expression
        Pattern p = Pattern.compile("('\\w+§\\w+[§\\w+\\[\\]]*')");
        Matcher matcher =  p.matcher(define);

        List<FormatLogicals> args = new ArrayList<FormatLogicals>();
        StringBuffer sb = new StringBuffer();

        // Numbering starts at 1, so for "'B1§Ak' + 3" the expression becomes "#1 + 3" and args
        // index 0 holds 'B1§Ak'.
        int lineIdx = 1;
        while (matcher.find()) {
			String group = matcher.group(1);
            args.add(new FormatLogicals(group));
            matcher.appendReplacement(sb, "#" + lineIdx++);
        }
        matcher.appendTail(sb);

        OModelDataSet dataset = new OModelDataSet();
		dataset.setProperty("expression", new FormatLogicals(sb.toString()));
		dataset.setProperty("args", args);
		return dataset;
	}

}
