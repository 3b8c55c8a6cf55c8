package logcontrol;

/**
 * How much of a request and its response may be logged.
 */
public enum LogControl {
    /**
     * 明文打印部分内容
     */
    LOG_CLEARTEXT_PART,
    /**
     * 全部打印
     */
    LOG_ALL
}
