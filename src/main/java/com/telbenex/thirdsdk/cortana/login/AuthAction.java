/*
 * Three choices: sign in, sign up, or no account action.
 */
package com.telbenex.thirdsdk.cortana.login;

public enum AuthAction {
    SIGNIN, SIGNUP, NOTHING
}
