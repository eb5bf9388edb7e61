package galnofen.android.tstoreiap.impl.pdu;

/**
 * A T store receipt-verification reply.
 */
public class VerifyReceipt {
}
