/*
 * Lists LogActivity's log files as one text row per file name and, when a row is tapped, reads
 * that whole file as UTF-8 into the activity's logText and makes it visible. The adapter reads the
 * activity's tempLogFiles and logText fields on every call, so it reflects whatever array the
 * activity currently holds.
 */
package com.alterel.base.crash;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Rows of LogActivity's log files; a tapped row shows its file in the activity's log text, which
 * Back hides again.
 */
public class LogListAdapter extends BaseAdapter {
    private final LogActivity activity;

    public LogListAdapter(LogActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows, so the list is simply empty until the activity sets
        // its files.
        return activity.tempLogFiles == null ? 0 : activity.tempLogFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return activity.tempLogFiles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(activity)
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final File file = (File) getItem(position);
        row.setText(file.getName());
        // The listener is set on every bind, so a recycled row opens the file it now shows, not
        // the one it showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.logText.setText(read(file));
                activity.logText.setVisibility(View.VISIBLE);
            }
        });
        return row;
    }

    static String read(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A read failure returns the exception's text, which is then shown in place of the log
            // instead of throwing from the click.
            return String.valueOf(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
