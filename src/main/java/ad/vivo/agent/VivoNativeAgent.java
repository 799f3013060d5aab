/*
 * Loads vivo native ads, turns the first response into a NativeAdParam for the app's own renderer,
 * and wraps the rendered view so the SDK can track it. loadAd may defer the very first load until
 * three seconds after SDK initialization. loadVivoNative then fills the NativeAdParam with title,
 * text, images, button label and render type, and stores it in nativeAds under the AdParam id.
 * showAd passes that entry to ADManager; when the register-view listener set at load time fires,
 * registerNativeViews moves the rendered view into a VivoNativeAdContainer and registers it. One
 * videoView and one qqVideo flag are shared by all ads and drive pause, resume on activity resume,
 * close and release.
 */
package ad.vivo.agent;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sdk.core.CoreManager;
import app.ad.vivo.init.VivoInitializer;
import app.ui.res.AdViewIds;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.AdErrorInfo;
import com.brilavan.ad.common.AdParam;
import com.brilavan.ad.nat.NativeAdParam;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.NativeViewContainer;
import com.brilavan.core.common.image.ImageLoader;
import com.brilavan.core.common.toast.ViewUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtils;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.ArrayList;
import java.util.List;

public class VivoNativeAgent {
    /**
     * Loaded ads keyed by AdParam id; an entry is put only after a load succeeds, and is removed
     * by the close listener and by releaseAd.
     */
    SparseArray<NativeAdParam> nativeAds = new SparseArray<>();
    SparseArray<View> nativeViews = new SparseArray<>();
    /**
     * Media view of the most recently registered video ad; only one is held, so registering a
     * second video ad changes which player pause, resume and close act on.
     */
    private NativeVideoView videoView;
    /**
     * True until the first loadAd call; only that call may be deferred.
     */
    private boolean firstLoad = true;
    /**
     * Params of video ads registered together with a media view; releaseAd removes them.
     */
    private SparseArray<AdParam> adParams = new SparseArray<>();
    /**
     * Set by the layout check in registerNativeViews and read by resumeVideo to skip the pause
     * before start; closeAd and releaseVideo clear it.
     */
    public boolean qqVideo;
    /**
     * Activity that was current at the last registerNativeViews call; video is resumed only when
     * this same activity resumes.
     */
    private Activity activity;

