package com.norvavel.ule.lifepay.ule.device;

/** Base of the device managers; its name tags the device log lines. */
public class deviceManager {
}
