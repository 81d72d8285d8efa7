/*
 * Lists the three printer command languages: ESC, TSC and CPCL.
 */
package com.peldelia.emp.client.core.nativeAbility.bluetoothprint;

/**
 * 打印机指令集
 */
public enum PrinterCommand {
    ESC, TSC, CPCL
}
