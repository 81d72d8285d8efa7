/*
 * Enum singleton that forwards pay results to at most one registered WXPayEntryListener.
 * Registering replaces any earlier listener, and each forwarding method does nothing while none is
 * registered.
 */
package com.norvavel.ule.paysdk.interfaces;

public enum WXPayResultTransfer {
    INSTANCE;
    private WXPayEntryListener callBack;

    public void registerWXPayEntryCallback(WXPayEntryListener callback){
        this.callBack=callback;
    }


    public void unregisterWXPayEntryCallback(WXPayEntryListener callback){
         // Clears only when the caller is the current listener, so an old listener unregistering
         // late cannot remove a newer one.
         if(callBack==callback){
             callBack=null;
         }
    }



    public void onWXPaySuccess(){
        if(callBack!=null){
            callBack.onWXPaySuccess();
        }
    }

    public void onWXPayCancel(){
        if(callBack!=null){
            callBack.onWXPayCancel();
        }
    }

    public void onWXPayFailue(){
        if(callBack!=null){
            callBack.onWXPayFailue();
        }
    }

    public void release(){
        callBack=null;
    }

}
