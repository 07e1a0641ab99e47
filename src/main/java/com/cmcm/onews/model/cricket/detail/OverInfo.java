/*
 * Reads one over of a match: its order, total runs, batsman, bowler and a detail string that is
 * split into one entry per ball.
 */
package com.cmcm.onews.model.cricket.detail;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class OverInfo {
    private String order;
    private String allRuns;
    private String battingMan;
    private String bowlingMan;
    private String detail;

    private List ballList=new ArrayList();

    public OverInfo(JSONObject object) {
        if (object != null) {
            try {
                order = object.optString("order");
                allRuns = object.optString("allrun");
                detail = object.optString("detail");
                battingMan = object.optString("batting_man");
                bowlingMan = object.optString("bowling_man");

                if(!TextUtils.isEmpty(detail)){
                    // Splitting on single spaces keeps empty entries between repeated spaces; for
                    // "1 4 W" ballList becomes ["1","4","W"], a fixed-size list from Arrays.asList
                    // that rejects add and remove.
                    String[] tempValues = detail.split(" ");
                    if(null != tempValues && tempValues.length>0){
                        ballList= Arrays.asList(tempValues);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
