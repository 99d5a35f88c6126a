package com.markupartist.android.widget.pulltorefresh;

public final class R {
    public static final class drawable {
        public static final int ic_pulltorefresh_arrow=0x7f020090;
        public static final int icon=0x7f020091;
        public static final int pull_to_refresh_header_background=0x7f020099;
    }
    public static final class layout {
        public static final int pull_to_refresh_header=0x7f030022;
    }
    public static final class id {
        public static final int pull_to_refresh_header=0x7f070072;
        public static final int pull_to_refresh_image=0x7f070074;
        public static final int pull_to_refresh_progress=0x7f070073;
        public static final int pull_to_refresh_text=0x7f070075;
        public static final int pull_to_refresh_updated_at=0x7f070076;
    }
    public static final class string {
        public static final int app_name=0x7f05002f;
        /**
         * The text to display when the user has pulled the List far enough to trigger refresh on release.
         */
        public static final int pull_to_refresh_pull_label=0x7f050030;
        /**
         * The text to display when refreshing.
         */
        public static final int pull_to_refresh_refreshing_label=0x7f050032;
        /**
         * The text to display when the user has pulled the List and then releases.
         */
        public static final int pull_to_refresh_release_label=0x7f050031;
        /**
         * The text to display when there is nothing to refresh.
         */
        public static final int pull_to_refresh_tap_label=0x7f050033;
    }
}
