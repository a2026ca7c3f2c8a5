/*
 * Supplies the two touch hooks that AbsNativeDisplayView calls from onInterceptTouchEvent, each
 * delegating to a pluggable object. onTouch forwards each event to the handler set by setHandler,
 * and shouldIntercept asks the interceptor set by setInterceptor. With neither set, events are
 * only observed and nothing is intercepted.
 */
package app.ad.nativeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.ad.callback.TouchInterceptor;
import app.ad.callback.TouchListener;

public class TouchInterceptView extends AbsNativeDisplayView {

    public TouchInterceptor interceptor;
    public TouchListener touchHandler;

    public TouchInterceptView(Context context) {
        super(context);
    }

    @Override
    public void onTouch(MotionEvent ev) {
        if (touchHandler != null) {
            touchHandler.onTouch(ev);
        }
    }

    @Override
    public boolean shouldIntercept(MotionEvent ev) {
        // Without an interceptor the answer is false, so touches stay with the children.
        return interceptor != null && interceptor.shouldIntercept(ev);
    }

    public void setHandler(TouchListener touchHandler) {
        this.touchHandler = touchHandler;
    }

    public void setInterceptor(TouchInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public TouchInterceptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
