package com.evtatix.inesdk.utils;

public class Constants {

    public static class Path {
        /**
         * Directory (ending in "/") for the engine's files: its traffic stat file and the SDK log.
         * The VPN service sets it to its files directory when it is created.
         */
        public static String BASE = "/data/data/cc.cyleren.major/";
    }
}
