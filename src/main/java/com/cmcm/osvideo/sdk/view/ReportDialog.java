/*
 * Dialog that lets the user pick one of three report reasons for a video and sends the choice as a
 * dislike. Three parallel arrays map each reason index to its button, icon, text and name. Tapping
 * a reason button highlights that row. The submit button builds a JSON payload with the chosen
 * name, reports it through V3Report and UserBehaviorManager, then dismisses the dialog.
 */
package com.cmcm.osvideo.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.behavior.UserBehaviorManager;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.report.V3Report;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportDialog extends SingleDialog
        implements View.OnClickListener {

    /**
     * Index i of each array belongs to the same reason, so the arrays must keep the same length
     * and order; index 1, for example, pairs the O button, N icon, M text and "Violence".
     */
    private int[] reasonButtonIds = {R.id.L, R.id.O, R.id.R};
    private int[] reasonIconIds = {R.id.K, R.id.N, R.id.Q};
    private int[] reasonTextIds = {R.id.J, R.id.M, R.id.P};
    private String[] reasonNames = {"Nudity", "Violence", "Spam"};
    /**
     * -1 means no reason has been picked yet.
     */
    private int selectedIndex = -1;
    private String videoId;
    private String sourceTag;
    private FeedItem video;

    public ReportDialog(Context context, String sourceTag, FeedItem video, String videoId) {
        super(context, R.style.b);

        this.videoId = videoId;
        this.sourceTag = sourceTag;
        this.video = video;
        // The content view is set before binding, because findViewById searches it.
        setContentView(R.layout.u);

        bindClickListeners();
    }

    private void bindClickListeners() {
        for (int id : reasonButtonIds) {
            findViewById(id).setOnClickListener(this);
        }

        findViewById(R.id.k).setOnClickListener(this);
        findViewById(R.id.at).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.k) {
            dismiss();
        } else if (v.getId() == R.id.at) {
            // The payload carries an empty source, empty categories and keywords arrays, and the
            // selected reason's name under "other".
            JSONObject dislike = new JSONObject();

            try {
                dislike.put("source", "");
                dislike.put("categories", new JSONArray());
                dislike.put("keywords", new JSONArray());
                dislike.put("other", reasonNames[selectedIndex]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            V3Report.reportDislike(videoId, sourceTag, video, dislike);
            UserBehaviorManager.report(false, "videogb_click_report",
                    "cmsid", video.getContentId(),
                    "videoid", video.getCn(),
                    "origin", video.getVideoCount() + "");

            dismiss();
        }

        // Runs after every click; ids other than the reason buttons match no index and change
        // nothing.
        selectReason(v.getId());
    }

    private void selectReason(int clickId) {
        int index = -1;
        for (int i = 0; i < reasonButtonIds.length; i++) {
            if (clickId == reasonButtonIds[i]) {
                index = i;
                break;
            }
        }

        // A tap on the already selected reason changes nothing. Otherwise the previous row gets
        // back its unselected icon and text colour before the new row is highlighted.
        if (index < 0 || index == selectedIndex) {
            return;
        }

        if (selectedIndex >= 0) {
            ((ImageView) findViewById(reasonIconIds[selectedIndex]))
                    .setImageResource(R.drawable.E);
            ((TextView) findViewById(reasonTextIds[selectedIndex]))
                    .setTextColor(0xFF858585);
        }

        selectedIndex = index;

        ((ImageView) findViewById(reasonIconIds[selectedIndex]))
                .setImageResource(R.drawable.D);
        ((TextView) findViewById(reasonTextIds[selectedIndex]))
                .setTextColor(0xFFFE2951);
    }

}
