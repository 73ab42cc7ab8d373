/*
 * Hosts the Cocos2d-x game on Android and loads its native library. It registers a Handler with
 * JniTestHelper so that messages from the game reach this activity's main thread. Message 1
 * triggers _sendSms with the stored id, and message 2 triggers a vibration. _sendSms maps ids 1 to
 * 11 onto AdunionIns ad, banner and prize actions, and coin rewards go back to native code through
 * GiveCoin.
 */
package com.weltarex.sniperheroEnglish;

import android.app.Service;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.Toast;

import com.zennoza.promote.prize.JoyPrizeCallback;
import com.zennoza.unions.JoyBannerAdPosition;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Sniper_English extends Cocos2dxActivity {
    private int smsNum = 0;
    private static Vibrator vibrator;
    static Sniper_English instance;
    /**
     * A Handler built with no Looper argument binds to the thread that creates the activity, which
     * is the main thread.
     */
    private Handler mJniHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The id is read now, when the message is handled, and not when setSMS posted
                    // it.
                    _sendSms(JniTestHelper.m_smsid);
                    break;
                case 2:
                    _vibRate();
                    break;
            }
        }
    };

    static {
        System.loadLibrary("game");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // This must happen before native code calls setSMS or vibRate, because both use this
        // handler.
        JniTestHelper.init(mJniHandler);

    }

    protected void onDestroy() {
        // The ads are bound to this activity, so they go with it; the next call builds them anew.
        if (AdunionIns.mInstanceAdunion != null) {
            AdunionIns.mInstanceAdunion.DestroyAd();
        }
        super.onDestroy();


    }

    public void onResume() {
        super.onResume();

    }

    public void onPause() {

        super.onPause();

    }

    public void _vibRate() {
        // This uses the static instance set in onCreate, not the receiver.
        vibrator = (Vibrator) instance.getSystemService(Service.VIBRATOR_SERVICE);
        // The pattern means wait 100 ms, then vibrate 200 ms; a repeat index of -1 plays it once.
        long[] patt = {100, 200};
        vibrator.vibrate(patt, -1);
    }

    public void sendSms(int _id) {}

    public void _sendSms(int _id) {
        switch (_id) {
            case 1:
                    AdunionIns.GetInstance(this).ShowAds("gamestart");
                break;
            case 2:
                    AdunionIns.GetInstance(this).ShowAds("gameexit");
                break;
            case 3:
                    AdunionIns.GetInstance(this).ShowAds("gamegift");
                break;
            case 4:
                    AdunionIns.GetInstance(this).ShowAds("gamepause");
                break;
            case 5:
                    AdunionIns.GetInstance(this).ShowBannerAd(JoyBannerAdPosition.POS_LEFT_BOTTOM);
                break;
            case 6:
                    AdunionIns.GetInstance(this).CloseBannerAd();
                break;
            case 7:
                    AdunionIns.GetInstance(this).ShowAds("gamemore");
                break;
            case 8:
                    AdunionIns.GetInstance(this).ShowAds("gamescore");
                break;
            case 9:
                    // Shows the prize frame at position 4 and lets the user drag it. Each reward
                    // shows a toast and passes the coins to the game.
                    AdunionIns.GetInstance(this).ShowPrize(4, new JoyPrizeCallback() {
                        public void addCoin(int coins) {
                            Toast.makeText(Sniper_English.this, "+" + coins + " COINS", Toast.LENGTH_LONG).show();
                            JniTestHelper.GiveCoin(coins);
                        }
                    }, true);
                break;
            case 10:
                    AdunionIns.GetInstance(this).ClosePrize();
                break;
            case 11:
            	int coins = AdunionIns.GetInstance(this).getProps("gaincoins");
            	// A result of 0 covers both an unknown type and a missing ad service, so no toast
            	// or grant happens then.
            	if(coins!=0){
                    Toast.makeText(this, "+" + coins + " COINS", Toast.LENGTH_LONG).show();
                    JniTestHelper.GiveCoin(coins);
            	}
                break;
            default:
                break;
        }
    }
}
