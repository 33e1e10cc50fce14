package com.example.myapplication_N_TAG;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int accent = 2131034137;
        public static int card_bg = 2131034154;
        public static int control_bg = 2131034159;
        public static int divider = 2131034202;
        public static int text_primary = 2131034855;
        public static int text_secondary = 2131034856;
        public static int title_bar = 2131034857;
        public static int window_bg = 2131034860;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_card = 2131165306;
        public static int bg_control = 2131165307;
        public static int bg_fab = 2131165308;
        public static int bg_title_gradient = 2131165309;
        public static int f154 = 2131165323;
        public static int f154a = 2131165324;
        public static int f154b = 2131165325;
        public static int ic_launcher_background = 2131165330;
        public static int ic_launcher_foreground = 2131165331;
        public static int startlogo2 = 2131165412;
    }

    public static final class id {
        private id() {}

        public static int btn_confirm = 2131230818;
        public static int btn_menu = 2131230819;
        public static int card_g1 = 2131230824;
        public static int card_g2 = 2131230825;
        public static int control_panel = 2131230853;
        public static int crop_back = 2131230858;
        public static int crop_confirm = 2131230859;
        public static int crop_panel = 2131230860;
        public static int crop_ratio = 2131230861;
        public static int crop_rotate = 2131230862;
        public static int crop_view = 2131230863;
        public static int image_g1 = 2131230949;
        public static int image_g2 = 2131230950;
        public static int nav_add = 2131231031;
        public static int nav_adjust = 2131231032;
        public static int nav_image = 2131231033;
        public static int nav_text = 2131231034;
        public static int radio_g1 = 2131231091;
        public static int radio_g2 = 2131231092;
        public static int result_text_view = 2131231096;
        public static int seek_brightness = 2131231124;
        public static int seek_color = 2131231125;
        public static int seek_contrast = 2131231126;
        public static int textView = 2131231189;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131427356;
        public static int activity_splash = 2131427357;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
        public static int logo1 = 2131558402;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131689500;
        public static int brightness = 2131689508;
        public static int color = 2131689513;
        public static int contrast = 2131689514;
        public static int g1_label = 2131689520;
        public static int g1_mode = 2131689521;
        public static int g2_label = 2131689522;
        public static int g2_mode = 2131689523;
        public static int hint_text = 2131689525;
    }

    public static final class style {
        private style() {}

        public static int Base_Theme_MyApplication11 = 2131755128;
        public static int Theme_EInk4Color = 2131755560;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;
    }
}
