/*
 * Centered RelativeLayout that inflates its layout into itself and exposes the contained TextView
 * so callers can set the error message. setViewVisibility calls setVisibility only when the
 * requested value differs from the current one.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.onews.sdk.R;

public class NewsIdErrorView extends RelativeLayout {

    private TextView errorText;

    public NewsIdErrorView(Context context) {
        this( context, null);
    }

    public NewsIdErrorView(Context context, AttributeSet attr) {
        super( context, attr);
        LayoutInflater.from( context).inflate( R.layout.T, this);
        errorText = (TextView) findViewById(R.id.eO);
        setGravity( Gravity.CENTER);
    }

    public void setViewVisibility(int visibility) {
        if (visibility != getVisibility()) {
            setVisibility(visibility);
        }
    }

    public TextView getErrorText() {
        return errorText;
    }
}
