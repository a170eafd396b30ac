/*
 * Works out how far the screen cutout reaches in from each edge, in pixels, in the order top,
 * bottom, left, right. The constructor stores the activity in a static field that every static
 * method shares, creates the static RomHelper once, and on Android 9+ installs an insets listener
 * that later copies the cutout safe insets into the static disList28 cache. On Android 9+,
 * getNotchScreenDis returns that cache. On older versions it runs one ROM-specific probe, chosen
 * from the RomHelper checks, and fills only the top entry. hasNotchScreen reports a notch when any
 * of the four distances is positive, so a constructor must run before any static method is called.
 */
package org.cocos2dx.lib;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.List;

public class NotchScreenHelper {

    // Android 9.0 及以上通过 DisplayCutout 获取安全区域，
    // 以下版本按 ROM（小米、华为、vivo、OPPO）分别判断刘海屏

    public static final int VIVO_NOTCH        = 0x00000020;//是否有刘海
    public static final int VIVO_FILLET       = 0x00000008;//是否有圆角

    /**
     * Overwritten by each new instance, so the static methods always use the most recently
     * constructed activity.
     */
    private static Cocos2dxActivity mActivity = null;
    /**
     * Created only on the first construction, so RomHelper keeps the first activity even after
     * later instances replace mActivity here.
     */
    private static  RomHelper mRomHelper = null;

    /**
     * Cached safe insets as top, bottom, left, right; only the insets listener writes them, and
     * they stay all zero until a cutout with bounding rects is reported.
     */
    private static int[] disList28 = {0,0,0,0};

    public NotchScreenHelper(Cocos2dxActivity activity) {
        mActivity = activity;
        if(mRomHelper==null){
            mRomHelper = new RomHelper(mActivity);
        }
        // The listener installed here fills disList28 only when insets are dispatched, so the
        // check below sees only what has been cached so far; its result is only logged.
        getNotchParams();
        boolean hasNotch = hasNotchScreen();
        Log.e("nodeTAG","hasNotchScreen " + hasNotch);
    }


