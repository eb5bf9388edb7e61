// Stand-in for PlayPhone PSGN's PSGNHandler: told when PSGN.init has finished.
package com.playphone.psgn;

import java.util.HashMap;

public interface PSGNHandler {
    void onComplete(HashMap<String, Object> values);

    void onFail(HashMap<String, Object> values);
}
