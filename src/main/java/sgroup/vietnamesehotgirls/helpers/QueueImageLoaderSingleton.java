package sgroup.vietnamesehotgirls.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Responsible download photos and set it into view
 * 
 * This class is singleton
 * 
 * 
 */
public class QueueImageLoaderSingleton {

	/**
	 * Two queues each run one task at a time: downloads into private files, then file loads into
	 * ImageViews. A null current group means that queue is idle.
	 */
	private static QueueImageLoaderSingleton _instance;
	/**
	 * Maps a URL to its local file name once its download has finished.
	 */
	private HashMap<String, String> _files;
	private Context _context;

	private LinkedList<DownloadGroup> _downloadQueue;
	private DownloadGroup _currentDownloadGroup;
	private DownloadTask _downloadThread;

	private LinkedList<LoadFileGroup> _loadFileQueue;
	private LoadFileGroup _currentLoad;
	private LoadFileTask _loadThread;

	private int _qualityLevel;

	public static QueueImageLoaderSingleton getInstance(Context context) {
		if (_instance == null) {
			_instance = new QueueImageLoaderSingleton(context);
		}

		return _instance;
	}

	/**
	 * Constructor
	 * 
	 * @param ctx
	 */
	public QueueImageLoaderSingleton(Context ctx) {
		_context = ctx;
		_files = new HashMap<String, String>();

		_downloadQueue = new LinkedList<DownloadGroup>();
		_currentDownloadGroup = null;

		_loadFileQueue = new LinkedList<LoadFileGroup>();
		_currentLoad = null;

		_qualityLevel = 1;
	}

	/**
	 * Load the photo. If it has been downloaded already, load it from the
	 * local file, otherwise download it from internet
	 * 
	 * @param id
	 * @param image
	 * @param progress
	 * @param url
	 */
	public void load(String id, ImageView image, ProgressBar progress,
			String url) {

		// Reset quality, maybe config change
		_qualityLevel = Integer.valueOf(PreferenceManager
				.getDefaultSharedPreferences(_context).getString(
						"pref_quality_photo_detail", "1"));

		// The quality preference is read above on every call; a non-numeric value throws
		// NumberFormatException. A known URL skips the network and only decodes the saved file.
		String file = _files.get(url);
		if (file != null) {
			if (image != null) {
				addLoadFileTask(new LoadFileGroup(image, file));
			}
			if (progress != null) {
				progress.setVisibility(View.GONE);
			}
		} else {
			// set visibility for progress
			if (progress != null) {
				progress.setVisibility(View.VISIBLE);
			}
			addTask(new DownloadGroup(id, image, progress, url));
		}
	}

	/**
	 * Clear all caches if exists
	 * 
	 */
	public void clearAllCache() {
		// Clear queue
		clearDownloadQueue();
		if (_downloadThread != null)
			_downloadThread.disconnect();

		if (_files != null)
			_files.clear();
	}

	/**
	 * Clear all download queue tasks
	 */
	public void clearDownloadQueue() {
		_downloadQueue.clear();
	}

	/**
	 * Add a new download task in queue
	 * 
	 * @param downloadGroup
	 */

	private void addTask(DownloadGroup downloadGroup) {
		Iterator<DownloadGroup> it = _downloadQueue.iterator();
		// Keeps one queued entry per URL; the newer request replaces the older one so the latest
		// views get the result.
		if (downloadGroup.getUrl() != null) {
			while (it.hasNext()) {
				DownloadGroup p = it.next();
				if (p.getUrl().equals(downloadGroup.getUrl())) {
					it.remove();
					break;
				}
			}
		}

		// If the file had been downloading
		// only set image for that task
		if (_currentDownloadGroup != null
				&& _currentDownloadGroup.getUrl().equals(
						downloadGroup.getUrl())) {
			// The running download takes over the new views. The new group is still queued, and
			// when it runs its file already exists, so it finishes at once.
			_currentDownloadGroup.setProgress(downloadGroup.getProgress());
			_currentDownloadGroup.setImage(downloadGroup.getImage());
		}

		_downloadQueue.addLast(downloadGroup);
		doATask();
	}

	/**
	 * Add a new load file task
	 * 
	 * @param link
	 */