    //仅在Android 9及以上起作用
    @TargetApi(Build.VERSION_CODES.P)
    public void getNotchParams(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final View decorView = mActivity.getWindow().getDecorView();
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            // Lets the window draw into the cutout area on the short edges, so the cutout shows up
            // in the insets delivered to the listener below.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            mActivity.getWindow().setAttributes(lp);

            // Runs each time the system dispatches insets to the decor view and overwrites
            // disList28 whenever a cutout with rects is present; a later dispatch without a cutout
            // leaves the earlier values in place.
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout == null) {
                        Log.e("nodeTAG","cutout==null, is not notch screen");
                    } else {
                        // 通过边界矩形，判断刘海屏幕的个数，也可以用来判断是否是刘海屏；
                        List<Rect> rects = cutout.getBoundingRects();
                        if (rects == null || rects.size() == 0) {
                            Log.e("nodeTAG","rects==null || rects.size()==0, is not notch screen");
                        } else {
                            Log.e("nodeTAG", "rect size:" + rects.size());
                            Log.e("nodeTAG","安全区域距离屏幕左边的距离 SafeInsetLeft:" +  cutout.getSafeInsetLeft());
                            Log.e("nodeTAG","安全区域距离屏幕右部的距离 SafeInsetRight:" + cutout.getSafeInsetRight());
                            Log.e("nodeTAG","安全区域距离屏幕顶部的距离 SafeInsetTop:" + cutout.getSafeInsetTop());
                            Log.e("nodeTAG","安全区域距离屏幕底部的距离 SafeInsetBottom:" + cutout.getSafeInsetBottom());
                            disList28[0] = cutout.getSafeInsetTop();
                            disList28[1] = cutout.getSafeInsetBottom();
                            disList28[2] = cutout.getSafeInsetLeft();
                            disList28[3] = cutout.getSafeInsetRight();

                        }
                    }
                    // The insets are returned untouched and v.onApplyWindowInsets is not called,
                    // so this listener replaces the decor view's own inset handling.
                    return insets;
                }

            });
        }
    }


    /**
     * Example: cached distances {0,0,0,0} give false, while {88,0,0,0} give true because one entry
     * is positive.
     */
    public static boolean hasNotchScreen() {
        int[] disList = getNotchScreenDis();
        boolean hasNotchScreen = false;
        for ( int i=0; i<4; i++ )
        {
            if(disList[i]>0) hasNotchScreen = true;
        }
        return hasNotchScreen;
    }

    //返回刘海屏的尺寸[top,bottom,left,right] px 单位
    public static int[] getNotchScreenDis(){
        int[] disList = {0,0,0,0};

        // These four results feed only the log line below; the branches further down query
        // RomHelper again.
        boolean isXiaoMi = mRomHelper.isXiaoMi();
        boolean isHuaWei = mRomHelper.isHuaWei();
        boolean isOppo = mRomHelper.isOppo();
        boolean isVivo = mRomHelper.isVivo();
        Log.e("nodeTAG", "hasNotchScreen " + isXiaoMi + " " +  isHuaWei + " " + isOppo + " " + isVivo);

        // On Android 9+ the ROM-specific probes are skipped, and the cache is copied into a new
        // array, so callers cannot alter disList28 through the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            disList[0] = disList28[0];
            disList[1] = disList28[1];
            disList[2] = disList28[2];
            disList[3] = disList28[3];
        }else{
            // Only the first matching ROM type is probed, in the order written. Only the top
            // distance is ever set, and any other ROM type returns all zeros.
            if(mRomHelper.isXiaoMi()){
                disList[0] = getXiaoMiSize();
            }else if(mRomHelper.isHuaWei()){
                int[] sizeList = NotchScreenHelper.getNotchSizeAtHuawei(mActivity);
                // Index 1 of the returned pair becomes the top distance; if the reflective call
                // failed, the pair is {0, 0} and the result is 0.
                disList[0] = sizeList[1];
            }else if(mRomHelper.isVivo()){
                boolean isNotch = hasNotchAtVivo(mActivity);
                if(isNotch) {
                    // A fixed top distance is used whenever the probe reports a notch; no real
                    // size is queried on this branch.
                    disList[0] = 27; //目前只做上面的安全区
                }
            }else if(mRomHelper.isOppo()){
                boolean isNotch = hasNotchAtOPPO(mActivity);
                if(isNotch) {
                    disList[0] = 80;
                }
            }
        }
        return disList;
    }


    /**
     * Reads the integer system property ro.miui.notch through reflection and treats only the value
     * 1 as a notch; any other value, or a failed lookup, returns 0. With a notch, the height comes
     * from the platform dimen notch_height, falls back to status_bar_height when that resource id
     * is 0, and gains 3 px when the global setting force_black is 1. Example: notch_height of 80
     * px with force_black 1 gives 83.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getXiaoMiSize(){
        int height = 0;
        boolean force_black = false;
        int resourceId1 = 0;
        int resourceId2 = 0;
        boolean isNotch = false;
        try {
            Class SystemProperties = mActivity.getClassLoader().loadClass("android.os.SystemProperties");

            //参数类型
            final Class[] paramTypes = { String.class, int.class };
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);

            //参数
            final Object[] params = { "ro.miui.notch", 0 };
            // getInt is static, so the class object passed as receiver is ignored; 0 is the
            // default that is returned when the property is absent.
            int hasNotch = (Integer) getInt.invoke(SystemProperties, params);//0表示非刘海屏，1表示刘海屏
            if(hasNotch == 1) isNotch = true; else isNotch = false;
            Log.e("nodeTAG", "getXiaoMiSize2  "  + hasNotch + " " + isNotch);
        } catch (IllegalArgumentException e) {
            Log.w("nodeTAG","key超过32个字符");
        } catch (Exception e) {
            isNotch =false;
            Log.e("nodeTAG","getXiaoMiSize3  "  + isNotch);
        }

        if (isNotch) {
            resourceId1 = mActivity.getResources().getIdentifier("notch_height", "dimen", "android");
            resourceId2 = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                force_black = Settings.Global.getInt(mActivity.getContentResolver(), "force_black", 0) == 1;
            } else {
                force_black = false;
            }
            if (resourceId1 > 0) {
                height = mActivity.getResources().getDimensionPixelSize(resourceId1);
            } else {
                if (resourceId2 > 0) {
                    height = mActivity.getResources().getDimensionPixelSize(resourceId2);
                }
            }
            if (force_black) {
                height += 3;
            }
            Log.e("nodeTAG","getXiaoMiSize " + resourceId1 + " " + resourceId2 +" " + force_black + " " + isNotch);
        }

        return height;
    }



    //华为刘海屏判断：反射调用 HwNotchSizeUtil.getNotchSize
    public static int[] getNotchSizeAtHuawei(final Context context) {
        // This pair is what gets returned whenever the reflective lookup or call fails.
        int[] ret = new int[]{0, 0};
        Log.e("nodeTAG","getNotchSizeAtHuawei " + ret[1] + " " + ret[0]);
        try {
            ClassLoader cls = context.getClassLoader();
            Class HwNotchSizeUtil = cls.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "getNotchSizeAtHuawei Exception");
        } finally {
            // Returning from finally also discards any throwable not caught above, so the method
            // never throws.
            return ret;
        }
    }



    //vivo刘海屏判断：反射调用 FtFeature.isFeatureSupport
    public static boolean hasNotchAtVivo(final Context context) {
        boolean ret = false;
        try {
            ClassLoader cls = context.getClassLoader();
            Class ftFeature = cls.loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            // Called statically with the VIVO_NOTCH flag only; VIVO_FILLET is never queried in
            // this file.
            ret = (boolean) method.invoke(ftFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        } finally {
            // As above, any failure yields false and no throwable escapes.
            return ret;
        }
    }

    /**
     * OPPO判断是否有刘海屏
     */
    public static boolean hasNotchAtOPPO(final Context context) {
        // Only reports presence; since no size is available, getNotchScreenDis supplies a fixed
        // top distance when this is true.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

}
