/*
 * Stores Volley cache entries on disk as two files per key: a header file in the root directory
 * (magic number, key, etag, four timestamps, response headers) and a data file of the same name
 * under the dat subdirectory. An access-ordered map of per-key sizes and a running total drive
 * least-recently-used pruning after each write, and a small in-memory LRU keeps recently read or
 * written headers. Writes go to sibling temp files that are then renamed into place, and reading
 * an older single-file entry migrates it to the split layout. initialize() rebuilds the size map
 * by reading only the key from each header.
 */
package com.android.volley.extra;

import android.os.SystemClock;
import android.support.v4.util.LruCache;

import com.android.volley.Cache;
import com.android.volley.VolleyLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** 
 * 基于磁盘的缓存，该缓存将数据缓存在仿LRU算法的双目录中。<br> 
 */
public class DiskBasedCache implements Cache {

	private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

	/** 旧格式文件头的魔法数 */
	private static final int CACHE_MAGIC = 538247942;

	/** 新格式文件头的魔法数，数据保存在单独的数据文件中 */
	private static final int CACHE_MAGIC2 = 538314261;

	/** 根目录 */
	private final File rootDirectory;

	/** 数据目录 */
	private final File dataDirectory;

	/** 缓存大小，超过该大小将会删除旧数据 */
	private final int maxSize;

	/** 正在初始化 */
	private volatile boolean initializing;

	/** 当前的总大小 */
	private long totalSize = 0;

	/** 保存各条目的大小，它具有访问顺序 */
	private final Map<String, Integer> entrySizes = new LinkedHashMap<String, Integer>(
			/* initialCapacity */128, /* loadFactor */(float) 0.75,
			/* accessOrder */(true));

	/**
	 * 头部缓存
	 */
	private final LruCache<String, Entry> headerCache = new LruCache<String, Entry>(
			16);

	/**
	 * 创建一个基于磁盘的缓存
	 * 
	 * @param rootDirectory
	 * @param maxSizeInBytes
	 */
	public DiskBasedCache(File rootDirectory, int maxSizeInBytes) {
		this.rootDirectory = rootDirectory;
		this.dataDirectory = new File(rootDirectory, "dat");
		this.maxSize = maxSizeInBytes;
	}

	/**
	 * 初始化缓存
	 */
	@Override
	public void initialize() {
		// The volatile flag stops a second call from scanning while one is running, and a
		// non-empty size map means a scan has already filled it.
		if (initializing)
			return;

		synchronized (entrySizes) {
			// 已经初始化
			if (entrySizes.size() > 0)
				return;
		}

		initializing = true;

		// 确保目录存在
		ensureDirectories();

		long startTime = SystemClock.elapsedRealtime();

		// 遍历根目录
		File[] files = rootDirectory.listFiles();
		// listFiles returns null when the directory cannot be listed; the flag must be cleared on
		// this early exit, or later calls would return at once.
		if (files == null) {
			initializing = false;
			return;
		}

		for (File file : files) {
			// 不处理文件夹（如dat数据目录文件夹）
			if (file.isDirectory())
				continue;

			BufferedInputStream in = null;
			try {
				// 只读取头部
				in = new BufferedInputStream(new FileInputStream(file), 1024);
				CacheEntry entry = new CacheEntry();
				// Passing null reads only the magic number and the key, which is all the size map
				// needs.
				entry.readHeader(in, null);
				// 文件实际大小：头部大小 + 数据文件的大小
				int size = (int) (file.length() + getDataFile(file).length());
				// 生成一个条目，并加入缓存
				entry.size = size;
				// The size counts the header file plus the data file. For an old-format file the
				// data sits inside the header file and the absent data file has length 0. Example:
				// a 49-byte header and a 10,000-byte data file give 10,049.
				addEntry(entry);

			} catch (IOException e) {
				// An IOException here covers a bad magic number or a short header, so the file is
				// deleted; other failures are only logged.
				file.delete();
				VolleyLog.d("Read head failed %s: %s", file, e);
			} catch (Throwable e) {
				VolleyLog.d("Read head failed %s: %s", file, e);
			} finally {
				IoUtils.closeQuietly(in);
			}
		}
		initializing = false;

		if (VolleyLog.DEBUG)
			VolleyLog.v("initialized %d files, %d bytes, %d ms",
					entrySizes.size(), totalSize, SystemClock.elapsedRealtime()
							- startTime);
	}

