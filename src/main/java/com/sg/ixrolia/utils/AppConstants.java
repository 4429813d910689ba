/*
 * Keeps the keys and codes that writer and reader must share, so each preference, extra or result
 * code is named in one place. SELECTED_SUBTYPE is the only value that changes, and every screen in
 * the process sees the same one.
 */
package com.sg.ixrolia.utils;

/**
 * Shared keys and codes: SharedPreferences keys, Intent extra keys, request codes and the
 * multi-block form types.
 */
public class AppConstants {

    // The subtype last chosen in any spinner; screens preselect it. Reset to "" on login.
    public static String SELECTED_SUBTYPE = "";

    /**
     * Keys of PrefStorage. LoginActivity writes the first four on an accepted login and reads
     * LOGIN_MOBILE to prefill the field.
     */
    public static class PrefKey {
        public static final String LOGIN_MOBILE = "login_mobile";
        public static final String PASSWORD = "password";
        public static final String PROVIDER_ID = "provider_id";
        public static final String PROVIDER_NAME = "provider_name";
        public static final String FCM_TOKEN = "fcm_token";
    }

    /**
     * The sending and the reading side must use the same key, so changing a value here changes
     * both sides at once.
     */
    public static class intentKey {
        public static final String PROVIDER_LOGIN_MODEL = "provider_login_model";
        public static final String CALL_TYPE = "call_type";
        public static final String CALL_FROM_SLOT_DATA = "call_from_slot_data";
        public static final String CALL_FROM_CUSTOMER_DATA = "call_from_customer_data";
        public static final String SLOT_DATA_MODEL = "slot_data_model";
        public static final String SLOT_INVENTORY_MODEL = "slot_inventory_model";
        public static final String CUSTOMER_MODEL = "customer_model";
        public static final String SELECTED_SLOT_DATA_LIST = "selected_slot_data_list";
        public static final String INVENTORY_SELECTION = "inventory_selection";
        public static final String SLOT_BLOCKING_MODEL = "slot_blocking_model";
        public static final String NAME = "name";
        public static final String PHONE = "phone";
    }

    // Used as case labels, so compile-time constants. Kept apart from the literal codes 1, 2 and 3
    // that CalenderFragment uses through the same host activity.
    public static class RequestCode {
        /**
         * All fit in the low 16 bits (105 is 0x69), so MainActivity.onActivityResult forwards
         * their results to its fragments.
         */
        public static final int SUCCESS_ALERT = 101;
        public static final int IMPORT_CONTACT = 102;
        public static final int BLOCK_SUCCESSFUL = 103;
        public static final int CHANGE_PASSWORD = 104;
        public static final int CALL_FOR_INVENTORY_SELECTION = 105;
    }

    // Compared case-insensitively with purposes such as "Unblock".
    public static class FormType {
        public static final String BLOCK = "Block";
        public static final String UNBLOCK = "Unblock";
    }
}
