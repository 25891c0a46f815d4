package com.android.blue.wallpaper.rose;

public final class R {
    public static final class array {
        public static final int bg_img=0x7f040000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int bubble1=0x7f020000;
        public static final int bubble2=0x7f020001;
        public static final int bubble3=0x7f020002;
        public static final int bubble4=0x7f020003;
        public static final int bubble5=0x7f020004;
        public static final int bubble6=0x7f020005;
        public static final int bubble7=0x7f020006;
        public static final int i1=0x7f020007;
        public static final int i2=0x7f020008;
        public static final int i3=0x7f020009;
        public static final int i4=0x7f02000a;
        public static final int i5=0x7f02000b;
        public static final int icon=0x7f02000c;
    }
    public static final class string {
        public static final int General=0x7f050002;
        public static final int app_name=0x7f050000;
        public static final int bubble_effect=0x7f050007;
        public static final int description=0x7f050001;
        public static final int dym_effect=0x7f050005;
        public static final int lockScene=0x7f050003;
        public static final int lockScene_desc=0x7f050004;
        public static final int no_effect=0x7f050008;
        public static final int wave_effect=0x7f050006;
    }
    public static final class xml {
        public static final int settings=0x7f030000;
        public static final int wallpaper=0x7f030001;
    }
}
