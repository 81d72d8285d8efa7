// Stand-in for the ICBC pay SDK (com.icbc.paysdk), which is not public: the two addresses the
// callers set.
package com.icbc.paysdk.constants;

public class Constants {

    public static String Start_B2C_IP = "";
    public static String PAY_LIST_IP = "";
}
