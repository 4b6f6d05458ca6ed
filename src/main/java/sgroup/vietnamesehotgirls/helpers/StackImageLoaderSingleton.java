/*
 * Loads images from URLs into ImageViews in two stages: a download that saves the body to an
 * app-private file named "H_" plus the caller's id, then a decode of that file into a bitmap on a
 * worker thread. Each stage has a pending queue and `core` slots, where slot i holds the group
 * being worked on and the thread that reads it by index. A finished task posts a callback through
 * a Handler, which empties its slot and starts the next queued item. A finished download with an
 * ImageView queues a decode, and with cache set it maps the url to its file so later loads skip
 * the network. Decoded bitmaps are kept in memory by file name, and group ids let a caller drop a
 * set of them.
 */
package sgroup.vietnamesehotgirls.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import sgroup.vietnamesehotgirls.fun.R;

public class StackImageLoaderSingleton 
{
	private static StackImageLoaderSingleton _instance;
	
	/**
	 * Returns the one shared loader; the Context given on the first call is kept and contexts
	 * passed later are not used.
	 */
	public static StackImageLoaderSingleton getInstance(Context ct)
	{
		if(_instance==null)
			_instance=new StackImageLoaderSingleton(ct);
		
		return _instance;
	}
	
	private Context _context;
	/**
	 * Maps a url to the file name its download was saved under; filled only in onFinishDownload,
	 * when cache is set and the file exists.
	 */
	private HashMap<String, String> _files;
	// Load threads read and change it while the UI thread clears it, so it is synchronized.
	private Map<String, Bitmap> _bitmaps;	
	/**
	 * Number of slots per stage; it sizes the four slot arrays and bounds every slot loop, and is
	 * fixed at 4 in the constructor.
	 */
	private int core;

	// cache group
	private ArrayList<CacheGroup> _cacheGroup;

	// download 
	private LinkedList<DownloadGroup> _downloadQueue;
	/**
	 * A slot stays non-null from the moment doATask fills it until its posted callback clears it,
	 * so DownloadTask can read its group by index meanwhile.
	 */
	private DownloadGroup[] _currentDownloadGroup;
	private DownloadTask[] _downloadThread;
	
	// load file
	private LinkedList<LoadFileGroup> _loadFileQueue;
	/**
	 * Same slot rule as the download arrays, for the decode stage.
	 */
	private LoadFileGroup[] _currentLoad;
	private LoadFileTask[] _loadThread;
	
	// ================================================	
	public StackImageLoaderSingleton(Context ct)
	{
		_context = ct;
		
		core = 4;
		CommonHelper.getNumCores();
		Log.d("SAN","COre"+core);
		_files = new HashMap<String, String>();
		_bitmaps = Collections.synchronizedMap(new HashMap<String, Bitmap>());		
		_cacheGroup = new ArrayList<StackImageLoaderSingleton.CacheGroup>();
	
		// download queue
		_downloadQueue = new LinkedList<StackImageLoaderSingleton.DownloadGroup>();
		_currentDownloadGroup = new DownloadGroup[core];
		_downloadThread = new DownloadTask[core];
		
		// load file queue
		_loadFileQueue = new LinkedList<StackImageLoaderSingleton.LoadFileGroup>();
		_currentLoad = new LoadFileGroup[core];
		_loadThread = new LoadFileTask[core];
	}
	
	/**
	 * Same as the other load with an empty group id, so the download records no CacheGroup entry.
	 */
	public void load(int id, ImageView image, ProgressBar pg, String url, boolean cache, int size, int auto_resize)
	{
		load(id,image, pg, url, cache,size, auto_resize, "");
	}
	
	/**
	 * Example: the first call with url U and id 7 shows the placeholder and downloads to H_7; once
	 * that finishes with cache true, a second call with U skips the download and only queues a
	 * decode of H_7.
	 */
	public void load(int id, ImageView image, ProgressBar pg, String url, boolean cache, int size, int auto_resize,
			String groupId)
	{		
		String file=_files.get(url);		
		if(file!=null)
		{
			if(image!=null)
				addLoadFileTask(new LoadFileGroup(id, image, file, cache,size, auto_resize));
			
			if(pg!=null)
				pg.setVisibility(View.GONE);
		}
		else
		{
			if(image!=null)
				image.setImageResource(R.drawable.img_no_avatar);
			
			if(pg!=null)
				pg.setVisibility(View.VISIBLE);
			addTask(new DownloadGroup(id, image, pg, url, cache,size, auto_resize, groupId));
		}
	}
	
