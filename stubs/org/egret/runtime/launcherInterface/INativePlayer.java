/* Stand-in for the Egret Native engine's player interface (see EgretNativeAndroid). */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    /** A shell function that the game script calls by name with one string. */
    interface INativeInterface {
        void callback(String message);
    }
}
