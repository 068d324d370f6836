package com.rendario.operablebasketball.commonresource;

public final class R {
    private R() { }

    public static final class drawable {
        private drawable() { }

        public static final int gala_splash_bottom = 0x7F07006E;
        public static final int gala_splash_bottom_larger = 0x7F07006F;
        public static final int gala_splash_warning = 0x7F070070;
        public static final int gala_splash_warning_larger = 0x7F070071;
    }

    public static final class mipmap {
        private mipmap() { }

        public static final int game_icon = 0x7f0c0000;
        public static final int game_icon_1 = 0x7f0c0001;
        public static final int splash_content = 0x7F0C0003;
    }

    public static final class raw {
        private raw() { }

        public static final int splash = 0x7f0d0000;
    }

    public static final class string {
        private string() { }

        public static final int gala_app_name = 0x7f0e0021;
    }
}