	/**
	 * 使一个条目过期，以后会获取新的数据
	 * 
	 * @param key
	 * @param fullExpire
	 *            true - 文件过期
	 *            <p>
	 *            false - 重新进行验证，同时若网络状态不好，会使用旧数据
	 */
	public void invalidate(String key, boolean fullExpire) {
		// Only a header still in the in-memory LRU is edited: etag, lastModified and softTtl are
		// zeroed, and ttl as well when fullExpire is true. The files on disk are deleted in both
		// cases.
		Entry entry = headerCache.get(key);
		if (entry != null) {
			entry.etag = null;
			entry.lastModified = 0;
			entry.softTtl = 0;
			if (fullExpire)
				entry.ttl = 0;
		}
		removeFromDisk(key);
	}

	/**
	 * 返回外部的对应条目
	 * 
	 * @param key
	 * @param ifNeedData
	 *            是否需要数据。如果为false，不从硬盘加载数据，只读取头部的字段，<br>
	 *            数据为空字节数组<Br>
	 */
	@Override
	public Entry get(String key) {
		return get(key, true);
	}

	/**
	 * With ifNeedData false, a new-format entry comes back with an empty data array and its data
	 * file is only measured.
	 */
	public Entry get(String key, boolean ifNeedData) {
		File file = getKeyFile(key);
		if (!file.exists())
			return null;

		BufferedInputStream headStream = null;
		FileInputStream dataStream = null;
		try {
			long fileSize = file.length();
			headStream = new BufferedInputStream(new FileInputStream(file), 4096);
			Entry entry = new Entry();
			CacheEntry temp = new CacheEntry();
			int headSize = temp.readHeader(headStream,entry);
			// 检查key是否相匹配
			if (!key.equals(temp.key)) {
				// Different keys can map to the same file name; returning here, inside the try,
				// skips the deletion after the block, so the other key's files stay.
				return null;
			}

			int dataSize;
			// In the new format the data file's length is taken as the data size, and the file is
			// read in full only when data is needed.
			if (temp.hasNewFormat) {
				File dataFile = getDataFile(file);
				dataSize = (int) dataFile.length();
				if (ifNeedData) {
					dataStream = new FileInputStream(dataFile);
					entry.data = IoUtils.readExactly(dataStream, dataSize);
				}
			} else {
				// In the old format the data follows the header in the same file. The header
				// stream is closed before put rewrites this key's files in the new layout.
				if (fileSize > headSize) {
					dataSize = (int) (fileSize - headSize);
					entry.data = IoUtils.readExactly(headStream, dataSize);
					headStream.close();
					headStream = null;

					// 迁移到新格式
					put(key, entry, null);
				} else {
					// With no data and ifNeedData true, entry.data stays null and the entry is
					// removed below as a failure.
					dataSize = 0;
				}
			}
			if (!ifNeedData)
				entry.data = new byte[0];

			// 将条目加入缓存
			temp.size = headSize + dataSize;
			// This size replaces any size put just recorded for the key, and the access moves the
			// key to the most recent end of the map.
			addEntry(temp);

			// 缓存头部；没有数据时按失败处理
			if (entry.data != null) {
				headerCache.put(temp.key, entry);
				return entry;
			}

		} catch (Throwable e) {
			// A short read, a bad magic number or any other failure lands here; the code after the
			// block then deletes both files and the size record.
			VolleyLog.e("Read cache failed %s: %s", key, e);
		} finally {
			IoUtils.closeQuietly(headStream);
			IoUtils.closeQuietly(dataStream);
		}

		// 失败时删除缓存
		removeFromDisk(key);
		return null;
	}

