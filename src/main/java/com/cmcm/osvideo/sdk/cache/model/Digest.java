/*
 * Holds a title, a summary and a list of image strings parsed from one JSON object, with
 * getFirstImage returning the lead image.
 */
package com.cmcm.osvideo.sdk.cache.model;

import com.cmcm.osvideo.sdk.SdkConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Digest implements Serializable {
    private String title;  //头
    private String summary; //摘要
    /**
     * Appended to by fromJson; getImages returns this same list.
     */
    private List images = new ArrayList(); //图

    /**
     * Build a Digest class with json object.
     */
    public static Digest fromJson(JSONObject jsonObject) {
        // A missing title or summary becomes ""; only getString on an image element can throw, and
        // then null is returned instead of a partly filled digest.
        try {
            Digest digest = new Digest();

            digest.setTitle(jsonObject.optString("title"));
            digest.setSummary(jsonObject.optString("summary"));

            JSONArray imgArray = jsonObject.optJSONArray("images");
            if (imgArray != null) {
                List imgList = digest.getImages();
                for (int i = 0; i < imgArray.length(); i++) {
                    imgList.add(imgArray.getString(i));
                }
            }

            return digest;
        } catch (JSONException e) {
            if (SdkConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        return null;

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List getImages() {
        return images;
    }

    public String getFirstImage() {
        // Returns null when there are no images instead of throwing; otherwise the element at
        // index 0, cast to String.
        if (images == null || images.isEmpty()) {
            return null;
        }

        return (String) images.get(0);
    }
}
