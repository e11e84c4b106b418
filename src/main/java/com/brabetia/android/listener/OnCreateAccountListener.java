/*
 * Callback that receives a Login from which an account is created.
 */
package com.brabetia.android.listener;

import com.brabetia.android.domain.Login;

public interface OnCreateAccountListener {
    void onCreateAccount(Login login);
}
