/*
 * Receives each console message the console's handler thread delivers, on that thread.
 */
package com.cmcm.onews.ui.debug.console;

public abstract interface ConsoleListener
{
  public abstract void onNewMessage(ConsoleMessage paramConsoleMessage);
}
