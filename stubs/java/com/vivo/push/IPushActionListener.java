// Stand-in for the vivo push SDK (com.vivo.push, not served): the state callback.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
