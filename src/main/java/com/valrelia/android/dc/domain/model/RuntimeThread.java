/*
 * Three constants, MAIN, CALLER and EXECUTOR, with no attached behaviour.
 */
package com.valrelia.android.dc.domain.model;

public enum RuntimeThread {
    MAIN,
    CALLER,
    EXECUTOR
}
