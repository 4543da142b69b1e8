/*
 * Base of the connection states: does nothing on entry and exit and hands every message to its
 * parent. Its name is the simple name of its class (for an inner class, the part after '$').
 */
package net.fennora.connect;

import android.os.Message;

public class State implements IState {
    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean processMessage(Message msg) {
        return NOT_HANDLED;
    }

    @Override
    public String getName() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('$') + 1);
    }
}