	/**
	 * 添加一个条目到缓存中
	 * 
	 * @param key
	 * @param entry
	 * @param stream
	 *            附加的输入流
	 */
	@Override
	public void put(String key, Entry entry) {
		put(key, entry, null);
	}

	@Override
	public void remove(String key) {
		removeFromDisk(key);
	}

	@Override
	public synchronized void clear() {
		File[] files = rootDirectory.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		files = dataDirectory.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		synchronized (entrySizes) {
			entrySizes.clear();
			totalSize = 0;
		}
		headerCache.evictAll();
	}

	/**
	 * Writes the data file first and then the header file, each to a temp file beside its target.
	 * The temp files are renamed into place in the finally block even after an error, and a
	 * failure then deletes both target files and the cached header.
	 */
	public void put(String key, Entry entry, InputStream stream) {
		if (entry == null)
			return;
		// Empty data is accepted only when a stream supplies it; the stream wins over entry.data.
		if (entry.data == null || entry.data.length == 0)
			if (stream == null)
				return;

		// 进行缓存
		headerCache.put(key, entry);

		ensureDirectories();
		File keyFile = getKeyFile(key);
		File dataFile = getDataFile(keyFile);
		FileOutputStream dataStream = null;
		BufferedOutputStream headStream = null;
		File tempDataFile = null, tempHeadFile = null;
		boolean failed = false;

		try {
			tempDataFile = IoUtils.createSiblingTempFile(dataFile);
			dataStream = new FileOutputStream(tempDataFile);

			// 写数据
			int dataSize;
			if (stream != null) {
				// With a stream, its bytes are written and entry.data is ignored; copy returns the
				// byte count used for the size.
				dataSize = IoUtils.copy(stream, dataStream);
			} else {
				dataStream.write(entry.data);
				dataSize = entry.data.length;
			}
			if (dataSize == 0) {
				VolleyLog.d("No data for %s", key);
			}

			tempHeadFile = IoUtils.createSiblingTempFile(keyFile);
			// 写头
			headStream = new BufferedOutputStream(new FileOutputStream(
					tempHeadFile), 4096);
			CacheEntry cacheEntry = new CacheEntry();
			cacheEntry.key = key;
			// headSize is the writer's byte count; for example, key "k" with no etag and no
			// headers gives 4+5+4+32+4 = 49 bytes.
			int headSize = cacheEntry.writeHeader(headStream, entry);

			// The size is added before pruning, so the total already includes this entry; because
			// the key was just touched, it sits at the newest end and is pruned last.
			cacheEntry.size = headSize + dataSize;
			// 将条目加入缓存
			addEntry(cacheEntry);

			// 删除旧数据
			pruneToFit(0);

			if (VolleyLog.DEBUG)
				VolleyLog.v("Write cache %s, %s", key, keyFile);

		} catch (Throwable e) {
			VolleyLog.e("Write cache failed %s, %s: %s", key, keyFile, e);
			failed = true;
		} finally {
			IoUtils.closeQuietly(dataStream);
			IoUtils.closeQuietly(headStream);
			if (tempDataFile != null)
				tempDataFile.renameTo(dataFile);
			if (tempHeadFile != null)
				tempHeadFile.renameTo(keyFile);
		}

		// 写入失败时，删除该条目的文件
		if (failed) {
			removeFromDisk(key);
			headerCache.remove(key);
		}
	}

	/**
	 * 删除条目 String
	 * 
	 * @param key
	 */
	public void removeFromDisk(String key) {
		// Both files are deleted before the size record is dropped; deleting a file that does not
		// exist has no effect.
		File keyFile = getKeyFile(key);
		File dataFile = getDataFile(keyFile);
		dataFile.delete();
		keyFile.delete();
		removeEntry(key);
	}