    public VivoNativeAgent() {
        // Every instance registers its own application-wide callback; only onActivityResumed does
        // anything.
        CoreManager.instance().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Reference comparison: before any view is registered the field is null and no
                // resume happens.
                if (VivoNativeAgent.this.activity != null && VivoNativeAgent.this.activity == activity) {
                    resumeVideo();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    final void registerNativeViews(ViewGroup container, List<View> viewList, AdParam adParam, ViewGroup.LayoutParams layoutParams, NativeAdParam nativeData) {
        // The ad object is the NativeResponse that loadVivoNative stored; without it the open
        // fails with "-18" and nothing is reparented.
        final NativeResponse nativeResponse = (NativeResponse) nativeData.getAdObject();
        if (nativeResponse == null) {
            adParam.failOpen("-18", "NativeResponse is null", "", "");
            return;
        }
        activity = ADManager.getInstance().getCurrentActivity();
        final VivoNativeAdContainer adContainer = new VivoNativeAdContainer(CoreManager.instance().getApplication());
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) {
            // Layout params passed in by the renderer take priority over the container's own, so
            // the wrapper is added to the parent with the sizing the caller asked for.
            ViewGroup.LayoutParams params = layoutParams;
            if (params == null) {
                params = container.getLayoutParams();
            }
            parent.removeView(container);
            parent.addView(adContainer, params);

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adContainer.addView(container, lp);
        } else {
            // No parent: move the children into the ad container and put it inside the original view
            List<View> views = new ArrayList<>();
            List<ViewGroup.LayoutParams> childParams = new ArrayList<>();

            // Children are gathered in a first pass because removing them while walking by index
            // would shift the remaining children down and skip every second one.
            for (int i = 0; i < container.getChildCount(); i++) {
                views.add(container.getChildAt(i));
                childParams.add(container.getChildAt(i).getLayoutParams());
            }
            for (int i = 0; i < views.size(); i++) {
                try {
                    View childAt = views.get(i);
                    // A child that fails to move is logged and skipped, and the remaining children
                    // are still moved.
                    container.removeView(childAt);
                    adContainer.addView(childAt, childParams.get(i));
                } catch (Exception e) {
                    LogUtil.e("ad-vv", "VivoNativeAgent remove child error:" + e.getMessage());
                }
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            // The wrapper becomes the container's only child, full width and centered, holding
            // what used to be the container's content.
            container.addView(adContainer, lp);
        }

        // The views the renderer hands in take the ad's clicks.
        for (View view : viewList) {
            if (view != null) {
                // Null entries in viewList are skipped.
                nativeResponse.registerView(adContainer, view);
            }
        }
        // Only video ads that carry a media view pass it to registerView; every other case
        // registers the wrapper itself.
        if (nativeData.getRenderType() == "video") {
            NativeVideoView videoView = (NativeVideoView) nativeData.getMediaView();
            if (videoView != null) {
                this.videoView = videoView;
                // The listener removes itself on its first call, so the player class is checked
                // once, after the first layout pass.
                videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // qqVideo is only updated when this id is found and the wrapper has
                        // children; otherwise it keeps the value from an earlier ad.
                        View childAt = adContainer.findViewById(AdViewIds.nativeVideoId);

                        // Remember whether the rendered player comes from a "qq" class
                        if (adContainer.getChildCount() > 0 && childAt != null) {
                            if (adContainer.getChildAt(0).getClass().getName().contains("qq")) {
                                VivoNativeAgent.this.qqVideo = true;
                            } else {
                                VivoNativeAgent.this.qqVideo = false;
                            }
                        }
                    }
                });

                // Params are recorded only on this branch, for video ads that carry a media view.
                adParams.put(adParam.getId(), adParam);

                nativeResponse.registerView(adContainer, adContainer, videoView);
            } else {
                nativeResponse.registerView(adContainer, adContainer);
            }
        } else {
            nativeResponse.registerView(adContainer, adContainer);
        }
    }

    /** Shows the loaded native ad in the view ADManager picks for its type and style. */
    public void showAd(AdParam adParam, AdErrorInfo adErrorInfo) {
        // A missing entry fails the open with "-19"; this happens for an id that never loaded,
        // failed to load, or was closed or released.
        NativeAdParam nativeData = nativeAds.get(adParam.getId());
        if (nativeData == null) {
            adParam.failOpen("-19", "NativeData is null", "", "");
            return;
        }
        ADManager.getInstance().showNativeView(nativeData, "", adErrorInfo);
    }

    public void releaseAd(AdParam adParam) {
        int paramId = adParam.getId();
        nativeAds.remove(paramId);
        adParams.remove(paramId);

        // The stored view, if there is one, is detached from its parent before its entry is
        // removed.
        ViewUtils.removeFromParent(nativeViews.get(paramId));
        nativeViews.remove(adParam.getId());
    }

    public void closeAd(AdParam adParam) {
        // The param is not used; closing any ad stops, releases and forgets the shared video view,
        // whichever ad it belongs to.
        if (this.videoView != null) {
            this.videoView.pause();
            this.videoView.release();
            this.videoView = null;
            LogUtil.d("ad-vv", "VivoNativeAgent closeMsg");
        }

        this.qqVideo = false;
    }

    public void loadAd(final AdParam adParam) {
        LogUtil.d("ad-vv", "VivoNativeAgent loadAD adParam:" + adParam.getId() + " -- getType:" + adParam.getType());
        // Only the first call can be deferred; if it runs too soon after init, later calls load at
        // once, possibly before the deferred one.
        if (firstLoad) {
            LogUtil.i("ad-vv", "VivoNativeAgent It's the first time to loadAD, delay 5s");
            firstLoad = false;
            // Postpone the first load until 3 seconds after the SDK was initialized
            long sinceInit = System.currentTimeMillis() - VivoInitializer.getInstance().getInitTime();
            if (sinceInit < 3000L && sinceInit > 0) {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("ad-vv", "VivoNativeAgent 5s gone, loadVivoMsgPlaque");
                        loadVivoNative(adParam);
                    }
                }, (3000L - sinceInit));
                return;
            }
        }
        loadVivoNative(adParam);
    }

    public void loadVivoNative(final AdParam adParam) {
        // A param whose "isSplash" is "Splash" is ignored: no load starts and no failure is
        // reported.
        if (TextUtils.equals(adParam.getParam("isSplash"), "Splash")) return;
        LogUtil.d("ad-vv", "VivoNativeAgent loadAD adParam.getId:" + adParam.getId() + " -- adParam.getType:" + adParam.getType());
        NativeAdParams.Builder builder = new NativeAdParams.Builder(adParam.getCode());
        NativeAdListener adListener = new NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeResponse> list) {
                // requestData is reported on every load callback, including an empty result.
                adParam.requestData();
                if (list != null && list.size() > 0) {
                    // Only the first response is used, and any others are ignored.
                    final NativeResponse nativeResponse = list.get(0);
                    final NativeAdParam nativeAd = new NativeAdParam(ADManager.getInstance().getApplication(), adParam);
                    if (!TextUtils.isEmpty(nativeResponse.getAdMarkUrl())) {
                        // The logo arrives asynchronously, so onNativeLoaded can run before
                        // setAdLogo. A failed logo load only logs.
                        ImageLoader.getInstance().loadBitmap(ADManager.getInstance().getApplication(), nativeResponse.getAdMarkUrl(), new ImageLoader.ImageLoadCallback() {
                            @Override
                            public void onLoadFailed(String url, String msg) {
                                Log.e("ad-vv", "VivoNativeAgent Ad picture is null");
                            }

                            @Override
                            public void onLoadSuccess(String url, Bitmap bitmap) {
                                nativeAd.setAdLogo(bitmap);
                            }
                        });
                    }
                    String iconUrl = nativeResponse.getIconUrl();
                    // A null icon URL leaves the param's icon unset.
                    if (iconUrl != null) {
                        nativeAd.setIconUrl(iconUrl);
                    }
                    nativeAd.setAdObject(nativeResponse);
                    nativeAd.setTitle(nativeResponse.getTitle());
                    nativeAd.setDesc(nativeResponse.getDesc());

                    int appStatus = nativeResponse.getAPPStatus();
                    // App status 0 gets an install-app label, 1 an open-app label, and any other
                    // value a view-details label.
                    switch (appStatus) {
                        case 0:
                            nativeAd.setButtonText("安装应用");
                            break;
                        case 1:
                            nativeAd.setButtonText("打开应用");
                            break;
                        default:
                            nativeAd.setButtonText("查看详情");
                            break;
                    }

                    final NativeData.RegisterViewListener onBind = new NativeData.RegisterViewListener() {
                        @Override
                        public void onRegisterView(NativeViewContainer containerData, List<View> viewList, FrameLayout.LayoutParams layoutParams) {
                            registerNativeViews(((ViewGroup) containerData.getView()), viewList, adParam, layoutParams, nativeAd);
                        }
                    };

                    // Closing removes the stored entries and stops the shared video player; any
                    // throwable is swallowed so that the close call never throws.
                    adParam.setCloseListener(new AdParam.CloseListener() {
                        @Override
                        public void onClose() {
                            try {
                                nativeViews.remove(adParam.getId());
                                nativeAds.remove(adParam.getId());
                                closeAd(adParam);
                            } catch (Throwable e) {
                            }
                        }
                    });
                    nativeAd.setRegisterViewListener(onBind);
                    // Mode 1 must have at least one image, mode 4 is video with optional images,
                    // and any other mode is decided by the image list and the param type.
                    int materialMode = nativeResponse.getMaterialMode();
                    if (materialMode == 1) {
                        if (nativeResponse.getImgUrl() == null || nativeResponse.getImgUrl().size() <= 0) {
                            adParam.failLoad("-12", "ad url is null");
                            return;
                        } else {
                            // More than one image renders as "GroupImgs" and exactly one as
                            // "SignleImg"; renderers match these exact strings, including that
                            // spelling.
                            if (nativeResponse.getImgUrl().size() > 1) {
                                nativeAd.setRenderType("GroupImgs");
                            } else if (nativeResponse.getImgUrl().size() == 1) {
                                nativeAd.setRenderType("SignleImg");
                            }
                            nativeAd.setImageList(nativeResponse.getImgUrl());
                        }
                        LogUtil.d("ADLog--ad-vv", "setNativeDataLoadSuccess id = " + adParam.getId());
                        adParam.onNativeLoaded(nativeAd);
                    } else if (materialMode == 4) {
                        if (nativeResponse.getImgUrl() != null && nativeResponse.getImgUrl().size() > 0 && nativeResponse.getImgUrl().get(0) != null) {
                            nativeAd.setImageList(nativeResponse.getImgUrl());
                        }
                        nativeAd.setRenderType("video");
                        // A fresh player is created for each video ad; its events are forwarded
                        // only if a video listener is set on the NativeAdParam at the moment they
                        // fire.
                        NativeVideoView nativeVideoView = new NativeVideoView(CoreManager.instance().getApplication());
                        nativeAd.setMediaView(nativeVideoView);
                        nativeVideoView.setMediaListener(new MediaListener() {
                            @Override
                            public void onVideoCached() {
                                LogUtil.e("ad-vv", "VivoNativeAgent native video onVideoCached");
                            }

                            @Override
                            public void onVideoCompletion() {
                                LogUtil.e("ad-vv", "VivoNativeAgent native video complete");
                                if (nativeAd.getVideoListener() != null) {
                                    nativeAd.getVideoListener().onVideoAdComplete();
                                }
                            }

                            @Override
                            public void onVideoError(VivoAdError vivoAdError) {
                                LogUtil.e("ad-vv", "VivoNativeAgent native video error,errorCode=" + vivoAdError.getCode() + ",errorMsg=" + vivoAdError.getMsg());
                                if (nativeAd.getVideoListener() != null) {
                                    nativeAd.getVideoListener().onVideoAdError(vivoAdError.getCode(), vivoAdError.getMsg());
                                }
                            }

                            @Override
                            public void onVideoPause() {
                                LogUtil.d("ad-vv", "VivoNativeAgent native video pause");
                                if (nativeAd.getVideoListener() != null) {
                                    nativeAd.getVideoListener().onVideoAdPaused();
                                }
                            }

                            @Override
                            public void onVideoPlay() {
                                LogUtil.d("ad-vv", "VivoNativeAgent native video play");
                                if (nativeAd.getVideoListener() != null) {
                                    nativeAd.getVideoListener().onVideoAdContinuePlay();
                                }
                            }

                            @Override
                            public void onVideoStart() {
                                LogUtil.d("ad-vv", "VivoNativeAgent native video start");
                                if (nativeAd.getVideoListener() != null) {
                                    // A start event fires both onVideoLoad and onVideoAdStartPlay,
                                    // in that order.
                                    nativeAd.getVideoListener().onVideoLoad();
                                    nativeAd.getVideoListener().onVideoAdStartPlay();
                                }
                            }
                        });

                        LogUtil.d("ADLog--ad-vv", "setNativeDataLoadSuccess id = " + adParam.getId());
                        adParam.onNativeLoaded(nativeAd);
                    } else {
                        if (TextUtils.equals(adParam.getType(), "yuans")) {
                            // When images are present, the image render type set below replaces
                            // "model".
                            nativeAd.setRenderType("model");
                        }
                        if (nativeResponse.getImgUrl() != null && nativeResponse.getImgUrl().size() > 0 && nativeResponse.getImgUrl().get(0) != null) {
                            if (nativeResponse.getImgUrl().size() > 1) {
                                nativeAd.setRenderType("GroupImgs");
                            } else if (nativeResponse.getImgUrl().size() == 1) {
                                nativeAd.setRenderType("SignleImg");
                            }
                            nativeAd.setImageList(nativeResponse.getImgUrl());
                        } else if (!TextUtils.equals(adParam.getType(), "natBanner")) {
                            LogUtil.d("ad-vv", "VivoNativeAgent imgurl is null, setStatusLoadFail");
                            adParam.failLoad("-12", "ad url is null", "", "");
                            return;
                        }
                        LogUtil.d("ADLog--ad-vv", "setNativeDataLoadSuccess id = " + adParam.getId());
                        adParam.onNativeLoaded(nativeAd);
                    }
                    // Stored after onNativeLoaded, and only for successful loads; each failure
                    // path returns before reaching this line.
                    nativeAds.put(adParam.getId(), nativeAd);
                } else {
                    LogUtil.d("ad-vv", "VivoNativeAgent loadAD - native ad NativeResponse is null, setStatusLoadFail");
                    adParam.failLoad("-12", "ad url is null", "", "");
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil.i("ad-vv", "VivoNativeAgent native ad load onNoAD: code=" + adError.getErrorCode() + " -- msg=" + adError.getErrorMsg());
                // A no-fill result is reported under the fixed code "-20", with the SDK's code as
                // a string and its message.
                adParam.failLoad("-20", "", adError.getErrorCode() + "", adError.getErrorMsg());
            }

            @Override
            public void onClick(NativeResponse nativeResponse) {
                LogUtil.i("ad-vv", "VivoNativeAgent native ad onClick");
                adParam.onClickReceived();
            }

            @Override
            public void onAdShow(NativeResponse nativeResponse) {
                LogUtil.i("ad-vv", "VivoNativeAgent native onAdShow");
                adParam.onShowReceived();
            }
        };

        // The SDK ad is bound to the activity CoreManager holds at load time.
        VivoNativeAd vivoNativeAd = new VivoNativeAd(CoreManager.instance().getActivity(), builder.build(), adListener);
        vivoNativeAd.loadAd();
    }

    public void pauseVideo() {
        if (this.videoView != null) {
            LogUtil.d("ad-vv", "VivoNativeAgent videoView onPause");
            this.videoView.pause();
        }
    }

    /**
     * Unless qqVideo is set, the player is paused before it is started again; any error is printed
     * and does not propagate.
     */
    public void resumeVideo() {
        if (this.videoView != null) {
            LogUtil.d("ad-vv", "VivoNativeAgent videoView onResume isQQVideo=" + this.qqVideo);
            try {
                if (!this.qqVideo) {
                    this.videoView.pause();
                }
                this.videoView.start();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Unlike closeAd, the player is released but the reference is kept, so later pause or resume
     * calls still reach it.
     */
    public void releaseVideo() {
        if (this.videoView != null) {
            this.videoView.release();
            this.qqVideo = false;
        }
    }
}
