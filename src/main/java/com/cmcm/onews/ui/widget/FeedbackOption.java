/*
 * One selectable feedback reason. Its text and mandatory flag are fixed at construction, and its
 * checked flag starts false and is flipped by the adapter's toggle.
 */
package com.cmcm.onews.ui.widget;

public class FeedbackOption {
    final FeedbackPopup owner;
    boolean checked;
    private boolean mandatory;
    private String text;

    public FeedbackOption(FeedbackPopup owner, String text, boolean mandatory) {
        this.owner = owner;
        this.checked = false;
        this.mandatory = false;
        this.text = text;
        this.mandatory = mandatory;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isMandatory(){
        return mandatory;
    }
}
