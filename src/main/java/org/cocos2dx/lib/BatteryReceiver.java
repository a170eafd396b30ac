/*
 * Tracks the device battery level for an activity and forwards it to the script side as a
 * "FUNCLIB.onBatteryChange(n)" message through AndroidNDKHelper.SendMessage. initBattery must run
 * first, because it builds the single instance, the broadcast receiver and the intent filter that
 * the static methods use. registerBattery attaches the receiver to the stored activity once. While
 * the receiver stays registered, later calls resend the cached level instead of registering again.
 * unRegisterBattery detaches it and clears the flag so a later registerBattery registers again;
 * the static batteryLevel is shared between broadcast callbacks and that resend path.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.easyndk.classes.AndroidNDKHelper;

public class BatteryReceiver {

	/**
	 * The single instance; the static methods reach the registering activity through it, so it
	 * must be non-null before they run.
	 */
	private static BatteryReceiver batteryReceiver = null;
	private Activity m_registActivity = null;

	/**
	 * Static but assigned in the constructor, so each construction replaces it; initBattery
	 * constructs at most once.
	 */
	static BatteryChangedReceiver batteryChangedReceiver = null;

	private static IntentFilter batteryLevelFilter;
	
	private static boolean isRegister = false;
	/**
	 * Last level taken from ACTION_BATTERY_CHANGED; it stays 0 until the first broadcast and
	 * becomes -1 if the broadcast lacks the "level" extra.
	 */
	private static int batteryLevel = 0;
	public BatteryReceiver(Activity registActivity) {
		m_registActivity = registActivity;
		
		batteryChangedReceiver = new BatteryChangedReceiver();
		
		batteryLevelFilter = new IntentFilter();
		batteryLevelFilter.addAction(Intent.ACTION_BATTERY_CHANGED);  
		batteryLevelFilter.addAction(Intent.ACTION_BATTERY_LOW);  
		batteryLevelFilter.addAction(Intent.ACTION_BATTERY_OKAY);  
	}

	public static BatteryReceiver initBattery(Activity registActivity)
	{
		if (batteryReceiver == null) {
			batteryReceiver = new BatteryReceiver(registActivity);
		}

		return batteryReceiver;
	}

	public static void registerBattery() {
		try {
			// The flag stops a second registration; when already registered, the cached level is
			// sent at once so the caller gets a value without waiting for the next broadcast.
			if(isRegister == false) {
				batteryReceiver.m_registActivity.registerReceiver(batteryChangedReceiver, batteryLevelFilter);
				isRegister = true;
			} else {
				AndroidNDKHelper.SendMessage(String.format("FUNCLIB.onBatteryChange(%d)", batteryLevel ));
			}
		}catch(Exception e) {
			// Any failure is shown as a short toast and not rethrown, so the flag keeps its
			// previous value.
			Toast.makeText(batteryReceiver.m_registActivity, "register battery receiver erro ----------", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public static void unRegisterBattery() {
		try {
			batteryReceiver.m_registActivity.unregisterReceiver(batteryChangedReceiver);
			// The flag resets only after unregisterReceiver returns; if it throws, the flag stays
			// true.
			isRegister = false;
		}catch(Exception e) {
			Toast.makeText(batteryReceiver.m_registActivity, "unregister err receiver erro ----------", Toast.LENGTH_SHORT).show();
		}
	}


	public class BatteryChangedReceiver extends BroadcastReceiver  
	{  
	    @Override    
	    public void onReceive(Context context, Intent intent) {  
	  
	        String action = intent.getAction();  
	        if(action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)){  
	        	// For example, a broadcast carrying level 57 stores 57 and sends
	        	// "FUNCLIB.onBatteryChange(57)"; the low and okay actions are received but send
	        	// nothing.
	        	batteryLevel = intent.getIntExtra("level", -1);
	            AndroidNDKHelper.SendMessage(String.format("FUNCLIB.onBatteryChange(%d)", batteryLevel ));
	        }else if(action.equalsIgnoreCase(Intent.ACTION_BATTERY_LOW)){  
	        	
	        }else if(action.equalsIgnoreCase(Intent.ACTION_BATTERY_OKAY)){  

	        }   
	    }  
	}


}
