/*
 * Answers the calls the built-in functions do not; its string goes back to the game.
 */
package com.rendario.galabasesdk.base.interfaces;

public interface CustomFunctionListener {
    String onEvent(String functionName, String params);
}
