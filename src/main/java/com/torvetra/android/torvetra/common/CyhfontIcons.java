package com.torvetra.android.torvetra.common;

import com.joanzapata.iconify.Icon;

public enum CyhfontIcons implements Icon {
    cf_shwan('\uf001'),
    cf_shwan_hl('\uf006'),
    cf_yaji('\uf002'),
    cf_yaji_hl('\uf007'),
    cf_trade('\uf003'),
    cf_trade_hl('\uf008'),


    cf_cyh('\uf095'),
    cf_chy_hl('\uf096'),
    cf_mine('\uf005'),
    cf_mine_hl('\uf00a'),

    cf_search('\uf01d'),
    cf_bell('\uf01a'),
    cf_cate('\uf01e'),

    cf_add_user('\uf07a'),
    cf_yji('\uf002'),
    cf_cam('\uf01b'),
    cf_cart('\uf012'),
    cf_done_bold('\uf030'),
    cf_done('\uf02f'),
    cf_share('\uf010'),
    cf_doc('\uf046'),
    cf_clock_outline('\uf02d'),
    cf_arrow_down('\uf026'),
    cf_close2('\uf06a'),
    cf_check2('\uf048'),
    cf_video('\uf094'),
    cf_circle_filled('\uf056'),
    cf_circle_outline('\uf055'),
    cf_qiehuan('\uf092'),
    cf_close1('\uf058'),
    cf_arrow_right('\uf023'),
    cf_arrow_left('\uf025'),
    cf_more('\uf076'),
    cf_chat('\uf00f')
    ;

    char character;

    CyhfontIcons(char character) {
        this.character = character;
    }

    @Override
    public String key() {
        // The key is the exact constant name, so renaming a constant changes the name used to look
        // up that icon.
        return name();
    }

    @Override
    public char character() {
        return character;
    }
}
