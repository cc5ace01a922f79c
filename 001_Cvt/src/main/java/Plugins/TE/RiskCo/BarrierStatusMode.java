/*
 * Lists the two ways a barrier status is updated, manual and automatic. Each has a code, long and
 * short descriptions, a faint translucent background colour and a matching solid foreground
 * colour, and getValues hands all of them to generic EnumWithDesc callers.
 */
package Plugins.TE.RiskCo;

import Util.EnumWithDesc;

import java.awt.Color;

import lombok.Getter;

@Getter
public enum BarrierStatusMode implements EnumWithDesc {
	Manual("M", "Manual status update", "Manual", new Color(227, 41, 47, 25), new Color(171, 12, 21)),
	Automatic("A", "Automatic status update", "Automatic", new Color(26, 135, 255, 33), new Color(0, 87, 255));

	private String code;
	private String desc;
	private String shortDesc;
	private Color bgColor;
	private Color fgColor;

	private BarrierStatusMode(String code, String desc, String shortDesc, Color bgColor, Color fgColor) {

		this.code = code;
		this.desc = desc;
		this.shortDesc = shortDesc;
		this.bgColor = bgColor;
		this.fgColor = fgColor;
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

}
