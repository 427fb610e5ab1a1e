/*
 * Stand-in for Unity's player activity (com.unity3d.player.UnityPlayerActivity from the Unity export's
 * classes.jar, not served by any registry). The real one hosts the game engine; this one is a plain
 * Activity so that MainActivity, which extends it, runs. The game's part is played by the start example.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
