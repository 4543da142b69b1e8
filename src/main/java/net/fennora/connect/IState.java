/*
 * A state of StateMachine: entered and left as the machine moves, and asked to handle each message
 * while it is current or below the current state.
 */
package net.fennora.connect;

import android.os.Message;

public interface IState {
    boolean HANDLED = true;
    boolean NOT_HANDLED = false;

    void enter();

    void exit();

    /** True when handled; false hands the message to the parent state. */
    boolean processMessage(Message msg);

    String getName();
}
