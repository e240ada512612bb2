/*
 * Runs as a thread that samples the microphone at 8 kHz mono 16-bit, turns each read into an
 * energy level and keeps a running average across iterations. Every 20th iteration, once the timed
 * read work totals at least one second, a quiet average recalibrates the threshold. Anything else
 * sends empty message 0 to the handler and ends the loop. setRunning(false) from another thread
 * also ends it, and the finally block always stops and releases the recorder.
 */
package com.talnedor.app.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

public class AudioLevelRecorder extends Thread{
	private static int SAMPLE_RATE  = 8000;
	/**
	 * Static, so a threshold raised by one instance carries over to later instances in the same
	 * process.
	 */
	private static int volumeThreshold = 50000;
	private AudioRecord recorder;
	private int bufferSize = 100;
	private int iterations = 1;
	private int volumeSum = +1;
	private long startTime;
	private long endTime;
	private long elapsed = 1;

	private Handler handler;
	volatile boolean running = true;
	public AudioLevelRecorder( Handler handler){
		bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE , AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
	    recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE ,  AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	    		this.handler = handler;
	}
	
    public void run() {
        try {
            recorder.startRecording();
            byte [] buffer = new byte[bufferSize];
            
            while (running) { 
            	iterations += 1;
            	sleep(20); 
            	startTime = System.currentTimeMillis();
                // Adds one so the division below never divides by zero when read returns 0 bytes.
                int length = recorder.read(buffer, 0, buffer.length)+1;
                int sum = 0;
                for(int n=0; n<buffer.length; n++)
                     sum += buffer[n]*buffer[n];
                
                int level = Integer.valueOf(sum/length) ;               
                volumeSum+=level;
                endTime = System.currentTimeMillis();
                // Only the read and the summing are timed, not the 20 ms sleep, and recalibration
                // does not reset this total, so it eventually passes 27000.
                elapsed+=endTime-startTime;
                int average = volumeSum/iterations;
                if(elapsed >=1000 && iterations%20==0){
                	if(average<=volumeThreshold && elapsed<= 27000){
                		iterations =1;
                    	// Example: an average of 40000 under a threshold of 50000 sets the new
                    	// threshold to 52000.
                    	volumeThreshold = average*13/10;
                    	volumeSum = 0;
                    }else{
                        handler.sendEmptyMessage(0);
                    	running = false;
                    	iterations =1;
                    	volumeSum = +1;
                    	elapsed =1;
                    }
                }
            }  
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                recorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            recorder.release();
            bufferSize = 100;
        }
    }
    
    public void setRunning(boolean is){
    	running = is;
    }
    
    
}
