package cn.solletix;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2130837509;
        public static final int datetimeicon = 2130837506;
    }

    public static final class id {
        public static final int menu_settings = 2131230762;
        public static final int mytextxx = 2131230725;
        public static final int ListViewPeople = 2131230726;
        public static final int imageView = 2131230727;
        public static final int findkey = 2131230730;
        public static final int second = 2131230729;
        public static final int first = 2131230728;
        public static final int installApkButton = 2131230752;
        public static final int listButton = 2131230751;
        public static final int uiButton = 2131230753;
        public static final int datepicker = 2131230739;
        public static final int timepicker = 2131230740;
        public static final int text1 = 2131230741;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int main = 2130903054;
        public static final int binlist = 2130903042;
        public static final int binlistitem = 2130903043;
        public static final int diclistitem = 2130903047;
        public static final int imgbinlistitem = 2130903052;
        public static final int datetime = 2130903046;
    }

    public static final class menu {
        public static final int activity_main = 2131165184;
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int hello_world = 2131034113;
        public static final int menu_settings = 2131034114;
        public static final int hello = 2131034115;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
    }
}
