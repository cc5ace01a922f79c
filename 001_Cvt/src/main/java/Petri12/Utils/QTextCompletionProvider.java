/*
 * Supplies auto-completion entries and hint handlers for a text editor, through one shared
 * instance bound to one document. getCompletionList merges the interface's default entries with
 * the document's places, variables, functions and macros, optional if/while snippets and whatever
 * an optional supplier returns; setDocument must be called first or the list is empty.
 * createMapIntelliHints tells the editor, for places, macros and macro parameters, how to render
 * each entry, which text to match while typing and which text to insert, and getMapIntelliHints
 * builds that map once and reuses it.
 */
package Petri12.Utils;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.CvtDefaultListCellRenderer;
import Cvt.Util.Swing.textComponent.IntelliHintsHandler;

import Moca.Swing.textComponent.MocaTextCompletionProvider;

import Petri12.Doc.QLogPlace;
import Petri12.Function.QLogFunction;
import Petri12.Macro.LogMacro;
import Petri12.Macro.MacroParam;

import Util.Txt.TextWrapper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.JLabel;
import javax.swing.JList;

import lombok.Getter;
import lombok.Setter;

public class QTextCompletionProvider implements MocaTextCompletionProvider {
	
	private Document _doc;
	/**
	 * When true the if/else and while snippets are offered; when false they are taken out of the
	 * list.
	 */
	private boolean _withIfWhileFunc;
	private Map<Class, IntelliHintsHandler> _mapHints;
	/**
	 * Optional source of extra entries appended last; null adds nothing.
	 */
	@Getter @Setter private Supplier<List<?>> supplier;
	
	/*****************************************************************************************************
	 * Singleton.
	 *****************************************************************************************************/
	///////////////////////////////////////////////////////////////////////////

	private static QTextCompletionProvider __instance;

	/**
	 * Created lazily on first call with no supplier; every caller then shares the same document,
	 * flag and supplier settings.
	 */
	public static QTextCompletionProvider getInstance() {
		if (__instance == null) {
			__instance = new QTextCompletionProvider();
			__instance.setSupplier(null);
		}
		return __instance;
	}

	private QTextCompletionProvider() {
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	public void setDocument(Document doc) {
		_doc = doc;
	}
	
	public void withIfWhileFunc(boolean withIfWhileFunc) {
		_withIfWhileFunc = withIfWhileFunc;
	}
	
	/********************************************************************************************************
	 * Permet l'auto-completion.
	 ********************************************************************************************************/

	@Override
	public Collection<Object> getCompletionList() {
		// Without a document there is nothing to list, so an empty set is returned.
		if (_doc == null)
			return new HashSet<>();
		
		// Starts from the interface's default entries; the document's logicals are then added to
		// this same collection.
		Collection<Object> datas = MocaTextCompletionProvider.super.getCompletionList();

		DataManager dataMng = _doc.getLogicalManager();
		
		// 3 : places
		Collection places = _doc.getLogicalManager().logicals(DataTypes.PLACES);
		if (places != null)
		 datas.addAll(places);
		
		// 100 : variables
		Collection vars = _doc.getLogicalManager().logicals(DataTypes.VARS);
		if (vars != null)
			datas.addAll(vars);

		// 33 et 34 : macros et fonctions
		if (!dataMng.isEmpty(DataTypes.MACRO) || !dataMng.isEmpty(DataTypes.FUNCTION)) {
			// Functions and macros are walked through one iterator over both types, and only when
			// at least one of them exists.
			Iterator<? extends Logical> iterator = dataMng.iterator(DataTypes.FUNCTION, DataTypes.MACRO);
			while (iterator.hasNext())
				datas.add(iterator.next());
		}

		// The same snippet strings are removed or added, so the flag alone decides whether they
		// appear, whatever the default list held.
		if (!_withIfWhileFunc) {
			datas.remove("if(condition){\n} else {\n}");
			datas.remove("while(condition){\n}");
		} else {
			datas.add("if(condition){\n} else {\n}");
			datas.add("while(condition){\n}");
		}
		
		// Supplier entries are added last; a null or empty list adds nothing.
		if (supplier != null) {
			List<?> list = supplier.get();
			if (list != null && !list.isEmpty())
				datas.addAll(list);
		}
			
		return datas;
	}

	@Override
	public Map<Class, IntelliHintsHandler> createMapIntelliHints() {
		Map<Class, IntelliHintsHandler> map = MocaTextCompletionProvider.super.createMapIntelliHints();
		// A place is listed as "#Name (ID)", matched by "#Name" and written by ID: a place named
		// P1 with ID 7 shows "#P1 (7)", matches on "#P1" and inserts "#7".
		map.put(QLogPlace.class, new IntelliHintsHandler<QLogPlace>() {
			@Override
			public CvtDefaultListCellRenderer createRenderer() {
				return new CvtDefaultListCellRenderer() {
					@Override
					public JLabel getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
						super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
						QLogPlace log = (QLogPlace) value;
						StringBuilder sb = new StringBuilder();
						sb.append('#'); sb.append(log.getProperty("Name")); sb.append(" ("); sb.append(log.getProperty("ID")); sb.append(')');
						setText(sb.toString());
						setToolTipText(sb.toString());
						return this;
					}
				};
			}
			@Override public Function<QLogPlace, String> getFuncNameToCheck() { return place -> "#" + (String) place.getProperty("Name"); }
			@Override public Function<QLogPlace, String> getFuncResultToWrite() { return place -> "#" + place.getProperty("ID"); }
		});
		map.put(LogMacro.class, new IntelliHintsHandler<LogMacro>() {
			@Override
			public CvtDefaultListCellRenderer createRenderer() {
				return new CvtDefaultListCellRenderer() {
					@Override
					public JLabel getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
						super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
						// QLogFunction values are tested first and show their generated code as
						// HTML; other macros show the formatted text of their "code" property.
						if (value instanceof QLogFunction func)
							setToolTipText(TextWrapper.toHtml(func.toMocaCode()));
						else if (value instanceof LogMacro macro) {
							FormatLogicals fl = macro.getFLProperty("code");
							setToolTipText(fl.getFormatedText());
						}
						return this;
					}
				};
			}
			// Macros are matched by name followed by "()" and inserted as their signature.
			@Override public Function<LogMacro, String> getFuncNameToCheck() { return macro -> macro.getProperty("Name") + "()"; }
			@Override public Function<LogMacro, String> getFuncResultToWrite() { return LogMacro::getSignatureToWrite; }
		});
		// Parameters are matched and inserted by their bare name, with their type code as tooltip.
		map.put(MacroParam.class, new IntelliHintsHandler<MacroParam>() {
			@Override
			public CvtDefaultListCellRenderer createRenderer() {
				return new CvtDefaultListCellRenderer() {
					@Override
					public JLabel getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
						super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
						if (value instanceof MacroParam m)
							setToolTipText(m.getTypeCode());
						return this;
					}
				};
			}
			@Override public Function<MacroParam, String> getFuncNameToCheck() { return MacroParam::getName; }
			@Override public Function<MacroParam, String> getFuncResultToWrite() { return MacroParam::getName; }
		});
		return map;
	}

	@Override
	public Map<Class, IntelliHintsHandler> getMapIntelliHints() {
		// Built on first request and cached, so later calls return the same map without rebuilding
		// it.
		if (_mapHints == null)
			_mapHints = createMapIntelliHints();
		return _mapHints;
	}
}
