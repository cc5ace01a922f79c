/*
 * Holds one info text plus optional text and shape paint settings; Lombok generates its accessors.
 */
package Util.Graphics;

import Cvt.Util.Draw.ShapePaintConfiguration;

import lombok.Data;

@Data
public class RecupInfo {

    String txt;
    TextPaintConfiguration textConf;
    ShapePaintConfiguration rectConf;

    public RecupInfo(String info)
    {
        this.txt = info;
    }

}