	/**
	 * Broken connections end a running download in its catch branch, which deletes the partial
	 * file and still posts its callback. Only files of ids recorded in _cacheGroup are deleted, so
	 * a later download with an ungrouped id finds its old file and skips the network.
	 */
	public void clearAllCache()
	{
		System.gc();
		
		// clear downloading queue
		clearDownloadQueue();
		
		for(int i =0;i<core;i++)
		{
			if(_downloadThread[i]!=null)
				_downloadThread[i].disconnect();
		}
		
		if(_files!=null)
			_files.clear();
		
		if(_bitmaps!=null)
			_bitmaps.clear();
		
		// delete all file from cache
		for(CacheGroup g:_cacheGroup)
		{
			_context.deleteFile("H_"+String.valueOf(g.getFilename()));
		}		
		
		if(_cacheGroup!=null)
			_cacheGroup.clear();
		
		System.gc();
	}
	
	public void clearDownloadQueue()
	{		
		_downloadQueue.clear();
	}
		
	/**
	 * Only in-memory bitmaps go; files and url mappings stay, so a later load of the same url
	 * decodes from disk again.
	 */
	public void clearCacheByGroup(String groupId)
	{
		System.gc();
		for(int i =0;i<_cacheGroup.size();i++)
		{
			CacheGroup item= _cacheGroup.get(i);			
			if(item.getGroupId().equals(groupId))
			{
				_bitmaps.remove("H_"+item.getFilename());
					
				_cacheGroup.remove(i);
				// Steps back so the element that shifted into index i is checked too.
				i--;
			}
		}
		System.gc();
	}
		
	/**
	 * A queued request for the same ImageView, or for the same url when there is no view, is
	 * dropped, so a recycled view shows only its latest image.
	 */
	private void addTask(DownloadGroup downloadGroup)
	{
		Iterator<DownloadGroup> it= _downloadQueue.iterator();
		
		if(downloadGroup.getImage()!=null)
		{
			while(it.hasNext())
			{
				if(downloadGroup.getImage().equals(it.next().getImage()))
				{					
					it.remove();
					break;
				}
			}
		}
		else if(downloadGroup.getUrl()!=null)
		{
			while(it.hasNext())
			{
				if(it.next().getUrl().equals(downloadGroup.getUrl()))
				{					
					it.remove();
					break;
				}
			}
		}
		// push adds at the head; even slots take from the head and odd slots from the tail, so
		// newest requests start first while the oldest still drain.
		_downloadQueue.push(downloadGroup);		
		doATask();
	}
	
	/**
	 * Unlike downloads, decodes run in FIFO order; an earlier queued decode of the same file name
	 * is replaced by this one.
	 */
	private void addLoadFileTask(LoadFileGroup link)
	{
		Iterator<LoadFileGroup> it= _loadFileQueue.iterator();
		
		if(!link.equals(""))
		{
			while(it.hasNext())
			{
				if(it.next().getFilename().equals(link.getFilename()))
				{					
					it.remove();
					break;
				}
			}
		}
		_loadFileQueue.addLast(link);		
		doALoadFileTask();
	}
	
	/**
	 * Starts at most one task per call, in the first free slot; each finished decode calls this
	 * again, so the queue drains as slots free up.
	 */
	private void doALoadFileTask()
	{
		for(int i =0;i<core;i++)
		{
			if(_currentLoad[i]==null)
			{				
				if(!_loadFileQueue.isEmpty())
				{
					_currentLoad[i]= _loadFileQueue.removeFirst();					
					try
					{
						_loadThread[i] = new LoadFileTask(i);
						_loadThread[i].start();
					}
					catch(Exception ex)
					{
						Log.d("SAN",ex.getClass().getSimpleName()+"-"+ex.getMessage());
					}
					catch(Throwable e)
					{
						
					}					
					break;
				}
			}
		}
	}
	
	/**
	 * Runs on the Handler's thread; a null bitmap leaves the placeholder set by load. The slot is
	 * cleared before the next start so it can be reused at once.
	 */
	protected void onFinishLoadFile(int id,Bitmap bm)
	{
		if(_currentLoad[id].getImage()!=null)
		{
			if(bm!=null)
				_currentLoad[id].getImage().setImageBitmap(bm);
		}
		_currentLoad[id]=null;
		doALoadFileTask();
	}
	
	// ==========================================
	private synchronized void doATask()
	{
		for(int i =0;i<core;i++)
		{
			if(_currentDownloadGroup[i]==null)
			{				
				if(!_downloadQueue.isEmpty())
				{					
					// Example: with queue [C, B, A] (C pushed last) and slot 0 busy, slot 1 is the
					// first free one and takes A with removeLast.
					if(i%2==0)
						_currentDownloadGroup[i]= _downloadQueue.removeFirst();
					else
						_currentDownloadGroup[i]= _downloadQueue.removeLast();						
					
					
					try
					{
						_downloadThread[i] = new DownloadTask(i);
						_downloadThread[i].start();
					}
					catch(Exception ex)
					{
						Log.d("SAN",ex.getMessage());
					}
					catch(Throwable e)
					{
						
					}
					
					break;
				}
			}
		}
	}
		
