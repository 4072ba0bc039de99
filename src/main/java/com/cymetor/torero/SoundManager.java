/*
 * Keeps a fixed array of MediaPlayer slots, one per sound index. addSound replaces a slot's empty
 * player with one built from a resource, play prepares and starts a slot while sound is enabled,
 * and destroy releases every slot.
 */
package com.cymetor.torero;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public class SoundManager {
	private Context context;
	MediaPlayer sounds[];
	int totalSounds=0;
	
	private boolean canSound;
	
	public SoundManager(Context _context, int _numSounds){
		sounds=new MediaPlayer[_numSounds];
		totalSounds=_numSounds;
		context=_context;
		for (int i=0; i<_numSounds; i++){
			sounds[i]= new MediaPlayer();
		}
		
		canSound=true;
	}
	
	public void addSound(int _pos, int _id){
		if (_pos<totalSounds){
			// The empty player from the constructor is released before it is replaced.
			sounds[_pos].release();
			sounds[_pos]= MediaPlayer.create(context, _id);
		}
	}
	
	public void sound(){
		canSound=true;
	}
	
	public void notSound(){
		canSound=false;
	}
	
	public void play(int _sound){
		if ((_sound<totalSounds)&&(canSound)){
			try {
				// If prepare throws, the exception is only printed and start is still called on
				// the same player.
				sounds[_sound].prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			sounds[_sound].start();
		}
	}
	
	/**
	 * This sets looping only; it does not start playback.
	 */
	public void loopSound(int _sound, boolean _looping){
		if (_sound<totalSounds)
			sounds[_sound].setLooping(_looping);
	}
	
	public void destroy(){
		for (int i=0; i<totalSounds; i++){
			sounds[i].release();
		}
	}

}
