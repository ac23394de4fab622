/*
 * Interface with two no-argument hooks for the game's resume and pause.
 */
package com.brivovex.sdk.union.iapi;

public interface GameLife {
    void onGameResume();

    void onGamePause();
}
