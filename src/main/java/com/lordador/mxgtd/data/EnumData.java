/*
 * Integer codes persisted in the status and type columns of the entities; each enum maps a
 * constant to its stored int through getValue. Only RemindRepeatTypeEnum maps an int back to a
 * constant, and it also carries a display name for each repeat type.
 */
package com.lordador.mxgtd.data;

/** The app's enums; the values are what the database stores. */
public class EnumData {

    public enum StatusEnum {
        /**
         * CheckListFragment leaves out DEL (3) rows with a not-equal query, and ON (1) is what new
         * entities get.
         */
        ON(1), OFF(2), DEL(3), OUTDATE(4), NULL(5);
        private final int value;
        StatusEnum(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum ProgressStatusEnum {
        /**
         * Uses the same 3 for DEL as StatusEnum, while 1 here means NORMAL.
         */
        NORMAL(1), DEL(3);
        private final int value;
        ProgressStatusEnum(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum BusinessEnum {
        PROJECT(1), TASK(2), CHECK_LIST(3), PROGRESS(4), REMIND(5), SEARCH(6);
        private final int value;
        BusinessEnum(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum RefreshEnum {
        TASK(1), PROJECT(2);
        private final int value;
        RefreshEnum(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    /** Repeat types of a reminder; 0 (no constant) is a one-shot reminder. */
    public enum RemindRepeatTypeEnum {
        WARN_EVERY_DAY(1, "每天"), WARN_EVERY_WORK_WEEK(2, "每个工作日"), WARN_EVERY_WEEK(3, "每周"),
        WARN_EVERY_MONTH(4, "每月"), WARN_EVERY_YEAR(5, "每年");
        private final int value;
        public final String strName;
        RemindRepeatTypeEnum(int value, String strName) { this.value = value; this.strName = strName; }
        public int getValue() { return value; }
        public String getStrName() { return strName; }

        /**
         * Linear scan over the five constants: valueOf(3) gives WARN_EVERY_WEEK, while 0 or any
         * unmatched code gives null. Overloads the generated valueOf(String).
         */
        public static RemindRepeatTypeEnum valueOf(int value) {
            for (RemindRepeatTypeEnum e : values()) {
                if (e.value == value) return e;
            }
            return null;
        }
    }

    public enum PwdEnum {
        CHECK(1), SET(2);
        private final int value;
        PwdEnum(int value) { this.value = value; }
        public int getValue() { return value; }
    }
}
