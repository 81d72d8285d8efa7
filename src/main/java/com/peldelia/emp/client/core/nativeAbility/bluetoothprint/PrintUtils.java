/*
 * Holds one byte vector; getCommand returns that same list for callers to fill.
 */
package com.peldelia.emp.client.core.nativeAbility.bluetoothprint;

import java.util.Vector;

/**
 * 待发送给打印机的指令字节
 */
public class PrintUtils {

    private final Vector<Byte> command = new Vector<Byte>();

    public Vector<Byte> getCommand() {
        return command;
    }
}
