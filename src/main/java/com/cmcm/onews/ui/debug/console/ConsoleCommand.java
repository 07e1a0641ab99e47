package com.cmcm.onews.ui.debug.console;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A console command. The registered instance is a template: each typed line runs on a copy that
 * carries the line's words (the command name at index 0).
 */
public abstract class ConsoleCommand implements Cloneable {
    public String name;
    private final String description;
    private ArrayList args = new ArrayList();

    public ConsoleCommand(String name, String description) {
        this.name = name;
        this.description = description;
    }

    /** Does the work of the command and answers with one message. */
    public abstract ConsoleMessage execute(ConsoleManager console, ArrayList args);

    /**
     * Runs the command with its arguments. A command that throws answers with the error instead;
     * a command that gives no answer is reported as done.
     */
    public ConsoleMessage run(ConsoleManager console) {
        ConsoleMessage message;
        try {
            message = execute(console, args);
        } catch (Exception e) {
            message = ConsoleMessage.create(name + " : " + e, ConsoleMessage.LEVEL_ERROR);
        }
        if (message == null) {
            message = ConsoleMessage.create(name + " : done", ConsoleMessage.LEVEL_INFO);
        }
        return message;
    }

    /** A fresh instance of the same command with no arguments. */
    public ConsoleCommand copy() {
        try {
            ConsoleCommand command = (ConsoleCommand) clone();
            command.args = new ArrayList();
            return command;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setArgs(String[] words) {
        args = new ArrayList();
        if (words != null) {
            args.addAll(Arrays.asList(words));
        }
    }

    /** The line the help command lists: the name, then what the command does. */
    public String getDescription() {
        return name + " : " + description;
    }
}
