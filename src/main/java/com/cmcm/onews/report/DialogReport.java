/*
 * Records which notification-dialog button was pressed, in a row named newsrepublicus_dialog under
 * the base table name plus "dialog".
 */
package com.cmcm.onews.report;

/**
 * The buttons of the notification dialog: action 1 cancel, 2 confirm.
 */
public class DialogReport extends NewsReport {
    public DialogReport() {
        super("newsrepublicus_dialog");
        init();
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "dialog";
    }

    @Override
    public void reset() {
        // Action 0 matches neither button.
        setAction(0);
    }

    public DialogReport setAction(int action) {
        set("action", action);
        return this;
    }
}
