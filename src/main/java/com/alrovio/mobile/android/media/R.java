package com.alrovio.mobile.android.media;

public final class R {
    public static final class drawable {
        public static final int wrapper_play_bt_back=0x7f020160;
        public static final int wrapper_play_bt_next=0x7f020161;
        public static final int wrapper_play_bt_pause=0x7f020162;
        public static final int wrapper_play_bt_play=0x7f020163;
    }
    public static final class id {
        public static final int LinearLayout1=0x7f0e006a;
        public static final int btnClose=0x7f0e0017;
        public static final int btnGenLive=0x7f0e00c0;
        public static final int btnGenMV=0x7f0e00c1;
        public static final int btnGenMusic=0x7f0e00c2;
        public static final int btnGo=0x7f0e00c3;
        public static final int btnGotvs=0x7f0e00c4;
        public static final int btnNext=0x7f0e0082;
        public static final int btnPause=0x7f0e00c8;
        public static final int btnPlay=0x7f0e007f;
        public static final int btnStop=0x7f0e0081;
        public static final int charge=0x7f0e00bd;
        public static final int imgCover=0x7f0e0125;
        public static final int logMessage=0x7f0e00be;
        public static final int pgbPlayControl=0x7f0e0080;
        public static final int progress_small=0x7f0e015d;
        public static final int seekBar=0x7f0e00c7;
        public static final int txtDecs=0x7f0e00c5;
        public static final int txtDesc=0x7f0e0099;
        public static final int txtSDK=0x7f0e00b7;
        public static final int txtState=0x7f0e0024;
        public static final int txtTime=0x7f0e00c6;
        public static final int txtTitle=0x7f0e0016;
        public static final int txt_channelidtvs=0x7f0e00b9;
        public static final int txt_content_id=0x7f0e00b0;
        public static final int txt_content_type=0x7f0e00b5;
        public static final int txt_device=0x7f0e00b3;
        public static final int txt_du=0x7f0e00bc;
        public static final int txt_lifestyle=0x7f0e00b6;
        public static final int txt_product_id=0x7f0e00b1;
        public static final int txt_project_id=0x7f0e00b2;
        public static final int txt_projectidtvs=0x7f0e00b8;
        public static final int txt_scope=0x7f0e00b4;
        public static final int txt_stimetvs=0x7f0e00bb;
        public static final int txt_typetvs=0x7f0e00ba;
        public static final int videoview_loading=0x7f0e015c;
        public static final int videoview_videoplayer=0x7f0e00fb;
        public static final int viewGenerateZone=0x7f0e00bf;
        public static final int zoneContent=0x7f0e0126;
    }
    public static final class layout {
        public static final int form_input=0x7f030028;
        public static final int form_input_service=0x7f030029;
        public static final int player_mini_noti=0x7f030051;
        public static final int vdo_streaming_display=0x7f030063;
        public static final int videoplayer_activity=0x7f030064;
    }
    public static final class string {
        public static final int app_name=0x7f0700cf;
        public static final int app_version=0x7f0700d2;
        public static final int str_loading=0x7f070124;
    }
}
