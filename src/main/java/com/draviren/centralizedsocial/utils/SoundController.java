package com.draviren.centralizedsocial.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.draviren.centralizedsocial.R;

import java.util.HashMap;

public class SoundController 
{
    /**
     * Key into mSoundPoolMap, not a SoundPool sound ID.
     */
    public static int CLICK_EFFECT = 1;
        
    private Context mContext;
    private SoundPool mSoundPool;
    private AudioManager  mAudioManager;
    private HashMap<Integer, Integer> mSoundPoolMap;
    private HashMap<Integer, Integer> mStreamMap = new HashMap<Integer, Integer>();
    private boolean isSoundEffectActive;

    private static SoundController _instance;
    /**
     * Lazily created singleton; synchronized so two threads cannot each create one.
     */
    public static synchronized SoundController getInstance()
    {
        if(_instance == null)
        {
            _instance = new SoundController();
        }
        return _instance;
    }

    private SoundController() {}

    /**
     * Must be called before any other method; without it the pool, map and audio manager stay
     * null.
     */
    public void initSounds(Context theContext)  
    { 
        mContext = theContext;
        // At most 5 streams play at once; the last argument is the unused quality setting.
        mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new HashMap<Integer, Integer>();
        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        loadSounds();
        return;
    } 

    /**
     * Add a new Sound to the SoundPool
     * 
     * @param Index - The Sound Index for Retrieval
     * @param SoundID - The Android ID for the Sound asset.
     */
    public void addSound(int Index,int SoundID)
    {
        // Stores the pool's load ID under Index, replacing any earlier entry for that index.
        mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
    }
    
    /**
     * Loads the audio effects
     */
    public void loadSounds()
    {
        //-- App Sounds
        mSoundPoolMap.put(CLICK_EFFECT,mSoundPool.load(mContext, R.raw.common_ui_click, 1));
        
        return;
    }


    /**
     * Nothing in this class sets the flag, so it stays false.
     */
    public boolean isSoundEffectActive() {
        return isSoundEffectActive;
    }

    /**
     * Plays a Sound
     * 
     * @param index - The Index of the Sound to be played
     * @param speed - The playback rate
     */
    public int playSound(int index,float speed)
    {

        // Scales playback to the user's current music volume as a fraction in 0..1, e.g. 7 of 15
        // gives about 0.47.
        float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Unboxing throws a NullPointerException if index was never added. The stream ID is kept
        // under the index so stopSound and setVolume can reach the playing stream.
        int streamId = mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, speed);
        mStreamMap.put(index, streamId);
        return streamId;
    }

    /**
     * Stop a Sound
     * @param index - index of the sound to be stopped
     */
    public void stopSound(int index)
    {
        // SoundPool.stop expects the stream ID that playSound kept for this index.
        if (mStreamMap.containsKey(index))
            mSoundPool.stop(mStreamMap.get(index));
    }

    public void setVolume(int index, float volume)
    {
        float normalizedVolume = volume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (mStreamMap.containsKey(index))
            mSoundPool.setVolume(mStreamMap.get(index), normalizedVolume, normalizedVolume);
    }

    /**
     * After this the singleton is cleared, so getInstance builds a new one that needs initSounds
     * again.
     */
    public void cleanup()
    {
        mSoundPool.release();
        mSoundPool = null;
        mSoundPoolMap.clear();
        mAudioManager.unloadSoundEffects();
        _instance  = null;
    }
}
