/*
 * Compile-time constants for the splash delay in milliseconds, the game page URL and the channel
 * name.
 */
package com.calnebex.game;

public class Config {

    public static final int SPLASH_TIME = 3000;
    public static final String gameUrl = "https://cdn.example/lemon_pub/game/index_game.html";

    public static final String CHANNEL_NAME = "";

}