	private void addLoadFileTask(LoadFileGroup link) {
		Iterator<LoadFileGroup> it = _loadFileQueue.iterator();

		if (!link.equals("")) {
			while (it.hasNext()) {
				LoadFileGroup p = it.next();

				// Keeps one queued load per file name.
				if (p.getFilename().equals(link.getFilename())) {
					it.remove();
					break;
				}
			}
		}

		_loadFileQueue.addLast(link);
		doALoadFileTask();
	}

	/**
	 * Do a new load file task
	 */
	private void doALoadFileTask() {
		// Starts a thread only when idle. Each finish callback clears the current group and calls
		// back here for the next one.
		if (_currentLoad == null && !_loadFileQueue.isEmpty()) {
			_currentLoad = _loadFileQueue.removeFirst();

			try {
				_loadThread = new LoadFileTask();
				_loadThread.start();
			} catch (Exception ex) {
				Log.d("SAN", ex.getClass().getSimpleName() + "-"
						+ ex.getMessage());
			}
		}
	}

	/**
	 * Do a download task
	 * 
	 */
	private void doATask() {
		if (_currentDownloadGroup == null && !_downloadQueue.isEmpty()) {
			_currentDownloadGroup = _downloadQueue.removeFirst();
			try {
				_downloadThread = new DownloadTask();
				_downloadThread.start();
			} catch (Exception e) {
				Log.d("SAN", e.getClass().getSimpleName() + "-"
						+ e.getMessage());
			}

		}
	}

	/**
	 * Callback method when load file finish loading in main UI thread
	 * 
	 * @param bm
	 */

	protected void onFinishLoadFile(Bitmap bm) {
		// A null bitmap means decoding failed. The view is left unchanged, but the queue still
		// moves on.
		if (_currentLoad.getImage() != null && bm != null) {
			_currentLoad.getImage().setImageBitmap(bm);
		}
		_currentLoad = null;
		doALoadFileTask();
	}

	/**
	 * Callback method when download finish downloading
	 * 
	 */
	protected void onFinishDownload() {
		if (_currentDownloadGroup != null) {
			if (_currentDownloadGroup.getProgress() != null) {
				_currentDownloadGroup.getProgress().setVisibility(View.GONE);
			}
			if (_currentDownloadGroup.getImage() != null) {
				// The file is queued for decoding into the image before the download slot is
				// freed.
				addLoadFileTask(new LoadFileGroup(_currentDownloadGroup
						.getImage(), _currentDownloadGroup.getFilename()));
			}

			// Only a download that left its file is recorded; a failed one is fetched again.
			if (_context.getFileStreamPath(_currentDownloadGroup.getFilename()).exists())
				_files.put(_currentDownloadGroup.getUrl(),
						_currentDownloadGroup.getFilename());
		}
		_currentDownloadGroup = null;
		doATask();
	}

	/**
	 * Callback method when download progress value change
	 * 
	 * @param progress
	 * @param total
	 */
	protected void onUpdatedProgess(int progress, int total) {
		if (_currentDownloadGroup != null
				&& _currentDownloadGroup.getProgress() != null) {
			// The max changes only when the total differs, e.g. it is set once to the content
			// length.
			if (total != _currentDownloadGroup.getProgress().getMax())
				_currentDownloadGroup.getProgress().setMax(total);

			_currentDownloadGroup.getProgress().setProgress(progress);
		}
	}

	// CHILDREN CLASSES

	/**
	 * Group that store information about download file
	 * 
	 * 
	 */
	private class DownloadGroup {
		private String _id;
		private ImageView _image;
		private ProgressBar _progress;
		private String _url;

		public DownloadGroup(String id, ImageView image, ProgressBar progress,
				String url) {
			_id = id;
			_image = image;
			_progress = progress;
			_url = url;
		}

		/**
		 * The same id gives the same file, so a photo is stored once whatever its URL.
		 */
		public String getFilename() {
			return "H_" + _id;
		}

		public ImageView getImage() {
			return _image;
		}

		public ProgressBar getProgress() {
			return _progress;
		}

		public String getUrl() {
			return _url;
		}

		public void setImage(ImageView image) {
			_image = image;
		}

		public void setProgress(ProgressBar progress) {
			_progress = progress;
		}

	}

