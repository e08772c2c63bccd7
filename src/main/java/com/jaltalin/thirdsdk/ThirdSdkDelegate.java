/*
 * Callbacks for the platform SDK's init, login and logout, each with a result code; login also
 * carries a user ID and a token.
 */
package com.jaltalin.thirdsdk;

/**
 * Results of the platform SDK, handed to ThirdSdkManager.init by SdkManager.
 */
public interface ThirdSdkDelegate {

    void onInitResult(int resultCode);

    void onLoginResult(int resultCode, String userId, String token);

    void onLogoutResult(int resultCode);
}
