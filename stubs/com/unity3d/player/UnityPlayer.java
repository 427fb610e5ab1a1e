/*
 * Stand-in for Unity's player (com.unity3d.player.UnityPlayer): only UnitySendMessage, which hands a
 * message to a game object's method. There is no game here: it keeps and prints what Unity would receive,
 * so that the start example and tests can read it.
 */
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    /** Every message received, oldest first. */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        received.add(message);
        System.out.println("[Unity] " + gameObject + "." + method + "(" + message + ")");
    }
}
