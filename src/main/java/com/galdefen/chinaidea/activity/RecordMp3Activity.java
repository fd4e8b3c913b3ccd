/*
 * Records microphone audio to an AAC file in MPEG-4 form and returns its path. One button toggles
 * between startRecord and stopRecord, choosing by whether mRecorder is null, while a once-a-second
 * tick shows the elapsed time. The done button is disabled during a recording and enabled again
 * after it stops.
 */
package com.galdefen.chinaidea.activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.utils.utils.Utility;

import java.io.File;
import java.io.IOException;

/**
 * 录制音频: records from the microphone, then answers RESULT_OK with the file's path under "file".
 */
public class RecordMp3Activity extends BaseActivity implements View.OnClickListener {
	private MediaRecorder mRecorder;
	private File mFile;
	private Button btnRecord, btnRecordDone;
	private TextView txtRecordTime;
	private int seconds;
	private final Handler mHandler = new Handler();
	/**
	 * Counts one second and schedules itself again 1000 ms later, until stopRecord removes it.
	 */
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			seconds++;
			txtRecordTime.setText(Utility.getDurationString(seconds));
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_mp3);
		txtRecordTime = (TextView) findViewById(R.id.txtRecordTime);
		btnRecord = (Button) findViewById(R.id.btnRecord);
		btnRecordDone = (Button) findViewById(R.id.btnRecordDone);
		btnRecord.setOnClickListener(this);
		btnRecordDone.setOnClickListener(this);
		findViewById(R.id.imgBack).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRecord:
			if (mRecorder == null) {
				startRecord();
			} else {
				stopRecord();
			}
			break;
		case R.id.btnRecordDone:
			Intent intent = new Intent();
			intent.putExtra("file", mFile.getAbsolutePath());
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			finish();
			break;
		}
	}

	private void startRecord() {
		// Each recording goes to a new time-named .m4a file in the app's external cache directory.
		mFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".m4a");
		mRecorder = new MediaRecorder();
		// MediaRecorder needs this order: source, output format, encoder, output file, then
		// prepare.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mRecorder.setOutputFile(mFile.getAbsolutePath());
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			// A failed prepare releases the recorder and clears it, so the next tap starts again
			// from the beginning.
			mRecorder.release();
			mRecorder = null;
			Utility.showToast(getApplicationContext(), "录音失败", Toast.LENGTH_SHORT);
			return;
		}
		mRecorder.start();
		seconds = 0;
		mHandler.postDelayed(mTick, 1000);
		btnRecord.setText("停止录音");
		btnRecordDone.setEnabled(false);
	}

	private void stopRecord() {
		// The tick is stopped before the recorder, so the time shown stays at the recorded length.
		mHandler.removeCallbacks(mTick);
		mRecorder.stop();
		mRecorder.release();
		mRecorder = null;
		btnRecord.setText("重新录音");
		btnRecordDone.setEnabled(true);
	}

	@Override
	protected void onDestroy() {
		// A recording still running when the screen goes away is stopped and its recorder
		// released.
		if (mRecorder != null) {
			stopRecord();
		}
		super.onDestroy();
	}
}
