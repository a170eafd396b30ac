/*
 * Serves as the native side of the script bridge: the constructor registers this object with
 * AndroidNDKHelper, and its public methods each take a JSONObject of arguments. Results go back
 * either as a returned string or asynchronously, by formatting a script call such as cb(true, "x")
 * from a callback name supplied in the params and passing it to SendMessage. Login, user center,
 * purchase, server report and sharing go through the SDK object from
 * AppActivity.get37GamesRiverSDKApi(). Event tracking goes to AppsFlyer, push topics go to
 * FirebaseMessaging, and expansion files go to ObbHelper. A missing JSON key is caught and
 * printed, so no SDK call or callback follows.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.easyndk.classes.AndroidNDKHelper;
import com.firebasePush.FcmPush;
import com.lanrato.mro.AppActivity;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.google.firebase.messaging.FirebaseMessaging;
import com.util.ObbHelper;
import com.util.PermissionUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Cocos2dxSdk {
	private final Activity mContext;
	
	public Cocos2dxSdk(Activity context) {
		mContext = context;
		// Registering in the constructor makes the object reachable from the script side as soon
		// as it exists.
		AndroidNDKHelper.SetNDKReciever(this);
	}
	
	public void onPause() {
	}
	
	public void onResume() {
	}
	
	public void onDestroy() {
	}

	public void sdkAutoLogin(JSONObject params) {
		Log.d("trylogin---", "-0---------trylogin");
		try {
			// Both callback names are read before the SDK call; if either key is missing, the
			// JSONException skips the login entirely.
			final String okCbStr = params.getString("okCbstr");
			final String failStr = params.getString("failStr");
			AppActivity.get37GamesRiverSDKApi().sqSDKAutoLogin(mContext, new SDKCallback() {
				@Override
				public void onResult(int stateCode, Map<String, String> map) {
					// A stateCode of 1 means success in every SDK callback here; any other value
					// takes the failure branch.
					if(1==stateCode) {
						String userId = map.get("userId");
						String sign = map.get("sign");
						String timeStamp = map.get("timeStamp");
						String dev = map.get("device");
						String gameCode = map.get("gameCode");
						String channelId = map.get("channelId");
						String sid = map.get("SID");

						// For example, okCbStr "L" with fields a through g yields L("a","b", "c",
						// "d", "e", "f", "g"), in the order userId, sign, timeStamp, device,
						// gameCode, channelId, SID.
						String cbStr = String.format("%s(\"%s\",\"%s\", \"%s\", \"%s\", \"%s\", \"%s\", \"%s\")", okCbStr, userId, sign, timeStamp, dev,
								gameCode, channelId, sid);
						AndroidNDKHelper.SendMessage(cbStr);

					} else {
						// Escaped as in sendPhotoToFB, so the message stays one string in the script.
						String msg = map.get("msg").replace("\\", "\\\\").replace("\"", "\\\"");
						AndroidNDKHelper.SendMessage(String.format("%s(\"%s\")", failStr, msg));
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void openUserCenter(JSONObject params) {
		try {
			// The keys differ in case ("showCbstr" versus "dismissCbStr"), and the caller must
			// send them spelled exactly so.
			final String showCbStr = params.getString("showCbstr");
			final String dismissCbStr = params.getString("dismissCbStr");
			AppActivity.get37GamesRiverSDKApi().sqSDKPresentUserCenterView(mContext, new ShowViewCallback() {
				@Override
				public void onViewShow() {
					// Both view callbacks call the script function with no arguments, e.g.
					// "onShow()".
					String cbStr = String.format("%s()", showCbStr);
					AndroidNDKHelper.SendMessage(cbStr);
				}

				@Override
				public void onViewDismiss() {
					String cbStr = String.format("%s()", dismissCbStr);
					AndroidNDKHelper.SendMessage(cbStr);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void notifyLoginGame(JSONObject params) {
		try {
			String roleId = params.getString("roleId");
			String account =  params.getString("account");
			String serverId =  params.getString("serverId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void reportLoginServer(JSONObject params) {
		try {
			String serverCode = params.getString("serverCode");
			String roleId =  params.getString("roleId");
			String roleName =  params.getString("roleName");
			// Passes the server code, role id and role name in that order.
			AppActivity.get37GamesRiverSDKApi().sqSDKReportServerCode(mContext,serverCode,roleId,roleName );
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 事件统计
	 * @param params
	 */
	public void traceEvent(JSONObject params) {
		try {
			// Every value is read with getString, so {"level":3} becomes {"level":"3"}. All keys
			// are recorded under the fixed event name "af_level_achieved", whatever the caller
			// intends.
			Map<String, Object> eventValue = new HashMap<String, Object>();
			
			JSONObject eventArgs = params.getJSONObject("eventArgs");
			Iterator<String> it = eventArgs.keys();
			
			 while(it.hasNext()){
		            String key = it.next();
		            String value = eventArgs.getString(key);
		            eventValue.put(key, value);
		        }
			

			AppsFlyerLib.getInstance().trackEvent(mContext, "af_level_achieved", eventValue);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 自定义事件统计
	 *
	 */
	public void traceCustomEvent(JSONObject params) {
		try {
			String eventName = params.getString("eventName");
			String eventKey = params.getString("eventKey");
			String eventValue = params.getString("eventValue");
			Map<String, Object> eventValues = new HashMap<String, Object>();
			// The map holds exactly one pair, so each call reports a single key and value under
			// the caller's event name.
			eventValues.put(eventKey, eventValue);

			AppsFlyerLib.getInstance().trackEvent(mContext, eventName, eventValues);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// cocos 调用SDK支付接口
	public void callPay(JSONObject params) {
		try {
			String productId = params.getString("productId");
			// The param keys do not match the local names: "severId" feeds serverCode and "userId"
			// feeds roleId, and the caller must use these spellings.
			String serverCode =  params.getString("severId");
			String roleId =  params.getString("userId");
			String roleName =  params.getString("roleName");
			String roleLevel =  params.getString("roleLevel");
			String orderId =  params.getString("orderId");
			String extArgs = params.getString("extArgs");
			final String okCbStr = params.getString("cbStr");
			// The SDK takes role fields before serverCode, productId, orderId and extArgs, which
			// differs from the order the params are read in.
			AppActivity.get37GamesRiverSDKApi().sqSDKInAppPurchase(mContext, roleId, roleName, roleLevel, serverCode, productId, orderId, extArgs, new SDKCallback() {
				@Override
				public void onResult(int stateCode, Map<String, String> map) {
					if (1 == stateCode) {
						String productId = map.get("productId");
						// Success reports the product id from the SDK's result map, e.g. cb(true,
						// "gem_100"); failure adds the state code, e.g. cb(false, "declined", 3).
						String cbStr = String.format("%s(true, \"%s\")", okCbStr, productId);
						AndroidNDKHelper.SendMessage(cbStr);
					} else {
						// Backslashes are doubled before quotes are escaped, so the backslash
						// added for a quote is not doubled again; a"b becomes a\"b.
						String message = map.get("msg").replace("\\", "\\\\").replace("\"", "\\\"");
						String cbStr = String.format("%s(false, \"%s\", %d)", okCbStr, message, stateCode);
						AndroidNDKHelper.SendMessage(cbStr);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void oneKeyShare(int sharePlatform,String shareText){
	}
	
	
	 public void sendPhotoToFB( JSONObject params) {
		 try {
			 final String shareCbStr = params.getString("cbStr");
		      String achievementid = params.getString("shareId");
		      String serverId = params.getString("serverId");
		      String roleId = params.getString("roleId");
		      String roleName = params.getString("roleName");
		      String path = params.getString("imgPath");
			  AppActivity.get37GamesRiverSDKApi().sqSDKFacebookShare(mContext, achievementid, serverId, roleId, roleName, path, new SDKCallback() {
				 @Override
				 public void onResult(int stateCode, Map<String, String> map) {
					 // The message is escaped once for both branches, so a success callback also
					 // carries the SDK's message text.
					 String msg = map.get("msg");
					 msg = msg.replace("\\", "\\\\");
					 String changeStr = msg.replace("\"", "\\\"");

					 if (1 == stateCode) {
						 // success
						 AndroidNDKHelper.SendMessage(String.format("%s(true, \"%s\")", shareCbStr, changeStr));
					 } else {
						 // failed
						 AndroidNDKHelper.SendMessage(String.format("%s(false, \"%s\", %d)", shareCbStr, changeStr, stateCode));
					 }
				 }
			 });

		 }catch (JSONException e) {
				e.printStackTrace();
			}
	   }

	public void openPermissionSetting(JSONObject js) {
		PermissionUtil.openPermissionSetting(mContext);
	}

	public void showShare(JSONObject json){
		try {
			String path = json.getString("path");

			// "platform" is read only when present and not JSON null, so callers may omit it.
			if(!json.isNull("platform")) {
				String platform = json.getString("platform");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static boolean hasAnyMarketInstalled(Context context) {
		Intent intent = new Intent();
		// Probes with a fixed market URI; any app that resolves it counts as a store.
		intent.setData(Uri.parse("market://details?id=android.browser"));
		List<ResolveInfo> l = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// True when at least one activity can handle the probe intent.
		return l.size() != 0;
	}

	public void jumpToMarket(JSONObject js) {
		// With no store app installed, the call does nothing and reports nothing back.
		if (hasAnyMarketInstalled(mContext)) {
			String address = "market://details?id=" + mContext.getPackageName();
			Intent marketIntent = new Intent("android.intent.action.VIEW");
			marketIntent.setData(Uri.parse(address));
			mContext.startActivity(marketIntent);
		}
	}

	public String getNotchScreenDisList(JSONObject js) {
		String disStr = "";
		// The cast requires the activity to be a Cocos2dxActivity, otherwise it throws
		// ClassCastException.
		Cocos2dxActivity ccActivity = (Cocos2dxActivity) mContext;
		int[] disList = ccActivity.getNotchScreenDis();
		// Reads exactly four entries, each followed by a comma, so {0,80,0,0} becomes "0,80,0,0,".
		for (int i = 0; i < 4; i++) {
			 disStr = disStr + Integer.toString(disList[i]) + ",";
		}
		Log.e("nodeTAG", "getNotchScreenDisList： " + disStr);
		return disStr;
	}

	public String getFireBaseFCMToken(JSONObject js) {
		return FcmPush.getToken();
	}

	public String getUseFireBaseFCM(JSONObject js) {
		// Always returns "1".
		return "1";
	}

	public void upFirebaseFCMTopics(JSONObject obj) {
		try {
			String topicStr = obj.getString("topicStr");
			// topicStr is passed as one topic name; it is not split.
			FirebaseMessaging.getInstance().subscribeToTopic(topicStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void cleanFirebaseFCMTopics(JSONObject obj) {
		try {
			String topicStr = obj.getString("topicStr");
			FirebaseMessaging.getInstance().unsubscribeFromTopic(topicStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public String isObbFileExist(JSONObject jo){
		try {
			// A missing or mistyped key falls into the empty catch, so the method returns "0".
			boolean isMain = jo.getBoolean("isMain");
			int fileVersion = jo.getInt("fileVersion");
			long fileSize = jo.getLong("fileSize");
			if(ObbHelper.isObbFileExist(mContext,isMain,fileVersion,fileSize)){
				return "1";
			}
		}catch (JSONException e){

		}
		// "0" covers both a missing file and bad params; "1" comes only from ObbHelper reporting
		// the file present.
		return "0";
	}

	public void unzipObbFile(JSONObject jo){
		try {
			String path = jo.getString("path");
			boolean isMain = jo.getBoolean("isMain");
			int fileVersion = jo.getInt("fileVersion");
			long fileSize = jo.getLong("fileSize");
			ObbHelper.unzipObbFile(mContext,path,isMain,fileVersion,fileSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
