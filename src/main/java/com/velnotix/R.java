package com.velnotix;

public final class R {
    public static final class string {
        /**
         * Default "Close" button for changelog dialog.
         */
        public static final int changelog_close=0x7f050021;
        /**
         * Default title of the changelog.
         */
        public static final int title_changelog=0x7f050020;
    }
    public static final class xml {
        /**
         * Default changelog file.
         */
        public static final int changelog=0x7f040000;
    }
    public static final class style {
        /**
         * Base application theme.
         */
        public static final int AppBaseTheme=0x7f090004;
        /**
         * Application theme.
         */
        public static final int AppTheme=0x7f090005;
    }
}
