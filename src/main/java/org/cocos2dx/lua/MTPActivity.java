/*
 * Wraps TssSdk in methods named after activity and login events. onCreate initializes the SDK with
 * the game id and registers a SendDataToSvrImp, through which the SDK's outbound data goes to
 * PlatformSDK. The login methods pass the player's openId, role and world to setuserinfoex.
 * onPause and onResume report a game status, and onRecvDataWhichNeedSendToClientSdk feeds server
 * data back into the SDK.
 */
package org.cocos2dx.lua;

import android.os.Bundle;
import android.util.Log;

import com.tencent.tp.TssSdk;
import com.tencent.tp.TssSdkGameStatusInfo;
import com.tencent.tp.TssSdkInitInfo;
import com.tencent.tp.TssSdkUserInfoEx;

public class MTPActivity {
	
	
	private static final String MTPTAG = "MTPSDK";
	/**
	 * Kept as a field after it is handed to TssSdk.setsenddatatosvrcb.
	 */
	private SendDataToSvrImp m_sendDataToSvrImp;
	
	private int GameID = 2632;
	private String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
	private String ANONYMOUS_APP_ID = "app_id_8888";
	private String FACEBOOK_APP_ID = "app_id_8888";
	
	

	public void onCreate(Bundle savedInstanceState) {
		TssSdkInitInfo mtpSdkInitInfo = new TssSdkInitInfo();
	      
        mtpSdkInitInfo.game_id = GameID; 
        // game_id is the only field set before init.
        TssSdk.init(mtpSdkInitInfo);
       
        // 游戏core消息上报sdk 
        ReportSDKCoreDataBeforeLaunch(); 
       
        // 自己new个对象，然后设置到sdk里
        m_sendDataToSvrImp = new SendDataToSvrImp();
        TssSdk.setsenddatatosvrcb(m_sendDataToSvrImp);
      
        Log.d(MTPTAG, "MTP SDK onCreate");
   }
	
	public  void ReportSDKCoreDataBeforeLaunch() 
	{ 
	    
	}
	
	public void onQQLogin(String openId, String role_id, int world_id) {
   	        Log.d(MTPTAG, "onQQLogin");
   	    
   	        // QQ, WeChat and anonymous logins build the same TssSdkUserInfoEx except for
   	        // app_id_str and entry_id (1, 2 and 3), with the openId as uin_str.
   	        TssSdkUserInfoEx info = new TssSdkUserInfoEx();
   	        info.app_id_type = 2;
   	        info.app_id_str = QQ_APP_ID;
   	        info.entry_id = 1;
   	        info.uin_type = 2;
   	        info.uin_str = openId;
   	        info.world_id = world_id;
   	        info.role_id = role_id;
   	           
   	        TssSdk.setuserinfoex(info);
   }
	    
	public void onWeChatLogin(String openId, String role_id, int world_id) {
   	        Log.d(MTPTAG, "onWeChatLogin");
   	        
   	        TssSdkUserInfoEx info = new TssSdkUserInfoEx();
   	        info.app_id_type = 2;
   	        info.app_id_str = WECHAT_APP_ID;
   	        info.entry_id = 2;
   	        info.uin_type = 2;
   	        info.uin_str = openId;
   	        info.world_id = world_id;
   	        info.role_id = role_id;
   	           
   	        TssSdk.setuserinfoex(info);
  }
	    
	public void onFacebookLogin(String openId, String role_id, int world_id) {
   	        Log.d(MTPTAG, "onFacebookLogin");
	    }
	    
	public void onAnonymousLogin(String tmpOpenId, String role_id, int world_id) {
   	        Log.d(MTPTAG, "onAnonymousLogin");
   	        
   	        TssSdkUserInfoEx info = new TssSdkUserInfoEx();
   	        info.app_id_type = 2;
   	        info.app_id_str = ANONYMOUS_APP_ID;
   	        info.entry_id = 3;
   	        info.uin_type = 2;
   	        info.uin_str = tmpOpenId;
   	        info.world_id = world_id;
   	        info.role_id = role_id;
   	           
   	        TssSdk.setuserinfoex(info);
   }
	    
	public void onPause() {
   	        Log.d(MTPTAG, "onPause");
   	        
   	        TssSdkGameStatusInfo info = new TssSdkGameStatusInfo();
   	        // onPause reports status 2 and onResume reports 1.
   	        info.game_status = 2;
   	        
   	        TssSdk.setgamestatus(info);
   	}
	    
	public void onResume() {
   	        Log.d(MTPTAG, "onResume");
   	        
   	        TssSdkGameStatusInfo info = new TssSdkGameStatusInfo();
   	        info.game_status = 1;
   	        
   	        TssSdk.setgamestatus(info);
   	}
	    
	 public void onRecvDataWhichNeedSendToClientSdk(byte[] data, int length) {
	        Log.d(MTPTAG, "onRecvDataWhichNeedSendToClientSdk    size:"+length);

	        // The length is passed as given; it is not checked against data.length.
	        TssSdk.senddatatosdk(data, length);
	 }
	    
}
