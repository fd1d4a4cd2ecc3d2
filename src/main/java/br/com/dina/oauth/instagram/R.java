package br.com.dina.oauth.instagram;

public final class R {
    public static final class drawable {
        public static final int icon=0x7f020200;
    }
    public static final class layout {
        public static final int main=0x7f0300f4;
    }
    public static final class string {
        public static final int app_name=0x7f0d007b;
    }
}