	/**
	 * Posted by DownloadTask whether the file already existed, the download succeeded or it
	 * failed, so the slot is freed in each of these cases.
	 */
	protected void onFinishDownload(int id)
	{
		if(_currentDownloadGroup[id].getProgress()!=null)
			_currentDownloadGroup[id].getProgress().setVisibility(View.GONE);
		
		if(_currentDownloadGroup[id]!=null)
		{
			if(_currentDownloadGroup[id].getImage()!=null)
				addLoadFileTask(new LoadFileGroup(_currentDownloadGroup[id].getId(),_currentDownloadGroup[id].getImage(), 
						_currentDownloadGroup[id].getFilename(), _currentDownloadGroup[id].getCache(), 
						_currentDownloadGroup[id].getSize(), _currentDownloadGroup[id].getAutoResize()));		
				
			// set cache;
			if(_currentDownloadGroup[id].getCache() && _context.getFileStreamPath(_currentDownloadGroup[id].getFilename()).exists())
			{
				// The url is only mapped to its file when cache is set and the download left its
				// file. Otherwise the next load of the same url downloads again, unless the file
				// already exists.
				_files.put(_currentDownloadGroup[id].getUrl(), _currentDownloadGroup[id].getFilename());
				
				if(!_currentDownloadGroup[id].getGroupId().equals(""))
				{
					// Stores the id, from which clearAllCache and clearCacheByGroup rebuild the
					// "H_" key.
					_cacheGroup.add(new CacheGroup(_currentDownloadGroup[id].getId(),_currentDownloadGroup[id].getGroupId()));
				}
			}
		}
		
		_currentDownloadGroup[id]=null;
		doATask();
	}
	
	/**
	 * Empty hook, posted before each network download with the file name as its text.
	 */
	protected void onUpdatedProgess(int id, String percent)
	{
	}
	
	
	// ================ inner class =============
	private class CacheGroup
	{
		private int _filename;
		private String _groupId;
		
		public CacheGroup(int filename, String gId)
		{
			_filename = filename;
			_groupId = gId;
		}
		
		public int getFilename() {
			return _filename;
		}
		
		public String getGroupId() {
			return _groupId;
		}
	}
	
	
	private class DownloadGroup
	{
		private int _id;
		private ImageView _image;
		private ProgressBar _progress;
		private String _url;
		private boolean _cache;
		private int _size;
		private int _autoResize;
		private String _groupId;
		
		public DownloadGroup(int id, ImageView image, ProgressBar pg, String url,boolean cache, int size, int autoResize, String groupId)
		{
			_id = id;
			_image = image;
			_progress = pg;
			_url = url;		
			_cache = cache;
			_size = size;
			_autoResize = autoResize;
			_groupId = groupId;
		}
		
		/**
		 * Derived from the id alone, e.g. id 12 gives "H_12", so two urls loaded with the same id
		 * share one file and the second finds it already present.
		 */
		public String getFilename()
		{
			return "H_"+String.valueOf(_id);
		}
		
		public int getId()
		{
			return _id;
		}
		
		public ImageView getImage()
		{
			return _image;
		}
		
		public ProgressBar getProgress()
		{
			return _progress;
		}
		
		public String getUrl()
		{
			return _url;
		}
		
		public boolean getCache()
		{
			return _cache;
		}
		
		public int getSize()
		{
			return _size;
		}
		
		public String getGroupId()
		{
			return _groupId;
		}
		
		public int getAutoResize()
		{
			return _autoResize;
		}
	}
			
	private class DownloadTask extends Thread 
	{
		/**
		 * Handler() binds to the looper of the thread that constructs the task, so both callbacks
		 * run there and not on this worker.
		 */
		private Handler threadHandler = new Handler();
		private Runnable threadCallback = new Runnable() 
		{
			public void run() 
			{
				onFinishDownload(id);
			}
		};
		 
		private Runnable threadProgress= new Runnable()
		{
			public void run()
			{
				onUpdatedProgess(id, _currentDownloadGroup[id].getFilename());
			}
		};
			
		private int id;
		private HttpURLConnection _conn=null;
		
		public DownloadTask(int id)
		{
			this.id = id;		
		}
		
