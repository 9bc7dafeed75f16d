package com.drametix.test2smack;

/**
 * Wrapper class for accessing resources associated with an application.
 */
public final class R {
    private R() {
        // prevent from being initialized
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int ic_launcher_background = 2131034207;
        public static final int purple_200 = 2131034691;
        public static final int purple_500 = 2131034692;
        public static final int purple_700 = 2131034693;
        public static final int teal_200 = 2131034707;
        public static final int teal_700 = 2131034708;
        public static final int white = 2131034714;
        private color() {
            // prevent from being initialized
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099730;
        public static final int activity_vertical_margin = 2131099731;
        public static final int appbar_padding = 2131099732;
        public static final int appbar_padding_top = 2131099733;
        public static final int fab_margin = 2131099798;
        private dimen() {
            // prevent from being initialized
        }
    }

    public static final class drawable {
        public static final int ic_dashboard_black_24dp = 2131165286;
        public static final int ic_home_black_24dp = 2131165287;
        public static final int ic_launcher = 2131165289;
        public static final int ic_launcher_background = 2131165290;
        public static final int ic_launcher_foreground = 2131165291;
        public static final int ic_launcher_round = 2131165292;
        public static final int ic_notifications_black_24dp = 2131165300;
        private drawable() {
            // prevent from being initialized
        }
    }

    public static final class id {
        public static final int BtnConnect = 2131230723;
        public static final int ETEmail = 2131230725;
        public static final int ETPassword = 2131230726;
        public static final int SwitchBoxPassword = 2131230735;
        public static final int UpdateButton = 2131230738;
        public static final int btnSendMessage = 2131230824;
        public static final int chatLayout = 2131230838;
        public static final int chatScroll = 2131230839;
        public static final int chatsListLayout = 2131230840;
        public static final int chatsListScroll = 2131230841;
        public static final int linearLayout = 2131230977;
        public static final int linearLayout2 = 2131230978;
        public static final int linearLayout3 = 2131230979;
        public static final int loginPassLayout = 2131230983;
        public static final int navigation_dashboard = 2131231050;
        public static final int navigation_home = 2131231052;
        public static final int navigation_notifications = 2131231053;
        public static final int roomLayout = 2131231095;
        public static final int roomMessageView = 2131231096;
        public static final int roomScroll = 2131231097;
        public static final int roomsListLayout = 2131231098;
        public static final int roomsListScroll = 2131231099;
        public static final int search_edit_text = 2131231118;
        public static final int secondLayout = 2131231124;
        public static final int tabs = 2131231169;
        public static final int test = 2131231183;
        public static final int testView = 2131231184;
        public static final int view_pager = 2131231228;
        private id() {
            // prevent from being initialized
        }
    }

    public static final class layout {
        public static final int activity_chat = 2131427356;
        public static final int activity_chats_rooms = 2131427357;
        public static final int activity_main = 2131427358;
        public static final int activity_room = 2131427359;
        public static final int fragment_blank = 2131427376;
        public static final int fragment_rooms = 2131427377;
        private layout() {
            // prevent from being initialized
        }
    }

    public static final class menu {
        public static final int bottom_nav_menu = 2131492864;
        private menu() {
            // prevent from being initialized
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_adaptive_back = 2131558401;
        public static final int ic_launcher_adaptive_fore = 2131558402;
        public static final int ic_launcher_background = 2131558403;
        public static final int ic_launcher_round = 2131558404;
        private mipmap() {
            // prevent from being initialized
        }
    }

    public static final class string {
        public static final int app_name = 2131689500;
        public static final int default_notification_channel_id = 2131689509;
        public static final int hello_blank_fragment = 2131689514;
        public static final int tab_text_1 = 2131689599;
        public static final int tab_text_2 = 2131689600;
        public static final int title_activity_chats_rooms = 2131689601;
        public static final int title_activity_main2 = 2131689602;
        public static final int title_dashboard = 2131689603;
        public static final int title_home = 2131689604;
        public static final int title_notifications = 2131689605;
        private string() {
            // prevent from being initialized
        }
    }

    public static final class style {
        public static final int Theme_Test2Smack = 2131755613;
        public static final int Theme_Test2Smack_AppBarOverlay = 2131755614;
        public static final int Theme_Test2Smack_NoActionBar = 2131755615;
        public static final int Theme_Test2Smack_PopupOverlay = 2131755616;
        private style() {
            // prevent from being initialized
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131886080;
        public static final int data_extraction_rules = 2131886081;
        public static final int network_security_config = 2131886082;
        public static final int provider_paths = 2131886083;
        private xml() {
            // prevent from being initialized
        }
    }
}
