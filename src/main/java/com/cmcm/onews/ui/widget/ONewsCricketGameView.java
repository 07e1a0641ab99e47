/*
 * Shows a cricket match on four stacked text lines: the match, two team lines and a status line.
 * setCell fills the lines, and showStatus picks the status text from the cell's state. While the
 * view is resumed, the tick runnable re-runs showStatus every second, but only as long as the
 * match is upcoming. pause() and detaching from the window remove the pending tick; resume() or,
 * while running, setCell starts the chain again.
 */
package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.onews.model.cricket.NewsCell;
import com.cmcm.onews.model.cricket.Team;
import com.cmcm.onews.sdk.R;

import java.util.List;
import java.util.Locale;

/**
 * The score board of a cricket match: the match, a line for each of the two teams with its score
 * (the batting side marked), and the state of the match. Before the start it counts down to it,
 * once a second while the view is resumed.
 */
public class ONewsCricketGameView extends LinearLayout {

    /** Match states of a cell. */
    public static final int STATUS_UPCOMING = 1;
    public static final int STATUS_LIVE = 2;
    public static final int STATUS_OVER = 3;

    private final TextView matchView;
    private final TextView teamAView;
    private final TextView teamBView;
    private final TextView statusView;

    private NewsCell cell;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showStatus();
            // Ticks repost only while the match is upcoming, so the countdown stops once the cell
            // turns live or over.
            if (running && cell != null && cell.getStatus() == STATUS_UPCOMING) {
                postDelayed(this, 1000);
            }
        }
    };

    public ONewsCricketGameView(Context context) {
        this(context, null);
    }

    public ONewsCricketGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The text sizes are in sp; the two team lines are larger and bold.
        matchView = addLine(13, false);
        teamAView = addLine(16, true);
        teamBView = addLine(16, true);
        statusView = addLine(13, false);
    }

    private TextView addLine(int sp, boolean bold) {
        TextView line = new TextView(getContext());
        line.setTextSize(sp);
        line.setTextColor(0xFFFFFFFF);
        line.setGravity(Gravity.CENTER);
        if (bold) {
            line.setTypeface(Typeface.DEFAULT_BOLD);
        }
        addView(line, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return line;
    }

    /** Shows the match of the cell; null empties the board. */
    public void setCell(NewsCell cell) {
        this.cell = cell;
        if (cell == null) {
            matchView.setText("");
            teamAView.setText("");
            teamBView.setText("");
            statusView.setText("");
            return;
        }
        matchView.setText(cell.getMatch() == null ? "" : cell.getMatch());
        List teams = cell.getTeams();
        // Only the first two teams are shown; a missing team leaves its line blank.
        teamAView.setText(teams.size() > 0 ? teamLine((Team) teams.get(0)) : "");
        teamBView.setText(teams.size() > 1 ? teamLine((Team) teams.get(1)) : "");
        showStatus();
        if (running) {
            // Removing the pending tick before posting keeps a single chain of ticks running
            // instead of several.
            removeCallbacks(tick);
            post(tick);
        }
    }

    /** The board is on screen: the countdown runs. */
    public void resume() {
        running = true;
        removeCallbacks(tick);
        post(tick);
    }

    /** The board is off screen: the countdown stops. */
    public void pause() {
        running = false;
        removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching removes the pending tick but leaves the running flag set, so a later setCell
        // reposts the tick.
        removeCallbacks(tick);
    }

    public CharSequence getStatusText() {
        return statusView.getText();
    }

    static String teamLine(Team team) {
        String name = TextUtils.isEmpty(team.getShortName()) ? "" : team.getShortName();
        String score = TextUtils.isEmpty(team.getScore()) ? "" : team.getScore();
        // For example, name "IND", score "245/3" and batting gives "IND  245/3 *". With an empty
        // score, it gives "IND *".
        String line = score.isEmpty() ? name : name + "  " + score;
        return team.isBatting() ? line + " *" : line;
    }

    private void showStatus() {
        if (cell == null) {
            return;
        }
        switch (cell.getStatus()) {
            case STATUS_LIVE:
                statusView.setText(R.string.onews__cricket_live);
                break;
            case STATUS_OVER:
                statusView.setText(result(cell.getTeams()));
                break;
            // Any status other than live or over, including an unknown value, shows the countdown.
            default:
                // The start time is taken in seconds and multiplied by 1000 to compare it with the
                // current time in milliseconds.
                statusView.setText(countdown(cell.getStartTime() * 1000L - System.currentTimeMillis()));
                break;
        }
    }

    private String result(List teams) {
        // The first team with a non-empty result supplies the status text; if no team has one, the
        // generic "over" text is shown.
        for (Object object : teams) {
            Team team = (Team) object;
            if (!TextUtils.isEmpty(team.getResult())) {
                return team.getResult();
            }
        }
        return getContext().getString(R.string.onews__cricket_over);
    }

    /** "Starts in 1:02:03" before the start time, "Starting" once it has come. */
    String countdown(long millis) {
        if (millis <= 0) {
            return getContext().getString(R.string.onews__cricket_starting);
        }
        long seconds = millis / 1000;
        // For example, 3723000 ms is 3723 seconds, which shows as 1:02:03. Hours are not capped,
        // so 100 hours shows as 100:00:00. Locale.US keeps the digits ASCII.
        String time = String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
        return getContext().getString(R.string.onews__cricket_starts_in, time);
    }
}
