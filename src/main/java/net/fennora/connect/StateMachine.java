/*
 * A hierarchical state machine running on its own thread, as the connect managers use it: states
 * are added with their parent, the machine starts in its initial state (entering it and each
 * parent, root first), and each message goes to the current state and up through its parents
 * until one handles it. transitionTo takes effect once the message has been handled: the states
 * below the common ancestor are left (deepest first) and the new ones entered (root first).
 * transitionToHaltingState parks the machine: it then passes each message to
 * haltedProcessMessage until that moves it on. quit (after the queued messages) and quitNow
 * (before them) stop it and its thread.
 */
package net.fennora.connect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StateMachine {
    private static final int SM_QUIT_CMD = -1;

    private final String name;
    private final HandlerThread thread;
    private final SmHandler handler;
    private final HashMap<State, State> parents = new HashMap<>();
    private final State haltingState = new HaltingState();
    private final State quittingState = new State();
    private State initialState;
    /** The active states, root first; the last one is the current state. */
    private final List<State> stack = new CopyOnWriteArrayList<>();
    private State destState;
    private volatile boolean quitted;

    protected StateMachine(String name) {
        this.name = name;
        thread = new HandlerThread(name);
        thread.start();
        handler = new SmHandler(thread.getLooper());
        addState(haltingState);
        addState(quittingState);
    }

    public final String getName() {
        return name;
    }

    public final void addState(State state) {
        addState(state, null);
    }

    public final void addState(State state, State parent) {
        parents.put(state, parent);
    }

    public final void setInitialState(State state) {
        initialState = state;
    }

    /** Enters the initial state and its parents on the machine's thread. */
    public void start() {
        handler.post(() -> {
            stack.clear();
            for (State s = initialState; s != null; s = parents.get(s)) {
                stack.add(0, s);
            }
            for (State s : stack) {
                s.enter();
            }
            performTransition();
        });
    }

    public final IState getCurrentState() {
        Object[] s = stack.toArray();
        return s.length == 0 ? null : (IState) s[s.length - 1];
    }

    public final void transitionTo(IState state) {
        destState = (State) state;
    }

    public final void transitionToHaltingState() {
        destState = haltingState;
    }

    /** Called for each message while halted. */
    protected void haltedProcessMessage(Message msg) {
    }

    /** Called once the machine has moved to the halting state. */
    protected void onHalting() {
    }

    /** Called once the machine has stopped, on its thread. */
    protected void onQuitting() {
    }

    /** Called for a message no state handled. */
    protected void unhandledMessage(Message msg) {
    }

    public final void quit() {
        handler.sendMessage(handler.obtainMessage(SM_QUIT_CMD, this));
    }

    public final void quitNow() {
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(SM_QUIT_CMD, this));
    }

    public final Handler getHandler() {
        return handler;
    }

    public final Message obtainMessage() {
        return Message.obtain(handler);
    }

    public final Message obtainMessage(int what) {
        return Message.obtain(handler, what);
    }

    public final Message obtainMessage(int what, Object obj) {
        return Message.obtain(handler, what, obj);
    }

    public final Message obtainMessage(int what, int arg1) {
        return Message.obtain(handler, what, arg1, 0);
    }

    public final Message obtainMessage(int what, int arg1, int arg2) {
        return Message.obtain(handler, what, arg1, arg2);
    }

    public final Message obtainMessage(int what, int arg1, int arg2, Object obj) {
        return Message.obtain(handler, what, arg1, arg2, obj);
    }

    public void sendMessage(int what) {
        handler.sendMessage(obtainMessage(what));
    }

    public void sendMessage(int what, Object obj) {
        handler.sendMessage(obtainMessage(what, obj));
    }

    public void sendMessage(int what, int arg1) {
        handler.sendMessage(obtainMessage(what, arg1));
    }

    public void sendMessage(int what, int arg1, int arg2) {
        handler.sendMessage(obtainMessage(what, arg1, arg2));
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(obtainMessage(what, arg1, arg2, obj));
    }

    public void sendMessage(Message msg) {
        msg.setTarget(handler);
        handler.sendMessage(msg);
    }

    public void sendMessageDelayed(int what, long delayMillis) {
        handler.sendMessageDelayed(obtainMessage(what), delayMillis);
    }

    public void sendMessageDelayed(int what, Object obj, long delayMillis) {
        handler.sendMessageDelayed(obtainMessage(what, obj), delayMillis);
    }

    public void sendMessageDelayed(Message msg, long delayMillis) {
        msg.setTarget(handler);
        handler.sendMessageDelayed(msg, delayMillis);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public final boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    private void performTransition() {
        while (destState != null) {
            State dest = destState;
            destState = null;
            List<State> path = new ArrayList<>();
            State common = dest;
            while (common != null && !stack.contains(common)) {
                path.add(0, common);
                common = parents.get(common);
            }
            while (!stack.isEmpty() && stack.get(stack.size() - 1) != common) {
                stack.remove(stack.size() - 1).exit();
            }
            for (State s : path) {
                stack.add(s);
                s.enter();
            }
            if (dest == haltingState) {
                onHalting();
            } else if (dest == quittingState) {
                quitted = true;
                onQuitting();
                thread.quitSafely();
            }
        }
    }

    private class HaltingState extends State {
        @Override
        public boolean processMessage(Message msg) {
            haltedProcessMessage(msg);
            return HANDLED;
        }
    }

    private class SmHandler extends Handler {
        SmHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (quitted) {
                return;
            }
            if (msg.what == SM_QUIT_CMD && msg.obj == StateMachine.this) {
                destState = quittingState;
            } else {
                boolean handled = false;
                for (int i = stack.size() - 1; i >= 0 && !handled; i--) {
                    handled = stack.get(i).processMessage(msg);
                }
                if (!handled) {
                    unhandledMessage(msg);
                }
            }
            performTransition();
        }
    }
}
