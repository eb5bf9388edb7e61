// Stands in for the plug-in SDK's local IAP store: keeps each saved transaction by its id.
package galnofen.android.virtualstore.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import galnofen.android.virtualstore.impl.data.IapTransaction;

public class IapStore {

    private final Map<String, IapTransaction> transactions = new ConcurrentHashMap<>();

    public void save(IapTransaction transaction) {
        transactions.put(transaction.getTransactionId(), transaction);
    }

    public IapTransaction get(String transactionId) {
        return transactions.get(transactionId);
    }
}
