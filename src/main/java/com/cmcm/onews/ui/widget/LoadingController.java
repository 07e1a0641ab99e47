/*
 * Overlays a full-screen loading panel on an activity and switches it among four states: 1 shows a
 * spinner, 2 shows a spinner with the progress bar reset to zero, and 3 and 4 show an icon with
 * different images. The constructor inflates the panel, hides it and adds it to the activity.
 * setState and setStateRes configure it and always show it, while hide makes it invisible and
 * stops the spinner.
 */
package com.cmcm.onews.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.onews.sdk.R;

public class LoadingController {
    Activity activity = null;
    View root = null;
    FrameRotateAnimationView spinner = null;
    ImageView icon = null;
    CMProgressBar progressBar = null;
    TextView messageView = null;
    boolean visible = false;
    boolean touchBlocking;
    boolean autoShow;
    /**
     * Starts at 1, a spinner state, until setState changes it.
     */
    int state = 1;
    private Context context;

    public LoadingController(Activity activity, boolean touchBlocking, boolean autoShow) {
        this.activity = activity;
        this.context = activity;
        this.touchBlocking = touchBlocking;
        this.autoShow = autoShow;

        root = LayoutInflater.from(this.activity).inflate(R.layout.ae, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = 0;

        spinner = (FrameRotateAnimationView) root.findViewById(R.id.bM);
        icon = (ImageView) root.findViewById(R.id.bN);
        messageView = (TextView) root.findViewById(R.id.fa);
        progressBar = (CMProgressBar) root.findViewById(R.id.a);
        progressBar.setProgressRes(R.drawable.U);
        progressBar.setBackgroundRes(R.drawable.V);

        // Hiding before adding means the panel enters the activity invisible with its spinner
        // stopped.
        hide();
        this.activity.addContentView(root, params);

        // Returning touchBlocking consumes touches when true, so views under the visible panel
        // receive none; when false, touches pass through.
        root.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return LoadingController.this.touchBlocking;
            }

        });
    }

    public LoadingController(Activity activity) {
        this(activity, true, true);
    }

    private void show() {
        visible = true;
        root.setVisibility(View.VISIBLE);
        // Only states 1 and 2 run the spinner, since 3 and 4 show a static icon instead.
        if (1 == state || 2 == state) {
            spinner.start();
        }
    }

    public void setState(int loadingState, String textStr) {
        state = loadingState;
        // A state outside 1 to 4 changes no child visibility, but the message is still set and the
        // panel is still shown.
        switch (loadingState) {
            case 1:
                spinner.setVisibility(View.VISIBLE);
                icon.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case 2:
                spinner.setVisibility(View.VISIBLE);
                icon.setVisibility(View.GONE);
                progressBar.setProgress(0.0f);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case 3:
                spinner.setVisibility(View.GONE);
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.T);
                progressBar.setVisibility(View.GONE);
                break;
            case 4:
                spinner.setVisibility(View.GONE);
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.S);
                progressBar.setVisibility(View.GONE);
                break;
        }

        messageView.setText(textStr);

        // Every setState ends by showing the panel, so a state cannot be changed while the panel
        // stays hidden.
        show();
    }

    public void setStateRes(int loadingState, int textRes) {
        // The string is resolved from the activity passed to the constructor.
        setState(loadingState, context.getString(textRes));
    }

    public void hide() {
        visible = false;
        root.setVisibility(View.INVISIBLE);
        // Stopping the spinner here pairs with show starting it, so an invisible panel does not
        // keep animating.
        spinner.stop();
    }

}