	/**
	 * Group that store information about reading from local file
	 * 
	 * 
	 */
	private class LoadFileGroup {
		private ImageView _image;
		private String _filename;

		public LoadFileGroup(ImageView image, String filename) {
			_image = image;
			_filename = filename;
		}

		public ImageView getImage() {
			return _image;
		}

		public String getFilename() {
			return _filename;
		}
	}

	/**
	 * Thread that responsible reading file from local
	 * 
	 * 
	 */
	private class LoadFileTask extends Thread {
		Bitmap currentBitmap;
		/**
		 * Created when the thread object is built, on the caller's thread, so callbacks run there
		 * rather than on this worker.
		 */
		private Handler threadHandler = new Handler();
		private Runnable threadCallback = new Runnable() {
			public void run() {
				onFinishLoadFile(currentBitmap);
			}
		};

		@Override
		public void run() {
			try {
				InputStream is = _context.openFileInput(_currentLoad.getFilename());
				// The first pass only measures the image to pick a scale. It uses up the stream,
				// so the file is opened again for decoding.
				int scale = ImageHelper.calculateBitmapSize(
						is,
						UserProfileSingleton.getConfig(_context).getScreenWidth(),
						UserProfileSingleton.getConfig(_context).getScreenHeight(),
						_qualityLevel);
				is.close();
				is = _context.openFileInput(_currentLoad.getFilename());
				currentBitmap = ImageHelper.scaleBitmap(is, scale);
				is.close();
			} catch (Exception e) {
				Log.d("SAN", e.getClass().getSimpleName() + "-"
						+ e.getMessage());
			}
			// Posted even after an exception so the load queue moves on.
			threadHandler.post(threadCallback);
		}

	}

	/**
	 * Thread that responsible download missing photos from internet
	 * and save it to local
	 * 
	 * 
	 */
	private class DownloadTask extends Thread {

		int total = 0;
		int progress = 0;

		private Handler threadHandler = new Handler();

		private HttpURLConnection _conn = null;

		/**
		 * The group this task downloads, kept even after disconnect frees the slot for another.
		 */
		private DownloadGroup _group = _currentDownloadGroup;

		private Runnable threadCallback = new Runnable() {
			public void run() {
				// A task cut off by disconnect no longer holds the slot, so its finish is dropped.
				if (_currentDownloadGroup == _group)
					onFinishDownload();
			}
		};

		private Runnable threadProgress = new Runnable() {
			public void run() {
				onUpdatedProgess(progress, total);
			}
		};

		@Override
		public void run() {
			File file = _context.getFileStreamPath(_group.getFilename());

			// Already on disk: finish without a network request.
			if (file.exists()) {
				threadHandler.post(threadCallback);
			} else {
				try {
					URL url = new URL(_group.getUrl());
					_conn = (HttpURLConnection) url.openConnection();
					_conn.setReadTimeout(20000);
					_conn.setDoInput(true);
					InputStream is = _conn.getInputStream();

					// This is -1 when the server sends no length.
					total = _conn.getContentLength();
					threadHandler.post(threadProgress);
					FileOutputStream fos = _context.openFileOutput(
							_group.getFilename(),
							Context.MODE_PRIVATE);

					byte[] buffer = new byte[1024];
					int packetSize = 0;
					while ((packetSize = is.read(buffer)) > 0) {
						// progress is a running byte count, posted after each chunk.
						progress += packetSize;
						threadHandler.post(threadProgress);
						fos.write(buffer, 0, packetSize);
						fos.flush();
					}

					fos.close();
					is.close();
					_conn.disconnect();
					_conn = null;
				} catch (Exception ex) {
					Log.d("SAN",
							ex.getClass().getSimpleName() + ex.getMessage());
					_conn = null;
					// Drops what came of the photo, so a later load downloads it again.
					file.delete();
				}
				// Posted after success or failure so the next download starts.
				threadHandler.post(threadCallback);
			}
		}

		// Call this method to disconnect
		public void disconnect() {
			// Deletes the partial file and frees the slot only while a connection is open.
			if (_conn != null) {
				File file = new File(_context.getFilesDir(),
						_group.getFilename());
				file.delete();
				_currentDownloadGroup = null;
				_conn.disconnect();
			}
		}
	}

}
