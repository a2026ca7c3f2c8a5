/*
 * Callers set whichever layout views exist through the with- methods, which return the binder for
 * chaining, then call bindTo once the views are set. bindTo writes the texts, swaps fresh image
 * views into the icon and media containers and the network's AdChoices view into the badge
 * container, and puts the layout into the display view if it isn't there yet. It then registers
 * the layout with the network ad, and unbind undoes that registration.
 */
package app.ad.binder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.callback.MediaSizeAdapter;
import app.ad.model.NativeAdInfo;
import app.ad.nativeview.AbsNativeDisplayView;

/**
 * Puts one native ad into the views of an inflated ad layout and hands the layout to the ad for
 * its clicks. Any view may be null when the layout lacks it; that part is then not shown.
 */
public class NativeAdBinder {

    public final NativeAdInfo info;
    /**
     * May be null; the media view then keeps the match-parent size from newImageView.
     */
    public final MediaSizeAdapter mediaSizeAdapter;

    public ViewGroup choiceContainer;
    public TextView titleView;
    public TextView desView;
    public ViewGroup iconContainer;
    public TextView ctaView;
    public ViewGroup contentContainer;

    public NativeAdBinder(NativeAdInfo info, MediaSizeAdapter mediaSizeAdapter) {
        this.info = info;
        this.mediaSizeAdapter = mediaSizeAdapter;
    }

    public NativeAdBinder withChoiceContainer(ViewGroup choiceContainer) {
        this.choiceContainer = choiceContainer;
        return this;
    }

    public NativeAdBinder withTitleView(TextView titleView) {
        this.titleView = titleView;
        return this;
    }

    public NativeAdBinder withDesView(TextView desView) {
        this.desView = desView;
        return this;
    }

    public NativeAdBinder withIconContainer(ViewGroup iconContainer) {
        this.iconContainer = iconContainer;
        return this;
    }

    public NativeAdBinder withCtaView(TextView ctaView) {
        this.ctaView = ctaView;
        return this;
    }

    public NativeAdBinder withContentContainer(ViewGroup contentContainer) {
        this.contentContainer = contentContainer;
        return this;
    }

    /**
     * Fills the views and puts container into the display view. A container that a previous
     * binder already put there stays; its icon, media and badge are replaced.
     */
    public void bindTo(ViewGroup container, AbsNativeDisplayView displayView) {
        Context context = displayView.getContext();
        if (titleView != null) {
            titleView.setText(info.title);
        }
        if (desView != null) {
            desView.setText(info.description);
        }
        if (ctaView != null) {
            ctaView.setText(info.callToAction);
        }
        if (iconContainer != null) {
            // Clearing first means a rebind replaces the previous icon instead of adding a second
            // one.
            iconContainer.removeAllViews();
            iconContainer.addView(newImageView(context, info.icon));
        }
        if (contentContainer != null) {
            ImageView mediaView = newImageView(context, info.media);
            contentContainer.removeAllViews();
            contentContainer.addView(mediaView);
            // Runs after addView, so the adapter gets a media view already placed in its
            // container.
            if (mediaSizeAdapter != null) {
                mediaSizeAdapter.adjustMediaSize(mediaView);
            }
        }
        if (choiceContainer != null) {
            choiceContainer.removeAllViews();
            // info.ad must be set here and below; NativeAdLoader sets it on every info it builds.
            choiceContainer.addView(info.ad.createAdChoicesView(context));
        }
        // Example: on the first bind the parent is null, so the display view is cleared and the
        // container added; a second bind of the same container finds it already there and skips
        // this block.
        if (container.getParent() != displayView) {
            // A view can have only one parent, so addView would throw if the container were still
            // attached elsewhere.
            if (container.getParent() != null) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
            displayView.removeAllViews();
            displayView.addView(container, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Runs on every bind, including rebinds of a container that was already in place.
        info.ad.registerViewForInteraction(container);
    }

    /**
     * The ad stops taking clicks from the views.
     */
    public void unbind() {
        info.ad.unregisterView();
    }

    private static ImageView newImageView(Context context, Drawable drawable) {
        ImageView view = new ImageView(context);
        // CENTER_CROP fills the whole container and crops whatever part of the image overflows it.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageDrawable(drawable);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