	/**
	 * 获取缓存的数据文件，它可让外部在多个其它地方复用
	 * 
	 * @param key
	 * @return
	 */
	public File getCacheFile(String key) {
		// Points into the dat directory, so callers get the raw data with no header, which is how
		// CachedBitmapRequest decodes it.
		return new File(dataDirectory, getFilenameForKey(key));
	}

	/**
	 * 计算对应键的键文件File对象
	 * 
	 * @param key
	 * @return
	 */
	private File getKeyFile(String key) {
		return new File(rootDirectory, getFilenameForKey(key));
	}

	/**
	 * 获取key文件对应的数据文件File对象
	 * 
	 * @param keyFile
	 * @return
	 */
	private File getDataFile(File keyFile) {
		// A data file shares its header file's name, so either file can be found from the other.
		return new File(dataDirectory, keyFile.getName());
	}

	/**
	 * 确保目录存在
	 */
	private void ensureDirectories() {
		if (!rootDirectory.exists()) {
			if (!rootDirectory.mkdirs())
				VolleyLog.e("Create dir failed %s", rootDirectory);
		}
		if (!dataDirectory.exists()) {
			if (!dataDirectory.mkdirs())
				VolleyLog.e("Create dir failed %s", dataDirectory);
		}
	}

	/**
	 * 添加一个条目
	 * 
	 * @param entry
	 */
	private void addEntry(CacheEntry entry) {
		synchronized (entrySizes) {
			// Replacing a key adjusts the total by the difference: sizes 100 and then 150 add 100
			// and then 50.
			Integer old = entrySizes.put(entry.key, entry.size);
			if (old != null) {
				totalSize += (entry.size - old);
			} else {
				totalSize += entry.size;
			}
		}
	}

	/**
	 * 删除一个条目
	 * 
	 * @param key
	 */
	private void removeEntry(String key) {
		synchronized (entrySizes) {
			Integer size = entrySizes.remove(key);
			if (size != null)
				totalSize -= size;
		}
	}

	/**
	 * 修剪缓存<br>
	 * 当缓存大小超过总大小时会触发删除最久未访问的条目，以增大可容纳的空间
	 */
	private void pruneToFit(int neededSpace) {
		// Pruning starts only at or above maxSize but runs until the total is below 90% of it:
		// with maxSize 10,000,000, a total of 10,000,000 triggers it, and the oldest entries go
		// until the total drops under 9,000,000.
		if (totalSize + neededSpace < maxSize)
			return;

		long startTime = SystemClock.elapsedRealtime();
		int count = 0;

		// 当前的总大小
		long originSize = totalSize;
		// 期望的大小
		// 每次修剪直达到最大值的90%
		long expectedSize = (long) (maxSize * 0.9f);

		synchronized (entrySizes) {
			// 从最久未访问的条目开始遍历
			Iterator<Map.Entry<String, Integer>> iter = entrySizes.entrySet()
					.iterator();
			// The map is in access order, so iteration starts from the least recently used key.
			while (iter.hasNext() && (totalSize + neededSpace >= expectedSize)) {
				Map.Entry<String, Integer> entry = iter.next();
				count++;

				File keyFile = getKeyFile(entry.getKey());
				boolean keyDeleted = keyFile.delete();
				boolean dataDeleted = getDataFile(keyFile).delete();
				// The size is subtracted when a file was deleted or both files are already gone,
				// but the map entry is always removed.
				if (keyDeleted | dataDeleted || (!keyFile.exists() && !getDataFile(keyFile).exists()))
					totalSize -= entry.getValue();
				iter.remove();
			}
		}

		if (VolleyLog.DEBUG)
			VolleyLog.v("pruned %d files, %d bytes, %d ms", count, totalSize
					- originSize, SystemClock.elapsedRealtime() - startTime);
	}

