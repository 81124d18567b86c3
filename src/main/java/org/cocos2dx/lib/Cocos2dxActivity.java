/*
 * Hosts the game in an Android activity. onCreate resets the shared static score state and builds
 * a frame that holds a text field under a GL surface view, then starts the helpers, sound,
 * analytics, update check and score-wall SDK. Game code reaches the static methods through the one
 * instance kept in self, which onCreate must have set first. Points credited by the score wall
 * arrive through updateScoreSuccess, which stores them in the YJF pair; the game polls the
 * getScore_ flag, reads the score, then calls the matching setScore_ to clear both. Dialogs and
 * exit requests travel as Messages to handlers rather than running on the caller's thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dorvarex.escore.scorewall.ScoreWallSDK;
import com.dorvarex.escore.sdk.YjfSDK;
import com.dorvarex.escore.sdk.widget.UpdateScordNotifier;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import org.cocos2dx.jisudafeiji.R;

public abstract class Cocos2dxActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener,UpdateScordNotifier {		
	
	/**
	 * Each source has a flag and a count: the flag tells the game a new count is waiting, and the
	 * count holds points not yet read. updateScoreSuccess fills the YJF pair, and the setScore_
	 * methods clear a pair once it has been read.
	 */
	public static boolean getScore_YJF = false;
	public static boolean getScore_YouMi = false;
	public static boolean getScore_WP = false;
	public static boolean getScore_DJ = false;
	public static int score_YJF = 0;
	public static int score_YouMi = 0;
	public static int score_WP = 0;
	public static int score_DJ = 0;
	public static int count_JFQ = 1;
	/**
	 * Set in onCreate; the static methods and the handler that use self or game_sound need
	 * onCreate to have run first.
	 */
	public static Cocos2dxActivity self = null;

	public static Cocos2dxSound game_sound;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first so the click helper's context is set before anything reads online parameters
		// through it.
		Cocos2dxClickHelper.init(this); 
		self = this;
		// Statics outlive the activity within one process, so a recreated activity starts with no
		// pending score from an earlier instance.
		getScore_YJF = false;
		getScore_YouMi = false;
		getScore_WP = false;
		getScore_DJ = false;
		score_YJF = 0;
		score_YouMi = 0;
		score_WP = 0;
		score_DJ = 0;
		// Builds the view tree and mHandler, which onResume, onPause and the dialog methods rely
		// on.
		init();
		Cocos2dxHelper.init(this, this);
		game_sound = new Cocos2dxSound(this);		
		MobclickAgent.setDebugMode( true );//上传之前记得关了这模式
		MobclickAgent.onError(this);
		// Requests fresh online parameters; the NewVerPush read below uses whatever values the
		// agent holds at this moment.
		MobclickAgent.updateOnlineConfig(this);
		// A NewVerPush value of 1 turns on the update check; an empty value reads as 0 and skips
		// it.
		if(um_on_off("NewVerPush")==1){
			UmengUpdateAgent.update(this);
		}
		YjfSDK.getInstance(this, null).initInstance(getResources().getText(R.string.YJF_ID).toString(), 
		getResources().getText(R.string.YJF_KEY).toString(), 
		getResources().getText(R.string.YJF_DEV_ID).toString(), 
		getResources().getText(R.string.YJF_CHANNEL).toString());
	}
    /**
     * Returns the online parameter as an int. An empty string gives 0, and text that is not a
     * whole number makes Integer.parseInt throw NumberFormatException to the caller.
     */
    public static int um_on_off(String eventid){
		String str = MobclickAgent.getConfigParams( self, eventid);
		int key=0;
		if (!str.equals("")){
			key = Integer.parseInt(str);
		}
		return key;
	}
    public static void scoreWall(int index){
    	ScoreWallSDK.getInstance(self).showAdlist(self);
    }
    
    /**
     * Asks the score wall for the current score with this activity as the notifier, so the result
     * comes back through updateScoreSuccess or updateScoreFailed.
     */
    public static void refrushWall(){
    	ScoreWallSDK.getInstance(self).getScore(self,self);
    }
    public static boolean getScore_YJF() {
		return Cocos2dxActivity.getScore_YJF;
	}

	public static boolean getScore_YouMi() {
		return Cocos2dxActivity.getScore_YouMi;
	}

	public static boolean getScore_WP() {
		return Cocos2dxActivity.getScore_WP;
	}

	public static boolean getScore_DJ() {
		return Cocos2dxActivity.getScore_DJ;
	}
	
    /**
     * Called by the game after it has read score_YJF; it clears both the flag and the count so the
     * next credit starts from 0.
     */
    public static void setScore_YJF() {
    	Cocos2dxActivity.getScore_YJF = false;
    	Cocos2dxActivity.score_YJF = 0;
    }
    public static void setScore_YouMi() {
		Cocos2dxActivity.getScore_YouMi = false;
		Cocos2dxActivity.score_YouMi = 0;
	}
	public static void setScore_WP() {
		Cocos2dxActivity.getScore_WP = false;
		Cocos2dxActivity.score_WP = 0;
	}
	public static void setScore_DJ() {
		Cocos2dxActivity.getScore_DJ = false;
		Cocos2dxActivity.score_DJ = 0;
	}

	public static int score_YJF() {
		return Cocos2dxActivity.score_YJF;
	}
	public static int score_YouMi() {
		return Cocos2dxActivity.score_YouMi;
	}
	public static int score_WP() {
		return Cocos2dxActivity.score_WP;
	}
	public static int score_DJ() {
		return Cocos2dxActivity.score_DJ;
	}
	private static final int message_success = 1001;
	private static final int message_failed = 1002;
	/**
	 * Package-private so Cocos2dxClickHelper can post it to handler.
	 */
	static final int message_exit = 11;

	/**
	 * Shows the SDK result toasts. A success toast shows obj; a failure toast shows "arg1-obj".
	 * Message 11, from Cocos2dxClickHelper.exitGame, exits the game.
	 */
	static public Handler handler = new Handler() {  
            public void handleMessage(Message msg) {  
                switch (msg.what) {  
                	 case message_success:  
                		 Toast.makeText(self, msg.obj+"", Toast.LENGTH_LONG).show();
                         break;  
                     case message_failed:  
                     	Toast.makeText(self, msg.arg1+"-"+msg.obj, Toast.LENGTH_LONG).show();
                         break; 
                     case message_exit:
                         self.onKeyExit();
                         break;
                }  
                super.handleMessage(msg);  
            }  
    }; 

	@Override
	public void updateScoreSuccess(int type, int currentScore, int changeScore,
			String unit) {
			// A credit of 0 or less is ignored: there is no toast, no change to the stored score
			// and nothing is consumed on the wall.
			if (currentScore > 0) {
			Message msg = new Message();
			msg.what = message_success;
			msg.arg1 = type;
			msg.obj = "获得:" + currentScore + unit;
			handler.sendMessage(msg);
			// The game reads score_YJF once getScore_YJF is true, so the score is stored before
			// the flag is set. A score the game has not read yet is added to, not replaced.
			Cocos2dxActivity.score_YJF += currentScore;
			Cocos2dxActivity.getScore_YJF = true;			
			// Spends the amount just credited on the wall side, again passing this activity as the
			// notifier.
			ScoreWallSDK.getInstance(self).consumeScore(self,self,currentScore);
			}
	}

	@Override
	public void updateScoreFailed(int type, int code, String error) {
		
	}
    /**
     * Loads each effect ahead of time under its full path. playEffect builds the same path, so a
     * sound loaded here is played by its name without the sound/ prefix.
     */
    public static void preloadEffect(){
    	game_sound.preloadEffect("sound/get_coin.mp3");//获取喜币
    	game_sound.preloadEffect("sound/mon_die.mp3");//音符死亡
    	game_sound.preloadEffect("sound/alert_big.wav");//警报
    	game_sound.preloadEffect("sound/meteor.wav");//陨石
    	game_sound.preloadEffect("sound/use_skill_up.mp3");//技能出现
    	game_sound.preloadEffect("sound/use_skill_down.mp3");//技能触发
    	game_sound.preloadEffect("sound/can_dead.wav");//Boss中炮死亡
    	game_sound.preloadEffect("sound/box_dead.wav");//钢筋摔毁
        game_sound.preloadEffect("sound/enemy_bomb.wav");//怪物摔死
    	game_sound.preloadEffect("sound/cc_sound0.mp3");//旋律背景音乐
        game_sound.preloadEffect("sound/cc_ready.mp3");//旋律倒计时
    	game_sound.preloadEffect("sound/pet_bullet_flash.wav");//追踪眩光炸弹
    	game_sound.preloadEffect("sound/pet_bullet_fire.wav");//追踪炸弹发射
        game_sound.preloadEffect("sound/click.mp3");//点击
        game_sound.preloadEffect("sound/firework.mp3");//开始游戏特效
        game_sound.preloadEffect("sound/buy_item.mp3");//商店购买
        
        game_sound.preloadEffect("sound/card.mp3");//抽卡
        game_sound.preloadEffect("sound/dragon.mp3");//抽卡武器级道具级
        game_sound.preloadEffect("sound/gift.mp3");//抽取新道具
    }
    public static void playEffect(String pTitle){
    	// Prepends the folder and plays the sound once without looping; for example, "click.mp3"
    	// plays sound/click.mp3.
    	game_sound.playEffect("sound/"+ pTitle,false);
    }
    
    
    public static void keyExitEx(){
		// Shows the exit confirmation as message 3 instead of exiting directly.
		self.showDialog3("退出", "是否退出？");
    }
    public void onKeyExit() {
    	try {
    		YjfSDK.getInstance(this, null).recordAppClose();
    		finish();
            
        } catch (Exception e) {
            return;
        } finally {
            // The finally block runs whether recordAppClose succeeds or throws, so the process
            // ends here even after the return in catch.
            System.exit(0);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();      
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Log.d("activity", "onResume");
        Cocos2dxHelper.onResume();
        // mGLSurefaceView is created in init, which onCreate calls, so it exists by the time
        // resume and pause arrive.
        this.mGLSurefaceView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Log.d("activity", "onPause");
        Cocos2dxHelper.onPause();
        this.mGLSurefaceView.onPause();
    }

    /**
     * Builds the message on the caller's thread and hands it to mHandler, which must already exist
     * from init.
     */
    public void showDialog3(final String pTitle, final String pMessage) {
        Message msg = new Message();
        // 3: exit confirmation dialog
        msg.what = 3;
        msg.obj = new Cocos2dxHandler.DialogMessage(pTitle, pMessage);
        this.mHandler.sendMessage(msg);
    }
    @Override
    public void showDialog(final String pTitle, final String pMessage) {
        Message msg = new Message();
        // Code 1 carries a DialogMessage, code 2 an EditBoxMessage and code 3 the exit
        // confirmation; mHandler chooses what to show by this code.
        msg.what = 1;
        msg.obj = new Cocos2dxHandler.DialogMessage(pTitle, pMessage);
        this.mHandler.sendMessage(msg);
    }

    @Override
    public void showEditTextDialog(final String pTitle, final String pMessage, final int pInputMode, final int pInputFlag, final int pReturnType, final int pMaxLength) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = new Cocos2dxHandler.EditBoxMessage(pTitle, pMessage, pInputMode, pInputFlag, pReturnType, pMaxLength);
        this.mHandler.sendMessage(msg);
    }

    @Override
    public void runOnGLThread(final Runnable pRunnable) {
        // Queues the task to run on the GL rendering thread instead of on the caller's thread.
        this.mGLSurefaceView.queueEvent(pRunnable);
    }

    // ===========================================================
    // Methods
    // ===========================================================
    public void init() {
        this.mHandler = new Cocos2dxHandler(this);

        // FrameLayout
        ViewGroup.LayoutParams framelayout_params =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                       ViewGroup.LayoutParams.FILL_PARENT);
        FrameLayout framelayout = new FrameLayout(this);
        framelayout.setLayoutParams(framelayout_params);

        // Cocos2dxEditText layout
        ViewGroup.LayoutParams edittext_layout_params =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                       ViewGroup.LayoutParams.WRAP_CONTENT);
        Cocos2dxEditText edittext = new Cocos2dxEditText(this);
        edittext.setLayoutParams(edittext_layout_params);

        // ...add to FrameLayout
        framelayout.addView(edittext);

        // Cocos2dxGLSurfaceView
        this.mGLSurefaceView = this.onCreateGLSurfaceView();

        // ...add to FrameLayout
        framelayout.addView(this.mGLSurefaceView);

        // The renderer and text field are attached after the view exists and before setContentView
        // shows the frame.
        this.mGLSurefaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
        this.mGLSurefaceView.setCocos2dxEditText(edittext);
        
        // Set framelayout as the content view
        setContentView(framelayout);
    }
    
  
    /**
     * Subclasses can override this to supply their own surface view; init calls it once.
     */
    public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
        return new Cocos2dxGLSurfaceView(this);
    }
    
    private Cocos2dxGLSurfaceView mGLSurefaceView;
    private Cocos2dxHandler mHandler;

}
