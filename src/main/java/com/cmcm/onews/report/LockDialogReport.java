/*
 * Reports a lock dialog event with byte source and click values. reportLockDialog hands the
 * building and sending to BackgroundTask, so the caller returns before the record is filled or
 * sent.
 */
package com.cmcm.onews.report;

import com.cmcm.onews.util.BackgroundTask;

public class LockDialogReport extends NewsReport {
    public LockDialogReport() {
        super("newsrepublicus_lockdialog");
        init();
    }

    @Override
    public void reset() {
        setClick((byte)0);
        setSource((byte)0);
    }

    @Override
    public String getTableName() {
        return "newsrepublicus_lockdialog";
    }

    public LockDialogReport setSource(byte source) {
        set("source", source);
        return this;
    }

    public LockDialogReport setClick(byte click) {
        set("click", click);
        return this;
    }

    /**
     * Both arguments are final so the anonymous Runnable can capture them; the report object is
     * made inside run, on whatever thread BackgroundTask uses.
     */
    public static void reportLockDialog(final byte source, final byte click) {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                LockDialogReport report = new LockDialogReport();
                report.setSource(source);
                report.setClick(click);
                report.report();
            }
        });
    }
}
