package com.evdelix.union.dl_base;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int dlhm_update_tips_native_dialog = 0x7f040005;

        private layout() {
        }
    }

    public static final class xml {
        public static final int dlhm_file_paths = 0x7f080000;

        private xml() {
        }
    }

    public static final class drawable {
        public static final int dlhm_update_button_blue_r6 = 0x7f02000c;
        public static final int dlhmsdk_download_icon = 0x7f02000d;

        private drawable() {
        }
    }

    public static final class id {
        public static final int dlhm_tv_update_content = 0x7f030016;
        public static final int dlhm_update_cancel = 0x7f030017;
        public static final int dlhm_update_install = 0x7f030018;

        private id() {
        }
    }
}
