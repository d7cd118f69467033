package cn.valvonix.x4;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int backimage=0x7f020000;
        public static final int cellimg=0x7f020001;
        public static final int datetimeicon=0x7f020002;
        public static final int help=0x7f020003;
        public static final int ic_action_search=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int net_setting=0x7f020007;
        public static final int new_bg=0x7f020008;
        public static final int new_icon=0x7f020009;
        public static final int novideo=0x7f02000a;
        public static final int shishishipin=0x7f02000b;
        public static final int ver1__icon=0x7f02000c;
        public static final int ver1_bcf_icon=0x7f02000d;
        public static final int ver1_bf_icon=0x7f02000e;
        public static final int ver1_bg_01=0x7f02000f;
        public static final int ver1_bg_02=0x7f020010;
        public static final int ver1_bg_03=0x7f020011;
        public static final int ver1_bjxx_icon=0x7f020012;
        public static final int ver1_bz_icon=0x7f020013;
        public static final int ver1_cf_icon=0x7f020014;
        public static final int ver1_fh_icon=0x7f020015;
        public static final int ver1_footer_bg=0x7f020016;
        public static final int ver1_footer_center=0x7f020017;
        public static final int ver1_footer_left=0x7f020018;
        public static final int ver1_footer_right=0x7f020019;
        public static final int ver1_head_bg=0x7f02001a;
        public static final int ver1_icon_bg=0x7f02001b;
        public static final int ver1_lscf_icon=0x7f02001c;
        public static final int ver1_lx_icon=0x7f02001d;
        public static final int ver1_lxhf_icon=0x7f02001e;
        public static final int ver1_min_zx_icon=0x7f02001f;
        public static final int ver1_sdbf_icon=0x7f020020;
        public static final int ver1_sdcf_icon=0x7f020021;
        public static final int ver1_shezi=0x7f020022;
        public static final int ver1_sssp_icon=0x7f020023;
        public static final int ver1_sx_icon=0x7f020024;
        public static final int ver1_tgms_icon=0x7f020025;
        public static final int ver1_xtsz_icon=0x7f020026;
        public static final int ver1_zdms_icon=0x7f020027;
        public static final int video_play_normal_icon=0x7f020028;
        public static final int xiaojiantou=0x7f020029;
    }
    public static final class id {
        public static final int ListViewPeople=0x7f080006;
        public static final int bfsxBtn=0x7f08000d;
        public static final int bfztEdit=0x7f08000c;
        public static final int bjpic=0x7f080004;
        public static final int centerBtn=0x7f080019;
        public static final int cfBtn=0x7f08000f;
        public static final int contentpart=0x7f080011;
        public static final int datepicker=0x7f080013;
        public static final int dkText=0x7f080002;
        public static final int findkey=0x7f08000a;
        public static final int first=0x7f080008;
        public static final int footer=0x7f080017;
        public static final int footerpart=0x7f080012;
        public static final int gridview=0x7f08001b;
        public static final int head=0x7f080000;
        public static final int headText=0x7f08001c;
        public static final int headpart=0x7f080010;
        public static final int imageView=0x7f080007;
        public static final int installApkButton=0x7f080020;
        public static final int itemImage=0x7f08001d;
        public static final int itemText=0x7f08001e;
        public static final int leftBtn=0x7f080018;
        public static final int lenthSpinner=0x7f080023;
        public static final int listButton=0x7f08001f;
        public static final int menuTbl=0x7f080016;
        public static final int menu_settings=0x7f08002a;
        public static final int mytextxx=0x7f080005;
        public static final int net=0x7f080027;
        public static final int netBtn=0x7f080028;
        public static final int rightBtn=0x7f08001a;
        public static final int second=0x7f080009;
        public static final int setting_net=0x7f080024;
        public static final int sfBtn=0x7f080029;
        public static final int sflxSpinner=0x7f08000e;
        public static final int shechefan=0x7f08000b;
        public static final int sjText=0x7f080003;
        public static final int text1=0x7f080015;
        public static final int textView1=0x7f080001;
        public static final int timeText=0x7f080022;
        public static final int timepicker=0x7f080014;
        public static final int uiButton=0x7f080021;
        public static final int userNameEdit=0x7f080025;
        public static final int userPwdEdit=0x7f080026;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int alarminfo=0x7f030001;
        public static final int binlist=0x7f030002;
        public static final int binlistitem=0x7f030003;
        public static final int chefan=0x7f030004;
        public static final int commonlayout=0x7f030005;
        public static final int datetime=0x7f030006;
        public static final int diclistitem=0x7f030007;
        public static final int doalarmmenu=0x7f030008;
        public static final int footer=0x7f030009;
        public static final int gridlayout=0x7f03000a;
        public static final int head=0x7f03000b;
        public static final int imgbinlistitem=0x7f03000c;
        public static final int itemimg=0x7f03000d;
        public static final int main=0x7f03000e;
        public static final int mainmenu=0x7f03000f;
        public static final int replaylistlayout=0x7f030010;
        public static final int setting_net=0x7f030011;
        public static final int shefan=0x7f030012;
    }
    public static final class menu {
        public static final int activity_main=0x7f070000;
    }
    public static final class raw {
        public static final int si=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int autoAlarm_set=0x7f050011;
        public static final int exit=0x7f050007;
        public static final int hello=0x7f050003;
        public static final int hello_world=0x7f050001;
        public static final int ip_set=0x7f050010;
        public static final int menu_net=0x7f050013;
        public static final int menu_quit=0x7f050014;
        public static final int menu_settings=0x7f050002;
        public static final int netBtnText=0x7f050012;
        public static final int net_1=0x7f050009;
        public static final int net_2=0x7f05000a;
        public static final int net_3=0x7f05000b;
        public static final int net_4=0x7f05000c;
        public static final int net_kind=0x7f05000d;
        public static final int net_split=0x7f050008;
        public static final int net_username=0x7f05000e;
        public static final int net_userpwd=0x7f05000f;
        public static final int play=0x7f050006;
        public static final int rvcactivity=0x7f050005;
        public static final int title_activity_main=0x7f050004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        /**  Application theme. 
         */
        public static final int AppTheme=0x7f060001;
    }
}
