/*
 * Classifies the device ROM by reading system properties through reflection on
 * android.os.SystemProperties. getSystem checks the MIUI keys first, then the EMUI keys, then the
 * OPPO key, then the VIVO key, and otherwise falls back to OTHER; FLYME is declared but never
 * returned. The constructor stores the activity in a static field that is used only for its class
 * loader, so the static methods depend on a RomHelper having been constructed. Each isXxx helper
 * reruns the full detection.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class RomHelper {

    /**
     * 各种rom及系统版本号
     */
    private static final String KEY_MIUI_VERSION_CODE  = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME  = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
    private static final String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";
    private static final String KEY_OPPOROM_VERSION = "ro.build.version.opporom";
    private static final String KEY_VIVO_VERSION = "ro.vivo.os.version";

    public static enum ROM_TYPE {
        MIUI ,    //小米
        FLYME,    //魅族
        EMUI,     //华为
        OPPO,     //OPPO
        VIVO,     // VIVO
        OTHER      // 其他
    }
    /**
     * Static and overwritten by each construction; getSystem passes it as the Context for every
     * property read.
     */
    private static Cocos2dxActivity mActivity = null;


    public RomHelper(Cocos2dxActivity activity){
        mActivity = activity;

    }


    /**
     * 获取当前 ROM 类型
     */
    public static ROM_TYPE getSystem() {
        ROM_TYPE  romType = ROM_TYPE.OTHER;
        Log.e("nodeTAG", "SystemPropertiesProxy0 " + getSystemPropeString(mActivity, KEY_MIUI_VERSION_CODE, "null"));
        Log.e("nodeTAG", "SystemPropertiesProxy1 " + getSystemPropeString(mActivity, KEY_MIUI_VERSION_NAME, "null"));
        Log.e("nodeTAG", "SystemPropertiesProxy2 " + getSystemPropeString(mActivity, KEY_MIUI_INTERNAL_STORAGE, "null"));

        Log.e("nodeTAG", "SystemPropertiesProxy3 " + getSystemPropeString(mActivity, KEY_EMUI_API_LEVEL, "null"));
        Log.e("nodeTAG", "SystemPropertiesProxy4 " + getSystemPropeString(mActivity, KEY_EMUI_VERSION, "null"));
        Log.e("nodeTAG", "SystemPropertiesProxy5 " + getSystemPropeString(mActivity, KEY_EMUI_CONFIG_HW_SYS_VERSION, "null"));

        // A family matches when any one of its three keys has a value; "null" serves as the
        // missing-property sentinel, so a property whose real value is the string "null" also
        // counts as missing.
        if((getSystemPropeString(mActivity, KEY_MIUI_VERSION_CODE, "null").equals("null")
                && getSystemPropeString(mActivity, KEY_MIUI_VERSION_NAME, "null").equals("null")
                && getSystemPropeString(mActivity, KEY_MIUI_INTERNAL_STORAGE, "null").equals("null"))){
            if(getSystemPropeString(mActivity, KEY_EMUI_API_LEVEL, "null").equals("null")
                    && getSystemPropeString(mActivity, KEY_EMUI_VERSION, "null").equals("null")
                    && getSystemPropeString(mActivity, KEY_EMUI_CONFIG_HW_SYS_VERSION, "null").equals("null")){

                // Reached only when no MIUI or EMUI key exists; OPPO is checked before VIVO, and
                // with neither key the type stays OTHER.
                if(!getSystemPropeString(mActivity, KEY_OPPOROM_VERSION, "null").equals("null")){
                    romType =  ROM_TYPE.OPPO;

                }else if(!getSystemPropeString(mActivity, KEY_VIVO_VERSION, "null").equals("null")){
                    romType =  ROM_TYPE.VIVO;
                }
            }else{
                romType =  ROM_TYPE.EMUI;
            }
        }else{
            romType =  ROM_TYPE.MIUI;
        }

        return romType;
    }

    /**
     * 读取 ROM手机的关键属性 miui的emui的等。
     * get by key
     */
    public static String getSystemPropeString(Context context, String propName, String def) {
        String ret = def ;
        try {
            @SuppressWarnings("rawtypes")
            Class SystemProperties = context.getClassLoader().loadClass(
                    "android.os.SystemProperties");
            // 参数类型
            @SuppressWarnings("rawtypes")
            final Class[] typeArgs = { String.class, String.class };
            // 参数
            final Object[] args = new Object[2];
            args[0] = propName;
            args[1] = def;

            @SuppressWarnings({ "rawtypes", "unchecked" })
            Method get = SystemProperties.getMethod("get", typeArgs);
            ret = (String) get.invoke(SystemProperties, args);
        }catch (IllegalArgumentException e) {
            // ret still holds def here, because the assignment from invoke never completed.
            Log.w("nodeTAG", "key超过32个字符");
        }
        catch (Exception e) {
            ret = def;
        }
        return  ret;
    }

    public static boolean isXiaoMi(){
        ROM_TYPE romType  = getSystem();
         return  romType == ROM_TYPE.MIUI;
    }

    public static boolean isHuaWei(){
        ROM_TYPE romType  = getSystem();
        return  romType == ROM_TYPE.EMUI;
    }

    public static boolean isOppo(){
        ROM_TYPE romType  = getSystem();
        return  romType == ROM_TYPE.OPPO;
    }

    public static boolean isVivo(){
        ROM_TYPE romType  = getSystem();
        return  romType == ROM_TYPE.VIVO;
    }

}
