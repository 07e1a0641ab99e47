/*
 * A debug console that gathers log lines and runs text commands on its own HandlerThread. Callers
 * log through logTo or logElement, or send a command line with postCommand. Each request becomes a
 * Message, and handleMessage stores log lines in a LogBuffer and passes every result to the single
 * listener. Commands come from a static registry that the static block fills. They are looked up
 * by the first word of a line and copied before they run. Nothing is posted or handled unless
 * enable() has been called. disable() stops the thread and drops the buffered lines.
 */
package com.cmcm.onews.ui.debug.console;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.cmcm.onews.bitmapcache.ImageCacheStorage;
import com.cmcm.onews.util.CacheUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ConsoleManager {
    /**
     * Shared by all instances, so each name gets a distinct number. The first console built with
     * the no-arg constructor is "console:1", the next "prefix:2", and so on.
     */
    private static AtomicInteger idCounter = new AtomicInteger(0);
    /**
     * A static name-to-command registry shared by every console. Registering a name again replaces
     * the earlier command.
     */
    static HashMap commands = new HashMap(0);
    /**
     * Per console, it maps lower-cased keys to Boolean flags that the "log" command toggles.
     */
    private HashMap logSwitches = new HashMap();
    public String name = null;
    boolean enabled = false;
    ConsoleListener listener = null;
    HandlerThread handlerThread = null;
    Handler handler = null;
    LogBuffer buffer = new LogBuffer(512);

    public ConsoleManager() {
        name = ("console:" + idCounter.incrementAndGet());
    }

    public ConsoleManager(String prefix) {
        this.name = (prefix + ":" + this.idCounter.incrementAndGet());
    }

    public HashMap getLogSwitches() {
        return this.logSwitches;
    }

    /**
     * The key is lower-cased as the log command stores it, so "LIST" and "list" match. A null or
     * empty key, or a key never toggled, gives false.
     */
    public boolean isLogEnabled(String k) {
        boolean bool = false;
        if (!TextUtils.isEmpty(k)) {
            if (this.logSwitches.containsKey(k.toLowerCase())) {
                bool = (Boolean) this.logSwitches.get(k.toLowerCase());
            }
        }
        return bool;
    }

    /**
     * Tearing down the thread also replaces the buffer, so the lines logged so far are lost.
     */
    public synchronized void disable() {
        if (this.enabled) {
            this.enabled = false;
            releaseResources();
        }
    }

    /**
     * A second enable while already enabled does nothing, so only one handler thread exists per
     * console.
     */
    public synchronized void enable() {
        if (!this.enabled) {
            this.enabled = true;
            startThread(this.name);
        }
    }

    /**
     * Quitting the thread discards messages still queued. Nulling the handler is safe because
     * postMessage and postCommand run under the same lock and check enabled first.
     */
    protected synchronized void releaseResources() {
        if (this.handlerThread != null) {
            this.handlerThread.quit();
            this.handlerThread = null;
        }
        if (this.handler != null) {
            this.handler = null;
        }
        this.buffer = new LogBuffer(512);
    }

    public void setListener(ConsoleListener consoleListener) {
        this.listener = consoleListener;
    }

    /**
     * The argument is ignored: whatever listener is set gets cleared.
     */
    public void clearListener(ConsoleListener consoleListener) {
        this.listener = null;
    }

    /**
     * All buffering, command execution and listener calls run on this thread, not on the caller's
     * thread or the UI thread.
     */
    private synchronized void startThread(String threadName) {
        this.handlerThread = new HandlerThread(threadName);
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Skips messages handled after disable() but before the thread has stopped.
                if (ConsoleManager.this.enabled) {
                    switch (msg.what) {
                        // a log line to store and forward
                        case 1983: {
                            ConsoleMessage consoleMessage = (ConsoleMessage) msg.obj;
                            // Only log lines go into the buffer. Command results in the cases
                            // below reach just the listener.
                            ConsoleManager.this.buffer.add(consoleMessage);
                            if (ConsoleManager.this.listener != null) {
                                try {
                                    // A throwing listener is caught so the handler thread keeps
                                    // processing later messages.
                                    ConsoleManager.this.listener.onNewMessage(consoleMessage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        }
                        // a ready command to run
                        case 1987: {
                            ConsoleMessage consoleMessage = ((ConsoleCommand) msg.obj).run(ConsoleManager.this);
                            if (ConsoleManager.this.listener != null) {
                                try {
                                    ConsoleManager.this.listener.onNewMessage(consoleMessage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        }
                        // a command line to parse and run
                        case 1988: {
                            String line = (String) msg.obj;
                            ConsoleCommand command = ConsoleManager.this.parseCommand(line);
                            // An unknown command still produces a reply at level 102, echoing the
                            // line.
                            ConsoleMessage consoleMessage = command != null
                                    ? command.run(ConsoleManager.this)
                                    : ConsoleMessage.create("Can't find the command : " + line, 102);
                            if (ConsoleManager.this.listener != null) {
                                try {
                                    ConsoleManager.this.listener.onNewMessage(consoleMessage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        };
    }

    /**
     * Splits on single spaces and uses the first token as the name. For "log list" that gives
     * ["log", "list"], and the copied "log" command receives the whole array, name included at
     * index 0. A line of spaces only splits to an empty array and gives null. A leading space
     * makes the first token "" and so finds no command.
     */
    protected ConsoleCommand parseCommand(String command) {
        ConsoleCommand result;
        String[] strs = command.split(" ");
        if (strs.length == 0) {
            result = null;
        } else {
            String name = strs[0];
            ConsoleCommand c = (ConsoleCommand) commands.get(name);
            if (c != null) {
                // A copy is used so the name and arguments set below never change the shared
                // registered instance.
                result = c.copy();
                result.name = name;
                result.setArgs(strs);
            } else {
                result = null;
            }
        }
        return result;
    }

    public void clearBuffer() {
        this.buffer = new LogBuffer(512);
    }

    private void relayMessage(String tag, String text, int level) {
        postMessage(tag, text, level);
    }

    private void logMain(String text, int level) {
        relayMessage("main", text, level);
    }

    /**
     * Synchronized with enable and disable, so handler is non-null whenever enabled is true here.
     * While disabled, lines are silently dropped.
     */
    protected synchronized void postMessage(String tag, String text, int level) {
        if (enabled) {
            ConsoleMessage message = new ConsoleMessage();
            message.text = text;
            message.level = level;
            message.tag = tag;
            Message msg = handler.obtainMessage(1983);
            msg.obj = message;
            msg.sendToTarget();
        }
    }

    /**
     * Returns a copy so callers can read it while the handler thread keeps adding to the live
     * buffer.
     */
    public synchronized LogBuffer getBuffer() {
        return this.buffer.copy();
    }

    public static void registerCommand(ConsoleCommand command) {
        commands.put(command.name, command);
    }

    /**
     * Tags the line "main" and prefixes the time, so "loaded" becomes, for example, "14:05:09:
     * loaded". A null console is ignored.
     */
    public static void logTo(ConsoleManager console, String text, int level) {
        if (console != null)
            console.logMain(formatTime(System.currentTimeMillis()) + ": " + text, level);
    }

    /**
     * Logs a line about a list element (the list adapter's "log list" lines) to the console, under
     * the "list" tag and without the time prefix. A null console is ignored.
     */
    public static void logElement(ConsoleManager console, String text, int level) {
        if (console != null) {
            console.relayMessage("list", text, level);
        }
    }

    /**
     * 24-hour time only, in the default time zone. A new formatter per call avoids sharing one
     * SimpleDateFormat across threads.
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("HH:mm:ss").format(Long.valueOf(millis));
    }

    /**
     * The line is parsed and run later on the handler thread, and the result goes only to the
     * listener.
     */
    public synchronized void postCommand(String line) {
        if (enabled) {
            Message msg = handler.obtainMessage(1988);
            msg.obj = line;
            msg.sendToTarget();
        }
    }

    static {
        // Replies with the id of the current process.
        registerCommand(new ConsoleCommand("pid", "输出当前进程pid") {
            @Override
            public ConsoleMessage execute(ConsoleManager console, ArrayList args) {
                return ConsoleMessage.create("" + Process.myPid(), 102);
            }
        });
        registerCommand(new ConsoleCommand("volley", "输出volley图片缓存数目和大小") {
            @Override
            public ConsoleMessage execute(ConsoleManager console, ArrayList args) {
                StringBuffer sb = new StringBuffer();
                // The byte size is divided by 1024 twice, so 3145728 bytes prints as 3.0MB.
                sb.append("volley图片缓存大小：" + CacheUtil.getDirSize(ImageCacheStorage.getIconCacheDir()) / 1024.0F / 1024.0F + "MB").append("\n");
                sb.append("volley图片缓存数目：" + CacheUtil.getFileCount(ImageCacheStorage.getIconCacheDir()));
                return ConsoleMessage.create(sb.toString(), 102);
            }
        });
        // Empties this console's buffer and replies with a message tagged ":cl" rather than the
        // usual tags.
        registerCommand(new ConsoleCommand("cl", "清空当前所有输出") {
            @Override
            public ConsoleMessage execute(ConsoleManager console, ArrayList args) {
                console.clearBuffer();
                ConsoleMessage message = ConsoleMessage.create("已清空", 102);
                message.tag = ":cl";
                return message;
            }
        });
        registerCommand(new ConsoleCommand("help", "帮助清单") {
            @Override
            public ConsoleMessage execute(ConsoleManager consoleManager, ArrayList arrayList) {
                StringBuffer sb = new StringBuffer();
                sb.append("|-------------HELP-----------------|");
                int i = 1;
                // HashMap iteration order is unspecified, so the numbering from 1 can change as
                // commands are added.
                Iterator iterator = ConsoleManager.commands.entrySet().iterator();
                while (true) {
                    if (!iterator.hasNext())
                        return ConsoleMessage.create(sb.append("\n|------------- HELP----------------|").toString(), 102);
                    ConsoleCommand command = (ConsoleCommand) ((Map.Entry) iterator.next()).getValue();
                    sb.append("\n");
                    sb.append(i + ". " + command.getDescription());
                    ++i;
                }
            }
        });
        // Toggles one switch in logSwitches. "log list" sets "list" to true the first time and
        // flips it on each later call, and isLogEnabled reads the result.
        registerCommand(new ConsoleCommand("log", "打开或关闭某些特定log的命令\n例如在列表页输入命令 \"log list\"") {
            @Override
            public ConsoleMessage execute(ConsoleManager consoleManager, ArrayList arrayList) {
                ConsoleMessage consoleMessage = null;
                // At least two tokens are needed, since index 0 holds the command name itself.
                if ((arrayList != null) && (arrayList.size() > 1)) {
                    String k = ((String) arrayList.get(1)).toLowerCase();
                    if (consoleManager.getLogSwitches().containsKey(k)) {
                        consoleManager.getLogSwitches().put(k, !(Boolean) consoleManager.getLogSwitches().get(k));
                    } else {
                        consoleManager.getLogSwitches().put(k, true);
                    }
                    consoleMessage = ConsoleMessage.create("set log " + k + "\tto\t" + consoleManager.getLogSwitches().get(k), 102);
                } else {
                    consoleMessage = ConsoleMessage.create("log command error,must have second argv", 102);
                }
                return consoleMessage;
            }
        });
    }
}