	/**
	 * 将键名转换成文件名
	 * 
	 * @param key
	 * @return
	 */
	static public String getFilenameForKey(String key) {
		// Hashes each half of the key separately and joins the two decimal values: "abcd" gives
		// "ab".hashCode() 3105 and "cd".hashCode() 3169, so "31053169". A negative hash puts a
		// minus sign into the name.
		int firstHalfLength = key.length() / 2;
		String localFilename = String.valueOf(key
				.substring(0, firstHalfLength).hashCode());
		localFilename += String.valueOf(key.substring(firstHalfLength)
				.hashCode());
		return localFilename;
	}

	/**
	 * 缓存条目，它是文件实际保存的结构
	 * 文件头依次为：魔法数(int)、键、etag、4个long、响应头。
	 * 整数按小端序保存。
	 */
	static class CacheEntry {
		/** 条目大小 */
		public int size;
		public String key;
		/** 是否为新格式 */
		public boolean hasNewFormat;

		/**
		 * 从输入流中读取头
		 * 
		 * @param stream
		 * @param outEntry
		 *            输出条目，如过为null，则只读前面的条目
		 * @return 头的大小
		 * @throws IOException
		 */
		public int readHeader(InputStream stream, Entry outEntry)
				throws IOException {
			CacheHeaderReader reader = new CacheHeaderReader(stream);

			// The magic number picks the layout: the old one means the data is inside this file
			// and string lengths take 8 bytes, the new one a separate data file and 4-byte
			// lengths.
			int magic = reader.readInt();
			if (magic != CACHE_MAGIC && magic != CACHE_MAGIC2)
				throw new IOException();

			hasNewFormat = magic == CACHE_MAGIC2;
			key = reader.readString(hasNewFormat);

			// 这只读取key，数据在其它地方
			if (outEntry == null)
				return reader.bytesRead;

			outEntry.etag = reader.readString(hasNewFormat);
			// An empty etag on disk stands for null, matching writeHeader, which writes null as an
			// empty string.
			if (outEntry.etag.length() == 0)
				outEntry.etag = null;
			outEntry.serverDate = reader.readLong();
			outEntry.lastModified = reader.readLong();
			outEntry.ttl = reader.readLong();
			outEntry.softTtl = reader.readLong();
			outEntry.responseHeaders = reader.readMap(hasNewFormat);
			return reader.bytesRead;
		}

		/**
		 * 写注头
		 * 
		 * @param stream
		 * @return 返回写的数据字节数
		 * @throws IOException
		 */
		public int writeHeader(OutputStream stream, Entry headerEntry)
				throws IOException {
			// Always writes the new layout in the same field order that readHeader reads; the
			// returned count is the header size used for the entry's size.
			CacheHeaderWriter writer = new CacheHeaderWriter(stream);

			// 以新格式写
			writer.writeInt(CACHE_MAGIC2);
			writer.writeString(key);
			writer.writeString(headerEntry.etag == null ? "" : headerEntry.etag);
			writer.writeLong(headerEntry.serverDate);
			writer.writeLong(headerEntry.lastModified);
			writer.writeLong(headerEntry.ttl);
			writer.writeLong(headerEntry.softTtl);
			writer.writeMap(headerEntry.responseHeaders);

			stream.flush();
			return writer.bytesWritten;
		}
	}

	/**
	 * 辅助写类
	 * 
	 */
	static class CacheHeaderWriter {
		protected int bytesWritten;
		private final OutputStream out;
		private final byte[] buffer = new byte[8];

		public CacheHeaderWriter(OutputStream out) {
			this.out = out;
		}

		public void writeInt(int v) throws IOException {
			byte[] buffer = this.buffer;
			// Little-endian: 0x01020304 is written as the bytes 04 03 02 01.
			buffer[0] = (byte) (v & 0xff);
			buffer[1] = (byte) ((v >> 8) & 0xff);
			buffer[2] = (byte) ((v >> 16) & 0xff);
			buffer[3] = (byte) ((v >> 24) & 0xff);
			out.write(buffer, 0, 4);
			bytesWritten += 4;
		}

