/*
 * Exposes, as a constant, the permission string that allows receiving FCM messages.
 */
package com.torvavel.positiveapp;

public final class Manifest {

    public static final class permission {

        /**
         * FCM 메시지를 받는 것을 허가하는 퍼미션 문자열.
         */
        public static final String C2D_MESSAGE = "com.torvavel.positiveapp.permission.C2D_MESSAGE";
    }
}
