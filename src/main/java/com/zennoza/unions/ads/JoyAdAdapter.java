/*
 * Holds the shared, static state through which ad-network adapters are configured, registered and
 * chosen. initConfig must run first: it records the Context, copies the app's requested
 * permissions into mPermissions and fills mCfgSetAdKey with a JoyAdCfgElement for each of the six
 * platform names, read from properties. Each subclass's initAd reads its entry there and, if its
 * key is set and its SDK class loads, registers itself through addSupportAd. getSupportAd maps a
 * property-named ad type to a registered adapter and caches the choice per type. releaseAd tears
 * the state down.
 */
package com.zennoza.unions.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zennoza.unions.mix.JoyAdCfgElement;
import com.zennoza.unions.mix.JoyAdRation;
import com.zennoza.unions.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JoyAdAdapter implements IJoyAd{
	private final static String TAG = "JoyAdAdapter";

	/**
	 * Set by initConfig and cleared by releaseAd; the PropertyUtil lookups in loadCfgFromPro and
	 * getSupportAd read it, so both depend on initConfig having run.
	 */
	private static Context context;
	/**
	 * Permission names the app requests, filled by getPermissionInfos; adapters such as the
	 * Chartboost one check it with containsAll before registering.
	 */
	protected static ArrayList<String> mPermissions = new ArrayList<String>();
	
    /**
     * These names are the keys of mCfgSetAdKey and mSupportAd, and the JSON keys or plain values
     * that getSupportAd accepts.
     */
    protected static final String PLATFORM_UNITY = "unity";
    protected static final String PLATFORM_FACEBOOK = "facebook";
    protected static final String PLATFORM_ADMOB = "admob";    
    protected static final String PLATFORM_PLAYHAVEN = "playhaven";
    protected static final String PLATFORM_CHARTBOOST = "chartboost";
    protected static final String PLATFORM_ADCOLONY = "adcolony";
	
    /**
     * Per-platform credentials; each element fills only the fields its platform uses, for example
     * the admob entry sets just appId.
     */
    protected static HashMap<String, JoyAdCfgElement> mCfgSetAdKey = new HashMap<String, JoyAdCfgElement>();
    /**
     * Adapters whose initAd succeeded, keyed by platform name; null until the first addSupportAd
     * and again after releaseAd.
     */
    private static HashMap<String, JoyAdAdapter> mSupportAd = null;
    /**
     * Cache of resolved ad types; a key mapped to null means the type matched no registered
     * adapter, so getDefaultAd is used without rereading the property.
     */
    private static HashMap<String, JoyAdRation> mCfgSetAdType = null;
    
    /**
     * Must run before any adapter's initAd, since those read mCfgSetAdKey and, for Chartboost,
     * mPermissions.
     */
    public static void initConfig(Context ctx){
    	context = ctx;
    	getPermissionInfos();
    	loadCfgFromPro();
    }
    
    private static void getPermissionInfos(){
    	if(context!=null){
    		PackageManager pm = context.getPackageManager();
    		String[] allPermission = null;
    		try {
    			// On NameNotFoundException allPermission stays null and the else branch logs it.
    			PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
    			allPermission = pInfo.requestedPermissions;
    		} catch (PackageManager.NameNotFoundException e) {
    			Log.e(TAG, "Exception: the name of 'PackageManager.GET_PERMISSIONS' not found");
    		}
    		if(allPermission!=null){
    			Log.i(TAG, "Current app uses-permissions: ");
        		int length = allPermission.length;
        		for(int i=0; i<length; i++){
        			String permission = allPermission[i];
        			mPermissions.add(permission);
        			Log.i(TAG, permission);
        		}
    		}else{
    			Log.e(TAG, "Uses-Permission is null");
    		}
    	}
    }
    
    /**
     * Missing properties default to the empty string, which each adapter's initAd treats as not
     * configured; putting a fresh element replaces any earlier one under the same key.
     */
    private static void loadCfgFromPro(){
		JoyAdCfgElement tmpCfg =new JoyAdCfgElement();
		tmpCfg.facebookId = PropertyUtil.getProperty(context, "facebook_appid", "");
		mCfgSetAdKey.put(PLATFORM_FACEBOOK, tmpCfg);
		
		tmpCfg =new JoyAdCfgElement();
		tmpCfg.unityId = PropertyUtil.getProperty(context, "unity_gameid", "");
		mCfgSetAdKey.put(PLATFORM_UNITY, tmpCfg);
		
		tmpCfg =new JoyAdCfgElement();
		tmpCfg.appId = PropertyUtil.getProperty(context, "admob_appid", "");
		mCfgSetAdKey.put(PLATFORM_ADMOB, tmpCfg);
		
		tmpCfg =new JoyAdCfgElement();
		tmpCfg.appToken = PropertyUtil.getProperty(context, "playhaven_token", "");
		tmpCfg.appSecret = PropertyUtil.getProperty(context, "playhaven_secret", "");
		tmpCfg.placement = PropertyUtil.getProperty(context, "playhaven_placement", "");
		mCfgSetAdKey.put(PLATFORM_PLAYHAVEN, tmpCfg);
		
		tmpCfg =new JoyAdCfgElement();
		tmpCfg.appId = PropertyUtil.getProperty(context, "chartboost_appid", "");
		tmpCfg.appSignatures = PropertyUtil.getProperty(context, "chartboost_appsignatures", "");
		mCfgSetAdKey.put(PLATFORM_CHARTBOOST, tmpCfg);
		
		tmpCfg =new JoyAdCfgElement();
		tmpCfg.appId = PropertyUtil.getProperty(context, "adcolony_appid", "");
		tmpCfg.zoneId = PropertyUtil.getProperty(context, "adcolony_zoneid", "");
		mCfgSetAdKey.put(PLATFORM_ADCOLONY, tmpCfg);
    }
    
    /**
     * A later call with the same name replaces the earlier adapter.
     */
    protected static void addSupportAd(String adName, JoyAdAdapter adapter){
    	if(mSupportAd == null){
    		mSupportAd = new HashMap<String, JoyAdAdapter>();
    	}
    	mSupportAd.put(adName, adapter);
    }
    
    /**
     * The property named adType is read once and its result cached in mCfgSetAdType. Its value is
     * either a JSON object mapping platform names to integers, e.g. {"admob":70,"unity":30}, where
     * only registered platforms are added to the JoyAdRation with their parsed number, or a single
     * platform name, which gets 100. The cached ration's getAd name then selects the adapter.
     */
    public static JoyAdAdapter getSupportAd(String adType){
    	JoyAdAdapter adapter = null;
    	if(mSupportAd == null){
    		// Nothing registered yet: returns null and caches nothing, so the type is resolved
    		// again once adapters exist.
    		return adapter;
    	}
    	if(mCfgSetAdType == null){
    		mCfgSetAdType = new HashMap<String, JoyAdRation>();
    	}
    	if(!mCfgSetAdType.containsKey(adType)){
        	JoyAdRation adRation = new JoyAdRation();
        	
        	String tmpAdType = PropertyUtil.getProperty(context, adType, "");
        	// A parse failure is logged and the empty ration falls through to the null check
        	// below.
        	if(tmpAdType.startsWith("{")){
        		try {
            		JSONObject json = new JSONObject(tmpAdType);
    				Iterator<String> iterator = json.keys();
    				String tmpKey;
    				while(iterator.hasNext()) {
    					tmpKey = iterator.next();
    					if(mSupportAd.containsKey(tmpKey)){
        					adRation.addAd(tmpKey, Integer.parseInt(json.getString(tmpKey)));
        				}
    				}
    			} catch (JSONException e) {
    				Log.e(TAG, "Exception: " + e.getMessage());
    			}
        	}else if(mSupportAd.containsKey(tmpAdType)){
        		adRation = new JoyAdRation(tmpAdType, 100);
        	}
    		
    		// No usable platform in the value, so null is cached and every later lookup of this
    		// type falls back to getDefaultAd.
    		if(adRation.getAd()==null){
    			adRation = null;
    		}
        	mCfgSetAdType.put(adType, adRation);
    	}
    	
    	JoyAdRation tmpAdRation = mCfgSetAdType.get(adType);
    	if(tmpAdRation==null){
    		adapter = getDefaultAd();
    	}else{
    		// The ration stays cached, but the name getAd returns is looked up in mSupportAd on
    		// every call.
    		adapter = mSupportAd.get(tmpAdRation.getAd());
    	}
    	return adapter;
    }
    
    /**
     * Returns the first adapter in HashMap iteration order, which is not registration order, or
     * null when none are registered.
     */
    private static JoyAdAdapter getDefaultAd(){
		String tmpKey;
		JoyAdAdapter adAdapter = null;
    	if(mSupportAd!=null){
    		Iterator<String> iterator = mSupportAd.keySet().iterator();
    		if(iterator.hasNext()) {
    			tmpKey = iterator.next();
    			adAdapter = mSupportAd.get(tmpKey);
    		}
    	}
		return adAdapter;
    }
	
    /**
     * Calls destoryAd on every registered adapter, config element and cached ration before
     * clearing. mSupportAd and mCfgSetAdType become null and are rebuilt lazily, while
     * mCfgSetAdKey and mPermissions stay allocated but empty, so initConfig must run again before
     * adapters are set up.
     */
    public static void releaseAd(){
    	if(mPermissions!=null){
    		mPermissions.clear();
    	}

    	Iterator<String> tmpIterator;
    	if(mSupportAd!=null){
    		tmpIterator = mSupportAd.keySet().iterator();
    		while(tmpIterator.hasNext()) {
    			JoyAdAdapter adAdapter = mSupportAd.get(tmpIterator.next());
    			adAdapter.destoryAd();
    		}
    		mSupportAd.clear();
    		mSupportAd = null;
    	}
    	if(mCfgSetAdKey!=null){
    		tmpIterator = mCfgSetAdKey.keySet().iterator();
    		while(tmpIterator.hasNext()) {
    			JoyAdCfgElement element = mCfgSetAdKey.get(tmpIterator.next());
    			element.destoryAd();
    		}
    		mCfgSetAdKey.clear();
    	}
		if(mCfgSetAdType!=null){
			tmpIterator = mCfgSetAdType.keySet().iterator();
			while(tmpIterator.hasNext()) {
				JoyAdRation ration = mCfgSetAdType.get(tmpIterator.next());
				// Types that resolved to nothing are cached as null, so they are skipped.
				if(ration!=null){
					ration.destoryAd();
				}
			}
			mCfgSetAdType.clear();
			mCfgSetAdType = null;
		}
    	context = null;
    	Log.i(TAG, "destroy complete");
    }
    
	/**
	 * True once at least one adapter has registered through addSupportAd.
	 */
	public static boolean haveSupportAd(){
		return getDefaultAd() != null;
	}
}
