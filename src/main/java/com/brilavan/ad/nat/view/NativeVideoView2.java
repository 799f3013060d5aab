/*
 * Lays out a video-style ad. createView inflates the main layout holding the media container and
 * icon, and separately inflates a bottom panel with title, description, action text and cover
 * image; that panel is only exposed through getBottomView and is not added here. For an image ad,
 * the bitmap is shown centred over a cropped copy of itself plus a mask, and is also set as the
 * cover image; for a media view, the cover comes from the cover URL. createView must run before
 * either callback, since both use the views it finds, and closeAd recycles the background bitmap
 * this class holds.
 */
package com.brilavan.ad.nat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brilavan.ad.nat.NativeAdParam;
import com.brilavan.ad.nat.base.NativeAdBaseView;
import com.brilavan.ad.nat.helper.NativeViewHelper;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.image.ImageLoader.ImageLoadCallback;
import com.brilavan.core.common.utils.LogUtil;

import sdk.ad.nat.res.DrawableIds;
import sdk.ad.nat.res.LayoutIds;
import sdk.ad.nat.res.ViewIds;

public class NativeVideoView2 extends NativeAdBaseView {
    private static final String TAG = NativeVideoView2.class.getSimpleName();

    private RatioFrameLayout mediaContainer;
    private ImageView iconImage;
    private RelativeLayout bottomLayout;
    private Bitmap bgBitmap;
    private View inflatedView;
    private ImageView coverImage;

    public NativeVideoView2(@NonNull Context context, NativeAdParam adParam) {
        super(context, adParam);
    }

