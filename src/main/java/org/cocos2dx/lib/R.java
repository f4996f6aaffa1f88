package org.cocos2dx.lib;

public final class R {
    private R() {}

    public static final class string {
        public static final int done=0x7f0e004a;
        public static final int go=0x7f0e0053;
        public static final int next=0x7f0e0059;
        public static final int search=0x7f0e006a;
        public static final int send=0x7f0e006c;

        private string() {}
    }
}
