/*
 * Turns a millisecond duration into a clock string. Durations under one hour give MM:SS, and one
 * hour or more gives HH:MM:SS, with every field zero-padded to at least two digits.
 */
package app.player.ui;

/**
 * 获取格式化时间工具
 */
public class TimeFormatter {

    /**
     * 视频时长（HH:MM:SS）
     *
     * @param time 时长毫秒
     * @return 时长字符串
     */
    public static String formatTime(long time) {
        String timeStr;
        int hour;
        int minute;
        int second;
        String hourStr;
        String minuteStr;
        String secondStr;

        // Integer division truncates, so 59,999 ms counts as 59 seconds.
        int totalSeconds = (int) (time / 1000);

        second = totalSeconds % 60;
        minute = totalSeconds / 60 % 60;
        // Hours are not wrapped at 24. For example, 3,725,000 ms gives 3725 s, which is 1 h, 2 min
        // and 5 s and formats as 01:02:05.
        hour = totalSeconds / 3600;

        if (hour > 0) {
            hourStr = String.format("%02d", hour);
        } else {
            hourStr = "";
        }

        if (minute < 10) {
            minuteStr = String.format("%02d", minute);
        } else {
            minuteStr = String.format("%02d", minute);
        }

        if (second < 10) {
            secondStr = String.format("%02d", second);
        } else {
            secondStr = String.format("%02d", second);
        }

        if (hour > 0) {
            timeStr = hourStr + ':' + minuteStr + ':' + secondStr;
        } else {
            timeStr = minuteStr + ':' + secondStr;
        }
        return timeStr;
    }
}
