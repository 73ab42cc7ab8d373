/*
 * Fetches a promotional app ad from a server in the background, keeps the first advertised package
 * that is not installed, and later shows it as a dialog built in code whose icon and OK button
 * open a web or store link. State lives in the singleton: the parsed ad in mAd, and default shared
 * preferences holding the last show time plus counters for shows, OK taps and the last shown
 * package. The constructor sets up the process-wide image loader, then init() builds display
 * options and starts the request; showAd() does nothing until that request has filled mAd with
 * show set. Each button tap posts the stored counters from another thread, and a reply status of 1
 * clears them.
 */
package com.zennoza.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zennoza.server.RequestServerInterface;
import com.zennoza.server.count.CountRequestServer;
import com.zennoza.server.dialog.DialogRequestServer;
import com.zennoza.unions.util.FileUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdDialog {
     
    private static final String TAG = AdDialog.class.getSimpleName();
     
    /**
     * One ad parsed from the server reply; show starts false, and interval is compared directly
     * with a difference of System.currentTimeMillis values, so it is treated as milliseconds.
     */
    private class DialogAd{
         
        boolean show;
        long interval;
        String title;
        String content;
        String packageName;
        String iconUrl;
        String params;
        String url;
         
        @Override
        public String toString() {
            return "DialogAd [show=" + show + ", interval=" + interval
                    + ", title=" + title + ", content=" + content
                    + ", packageName=" + packageName + ", iconUrl=" + iconUrl
                    + ", params=" + params + ", url=" + url + "]";
        }
         
    }
     
    /**
     * Both callbacks are invoked on the request's background thread, so a listener that touches
     * views must post that work to the UI thread itself.
     */
    public interface AdListener{
        void onAdLoaded();
        void onAdLoadeFailed();
    }
     
    /**
     * Created on the first getInstance call; later calls return the same object and ignore their
     * context argument.
     */
    private static AdDialog mInstance = null;
    /**
     * Written by the request thread and read by showAd and the click handlers; null until a reply
     * has parsed as far as the ads list.
     */
    private DialogAd mAd = null;
    private SharedPreferences mPreferences = null;
     
    private Context mContext = null;
     
    private AdListener mAdListener = null;
     
    private ImageLoader mImageLoader = null;
    private DisplayImageOptions mConfiguration = null;
    /**
     * Ids given to views in initCustomDialog and looked up again in showAd, so each must stay
     * distinct within that layout.
     */
    private static final int IMAGE_ICON_ID = 1;
    private static final int BUTTON_CANCEL_ID = 2;
    private static final int BUTTON_OK_ID = 3;
    private static final int TEXT_TITLE_ID = 4;
    private static final int TEXT_CONTENT_ID = 5;
     
    /**
     * Passed to FileUtil.createFolder to get the disk cache folder for downloaded icons.
     */
    private static final String CACHE_IMAGE_PATH = "/.joysdk/download/images";
     
    /**
     * Lazily creates the shared instance, keeping whichever context arrives first.
     */
    public static AdDialog getInstance(Context context){
        if (mInstance == null) {
            mInstance = new AdDialog(context);
        }
        return mInstance;
    }
     
    /**
     * Keeps the context for asset loading and requests, and configures the global ImageLoader that
     * init() later fetches.
     */
    public AdDialog(Context context){
        mContext = context;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        // Priority NORM_PRIORITY - 2 is 3; the disc cache size is 50 * 1024 * 1024 = 52,428,800
        // bytes; LIFO loads the most recently requested image first.
        builder.threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO);
        File folder = FileUtil.createFolder(CACHE_IMAGE_PATH);
        // When the folder cannot be created the loader keeps its default disk cache.
        if (folder != null) {
            builder.discCache(new UnlimitedDiskCache(folder));
        }
        ImageLoader.getInstance().init(builder.build());
    }
     
     
    /**
     * Must follow construction, since it reads the ImageLoader the constructor initialized;
     * setAdListener should come before it because the request thread calls the listener on both
     * success and failure.
     */
    public void init(){
        Log.e(TAG, "ad dialog init");
        mImageLoader = ImageLoader.getInstance();
        // The same empty-icon asset covers loading, an empty URL and a failed load; RGB_565 stores
        // 2 bytes per pixel instead of 4.
        mConfiguration = new DisplayImageOptions.Builder()  
                    .showImageOnLoading(getDrawableFromAssetsFile(mContext, "joyad/ic_empty.png"))
                    .showImageForEmptyUri(getDrawableFromAssetsFile(mContext, "joyad/ic_empty.png"))  
                    .showImageOnFail(getDrawableFromAssetsFile(mContext, "joyad/ic_empty.png"))  
                    .cacheInMemory(true)  
                    .cacheOnDisk(true)  
                    .considerExifParams(true)  
                    .bitmapConfig(Bitmap.Config.RGB_565)  
                    .build();
        requestAdDialogData(mContext, new DialogRequestServer(mContext));
    }
     
    public void setAdListener(AdListener listener){
        mAdListener = listener;
    }
    /**
     * Returns true when the dialog is scheduled; the show time and counters are written at once on
     * the calling thread, before the posted UI runnable runs.
     */
    public boolean showAd(final Activity activity){
        boolean result = false;
        if (activity != null && mAd != null && mAd.show) {
            // getInterval returns 0 on its very first call, so the first eligible call always
            // shows the ad.
            long interval = getInterval(activity);
            Log.e(TAG, "dialog interval:" + interval);
            // Example: a show 10,000 ms ago with mAd.interval 60,000 gives 10,000 < 60,000, so
            // nothing is shown and false is returned.
            if (interval == 0 || interval >= mAd.interval) {
                activity.runOnUiThread(new Runnable() {
                     
                    @Override
                    public void run() {
                        final View view   = AdDialog.this.initCustomDialog(activity);
                        // The dialog style is looked up by name in the host app's resources;
                        // getIdentifier yields 0 when no "pre_dialog" style exists.
                        final Dialog dialog = new Dialog(activity, getResourceId(activity, "pre_dialog", "style"));
                        dialog.setContentView(view);
                        // Back presses and outside taps cannot close it; only the icon, OK and
                        // cancel handlers dismiss it.
                        dialog.setCancelable(false);  
                        dialog.show();
                        ImageView img = view.findViewById(IMAGE_ICON_ID);
                        try {
                            // The icon loads asynchronously into the view; the placeholder options
                            // cover loading and failure.
                            mImageLoader.displayImage(mAd.iconUrl, img, mConfiguration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Tapping the icon does the same as OK: count the tap, open the link, post
                        // the counters and dismiss.
                        img.setOnClickListener(new OnClickListener() {
                             
                            @Override
                            public void onClick(View v) {
                                countAdDialog("ok");
                                jumpToGooglePlay(activity, mAd.packageName, mAd.params, mAd.url);
                                // Counters are read at tap time, so the "ok" value already
                                // includes the increment from countAdDialog just above.
                                requestCountData(new CountRequestServer(activity,
                                        getCountPackage("package"),
                                        getCountData("show"),
                                        getCountData("ok")));
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        ImageView ok = view.findViewById(BUTTON_OK_ID);
                        ok.setOnClickListener(new OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                countAdDialog("ok");
                                jumpToGooglePlay(activity, mAd.packageName, mAd.params, mAd.url);
                                requestCountData(new CountRequestServer(activity,
                                        getCountPackage("package"),
                                        getCountData("show"),
                                        getCountData("ok")));
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                             
                        });
                        ImageView cancel = view.findViewById(BUTTON_CANCEL_ID);
                        cancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel increments no counter; it only posts the current ones and
                                // dismisses.
                                requestCountData(new CountRequestServer(activity,
                                        getCountPackage("package"),
                                        getCountData("show"),
                                        getCountData("ok")));
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        // Text is filled after show(), using the ad captured when this runnable
                        // runs.
                        TextView title = view.findViewById(TEXT_TITLE_ID);
                        title.setText(mAd.title);
                        TextView content = view.findViewById(TEXT_CONTENT_ID);
                        content.setText(mAd.content);
                    }
                });
                // Overwriting show_time restarts the wait, so the next showAd must wait
                // mAd.interval from this moment.
                mPreferences.edit().putLong("show_time", System.currentTimeMillis()).commit();
                countAdDialog("show");
                // The shown package is stored so every later count request sends it alongside the
                // counters.
                countAdDialogPackage("package", mAd.packageName);
                 
                result = true;
            }
        }
        return result;
    }
     
    /**
     * Any failure in the request or parsing, such as a missing key or malformed JSON, reports
     * onAdLoadeFailed and leaves the previous mAd untouched.
     */
    private void requestAdDialogData(final Context context, final RequestServerInterface server){
        new Thread(){
            public void run() {
                super.run();
                try {
                    String jsonData = server.sendPostToServer();
                    Log.e(TAG, "jsonData:" + jsonData);
                    JSONObject object = new JSONObject(jsonData);
                    boolean show = object.getBoolean("show");
                    long interval = object.getLong("interval");
                    // getString returns an array value as its JSON text, so new JSONArray accepts
                    // the list whether it arrives as an array or as an encoded string.
                    String ads = object.getString("ads");
                    JSONArray array = new JSONArray(ads);
                    // mAd is replaced with show false before the loop, so an empty list or one
                    // where every package is installed leaves an ad that showAd will refuse.
                    mAd = new DialogAd();
                    mAd.show = false;
                    mAd.interval = interval;
                    // take the first ad whose app is not installed yet
                    for(int i = 0; i < array.length(); i++){
                        JSONObject obj = array.getJSONObject(i);
                        String packageName = obj.getString("packageName");
                        // Each entry is tested in order; installed packages are skipped, so list
                        // order decides which ad wins.
                        if (CheckPackageInstalled(context, packageName)) {
                            continue;
                        } else {
                            // The server-wide show flag is copied only once all the fields of an
                            // uninstalled package are read; it does not apply to the list as a whole.
                            mAd.packageName = packageName;
                            mAd.title = obj.getString("title");
                            mAd.content = obj.getString("content");
                            mAd.iconUrl = obj.getString("icon");
                            mAd.params = obj.getString("params");
                            mAd.url = obj.getString("url");
                            mAd.show = show;
                            break;
                        }
                    }
                    // Called even when no entry qualified, so a loaded callback does not guarantee
                    // showAd will display anything.
                    mAdListener.onAdLoaded();
                    Log.e(TAG, mAd.toString());
                } catch (Exception e) {
                    mAdListener.onAdLoadeFailed();
                    e.printStackTrace();
                }
            }
        }.start();
    }
     
    /**
     * Posts the stored counters; a status of 1 clears them, while any other status or an error
     * keeps them so they accumulate and are sent again with the next tap.
     */
    private void requestCountData(final RequestServerInterface server){
        new Thread(){
            public void run() {
                super.run();
                String jsonData = null;
                try {
                    jsonData = server.sendPostToServer();
                    Log.e(TAG, jsonData);
                    JSONObject object = new JSONObject(jsonData);
                    int status = object.getInt("status");
                    switch (status) {
                        case 1:
                            clearCountData();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
     
    /**
     * Returns milliseconds since the stored show_time; when none is stored it records the current
     * time and returns 0.
     */
    private long getInterval(Context context) {
        long interval = 0;
        long time = mPreferences.getLong("show_time", 0);
        if (time == 0) {
            mPreferences.edit().putLong("show_time", System.currentTimeMillis()).commit();
        } else {
            interval = System.currentTimeMillis() - time;
        }
        return interval;
    }
     
    /**
     * True only when the package manager returns info; a missing package, any other exception or
     * an Error all count as not installed, so the ad stays eligible.
     */
    private boolean CheckPackageInstalled(Context context, String packname){  
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packname,
                    PackageManager.GET_ACTIVITIES);
        } catch (NameNotFoundException e) {
            return false;
        }catch (Exception | Error e) {
            return false;
        }
        if (info != null)  
            return true;  
        return false;  
    }
     
    private void jumpToGooglePlay(Context context, String packageName, 
            String params, String httpUrl){
        try {
            Intent i = null;
            if (!TextUtils.isEmpty(httpUrl)) {
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(httpUrl));
                context.startActivity(i);
            } else {
                String url = null;
                if (TextUtils.isEmpty(params)) {
                    url = "market://details?id=" + packageName;
                } else {
                    url = "market://details?id=" + packageName + "&" + params;
                }
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Restricting the intent to the store package means startActivity throws when that
                // app is absent; the catch below swallows it and nothing opens.
                i.setPackage("com.android.vending");
                context.startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
     
    /**
     * Read, increment and write back: a stored 2 becomes 3, and a missing key starts from 0 so the
     * first call stores 1.
     */
    private void countAdDialog(String key){
        int count = mPreferences.getInt(key, 0);
        mPreferences.edit().putInt(key, ++count).commit();
    }
     
    /**
     * Overwrites rather than accumulates, so only the most recently shown package is reported.
     */
    private void countAdDialogPackage(String key, String packageName){
        mPreferences.edit().putString(key, packageName).commit();
    }
     
    private int getCountData(String key){
        return mPreferences.getInt(key, 0);
    }
     
    private String getCountPackage(String key){
        return mPreferences.getString(key, "");
    }
     
    /**
     * Removing the keys resets the counters, since getCountData and countAdDialog default to 0 and
     * getCountPackage to an empty string.
     */
    private void clearCountData(){
        mPreferences.edit().remove("show").commit();
        mPreferences.edit().remove("ok").commit();
        mPreferences.edit().remove("package").commit();
    }
     
    @SuppressWarnings("deprecation")
    private View initCustomDialog(Context context){
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        int min = 0;
        if (width > height) {
            min = height;
        } else min = width;
        FrameLayout layout = new FrameLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;
        layout.setLayoutParams(params);
        layout.setBackgroundColor(Color.TRANSPARENT);
         
        Random r = new Random();
        // nextInt(4) gives 0 to 3, so the background is one of the assets "joyad/1.png" to
        // "joyad/4.png", chosen afresh per dialog.
        int index = r.nextInt(4) + 1;
         
        ImageView bg = new ImageView(context);
        // The background and the content container get the same 4/5 by 3/5 size so the text and
        // buttons sit over the image.
        FrameLayout.LayoutParams params_bg = new FrameLayout.LayoutParams(min * 4 / 5, min * 3 / 5);
        params_bg.gravity = Gravity.CENTER;
        bg.setLayoutParams(params_bg);
        bg.setImageDrawable(getDrawableFromAssetsFile(context, "joyad/" + index + ".png"));
        bg.setAdjustViewBounds(true);
        bg.setScaleType(ImageView.ScaleType.FIT_XY);
        layout.addView(bg);
         
        FrameLayout.LayoutParams params_container = new FrameLayout.LayoutParams(min * 4 / 5, min * 3 / 5);
        LinearLayout container = new LinearLayout(context);
        container.setPadding(0, min / 50, 0, 0);
        container.setLayoutParams(params_container);
        container.setBackgroundColor(Color.TRANSPARENT);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
         
        // Row weights 1.2, 0.5, 0.5 and 1.0 total 3.2, so the icon row takes 1.2 / 3.2 = 37.5% of
        // the container height after padding.
        LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.2f);
        LinearLayout imgContainer = new LinearLayout(context);
        imgContainer.setLayoutParams(params_img);
        imgContainer.setGravity(Gravity.CENTER);
         
        LayoutParams params_icon = new LayoutParams(min / 5, min / 5);
        ImageView img = new ImageView(context);
        img.setId(IMAGE_ICON_ID);
        img.setLayoutParams(params_icon);
        // The empty icon is set as background so something shows before the loader sets the image.
        img.setBackgroundDrawable(getDrawableFromAssetsFile(context, "joyad/ic_empty.png"));
        imgContainer.addView(img);
         
        LayoutParams params_title = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 0.5f);
        TextView title = new TextView(context);
        title.setId(TEXT_TITLE_ID);
        title.setPadding(min / 25, 0, min / 25, 0);
        title.setLayoutParams(params_title);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, min / 20);
        title.setTextColor(Color.BLACK);
        title.getPaint().setFakeBoldText(true);
         
        LayoutParams params_content = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 0.5f);
        TextView content = new TextView(context);
        content.setId(TEXT_CONTENT_ID);
        content.setPadding(min / 30, 0, min / 30, 0);
        content.setLayoutParams(params_content);
        content.setGravity(Gravity.CENTER);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, min / 25);
        content.setTextColor(Color.BLACK);

        LinearLayout.LayoutParams params_CB = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setLayoutParams(params_CB);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonContainer.setGravity(Gravity.BOTTOM);

        LinearLayout.LayoutParams params_ok = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        LinearLayout okContainer = new LinearLayout(context);
        okContainer.setLayoutParams(params_ok);
        okContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER);

        // OK and cancel share these params, each 3/10 by 3/20 of min, while their containers split
        // the row equally by weight.
        LayoutParams params_button = new LinearLayout.LayoutParams(min * 3 / 10, min * 3 / 20);
        ImageView ok = new ImageView(context);
        ok.setId(BUTTON_OK_ID);
        ok.setLayoutParams(params_button);
        ok.setImageDrawable(getDrawableFromAssetsFile(context, "joyad/ok_btn.png"));
        ok.setAdjustViewBounds(true);
        ok.setScaleType(ImageView.ScaleType.FIT_XY);
        okContainer.addView(ok);

        LinearLayout.LayoutParams params_cancel = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        LinearLayout cancelContainer = new LinearLayout(context);
        cancelContainer.setLayoutParams(params_cancel);
        cancelContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER);

        ImageView cancel = new ImageView(context);
        cancel.setId(BUTTON_CANCEL_ID);
        cancel.setImageDrawable(getDrawableFromAssetsFile(context, "joyad/cancel_btn.png"));
        cancel.setLayoutParams(params_button);
        cancel.setAdjustViewBounds(true);
        cancel.setScaleType(ImageView.ScaleType.FIT_XY);
        cancelContainer.addView(cancel);
        
        // Cancel is added first, so it sits on the left and OK on the right in a left-to-right
        // layout.
        buttonContainer.addView(cancelContainer);
        buttonContainer.addView(okContainer);
         
        container.addView(imgContainer);
        container.addView(title);
        container.addView(content);
        container.addView(buttonContainer);
        layout.addView(container);
        return layout;
    }
     
     
    @SuppressWarnings("deprecation")
    private static Drawable getDrawableFromAssetsFile(Context context, String fileName){
        Drawable drawable = null;
        AssetManager manager = context.getResources().getAssets();
        try {
            InputStream stream = manager.open(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            drawable = new BitmapDrawable(bitmap);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }
     
    /**
     * Resolves a resource by name and type in the host app's package, returning 0 when none
     * matches.
     */
    private static int getResourceId(Context context, String name, String type){
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
