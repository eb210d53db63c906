/*
 * Bundles helpers the Unity side calls on Android: reporting activation and login events through
 * the games kit HTTP service, reading device details such as OS release, model and Wi-Fi MAC,
 * reading and writing plain text on the clipboard, listing other running non-system apps, and
 * checking or requesting runtime permissions. Every platform call goes through getActivity, which
 * caches the Unity player's current activity on first use, and the shared object comes from
 * getInstance. Device getters log their value and report a missing one as the text "null"; the
 * microphone check falls back to a trial recording before Marshmallow.
 */
package com.alrelix.music;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.renren.gameskit.renren.RenRenGamesKitHttpService;
import com.renren.gameskit.renren.RenRenGamesKitUtil;
import com.unity3d.player.UnityPlayer;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GameReport
{
	private static GameReport instance = null;
	private static Activity _activity;
	/**
	 * Prefix for the System.out messages this class prints.
	 */
	private static String log = "android logcat GameReport ";
	/**
	 * Request codes passed to ActivityCompat.requestPermissions; the activity's
	 * onRequestPermissionsResult gets the same code back, which tells the four requests apart.
	 */
	private static final int REQUEST_CODE_MICROPHONE = 90;
    private static final int REQUEST_CODE_CONTACT = 91;
    private static final int REQUEST_CODE_WEBCAM = 92;
    private static final int REQUEST_CODE_LOCATION = 93;
	/**
	 * Names accepted by hasUserAuthorization and requestUserAuthorization; matching is exact and
	 * case-sensitive, so any other string counts as unknown.
	 */
	private static final String PERMISSION_MICROPHONE = "Microphone";
    private static final String PERMISSION_CONTACT = "Contact";
    private static final String PERMISSION_WEBCAM = "Webcam";
    private static final String PERMISSION_LOCATION = "Location";
	/**
	 * Reads UnityPlayer.currentActivity only while nothing is cached; after the first non-null
	 * read the same activity is returned even if the current one changes.
	 */
	private static Activity getActivity()
	{
		if(null == _activity)
		{
			_activity = UnityPlayer.currentActivity;
		}
		return _activity;
	}

	/**
	 * Lazily creates the single shared instance on first call.
	 */
	public static GameReport getInstance()
	{
		if(null == instance)
		{
			instance = new GameReport();
		}
		return instance;
	}

	/**
	 * Forwards every argument unchanged to the games kit service's shared instance for the current
	 * activity; nothing is validated here.
	 */
	public void reportActivateEvent(String userId, String appId, String channel, String deviceId,String extra)
	{

		RenRenGamesKitHttpService.getSharedInstance(getActivity()).reportActivateEvent(userId, appId, channel, deviceId, extra);
	}

	public void reportLoginEvent(String userId, String appId, String channel, String extra)
	{

		RenRenGamesKitHttpService.getSharedInstance(getActivity()).reportLoginEvent(userId, appId, channel, extra);
	}

	public String getAppID()
	{
		
		return RenRenGamesKitUtil.getAppID(getActivity());
	}
	
	public String getAppVersion()
	{

		return RenRenGamesKitUtil.getAppVersion(getActivity());
	}
	
	// 获取设备Mac
		public String getMAC()
		{
			String macAddress = null;
			
			try
			{	
			
			     // From Marshmallow on, the MAC is read from the wlan0 network interface; older
			     // releases ask WifiManager for the connection's MAC.
			     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			        {
			            macAddress  = getWifiMacAddress();
			        }
			        else
			        {
			            
			            WifiManager wifiMgr = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
			            
			            if (wifiMgr != null)
			            {
				            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				            
				            if (wifiInfo != null)
				            {
				            	macAddress = wifiInfo.getMacAddress();
				                // An empty MAC from WifiManager becomes null so the final check
				                // below treats it as missing.
				                if (macAddress != null && macAddress.length() > 0)
				                {
				                }
				                else
				                {
				                	macAddress = null;
				                }				            
				            }			           
			            }
			        }
			        
			    }
			    catch (Exception e)
			    {
			        System.out.println(log + "getMAC: " + e);
			        macAddress = null;
			    }
			    
			    // Null or empty from either path, including after an exception, becomes the
			    // literal string "null", so callers never receive Java null.
			    if (macAddress != null && macAddress.length() > 0)
			    {
			    	
			    }
			    else
			    {
			        macAddress = "null";
			    }
			    
			    System.out.println(log + "getMAC: " + macAddress);
				
				return macAddress;
		}
		
		private static String getWifiMacAddress()
	    {
	        try
	        {
	            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	            
	            for (NetworkInterface ni : interfaces)
	            {
	                // Only the interface named wlan0 (any letter case) is used; if none exists the
	                // loop ends and an empty string is returned.
	                if (!ni.getName().equalsIgnoreCase("wlan0"))
	                {
	                    continue;
	                }
	                
	                byte[] macBytes = ni.getHardwareAddress();
	                
	                if (macBytes == null)
	                {
	                    return "";
	                }
	                
	                StringBuilder res1 = new StringBuilder();
	                
	                for (byte b : macBytes)
	                {
	                    // %02X turns each byte into two uppercase hex digits, negative bytes
	                    // included: bytes 0x0A and 0xFF give "0A:FF:", and the trailing colon is
	                    // removed below to give "0A:FF".
	                    res1.append(String.format("%02X:", b));
	                }
	                
	                if (res1.length() > 0)
	                {
	                    res1.deleteCharAt(res1.length() - 1);
	                }
	                
	                return res1.toString();
	            }
	        }
	        catch (Exception e)
	        {
	            
	        }
	        
	        return "";
	    }
		
		public String getDeviceVersion()
		{

			// Uses the platform release string; a null or empty value is reported as "null".
			String deviceVer = Build.VERSION.RELEASE;

		    if (deviceVer != null && deviceVer.length() > 0)
		    {

		    }

		    else
		    {
		    	deviceVer = "null";
		    }
			System.out.println(log + "getDeviceVersion " + deviceVer);
			return deviceVer;
		}
		
		
		public String getUUID2()
		{

			return RenRenGamesKitUtil.getUUID2(getActivity());
		}
		
		public String getDeviceType()
		{
			String deviceType = Build.MODEL;
			
			if (deviceType != null && deviceType.length() > 0)
			{}
			else
			{
				deviceType = "null";
			}
			System.out.println(log + "getDeviceType " + deviceType);
			
			return deviceType;
		}
     	
		public String getDetailDeviceType()
		{
			
			return RenRenGamesKitUtil.getDetailDeviceType();
		}
		
		
		public String getRRFastLoginID()
		{

			return RenRenGamesKitUtil.getRRFastLoginID(getActivity());
		}

		public String getF()
		{

			return RenRenGamesKitUtil.getF(getActivity());
		}

		public String getClipBoardContent()
		{
			
			System.out.println(log + "getClipBoardContent :Star" );
			
			
			// Looper.prepare throws if the thread already has a Looper, so one is prepared only
			// when the calling thread has none, before the clipboard service is fetched.
			if (Looper.myLooper() == null)
			{
			    Looper.prepare();
			}
			System.out.println(log + "getClipBoardContent :Star1" );
			
			//得到剪贴板管理器
			GameReport.clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);


			System.out.println(log + "getClipBoardContent :Star2" );
			
			if (clipboard != null)
			{
				
				// Text is returned only when the primary clip is described as plain text; the
				// first item is used and any further items are ignored. Other MIME types, an empty
				// clipboard or a missing service all end in a null return.
				if(clipboard.hasPrimaryClip()){
					if(clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){
														
						System.out.println(log + "getClipBoardContent :Star3");
						ClipData cdText = clipboard.getPrimaryClip();
						System.out.println(log + "getClipBoardContent :Star4");
						ClipData.Item item = cdText.getItemAt(0);				
						System.out.println(log + "getClipBoardContent " + item.getText().toString());
						
						return  item.getText().toString();
						
					}
					else{
						
						System.out.println(log + "getClipBoardContent ->hasMimeType :Null");
						System.out.println(log + "getClipBoardContent ->hasMimeType :Null" + clipboard.getPrimaryClipDescription().toString());
						
					}
				}				
				else{
					System.out.println(log + "getClipBoardContent ->hasPrimaryClip :Null");
				}

			}
			System.out.println(log + "getClipBoardContent :Null");
			return null;
		}
 
		
		/**
		 * Shared clipboard service handle: getClipBoardContent refreshes it on every call, while
		 * copyTextToClipboard fetches it only while it is still null.
		 */
		public static ClipboardManager clipboard = null;
		public void copyTextToClipboard(String content)
		{
			Log.e("unity", "copyTextToClipboard 0" + content);
			if (Looper.myLooper() == null)
			{
				Looper.prepare();
			}
			
			if (clipboard == null)
			{
				//得到剪贴板管理器
				clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				Log.e("unity", "copyTextToClipboard 1" + content);
			}

			if (clipboard != null)
			{
				// Replaces the primary clip with a single plain-text item labelled "text".
				ClipData cData = ClipData.newPlainText("text", content);
				clipboard.setPrimaryClip(cData);		
				Log.e("unity", "copyTextToClipboard setPrimaryClip" + content);
			}
			
			

		}
		
		/**
		 * Returns Build.HARDWARE, or an empty string if reading it throws.
		 */
		private String getCpu()
	    {
	        String cpuType = "";
	        
	        try
	        {
	            cpuType = Build.HARDWARE;
	        }
	        catch (Exception e)
	        {
	            System.out.println(log + "getCpu: " + e);
	        }
	        
	        return cpuType;
	    }
		
		
		
		/**
		 * Builds a semicolon-terminated list of package names for running processes that map to an
		 * installed, non-system app other than this one, e.g. "com.a.x;com.b.y;". Returns null
		 * when the running-process list is empty and an empty string when none of its entries
		 * qualify.
		 */
		private String getAndroidProcess()
		{
			final Context context = getActivity();
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// AppUtils snapshots the installed apps once here, and each process name is matched
			// against that snapshot.
			AppUtils appUtil = new AppUtils(context);
			String str = "";
			// Lollipop and later use ProcessManager.getRunningAppProcesses; earlier releases use
			// ActivityManager.getRunningAppProcesses. Both lists are filtered the same way.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				List<AndroidAppProcess> processes = ProcessManager.getRunningAppProcesses();

				if (!processes.isEmpty() && processes.size() != 0)
				{
					for (AndroidAppProcess p :processes )
					{
						ApplicationInfo ai = appUtil.getApplicationInfo(p.name);
						
						// A process whose name matches no installed app is skipped, as are this
						// app's own package and any app with FLAG_SYSTEM set.
						if (ai != null && !context.getPackageName().equals(ai.packageName) && false == ((ai.flags & ApplicationInfo.FLAG_SYSTEM)> 0))
						{
							str += ai.packageName + ";";
						}
					}

				}
				else
				{
					return null;
				}
			}
			else
			{
				List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

				if (!processes.isEmpty() && processes.size() != 0)
				{
					for (Iterator<ActivityManager.RunningAppProcessInfo> itProcess = processes.iterator(); itProcess.hasNext();)
					{
						ActivityManager.RunningAppProcessInfo processInfo = itProcess.next();

						ApplicationInfo ai = appUtil.getApplicationInfo(processInfo.processName);
						
						if (ai != null && !context.getPackageName().equals(ai.packageName) && false == ((ai.flags & ApplicationInfo.FLAG_SYSTEM) > 0))
						{
							str += ai.packageName + ";";
						}
					}
				}

				else
				{
					return null;
				}

			}
			return str;
		}
		
		/**
         * check if permission has granted，some permission need check
         * @param requestCode permission name
         * @return result of check
         */
        public boolean hasUserAuthorization(String requestCode) {
            Log.i("Permission", "Check permission"+requestCode);
            // requestCode must be non-null, and an unrecognised name falls through to false. Only
            // the microphone branch is version-gated: before Marshmallow, where runtime grants do
            // not exist, it makes a trial recording through isHasPermission.
            if(requestCode.equals(PERMISSION_MICROPHONE)) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    return  ContextCompat.checkSelfPermission(UnityPlayer.currentActivity,
                            android.Manifest.permission.RECORD_AUDIO
                    ) == PackageManager.PERMISSION_GRANTED;
                }
                else
                {
                    return  isHasPermission();                                     
                }
            }else if(requestCode.equals(PERMISSION_CONTACT)) {
                return  ContextCompat.checkSelfPermission(UnityPlayer.currentActivity,
                        android.Manifest.permission.GET_ACCOUNTS
                ) == PackageManager.PERMISSION_GRANTED;
            }
            else if(requestCode.equals(PERMISSION_WEBCAM)) {
                return  ContextCompat.checkSelfPermission(UnityPlayer.currentActivity,
                        android.Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED;
            }
            else if(requestCode.equals(PERMISSION_LOCATION)) {
                // Location counts as granted only when both fine and coarse location are granted.
                return  ContextCompat.checkSelfPermission(UnityPlayer.currentActivity,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(UnityPlayer.currentActivity,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED;
            }

            return false;
        }

        /**
         * request permission, check which permission apply to user, show a dialog box of permission
         * @param requestCode permission name
         * @return True, if has System Build Version is supported, otherwise false
         */
        public boolean requestUserAuthorization(final String requestCode) {
            Log.i("Permission","Request permission"+requestCode);
            // The request is posted to the UI thread and true is returned at once, before the user
            // answers and even when the name matches none of the four; the outcome arrives later
            // through the activity's permission callback. Before Marshmallow nothing is requested
            // and false is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        if(requestCode.equals(PERMISSION_MICROPHONE)) {
                            ActivityCompat.requestPermissions(UnityPlayer.currentActivity,
                                    new String[]{Manifest.permission.RECORD_AUDIO},
                                    REQUEST_CODE_MICROPHONE
                            );
                        }else if(requestCode.equals(PERMISSION_CONTACT)) {
                            ActivityCompat.requestPermissions(UnityPlayer.currentActivity,
                                    new String[]{Manifest.permission.GET_ACCOUNTS},
                                    REQUEST_CODE_CONTACT
                            );
                        }else if(requestCode.equals(PERMISSION_WEBCAM)) {
                            ActivityCompat.requestPermissions(UnityPlayer.currentActivity,
                                    new String[]{Manifest.permission.CAMERA},
                                    REQUEST_CODE_WEBCAM
                            );
                        }
                        else if(requestCode.equals(PERMISSION_LOCATION)) {
                            ActivityCompat.requestPermissions(UnityPlayer.currentActivity,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                    REQUEST_CODE_LOCATION
                            );
                        }
                    }
                });
                return true;
            }
            return false;
        }

		/**
		 * These static recording settings are read by isHasPermission on every call, so changing
		 * them changes the format it probes.
		 */
		public static int audioSource = MediaRecorder.AudioSource.MIC;

		//音频获取源
		public static int sampleRateInHz = 44100;

		//设置采样率,44100是目前的标准，但是某些设备仍然支持22050，16000，11025
		public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;

		//设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
		public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

		//音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。
		public static int bufferSizeInBytes = 0;
		
		/**
		 * Checks microphone access by actually starting a recording with the static settings
		 * above, releasing the recorder on both outcomes.
		 */
		public static boolean isHasPermission()
		{
			bufferSizeInBytes = 0;
			
			bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
					channelConfig, audioFormat);
			// An error code here means the device cannot record in this format.
			if (bufferSizeInBytes <= 0)
			{
				return false;
			}
			
			AudioRecord audioRecord = new AudioRecord(audioSource,sampleRateInHz,
					channelConfig, audioFormat, bufferSizeInBytes);
		
			// startRecording can throw IllegalStateException; it is caught and printed, so the
			// recording-state check below alone decides the result.
			try
			{	
				audioRecord.startRecording();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			
			if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
			{
				audioRecord.release();
				return false;
			}
		
			audioRecord.stop();
			audioRecord.release();
			
			return true;
		}

}
