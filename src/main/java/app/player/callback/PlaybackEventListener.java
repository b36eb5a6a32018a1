package app.player.callback;

/**
 * The fixed 1 to 4 state codes are what both player fragments map their own events onto.
 */
public interface PlaybackEventListener {

    /**
     * @param playState 1:STATE_IDLE  2: STATE_BUFFERING 3: STATE_READY  4: STATE_ENDED
     */
    void onStateChanged(int playState);

    /**
     * @param errorCode 代码
     * @param descr     信息
     */
    void onError(int errorCode, String descr);

}
