package com.evdelix.union;

public final class R {

    private R() {
    }

    public static final class layout {
        public static final int dl_activity_agree_web = 2130968576;
        public static final int dl_activity_user_agreement = 2130968577;
        public static final int dl_sure_user_agreement = 2130968578;

        private layout() {
        }
    }

    public static final class style {
        public static final int dl_agent_sure_dialog = 2131099649;

        private style() {
        }
    }

    public static final class id {
        public static final int agree_webview = 2130903040;
        public static final int darkhorse_tv_agree = 2130903041;
        public static final int darkhorse_tv_content = 2130903042;
        public static final int darkhorse_tv_refuse = 2130903043;
        public static final int darkhorse_tv_tips = 2130903044;
        public static final int darkhorse_tv_title = 2130903045;
        public static final int dk_ll_splash_permission = 2130903046;
        public static final int dk_tv_splash_permission_content = 2130903047;
        public static final int dk_tv_splash_permission_title = 2130903048;
        public static final int dl_agent_agree_refuse = 2130903049;
        public static final int dl_agent_agree_sure_content = 2130903050;
        public static final int dl_agent_agree_tv_back = 2130903051;
        public static final int dl_agent_image_back = 2130903052;
        public static final int ll_splash_content = 2130903054;
        public static final int root = 2130903057;

        private id() {
        }
    }

    public static final class drawable {
        public static final int evdelix_agreement_agree = 2130837504;
        public static final int evdelix_agreement_all_cornor_bg = 2130837505;
        public static final int evdelix_agreement_bg = 2130837506;
        public static final int evdelix_agreement_refuse = 2130837507;
        public static final int darkhorse_agreement_back = 2130837508;
        public static final int darkhorse_agreement_icon = 2130837509;
        public static final int darkhorse_agreement_top_bg = 2130837510;

        private drawable() {
        }
    }

    public static final class color {
        public static final int dl_agent_common_theme = 0x7f010000;

        private color() {
        }
    }
}
