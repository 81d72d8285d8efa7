package com.tordarel.slidetablayoutlibrary;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int banner_radius = 2130968650;
        public static final int rcv_bottomLeftRadiu = 2130969277;
        public static final int rcv_bottomRightRadiu = 2130969278;
        public static final int rcv_topLeftRadiu = 2130969279;
        public static final int rcv_topRightRadiu = 2130969280;
        public static final int riv_borderColor = 2130969290;
        public static final int riv_borderWidth = 2130969291;
        public static final int riv_bottomLeft_radius = 2130969292;
        public static final int riv_bottomRight_radius = 2130969293;
        public static final int riv_radius = 2130969294;
        public static final int riv_roundAsCircle = 2130969295;
        public static final int riv_topLeft_radius = 2130969296;
        public static final int riv_topRight_radius = 2130969297;

        private attr() {
        }
    }

    public static final class color {
        public static final int AU_COLOR_APP_GREEN = 2131099648;
        public static final int AU_COLOR_ASS_CONTENT = 2131099649;
        public static final int black = 2131099684;
        public static final int colorRed = 2131099705;
        public static final int color_00trans = 2131099706;
        public static final int color_18ae66 = 2131099707;
        public static final int color_30trans = 2131099708;
        public static final int color_50trans = 2131099709;
        public static final int color_666666 = 2131099710;
        public static final int color_6E4F27 = 2131099711;
        public static final int color_7E7E7E = 2131099712;
        public static final int color_DDDDDD = 2131099713;
        public static final int color_F5F5F5 = 2131099714;
        public static final int color_FF4233 = 2131099715;
        public static final int color_FF5447 = 2131099716;
        public static final int color_ff3a7e57 = 2131099717;
        public static final int color_ff999999 = 2131099718;
        public static final int color_half_white = 2131099719;
        public static final int color_update_333333 = 2131099720;
        public static final int common_accent_color = 2131099721;
        public static final int common_button_disable_color = 2131099723;
        public static final int common_button_pressed_color = 2131099724;
        public static final int purple_200 = 2131099903;
        public static final int purple_500 = 2131099904;
        public static final int purple_700 = 2131099905;
        public static final int teal_200 = 2131099935;
        public static final int teal_700 = 2131099936;
        public static final int transparent = 2131099947;
        public static final int white = 2131099960;
        public static final int white_50 = 2131099961;

        private color() {
        }
    }

    public static final class dimen {
        public static final int dimen_dialog_radius = 2131165366;
        public static final int dp_1 = 2131165369;
        public static final int dp_10 = 2131165370;
        public static final int dp_11 = 2131165371;
        public static final int dp_12 = 2131165372;
        public static final int dp_15 = 2131165373;
        public static final int dp_16 = 2131165374;
        public static final int dp_18 = 2131165375;
        public static final int dp_19 = 2131165376;
        public static final int dp_20 = 2131165377;
        public static final int dp_240 = 2131165378;
        public static final int dp_280 = 2131165379;
        public static final int dp_3 = 2131165380;
        public static final int dp_36 = 2131165381;
        public static final int dp_48 = 2131165382;
        public static final int dp_50 = 2131165383;
        public static final int dp_7 = 2131165384;
        public static final int dp_90 = 2131165385;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int custom_toast_bg = 2131230836;
        public static final int dialog_white_bg = 2131230847;
        public static final int ic_client_server = 2131230864;
        public static final int ic_web_close = 2131230873;
        public static final int ic_web_return = 2131230874;
        public static final int left_arrow = 2131230881;
        public static final int loading_rotate = 2131230893;
        public static final int shape_gray_circle = 2131230976;
        public static final int shape_gray_circle_bg = 2131230977;
        public static final int shape_gray_square_bg = 2131230978;
        public static final int shape_loading_progress = 2131230979;
        public static final int shape_plugin_bg = 2131230980;
        public static final int shape_slide_tab = 2131230982;
        public static final int shape_slide_web_bg = 2131230983;

        private drawable() {
        }
    }

    public static final class id {
        public static final int bgImg = 2131296354;
        public static final int blinds = 2131296355;
        public static final int bottom_space = 2131296362;
        public static final int bt_certifit_auth = 2131296364;
        public static final int bt_return_home = 2131296365;
        public static final int btn_closePage = 2131296371;
        public static final int btn_function = 2131296376;
        public static final int btn_return = 2131296382;
        public static final int card_view = 2131296393;
        public static final int circle_img = 2131296408;
        public static final int content = 2131296419;
        public static final int custom_toast_container = 2131296433;
        public static final int gif = 2131296507;
        public static final int gif_arrow = 2131296508;
        public static final int img = 2131296540;
        public static final int img_arrow = 2131296541;
        public static final int img_groups = 2131296542;
        public static final int include_notice = 2131296545;
        public static final int iv_icon = 2131296555;
        public static final int progress = 2131296714;
        public static final int rl_group = 2131296757;
        public static final int slide_layout = 2131296819;
        public static final int space_layout = 2131296831;
        public static final int space_view = 2131296832;
        public static final int text_title = 2131296886;
        public static final int tipTextView = 2131296901;
        public static final int tv_message = 2131296923;
        public static final int tv_notice_content = 2131296924;
        public static final int tv_notice_title = 2131296925;
        public static final int viewPager_banner = 2131296957;
        public static final int view_title_holder = 2131296959;
        public static final int web_space = 2131296965;
        public static final int web_title_bar = 2131296966;
        public static final int webview = 2131296967;

        private id() {
        }
    }

    public static final class layout {
        public static final int custom_toast_layout = 2131492906;
        public static final int dialog_loading = 2131492922;
        public static final int layout_permission_dialog = 2131492937;
        public static final int layout_popub_window = 2131492938;
        public static final int layout_popup = 2131492939;
        public static final int layout_slide_banner = 2131492941;
        public static final int layout_slide_holder = 2131492942;
        public static final int layout_slide_tab = 2131492943;
        public static final int layout_webview_activity = 2131492944;
        public static final int layout_webview_content = 2131492945;
        public static final int merge_notice = 2131492961;
        public static final int test = 2131493041;

        private layout() {
        }
    }

    public static final class string {
        public static final int http_loading = 2131820687;

        private string() {
        }
    }

    public static final class style {
        public static final int bowTranslucentTheme = 2131886811;
        public static final int dialog = 2131886813;
        public static final int loading_dialog_trans = 2131886814;
        public static final int pop_trans = 2131886819;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] Banner = new int[]{2130968650};
        public static final int Banner_banner_radius = 0;
        public static final int[] RadiusCardView = new int[]{2130969277, 2130969278, 2130969279, 2130969280};
        public static final int RadiusCardView_rcv_bottomLeftRadiu = 0;
        public static final int RadiusCardView_rcv_bottomRightRadiu = 1;
        public static final int RadiusCardView_rcv_topLeftRadiu = 2;
        public static final int RadiusCardView_rcv_topRightRadiu = 3;
        public static final int[] RoundImageView = new int[]{2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297};
        public static final int RoundImageView_riv_borderColor = 0;
        public static final int RoundImageView_riv_borderWidth = 1;
        public static final int RoundImageView_riv_bottomLeft_radius = 2;
        public static final int RoundImageView_riv_bottomRight_radius = 3;
        public static final int RoundImageView_riv_radius = 4;
        public static final int RoundImageView_riv_roundAsCircle = 5;
        public static final int RoundImageView_riv_topLeft_radius = 6;
        public static final int RoundImageView_riv_topRight_radius = 7;

        private styleable() {
        }
    }
}
