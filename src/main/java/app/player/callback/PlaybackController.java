package app.player.callback;

/**
 * Both player fragments implement this, so callers can switch players. Times are in milliseconds.
 */
public interface PlaybackController {
    /**
     * @return 视频的总长
     */
     long getDuration();

    /**
     * 停止播放【不释放资源】
     */
     void stop();

    /**
     * 播放
     */
     void start();

    /**
     * 暂停播放
     */
     void pause();

    /**
     * 定位
     *
     * @param msec 毫秒
     */
     void seekTo(long msec);

    /**
     * @return 当前的播放进度
     */
     long getCurrentPosition();

    /**
     * @param path 设置数据源
     */
     void setSource(String path);

}
