package com.cmcm.onews.ui.debug.console;

/**
 * One line of a console: a log line (tag "main" or "list") or the answer of a command. The level
 * follows the callers: 101 for errors, 102 for plain information. A command answer tagged ":cl"
 * tells the screen to clear what it shows.
 */
public class ConsoleMessage {
    public static final int LEVEL_ERROR = 101;
    public static final int LEVEL_INFO = 102;
    public static final String TAG_CLEAR = ":cl";
    public static final String TAG_COMMAND = "cmd";

    public String text;
    public int level = LEVEL_INFO;
    public String tag = TAG_COMMAND;
    public long time = System.currentTimeMillis();

    public static ConsoleMessage create(String text, int level) {
        ConsoleMessage message = new ConsoleMessage();
        message.text = text;
        message.level = level;
        return message;
    }

    public boolean isClear() {
        return TAG_CLEAR.equals(tag);
    }

    public boolean isError() {
        return level == LEVEL_ERROR;
    }

    @Override
    public String toString() {
        return text == null ? "" : text;
    }
}
