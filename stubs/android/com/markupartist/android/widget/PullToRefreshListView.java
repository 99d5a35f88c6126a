// Small working replacement for the pull-to-refresh list library (not served): a ListView whose
// row 0 is a header. Pulling the list down from its top and releasing calls
// OnRefreshListener.onRefresh(); onRefreshComplete() puts the header back.
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView {
    private static final String PULL_LABEL = "Tarik ke bawah untuk memuat ulang";
    private static final int PULL_DISTANCE = 100;

    private final TextView header;
    private OnRefreshListener onRefreshListener;
    private float downY = -1;
    private boolean refreshing;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setPadding(0, 16, 0, 16);
        header.setText(PULL_LABEL);
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setText(PULL_LABEL);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0 && !refreshing) {
                    header.setText(event.getY() - downY > PULL_DISTANCE ? "Lepaskan untuk memuat ulang" : PULL_LABEL);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && !refreshing && event.getY() - downY > PULL_DISTANCE && onRefreshListener != null) {
                    refreshing = true;
                    header.setText("Memuat...");
                    onRefreshListener.onRefresh();
                }
                downY = -1;
                break;
        }
        return super.onTouchEvent(event);
    }
}
