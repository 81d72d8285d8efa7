// Stand-in for the ICBC pay SDK (com.icbc.paysdk), which is not public: a request that could
// not be handled.
package com.icbc.paysdk.model;

public class ReqErr {
}
