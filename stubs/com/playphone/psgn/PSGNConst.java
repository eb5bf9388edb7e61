// Stand-in for PlayPhone PSGN's PSGNConst: the names of properties, actions and answer-map keys.
package com.playphone.psgn;

public final class PSGNConst {
    public static final String PROPERTY_SECRET_KEY = "secret_key";
    public static final String PROPERTY_ICON_GRAVITY = "icon_gravity";
    public static final String PROPERTY_TEST_MODE = "test_mode";

    public static final String PSGN_SHOW_ICON = "show_icon";
    public static final String PSGN_PURCHASE = "purchase";
    public static final String PSGN_RESTORE_PURCHASES = "restore_purchases";

    public static final String HASH_VALUES_ACTION = "action";
    public static final String HASH_VALUES_PURCHASE_PSGN_ITEM_ID = "id";
    public static final String HASH_VALUES_PURCHASE_ERROR_CODE = "error_code";
    public static final String HASH_VALUES_PURCHASE_ERROR_MESSAGE = "error_message";

    private PSGNConst() {
    }
}
