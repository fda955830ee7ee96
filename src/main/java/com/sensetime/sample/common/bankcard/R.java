package com.sensetime.sample.common.bankcard;

public final class R {
    public static final class layout {
        public static final int activity_bankcard=2130968603;
    }
    public static final class id {
        public static final int camera_preview=2131558507;
        public static final int overlay=2131558508;
        public static final int img_back=2131558509;
        public static final int pb_loading=2131558510;
    }
    public static final class drawable {
        public static final int ic_back=2130837652;
    }
    public static final class string {
        public static final int app_name=2131230791;
        public static final int scan_tip=2131230832;
    }
}
