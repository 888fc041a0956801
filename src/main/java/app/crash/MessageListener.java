/*
 * Forwards each message delivered through MessageHandler to the owner reporter's recordMessage,
 * with no filtering.
 */
package app.crash;

import app.messages.MessageHandler;

public final class MessageListener implements MessageHandler{
  public final CrashReporter owner;

  public MessageListener(CrashReporter owner){this.owner = owner;}

  @Override
  public final void onMessage(String message){
    owner.recordMessage(message);
  }
}