		@Override
		public void run()
		{
			// An existing file counts as already downloaded: no connection is made and the
			// callback is posted at once.
			File file =_context.getFileStreamPath(_currentDownloadGroup[id].getFilename());
			if(file.exists()) 
			{ 
				 threadHandler.post(threadCallback);
			}
			else
			{ 			
				threadHandler.post(threadProgress);
				
				try 
				{
					 _conn = (HttpURLConnection)new URL(_currentDownloadGroup[id].getUrl()).openConnection();
					// Read timeout in milliseconds, i.e. 20 seconds without data.
					_conn.setReadTimeout(20000);
					_conn.setDoInput(true); 			
		
			        InputStream inStream = _conn.getInputStream();			        
			        FileOutputStream fos = _context.openFileOutput(_currentDownloadGroup[id].getFilename(), Context.MODE_PRIVATE);
			        
			        byte buffer[] = new byte[1024];
			        int len =0;
			        
			        // read returns -1 at end of stream; the body is copied in chunks of up to 1024
			        // bytes.
			        while((len = inStream.read(buffer))>0)
			        {
			        	fos.write(buffer, 0, len);
			        	fos.flush();
			        }
			        fos.close();	        
			        inStream.close();
			        
			        _conn.disconnect();
			        _conn = null;
			    } 
				catch (Exception ex) 
				{
					// Also reached when clearAllCache disconnects this connection mid-stream.
					Log.d("SAN",ex.getClass().getSimpleName()+ex.getMessage());
			    	_conn = null;		    	
			    	// Drops what came of the image, so a later load downloads it again.
			    	file.delete();
			    }
				
				threadHandler.post(threadCallback);
			}
		}
		
		/**
		 * Called from clearAllCache; _conn is null when no network transfer is in progress.
		 */
		public void disconnect()
		{
			if(_conn!=null)
				_conn.disconnect();
		}
	}
	
	
	private class LoadFileGroup
	{
		private int _id;
		private ImageView _image;
		private String _filename;
		private boolean _cache;
		/**
		 * Used as both the width and height bound passed to calculateBitmapSize.
		 */
		private int _rsize;
		private int _auto_resize;
		
		public LoadFileGroup(int id, ImageView image, String filename, boolean cache, int rsize, int auto_resize)
		{
			_id = id;
			_image = image;
			_filename = filename;		
			_cache = cache;
			_rsize = rsize;
			_auto_resize = auto_resize;
		}
		
		public int getId()
		{
			return _id;
		}
		
		public ImageView getImage()
		{
			return _image;
		}
		
		public String getFilename()
		{
			return _filename;
		}
		
		public boolean getCache()
		{
			return _cache;
		}	
		
		public int getRsize() {
			return _rsize;
		}
		
		public int getAutoresize() { return _auto_resize; }
	}
	
	private class LoadFileTask extends Thread
	{
		/**
		 * Set on this worker and read by the posted callback.
		 */
		Bitmap currentBitmap=null;
		private int id;
		
		private Handler threadHandler = new Handler();
		private Runnable threadCallback = new Runnable() 
		{
			public void run() 
			{
				onFinishLoadFile(id, currentBitmap);
			}
		};
					
		public LoadFileTask(int id)
		{
			this.id = id;
		}
		
		public void run()
		{
			boolean read_storage=false;
			// get cache if have
			if(_currentLoad[id].getCache())
			{
				currentBitmap = _bitmaps.get(_currentLoad[id].getFilename());
				
				if(currentBitmap==null)
					read_storage = true;				
			}
			else
				read_storage = true;
																	
			if(read_storage)
			{
				try
				{
					InputStream is = _context.openFileInput(_currentLoad[id].getFilename());
			          // This stream is consumed by the size calculation and closed, so a fresh one
			          // is opened for the decode.
			          int size = ImageHelper.calculateBitmapSize(is, _currentLoad[id].getRsize(), _currentLoad[id].getRsize(), 0);			          
			         
			          is.close();  
			          is = _context.openFileInput(_currentLoad[id].getFilename());
			          currentBitmap = ImageHelper.scaleBitmap(is, size);
			                    
					if(_currentLoad[id].getCache()){
						_bitmaps.put(_currentLoad[id].getFilename(), currentBitmap);									          				          
						// drop cached bitmaps that are autoresize ids away from this one
						if(_currentLoad[id].getAutoresize()>0){
							 System.gc();
							 // Example: id 10 with autoresize 3 removes H_13 and H_7, while
							 // bitmaps for ids 8 to 12 stay.
							 Bitmap bm1 = _bitmaps.get("H_"+(_currentLoad[id].getId()+_currentLoad[id].getAutoresize()));
							 if(bm1!=null){								
								 _bitmaps.remove("H_"+(_currentLoad[id].getId()+_currentLoad[id].getAutoresize()));
							 }
							 Bitmap bm2 = _bitmaps.get("H_"+(_currentLoad[id].getId()-_currentLoad[id].getAutoresize()));
							 if(bm2!=null){								
								 _bitmaps.remove("H_"+(_currentLoad[id].getId()-_currentLoad[id].getAutoresize()));
							 }			
						}			
					 }					
			         is.close();
				}
				catch(Exception ex)
				{
				}				
			}
			// Posted after a cache hit and after a file read, including a read that threw, so the
			// slot gets freed.
			threadHandler.post(threadCallback);
		}
	}
}
