/*
 * Streams one audio URL through a single MediaPlayer inside a bound service and reports playback
 * state to one registered listener. Binding with a "MUSIC_URL" extra creates the player if needed
 * and prepares that URL on a new thread. onPrepared then starts playback and notifies the
 * listener, and a Timer task reports position and duration once a second while playing. stop()
 * releases the player and sets the field to null under the service lock, which the timer task also
 * takes. play, pause and seekTo use the player without a null check, so they need a prior bind
 * with a URL and no stop() since.
 */
package com.dravevel.android.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import z.com.systemutils.HelpUtils;

public class MusicService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {

    /**
     * Returned by onBind, so a bound client calls getService() to reach this instance and its
     * public methods directly.
     */
    public class MyBinder extends Binder {


        public MusicService getService() {
            return MusicService.this;
        }
    }

    /**
     * Null until playMusic creates it and null again after stop(); read by the timer thread under
     * the service lock.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Only one listener is kept; a later call to setOnMusicStateListener replaces the earlier one.
     */
    private MusicStateListener mListener;
    private Timer mTimer = new Timer();


    public void setOnMusicStateListener (MusicStateListener listener) {
        this.mListener = listener;

    }

    /**
     * Returns false when no player exists, for example before binding with a URL or after stop().
     */
    public boolean isPlaying () {
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled before the player is released, so no further polling is
        // scheduled.
        mTimer.cancel();
        stop();
    }

    public void play () {
        mediaPlayer.start();
    }

    public void pause () {
        mediaPlayer.pause();
    }

    public void seekTo (int time) {
        mediaPlayer.seekTo(time);
    }

    /**
     * Synchronized on the service, the same lock the timer task holds, so the task never reads a
     * player between its release and the null assignment.
     */
    public synchronized void stop () {
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Runs on the worker thread from playMusic. reset() allows the same player to be reused for a
     * new URL, and prepare() blocks until the source is ready, which fires onPrepared and starts
     * playback. Errors are only printed, and the timer is scheduled either way.
     */
    public void playUrl (String url) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);//然后设置要播放的地址
            mediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Delay 0 and period 1000 ms, so the first poll runs at once and the next ones run every
        // second.
        mTimer.schedule(timerTask, 0, 1000);

    }

    private String musicUrl;

    /**
     * The player is created and configured only on the first call; later binds reuse it.
     */
    private void playMusic () {
        if(mediaPlayer == null){
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
        }
        // prepare() blocks, so it runs on a new thread rather than on the thread that called
        // onBind.
        new Thread(new Runnable() {
            @Override
            public void run() {
                playUrl(musicUrl);
            }
        }).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        musicUrl = intent.getStringExtra("MUSIC_URL");
        // Playback starts only when HelpUtils.isnotNull accepts the extra; a binder is returned in
        // either case.
        if(HelpUtils.isnotNull(musicUrl)) {
            playMusic();
        }
        return new MyBinder();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Buffering percent is forwarded and logged only when a listener is set.
        if(mListener != null) {
            mListener.onBufferingUpdate(mp,percent);
            Log.i("MusicService", "bufferupdate: " + percent);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts here, so clients do not need to call play() after binding.
        mp.start();
        if(mListener != null) {
            mListener.onPrepared(mp);
        }
        Log.e("mediaPlayer", "onPrepared");
    }

    /**
     * Runs every second on the Timer thread, so progress callbacks arrive off the main thread;
     * nothing is sent while paused. It holds the service's lock, so stop() cannot release the
     * player in between.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            synchronized (MusicService.this) {
                if(mediaPlayer == null){
                    return;
                } else {
                    if (mediaPlayer.isPlaying()) {
                        int currentPosition = mediaPlayer.getCurrentPosition();
                        int totlePosition = mediaPlayer.getDuration();
                        if(mListener != null)
                        mListener.onProgressUpdate(currentPosition,totlePosition);
                    }
                }
            }
        }
    };

    public interface MusicStateListener{
        void onProgressUpdate (int currentPosition, int totlePosition);
        void onPrepared(MediaPlayer mp);
        void onBufferingUpdate(MediaPlayer mp, int progress);
    }
}
