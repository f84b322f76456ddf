/*
 * Shows a rotating header of image slides, each with optional scrolling text, and falls back to
 * the organization's default header image when there are no slides. bind keeps only slides with an
 * image URL, sorts them and calls start, which hands the first slide to refresh. refresh loads the
 * bitmap with Glide, cross-fades the header, raises the text, then posts updateRunnable on a
 * main-thread Handler to advance after the slide's duration. Arrows, flings and that timer all
 * move the shared currentPosition and current, and a slide whose image fails to load is removed
 * from the list. The protected services and views must be set before the first bind, which reads
 * them for theming and gestures.
 */
package com.pelnonix.schoolinfocore.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.pelnonix.schoolinfocore.animation.AnimatorEndListener;
import com.pelnonix.schoolinfocore.event.MenuItemSelectedEvent;
import com.pelnonix.schoolinfocore.event.NoHomeHeaderAvailableEvent;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.glide.GlideRequest;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.local.Slide;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.PreloadedContentService;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.AppSystemFunctionUtils;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsfeedSliderHeader extends FrameLayout {
    /**
     * Milliseconds for the text slide-in or slide-out and for each half of the image cross-fade;
     * getDuration subtracts one of each from a slide's display time.
     */
    private static final int TEXT_DURATION = 300;
    private static final int SWAP_DURATION = 300;

    protected OrganizationManager organizationManager;
    protected NetworkCheckerService networkCheckerService;
    protected PreferencesManager preferencesManager;
    protected Toaster toaster;

    protected ScrollTextView sliderText;
    protected LinearLayout sliderTextContainer;
    protected ImageButton leftArrow;
    protected ImageButton rightArrow;
    protected ImageView sliderImage;
    protected ProgressBar loadingSpinner;

    /**
     * Holds only slides that have an image URL, ordered by sort rank. Failed loads remove entries,
     * so indexes can shift while the header runs.
     */
    private List<Slide> slides;
    /**
     * False until the first bind, which does the one-time theming, gesture and timer setup; later
     * binds only restart the slideshow.
     */
    private boolean initialized = false;
    /**
     * Index into slides of the slide shown or loading. It can briefly be -1 after a failed load,
     * until showNext increments it.
     */
    private int currentPosition = 0;
    private Context context;
    private GestureDetectorCompat sliderGestureDetector;
    /**
     * Both stay null until the first bind, and showPrev and showNext do nothing while either is
     * null.
     */
    private Handler timerHandler;
    private Runnable updateRunnable;
    /**
     * The slide chosen last. Taps, the timer's delay and failure removal all use it, not the slide
     * a request was started for.
     */
    private Slide current;

    public NewsfeedSliderHeader(Context context) {
        super(context);
        this.slides = new ArrayList<>();
        init(context);
    }

    public NewsfeedSliderHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.slides = new ArrayList<>();
        init(context);
    }

    public NewsfeedSliderHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.slides = new ArrayList<>();
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Fed from the image's touch listener set in setImageGestures.
        sliderGestureDetector = new GestureDetectorCompat(context, new SliderGestureListener());
    }

    /**
     * The left arrow wraps backwards. The right arrow passes false, so neither arrow does anything
     * with fewer than two slides.
     */
    protected void onLeftArrowClick() {
        showPrev();
    }

    protected void onRightArrowClick() {
        showNext(false);
    }

    public void bind(List<Slide> slides) {
        // Works on a new list, so load failures that remove slides never touch the caller's list.
        this.slides = new ArrayList<>();
        if (slides != null)
            for (Slide s : slides)
                if (!StringUtils.isNullOrEmpty(s.getImageUrl()))
                    this.slides.add(s);

        // Collections.sort is stable, so slides of equal rank keep the order the caller gave.
        sortSlides(this.slides);

        // A rebind cancels the pending advance before restarting, so the old slide's timer cannot
        // jump the new list forward.
        if (initialized) {
            if (timerHandler != null && updateRunnable != null)
                timerHandler.removeCallbacks(updateRunnable);
            start();
            return;
        }
        initialized = true;
        setupTheme();
        setImageGestures();

        // A main-looper Handler, so the advance runs on the UI thread where refresh changes views.
        if (timerHandler == null) timerHandler = new Handler(Looper.getMainLooper());
        if (updateRunnable == null) {
            // Reads the slides field each time, so it follows the latest bind. With 3 slides the
            // position goes 0, 1, 2, 0, and refresh posts it again after each slide, which keeps
            // the cycle going.
            updateRunnable = () -> {
                if (currentPosition < this.slides.size() - 1)
                    currentPosition++;
                else
                    currentPosition = 0;

                // Guards against an index past the end, for example when failures have shrunk the
                // list since the runnable was posted.
                if (this.slides.size() > currentPosition)
                    refresh(current = this.slides.get(currentPosition));
            };
        }

        start();
    }

    /**
     * Shows the first slide, or the default header image when no slide has an image URL. A later
     * bind starts over from the first slide, on a header that an earlier failure may have hidden.
     */
    private void start() {
        currentPosition = 0;
        setVisibility(VISIBLE);
        if (this.slides.size() > 0)
            refresh(this.current = this.slides.get(0));
        else
            setDefaultHeader();
    }

    /**
     * Runs once, on the first bind, so a theme change shows only in a new header.
     */
    private void setupTheme() {
        AppTheme theme = organizationManager.getAppTheme();

        // set header colors from theme
        setBackgroundColor(theme.getNavbarColor());

        int textColor = theme.getTextColor();
        int backgroundColor = theme.getContentBackgroundColor();
        sliderText.setTextColor(textColor);
        sliderTextContainer.setBackgroundColor(backgroundColor);

        // Takes the indeterminate drawable when present, else the progress drawable, and tints
        // whichever exists with the content background color.
        Drawable spinnerDrawable = loadingSpinner.getIndeterminateDrawable();
        if (spinnerDrawable == null)
            spinnerDrawable = loadingSpinner.getProgressDrawable();
        if (spinnerDrawable != null)
            ImageUtils.setColorFilter(spinnerDrawable, backgroundColor);

        // Set image size
        ViewGroup.LayoutParams layoutParams = sliderImage.getLayoutParams();
        // Sets the image height on its existing layout params rather than assigning new ones.
        layoutParams.height = DisplayUtils.getHeaderImageHeight();

        int arrowTint = theme.getHeaderSliderArrowColor();
        ImageUtils.setColorFilter(leftArrow.getDrawable(), arrowTint);
        ImageUtils.setColorFilter(rightArrow.getDrawable(), arrowTint);
    }

    /**
     * Glide puts the organization's newsfeed header image, sized to the screen width, straight
     * into sliderImage. Both callbacks then try the first slide in case a bind supplied slides
     * while the load was running.
     */
    private void setDefaultHeader() {
        GlideUrl glideUrl = SiaGlide.getUrl(context,
                organizationManager.getAppSettings().getImages().getNewsfeedHeader(),
                true,
                DisplayUtils.getScreenWidth());
        GlideApp.with(context)
                .load(glideUrl)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false).priority(Priority.IMMEDIATE)
                .fitCenter()
                .dontAnimate()
                .dontTransform()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Reads the slides field at callback time. With no slides the header has
                        // nothing to show, so it posts NoHomeHeaderAvailableEvent and hides.
                        // Returning false lets Glide go on with its own failure handling.
                        currentPosition = 0;
                        if (slides.size() > currentPosition) {
                            current = slides.get(currentPosition);
                            refresh(current);
                        } else {
                            // don't show when we can't load default header nor slideshow
                            Bus.post(new NoHomeHeaderAvailableEvent());
                            setVisibility(GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the image into sliderImage. If slides
                        // exist, refresh then fades to the first of them. The spinner is hidden
                        // only on this success path.
                        currentPosition = 0;
                        if (slides.size() > currentPosition) {
                            current = slides.get(currentPosition);
                            refresh(current);
                        }
                        loadingSpinner.setVisibility(GONE);
                        return false;
                    }
                })
                .into(sliderImage);
    }

    /**
     * Needs two or more slides and a finished first bind. It cancels the pending advance, and
     * refresh posts it again once the new slide is shown. With 4 slides, position 0 goes to 3.
     */
    private synchronized void showPrev() {
        if (slides == null || timerHandler == null || updateRunnable == null || slides.size() < 2)
            return;

        timerHandler.removeCallbacks(updateRunnable);

        if(--currentPosition < 0) {
            currentPosition = slides.size() - 1;
        }

        refresh(current = slides.get(currentPosition));
    }

    /**
     * allowSingleSlide is true only from the load-failure handler, so a last remaining slide can
     * still be shown after another fails.
     */
    private synchronized void showNext(boolean allowSingleSlide) {
        if (slides == null || timerHandler == null || updateRunnable == null || (!allowSingleSlide && slides.size() < 2))
            return;

        timerHandler.removeCallbacks(updateRunnable);

        if(++currentPosition >= slides.size()) {
            currentPosition = 0;
        }

        refresh(current = slides.get(currentPosition));
    }

    private void setImageGestures() {
        // Returns the detector's result. Because onDown returns true, the image keeps getting the
        // rest of each gesture that taps and flings need.
        sliderImage.setOnTouchListener((view, motionEvent) -> sliderGestureDetector.onTouchEvent(motionEvent));
    }

    private void onCurrentSlideClick() {
        if (current == null || current.getMenuItem() == null)
            return;

        // functions that need the network are ignored while offline
        if (!AppSystemFunctionUtils.isOfflineFunction(current.getMenuItem().getSystemFunction()) && !networkCheckerService.hasNetwork())
            return;

        Bus.post(new MenuItemSelectedEvent(current.getMenuItem()));
    }

    private int getDuration(Slide slide) {
        // A slide's duration is in seconds. For 5 seconds the delay is 5000 - 300 - 300 = 4400 ms.
        // A 0-second slide gives -600, which Handler treats as no delay.
        return (slide.getDuration() * 1000) - TEXT_DURATION - SWAP_DURATION;
    }

    private class SliderGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Distances and speeds are raw pixels and pixels per second, not density-scaled.
         */
        private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onCurrentSlideClick();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            try {
                // A fling that drifts more than 250 px vertically is treated as no swipe. A
                // horizontal move of over 120 px at over 200 px/s counts.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                    showNext(false);

                    // left to right swipe
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                    showPrev();

                }
            } catch (Exception e) {
                // Any exception while reading the events is printed, and the fling is ignored.
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Must return true so GestureDetector receives the events that follow the down.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    /**
     * Hides the arrows until the new image is in place, drops the old text, then loads the slide's
     * bitmap. On success the header fades out and back in, and the text rises before the next
     * advance is scheduled.
     */
    private synchronized void refresh(Slide slide) {
        leftArrow.setVisibility(GONE);
        rightArrow.setVisibility(GONE);

        // Moves the text container 100 px down, then hides and stops the text. The container
        // itself stays visible and shifted until the next slide with text resets it.
        if (sliderTextContainer.getVisibility() == VISIBLE) {
            sliderTextContainer.animate()
                    .setDuration(TEXT_DURATION)
                    .yBy(100.0f)
                    .setListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            sliderText.stopScroll();
                            sliderText.setAlpha(0.0f);
                            sliderText.animate().setListener(null);
                        }
                    });
        }

        GlideRequest<Bitmap> asset;

        // Check if asset is preloaded
        if (preferencesManager.getPreloadedImageIds().contains(slide.getFileId())) {
            // Glide with the application context ties the request to the app's lifecycle rather
            // than the host Activity's.
            asset = GlideApp.with(context.getApplicationContext())
                    .asBitmap()
                    .load(PreloadedContentService.getPreloadedImageAssetUri(slide.getFileId()));
        } else {
            GlideUrl glideUrl = SiaGlide.getUrl(context, slide.getImageUrl(), true, DisplayUtils.getScreenWidth());
            asset = GlideApp.with(context.getApplicationContext())
                    .asBitmap()
                    .load(glideUrl);
        }

        asset
                .dontAnimate()
                .fitCenter()
                .priority(Priority.IMMEDIATE)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Fades the whole header, not just the image, to transparent before
                        // swapping the bitmap.
                        animate().setDuration(SWAP_DURATION)
                                .alpha(0.0f)
                                .setInterpolator(new AccelerateInterpolator())
                                .setListener(new AnimatorEndListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        loadingSpinner.setVisibility(View.GONE);

                                        // Arrows return only when there is somewhere to move.
                                        if (slides.size() > 1) {
                                            leftArrow.setVisibility(VISIBLE);
                                            rightArrow.setVisibility(VISIBLE);
                                        }

                                        sliderImage.setImageBitmap(resource);
                                        sliderImage.clearFocus();

                                        animate().setDuration(SWAP_DURATION)
                                                .alpha(1.0f)
                                                .setInterpolator(new DecelerateInterpolator())
                                                .setListener(new AnimatorEndListener() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        // Slides without text leave the text container as
                                                        // the fade-out left it.
                                                        if (!StringUtils.isNullOrEmpty(slide.getText())) {
                                                            // Sets an absolute 100 px offset, so the 100 px rise
                                                            // below always ends at zero, wherever the earlier
                                                            // animation left it.
                                                            sliderTextContainer.setTranslationY(100.0f);
                                                            sliderTextContainer.setVisibility(VISIBLE);

                                                            sliderText.setText(slide.getText());
                                                            sliderText.setAlpha(1.0f);
                                                            sliderTextContainer.animate()
                                                                    .setDuration(TEXT_DURATION)
                                                                    .yBy(-100.0f)
                                                                    .setListener(new AnimatorEndListener() {
                                                                        @Override
                                                                        public void onAnimationEnd(Animator animation) {
                                                                            sliderText.startScroll();
                                                                            sliderTextContainer.animate().setListener(null);
                                                                        }
                                                                    });
                                                        }

                                                        // ViewPropertyAnimator keeps its listener for later
                                                        // animate() calls, so it is cleared to stop this
                                                        // callback firing again.
                                                        animate().setListener(null);
                                                        // Removing before posting keeps at most one advance
                                                        // pending. A single slide gets no timer, so it stays
                                                        // put.
                                                        timerHandler.removeCallbacks(updateRunnable);
                                                        if (slides.size() > 1)
                                                            timerHandler.postDelayed(updateRunnable, getDuration(current));
                                                    }
                                                })
                                                .start();
                                    }
                                })
                                .start();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Drops the slide chosen last and moves to the next, which now sits at its
                        // index. When none remain, the header hides.
                        if (current == null)
                            return;

                        slides.remove(current);
                        // Steps back so showNext's increment lands on the index the removed slide
                        // held. For example, in [A,B,C] with B at 1 failing, the list becomes
                        // [A,C], the position 0, and showNext shows C at 1. If C at 2 fails, the
                        // index wraps to A.
                        currentPosition--;

                        if (slides.size() == 0) {
                            setVisibility(GONE);
                        } else {
                            showNext(true);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        // A header taken off the screen stops cycling, so the pending advance no longer holds it.
        if (timerHandler != null)
            timerHandler.removeCallbacks(updateRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Ascending by sort rank, so lower ranks show first.
     */
    private void sortSlides(List<Slide> slides) {
        Collections.sort(slides, (o1, o2) -> {
            int rank1 = o1.getSortRank(), rank2 = o2.getSortRank();
            if (rank1 < rank2) return -1;
            if (rank1 == rank2) return 0;
            return 1;
        });
    }

}
