package br.com.obvirex.gazetaam;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int action_logo=0x7f020000;
        public static final int actionlogo=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int icon_laucher=0x7f020003;
        public static final int icon_launcher=0x7f020004;
        public static final int icon_launcher_old=0x7f020005;
        public static final int logo=0x7f020006;
        public static final int splash=0x7f020007;
        public static final int splash_old=0x7f020008;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class id {
        public static final int iSair=0x7f080003;
        public static final int iligar=0x7f080002;
        public static final int progressbar_splash=0x7f080001;
        public static final int webview=0x7f080000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int splash=0x7f030001;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int action_settings=0x7f060000;
        public static final int app_name=0x7f060001;
        public static final int gazetaam=0x7f060002;
        public static final int ligar=0x7f060003;
        public static final int sair=0x7f060004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
    }
}
