/*
 * Records microphone audio to AMR narrowband files and plays them back. Both use the same path
 * rule, recFolderPath + "/" + name + ".amr", so setRecFolderPath must be called before recording
 * or playing. Only one recorder and one player exist at a time, and starting either again first
 * stops the previous one. isRecording and recName hold state for the getters. When playback
 * finishes, Cocos2dxHelper.onMediaPlayStop is called.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

class Cocos2dxSoundRecorder {
	 private static final String LOG_TAG = "soundRecord";
	 private final Activity mContext;
	 public Cocos2dxSoundRecorder (Activity context) {
		 mContext = context;
	 }

	 public void setRecFolderPath(String path) {
		 recFolderPath = path;
	 }
	 /**
	  * Non-null only between startRecording and stopRecording; getMaxAmplitude relies on this.
	  */
	 MediaRecorder mRecorder;
	 String recFolderPath;
	 MediaPlayer   mMediaPlayer;
	 String recName;

	 boolean isRecording;

	 public void startRecording(String fileName) {
		 // A recording in progress is stopped and released first, so two recorders never hold the
		 // microphone.
		 if(mRecorder !=  null)
		 	stopRecording();


		 // Set before prepare and start; a failed start (as after a failed prepare) stops and
		 // releases the recorder, which clears it.
		 isRecording =true;
		 mRecorder = new MediaRecorder();
		 mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		 mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		 mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		 // 4750 bps at an 8000 Hz sampling rate, the lowest AMR narrowband mode, which keeps voice
		 // files small.
		 mRecorder.setAudioEncodingBitRate(4750);
		 mRecorder.setAudioSamplingRate(8000);
		 // For example, folder "/data/rec" and name "v1" give "/data/rec/v1.amr".
		 mRecorder.setOutputFile(newFileName(fileName));
		 Log.e(LOG_TAG, "orifileName:" + fileName);
		 Log.e(LOG_TAG, "fileName:" + newFileName(fileName));


		 try {
			 mRecorder.prepare();
		 } catch (IOException e) {
			 Log.e(LOG_TAG, "prepare() failed IOException");
			 e.printStackTrace();

		 }catch (IllegalStateException e) {
			 Log.e(LOG_TAG, "prepare() failed IllegalStateException");

			 e.printStackTrace();
		 }

		 // Stored even when prepare failed, so getCurRecName returns the last requested name.
		 recName = fileName;

		 try {
			 mRecorder.start();
		 }catch (IllegalStateException e) {
			 Log.e(LOG_TAG, "start() failed IllegalStateException");

			 e.printStackTrace();
			 stopRecording();
		 }catch (RuntimeException e) {

			 e.printStackTrace();
			 stopRecording();
		 }
	 }
	 public String getCurRecName(){
	 	return  recName;
	 }

	 public Boolean getIsRecording() {
	 	return isRecording;

	 }


	 public void stopRecording() {
		 if(mRecorder != null) {
			 try {
				 	// stop throws on a recorder that never started or captured nothing; the catch
				 	// lets release still run.
				 	mRecorder.stop();
			 }catch (RuntimeException e) {

				 e.printStackTrace();
			 }
			 mRecorder.release();
			 mRecorder = null;
		 }
		 // Cleared even when no recorder existed, so the flag is false after any stop call.
		 isRecording = false;
	 }
	 public String newFileName(String fileName) {
		 return recFolderPath + "/" + fileName + ".amr";
	 }

	 public void startPlay(final String fileName) {
		 // Any previous playback is stopped and released before a new player is created.
		 if(mMediaPlayer != null) {
			 stopPlay();
		 }
		
		mMediaPlayer = new MediaPlayer();

		 Log.e(LOG_TAG, "play orifileName:" + fileName);
		 Log.e(LOG_TAG, "play fileName:" + newFileName(fileName));

		try {
			// Callers pass the bare name, the same one used for recording, because newFileName
			// adds the folder and extension.
			mMediaPlayer.setDataSource(newFileName(fileName));
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IOException e) {
			Log.e(LOG_TAG, "play failed IOException");

		} catch (IllegalStateException e) {
			Log.e(LOG_TAG, "play failed IllegalStateException");
		}
		// The listener is set even when prepare or start failed; on natural completion it notifies
		// the engine side.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Cocos2dxHelper.onMediaPlayStop();
			}
		});
	 }

	 public void stopPlay() {
		 if(mMediaPlayer != null) {
			 mMediaPlayer.stop();
			 mMediaPlayer.release();
		 	 mMediaPlayer = null;
		 }
	 }

	/*
	返回录音的音量大小
	*/
	 public int getMaxAmplitude() {
		int ret =0;
	 	if (mRecorder != null) {
	 		// MediaRecorder reports the peak since the previous call, so polling gives a rough
	 		// input level; the result is 0 with no recorder.
	 		ret =  mRecorder.getMaxAmplitude();
		}

	 	return ret;
	 }
}
