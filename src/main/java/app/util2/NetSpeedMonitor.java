/*
 * Reports the device's overall network throughput every two seconds. start records the total
 * received plus sent bytes and schedules a Timer that posts message 2000 to a Handler, which then
 * diffs the byte counters and passes a formatted speed to the listener. The Handler runs on the
 * looper of the thread that created the monitor. lastTotalBytes and timer are static, so monitors
 * running at once share one counter and one timer field.
 */
package app.util2;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class NetSpeedMonitor {
    public Context context;

    // For net speed monitor
    public static DecimalFormat format = new DecimalFormat("0.00");
    public static long lastTotalBytes;
    public static Timer timer;
    public boolean firstTick = true;
    public SpeedTask task;

    public SpeedListener listener;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2000:
                    // The first tick fires at once because the timer's delay is 0, so it is
                    // skipped; computing then would spread almost no elapsed bytes over a full two
                    // seconds.
                    if(firstTick){
                        firstTick = false;
                    }else {
                        computeSpeed(context);
                    }
            }
        }
    };

    public NetSpeedMonitor(Context context) {
        this.context = context;
    }

    public void setListener(SpeedListener listener) {
        this.listener = listener;
    }

    /**
     * Example: 1572864 B/s is at least 1 MiB, so it gives 1.50MB/s; 102400 B/s gives 100.00KB/s.
     */
    public final String formatSpeed(double bytePerSecond){
        if(bytePerSecond >= 1024*1024){
            return format.format(bytePerSecond / (1024.0 * 1024)) + "MB/s";
        } else {
            return format.format(bytePerSecond / 1024.0) + "KB/s";
        }
    }

    public void start(){
        // start a timer
        lastTotalBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        timer = new Timer();
        task = new SpeedTask();
        timer.scheduleAtFixedRate(task,0, 2000);
    }

    public void stop(){
        // Requires start to have run first, since timer is only created there; removing pending
        // 2000 messages drops ticks that are already queued.
        timer.cancel();
        handler.removeMessages(2000);
    }

    public class SpeedTask extends TimerTask{

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 2000;
            handler.sendMessage(msg);
        }
    }

    public String computeSpeed(Context context){
        long totalBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        // Assumes exactly 2000 ms between ticks: bytes times 1000 over 2000 ms gives bytes per
        // second, so 3145728 bytes in one tick is 1572864 B/s.
        double speed = 1000*(totalBytes - lastTotalBytes) / 2000.0;
        lastTotalBytes = totalBytes;

        if(listener != null){
            listener.onSpeedChanged(formatSpeed(speed));
        }

        return formatSpeed(speed);
    }

    public interface SpeedListener{
        void onSpeedChanged(String speed);
    }
}
