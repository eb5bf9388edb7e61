// Stand-in for PlayPhone PSGN's PSGNBillingInterface: receives the outcome of purchases and each restored item.
package com.playphone.psgn;

import java.util.HashMap;

public interface PSGNBillingInterface {
    void onSuccess(HashMap<String, Object> data);

    void onFail(HashMap<String, Object> data);

    void onCancel(HashMap<String, Object> data);

    void onRestore(HashMap<String, Object> data);
}
