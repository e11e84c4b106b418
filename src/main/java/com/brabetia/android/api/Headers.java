package com.brabetia.android.api;

/**
 * Header names that BaseService adds to every request.
 */
interface Headers {

    String BRABETIA_DEVICE_TYPE = "x-brabetia-device-type";
    String BRABETIA_USER_LOCALE = "x-brabetia-locale";
    String BRABETIA_AUTH_TOKEN = "x-brabetia-auth-token";
}
