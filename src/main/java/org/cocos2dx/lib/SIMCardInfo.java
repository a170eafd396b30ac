/*
 * Reads the line-1 phone number and maps the SIM subscriber ID prefix to a TelecomType value. The
 * TelephonyManager is obtained only if PermissionUtil reports READ_PHONE_STATE as granted when the
 * object is constructed. Without it, getNativePhoneNumber returns an empty string and
 * getProvidersType returns TelecomType.other.
 */
package org.cocos2dx.lib;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.util.PermissionUtil;

/**  
 * 根据手机的卡的串号可以判断运营商 
 */  
public class SIMCardInfo {  
    private TelephonyManager telephonyManager;  
    /** 
     * SIM 卡 IMSI 
     */  
    private String IMSI;  
  
    public SIMCardInfo(Context context) {
        if(PermissionUtil.checkPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE}))
            telephonyManager = (TelephonyManager) context  
                    .getSystemService(Context.TELEPHONY_SERVICE);
    }

    //手机号
    public String getNativePhoneNumber() {
        String NativePhoneNumber="";
        if(telephonyManager !=null){
            // getLine1Number can return null, which then replaces the empty-string default.
            NativePhoneNumber=telephonyManager.getLine1Number();
        }
        return NativePhoneNumber;
    }    

    //运营商类型
    //移动 运营商代码为：46000 46002 联通 运营商代码为：46001
    //电信 运营商代码为：46003
    public TelecomType getProvidersType() {
        TelecomType providerType = TelecomType.other;
        if(telephonyManager != null)
        try{
        	// The subscriber ID is kept in the IMSI field but read only in this method; a
        	// SecurityException or any other failure is printed and leaves the result as other.
        	IMSI = telephonyManager.getSubscriberId();  
            if (IMSI != null) {
                // Prefixes are tested in this order; a null ID or an unmatched prefix leaves the
                // result as other.
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                    providerType = TelecomType.yidong; // 因为移动的网络编号有几个0,所以要区分  
                } else if (IMSI.startsWith("46001")) {  
                    providerType = TelecomType.liantong;  
                } else if (IMSI.startsWith("46003")) {  
                    providerType = TelecomType.dianxin;  
                }  
            }  
        }catch(Exception e){
            e.printStackTrace();
        }
        return providerType;  
    }  
}