		public void writeLong(long v) throws IOException {
			byte[] buffer = this.buffer;

			// The low 32 bits go first and the high 32 bits second, each little-endian, which
			// gives one 8-byte little-endian value.
			int h = (int) v;
			buffer[0] = (byte) (h & 0xff);
			buffer[1] = (byte) ((h >> 8) & 0xff);
			buffer[2] = (byte) ((h >> 16) & 0xff);
			buffer[3] = (byte) ((h >> 24) & 0xff);

			int h2 = (int) (v >> 32);
			buffer[4] = (byte) (h2 & 0xff);
			buffer[5] = (byte) ((h2 >> 8) & 0xff);
			buffer[6] = (byte) ((h2 >> 16) & 0xff);
			buffer[7] = (byte) ((h2 >> 24) & 0xff);
			out.write(buffer, 0, 8);
			bytesWritten += 8;
		}

		public void writeString(String s) throws IOException {
			// The length prefix is the UTF-8 byte count, not the char count: "é" counts as 2
			// bytes.
			byte[] b = s.getBytes(UTF8_CHARSET);
			writeInt(b.length);
			out.write(b, 0, b.length);
			bytesWritten += b.length;
		}

		public void writeMap(Map<String, String> map) throws IOException {
			if (map != null) {
				Set<Map.Entry<String, String>> entries = map.entrySet();
				writeInt(map.size());
				for (Map.Entry<String, String> entry : entries) {
					writeString(entry.getKey());
					writeString(entry.getValue());
				}
			} else {
				// A null map is written as an empty one and is read back as an empty map.
				writeInt(0);
			}
		}
	}

	/**
	 * 辅助读类
	 * 
	 */
	static class CacheHeaderReader {
		protected int bytesRead;
		private final InputStream in;
		private final byte[] buffer = new byte[8];

		public CacheHeaderReader(InputStream in) {
			this.in = in;
		}

		public int readInt() throws IOException {
			byte[] buffer = this.buffer;
			if (in.read(buffer, 0, 4) != 4)
				throw new EOFException();
			bytesRead += 4;
			return ((buffer[0] & 0xff) << 0) | ((buffer[1] & 0xff) << 8)
					| ((buffer[2] & 0xff) << 16) | ((buffer[3] & 0xff) << 24);
		}

		public long readLong() throws IOException {
			byte[] buffer = this.buffer;
			if (in.read(buffer, 0, 8) != 8)
				throw new EOFException();
			bytesRead += 8;
			int low = ((buffer[0] & 0xff) << 0) | ((buffer[1] & 0xff) << 8)
					| ((buffer[2] & 0xff) << 16) | ((buffer[3] & 0xff) << 24);
			int high = ((buffer[4] & 0xff) << 0) | ((buffer[5] & 0xff) << 8)
					| ((buffer[6] & 0xff) << 16) | ((buffer[7] & 0xff) << 24);
			// Masking low with 0xffffffffL stops its sign bit from spreading into the high half.
			return ((long) high << 32) | (low & 0xffffffffL);
		}

		public String readString(boolean newFormat) throws IOException {
			// Old files store string lengths as 8-byte longs and new ones as 4-byte ints.
			int n = newFormat ? readInt() : (int) readLong();
			byte[] b = new byte[n];
			if (in.read(b) != b.length)
				throw new EOFException();
			bytesRead += n;
			return new String(b, UTF8_CHARSET);
		}

		public Map<String, String> readMap(boolean newFormat) throws IOException {
			// The entry count is a 4-byte int in both layouts, and a count of zero yields an
			// immutable empty map.
			int count = readInt();
			Map<String, String> result;
			if (count == 0) {
				result = Collections.emptyMap();
			} else {
				result = new HashMap<String, String>(count);
			}
			for (int i = 0; i < count; i++) {
				result.put(readString(newFormat), readString(newFormat));
			}
			return result;
		}
	}
}
