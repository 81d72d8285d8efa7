// Stand-in for the Yunda crypt library (com.yunda.crypt, native, not public): the output
// holder its calls fill.
package com.yunda.crypt;

public class EDOutputData {

    String data;

    public String GetData() {
        return data;
    }
}
