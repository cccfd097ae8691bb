/*
 * Plays a recorded or chosen video in a square TextureView preview and lets the user lay a bundled
 * background track over it before moving on to FFmpegRecorderActivity. The intent's "path" is
 * prepared on a looping MediaPlayer once the texture's surface exists. A row click in MusicAdapter
 * can restore that source. Otherwise, on a worker thread, it copies the matching raw resource to
 * external storage, muxes its audio with the video's first track into hope.mp4, and swaps the
 * player to that file on the UI thread. videopath follows whichever file is current and is handed
 * on by the next button.
 */
package com.torvetra.android.torvetra.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidex.utils.ToastUtil;
import com.torvetra.android.torvetra.CyhConstants;
import com.torvetra.android.torvetra.R;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.joanzapata.iconify.widget.IconTextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FFmpegPreviewActivity extends Activity implements
		TextureView.SurfaceTextureListener, View.OnClickListener,
		MediaPlayer.OnCompletionListener {


	/**
	 * Created in onCreate and released in onDestroy; each place that loads a new source calls
	 * reset() first, so the one player is reused across source switches.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Fixed destination for the copied background track; each copy overwrites it before it is
	 * muxed.
	 */
	private String Chose_music = Environment.getExternalStorageDirectory()
			+ "/cyh/simplemusic3.mp4";
	private RelativeLayout play_next;
	private IconTextView cancelBtn;
	private TextureView surfaceView;
	private ListView listview_music;
	private String path;
	/**
	 * The file the next step should use: the intent's path at first, the merged hope.mp4 after a
	 * background-track merge, and path again when the first list row is picked.
	 */
	private String videopath = "";
	private ImageView imagePlay;
	private String imagePath = "";
	/**
	 * Surface wrapped around the TextureView's SurfaceTexture, kept so later source switches can
	 * reattach it to the player; null while no texture exists.
	 */
	private Surface previewSurface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ffmpeg_preview);

		// 创建cyh文件夹
		musicfile = new File(Environment.getExternalStorageDirectory()
				+ "/cyh/");
		// mkdir creates only the last directory level, so the storage root must already exist.
		if (!musicfile.exists()) {
			musicfile.mkdir();
		}

		cancelBtn = (IconTextView) findViewById(R.id.play_cancel);
		cancelBtn.setOnClickListener(this);

		play_next = (RelativeLayout) findViewById(R.id.play_next);
		play_next.setOnClickListener(this);

		// 获取屏幕尺寸
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		surfaceView = (TextureView) findViewById(R.id.preview_video);
		listview_music = (ListView) findViewById(R.id.listview_music);

		// 修改relativeLayout大小
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.preview_video_parent);
		// Width and height both take the screen width, giving a square preview area as wide as the
		// display.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
		lp.width = metric.widthPixels;
		lp.height = metric.widthPixels;
		relativeLayout.setLayoutParams(lp);

		surfaceView.setSurfaceTextureListener(this);
		surfaceView.setOnClickListener(this);
		// Either extra may be absent, leaving path or imagePath null; path is later passed
		// straight to setDataSource.
		path = getIntent().getStringExtra("path");
		imagePath = getIntent().getStringExtra("imagePath");
		videopath = path;
		imagePlay = (ImageView) findViewById(R.id.previre_play);
		imagePlay.setOnClickListener(this);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);

		// 背景音乐选择
		ArrayList<String> arrayList = new ArrayList<>();
		// Copies the display names one to one, so a list position is also the index into
		// CyhConstants.MUSIC_BG used by the row click.
		for (int i = 0; i < CyhConstants.MUSIC_BG_NAME.length; i++) {
			arrayList.add(CyhConstants.MUSIC_BG_NAME[i]);
		}
		MusicAdapter musicAdapter = new MusicAdapter(this, arrayList);
		listview_music.setAdapter(musicAdapter);
		listview_music.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

	}

	@Override
	protected void onStop() {
		// Pauses rather than stops, so the prepared state survives and the play overlay can resume
		// from the same point.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			imagePlay.setVisibility(View.VISIBLE);
		}
		super.onStop();
	}

	/**
	 * Leaves the player prepared, looping and at the start of path without starting it; playback
	 * begins only when the play overlay is tapped. Any exception is caught and dropped here, so
	 * the player then stays unprepared.
	 */
	private void prepare(Surface surface) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			mediaPlayer.setSurface(surface);
			mediaPlayer.setLooping(true);
			mediaPlayer.prepare();
			mediaPlayer.seekTo(0);
		} catch (Exception e) {
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		// Runs once the texture is ready; the player cannot be given a surface before this point.
		previewSurface = new Surface(surface);
		prepare(previewSurface);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
	}

	/**
	 * Returning true lets TextureView release the SurfaceTexture itself.
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Clears the field so later source switches do not reattach a released surface.
		if (previewSurface != null) {
			previewSurface.release();
			previewSurface = null;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	@Override
	public void onClick(View v) {
		// Tapping the video only pauses and shows the overlay; resuming goes through the overlay's
		// own id.
		switch (v.getId()) {
		case R.id.preview_video:
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				imagePlay.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.play_cancel:
			stop();
			break;
		case R.id.play_next:

			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				imagePlay.setVisibility(View.VISIBLE);
			}
			// The player drops its file before the next screen opens; videopath is both put on the
			// intent and stored in the static CyhConstants fields, together with the cover image
			// path.
			mediaPlayer.reset();
			Intent intent_face = new Intent(FFmpegPreviewActivity.this,
					FFmpegRecorderActivity.class);
			intent_face.putExtra("videopath", videopath);
			CyhConstants.videopath = videopath;
			CyhConstants.vodeoimagePath = imagePath;
			startActivity(intent_face);
			finish();
			break;
		case R.id.previre_play:
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
			imagePlay.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Shared by the cancel button and the back key: returns to the recorder with no extras, so the
	 * chosen video and any merged file are not passed on.
	 */
	private void stop() {
		mediaPlayer.reset();
		Intent intent = new Intent(FFmpegPreviewActivity.this,
				FFmpegRecorderActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		stop();
	}

	@Override
	protected void onDestroy() {
		mediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			imagePlay.setVisibility(View.VISIBLE);
		}
	}

	private File musicfile;

	/**
	 * 将音频轨道裁剪后与视频轨道合并
	 *
	 * @param videoPath
	 *            视频地址
	 * @param audioPath
	 *            音频地址
	 * @param outPath
	 *            输出地址
	 * @throws java.io.IOException
	 */
	private void mux(String videoPath, String audioPath, String outPath)
			throws IOException {
		Movie video, audio;
		// 新建一个空的Movie对象，用来合并轨道资源
		Movie result = new Movie();
		video = MovieCreator.build(videoPath);
		audio = MovieCreator.build(audioPath);

		// Track index 1 of the audio file and index 0 of the video file are taken, so the audio
		// source needs at least two tracks. The crop end is computed left to right in long
		// arithmetic: a track duration of 480000 and a player duration of 10000 ms give
		// 480000/1000=480, 480*10000=4800000, /1000=4800, /16=300, so samples 0 to 300 are kept.
		List<Track> list = new ArrayList<Track>();
		// 选择音频文件的一个轨道并裁剪
		list.add(new CroppedTrack(audio.getTracks().get(1), 0, audio.getTracks()
				.get(1).getDuration()
				/ 1000
				* (mediaPlayer.getDuration())
				/ 1000
				/ (16)
		));
		list.add(video.getTracks().get(0));// 选择视频文件的一个轨道
		result.setTracks(list);

		// Builds the whole output box tree in memory from the two tracks before any byte is
		// written.
		Container out = new DefaultMp4Builder().build(result);// 这个类是合并MP4视频资源的类

		// The stream is closed in finally so a failed write still releases the file; an existing
		// file at outPath is replaced.
		FileOutputStream fos = new FileOutputStream(new File(outPath));// 输出合并后的视频资源
		try {
			FileChannel fcout = fos.getChannel();// 得到输出的channel
			out.writeContainer(fcout);// 写入
		} finally {
			fos.close();// 关闭输出流
		}
	}

	/**
	 * Synchronized on the activity, so rows clicked in quick succession copy and mux one at a time
	 * instead of writing Chose_music and hope.mp4 together. Raw fields are listed by reflection
	 * and only the one named title, other than "allapps", is copied; if no field matches, nothing
	 * happens.
	 */
	public synchronized void copyResToSdcard(final String title) {
		// 得到R.raw中的所有定义
		Field[] fields = R.raw.class.getFields();
		for (Field field : fields) {
			int resId;
			try {
				resId = this.getResources().getIdentifier(field.getName(),
						"raw", getPackageName());
				// 判断是否为需要拷贝的音乐资源
				if (field.getName().equals("allapps")
						|| !field.getName().equals(title)) {
					continue;
				}

				BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
						new FileOutputStream(new File(Chose_music)));
				try {
					BufferedInputStream bufferedInputStream = new BufferedInputStream(
							this.getResources().openRawResource(resId));
					try {
						// Copies in 20 KB chunks until read returns no more bytes; both -1 and 0
						// end the loop.
						byte[] bytes = new byte[1024 * 20];
						int len;
						while (true) {
							len = bufferedInputStream.read(bytes);
							if (len <= 0)
								break;
							bufferedOutputStream.write(bytes, 0, len);
						}
						bufferedOutputStream.flush();
					} finally {
						bufferedInputStream.close();
					}
				} finally {
					bufferedOutputStream.close();
				}
				try {
					// The copy and the merge run on the calling thread, which here is the one the
					// row click starts; the player is set on the main thread afterwards.
					mux(path, Chose_music, Environment.getExternalStorageDirectory()
							+ "/cyh/hope.mp4");
					System.out.println("合并成功" + Chose_music);
					runOnUiThread(() -> {
						// The screen may have closed, and released the player, while the files
						// were joined.
						if (isFinishing() || isChangingConfigurations()) {
							return;
						}
						try {
							// videopath switches to the merged file before preparing, so it stays
							// on hope.mp4 even if prepare then throws.
							videopath = Environment.getExternalStorageDirectory()
									+ "/cyh/hope.mp4";
							// 设置播放内容
							mediaPlayer.reset();
							mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
							String videopathnewmusic = Environment
									.getExternalStorageDirectory()
									+ "/cyh/hope.mp4";

							mediaPlayer.setDataSource(videopathnewmusic);
							mediaPlayer.setSurface(previewSurface);

							mediaPlayer.setLooping(true);
							mediaPlayer.prepare();
							mediaPlayer.seekTo(0);

							// Unlike the first row, a merged track starts playing at once and
							// hides the overlay.
							if (!mediaPlayer.isPlaying()) {
								mediaPlayer.start();
							}
							imagePlay.setVisibility(View.GONE);
						} catch (IOException e) {
							ToastUtil.showShort("合并失败");
							e.printStackTrace();
						}
					});

				} catch (IOException e) {
					ToastUtil.showShort("合并失败");
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lists background-track names with a check mark on the selected row; Current is the selected
	 * position, -1 until a row is tapped.
	 */
	public class MusicAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private int Current = -1;
		private Drawable d_check = getResources().getDrawable(
				R.mipmap.icon_check);
		private Drawable d_checked = getResources().getDrawable(
				R.mipmap.icon_checked);

		private ArrayList<String> titles = new ArrayList<String>();
		private ImageView img_chose_last = null;
		/**
		 * Collects the check icons passed through getView so a tap can clear all of them before
		 * marking its own; add(position, ...) inserts, so an entry is added on every getView call.
		 */
		private ArrayList<ImageView> imageViewlist = new ArrayList<ImageView>() {
		};

		public MusicAdapter(Context context, ArrayList<String> titles) {
			mInflater = LayoutInflater.from(context);
			this.titles = titles;
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// A fresh row is inflated on every call; convertView is not reused.
			view = mInflater.inflate(R.layout.music_list_item, null);
			final ImageView img_chose = (ImageView) view
					.findViewById(R.id.img_chose);
			img_chose.setTag(position);

			imageViewlist.add(position, img_chose);
			if (Current == position) {
				img_chose_last = img_chose;
				img_chose.setImageDrawable(d_checked);
			} else {
				img_chose.setImageDrawable(d_check);
			}
			TextView textView = (TextView) view.findViewById(R.id.title);
			textView.setText(titles.get(position));
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						imagePlay.setVisibility(View.VISIBLE);
					}
					for (int i = 0; i < imageViewlist.size(); i++) {
						imageViewlist.get(i).setImageDrawable(d_check);
					}
					img_chose.setImageDrawable(d_checked);
					img_chose_last = img_chose;
					Current = (Integer) img_chose.getTag();

					// Row 0 restores the original recording without starting it. Any other row
					// merges the CyhConstants.MUSIC_BG entry at that position on a new thread,
					// since copying and muxing block.
					if (Current > 0) {
						final String music = CyhConstants.MUSIC_BG[Current];
						new Thread(() -> copyResToSdcard(music)).start();
					} else {
						try {
							mediaPlayer.reset();
							mediaPlayer
									.setAudioStreamType(AudioManager.STREAM_MUSIC);
							mediaPlayer.setDataSource(path);
							mediaPlayer.setSurface(previewSurface);
							videopath = path;
							mediaPlayer.setLooping(true);
							mediaPlayer.prepare();
							mediaPlayer.seekTo(0);

						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});
			return view;
		}
	}
}
