/*
 * Wraps a VideoPlayer as a widget model driven by string properties. creatUi builds the player,
 * sets its icons and publishes it, and render then applies the autoPlay and enableFullScreen flags
 * and loads the url. Loading and starting wait for storage permission on Android 6.0 and later. A
 * local video is played from the install root when it exists there, and otherwise from a cache
 * copy taken from the bundled assets. A broadcast receiver registered at construction passes host
 * activity lifecycle events on to the player.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.R;
import com.peldelia.emp.client.core.nativeAbility.myvideo.IPlayerImpl;
import com.peldelia.emp.client.core.nativeAbility.myvideo.VideoPlayer;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.permissions.AbstractPermissionHandler;
import com.peldelia.emp.client.core.permissions.PermissionUtils;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.client.uitl.ResourceUtil;
import com.peldelia.emp.client.uitl.Tools;

import java.io.Serializable;

public class NativeVIPNativeVideo extends BaseWidgetModel implements Serializable {

    /**
     * Fixed serialization id, so serialized instances stay compatible as long as it is unchanged.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Stays null until creatUi runs; render, setUrl, start, stop, pause and the receiver all
     * dereference it, so creatUi must come first.
     */
    private VideoPlayer myVideoPlayer = null;
    /**
     * Defaults to false and changes only when the autoPlay property is non-empty.
     */
    private boolean autoPlay = false;
    private boolean enableFullScreen = true;
    /**
     * Created in the constructor and unregistered only when an "onDestroy" event arrives.
     */
    private ActivityBroadcast receiver = null;

    public NativeVIPNativeVideo(BaseActivity context) {
        super(context);
        registerActivityListener();
    }

    /**
     * Listens for the "activityEvent" action; the events are told apart by the "eventType" extra
     * read in ActivityBroadcast.
     */
    private void registerActivityListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("activityEvent");
        receiver = new ActivityBroadcast();
        context.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void creatUi() {
        myVideoPlayer = new VideoPlayer(context);
        myVideoPlayer.setNativeModelID(modelId);
        String playIcon = getFinalProperty("playIcon");
        String pauseIcon = getFinalProperty("pauseIcon");
        String fullScreenIcon = getFinalProperty("fullScreenIcon");
        String ShrinkIcon = getFinalProperty("shrinkIcon");
        String loadingIcon = getFinalProperty("loadingIcon");
        Bitmap playBitmap = null;

        // Each of the four control icons goes the same way: a blank property or a bitmap that
        // fails to load falls back to the bundled drawable named here.
        if (playIcon == null || playIcon.trim().equals("")) {
            myVideoPlayer.setIconPlay(ResourceUtil.getDrawableId(context, "play_new"));
        } else {
            playBitmap = getLocalIcon(playIcon);
            if (playBitmap == null) {
                myVideoPlayer.setIconPlay(ResourceUtil.getDrawableId(context, "play_new"));
            } else {
                myVideoPlayer.setIconPlay(playBitmap);
            }
        }

        if (pauseIcon == null || pauseIcon.trim().equals("")) {
            myVideoPlayer.setIconPause(ResourceUtil.getDrawableId(context, "pause_new"));
        } else {
            playBitmap = getLocalIcon(pauseIcon);
            if (playBitmap == null) {
                myVideoPlayer.setIconPause(ResourceUtil.getDrawableId(context, "pause_new"));
            } else {
                myVideoPlayer.setIconPause(playBitmap);
            }
        }

        if (fullScreenIcon == null || fullScreenIcon.trim().equals("")) {
            myVideoPlayer.setIconExpand(ResourceUtil.getDrawableId(context, "expand_new"));
        } else {
            playBitmap = getLocalIcon(fullScreenIcon);
            if (playBitmap == null) {
                myVideoPlayer.setIconExpand(ResourceUtil.getDrawableId(context, "expand_new"));
            } else {
                myVideoPlayer.setIconExpand(playBitmap);
            }
        }

        if (ShrinkIcon == null || ShrinkIcon.trim().equals("")) {
            myVideoPlayer.setIconShrink(ResourceUtil.getDrawableId(context, "shrink_new"));
        } else {
            playBitmap = getLocalIcon(ShrinkIcon);
            if (playBitmap == null) {
                myVideoPlayer.setIconShrink(ResourceUtil.getDrawableId(context, "shrink_new"));
            } else {
                myVideoPlayer.setIconShrink(playBitmap);
            }
        }

        if (loadingIcon == null || loadingIcon.trim().equals("")) {
            //<emp:use-skin>split[loading_red]</emp:use-skin>
            myVideoPlayer.setIconLoading(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "loading_red")));
        } else {
            // Here the path is resolved before getLocalIcon resolves it again; if no bitmap
            // results, no loading icon is set.
            loadingIcon = ResourceManager.getResourcePathFormRes(loadingIcon);
            if (!FileUtil.isFileExist(loadingIcon)) {
                loadingIcon = ResourceManager.convertToAssetPath(loadingIcon);
            }
            playBitmap = getLocalIcon(loadingIcon);
            if (playBitmap != null) {
                myVideoPlayer.setIconLoading(ImageUtil.bitmap2Drawable(playBitmap));
            }
        }
        myVideoPlayer.setProgressThumbDrawable(ResourceUtil.getDrawableId(context, "progress_thumb_new"));
        myVideoPlayer.setProgressLayerDrawables(R.drawable.biz_video_progressbar);
        // An anonymous subclass with no overrides, so the player gets the default IPlayerImpl
        // behaviour.
        IPlayerImpl iPlayerImpl = new IPlayerImpl() {
        };
        myVideoPlayer.setPlayerController(iPlayerImpl);
        setNativeWidget(myVideoPlayer);
        // Publishes the player in the activity's functions under "videoPlayer" so other code on
        // the page can reach it by that key.
        context.getFunctions().put("videoPlayer", myVideoPlayer);
    }

    @Override
    public void render() {
        super.render();
        // The flags are applied before setFullScreenBtn and setUrl, so the button setup and the
        // load both see the page's values.
        setAutoPlay(getProperty("autoPlay"));
        setEnableFullScreen(getProperty("enableFullScreen"));
        myVideoPlayer.setFullScreenBtn();
        setUrl(getProperty("url"));
    }

    private Bitmap getLocalIcon(String playIcon) {
        // Resolves the name as a resource path and falls back to the asset path when no file
        // exists there, then reads the bitmap through the shared image cache.
        playIcon = ResourceManager.getResourcePathFormRes(playIcon);
        if (!FileUtil.isFileExist(playIcon)) {
            playIcon = ResourceManager.convertToAssetPath(playIcon);
        }
        return ImageUtil.getIImageCache().getBitmapFromLocal(playIcon, context, true);
    }

    private void setAutoPlay(String autoPlay) {
        if (Tools.isStrEmpty(autoPlay)) {
            return;
        }
        // Boolean.parseBoolean gives true only for "true" in any case: "TRUE" gives true, while
        // "yes" or "1" give false.
        boolean isAutoPlay = Boolean.parseBoolean(autoPlay);
        this.autoPlay = isAutoPlay;
        myVideoPlayer.autoplay = isAutoPlay;
    }

    private void setEnableFullScreen(String enableFullScreen) {
        if (Tools.isStrEmpty(enableFullScreen)) {
            return;
        }
        boolean isEnableFullScreen = Boolean.parseBoolean(enableFullScreen);
        this.enableFullScreen = isEnableFullScreen;
        myVideoPlayer.enableFullScreen = isEnableFullScreen;
    }

    /**
     * Before Android 6.0 storage permission is granted at install time, so the branch below goes
     * straight to doSetUrl.
     */
    public void setUrl(final String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查只读SD卡权限
            if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                doSetUrl(url);
            } else {
                // Request code 791 keeps this callback apart from start's 792. READ and WRITE are
                // requested together, but only the first result, READ, is checked; on denial
                // nothing is loaded and no error is raised.
                AbstractPermissionHandler permissionHandler = new AbstractPermissionHandler(
                        791, PermissionUtils.REQUEST_PERMISSION_GROUP_STORAGE) {

                    @Override
                    public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                        if (requestCode == getRequestCode() && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            doSetUrl(url);
                        }
                    }
                };
                context.requestGroupPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionHandler);
            }
        } else {
            doSetUrl(url);
        }
    }

    private void doSetUrl(String url) {
        // An empty url loads nothing and only schedules the control bars to hide.
        if (!Tools.isStrEmpty(url)) {
            String determineURL = ResourceManager.getResourcePathFromInstallRoot(url);
            // The scheme is compared without regard to case; a relative path such as
            // "res/video/a.mp4" has no scheme, so it counts as local.
            if (!"http".equalsIgnoreCase(Uri.parse(url).getScheme())
                    && !"https".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                // No file exists under the install root, so the video is copied out of the bundled
                // assets into the cache dir. For example, url "res/video/a.mp4" gives fileName
                // "a.mp4", prefixed in the cache dir with a hash of the resolved path.
                if (!FileUtil.isExist(determineURL)) {// 将asset中的移动到cache中

                    // With no '/', lastIndexOf returns -1 and the whole url becomes the file name,
                    // so "a.mp4" stays "a.mp4".
                    String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
                    // The hash of the resolved path keeps same-named files from different folders
                    // apart; a negative hash gives eight hex digits, so -1 becomes "ffffffff".
                    String cacheFilePath = ResourceManager.getCacheDir()
                            + Integer.toHexString(determineURL.hashCode()) + "_" + fileName;
                    // Copies only when no cached file of that name exists.
                    if (!FileUtil.isExist(cacheFilePath)) {
                        // Swaps the install app directory prefix for "systemTemplate/apps/" to get
                        // the path of the same file in the bundled assets.
                        FileUtil.copyFileFromAssets(determineURL.replace(ResourceManager
                                .getInstAppDir(), "systemTemplate/apps/"), cacheFilePath);
                    }
                    determineURL = cacheFilePath;
                    myVideoPlayer.loadAndStartVideo(context, determineURL);
                } else {
                    myVideoPlayer.loadAndStartVideo(context, determineURL);
                }
            } else {
                // For http and https the url is not copied and goes to the player in its resolved
                // form.
                myVideoPlayer.loadAndStartVideo(context, determineURL);
            }
        } else {
            myVideoPlayer.sendAutoHideBarsMsg();
        }
    }

    /**
     * Does nothing; the video is driven by properties and setUrl, not by a value.
     */
    @Override
    public void setValue(String value) {
    }

    /**
     * Goes through the same permission check as the first load.
     */
    public void resetUrl(String url) {
        setUrl(url);
    }

    private class ActivityBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String eventType = intent.getStringExtra("eventType");
            if (eventType.equals("onDestroy")) {
                myVideoPlayer.unRegisterNetworkReceiver();
                // After this the widget gets no further lifecycle events. Event types other than
                // these three are ignored.
                NativeVIPNativeVideo.this.context.unregisterReceiver(receiver);
            } else if (eventType.equals("onPause")) {
                myVideoPlayer.onHostPause();
            } else if (eventType.equals("onResume")) {
                myVideoPlayer.onHostResume();
            }
        }
    }

    public void stop() {
        myVideoPlayer.stopPlay();
    }

    /**
     * Same permission flow as setUrl, with request code 792; on denial playback does not start.
     */
    public void start() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查只读SD卡权限
            if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                doStart();
            } else {
                AbstractPermissionHandler permissionHandler = new AbstractPermissionHandler(
                        792, PermissionUtils.REQUEST_PERMISSION_GROUP_STORAGE) {

                    @Override
                    public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                        if (requestCode == getRequestCode() && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            doStart();
                        }
                    }
                };
                context.requestGroupPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionHandler);
            }
        } else {
            doStart();
        }
    }

    /**
     * Public, so it starts the player without any permission check.
     */
    public void doStart() {
        myVideoPlayer.startVideo();
    }

    public void pause() {
        myVideoPlayer.pausePlay();
    }

}
