package com.zalroria.rsa.mazda;

public final class Manifest { 
    /**
     * Permission name strings scoped to this app's package.
     */
    public static final class permission { 
        /**
         * Package-scoped permission that limits GCM push messages to this app.
         */
        public static final String C2D_MESSAGE="com.zalroria.rsa.mazda.permission.C2D_MESSAGE";
		/**
		* Permission to access Google Maps Android API
		*/
        public static final String MAPS_RECEIVE="com.zalroria.rsa.mazda.MAPS_RECEIVE";
    } 
}
