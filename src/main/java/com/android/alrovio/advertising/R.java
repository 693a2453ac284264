package com.android.alrovio.advertising;

public final class R {
    public static final class string {
        public static final int app_name=0x7f0700cf;
        public static final int version_name=0x7f070154;
        public static final int Date=0x7f0700b7;
        public static final int Num_day=0x7f0700b8;
        public static final int Url=0x7f0700b9;
    }
}
