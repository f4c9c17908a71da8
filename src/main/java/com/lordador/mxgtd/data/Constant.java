/*
 * Shared string keys for intent extras, plus the share text and the page size used by list
 * queries.
 */
package com.lordador.mxgtd.data;

/** Intent keys and app-wide constants. */
public class Constant {
    public static final String KEY_PARAM_TITLE = "key_param_title";
    public static final String KEY_PARAM_BOOLEAN = "key_param_boolean";
    public static final String KEY_PARAM_BOOLEAN2 = "key_param_boolean2";
    public static final String KEY_PARAM_BOOLEAN3 = "key_param_boolean3";
    public static final String KEY_PARAM_BOOLEAN4 = "key_param_boolean4";
    public static final String KEY_PARAM_TYPE = "key_param_type";
    /**
     * CheckListFragment reads the task whose items it lists under this key.
     */
    public static final String KEY_PARAM_DATA = "key_param_data";
    public static final String KEY_PARAM_ID = "key_param_id";
    public static final String KEY_PARAM_ID2 = "key_param_id2";
    /**
     * BaseListFragment.openShow stores the viewer's pages under this key, as a list holding one
     * inner list.
     */
    public static final String KEY_PARAM_LIST = "key_param_list";
    public static final String KEY_PARAM_LONG = "key_param_long";

    /**
     * Store page URI for this app's package.
     */
    public static final String SHARE_URL = "market://details?id=com.lordador.mxgtd";
    public static final String SHARE_END = "\n-- 来自MxGTD";

    /** Page size of list queries (ORMLite limit takes a Long). */
    public static final long MAX_DB_QUERY = 20L;
}
