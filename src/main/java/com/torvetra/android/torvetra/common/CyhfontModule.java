/*
 * Describes the icon font for Iconify: its glyphs are all CyhfontIcons values, and its file is the
 * asset font/cyhfont.ttf.
 */
package com.torvetra.android.torvetra.common;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

public class CyhfontModule implements IconFontDescriptor {

    @Override
    public Icon[] characters() {
        return CyhfontIcons.values();
    }

    @Override
    public String ttfFileName() {
        return "font/cyhfont.ttf";
    }

}
