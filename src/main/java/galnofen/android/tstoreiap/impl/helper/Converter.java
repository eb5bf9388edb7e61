/*
 * Converts store command requests to JSON, and parses JSON text into either a response or a
 * receipt-verification object.
 */
package galnofen.android.tstoreiap.impl.helper;

import galnofen.android.tstoreiap.impl.pdu.CommandRequest;
import galnofen.android.tstoreiap.impl.pdu.Response;
import galnofen.android.tstoreiap.impl.pdu.VerifyReceipt;

public interface Converter {
    public String toJson(CommandRequest cr);

    Response fromJson(String json);

    VerifyReceipt fromJson2VerifyReceipt(String json);
}
