// Stand-in for the weex / uni-app module API (the mini-program runtime is a host program): only the members the app calls.
package com.taobao.weex.bridge;

/** The mini-program's JavaScript callback handed to a module method. */
public interface JSCallback {

    /** Answers the call once; the callback is released afterwards. */
    void invoke(Object data);

    /** Answers the call and keeps the callback for further answers. */
    void invokeAndKeepAlive(Object data);
}
