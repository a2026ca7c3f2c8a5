/*
 * Holds the views of a native ad layout and hands them to a NativeAdBinder. inflateLayout() must
 * run first: it inflates the layout and looks up each ad slot by the ids in a ViewIds.
 * bindAdInfo(), called directly or through setNativeResponseInfo(), then stores the info, builds a
 * binder over those views and binds it to the inflated container, passing this view. Every touch
 * passes through onInterceptTouchEvent, which reports it to onTouch and lets shouldIntercept claim
 * any event after the down.
 */
package app.ad.nativeview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.binder.NativeAdBinder;
import app.ad.callback.MediaSizeAdapter;
import app.ad.callback.TouchInterceptor;
import app.ad.callback.TouchListener;
import app.ad.model.NativeAdInfo;

public abstract class AbsNativeDisplayView extends FrameLayout implements TouchListener,TouchInterceptor {

    public NativeAdInfo info;
    public NativeAdBinder binder;
    public MediaSizeAdapter mediaSizeAdapter;

    public TextView desView;
    public TextView titleView;
    public TextView ctaView;
    public ImageView tagView;
    public FrameLayout iconContainer;
    public ViewGroup container;
    public FrameLayout choiceContainer;
    public FrameLayout contentContainer;

    public void setMediaSizeAdapter(MediaSizeAdapter mediaSizeAdapter) {
        this.mediaSizeAdapter = mediaSizeAdapter;
    }

    public AbsNativeDisplayView(Context context) {
        super(context);
    }

    public AbsNativeDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsNativeDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The provider is cast to ViewIds, so any other IdsProvider implementation throws
     * ClassCastException. Any id not found in the layout leaves its field null, and that null is
     * later handed to the binder.
     */
    public void inflateLayout(int layoutId, IdsProvider provider) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        container = (ViewGroup) inflater.inflate(layoutId, null);
        ViewIds ids = (ViewIds) provider;
        titleView = container.findViewById(ids.titleId);
        desView = container.findViewById(ids.desId);
        iconContainer = container.findViewById(ids.iconContainerId);
        tagView = container.findViewById(ids.tagId);
        ctaView = container.findViewById(ids.ctaId);
        choiceContainer = container.findViewById(ids.choiceContainerId);
        contentContainer = container.findViewById(ids.contentContainerId);
    }

    public ViewGroup getChoiceContainer() {
        return choiceContainer;
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    public TextView getCtaView() {
        return ctaView;
    }

    public TextView getDesView() {
        return desView;
    }

    public ViewGroup getIconContainer() {
        return iconContainer;
    }

    public NativeAdInfo getInfo() {
        return info;
    }

    public ImageView getTagView() {
        return tagView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Binds with the adapter already set on this view; a null info is logged and ignored.
     */
    public void setNativeResponseInfo(NativeAdInfo info) {
        bindAdInfo(info,mediaSizeAdapter);
    }

    /**
     * Left empty so that children can't switch off interception, and onInterceptTouchEvent keeps
     * seeing every event of the gesture.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Every event reaches onTouch first. After the down event, a true from shouldIntercept takes
     * the rest of the gesture away from the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        onTouch(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // the interceptor sees the down event, but it is never intercepted
            shouldIntercept(ev);
        } else if (shouldIntercept(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * A null info returns before anything changes, so the previous info, adapter and binder stay
     * in place. Otherwise each call builds a fresh binder over the same views.
     */
    public void bindAdInfo(NativeAdInfo info, MediaSizeAdapter mediaSizeAdapter) {
        if (info == null) {
            Log.d("AbsNativeDisplayView", "not valid ad info");
            return;
        }
        setMediaSizeAdapter(mediaSizeAdapter);
        this.info = info;
        Log.d("AbsNativeDisplayView", "ad type " + info.type);
        binder = new NativeAdBinder(info, mediaSizeAdapter);
        binder.withChoiceContainer(choiceContainer)
                .withTitleView(titleView)
                .withDesView(desView)
                .withIconContainer(iconContainer)
                .withCtaView(ctaView)
                .withContentContainer(contentContainer)
                .bindTo(container, this);
    }

    /**
     * Has no members; at runtime inflateLayout accepts only ViewIds instances.
     */
    public interface IdsProvider {
    }
}