    /**
     * Three outcomes. A bitmap gives a centre-cropped background with the mask over it. A
     * non-empty image URL gives a placeholder and mask that are filled when loading succeeds. No
     * URL gives only a half-transparent black background on the container.
     */
    private void setMediaBackground(final RatioFrameLayout mediaContainer, Bitmap bgBitmap) {
        if (bgBitmap != null) {
            ImageView bgImageView = createImageView(getContext(), bgBitmap);
            bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            //fill the bg image view
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mediaContainer.addView(bgImageView, params);

            //show a bg color
            ImageView bgColor = new ImageView(this.getContext());
            bgColor.setScaleType(ImageView.ScaleType.FIT_XY);
            bgColor.setImageResource(DrawableIds.mediaMask);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            mediaContainer.addView(bgColor, params);
        } else {
            String bgUrl = getImageUrl();
            if (!TextUtils.isEmpty(bgUrl)) {
                final ImageView bgImg = createImageView(getContext(), null);
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                mediaContainer.addView(bgImg, params);

                //show a bg color
                ImageView bgColor = new ImageView(this.getContext());
                bgColor.setScaleType(ImageView.ScaleType.FIT_XY);
                bgColor.setImageResource(DrawableIds.mediaMask);
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                mediaContainer.addView(bgColor, params);

                // Any failed load, including a null bitmap, falls back to the half-transparent
                // black background. A successful bitmap is kept in bgBitmap, so closeAd later
                // recycles it. When adParam is null the result is ignored.
                loadImage(bgUrl, new ImageLoadCallback() {
                    @Override
                    public void onLoadFailed(String url, String error) {
                        if (adParam == null) {
                            LogUtil.i("ad-manager", "loadImage error adParam is null");
                            return;
                        }
                        LogUtil.d(TAG, "load bgimg failed: " + error);
                        mediaContainer.setBackgroundColor(Color.parseColor("#80000000"));
                    }

                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        if (adParam == null) {
                            LogUtil.i("ad-manager", "loadImage error adParam is null");
                            return;
                        }
                        if (bitmap == null) {
                            LogUtil.d(TAG, "load bgimg failed: bitmap is null");
                            mediaContainer.setBackgroundColor(Color.parseColor("#80000000"));
                        } else {
                            LogUtil.d(TAG, "load bgimg Success");
                            NativeVideoView2.this.bgBitmap = bitmap;
                            bgImg.setImageBitmap(NativeVideoView2.this.bgBitmap);
                        }
                    }
                });
            } else {
                //there is no bg image url
                mediaContainer.setBackgroundColor(Color.parseColor("#80000000"));
            }
        }
        LogUtil.d(TAG, "setMediaBG end");
    }

    @Override
    public void closeAd()
    {
        // After the base close, the held background bitmap is recycled once; the isRecycled check
        // and the reset to null make repeated calls skip it.
        LogUtil.i(TAG, "closeAd id=" + adParam.getId());
        super.closeAd();
        if (null != bgBitmap && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
    }

    @Override
    protected void setImageViewParams(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(ViewIds.adImage);
        // The same bitmap is shown in the main image view and in the bottom panel's cover image,
        // so coverImage from createView must already exist.
        coverImage.setImageBitmap(bitmap);

        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // Under 150 px on either side, the image keeps its natural pixel size and is centred;
        // larger images fill the container with FIT_CENTER.
        if (srcWidth < 150 || srcHeight < 150) {
            params.width = srcWidth;
            params.height = srcHeight;
        }

        // A mutable RGB_565 copy serves as the background, so the bitmap closeAd recycles is this
        // copy and not the one shown in the image and cover views.
        this.bgBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        setMediaBackground(mediaContainer, bgBitmap);

        // Added after setMediaBackground so the image draws over the cropped background and its
        // mask.
        mediaContainer.addView(imageView, params);
    }

    @Override
    protected void setMediaViewParams(View mediaView) {
        // Unlike the image path, no background or mask is added. The bottom panel's cover image is
        // loaded separately from nativeData's cover URL, and a failed load leaves it unchanged.
        mediaContainer.addView(mediaView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        if (!TextUtils.isEmpty(nativeData.getCoverUrl())) {
            loadImage(nativeData.getCoverUrl(), new ImageLoadCallback() {
                @Override
                public void onLoadSuccess(String url, Bitmap bitmap) {
                    coverImage.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(String url, String error) {
                }
            });
        }
    }

    @Override
    protected String getViewType() {
        return "video";
    }

    @Override
    protected void createView() {
        // Inflated with no parent; it is added to this view at the end with full-size, centred
        // params.
        inflatedView = View.inflate(getContext(), LayoutIds.videoLayout, null);
        NativeViewHelper viewHelper = new NativeViewHelper(inflatedView);
        mediaContainer = (RatioFrameLayout) inflatedView.findViewById(ViewIds.videoMediaContainer);
        iconImage = (ImageView) inflatedView.findViewById(ViewIds.iconImage);
        viewHelper.setMediaLayoutId(ViewIds.videoMediaContainer);
        this.viewHelper = viewHelper;

        // The bottom panel is a separate tree. Its title, description and action text are
        // registered with the helper and filled here, but this view never adds the panel, so
        // showing it depends on whoever calls getBottomView.
        bottomLayout = (RelativeLayout) View.inflate(getContext(), LayoutIds.videoBottomLayout, null);
        TextView title = (TextView) bottomLayout.findViewById(ViewIds.titleText);
        coverImage = (ImageView) bottomLayout.findViewById(ViewIds.coverImage);
        viewHelper.setTitleId(ViewIds.titleText);

        TextView description = (TextView) this.bottomLayout.findViewById(ViewIds.descText);
        viewHelper.setDescId(ViewIds.descText);
        TextView actionButton = (TextView) this.bottomLayout.findViewById(ViewIds.actionText);
        viewHelper.setButtonId(ViewIds.actionText);

        viewHelper.setMediaLayoutId(ViewIds.videoMediaContainer);

        // nativeData is read here without a null check, so it must be set before createView runs.
        title.setText(nativeData.getTitle());
        description.setText(nativeData.getDesc());
        actionButton.setText(nativeData.getButtonText());

        // Only the three bottom-panel texts join clickViews; the media container and the icon do
        // not.
        clickViews.add(title);
        clickViews.add(description);
        clickViews.add(actionButton);

        // The icon is set only when nativeData already carries a bitmap; otherwise the layout's
        // own icon content stays.
        if (nativeData.getIconBitmap() != null) {
            iconImage.setImageBitmap(nativeData.getIconBitmap());
        }

        //contain a full screen view
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(inflatedView, params);
    }

    @Override
    protected boolean setupLayout() {
        // Leaves this view's own layout params as they are and reports success.
        return true;
    }

    public RelativeLayout getBottomView() {
        return bottomLayout;
    }
}
