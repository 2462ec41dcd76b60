/*
 * Measures text with a component's font, to find how many characters fit into a pixel width from
 * either end of a string, or how wide a whole string prints.
 */
package filemanager.dialogs;

import java.awt.Font;
import java.awt.font.FontRenderContext;

import javax.swing.JComponent;

public class StringLineMeasurer {
    /**
     * Widths are measured with no transform, no antialiasing and no fractional metrics.
     */
    private final static FontRenderContext defaultRender = new FontRenderContext(null,false,false);
    
    /**
     * With startOfString it returns how many leading characters fit in reqLength pixels; otherwise
     * it returns the index where the longest trailing part that fits begins. Steps start at half
     * the length and shrink by halving, and each step is kept if the longer part still fits. For
     * 10 characters the steps are 5, 3, 1, 1. A string that fits whole gives its length, or 0 for
     * the tail. With no font the length is returned in both modes.
     */
    public static int getStringPartForLength(JComponent component, String string, int reqLength, boolean startOfString) {
        Font font = component.getFont();
        int limit = string.length();
        if (font==null || defaultRender==null) return limit;
        int charsCounter = 0;
        if (font.getStringBounds(string,0,limit,defaultRender).getWidth()>reqLength) {
            float fLimit = limit;
            int divider = 2;
            int bitOfString=Math.round(fLimit/divider);
            while (bitOfString > 0) {
                // A step past the end stops the search with the whole length counted.
                if (charsCounter + bitOfString > limit) {
                    charsCounter = limit;
                    break;
                }
                if (startOfString) {
                    if (font.getStringBounds(string, 0, charsCounter + bitOfString, defaultRender).getWidth() <= reqLength) {
                        charsCounter = charsCounter + bitOfString;
                    }
                } else {
                    if (font.getStringBounds(string, limit - charsCounter - bitOfString, limit, defaultRender).getWidth() <= reqLength) {
                        charsCounter = charsCounter + bitOfString;
                    }
                }
                divider = divider * 2;
                bitOfString=Math.round(fLimit/divider);
            }
        } else {
            charsCounter = limit;
        }
        if (startOfString) {
            return charsCounter;
        } else {
            return limit - charsCounter;
        }
    }

    /**
     * Width in whole pixels, rounded, or 0 if the component has no font.
     */
    public static int getStringPrintLength(JComponent component, String string) {
        Font font = component.getFont();
        int limit = string.length();
        if (font == null || defaultRender == null) return 0;
        return (int)Math.round(font.getStringBounds(string, 0, limit, defaultRender).getWidth());
    }

}
