package com.zalroria.rsa;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class string {
        public static final int app_name=0x7f0c0034;
        public static final int hello=0x7f0c008c;
    }
    public static final class layout {
        public static final int main=0x7f03002b;
    }
    public static final class drawable {
        public static final int icon=0x7f02006f;
    }
}
