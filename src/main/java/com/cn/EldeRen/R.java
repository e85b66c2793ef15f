package com.cn.EldeRen;

public final class R {

    public static final class id {
        public static final int readcard = 2131230743;
    }

    public static final class layout {
        public static final int activity_main = 2130903041;
    }

    public static final class string {
        public static final int app_name = 2131296258;
    }
}
