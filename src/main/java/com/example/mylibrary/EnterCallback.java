package com.example.mylibrary;

/**
 * Called once the user has agreed to the privacy prompt and the game may go on.
 */
public interface EnterCallback {
    /**
     * Takes no argument: being called means the user agreed.
     */
    void enter();
}
