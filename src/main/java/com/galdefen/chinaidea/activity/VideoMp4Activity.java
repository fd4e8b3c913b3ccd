package com.galdefen.chinaidea.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.galdefen.chinaidea.R;

public class VideoMp4Activity extends Activity {
	private VideoView videoView;
	private ImageView btnBack;
	private TextView txtCompression;
	private int screenWidth;
	private TextView txtSuccess;
	public String filename = "";
	private String videoUrl;
	private FFmpeg ffmpeg;
	private boolean isSuccess = false;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity. Message
	 * 1 comes from the player's error listener and replaces the status text.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				txtCompression.setText("压缩失败!");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_actvity_start_video);
		// If the "File" extra is missing, videoUrl is null. The command then gets the text "null"
		// as its input, and the simulated progress never starts.
		videoUrl = getIntent().getStringExtra("File");
		btnBack = (ImageView) this.findViewById(R.id.btnBack);
		txtCompression = (TextView) findViewById(R.id.txtCompression);
		// Full display width. On success the status text is stretched to it.
		screenWidth =	this.getWindowManager().getDefaultDisplay().getWidth();
		videoView = (VideoView) findViewById(R.id.video_view);
		txtSuccess = (TextView) findViewById(R.id.txtSuccess);
		txtSuccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isSuccess is only set in ffmpeg's onSuccess. Until then this button only shows a
				// toast (a failure closes the screen). The result carries the output path under "file".
				if (isSuccess) {
					Intent intent = new Intent();
					intent.putExtra("file", filename);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "正在压缩中 ，请等待", Toast.LENGTH_LONG).show();
				}
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initializeVideoView(videoUrl);

		ffmpeg = FFmpeg.getInstance(getApplicationContext());
		// The binary is loaded before the command runs. If loading fails, the progress is reset
		// and the screen closes (without running the command when the device can't load it).
		loadFFMpegBinary();
		// filename must be assigned before the command is built, because the array takes the
		// string as it is at that moment. The millisecond name gives each run a new file.
		filename = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".mp4";
		
		// -y overwrites an existing output, and -strict -2 allows ffmpeg's built-in aac encoder.
		// The output is always 640x352 at 16:9, whatever the source shape.
		String[] command = { "-y", "-i", String.valueOf(videoUrl), "-strict", "-2", "-vcodec", "libx264",
				"-preset", "ultrafast", "-crf", "24", "-acodec", "aac", "-ar", "44100", "-ac", "2",
				"-b:a", "96k", "-s", "640x352", "-aspect", "16:9", filename };
		if (command.length != 0 && !isFinishing()) {
			execFFmpegBinary(command);
		}
		if (videoUrl != null) {
			// The match is case-sensitive, so ".MP4" gets no progress display.
			if (videoUrl.matches("^.+\\.(mp4|mov|mkv|avi)$")) {
				// Simulated progress display while compressing
				progress();
			}
		}

	}

	private void loadFFMpegBinary() {
		try {
			ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
				@Override
				public void onFailure() {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							compressionFailed();
						}
					});

				}
			});
		} catch (FFmpegNotSupportedException e) {
			compressionFailed();
		}
	}

	/** The progress stops, a toast tells of the failure and the screen closes. */
	private void compressionFailed() {
		progress = 0;
		Toast.makeText(getApplicationContext(), "压缩失败", Toast.LENGTH_SHORT).show();
		finish();
	}

	private void execFFmpegBinary(final String[] command) {
		try {
			ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
				@Override
				public void onFailure(String s) {
					// As when the binary fails to load.
					compressionFailed();
				}

				@Override
				public void onSuccess(String s) {
					// Posted to the main looper because views are changed.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							isSuccess = true;
							// Zero stops the simulated loop, which only reschedules while progress
							// > 5.
							progress = 0;
							txtCompression.getLayoutParams().width = screenWidth;
							txtCompression.setText("压缩成功");
						}

					});
				}

				@Override
				public void onProgress(String s) {

				}

				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			compressionFailed();
		}
	}

	public int progress = 100;

	/**
	 * Each call takes 5 off and checks again 500 ms later. The next call runs before the text is
	 * set, so the display goes 10%, 15% … 95% over about 9.5 s. Then it stays at 95% until
	 * success.
	 */
	public void progress() {
		progress = progress - 5;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				if (progress > 5) {
					progress();
					int num = 100 - progress;
					txtCompression.setText("压缩中" + num + "%");
				}
			}
		}, 500);
	}

	private void initializeVideoView(String videoPath) {
		videoView.setVisibility(View.VISIBLE);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(getApplicationContext(), "播放错误", Toast.LENGTH_SHORT).show();
				// Returning false also lets VideoView run its own error handling.
				mHandler.sendEmptyMessage(1);
				return false;
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Restarting on completion loops the preview.
				videoView.start();
			}
		});
		videoView.setVideoPath(videoPath);
		videoView.start();

	}

	/**
	 * This is also reached from the load-failure path, and it stops playback there too.
	 */
	public void finish() {
		super.finish();
		videoView.stopPlayback();
	}
}
