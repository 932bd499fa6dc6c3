package com.welrivel.h5client;

public final class R {

    public static final class color {
        public static final int colorAccent = 2130837504;
        public static final int colorPrimaryDark = 2130837506;
        public static final int color_base_line = 2130837507;
        public static final int color_black = 2130837508;
        public static final int color_blue = 2130837509;
        public static final int color_gary = 2130837510;
        public static final int color_gift_dialog = 2130837511;
        public static final int color_high_light_orange = 2130837512;
        public static final int color_light_orange = 2130837513;
        public static final int color_line = 2130837514;
        public static final int color_orange = 2130837515;
        public static final int color_progress = 2130837516;
        public static final int color_red = 2130837517;
        public static final int color_sign_background_canchoose = 2130837518;
        public static final int color_sign_background_dischoose = 2130837519;
        public static final int color_sign_background_ischoose = 2130837520;
        public static final int color_sign_clander = 2130837521;
        public static final int color_sign_text = 2130837522;
        public static final int color_status_bar = 2130837523;
        public static final int color_text_dischoose = 2130837524;
        public static final int color_transparent = 2130837525;
        public static final int color_white = 2130837526;
        public static final int dis_choose = 2130837527;

        private color() {
        }
    }

    public static final class drawable {
        public static final int gowan_alipay = 2130968585;
        public static final int gowan_back_black = 2130968590;
        public static final int gowan_commonsdk_dialog_close = 2130968604;
        public static final int gowan_pay_stroke = 2130968719;
        public static final int gowan_splash = 2130968728;
        public static final int gowan_wxpay = 2130968749;
        public static final int welrivel = 2130968753;
        public static final int qxyx_h5_loadding_anima = 2130968757;
        public static final int qxyx_h5_loading0 = 2130968758;
        public static final int qxyx_h5_loading1 = 2130968759;
        public static final int qxyx_h5_loading2 = 2130968760;
        public static final int qxyx_h5_loading3 = 2130968761;
        public static final int qxyx_h5_loading4 = 2130968762;
        public static final int qxyx_h5_loading5 = 2130968763;
        public static final int qxyx_h5_loading6 = 2130968764;
        public static final int qxyx_h5_loading7 = 2130968765;
        public static final int white_oval = 2130968766;

        private drawable() {
        }
    }

    public static final class id {
        public static final int amount = 2131034112;
        public static final int back = 2131034113;
        public static final int btnUpdateLater = 2131034116;
        public static final int btnUpdateNow = 2131034117;
        public static final int content = 2131034118;
        public static final int gowan_commonsdk_notice_ad_close = 2131034171;
        public static final int gowan_commonsdk_notice_ad_img = 2131034172;
        public static final int gowan_loading_img = 2131034272;
        public static final int gowan_loading_message = 2131034273;
        public static final int lodding = 2131034407;
        public static final int lodiing_text = 2131034408;
        public static final int p1 = 2131034420;
        public static final int qxyx_login_bg_iv = 2131034424;
        public static final int title = 2131034436;
        public static final int update_content_lb = 2131034445;
        public static final int update_title = 2131034446;
        public static final int wx = 2131034456;
        public static final int zfb = 2131034458;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131099648;
        public static final int gowan_commonsdk_notice_ad = 2131099662;
        public static final int gowan_commonsdk_notice_ad_land = 2131099663;
        public static final int gowan_pay_native = 2131099700;
        public static final int qxyx_h5_loading_layout = 2131099724;
        public static final int qxyx_login_bg = 2131099725;
        public static final int update_dialog = 2131099726;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131165184;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230721;
        public static final int AppTheme = 2131230722;

        private style() {
        }
    }

    public static final class xml {
        public static final int filepaths = 2131296256;
        public static final int network_security_config = 2131296257;

        private xml() {
        }
    }

    private R() {
    }
}
