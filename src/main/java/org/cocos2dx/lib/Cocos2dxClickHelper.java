/*
 * Gives game code static entry points for analytics events, online parameters, opening a URL and
 * exiting, all resting on the Activity stored by init. Cocos2dxActivity.onCreate calls init first,
 * so context and instance_ exist before any other call. Attribute strings are parsed into
 * key-value maps before they are sent as events. An exit request goes as message_exit to
 * Cocos2dxActivity.handler, which calls onKeyExit.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class Cocos2dxClickHelper{	
	private static Cocos2dxClickHelper instance_;
	private static Activity context;
	
	private static void updateOnlineParams(){
		MobclickAgent.updateOnlineConfig(context);
		Log.d("shareWechat", "-=Java updateOnlineParams =-");
	}

	
	/**
	 * Needs init to have created instance_.
	 */
	public static void exitGame() {
		instance_.exitGames();
	}
	 
	public void exitGames() {
		Message msg = new Message();
		msg.what = Cocos2dxActivity.message_exit;
		Cocos2dxActivity.handler.sendMessage(msg);
	}
	
	public static void eventtwo(String event,String label){
		MobclickAgent.onEvent(context, event, label);
	}
	public static void eventone(String event){
		MobclickAgent.onEvent(context, event);
	}
	/**
	 * Attributes use ';' between pairs and ',' inside a pair, so "level,3;mode,hard" gives
	 * {level=3, mode=hard}. A part without exactly one comma, such as "x" or "a,b,c", is skipped,
	 * a repeated key keeps its last value, and null or empty input sends an empty map.
	 */
	public static void eventthree(String event,String attributes){
		HashMap <String,String> map = new HashMap();
		if(attributes != null && !attributes.equals("")){
			String pairs [] = attributes.split(";");
			for(int i =0 ; i< pairs.length; i++){
				String pair [] = pairs[i].split(",");
				if(pair != null && pair.length ==2)
				map.put(pair[0]+"", pair[1]+"");
			}
		}
		
		MobclickAgent.onEvent(context, event, map);
	}
	public static void begineventone(String eventId){
		MobclickAgent.onEventBegin(context, eventId);
	}
	public static void endeventone(String eventId){
		MobclickAgent.onEventEnd(context, eventId);
	}
	public static void begineventtwo(String eventId,String lable){
		MobclickAgent.onEventBegin(context, eventId,lable);
	}
	public static void endeventtwo(String eventId,String lable){
		MobclickAgent.onEventEnd(context, eventId,lable);
	}
	
	/**
	 * Parses attributes the same way as eventthree; the same primarykey is then passed to
	 * endeventthree.
	 */
	public static void begineventthree(String eventId,String attributes,String primarykey){
		HashMap <String,String> map = new HashMap();
		if(attributes != null && !attributes.equals("")){
			String pairs [] = attributes.split(";");
			for(int i =0 ; i< pairs.length; i++){
				String pair [] = pairs[i].split(",");
				if(pair != null && pair.length ==2)
				map.put(pair[0]+"", pair[1]+"");
			}
		}
		MobclickAgent.onKVEventBegin(context, eventId, map ,primarykey);
	}
	public static void endeventthree(String eventId,String primarykey){
		MobclickAgent.onKVEventEnd(context, eventId, primarykey);
	}
	public static void eventowntimeone(String eventId,int microseconds){
		MobclickAgent.onEventDuration(context, eventId, microseconds);
	}
	public static void eventowntimetwo(String eventId,String lable,int microseconds){
		MobclickAgent.onEventDuration(context, eventId, lable, microseconds);
	}
	/**
	 * Uses the same attribute parsing, and the duration is passed after the map.
	 */
	public static void eventowntimethree(String eventId,int microseconds,String attributes){
		HashMap <String,String> map = new HashMap();
		if(attributes != null && !attributes.equals("")){
			String pairs [] = attributes.split(";");
			for(int i =0 ; i< pairs.length; i++){
				String pair [] = pairs[i].split(",");
				if(pair != null && pair.length ==2)
				map.put(pair[0]+"", pair[1]+"");
			}
		}
		MobclickAgent.onEventDuration(context, eventId, map ,microseconds);
	}
			
			
	public static void init(Activity pActivity){
		context = pActivity;
		instance_ = new Cocos2dxClickHelper();
		// Logs CoinsWall2 as soon as context is set, so a config read happens during startup.
		Log.d("init----", "-----" + getOnlineIntFlag("CoinsWall2"));
	}

	public static void resume(){}

	public static void pause(){}

	public static void setOnlineParam(String pResult){
	}
	
	/**
	 * Null or empty gives 0; any other text must be a whole number, or Integer.parseInt throws
	 * NumberFormatException.
	 */
	public static int getOnlineIntFlag(String key){
		Log.d("shareWechat", "key = " + key);
		String str = MobclickAgent.getConfigParams( context, key);
		int param = 0;
		Log.d("shareWechat", "-=Java getOnlineIntFlag  str=-" + str);
		if (str != null&&!str.equals("")){
			param = Integer.parseInt(str);
		}
		Log.d("shareWechat", "-=Java getOnlineIntFlag =-"+key + param);

		return param;
	}


	public static String getOnlineStringFlag(String key){
		return MobclickAgent.getConfigParams( context, key);
	}

	/**
	 * Starts a view intent from the stored activity; if no app can handle the URI, startActivity
	 * throws ActivityNotFoundException.
	 */
	public static void redirectURL(String url){
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		context.startActivity(i);
	}
	
	
	static native void nativeSetOnlineParam(byte[] parambyte);
}
