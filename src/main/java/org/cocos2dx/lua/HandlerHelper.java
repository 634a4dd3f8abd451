/*
 * Queues platform actions as Messages on a Handler bound to the main Looper, so their work runs on
 * the main thread whichever thread calls the public methods. A single shared instance comes from
 * getInstance. payTencent and payTencentItem pack their arguments as strings into a Bundle;
 * handleMessage parses them back and calls MsdkDelegate's launchPay or launchGoodsPay. The other
 * methods post a bare message code, and pay also puts the order string in msg.obj.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.cardmonster.MsdkDelegate;

public class HandlerHelper {
	
	private static final int MSG_SIGNIN_GOOGLE = 1;
	private static final int MSG_SIGNIN_FACEBOOK = 2;
	private static final int MSG_SIGNOUT_GOOGLE = 3;
	private static final int MSG_SIGNOUT_FACEBOOK = 4;
	private static final int MSG_PAY = 5;
	private static final int MSG_CLOSE = 7;
	private static final int MSG_INIT_APP_FLYERS = 9;
	private static final int MSG_INIT_GOOGLE_ANALYSIS = 16;
	private static final int MSG_INIT_MAT = 17;
	private static final int MSG_SIGNIN_WECHAT = 18;
	private static final int MSG_SIGNIN_QQ = 19;
	private static final int MSG_TENCENT_PAY = 20;
	private static final int MSG_TENCENT_PAY_ITEM = 21;
	
	/**
	 * Created lazily by getInstance and then reused for the life of the process.
	 */
	private static HandlerHelper instance;
	private Activity mActivity;

	
	
    /**
     * Bound to the main Looper, so handleMessage never runs on the caller's thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        public void handleMessage(Message msg)
        {

            // Cases exist only for MSG_TENCENT_PAY and MSG_TENCENT_PAY_ITEM; any other code leaves
            // the switch without a call.
            switch (msg.what)
            {
            	case MSG_TENCENT_PAY:{

                String zoneId = msg.getData().getString("zoneId");
                String num = msg.getData().getString("num");
                String acctType = msg.getData().getString("acctType");
                // The value was written with String.valueOf, so it is "true" or "false";
                // Boolean.parseBoolean returns false for any other text, including null.
                boolean isCanChange = Boolean.parseBoolean(msg.getData().getString("isCanChange"));
                MsdkDelegate.getInstance().launchPay(zoneId, num, acctType,isCanChange);
                break;}

                case MSG_TENCENT_PAY_ITEM:{

                String zoneId = msg.getData().getString("zoneId");
                String num = msg.getData().getString("num");
                // payTencentItem stores the ints as decimal strings, e.g. 3 becomes "3" and parses
                // back to 3; a missing key makes Integer.parseInt throw NumberFormatException on
                // the main thread.
                int mallType = Integer.parseInt(msg.getData().getString("mallType"));
                int tokenType = Integer.parseInt(msg.getData().getString("tokenType"));
                String tokenUrl = msg.getData().getString("tokenUrl");
                boolean isCanChange = Boolean.parseBoolean(msg.getData().getString("isCanChange"));
                MsdkDelegate.getInstance().launchGoodsPay(zoneId, num, mallType,tokenType,tokenUrl, isCanChange);
                break;}

            }
           
        }
    };

	 /**
	  * Synchronized so that concurrent first calls still create only one instance.
	  */
	 public static synchronized HandlerHelper getInstance(){
	    	if (instance == null){
	    		instance = new HandlerHelper();
			} 
	    	return instance;
	 }
	 
	 public void setContext(Activity context) {
		mActivity = context;
	}
	 
	 
	 public void signInWechat() {
		 Message msg = new Message();
		 msg.what = MSG_SIGNIN_WECHAT;
		 handler.sendMessage(msg);
	}
	 
	 public void signInQQ() {
		 Message msg = new Message();
		 msg.what = MSG_SIGNIN_QQ;
		 handler.sendMessage(msg);
	}
	 
	public void signInGoogle() {
		Message msg = new Message();
		msg.what = MSG_SIGNIN_GOOGLE;
		handler.sendMessage(msg);
	}

	public void signInFacebook() {
		Message msg = new Message();
		msg.what = MSG_SIGNIN_FACEBOOK;
		handler.sendMessage(msg);
	}


	public void pay(int amount, String orderString) {
		Message msg = new Message();
		msg.what = MSG_PAY;
		// Only orderString travels with the message, in msg.obj.
		msg.obj = orderString;
		handler.sendMessage(msg);
	}

	public void close() {
	}

	public void initAppFlyer() {
		Message msg = new Message();
		msg.what = MSG_INIT_APP_FLYERS;
		handler.sendMessage(msg);
	}

	public void initGoogleAnalysis(){
		Message msg = new Message();
		msg.what = MSG_INIT_GOOGLE_ANALYSIS;
		handler.sendMessage(msg);
	}

	public void initMAT(){
		Message msg = new Message();
		msg.what = MSG_INIT_MAT;
		handler.sendMessage(msg);
	}

    public void payTencent(String zoneId,String num,String acctType,boolean isCanChange)
    {
    	Message msg = new Message();
		msg.what = MSG_TENCENT_PAY;
		// Every value goes in as a String, which is why the handler reads them all with getString.
		Bundle bundle = new Bundle();
		bundle.putString("zoneId", zoneId);
		bundle.putString("num", num);
        bundle.putString("acctType",acctType);
		bundle.putString("isCanChange",String.valueOf(isCanChange));
		msg.setData(bundle);
		handler.sendMessage(msg);
    }

    public void payTencentItem(String zoneId,String num,int mallType, int tokenType, String tokenUrl,boolean isCanChange)
    {
    	Message msg = new Message();
		msg.what = MSG_TENCENT_PAY_ITEM;
		Bundle bundle = new Bundle();
		bundle.putString("zoneId", zoneId);
        bundle.putString("num", num);
		// Ints are stored as decimal text, e.g. 5 as "5", and parsed back in handleMessage.
		bundle.putString("mallType", String.valueOf(mallType));
		bundle.putString("tokenType", String.valueOf(tokenType));
        bundle.putString("tokenUrl",tokenUrl);
        bundle.putString("isCanChange",String.valueOf(isCanChange));
		msg.setData(bundle);
		handler.sendMessage(msg);
    }
    


	
}
